/*
 * Shows the orders in the wait-send state as a paged list, with pull-to-refresh and load-more on
 * scroll. Both kinds of load go through initData, which shows a loading dialog and asks
 * MyCenterBusiness.getMyOrder for one page. When the reply comes, initData clears the refresh
 * spinner, drops the bottom loading row if a load-more was running, and passes the parsed orders
 * to setData. The fields page and pageCount change only when a reply arrives. They decide whether
 * setData replaces or appends, and whether refreshMoreData may ask for another page. The
 * isRefreshing flag keeps load-more requests from overlapping.
 */
package com.zalvolin.home.lexianyu.fragment;

import android.content.Intent;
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
import com.zalvolin.home.lexianyu.adapter.WaitSendAdapter;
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

public class WaitSendFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager manager;
    /**
     * The adapter is built with this same list, so each change here must be followed by a notify
     * call before the screen redraws.
     */
    private List<Order> mList = new LinkedList<>();
    private WaitSendAdapter mWaitSendAdapter;
    /**
     * True from the moment refreshMoreData adds the bottom loading row until the reply or failure
     * removes it. While it is true, neither pull-to-refresh nor scrolling starts another load.
     */
    private boolean isRefreshing;
    /**
     * Page number from the last successful reply, starting at 1; setData clears the list when it
     * is 1.
     */
    private int page = 1;
    /**
     * Total page count from the last reply; for example, page 2 with pageCount 3 still allows one
     * request, for page 3.
     */
    private int pageCount = 1;
    private String delete_orderId;

    public static WaitSendFragment NewInstance() {
        return new WaitSendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fr_waitsend, container, false);
        initView(inflate);
        // A new view starts again from page 1, which replaces whatever mList still holds.
        initData(1);
        return inflate;
    }

    @Override
    protected void initView(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.fr_waitsend_recycler_fresh);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.fr_waitsend_recycler_ry);
        manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mWaitSendAdapter = new WaitSendAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mWaitSendAdapter);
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
        mWaitSendAdapter.setListener(new WaitSendAdapter.WaitSendItemClickListener() {
            @Override
            public void cancleOrder(String order_id) {
                delete_orderId = order_id;

            }

            @Override
            public void goodsClick(String googs_id) {
                Intent it = new Intent(getActivity(), GoodsDitailActivity.class);
                it.putExtra(GoodsDitailActivity.KEY, googs_id);
                startActivity(it);
            }

            @Override
            public void orderInfo(String orderid) {
                Intent intent = new Intent(getActivity(), OrderDitailActivity.class);
                intent.putExtra("pay_sn", orderid);
                startActivity(intent);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, no refresh or load-more is running,
                // and the last item is fully visible. With 10 orders, that means position 9 is
                // fully visible.
                if (!mSwipeRefreshLayout.isRefreshing() && !isRefreshing &&
                        newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastCompletelyVisibleItemPosition() == mList.size() - 1) {
                   refreshMoreData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Requests one page of wait-send orders; pageNum 1 reloads from the top and a higher number
     * appends. Each call creates its own LoadingDialog and dismisses it on either outcome.
     */
    private void initData(int pageNum) {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        MyCenterBusiness.getMyOrder(Order.Order_state_wait_send, String.valueOf(pageNum), new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                loadingDialog.dismiss();
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // A running load-more appended a loading row as the last entry of mList. It is
                // removed before the new orders are added, so they follow the real last order.
                if (isRefreshing) {
                    isRefreshing = false;
                    mWaitSendAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
                // Code 1 is the success value; any other code shows a busy toast and leaves the
                // list as it was.
                if (code == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String data = jsonObject.getJSONObject("data").getString("list");
                        // Taken from the reply rather than from pageNum, and set before setData so
                        // that it knows whether to replace or append.
                        page = jsonObject.getJSONObject("data").getInt("page");
                        pageCount = jsonObject.getJSONObject("data").getInt("pageamount");
                        List<Order> mOrders = JsonUtils.fromJson(data, new TypeToken<List<Order>>() {
                        }.getType());
                        setData(mOrders);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUitl.showTextShort("服务器正忙，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                loadingDialog.dismiss();
                // Runs the same cleanup as the success path, so the spinner and loading row do not
                // stay on screen.
                onFailedInBase(msg);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (isRefreshing) {
                    isRefreshing = false;
                    mWaitSendAdapter.notifyItemRemoved(mList.size() - 1);
                    mList.remove(mList.size() - 1);
                }
            }
        });
    }

    /**
     * Replaces the list when the reply was page 1 and appends otherwise. A null list changes
     * nothing; an empty one shows a no-orders toast but still clears the list on page 1.
     */
    public void setData(List<Order> mOrders) {
        if (mOrders != null) {
            if (mOrders.size() == 0) {
                ToastUitl.showTextShort("您暂时没有订单");
            }
            if (page == 1) {
                mList.clear();
            }
            mList.addAll(mOrders);
            mWaitSendAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Asks for the next page only while pages remain; with page 3 and pageCount 3 it only shows
     * the no-more-data toast.
     */
    private void refreshMoreData() {
        if (page < pageCount) {
            if (!isRefreshing) {
                // The loading row and flag are set before the request, so a second scroll event
                // cannot start a duplicate load.
                mWaitSendAdapter.addBottomView();
                isRefreshing = true;
                initData(page + 1);
            }
        } else {
            ToastUitl.showTextShort("没有更多数据了");
        }
    }
}
