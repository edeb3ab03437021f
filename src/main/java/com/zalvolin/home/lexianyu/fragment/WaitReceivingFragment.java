/*
 * Shows the user's orders awaiting receipt in a paged pull-to-refresh list, and lets them confirm
 * receipt or open an order or its goods. initData requests one page of that order state and passes
 * the parsed orders to setData, while page and pageCount from each reply decide whether scrolling
 * to the end asks for page + 1. isRefreshing marks a load-more in flight and blocks another
 * load-more or a pull refresh until a reply or failure clears it. Confirming receipt reloads page
 * 1 on success when no load is running.
 */
package com.zalvolin.home.lexianyu.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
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

public class WaitReceivingFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is handed to WaitReceivingAdapter; the reply handlers remove its last
     * entry to drop the load-more footer.
     */
    private List<Order> mList = new LinkedList<>();
    private WaitReceivingAdapter mWaitReceivingAdapter;
    /**
     * Page number from the last reply, not the one requested; setData replaces the list only when
     * it is 1.
     */
    private int page = 1;
    /**
     * Total pages from the reply's pageamount; once page equals it, scrolling to the end only
     * shows a toast.
     */
    private int pageCount = 1;
    /**
     * True only between refreshMoreData adding the footer and the reply or failure that removes
     * it.
     */
    private boolean isRefreshing;
    private LinearLayoutManager manager;

    public static WaitReceivingFragment NewInstance() {
        return new WaitReceivingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_waitreceiving, container, false);
        initView(v);
        // A new view starts again from page 1, which replaces whatever the list still holds.
        initData(1);
        return v;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void initView(View v) {
        // The spinner is not started here, so the first load shows only the loading dialog.
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.fr_waitreceiving_recycler_fresh);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.fr_waitreceiving_recycler_ry);
        manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mWaitReceivingAdapter = new WaitReceivingAdapter(getActivity(), mList);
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
        mWaitReceivingAdapter.setListener(new WaitReceivingAdapter.WaitReceivingItemClickListener() {
            @Override
            public void recevice(String order_id) {
                receviceShop(order_id);
            }

            @Override
            public void goodsClick(String googs_id) {
                Intent it = new Intent(getActivity(), GoodsDitailActivity.class);
                it.putExtra(GoodsDitailActivity.KEY, googs_id);
                startActivity(it);
            }

            @Override
            public void orderInfo(String order_id) {
                Intent intent = new Intent(getActivity(), OrderDitailActivity.class);
                // The row's order id travels under the pay_sn key.
                intent.putExtra("pay_sn", order_id);
                startActivity(intent);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped with the last row fully visible and
                // nothing else is loading. With no rows both sides are -1
                // (RecyclerView.NO_POSITION), so an idle empty list also reaches refreshMoreData.
                if (!mSwipeRefreshLayout.isRefreshing() && !isRefreshing && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (manager.findLastCompletelyVisibleItemPosition() == mList.size() - 1)) {
                    refreshMoreData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initData(int pageNum) {
        // Each request has its own loading dialog, closed by whichever callback runs.
        LoadingDialog dialog=new LoadingDialog(getActivity());
        dialog.show();
        // The order state argument is the same for every page this fragment asks for.
        MyCenterBusiness.getMyOrder(Order.Order_state_wait_receve, String.valueOf(pageNum), new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
                // Spinner and footer are cleared before the code check, so an error reply also
                // ends the loading state.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (isRefreshing) {
                    // drop the load-more footer item
                    isRefreshing = false;
                    mWaitReceivingAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
                // Orders are parsed only for code 1; any other code keeps the current list.
                if (code == 1) {
                    String list = null;
                    try {
                        JSONObject object = new JSONObject(json);
                        list = object.getJSONObject("data").getString("list");
                        // page and pageCount are updated before the list is parsed, so setData
                        // decides between append and replace by this reply's page.
                        page = object.getJSONObject("data").getInt("page");
                        pageCount = object.getJSONObject("data").getInt("pageamount");
                        List<Order> orderList = JsonUtils.fromJson(list, new TypeToken<List<Order>>() {
                        }.getType());
                        setData(orderList);
                    } catch (JSONException e) {
                        // A malformed reply is only logged and leaves mList as it was.
                        e.printStackTrace();
                    }
                } else {
                    ToastUitl.showTextShort("服务器正忙，请稍后再试");

                }
            }

            @Override
            public void onFailed(String msg) {
                // Reports the failure through the base class, then clears the dialog, spinner and
                // any footer as a reply does.
                onFailedInBase(msg);
                dialog.dismiss();
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (isRefreshing) {
                    isRefreshing = false;
                    mWaitReceivingAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
            }
        });

    }

    /**
     * Appends one page of orders, or replaces them all when the reply said page 1, then redraws
     * the adapter. A null list changes nothing; an empty page still shows a toast and, on page 1,
     * empties the list.
     */
    public void setData(List<Order> data) {
        if (data != null) {
            if (data.size() == 0) {
                ToastUitl.showTextShort("您暂时没有订单");
            }
            if (page == 1) {
                mList.clear();
            }
            mList.addAll(data);
            mWaitReceivingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the receipt confirmation for one order. On code 1 it toasts and reloads page 1 unless
     * a load-more or pull refresh is running; on other codes or a failure it only reports.
     */
    private void receviceShop(String order_id) {
        LoadingDialog dialog=new LoadingDialog(getActivity());
        dialog.show();
        MyCenterBusiness.recevingOrderState(order_id, new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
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
                dialog.dismiss();
                onFailedInBase(msg);
            }
        });
    }

    /**
     * Requests page + 1 only while the reply said more pages exist, e.g. page 2 of 4 asks for page
     * 3. The footer and flag are set first so the reply handlers know to remove the footer.
     */
    private void refreshMoreData() {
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
