/*
 * Shows the user's orders that await shipment as a paged list, with pull-to-refresh, load-more on
 * scroll and order cancellation. Every load goes through initData, which asks MyCenterBusiness for
 * one page. On success it takes page and pageCount from the response before setData replaces or
 * extends mList, the list the adapter was built with. The isRefreshing flag marks a load-more in
 * flight: it blocks new loads, and each reply to it removes the last entry of the list, the footer
 * row. Cancelling stores the order id and opens CancelOrderFragment, then waits for setSelectType
 * before calling the server.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.activity.order.OrderDitailActivity;
import com.zalvolin.home.lexianyu.adapter.WaitSendAdapter;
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
 * Implements CancelOrderFragment.SelectType so the cancel dialog can hand the chosen reason back
 * through setSelectType.
 */
public class WaitSendActivity extends BaseActivity implements CancelOrderFragment.SelectType{
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;
    /**
     * Passed to WaitSendAdapter at construction; setData and the load callbacks change this same
     * object in place and then notify the adapter.
     */
    private List<Order> mList = new LinkedList<>();
    private WaitSendAdapter mWaitSendAdapter;
    /**
     * True only while a load-more request is pending. refreshMoreData sets it, and either initData
     * callback clears it and then removes the footer row.
     */
    private boolean isRefreshing;

    private LinearLayoutManager manager;

    /**
     * Holds the last page the server reported, not the next one to request; refreshMoreData asks
     * for page + 1, and each response overwrites page and pageCount. Example: page 2 of pageCount
     * 3 loads page 3, after which page < pageCount fails and the no-more toast shows.
     */
    private int page = 1;
    private int pageCount = 1;//总页数
    /**
     * Set when an item's cancel button is tapped and read once the dialog returns a reason; it is
     * never cleared afterwards.
     */
    private String delete_orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_waitsend);

        initView();
        initData(page);


    }

    @Override
    protected void initView() {
        initTitle(true,"待发货",false);
        mSwipeRefreshLayout = findViewById(R.id.ac_waitsend_recycler_fresh);
        mRecyclerView = findViewById(R.id.ac_waitsend_recycler_ry);
        manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mWaitSendAdapter = new WaitSendAdapter(this,mList);
        mRecyclerView.setAdapter(mWaitSendAdapter);
        setSwipeRefreshLayoutColor(mSwipeRefreshLayout);


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skipped while a load-more is pending, so a refresh and a next-page load never
                // both update page and mList.
                if (!isRefreshing){
                    page = 1;
                    initData(page);
                }
            }
        });

        mWaitSendAdapter.setListener(new WaitSendAdapter.WaitSendItemClickListener() {
            @Override
            public void cancleOrder(String order_id) {
                //按钮点击删除订单
                delete_orderId = order_id;

                showCancelOrderFragment();
            }

            @Override
            public void orderInfo(String order_id) {
                //查看订单详情
                Intent intent = new Intent(WaitSendActivity.this, OrderDitailActivity.class);
                // OrderDitailActivity reads this extra as pay_sn, so the id given here is sent to
                // the server under that name.
                intent.putExtra("pay_sn",order_id);
                startActivity(intent);
            }

            @Override
            public void goodsClick(String googs_id) {
                Intent it = new Intent(WaitSendActivity.this,GoodsDitailActivity.class);
                it.putExtra(GoodsDitailActivity.KEY,googs_id);
                startActivity(it);
            }
        });


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads more when scrolling stops with the last row fully visible and no load
                // running. On an empty list both sides are -1 (RecyclerView.NO_POSITION, and size
                // 0 minus 1), so the condition holds there as well.
                if (!mSwipeRefreshLayout.isRefreshing() && !isRefreshing
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && manager.findLastCompletelyVisibleItemPosition() == mList.size()-1){

                    //加载更多
                   refreshMoreData();

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private void initData(int pageIndex) {
        // Each call makes its own dialog, and that request's callback closes it.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        // The first argument is the order state, here awaiting shipment. pageIndex is the page to
        // fetch, not the current page.
        MyCenterBusiness.getMyOrder(Order.Order_state_wait_send, String.valueOf(pageIndex), new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();

                // Ends the pull-to-refresh spinner whatever the reply holds.
                if (mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Ends a pending load-more: the last entry of mList is taken to be the footer row
                // added in refreshMoreData, so it is dropped before new orders are appended.
                if (isRefreshing){
                    isRefreshing = false;
                    mWaitSendAdapter.notifyItemRemoved(mList.size()-1);
                    mList.remove(mList.size()-1);
                }

                if (code == 1){
                    try {
                        JSONObject object = new JSONObject(json);
                        String list = object.getJSONObject("data").getString("list");
                        // The server's page number, not pageIndex, becomes the current page, and
                        // setData clears the list only when it is 1.
                        page=object.getJSONObject("data").getInt("page");
                        pageCount=object.getJSONObject("data").getInt("pageamount");

                            List<Order> orderList = JsonUtils.fromJson(list,new TypeToken<List<Order>>() {
                        }.getType());
                        setData(orderList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else {
                    // Any code other than 1 gets a generic busy message and leaves the list as it
                    // was.
                    ToastUitl.showTextShort("服务器正忙，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                onFailedInBase(msg);

                // Failures run the same spinner and footer cleanup as success, so later loads are
                // not blocked by a stale flag.
                if (mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                if (isRefreshing){
                    isRefreshing = false;
                    mWaitSendAdapter.notifyItemRemoved(mList.size()-1);
                    mList.remove(mList.size()-1);
                }


            }
        });

    }

    /**
     * Replaces mList when the current page is 1 and appends otherwise. A null list changes
     * nothing. An empty one toasts that there are no orders but still clears on page 1, so a
     * refresh that returns nothing empties the screen.
     */
    public void setData(List<Order> data){
        if (data!=null){
            if (data.size() == 0){
                ToastUitl.showTextShort("您暂时没有订单");
            }
            if (page == 1){
                mList.clear();
            }
            mList.addAll(data);
            mWaitSendAdapter.notifyDataSetChanged();
        }
    }

    private void refreshMoreData() {
        if (page < pageCount){
            if (!isRefreshing){
                // Exactly one footer is added per request, matching the single trailing entry each
                // initData callback removes.
                mWaitSendAdapter.addBottomView();
                isRefreshing = true;
                initData(page + 1);
            }
        }else {
            ToastUitl.showTextShort("没有更多数据了");
        }

    }

    private void showCancelOrderFragment() {
        CancelOrderFragment canfr = CancelOrderFragment.newInstance();
        canfr.show(getSupportFragmentManager(),"canfr");
    }


    @Override
    public void setSelectType(Advice selectType) {
        String msg = selectType.advice_type;
        // Both the stored order id and the reason type must be non-empty, or no request is sent.
        if (!TextUtils.isEmpty(delete_orderId) && !TextUtils.isEmpty(msg)){
            //提交请求  处理数据
            cancleOrderState(msg);
        }
    }

    private void cancleOrderState(String msg) {
        MyCenterBusiness.cancelOrderState(msg, delete_orderId, new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                if (code == 1){
                    ToastUitl.showTextShort("删除成功");
                    // After a successful cancel the list reloads from page 1, but only when no
                    // refresh or load-more is running. Otherwise the cancelled order stays listed
                    // until the next load.
                    if (!isRefreshing && !mSwipeRefreshLayout.isRefreshing()) {
                        page = 1;
                        initData(page);
                    }
                }else {
                    ToastUitl.showTextShort("删除失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
            }
        });
    }
}
