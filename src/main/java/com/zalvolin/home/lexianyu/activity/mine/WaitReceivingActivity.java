/*
 * Shows orders waiting for receipt as a paged list with pull-to-refresh and scroll-to-bottom
 * loading, and lets a row confirm receipt or open goods or order detail. initData requests one
 * page; its reply stores page and pageCount from the server and passes the orders to setData,
 * which replaces the list for page 1 and appends otherwise. isRefreshing marks a load-more in
 * flight, and both reply paths clear it and drop the loading row that refreshMoreData added. A
 * successful receipt confirmation reloads from page 1 unless another fetch is running.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.activity.order.OrderDitailActivity;
import com.zalvolin.home.lexianyu.adapter.WaitReceivingAdapter;
import com.zalvolin.home.lexianyu.bean.Order;
import com.zalvolin.home.lexianyu.business.MyCenterBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的待收货的页面
 */

public class WaitReceivingActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Rows given to the adapter; replaced when a reply reports page 1 and extended for later
     * pages.
     */
    private List<Order> mList = new LinkedList<>();
    private WaitReceivingAdapter mWaitReceivingAdapter;
    private LinearLayoutManager manager;
    /**
     * Set only by refreshMoreData and cleared by either reply; while set, pull-to-refresh and
     * further load-more do nothing.
     */
    private boolean isRefreshing;
    /**
     * Page number taken from the last reply, not from the request.
     */
    private int page = 1;
    /**
     * Page total from the last reply; starts at 1, so no load-more happens before the first reply.
     */
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_waitreceiving);
        initView();
        initData(page);
    }

    @Override
    @TargetApi(23)
    protected void initView() {
        initTitle(true, "待收货", false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ac_waitreceiving_recycler_fresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.ac_waitreceiving_recycler_ry);

        manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mWaitReceivingAdapter = new WaitReceivingAdapter(this, mList);
        mRecyclerView.setAdapter(mWaitReceivingAdapter);

        setSwipeRefreshLayoutColor(mSwipeRefreshLayout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefreshing) {
                    // page changes only with the reply, so a failed refresh keeps the next page
                    // right.
                    initData(1);
                }
            }
        });


        //收货的接口
        mWaitReceivingAdapter.setListener(new WaitReceivingAdapter.WaitReceivingItemClickListener() {

            // Receipt is confirmed straight away, with no dialog; the list reloads only if the
            // server answers with code 1.
            @Override
            public void recevice(String order_id) {
                //收货的接口 order_id
                receviceShop(order_id);
            }

            @Override
            public void goodsClick(String googs_id) {
                //跳转到详情
                Intent it = new Intent(WaitReceivingActivity.this, GoodsDitailActivity.class);
                it.putExtra(GoodsDitailActivity.KEY, googs_id);
                startActivity(it);
            }

            @Override
            public void orderInfo(String orderid) {
                //进入订单详情
                Intent intent = new Intent(WaitReceivingActivity.this, OrderDitailActivity.class);
                intent.putExtra("pay_sn", orderid);
                startActivity(intent);
            }
        });


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both checks keep a bottom scroll from starting a second page request while a
                // pull or load-more is running.
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    if (!isRefreshing) {
                        // Needs an idle scroll and the final row fully visible; with 5 rows,
                        // position 4 must be fully shown.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastCompletelyVisibleItemPosition() == mList.size() - 1) {
                            refreshMoreData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 网络请求-待收货
     *
     * @param pageIndex 页码
     */
    private void initData(int pageIndex) {
        final LoadingDialog dialog = new LoadingDialog(this);
        // This dialog instance is dismissed in both onSuccess and onFailed.
        dialog.show();
        MyCenterBusiness.getMyOrder(Order.Order_state_wait_receve, String.valueOf(pageIndex), new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // The loading row is dropped before the code check, so it also disappears when the
                // server reports an error.
                if (isRefreshing) {
                    isRefreshing = false;
                    mWaitReceivingAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }

                // Any code other than 1 shows only a toast; rows, page and pageCount keep their
                // old values.
                if (code == 1) {

                    try {
                        JSONObject object = new JSONObject(json);
                        String list = object.getJSONObject("data").getString("list");
                        // A reply of page 1 with pageamount 1 leaves page equal to pageCount, so
                        // later bottom scrolls only show the no-more-data toast.
                        page = object.getJSONObject("data").getInt("page");
                        pageCount = object.getJSONObject("data").getInt("pageamount");
                        List<Order> orderList = JsonUtils.fromJson(list, new TypeToken<List<Order>>() {
                        }.getType());

                        setData(orderList);

                    } catch (JSONException e) {
                        // Parse errors are only logged; setData is not reached, so the list keeps
                        // its previous rows.
                        e.printStackTrace();
                    }


                } else {
                    ToastUitl.showTextShort("服务器正忙，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                onFailedInBase(msg);

                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Undoes the load-more state on failure too, so the next bottom scroll can retry
                // the same page.
                if (isRefreshing) {
                    isRefreshing = false;
                    mWaitReceivingAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
            }
        });
    }

    /**
     * 返回数据的填充
     *
     * @param data 数据
     */
    public void setData(List<Order> data) {
        if (data != null) {
            if(data.size()==0){
                ToastUitl.showTextShort("您暂时没有订单");
            }
            // Relies on page having just been set from the reply: page 1 swaps the contents, and
            // later pages append.
            if (page == 1) {
                mList.clear();
            }

            mList.addAll(data);
            mWaitReceivingAdapter.notifyDataSetChanged();
        }
    }




    /**
     * 收货的接口
     */
    private void receviceShop(String order_id) {
        // No loading dialog is shown for this call; the reply only toasts and may reload.
        MyCenterBusiness.recevingOrderState(order_id, new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                if (code == 1) {
                    ToastUitl.showTextShort("收货成功");
                    // Skipped while another fetch runs, so the received order stays listed until
                    // the next reload.
                    if (!isRefreshing && !mSwipeRefreshLayout.isRefreshing()) {
                        page = 1;
                        initData(page);
                    }
                } else {
                    ToastUitl.showTextShort("操作失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
            }
        });
    }

    /**
     * 刷新更多数据
     */
    private void refreshMoreData() {
        // For example, with page 1 and pageCount 2 this asks for page 2; once page equals
        // pageCount, only the toast is shown.
        if (page < pageCount) {
            if (!isRefreshing) {
                mWaitReceivingAdapter.addBottomView();
                isRefreshing = true;
                initData(page + 1);
            }

        } else {
            ToastUitl.showTextShort("没有更多数据了");
        }

    }
}
