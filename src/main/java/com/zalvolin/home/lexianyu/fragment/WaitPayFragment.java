/*
 * Shows the user's orders that still await payment in a pull-to-refresh list that loads further
 * pages as the user scrolls to its end, and lets them pay, cancel, or open an order or its goods.
 * Every load goes through initData, which asks MyCenterBusiness for one page and hands the parsed
 * orders to setData. page and pageCount are taken from each reply, so the next page asked for is
 * always page + 1. The isRefreshing flag marks a load-more in flight and blocks a second load-more
 * or a pull refresh until a reply or failure clears it. Cancelling runs in two steps: the row's
 * order id is kept in delete_orderId, then the reason dialog calls setSelectType, which sends the
 * cancel and reloads page 1.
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
 * Implements CancelOrderFragment.SelectType so the cancel dialog can hand the chosen reason back
 * through setSelectType.
 */
public class WaitPayFragment extends BaseFragment implements CancelOrderFragment.SelectType {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is handed to WaitPayAdapter, and both reply handlers remove its last
     * entry to drop the load-more footer.
     */
    private List<Order> mList = new LinkedList<>();
    private WaitPayAdapter mWaitPayAdapter;
    /**
     * Page number as reported by the last reply, not as requested; setData clears the list only
     * when it is 1.
     */
    private int page = 1;
    /**
     * Total pages from the reply's pageamount; with page 3 and pageCount 3, refreshMoreData shows
     * its no-more toast instead of loading.
     */
    private int pageCount = 1;
    /**
     * True only from refreshMoreData adding the footer until the reply or failure that removes it.
     */
    private boolean isRefreshing;
    private LinearLayoutManager manager;
    /**
     * Set by a row's cancel tap and read later by setSelectType; it is kept after the cancel
     * request.
     */
    private String delete_orderId;
    private LinearLayout mNoData;

    public static WaitPayFragment NewInstance(Object... object) {
        return new WaitPayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_waitpay, container, false);
        initView(v);
        // A new view starts again from page 1, which replaces whatever the list still holds.
        initData(1);
        return v;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void initView(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.fr_waitpay_recycler_fresh);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.fr_waitpay_recycler_ry);
        // Starts the spinner so the first load shows as a refresh; initData's callbacks turn it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);
        manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mWaitPayAdapter = new WaitPayAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mWaitPayAdapter);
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

        mWaitPayAdapter.setListener(new WaitPayAdapter.WaitPayItemClickListener() {
            @Override
            public void goPay(String order_id) {
                WaitPayFragment.this.goPay(order_id);
            }

            @Override
            public void goodsClick(String googs_id) {
                Intent it = new Intent(getActivity(), GoodsDitailActivity.class);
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
                // The row's order id travels under the pay_sn key.
                Intent intent = new Intent(getActivity(), OrderDitailActivity.class);
                intent.putExtra("pay_sn", orderid);
                startActivity(intent);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when the list has stopped with its last row fully shown and no
                // pull refresh or load-more is running. With no rows both sides are -1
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
        // Each request gets its own loading dialog, which both callbacks dismiss.
        LoadingDialog dialog=new LoadingDialog(getActivity());
        dialog.show();
        // The order state argument is the same for every page this fragment asks for.
        MyCenterBusiness.getMyOrder(Order.Order_state_wait_pay, String.valueOf(pageNum), new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
                // The spinner is stopped and any footer removed before the reply code is checked,
                // so an error code still ends the loading state.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (isRefreshing) {
                    // drop the load-more footer item
                    isRefreshing = false;
                    mWaitPayAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
                // Only code 1 is parsed; other codes leave the orders as they were.
                if (code == 1) {
                    String list = null;
                    try {
                        JSONObject object = new JSONObject(json);
                        list = object.getJSONObject("data").getString("list");
                        // page and pageCount are stored before the orders are parsed, so setData
                        // sees the page this reply holds.
                        page = object.getJSONObject("data").getInt("page");
                        pageCount = object.getJSONObject("data").getInt("pageamount");
                        List<Order> orderList = JsonUtils.fromJson(list, new TypeToken<List<Order>>() {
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
                dialog.dismiss();
                onFailedInBase(msg);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (isRefreshing) {
                    isRefreshing = false;
                    mWaitPayAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
            }
        });
    }

    /**
     * Appends one page of orders, or replaces them all when the reply said page 1, then redraws
     * the whole adapter. A null list changes nothing; an empty one shows a toast and, on page 1,
     * still clears the list, so a reload after the last order is cancelled or paid empties it.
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
            mWaitPayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Request code 1 opens the payment screen; onActivityResult reloads when that screen returns
     * result code 1.
     */
    private void goPay(String payno) {
        Intent i=new Intent(getActivity(),PayActivity.class);
        i.putExtra(PayActivity.INTENT_KEY_NO,payno);
        startActivityForResult(i, 1);
    }

    /**
     * Asks for the next page only while the reply said more exist, e.g. page 1 of 3 requests page
     * 2. The footer and flag are set before the request so both reply handlers know to remove the
     * footer.
     */
    private void refreshMoreData() {
        if (page < pageCount) {
            if (!isRefreshing) {
                mWaitPayAdapter.addBottomView();
                isRefreshing = true;
                initData(page + 1);
            }
        } else {
            ToastUitl.showTextShort("没有更多数据了");
        }
    }

    /**
     * The reason chosen here arrives later in setSelectType, which pairs it with delete_orderId
     * from the row click.
     */
    private void showCancelOrderFragment() {
        CancelOrderFragment canfr = CancelOrderFragment.newInstance();
        canfr.show(getFragmentManager(), "canfr");
        canfr.setmOnSlectTypeListener(this);
    }


    @Override
    public void setSelectType(Advice selectType) {
        String msg = selectType.advice_type;
        // Cancels only when both an order id and a reason text are present; otherwise the choice
        // is ignored.
        if (!TextUtils.isEmpty(delete_orderId) && !TextUtils.isEmpty(msg)) {
            cancleOrderState(msg);
        }
    }

    private void cancleOrderState(String msg) {
        LoadingDialog dialog=new LoadingDialog(getActivity());
        dialog.show();
        MyCenterBusiness.cancelOrderState(msg, delete_orderId, new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
                if (code == 1) {
                    // Reloads page 1 after a successful cancel unless a load is already running,
                    // in which case the cancelled order stays listed until the next refresh.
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
                dialog.dismiss();
                onFailedInBase(msg);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not requestCode; code 1 shows a toast and reloads page
        // 1 without waiting for any running load.
        if (resultCode == 1) {
            ToastUitl.showTextShort("支付成功");
            page = 1;
            initData(page);
        }
    }
}
