/*
 * Shows a paged product list for a category id or keyword passed in the intent, with composite,
 * sales and price sort tabs, a keyword search box and a back-to-top button. Every request goes
 * through getParams, which builds the query map, then getData, which sends it through
 * CategoryActivityBusiness, then parseJson, which replaces or appends list entries and refreshes
 * the adapter. The isrefresh and isLoadMore flags are shared between the scroll, refresh and
 * response code: the first blocks duplicate pull or paging requests, and the second makes a
 * response append instead of replace. parseJson overwrites page, gc_id, goods_name and
 * order_by_price from each response, so later refreshes and page loads reuse the query the server
 * echoed back.
 */
package com.zalvolin.home.lexianyu.activity.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.adapter.Category_Act_Adapter;
import com.zalvolin.home.lexianyu.bean.MyGoodsBean;
import com.zalvolin.home.lexianyu.business.CategoryActivityBusiness;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private View float_ll;
    private ImageView normal_delete_ig;
    private final int COMPOSITESTATE = 0;
    private final int SALESSTATE = 1;
    private final int PRICESTATE = 2;
    /**
     * Selects which tab is highlighted; it starts on composite, so a first tap on composite sends
     * no request.
     */
    private int laststate = COMPOSITESTATE;
    private TextView composite;

    /**
     * When true, price requests send order_by_price "1" and show the up icon; when false they send
     * "2" with the down icon. Only repeated price taps flip it, and the value survives switching
     * to other tabs.
     */
    private boolean UP_2_DOWN = true;

    private TextView sales;

    private TextView price_tv;
    private ImageView price_ig;

    private LinearLayout price;

    private CategoryActivityBusiness categoryActivityBusiness;

    private String gc_id;
    private String goods_name;
    /**
     * Set by getData and cleared by both callbacks. Pull-to-refresh and load-more check it; search
     * and tab taps do not.
     */
    private boolean isrefresh = false;
    private RecyclerView recyclerView;
    private List<MyGoodsBean> list = new ArrayList<>();

    /**
     * Holds the last page number read from a response; load-more asks for page + 1.
     */
    private int page = 1;
    private Category_Act_Adapter adapter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int lastVisibleItem;
    /**
     * Six items per page, also used as the full-page test for load-more and as the scroll
     * threshold for the back-to-top button.
     */
    private final int PAGE_NUM = 6;

    /**
     * Starts null, so the first request carries no order_by_price key.
     */
    private String order_by_price;

    private Gson gson = new Gson();
    /**
     * When true, parseJson appends to list instead of clearing it.
     */
    private boolean isLoadMore = false;


    private EditText search_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_category);
        categoryActivityBusiness = new CategoryActivityBusiness();

        Intent intent = getIntent();
        gc_id = intent.getStringExtra("gc_id");
        goods_name = intent.getStringExtra("goods_name");

        // The views must exist before the first request, because its callback uses
        // swipeRefreshLayout and adapter.
        initView();

        getData(getParams(1, gc_id, goods_name, order_by_price));
    }

    @Override
    protected void initView() {
        float_ll = findViewById(R.id.float_ll);
        float_ll.setOnClickListener(this);

        ImageView finish_ig = (ImageView) findViewById(R.id.act_categoty_finish_ig);

        findViewById(R.id.act_categoty_search_ig).setOnClickListener(this);
        normal_delete_ig = (ImageView) findViewById(R.id.fr_home_search_normal_delete_ig);
        normal_delete_ig.setOnClickListener(this);
        search_et = (EditText) findViewById(R.id.act_categoty_search_et);
        search_et.addTextChangedListener(this);

        if (goods_name != null) {
            // Setting the text fires afterTextChanged, so the delete icon shows when a name was
            // passed in.
            search_et.setText(goods_name);
        }

        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so one press sends one
                // request. Returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) UIUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(UIUtils.getForegroundActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //搜索商品
                    final String keyword = search_et.getText().toString();
                    if (keyword != null && !"".equals(keyword)) {
                        // A keyword search sends page 1 with only the keyword, without category or
                        // price order.
                        getData(getParams(1, null, keyword, null));
                    } else {
                        ToastUitl.showTextShort("请您输入关键字");
                    }
                }
                return false;
            }
        });




        finish_ig.setOnClickListener(this);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.act_categoty_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner scales in and settles between 100 and 200 pixels from the top.
        swipeRefreshLayout.setProgressViewOffset(true, 100, 200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isrefresh) {
                    isrefresh = true;
                    // Refresh reloads page 1 with the query fields as last updated by parseJson.
                    getData(getParams(1, gc_id, goods_name, order_by_price));
                }
            }
        });


        recyclerView = (RecyclerView) findViewById(R.id.act_categoty_recycle);
        layoutManager = new LinearLayoutManager(UIUtils.getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new Category_Act_Adapter(list);
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires when scrolling stops with the last adapter item visible. A list size that
                // is a multiple of PAGE_NUM is taken to mean more pages may exist: with 12 items
                // page + 1 is requested, while 14 items shows the no-more-data toast.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (list.size() % PAGE_NUM == 0) {
                        if (!isrefresh) {
                            // Both flags are set before the request so parseJson appends. The
                            // spinner is turned on by hand because this load did not start with a
                            // pull.
                            isLoadMore = true;
                            isrefresh = true;

                            swipeRefreshLayout.setRefreshing(true);
                            getData(getParams(page + 1, gc_id, goods_name, order_by_price));
                        }
                    } else {
                        ToastUitl.showTextShort("没有更多数据了");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstCompletelyVisiableItems = layoutManager.findFirstCompletelyVisibleItemPosition();

                // The back-to-top button appears once the first fully visible item index reaches
                // 6, which means the first page has scrolled away.
                if (firstCompletelyVisiableItems >= PAGE_NUM) {
                    float_ll.setVisibility(View.VISIBLE);
                } else {
                    float_ll.setVisibility(View.GONE);
                }
                // Saved here for the end-of-list test in onScrollStateChanged.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        composite = (TextView) findViewById(R.id.act_categoty_composite);
        sales = (TextView) findViewById(R.id.act_categoty_sales);
        price = (LinearLayout) findViewById(R.id.act_categoty_price);
        price_tv = (TextView) findViewById(R.id.act_categoty_price_tv);
        price_ig = (ImageView) findViewById(R.id.act_categoty_price_ig);


        composite.setOnClickListener(this);
        sales.setOnClickListener(this);
        price.setOnClickListener(this);

        setTextColor();
    }

    /**
     * The tab matching laststate turns orange and the others grey. The price arrow always follows
     * UP_2_DOWN, even when another tab is active.
     */
    private void setTextColor() {
        if (laststate == COMPOSITESTATE) {
            composite.setTextColor(UIUtils.getColor(R.color.base_orange));
        } else {
            composite.setTextColor(UIUtils.getColor(R.color.base_text_color_two));
        }


        if (laststate == SALESSTATE) {
            sales.setTextColor(UIUtils.getColor(R.color.base_orange));
        } else {
            sales.setTextColor(UIUtils.getColor(R.color.base_text_color_two));
        }

        if (laststate == PRICESTATE) {
            price_tv.setTextColor(UIUtils.getColor(R.color.base_orange));
        } else {
            price_tv.setTextColor(UIUtils.getColor(R.color.base_text_color_two));
        }


        if (UP_2_DOWN) {
            price_ig.setBackgroundResource(R.mipmap.price_compositor_up);
        } else if (!UP_2_DOWN) {
            price_ig.setBackgroundResource(R.mipmap.price_compositor_down);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_categoty_finish_ig:
                finish();
                break;
            case R.id.fr_home_search_normal_delete_ig:
                //清空搜索框
                search_et.setText("");
                break;
            case R.id.act_categoty_search_ig:
                //do search
                final String keyword = search_et.getText().toString();
                if (keyword != null && !"".equals(keyword)) {
                    getData(getParams(1, null, keyword, null));
                } else {
                    ToastUitl.showTextShort("请您输入关键字");
                }

                break;
            case R.id.act_categoty_composite:
                // Tapping the active tab does nothing. Switching tabs requests page 1 with no
                // price order.
                if (laststate != COMPOSITESTATE) {
                    laststate = COMPOSITESTATE;
                    setTextColor();

                    getData(getParams(1, gc_id, goods_name, null));
                }
                break;
            case R.id.act_categoty_sales:
                if (laststate != SALESSTATE) {

                    laststate = SALESSTATE;
                    setTextColor();
                    getData(getParams(1, gc_id, goods_name, null));
                }
                break;
            case R.id.act_categoty_price:
                //价格比较特殊，上升和下降都会请求网路获取数据
                if (laststate != PRICESTATE) {
                    laststate = PRICESTATE;
                } else if (laststate == PRICESTATE) {
                    //再次点击价格时切换升降序
                    UP_2_DOWN = !UP_2_DOWN;
                }


                setTextColor();

                if (UP_2_DOWN) {
                    getData(getParams(1, gc_id, goods_name, "1"));
                } else if (!UP_2_DOWN) {
                    getData(getParams(1, gc_id, goods_name, "2"));
                }

                break;
            case R.id.float_ll:
                float_ll.setVisibility(View.GONE);
                // Jumps to the first item; the next onScrolled call re-checks whether the button
                // should show.
                recyclerView.getLayoutManager().scrollToPosition(0);
                break;
        }
    }

    /**
     * isrefresh is set before the call. Both callbacks clear it and isLoadMore, and stop the
     * spinner. Only code 1 updates the list; other codes just stop loading.
     */
    private void getData(Map<String, String> map) {
        isrefresh = true;

        categoryActivityBusiness.getData(map, new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                isrefresh = false;
                swipeRefreshLayout.setRefreshing(false);
                if (code == 1) {
                    parseJson(json);
                }
                isLoadMore = false;
            }

            @Override
            public void onFailed(String msg) {
                isrefresh = false;
                isLoadMore = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * page and page_num are always sent, and the other three keys only when non-null and
     * non-empty. For example, getParams(1, "5", null, "") yields {page: "1", page_num: "6", gc_id:
     * "5"}.
     */
    private Map<String, String> getParams(int page, String gc_id, String goods_name, String order_by_price) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("page_num", PAGE_NUM + "");
        if (gc_id != null && !"".equals(gc_id)) {
            map.put("gc_id", gc_id);
        }
        if (goods_name != null && !"".equals(goods_name)) {
            map.put("goods_name", goods_name);
        }

        if (order_by_price != null && !"".equals(order_by_price)) {
            map.put("order_by_price", order_by_price);
        }

        return map;
    }


    private void parseJson(String json) {
        if (!isLoadMore) {
            // The list is cleared before parsing, so a refresh or new query whose body fails to
            // parse leaves the list empty.
            list.clear();
        }


        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            // The page number and query fields are taken from the response's data object, not from
            // the request that was sent.
            page = Integer.parseInt(data.getString("page"));
            gc_id = data.getString("gc_id");
            goods_name = data.getString("goods_name");
            order_by_price = data.getString("order_by_price");

            JSONArray goods_list = data.getJSONArray("goods_list");

            // An empty goods_list shows this toast even during load-more, when earlier items stay
            // in the list.
            if (goods_list.length() == 0) {
                ToastUitl.showTextShort("对不起，没有搜到相关商品");
            }

            for (int i = 0; i < goods_list.length(); i++) {
                String item = goods_list.getString(i);
                // Each array element is read as a JSON string and mapped by Gson into a
                // MyGoodsBean.
                MyGoodsBean bean = gson.fromJson(item, MyGoodsBean.class);
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

            // The adapter is notified outside the try, so the view updates even after a parse
            // error.
            adapter.notifyDataSetChanged();
            // The flag is reset so that the next response replaces the list by default.
            isLoadMore = false;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed before the length check, so whitespace-only input hides the delete
        // icon.
        if (search_et.getText().toString().trim().length() >= 1) {
            normal_delete_ig.setVisibility(View.VISIBLE);
        } else {
            normal_delete_ig.setVisibility(View.GONE);
        }

    }
}
