/*
 * Shows the user's collected goods as a vertical list that loads page by page from
 * MyCenterBusiness.getMyCollection. Three triggers lead into initData: onCreate asks for the first
 * page, pull-to-refresh asks for page 1 again, and an idle scroll that ends on the last item calls
 * refreshMoreData, which shows a footer and asks for page + 1 after a short pause. Each reply
 * stops the spinner and drops the footer, then stores the server's page and pageamount and passes
 * the goods to setData. setData replaces the list for page 1 and appends for later pages.
 * mGoodsList is the same list object the adapter was built with, so each change to it is followed
 * by an adapter notify call.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.adapter.MyCollctiontAdapter;
import com.zalvolin.home.lexianyu.bean.Goods;
import com.zalvolin.home.lexianyu.business.MyCenterBusiness;
import com.zalvolin.home.lexianyu.business.ShopCarBussiness;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    private Button mRight_bt;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mContentView;
    private LinearLayoutManager linermager;
    /**
     * The adapter is built on this same list object, so entries added or removed here reach the
     * screen through a notify call rather than through a second list.
     */
    private List<Goods> mGoodsList = new ArrayList<>();
    private MyCollctiontAdapter mMyCollctiontAdapter;
    /**
     * True from the moment refreshMoreData adds the footer until either callback runs; while true
     * no second load-more starts, and the callbacks treat the last list entry as the footer to
     * drop.
     */
    private boolean isRefreshing = false;
    /**
     * Only a successful reply overwrites these. Example: after a reply with page 2 and pageamount
     * 3, one more load-more asks for page 3; once page is 3, the next attempt only shows a toast.
     */
    public int page = 1, pageamount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_mycollection);
        initView();
        initData(page);
    }

    @Override
    protected void initView() {
        initTitle(true,"我的收藏",false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ac_collection_fresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.ac_collection_recycler_ry);
        linermager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(linermager);
        mContentView = (LinearLayout) findViewById(R.id.contenxt);
        setSwipeRefreshLayoutColor(mSwipeRefreshLayout);
        mMyCollctiontAdapter = new MyCollctiontAdapter(this, mGoodsList);
        mRecyclerView.setAdapter(mMyCollctiontAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This checks once per finished scroll and never while a pull-to-refresh or page
                // load is running.
                if (!mSwipeRefreshLayout.isRefreshing() && !isRefreshing && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 10 goods this fires when position 9 is fully shown. On an empty list
                    // both sides are -1 (RecyclerView.NO_POSITION), so it fires too, and
                    // refreshMoreData then decides by page and pageamount.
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
                // Asking for page 1 makes setData replace the list instead of appending to it. page
                // itself changes only with the reply, so a failed refresh keeps the next page right.
                initData(1);
            }
        });
        mLeft_iv.setOnClickListener(this);
        mMyCollctiontAdapter.setListener(new MyCollctiontAdapter.MyColletionOnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                ToastUitl.showTextShort(id);
            }

            @Override
            public void addCar(Goods goods) {
                // Adds one unit of the tapped goods; reply code 1 means success, and any other
                // code shows the server's message.
                ShopCarBussiness.addCar(goods.id, "1", new RequestCallBack() {
                    @Override
                    public void onSuccess(String json, int code, String msg) {
                        if (code==1){
                            ToastUitl.showTextShort("添加成功");
                        }else {
                            ToastUitl.showTextShort(msg);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        onFailedInBase(msg);
                    }
                });
            }
        });
    }


    /**
     * Both callbacks first stop the pull spinner and, if a load-more was running, drop the footer,
     * so the screen is reset whether the request works or not.
     */
    private void initData(final int pageNo) {
        MyCenterBusiness.getMyCollection(pageNo, new RequestCallBack() {
            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (isRefreshing) {
                    isRefreshing = false;
                    // The adapter is told about the removal at the last index before that entry is
                    // taken out of the shared list.
                    mMyCollctiontAdapter.notifyItemRemoved(mGoodsList.size() - 1);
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
                    mMyCollctiontAdapter.notifyItemRemoved(mGoodsList.size() - 1);
                    mGoodsList.remove(mGoodsList.size() - 1);
                }
                if (code == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        List<Goods> goodses = JsonUtils.fromJson(jsonObject.getJSONObject("data").getString("list"), new TypeToken<List<Goods>>() {
                        }.getType());
                        // page comes from the reply rather than from pageNo, so the next load-more
                        // continues from the page the server says it returned.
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
     * A null list is ignored. For page 1, an empty result only shows a toast and leaves the
     * current entries in place, while a non-empty one replaces them. Later pages are appended.
     */
    private void setData(List<Goods> goods) {
        if (goods != null) {
            if (page == 1) {
                if (goods.size() == 0) {
                    ToastUitl.showTextShort("暂时没有浏览数据");
                } else {
                    mGoodsList.clear();
                    mGoodsList.addAll(goods);
                    mMyCollctiontAdapter.notifyDataSetChanged();
                }
            } else {
                mGoodsList.addAll(goods);
                mMyCollctiontAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Once page has reached pageamount, this only shows a toast and starts no request.
     */
    private void refreshMoreData() {
        if (page < pageamount) {
            if (!isRefreshing) {
                mMyCollctiontAdapter.addBottomView();
                isRefreshing = true;
                // The worker waits 500 ms and then calls initData with page + 1, reading page
                // after the pause; an interrupt is logged and the request still goes out.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        initData(page + 1);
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
     * Reply code 1 clears the local list and redraws the adapter with no entries; any other code,
     * or a failed request, leaves the list as it was.
     */
    private void cleanMyFootPrint() {
        MyCenterBusiness.cleanMyFootPrint(new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                if (code == 1) {
                    mGoodsList.clear();
                    mMyCollctiontAdapter.notifyDataSetChanged();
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
