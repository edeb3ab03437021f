/*
 * Shows the user's browsing footprint as a paged vertical list loaded through
 * MyCenterBusiness.getMyFootPrint. onCreate loads the first page, pull-to-refresh reloads page 1,
 * and an idle scroll ending on the last item calls refreshMoreData, which shows a footer and
 * requests page + 1 after a one-second pause. Each reply stops the spinner, drops the footer,
 * stores the server's page and pageamount, and passes the goods to setData, which replaces the
 * list for page 1 and appends otherwise. The title bar's right button clears the whole footprint
 * through cleanMyFootPrint.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.adapter.MyFootprintAdapter;
import com.zalvolin.home.lexianyu.bean.Goods;
import com.zalvolin.home.lexianyu.business.MyCenterBusiness;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFootprintActivity extends BaseActivity implements View.OnClickListener {
    private Button mRight_bt;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mContentView;
    private LinearLayoutManager linermager;
    /**
     * Shared with the adapter by reference, so every change here is followed by a notify call on
     * mMyFootprintAdapter.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    private MyFootprintAdapter mMyFootprintAdapter;
    /**
     * Set when the footer is added and cleared by either callback; while true, no further
     * load-more starts, and the callbacks remove the last list entry as the footer.
     */
    private boolean isRefreshing = false;
    /**
     * Only a successful reply updates these. Example: page 1 with pageamount 2 lets one load-more
     * ask for page 2; after that reply page equals pageamount and the next bottom scroll only
     * shows a toast.
     */
    public int page = 1, pageamount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_footprint);
        initView();
        initData(page);
    }

    @Override
    protected void initView() {
        // The title bar views are looked up here directly, and the right button is found so it can
        // be wired to clear the footprint.
        mLeft_iv = (ImageView) findViewById(R.id.title_bar_left_bt);
        mTitle_tv = (TextView) findViewById(R.id.title_bar_title_tv);
        mRight_bt = (Button) findViewById(R.id.title_bar_right_bt);
        mTitle_tv.setText("我的足迹");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ac_footprint_fresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.ac_footprint_recycler_ry);
        linermager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(linermager);
        mContentView = (LinearLayout) findViewById(R.id.contenxt);
        setSwipeRefreshLayoutColor(mSwipeRefreshLayout);
        mMyFootprintAdapter = new MyFootprintAdapter(this, mGoodsList);
        mRecyclerView.setAdapter(mMyFootprintAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This checks once per finished scroll and never while a refresh or page load
                // is running.
                if (!mSwipeRefreshLayout.isRefreshing() && !isRefreshing && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 8 entries this fires when position 7 is fully shown. On an empty list
                    // both sides are -1 (RecyclerView.NO_POSITION), so the check passes and
                    // refreshMoreData decides by page and pageamount.
                    if (linermager.findLastCompletelyVisibleItemPosition() == mGoodsList.size() - 1) {
                        refreshMoreData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page changes only with the reply, so a failed refresh keeps the next page right.
                initData(1);
            }
        });
        mLeft_iv.setOnClickListener(this);
        mRight_bt.setOnClickListener(this);
    }

    /**
     * Both callbacks stop the pull spinner and drop the footer before anything else, so neither a
     * failed request nor a refused one leaves either showing.
     */
    private void initData(final int pageNo) {
        MyCenterBusiness.getMyFootPrint(pageNo, new RequestCallBack() {
            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (isRefreshing) {
                    isRefreshing = false;
                    mMyFootprintAdapter.notifyItemRemoved(mGoodsList.size() - 1);
                    mGoodsList.remove(mGoodsList.size() - 1);
                }
            }

            @Override
            public void onSuccess(String json, int code, String msg) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (isRefreshing) {
                    isRefreshing = false;
                    mMyFootprintAdapter.notifyItemRemoved(mGoodsList.size() - 1);
                    mGoodsList.remove(mGoodsList.size() - 1);
                }
                if (code == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        List<Goods> goodses = JsonUtils.fromJson(jsonObject.getJSONObject("data").getString("list"), new TypeToken<List<Goods>>() {
                        }.getType());
                        // Taken from the reply instead of pageNo, so load-more continues from the
                        // page the server reports.
                        page = jsonObject.getJSONObject("data").getInt("page");
                        pageamount = jsonObject.getJSONObject("data").getInt("pageamount");
                        setData(goodses);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUitl.showTextShort(R.string.ServerBusy);
                }
            }
        });
    }

    /**
     * A null list is ignored. On page 1 an empty result shows a toast and keeps the current
     * entries, while a non-empty one replaces them. Later pages are appended.
     */
    private void setData(List<Goods> goods) {
        if (goods != null) {
            if (page == 1) {
                if (goods.size() == 0) {
                    ToastUitl.showTextShort("暂时没有浏览数据");
                } else {
                    mGoodsList.clear();
                    mGoodsList.addAll(goods);
                    mMyFootprintAdapter.notifyDataSetChanged();
                }
            } else {
                mGoodsList.addAll(goods);
                mMyFootprintAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshMoreData() {
        if (page < pageamount) {
            if (!isRefreshing) {
                mMyFootprintAdapter.addBottomView();
                isRefreshing = true;
                // The worker sleeps 1000 ms and then calls initData with page + 1. The request
                // sits inside the same try, so an interrupt during the pause skips it.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(1000);
                            initData(page + 1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } else {
            ToastUitl.showTextShort("没有更多数据了");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_bt:
                finish();
                break;
            case R.id.title_bar_right_bt:
                cleanMyFootPrint();
                break;
        }
    }

    /**
     * Asks the server to clear the footprint; code 1 empties the local list and redraws it, and
     * any other code shows a toast and keeps the list.
     */
    private void cleanMyFootPrint() {
        MyCenterBusiness.cleanMyFootPrint(new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                if (code == 1) {
                    mGoodsList.clear();
                    mMyFootprintAdapter.notifyDataSetChanged();
                    ToastUitl.showTextShort("清除成功");
                } else {
                    ToastUitl.showTextShort("清除失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
            }
        });
    }
}
