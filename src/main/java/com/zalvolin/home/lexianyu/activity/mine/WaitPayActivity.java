/*
 * Shows the pending-payment orders as a paged list with pull-to-refresh and scroll-to-bottom
 * loading, and sends row actions to payment, goods detail, order detail or cancellation. initData
 * fetches one page; its reply sets page and pageCount from the server and hands the parsed orders
 * to setData, which replaces the list on page 1 and appends otherwise. isRefreshing marks a
 * load-more in flight and is cleared, together with the trailing loading row, in both reply paths.
 * Cancelling first stores the order id and opens a reason dialog; only its setSelectType callback
 * sends the cancel request. A successful cancel or payment reloads from page 1.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.activity.order.OrderDitailActivity;
import com.zalvolin.home.lexianyu.activity.order.PayActivity;
import com.zalvolin.home.lexianyu.adapter.WaitPayAdapter;
import com.zalvolin.home.lexianyu.bean.Advice;
import com.zalvolin.home.lexianyu.bean.Order;
import com.zalvolin.home.lexianyu.business.MyCenterBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.CancelOrderFragment;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的待付款
 */

public class WaitPayActivity extends BaseActivity implements CancelOrderFragment.SelectType {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Rows shown by the adapter; they are cleared only when a reply reports page 1.
     */
    private List<Order> mList = new LinkedList<>();
    private WaitPayAdapter mWaitPayAdapter;
    private LinearLayoutManager manager;
    /**
     * True while a load-more request is out. It blocks further load-more and pull-to-refresh, and
     * tells the reply to drop the trailing loading row.
     */
    private boolean isRefreshing;
    /**
     * Last page number the server returned; refreshMoreData asks for page + 1.
     */
    private int page = 1;
    /**
     * Total page count from the last reply; load-more stops once page reaches it.
     */
    private int pageCount = 1;
    /**
     * Order picked for cancellation, kept between the row click and the dialog callback, which
     * carries only the reason.
     */
    private String delete_orderId;
    private LinearLayout mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_waitpay);
        initView();
        initData(page);
    }


    @Override
    @TargetApi(23)
    protected void initView() {
        initTitle(true, "待付款", false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ac_waitpay_recycler_fresh);
        setSwipeRefreshLayoutColor(mSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.ac_waitpay_recycler_ry);
        mNoData =(LinearLayout) findViewById(R.id.ac_common_nodata);

        manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mWaitPayAdapter = new WaitPayAdapter(this, mList);
        mRecyclerView.setAdapter(mWaitPayAdapter);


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

        //立即付款 去支付
        mWaitPayAdapter.setListener(new WaitPayAdapter.WaitPayItemClickListener() {
            @Override
            public void goPay(String order_id) {
                //order_id 支付
                WaitPayActivity.this.goPay(order_id);
            }

            @Override
            public void goodsClick(String googs_id) {
                //跳转商品详情
                Intent it = new Intent(WaitPayActivity.this, GoodsDitailActivity.class);
                it.putExtra(GoodsDitailActivity.KEY, googs_id);
                startActivity(it);
            }

            @Override
            public void cancleOrder(String orderid) {
                delete_orderId = orderid;
                showCancelOrderFragment();
            }

            @Override
            public void orderInfo(String orderid) {
                //跳转订单详情
                Intent intent = new Intent(WaitPayActivity.this, OrderDitailActivity.class);
                intent.putExtra("pay_sn", orderid);
                startActivity(intent);
            }

        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skipped while a pull-to-refresh or another load-more runs, so two page requests
                // never overlap from this path.
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    if (!isRefreshing) {
                        // Fires only when scrolling has stopped with the last row fully visible;
                        // with 10 rows that means position 9.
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
     * 网络请求-待付款
     *
     * @param pageIndex 页码
     */
    private void initData(int pageIndex) {
        final LoadingDialog dialog = new LoadingDialog(this);
        // Each request gets its own dialog, and both reply paths dismiss that instance.
        dialog.show();
        MyCenterBusiness.getMyOrder(Order.Order_state_wait_pay, String.valueOf(pageIndex), new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
                // Ends the pull spinner on every reply, whichever way the request started.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // For a load-more, the last row is the loading row from refreshMoreData; it is
                // removed here before the code check, so it goes even when the server returns an
                // error code.
                if (isRefreshing) {
                    isRefreshing = false;
                    mWaitPayAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
                // Only code 1 is success; any other code shows a busy-server toast and leaves the
                // list unchanged.
                if (code == 1) {
                    try {
                        JSONObject object = new JSONObject(json);
                        String list = object.getJSONObject("data").getString("list");
                        // page and pageCount come from the reply, not from the requested index.
                        // For example, a reply with page 2 and pageamount 3 allows exactly one
                        // more load-more.
                        page = object.getJSONObject("data").getInt("page");
                        pageCount = object.getJSONObject("data").getInt("pageamount");
                        List<Order> orderList = JsonUtils.fromJson(list, new TypeToken<List<Order>>() {
                        }.getType());

                        setData(orderList);

                    } catch (JSONException e) {
                        // A malformed reply is only logged, so rows and page stay as they were,
                        // apart from the loading row already dropped above.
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
                // Same cleanup as on success, so a failed load-more does not leave the flag set or
                // the loading row showing.
                if (isRefreshing) {
                    isRefreshing = false;
                    mWaitPayAdapter.notifyItemRemoved(mList.size() - 1);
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
            // An empty page still reaches the clear below, so an empty first page both shows the
            // toast and empties the list.
            if(data.size()==0){
                ToastUitl.showTextShort("您暂时没有订单");
            }
            // page was just set from the reply, so page 1 (a refresh or a reload) replaces the
            // rows and later pages append to them.
            if (page == 1) {
                mList.clear();

            }

            mList.addAll(data);
            mWaitPayAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 支付逻辑
     */
    private void goPay(String payno) {
        Intent i = new Intent(this, PayActivity.class);
        i.putExtra(PayActivity.INTENT_KEY_NO, payno);
        // The result comes back in onActivityResult, which reloads page 1 when the result code is
        // 1.
        startActivityForResult(i, 1);
    }

    /**
     * 刷新更多数据
     */
    private void refreshMoreData() {
        // With page 2 and pageCount 3 this requests page 3; after that reply page is 3, and the
        // next bottom scroll only shows the no-more-data toast.
        if (page < pageCount) {
            if (!isRefreshing) {
                // The loading row and flag are set before the request, so the reply's cleanup
                // always finds them.
                mWaitPayAdapter.addBottomView();
                isRefreshing = true;
                initData(page + 1);
            }

        } else {
            ToastUitl.showTextShort("没有更多数据了");
        }

    }

    //显示删除订单
    private void showCancelOrderFragment() {
        CancelOrderFragment canfr = CancelOrderFragment.newInstance();
        canfr.show(getSupportFragmentManager(), "canfr");
        // The chosen reason comes back through setSelectType on this activity.
        canfr.setmOnSlectTypeListener(this);
    }


    //订单状态操作(取消订单)
    private void cancleOrderState(String msg) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        // msg is the reason type from the dialog; delete_orderId is the order clicked most
        // recently.
        MyCenterBusiness.cancelOrderState(msg, delete_orderId, new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
                if (code == 1) {
                    // If another fetch is already running, the reload is skipped, and the
                    // cancelled order stays on screen until that fetch or the next refresh.
                    if (!isRefreshing && !mSwipeRefreshLayout.isRefreshing()) {
                        page = 1;
                        initData(page);
                    }
                } else {
                    ToastUitl.showTextShort("删除失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                onFailedInBase(msg);
            }
        });
    }


    //订单取消的回调方法
    @Override
    public void setSelectType(Advice selectType) {
        String msg = selectType.advice_type;
        // A request is sent only when both an order id and a reason are present.
        if (!TextUtils.isEmpty(delete_orderId) && !TextUtils.isEmpty(msg)) {
            cancleOrderState(msg);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 counts as paid; any other result leaves the list as it is.
        if(resultCode==1){
            //刷新页面数据
            ToastUitl.showTextShort("支付成功");
            page = 1;
            initData(page);
        }
    }
}
