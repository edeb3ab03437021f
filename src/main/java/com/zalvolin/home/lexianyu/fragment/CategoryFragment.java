/*
 * Shows a two-pane goods category screen with a search box. The left list holds top-level
 * categories from the network. The right list holds the subcategories and goods of the selected
 * category. initData fills the left list through parseLeftJson, which then calls setLeftItem.
 * setLeftItem calls getRightData, and parseRightJson rebuilds the right list. Search text is saved
 * through SpUtil on every edit, mirrored to and from HomeFragment through static DataObserver
 * hooks, and passed to CategoryActivity on Enter or the magnifier tap. onCreateView creates the
 * dialog, adapters and business objects that initData, setLeftItem and pull-to-refresh all use, so
 * it must run first.
 */
package com.zalvolin.home.lexianyu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.category.CategoryActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.adapter.Category_Frg_LeftAdapter;
import com.zalvolin.home.lexianyu.adapter.Categoty_Frg_RightAdapter;
import com.zalvolin.home.lexianyu.bean.CategoryFrgRightBean;
import com.zalvolin.home.lexianyu.bean.MyGoodsBean;
import com.zalvolin.home.lexianyu.business.CategoryFragmentLeftBusiness;
import com.zalvolin.home.lexianyu.business.CategoryFragmentRightBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.listener.DataObserver;
import com.zalvolin.home.lexianyu.listener.MyListener;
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
 * 显示商品分类的界面
 */

public class CategoryFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    /**
     * The left object loads the category list with no parameters. The right object loads one
     * category's contents given a gc_id map.
     */
    private CategoryFragmentLeftBusiness fragmentLeftBusiness;
    private CategoryFragmentRightBusiness fragmentRightBusiness;
    /**
     * The same list object is given to leftAdapter when the adapter is built, and is only cleared
     * and refilled, never replaced. Every change is followed by a notify call, so the adapter and
     * this list stay in step.
     */
    private List<MyGoodsBean> left_recycleList = new ArrayList<>();
    /**
     * Like the left list, this object goes to categotyRightAdapter once and is only rebuilt in
     * place by parseRightJson.
     */
    private List<CategoryFrgRightBean> right_recycleList = new ArrayList<>();
    private ListView leftListView;
    private RecyclerView right_recycle;
    private Category_Frg_LeftAdapter leftAdapter;
    private Categoty_Frg_RightAdapter categotyRightAdapter;
    private LinearLayoutManager layoutManager;
    private LoadingDialog loadingDialog;
    private String name;
    private LinearLayout search_normal;
    private EditText search_normal_et;
    private ImageView normal_delete_ig;
    private Gson gson;

    private View error_view;
    private View success_view;
    /**
     * Static, so it is shared by every instance and stays set after the view is gone. It receives
     * each edit of the search text through afterTextChanged.
     */
    private static DataObserver mDataObserver;
    private SwipeRefreshLayout swipefrefresh;
    /**
     * True from the start of a pull-to-refresh until the right request succeeds or fails. While it
     * is set, further pulls are ignored.
     */
    private boolean isrefresh = false;

    /**
     * The arguments are ignored. Every call returns the one holder instance, so all callers share
     * a single fragment and its lists.
     */
    public static final CategoryFragment newInstance(Object... objects) {
        return CategoryFragmentHolder.INSTANCE;
    }

    public CategoryFragment() {
        super();
        // Only parseLeftJson uses this, to map each category element to a MyGoodsBean.
        gson = new Gson();
    }

    @Override
    public void onClick(View v) {
        // The delete icon clears the text. Retry reloads the categories. The magnifier opens the
        // search with the text trimmed, while the Enter key path passes it untrimmed.
        switch (v.getId()) {
            //搜索框上的取消按钮
            case R.id.fr_home_search_normal_delete_ig:
                // setText("") fires afterTextChanged, which saves and broadcasts the empty string
                // and hides this icon.
                search_normal_et.setText("");
                break;
            case R.id.error_again_tv:
                initData();
                break;
            case R.id.fr_home_search_normal_ig:
                String goods_name = search_normal_et.getText().toString().trim();
                startCategoryActivity(goods_name);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs after every edit, including setText calls from the HomeFragment observer and the delete
     * icon. The raw text is saved and forwarded, but the icon check trims it: "  " trims to length
     * 0 and hides the icon, while " a" shows it.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        //保存
        SpUtil.putString(Common.EDIT_CONTENT_KEY, editable.toString());
        // With no observer registered, only the save and the icon update take effect.
        if (mDataObserver != null) {
            mDataObserver.onDataSuccess(editable.toString());
        }
        if ((search_normal_et.getText().toString().trim()).length() >= 1) {
            normal_delete_ig.setVisibility(View.VISIBLE);
        } else {
            normal_delete_ig.setVisibility(View.GONE);
        }
    }

    /**
     * The JVM initialises this nested class only on its first use, which is the first newInstance
     * call, and does so once, so INSTANCE is built lazily and only one exists.
     */
    private static class CategoryFragmentHolder {
        //在饿汉模式中请注意按需加载，内存宝贵，需要时再加载
        private static final CategoryFragment INSTANCE = new CategoryFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_category, container, false);
        initView(v);

        // Each view creation replaces the listener held by MainActivity with one that reloads the
        // categories of this fragment.
        MainActivity.setMyListener(new MyListener() {
            @Override
            public void onListener() {
                initData();
            }
        });
        // These must exist before initData on the next line, because initData shows the dialog and
        // calls the left business object.
        loadingDialog = new LoadingDialog(getActivity());
        fragmentLeftBusiness = new CategoryFragmentLeftBusiness();
        fragmentRightBusiness = new CategoryFragmentRightBusiness();
        initData();
        return v;
    }

    /**
     * Guarded so the success and failure paths can both call it without dismissing a dialog that
     * is not showing.
     */
    private void disMissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The text from HomeFragment is set only when it differs. That avoids a setText, and the
     * afterTextChanged it would fire, which would save and broadcast the same text again.
     */
    @Override
    protected void initView(View v) {
        //注册 监听HomeFragment的搜索框的变化
        HomeFragment.setDataObserver(new DataObserver() {
            @Override
            public void onDataSuccess(String data) {
                //赋值
                if (search_normal_et != null) {
                    if (!search_normal_et.getText().toString().equals(data)) {
                        search_normal_et.setText(data);
                    }
                }
            }

            // The int variant is ignored here.
            @Override
            public void onDataSuccess(int data) {

            }
        });
        error_view = v.findViewById(R.id.error_view);
        v.findViewById(R.id.error_again_tv).setOnClickListener(this);
        success_view = v.findViewById(R.id.success_view);
        search_normal = (LinearLayout) v.findViewById(R.id.search_normal);
        //搜索框布局
        search_normal.setVisibility(View.VISIBLE);
        //搜索框放大镜
        v.findViewById(R.id.fr_home_search_normal_ig).setOnClickListener(this);
        //搜索输入框
        search_normal_et = (EditText) v.findViewById(R.id.fr_home_search_normal_et);
        // The saved text is restored before the watcher is added on the next line, so the restore
        // neither saves nor broadcasts the text.
        search_normal_et.setText(SpUtil.getString(Common.EDIT_CONTENT_KEY, ""));
        search_normal_et.addTextChangedListener(this);
        search_normal_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter is handled, so one press launches the search once
                // rather than also on key up. Returning false lets the EditText still see the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) UIUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(UIUtils.getForegroundActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String s = search_normal_et.getText().toString();
                    //跳转页面
                    startCategoryActivity(s);
                }
                return false;
            }
        });

        //搜索框，删除按钮
        normal_delete_ig = (ImageView) v.findViewById(R.id.fr_home_search_normal_delete_ig);
        normal_delete_ig.setOnClickListener(this);
        /**
         * 创建 并填充商品分类（左侧listview） 开始
         */
        leftListView = (ListView) v.findViewById(R.id.category_left_listview);
        // Because the fragment is a singleton, the list survives a recreated view. It is emptied
        // here so the new adapter starts empty until initData fills it.
        left_recycleList.clear();
        leftAdapter = new Category_Frg_LeftAdapter(left_recycleList);
        leftListView.setAdapter(leftAdapter);
        //点击监听
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same steps as setLeftItem: store the highlight, redraw the rows, then load
                // the right side for the tapped category's gc_id.
                leftAdapter.setSelectItem(position);
                leftAdapter.notifyDataSetInvalidated();
                //获取右侧的数据
                getRightData(left_recycleList.get(position).getGc_id());
            }
        });
        /**
         * 创建 并填充商品分类（左侧listview）结束
         */
        /**
         * 创建并填充商品分类（右侧RecycleView ）开始
         */
        right_recycle = (RecyclerView) v.findViewById(R.id.category_right_recycle);
        // A vertical linear layout, so the right-side category groups stack one per row.
        layoutManager = new LinearLayoutManager(UIUtils.getContext());
        right_recycle.setLayoutManager(layoutManager);
        categotyRightAdapter = new Categoty_Frg_RightAdapter(right_recycleList);
        right_recycle.setAdapter(categotyRightAdapter);
        /**
         * 创建并填充商品分类（右侧RecycleView ）结束
         */

        //SwipeRefreshLayout是V4包下的
        swipefrefresh = (SwipeRefreshLayout) v.findViewById(R.id.category_right_swipefrefresh);

        setSwipeRefreshLayoutColor(swipefrefresh);
        //下拉刷新的小圆圈距离顶部: 开始 >>> 结束
        swipefrefresh.setProgressViewOffset(true, 100, 200);
        // There are three cases. With no categories loaded, the spinner is simply stopped. If no
        // refresh is running, the right side reloads for the selected position. If a refresh is
        // already running, nothing happens and the spinner keeps going until that request's
        // callback resets it.
        swipefrefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //判断是否在刷新
                if (left_recycleList.isEmpty()) {
                    // No category is loaded, so there is no right side to reload.
                    swipefrefresh.setRefreshing(false);
                } else if (!isrefresh) {
                    //标记为正在刷新
                    resetSwipefrefresh(true);
                    //获取当前列
                    int leftPosition = leftAdapter.getSelectItem();
                    //请求网络，请求数据
                    getRightData(left_recycleList.get(leftPosition).getGc_id());
                }
            }
        });
    }

    /**
     * The text goes in the "goods_name" extra. The activity is started from the foreground
     * activity rather than through this fragment.
     */
    private void startCategoryActivity(String goodsName) {
        //跳转Activity
        Intent intent = new Intent(UIUtils.getContext(), CategoryActivity.class);
        intent.putExtra("goods_name", goodsName );
        UIUtils.getForegroundActivity().startActivity(intent);
    }

    /**
     * 左侧listView 设置选中
     *
     * @param position
     */
    public void setLeftItem(int position) {
        // The position must lie within left_recycleList, because get throws for an index outside
        // it. parseLeftJson keeps to this by passing 0 when the stored selection is too large.
        leftAdapter.setSelectItem(position);
        leftAdapter.notifyDataSetInvalidated();
        //获取分类id
        String gc_id = left_recycleList.get(position).getGc_id();
        getRightData(gc_id);
    }

    /**
     * 加载数据，根据分类id
     *
     * @param gc_id
     */
    private void getRightData(String gc_id) {
        //显示对话框
        loadingDialog.show();
        // Every right request shows the dialog. Both callbacks dismiss it and clear the refresh
        // state, so the spinner stops whether the request succeeds or fails.
        Map<String, String> map = getParams(gc_id);
        fragmentRightBusiness.getData(map, new RequestCallBack() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                //关闭对话框
                disMissDialog();
                resetSwipefrefresh(false);
                // Any code other than 1 leaves the previous right-side data on screen, because the
                // list is cleared only inside parseRightJson.
                if (code == 1) {
                    //解析右侧RecycleView 的数据json
                    parseRightJson(data);
                }
            }

            @Override
            public void onFailed(String err) {
                disMissDialog();
                resetSwipefrefresh(false);
            }
        });


    }


    /**
     * Keeps the flag and the visible spinner in step, so onRefresh's check matches what the user
     * sees.
     */
    private void resetSwipefrefresh(boolean refreshing) {
        isrefresh = refreshing;
        //显示或隐藏刷新进度
        swipefrefresh.setRefreshing(refreshing);
    }

    /**
     * 设置获取右侧数据的参数
     *
     * @param gc_id
     * @return
     */
    private Map<String, String> getParams(String gc_id) {
        Map<String, String> map = new HashMap<>();
        map.put("gc_id", gc_id);
        return map;
    }

    /**
     * The right list is emptied first. getString and getJSONArray throw on a missing key, and any
     * such throw abandons the rest of the parse; the adapter is notified either way.
     */
    private void parseRightJson(String data) {
        //清空右侧的数据
        right_recycleList.clear();
        //解析数据
        try {
            // For example, data [{"gc_id":"5","gc_name":"A","goods":[one item]}] yields one bean
            // holding one goods bean. If a later element lacks "goods", the beans already added
            // stay in the list.
            JSONObject object = new JSONObject(data);
            JSONArray dataArry = object.getJSONArray("data");
            for (int i = 0; i < dataArry.length(); i++) {
                CategoryFrgRightBean categoryFrgRightBean = new CategoryFrgRightBean();
                JSONObject classJson = dataArry.getJSONObject(i);
                String gc_id = classJson.getString("gc_id");
                categoryFrgRightBean.setGc_id(gc_id);
                String gc_name = classJson.getString("gc_name");
                categoryFrgRightBean.setGc_name(gc_name);
                //商品数据
                List<MyGoodsBean> myGoodsBeanList = new ArrayList<>();
                //获取商品数据
                JSONArray goodsArray = classJson.getJSONArray("goods");
                for (int j = 0; j < goodsArray.length(); j++) {
                    MyGoodsBean myGoodsBean = new MyGoodsBean();
                    JSONObject goodsJson = goodsArray.getJSONObject(j);
                    String goods_id = goodsJson.getString("goods_id");
                    myGoodsBean.setGoods_id(goods_id);
                    String goods_commonid = goodsJson.getString("goods_commonid");
                    myGoodsBean.setGoods_commonid(goods_commonid);
                    String goods_name = goodsJson.getString("goods_name");
                    myGoodsBean.setGoods_name(goods_name);
                    String goods_image = goodsJson.getString("goods_image");
                    myGoodsBean.setGoods_image(goods_image);
                    //添加到商品中
                    myGoodsBeanList.add(myGoodsBean);
                }
                categoryFrgRightBean.setGoods(myGoodsBeanList);
                //添加到右侧分类数据中
                right_recycleList.add(categoryFrgRightBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        categotyRightAdapter.notifyDataSetChanged();
    }

    /**
     * 从网络请求数据商品分类
     */
    public void initData() {
        // The left list is cleared and the adapter notified at once, so old categories vanish
        // while the request runs. On failure, the error view appears, and its retry button calls
        // this method again.
        loadingDialog.show();
        left_recycleList.clear();
        notifyDataSuccess();
        fragmentLeftBusiness.getData(new RequestCallBack() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                disMissDialog();
                success_view.setVisibility(View.VISIBLE);
                error_view.setVisibility(View.GONE);
                // A code other than 1 still shows the success view, but the left list stays empty
                // and the right side is not reloaded.
                if (code == 1) {
                    parseLeftJson(data);
                }
            }

            @Override
            public void onFailed(String err) {
                disMissDialog();
                success_view.setVisibility(View.GONE);
                error_view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 处理分类的json数据
     *
     * @param data
     */
    private void parseLeftJson(String data) {
        // Each element is read with getString, which gives an object element's JSON text for Gson
        // to map. If parsing throws part-way, the beans added so far stay in the list, but the
        // notify call and the right-side reload below are skipped. For the right-side reload: with
        // 3 selected, 5 returned categories keep position 3, while 2 returned fall back to 0.
        try {
            JSONObject object = new JSONObject(data);
            JSONArray dataArray = object.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                String goodsClassJson = dataArray.getString(i);
                //主要将json解析成类（方便操作）
                MyGoodsBean goodsClassBean = gson.fromJson(goodsClassJson, MyGoodsBean.class);
                left_recycleList.add(goodsClassBean);
            }
            //通知数据改变，重新加载列表数据
            notifyDataSuccess();
            /**
             * 同时刷新右侧数据
             */
            if (!left_recycleList.isEmpty()) {
                // Reloads the right side for whichever position the adapter already has selected,
                // so a refresh keeps the current category, or the first one if the reload returned
                // fewer. This is skipped when no categories were returned.
                setLeftItem(leftAdapter.getSelectItem() < left_recycleList.size() ? leftAdapter.getSelectItem() : 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知数据改变，重新加载列表
     */
    private void notifyDataSuccess() {
        // Called both to show the emptied list when loading starts and to show the filled list
        // after parsing.
        leftAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        name = null;
        super.onDestroy();
    }

    /**
     * 设置数据监听者
     *
     * @param dataObserver
     */
    public static void setDataObserver(DataObserver dataObserver) {
        // Only one observer is kept. A later call replaces the earlier one, and null stops the
        // forwarding in afterTextChanged.
        mDataObserver = dataObserver;
    }
}
