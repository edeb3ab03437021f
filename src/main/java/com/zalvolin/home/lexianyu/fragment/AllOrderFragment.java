/*
 * Shows the user's orders of every state in a paged list, with pull-to-refresh, loading of the
 * next page when the list is scrolled to its end, and per-row order actions. initData requests one
 * page through MyCenterBusiness.getMyOrder, and the reply sets page and pageCount; setData then
 * replaces mList when page is 1 or appends to it otherwise. isRefreshing is true only while a
 * next-page request is pending, and that request's reply removes the last entry of mList.
 * Cancelling an order stores its id, and the cancel dialog later calls setSelectType; successful
 * cancels, receipts and payments reload from page 1.
 */
package com.zalvolin.home.lexianyu.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.activity.order.ConfirmOrderActivity;
import com.zalvolin.home.lexianyu.activity.order.OrderDitailActivity;
import com.zalvolin.home.lexianyu.activity.order.PayActivity;
import com.zalvolin.home.lexianyu.adapter.AllOrderAdapter;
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
 * 所有订单
 */
public class AllOrderFragment extends BaseFragment implements CancelOrderFragment.SelectType {
    private RecyclerView mRecyclerView;
    /**
     * Handed to the adapter in initView, so every change here must be followed by an adapter
     * notify call.
     */
    private List<Order> mList = new LinkedList();
    private AllOrderAdapter mAllOrderAdapter;
    private LinearLayoutManager manager;
    /**
     * Set by refreshMoreData and cleared by the next reply or failure of initData; while true,
     * refreshes, reloads and further next-page loads are skipped.
     */
    private boolean isRefreshing;
    private LinearLayout mNoData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Assigned only in cancleOrder and never cleared, so a later dialog callback reuses the last
     * id.
     */
    private String delete_orderId;        //删除的orderid
    /**
     * Page number the server last reported; setData clears the list only when it is 1.
     */
    private int page = 1;
    /**
     * Total page count from the reply's "pageamount"; next-page loads stop once page reaches it.
     */
    private int pageCount = 1;

    /**
     * Ignores its arguments and always returns a new instance.
     */
    public static AllOrderFragment NewInstance(Object... object) {
        return new AllOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_allorder, container, false);
        initView(v);
        // A new view starts again from page 1, which replaces whatever the list still holds.
        initData(1);
        return v;
    }

    /**
     * TargetApi only silences lint for APIs up to M in this method; it does no version check at
     * run time.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initView(View v) {
        mSwipeRefreshLayout
                = (SwipeRefreshLayout) v.findViewById(R.id.fr_allorder_recycler_fresh);
        mRecyclerView
                = (RecyclerView) v.findViewById(R.id.fr_allorder_recycler_ry);
        manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mAllOrderAdapter = new AllOrderAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mAllOrderAdapter);
        //设置刷新颜色
        setSwipeRefreshLayoutColor(mSwipeRefreshLayout);
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a next-page load is pending, this refresh is skipped and the spinner stays on
                // until that load's reply or failure turns it off.
                if (!isRefreshing) {
                    // page changes only with the reply, so a failed refresh keeps the next page
                    // right.
                    initData(1);
                }
            }
        });
        //加载更多
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only once scrolling stops with the last item fully visible; with 10 items,
                // position 9 triggers it. With an empty list, both sides are -1 (NO_POSITION), so
                // on page 1 of 1 this just shows the no-more toast.
                if (!mSwipeRefreshLayout.isRefreshing()
                        && !isRefreshing
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && manager.findLastCompletelyVisibleItemPosition()
                        == mList.size() - 1) {
                    refreshMoreData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //设置Item持有的View的点击
        mAllOrderAdapter.setListener(new AllOrderAdapter.AllOrderClickListener() {
            @Override
            public void goPay(String order_id) {
                AllOrderFragment.this.goPay(order_id);
            }

            @Override
            public void goodsClick(String good_id) {
                Intent it = new Intent(getActivity(), GoodsDitailActivity.class);
                it.putExtra(GoodsDitailActivity.KEY, good_id);
                startActivity(it);
            }

            @Override
            public void cancleOrder(String orderid) {
                // Stored before the dialog opens because setSelectType reads it when a reason is
                // picked.
                delete_orderId = orderid;
                CancelOrderFragment canfr = CancelOrderFragment.newInstance();
                canfr.show(getFragmentManager(), "canfr");
                canfr.setmOnSlectTypeListener(AllOrderFragment.this);
            }

            @Override
            public void receviceOrder(String orderid) {
                receviceShop(orderid);
            }

            @Override
            public void bugAgain(String pay_sn) {
                Intent i = new Intent(getActivity(), ConfirmOrderActivity.class);
                // An empty pay_sn does nothing; the "3" type value is passed through unchanged.
                if (!TextUtils.isEmpty(pay_sn)) {
                    i.putExtra(ConfirmOrderActivity.PAY_SN, pay_sn);
                    i.putExtra(ConfirmOrderActivity.TYPE_KEY, "3");
                    startActivity(i);
                }
            }

            @Override
            public void orderInfo(String orderid) {
                Intent intent = new Intent(getActivity(), OrderDitailActivity.class);
                // The order id is sent under the "pay_sn" extra key.
                intent.putExtra("pay_sn", orderid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setSelectType(Advice advice) {
        // Called by the cancel dialog; nothing happens unless both the stored order id and the
        // chosen type are non-empty.
        String msg = advice.advice_type;
        if (!TextUtils.isEmpty(delete_orderId) && !TextUtils.isEmpty(msg)) {
            cancleOrderState(msg);
        }
    }

    private void receviceShop(String order_id) {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        MyCenterBusiness.recevingOrderState(order_id, new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
                // Only code 1 counts as success; the reload is skipped while any list request is
                // pending, so the list keeps that request's result.
                if (code == 1) {
                    ToastUitl.showTextShort("收货成功");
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
                dialog.dismiss();
            }
        });
    }

    private void cancleOrderState(String msg) {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        // msg is the cancel type from the dialog, sent together with the id stored in
        // cancleOrderState's caller.
        MyCenterBusiness.cancelOrderState(msg, delete_orderId, new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
                if (code == 1) {
                    if (!isRefreshing && !mSwipeRefreshLayout.isRefreshing()) {
                        page = 1;
                        initData(page);
                    }
                } else {
                    ToastUitl.showTextShort("取消失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
                dialog.dismiss();
            }
        });
    }

    private void initData(int pageIndex) {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        // Each call shows its own loading dialog, which both callbacks dismiss.
        dialog.show();

        MyCenterBusiness.getMyOrder(Order.Order_state_all, String.valueOf(pageIndex), new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();

                // Spinners are reset on every reply, even when code is not 1, so neither refresh
                // path stays blocked.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // This must run before setData: afterwards the last entry would be a newly loaded
                // order instead of the entry that belongs to the pending next-page load.
                if (isRefreshing) {
                    isRefreshing = false;
                    mAllOrderAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
                if (code == 1) {
                    try {
                        JSONObject object = new JSONObject(json);
                        String list = object.getJSONObject("data").getString("list");

                        // page comes from the reply, not from pageIndex; for example, requesting
                        // page 2 of 3 sets page to 2 and pageCount to 3.
                        page = object.getJSONObject("data").getInt("page");
                        pageCount = object.getJSONObject("data").getInt("pageamount");

                        List<Order> orderList = JsonUtils.fromJson(list,
                                new TypeToken<List<Order>>() {
                                }.getType());
                        setData(orderList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUitl.showTextShort("服务器正忙，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
                dialog.dismiss();
                 /* 关闭刷新*/
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // Mirrors the success clean-up so that a later scroll can retry the same next
                // page.
                if (isRefreshing) {
                    isRefreshing = false;
                    mAllOrderAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
            }
        });
    }

    public void setData(List<Order> data) {
        // A null list is ignored. An empty list shows the no-orders toast on any page, and on page
        // 1 it also empties the list.
        if (data != null) {
            if (data.size() == 0) {
                ToastUitl.showTextShort("您暂时没有订单");
            }
            if (page == 1) {
                mList.clear();
            }
            mList.addAll(data);
            mAllOrderAdapter.notifyDataSetChanged();
        }
    }

    private void goPay(String payno) {
        Intent i = new Intent(getActivity(), PayActivity.class);
        i.putExtra(PayActivity.INTENT_KEY_NO, payno);
        // Request code 1; onActivityResult checks only the result code.
        startActivityForResult(i, 1);
    }

    /**
     * 加载下一页数据
     */
    private void refreshMoreData() {
        // With page 2 of 3, this requests page 3; with page 3 of 3, it only shows the no-more
        // toast.
        if (page < pageCount) {
            if (!isRefreshing) {
                mAllOrderAdapter.addBottomView();
                isRefreshing = true;
                initData(page + 1);
            }
        } else {
            ToastUitl.showTextShort("没有更多数据了");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 is treated as paid, and the list reloads from page 1 without checking
        // whether another request is pending.
        if (resultCode == 1) {
            ToastUitl.showTextShort("支付成功");
            page = 1;
            initData(page);
        }
    }

}
