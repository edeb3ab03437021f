/*
 * Shows the home screen: on view creation it fetches the section data, turns each section into a
 * row map tagged with an int type, then chains a paged request for recommended goods packed two
 * per row, and hands the one shared list to a HomeAdapter. Pull-to-refresh clears the list and
 * repeats the chain, and stopping a scroll on the last row requests the next page. isrefresh,
 * isLoadMore and canLoadMore decide whether a request may start and how the adapter is updated.
 * Two search bars, one shown at the top of the list and one once it scrolls, share one saved text
 * through SpUtil and a DataObserver link to CategoryFragment, and open CategoryActivity with the
 * typed goods name.
 */
package com.zalvolin.home.lexianyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.category.CategoryActivity;
import com.zalvolin.home.lexianyu.adapter.HomeAdapter;
import com.zalvolin.home.lexianyu.bean.AdvBean;
import com.zalvolin.home.lexianyu.bean.MyGoodsBean;
import com.zalvolin.home.lexianyu.business.HomeFragmentBusiness;
import com.zalvolin.home.lexianyu.business.HomeFragmentNormalBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.listener.DataObserver;
import com.zalvolin.home.lexianyu.runnable.Advert2Runnable;
import com.zalvolin.home.lexianyu.runnable.MyBannerRunnable;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.SpUtil;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.Common;

/**
 * Serves as the click listener for every search, delete, retry and back-to-top view, and as the
 * text watcher for both search fields.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    /**
     * Keys of every row map in list: TYPE holds the int section code, and OBJECT holds the list or
     * single bean that row shows.
     */
    public static final String OBJECT = "object";
    public static final String TYPE = "type";
    /**
     * Static, so the receiver set through setDataObserver is shared across instances;
     * afterTextChanged forwards each edit to it.
     */
    private static DataObserver mDataObserver;
    private View error_view;
    private ViewGroup rootView;
    private View success_view;
    private TextView search_et;
    private ImageView delete_ig;
    private LoadingDialog loadingDialog;
    private LinearLayout search_ll;
    private View float_ll;
    private LinearLayout search_normal;
    private ImageView normal_delete_ig;
    private TextView search_normal_et;
    /**
     * Adapter position of the last visible row, updated in onScrolled and read when scrolling
     * stops to detect the end of the list.
     */
    private int lastVisibleItem;

    public HomeFragment() {
    }

    /**
     * Holder idiom: INSTANCE is built once, the first time newInstance touches this class.
     */
    private static class HomeFragmentHolder {
        private static final HomeFragment INSTANCE = new HomeFragment();
    }

    /**
     * Ignores its arguments and always returns the one shared instance.
     */
    public static final HomeFragment newInstance(Object... objects) {
        return HomeFragmentHolder.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frg_home, container, false);
        initView(rootView);
        loadingDialog = new LoadingDialog(getActivity());
        // The instance is shared, so list and isAddType outlive the view. Resetting them keeps a
        // recreated view from appending the sections a second time and gives it its type 9 row.
        clearList();
        isAddType = false;
        initData();
        return rootView;
    }

    /**
     * Skips a dialog that was never created or is already hidden, since every callback path of
     * initData calls this.
     */
    private void disMissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Step one of the load chain: only a code 1 success goes on to parseJson, which then starts
     * the paged request. Error and failure end the spinner and swap in the error view, whose retry
     * text calls this method again.
     */
    private void initData() {
        loadingDialog.show();

        homeFragmentBusiness.getData(new RequestCallBack() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                disMissDialog();
                isrefresh = false;
                swiperefresh.setRefreshing(false);
                error_view.setVisibility(View.VISIBLE);
                success_view.setVisibility(View.GONE);
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFailed(String msg) {
                disMissDialog();
                isrefresh = false;
                swiperefresh.setRefreshing(false);
                error_view.setVisibility(View.VISIBLE);
                success_view.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String json, int code, String msg) {
                disMissDialog();
                error_view.setVisibility(View.GONE);
                success_view.setVisibility(View.VISIBLE);
                // A reply with any other code still shows the success view but adds no rows.
                if (code == 1) {
                    parseJson(json);
                } else {
                    isrefresh = false;
                    swiperefresh.setRefreshing(false);
                }
            }
        });
    }


    private final int PAGE_NUM = 6;

    /**
     * Builds the request for one page of recommended goods, PAGE_NUM per page, with a fixed buyer
     * id; for page 2 the map holds page "2" and page_num "6".
     */
    private Map<String, String> getParmas(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("buyer_id", "25516");
        map.put("page", page + "");
        map.put("page_num", PAGE_NUM + "");
        return map;
    }

    /**
     * Rows shown by the adapter in display order; the adapter is built on this same list object,
     * so the screen changes by clearing or appending here and then notifying.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    /**
     * Notifies only when an adapter exists, so it can run before the first load.
     */
    private void clearList() {
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    Gson gson = new Gson();

    /**
     * Appends one row per section in fixed order with types 1, 2, 3, 5 and 6, then one row per
     * superior item, then starts page 1 of the goods. A missing key throws JSONException: rows
     * already appended stay in list, the spinner stops and the paged request is not made.
     */
    private void parseJson(String json) {
        try {
            JSONObject j = new JSONObject(json);
            // The data value is read as text and then parsed again into an object.
            String dataString = j.getString("data");
            /**
             * 1、获取Data
             */
            JSONObject jsonObject = new JSONObject(dataString);
            /**
             * 2、adv广告栏目
             */
            JSONArray adv = jsonObject.getJSONArray("adv");
            List<AdvBean> advBeanList = new ArrayList<>();
            for (int i = 0; i < adv.length(); i++) {
                String advString = adv.getString(i);
                AdvBean advBean = gson.fromJson(advString, AdvBean.class);
                advBeanList.add(advBean);
            }
            Map<String, Object> advMap = new HashMap<>();
            advMap.put(TYPE, 1);
            advMap.put(OBJECT, advBeanList);
            list.add(advMap);
            /**
             * 3、goods_class 阿里图标栏目
             */
            JSONArray goods_class = jsonObject.getJSONArray("goods_class");
            List<MyGoodsBean> goods_classList = new ArrayList<>();
            for (int i = 0; i < goods_class.length(); i++) {
                String goods_classString = goods_class.getString(i);
                MyGoodsBean goodsClassBean = gson.fromJson(goods_classString, MyGoodsBean.class);
                goods_classList.add(goodsClassBean);
            }
            Map<String, Object> goods_classMap = new HashMap<>();
            goods_classMap.put(TYPE, 2);
            goods_classMap.put(OBJECT, goods_classList);
            list.add(goods_classMap);

            /**
             * 4、special特价好货栏目
             */
            JSONArray special = jsonObject.getJSONArray("special");
            List<MyGoodsBean> specialList = new ArrayList<>();
            for (int i = 0; i < special.length(); i++) {
                String specialString = special.getString(i);
                MyGoodsBean specialBean = gson.fromJson(specialString, MyGoodsBean.class);
                specialList.add(specialBean);
            }
            Map<String, Object> specialMap = new HashMap<>();
            specialMap.put(TYPE, 3);
            specialMap.put(OBJECT, specialList);
            list.add(specialMap);
            /**
             * 5、discount折扣大牌栏目
             */
            JSONArray discount = jsonObject.getJSONArray("discount");
            List<MyGoodsBean> DiscountBeanList = new ArrayList<>();
            for (int i = 0; i < discount.length(); i++) {
                String discountString = discount.getString(i);
                MyGoodsBean discountBean = gson.fromJson(discountString, MyGoodsBean.class);
                DiscountBeanList.add(discountBean);
            }
            Map<String, Object> discountMap = new HashMap<>();
            discountMap.put(TYPE, 5);
            discountMap.put(OBJECT, DiscountBeanList);
            list.add(discountMap);

            /**
             * 6、adv2 广告条
             */
            JSONArray recommend_adv_goods = jsonObject.getJSONArray("recommend_adv_goods");
            List<MyGoodsBean> recommend_adv_goodsList = new ArrayList<>();
            for (int i = 0; i < recommend_adv_goods.length(); i++) {
                String s = recommend_adv_goods.getString(i);
                MyGoodsBean myGoodsBean = gson.fromJson(s, MyGoodsBean.class);
                recommend_adv_goodsList.add(myGoodsBean);
            }
            Map<String, Object> adv_2Map = new HashMap<>();
            adv_2Map.put(TYPE, 6);
            adv_2Map.put(OBJECT, recommend_adv_goodsList);
            list.add(adv_2Map);

            /**
             * 7、superior 至潮设计
             */
            JSONArray superior = jsonObject.getJSONArray("superior");

            // Each superior item gets its own row holding a single bean rather than a list; the
            // first is type 7 and the rest type 8, so three items give rows 7, 8, 8.
            for (int i = 0; i < superior.length(); i++) {
                Map<String, Object> superiorMap = new HashMap<>();
                if (i == 0) {
                    superiorMap.put(TYPE, 7);
                } else {
                    superiorMap.put(TYPE, 8);
                }
                String superiorString = superior.getString(i);
                MyGoodsBean superiorBean = gson.fromJson(superiorString, MyGoodsBean.class);
                superiorMap.put(OBJECT, superiorBean);
                list.add(superiorMap);
            }

            /**
             * 8、获取推荐商品
             */
            page = 1;
            getNormalData(getParmas(1));
        } catch (JSONException e) {
            isrefresh = false;
            swiperefresh.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * 获取normalData
     */
    private void getNormalData(Map<String, String> map) {
        // Step two of the chain, also used for load-more. Which adapter update follows is decided
        // by isLoadMore in parseNormalJson and by isrefresh in notifyData.
        homeFragmentNormalBusiness.getData(new RequestCallBack() {
            @Override
            public void onFailed(String msg) {
                // notifyData ends a running refresh or load-more on the adapter that is shown.
                isLoadMore = false;
                notifyData();
            }

            @Override
            public void onSuccess(String json, int code, String msg) {
                if (code == 1) {
                    // Only a code 1 reply leaves load-more enabled; any other code stops further
                    // page requests until a later success.
                    canLoadMore = true;
                    parseNormalJson(json);
                } else {
                    canLoadMore = false;
                    isLoadMore = false;
                    notifyData();
                }
            }
        }, map);
    }

    /**
     * Marks that a goods row has been typed 9 since the last full reload. Each reload resets it,
     * so the first goods row after a reload gets type 9 and every later one type 10.
     */
    private boolean isAddType;

    private void parseNormalJson(String json) {
        try {
            JSONObject json_data = new JSONObject(json).getJSONObject("data");
            // page follows the number the server reports, not the one requested.
            page = Integer.parseInt(json_data.getString("page"));
            JSONArray jsonArray = json_data.getJSONArray("recommend_goods");
            // An empty page steps page back by one, so the next load-more asks for the same page
            // again: a reply of page 3 with no goods leaves page at 2, and startToLoadMore then
            // requests 3.
            if (jsonArray.length() == 0){
                page -= 1;
            }
            List<MyGoodsBean> normalList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String data = jsonArray.getString(i);
                MyGoodsBean homeNormalBean = gson.fromJson(data, MyGoodsBean.class);
                normalList.add(homeNormalBean);
            }

            // two goods per row
            for (int i = 0; i < (normalList.size() + 1) / 2; i++) {
                List<MyGoodsBean> myList = new ArrayList<>();
                myList.add(normalList.get(i * 2));
                if (i * 2 + 1 < normalList.size()) {
                    myList.add(normalList.get(i * 2 + 1));
                }
                Map<String, Object> normalMap = new HashMap<>();
                if (i == 0 && !isAddType) {
                    isAddType = true;
                    normalMap.put(TYPE, 9);
                } else {
                    normalMap.put(TYPE, 10);
                }
                normalMap.put(OBJECT, myList);
                list.add(normalMap);
            }


            // A load-more appends to the adapter already shown and needs only a notify; a first
            // load or a refresh goes through notifyData.
            if (isLoadMore) {
                isrefresh = false;
                isLoadMore = false;
                swiperefresh.setRefreshing(false);
                adapter.notifyDataSetChanged();
            } else {
                notifyData();
            }


        } catch (JSONException e) {
            isrefresh = false;
            swiperefresh.setRefreshing(false);
            e.printStackTrace();
        }


    }

    /**
     * While a refresh or load-more is running, the existing adapter is notified and the spinner
     * stopped. Otherwise, as on the first load, a new HomeAdapter over list is set on the
     * recycler.
     */
    private void notifyData() {

        if (isrefresh) {
            isrefresh = false;
            swiperefresh.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new HomeAdapter(list);
            recycler.setAdapter(adapter);
        }

    }

    private HomeAdapter adapter;

    @Override
    protected void initView(View view) {

        // Keeps both fields in step with text sent from CategoryFragment. The equality checks skip
        // setText for an unchanged value, so the text watcher does not fire again for it.
        CategoryFragment.setDataObserver(new DataObserver() {
            @Override
            public void onDataSuccess(String text) {
                if (search_et != null
                        && !search_et.getText().toString().equals(text)) {
                    search_et.setText(text);
                }
                if (search_normal_et != null
                        && !search_normal_et.getText().toString().equals(text)) {
                    search_normal_et.setText(text);
                }


            }

            @Override
            public void onDataSuccess(int time) {

            }
        });

        error_view = rootView.findViewById(R.id.error_view);
        rootView.findViewById(R.id.error_again_tv).setOnClickListener(this);
        success_view = rootView.findViewById(R.id.success_view);

        float_ll = rootView.findViewById(R.id.float_ll);
        float_ll.setOnClickListener(this);
        delete_ig = (ImageView) rootView.findViewById(R.id.fr_home_search_delete_ig);
        normal_delete_ig = (ImageView) rootView.findViewById(R.id.fr_home_search_normal_delete_ig);
        delete_ig.setOnClickListener(this);
        normal_delete_ig.setOnClickListener(this);

        search_ll = (LinearLayout) rootView.findViewById(R.id.search_ll);
        search_ll.setOnClickListener(this);

        search_normal = (LinearLayout) rootView.findViewById(R.id.search_normal);
        search_normal.setOnClickListener(this);

        recycler = (RecyclerView) rootView.findViewById(R.id.fr_home_recycler);
        // Kept in a field so the scroll listener can query visible positions.
        linearLayoutManager = new LinearLayoutManager(UIUtils.getContext());
        recycler.setLayoutManager(linearLayoutManager);
        search_et = (TextView) rootView.findViewById(R.id.fr_home_search_et);
        search_et.addTextChangedListener(this);
        // Acts on ACTION_DOWN only, so one Enter press opens the category screen once; returning
        // false lets the key event go on to default handling.
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) UIUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(UIUtils.getForegroundActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String goods_name = search_et.getText().toString();
                    startCategoryActivity(goods_name);
                }
                return false;
            }
        });
        rootView.findViewById(R.id.fr_home_search_ig).setOnClickListener(this);
        rootView.findViewById(R.id.fr_home_search_normal_ig).setOnClickListener(this);

        search_normal_et = (TextView) rootView.findViewById(R.id.fr_home_search_normal_et);
        search_normal_et.addTextChangedListener(this);
        search_normal_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager) UIUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(UIUtils.getForegroundActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String goods_name = search_normal_et.getText().toString();
                    startCategoryActivity(goods_name);
                }
                return false;
            }
        });

        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.fr_home_swiperefresh);
        setSwipeRefreshLayoutColor(swiperefresh);
        // The refresh spinner is drawn scaled and moves between 100 and 200 px from the top.
        swiperefresh.setProgressViewOffset(true, 100, 200);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isrefresh also covers load-more, so a pull during either is ignored. Both
                // runnables are taken off the handler before the list is cleared and reloaded.
                if (!isrefresh) {
                    isAddType = false;
                    isrefresh = true;
                    swiperefresh.setRefreshing(true);
                    stopRunnable();
                    clearList();
                    initData();
                }
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More goods load when scrolling stops on the adapter's last item. isrefresh
                // blocks overlapping requests, and canLoadMore blocks loading after a response
                // that was not code 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (!isrefresh && canLoadMore) {
                        isLoadMore = true;
                        isrefresh = true;
                        swiperefresh.setRefreshing(true);
                        startToLoadMore();
                    }
                }
                // Position 0 fully visible means the list is at its top, so the top search bar
                // shows; otherwise the second bar shows. Either bar is refilled from the saved
                // text, and that setText also fires afterTextChanged.
                int i = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (i == 0) {
                    search_ll.setVisibility(View.VISIBLE);
                    search_et.setText(SpUtil.getString(Common.EDIT_CONTENT_KEY, ""));
                    search_normal.setVisibility(View.GONE);
                } else {
                    search_normal.setVisibility(View.VISIBLE);
                    search_normal_et.setText(SpUtil.getString(Common.EDIT_CONTENT_KEY, ""));
                    search_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The back-to-top view appears once the first fully visible row is at position 6
                // or later.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() >= 6) {
                    float_ll.setVisibility(View.VISIBLE);
                } else {
                    float_ll.setVisibility(View.GONE);
                }
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 加载商品
     */
    private void startToLoadMore() {
        // Asks for the page after the last one kept; parseNormalJson then stores the page the
        // server reports.
        getNormalData(getParmas(page + 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_home_search_normal_delete_ig:
                search_normal_et.setText("");
                break;
            case R.id.error_again_tv:
                initData();
                break;
            case R.id.search_ll:
                startCategoryActivity("");
                break;
            case R.id.fr_home_search_delete_ig:
                search_et.setText("");
                break;
            case R.id.fr_home_search_ig:
                String goods_name = search_et.getText().toString();
                startCategoryActivity(goods_name);
                break;
            case R.id.search_normal:
                startCategoryActivity("");
                break;
            case R.id.fr_home_search_normal_ig:
                String goods_name_1 = search_normal_et.getText().toString();
                startCategoryActivity(goods_name_1);
                break;
            case R.id.float_ll:
                float_ll.setVisibility(View.GONE);
                recycler.getLayoutManager().scrollToPosition(0);
                break;
        }
    }

    /**
     * Started from the foreground activity rather than from this fragment; the name goes in the
     * goods_name extra and is empty when a bar itself is tapped.
     */
    private void startCategoryActivity(String goods_name) {
        Intent intent = new Intent(UIUtils.getContext(), CategoryActivity.class);
        intent.putExtra("goods_name", goods_name);
        UIUtils.getForegroundActivity().startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        SpUtil.putString(Common.EDIT_CONTENT_KEY, s.toString());
        if (mDataObserver != null) {
            mDataObserver.onDataSuccess(s.toString());
        }
        if (search_et.getText().toString().trim().length() >= 1) {
            delete_ig.setVisibility(View.VISIBLE);
        } else {
            delete_ig.setVisibility(View.GONE);
        }

        if (search_normal_et.getText().toString().trim().length() >= 1) {
            normal_delete_ig.setVisibility(View.VISIBLE);
        } else {
            normal_delete_ig.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Takes both shared runnables off the UI handler so neither runs again while the fragment
        // is paused.
        stopRunnable();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        stopRunnable();
        // The shared runnables would otherwise keep the last bound pagers and their data alive.
        MyBannerRunnable.getInstance().setListener(null);
        Advert2Runnable.getInstance().setListener(null);
        super.onDestroy();
    }

    private void stopRunnable() {
        // Removing callbacks that are not queued has no effect, so this can run from onPause,
        // onDestroy and refresh in any order.
        UIUtils.getHandler().removeCallbacks(MyBannerRunnable.getInstance());
        UIUtils.getHandler().removeCallbacks(Advert2Runnable.getInstance());
    }

    /**
     * Last page number taken from the server; startToLoadMore requests the one after it.
     */
    private int page = 1;
    /**
     * True while a pull refresh or a load-more is running; blocks starting another and tells
     * notifyData to notify instead of rebuilding the adapter.
     */
    private boolean isrefresh = false;
    private RecyclerView recycler;
    private SwipeRefreshLayout swiperefresh;
    /**
     * True only during a load-more, so parseNormalJson appends to the adapter already shown.
     */
    private boolean isLoadMore = false;
    private HomeFragmentBusiness homeFragmentBusiness = new HomeFragmentBusiness();
    private HomeFragmentNormalBusiness homeFragmentNormalBusiness = new HomeFragmentNormalBusiness();
    private LinearLayoutManager linearLayoutManager;
    /**
     * False until a goods reply has code 1, so load-more waits for the first successful page.
     */
    private boolean canLoadMore = false;


    /**
     * Sets the receiver for search edits made here, replacing any earlier one; null stops
     * forwarding.
     */
    public static void setDataObserver(DataObserver dataObserver) {
        mDataObserver = dataObserver;
    }

}
