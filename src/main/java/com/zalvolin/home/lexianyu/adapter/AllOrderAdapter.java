/*
 * Renders a list of Order objects in a RecyclerView, choosing one of five row layouts from each
 * order's order_state string, plus a footer row. getItemViewType turns the state into a view type,
 * onCreateViewHolder inflates the matching layout, and GoodsHoder looks up only that layout's
 * views. onBindViewHolder fills the order number and amount, nests a horizontal OrderGoodsAdapter
 * for the goods and wires the row's buttons to AllOrderClickListener. The list is kept by
 * reference, so the extra entry added by addBottomView also appears in the caller's list.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.Goods;
import com.zalvolin.home.lexianyu.bean.Order;

import java.util.List;

/**
 * 订单的Adapter
 */
public class AllOrderAdapter extends RecycelViewBaseAdapter {

    /**
     * Shared with the caller, not copied; getItemCount and every bind read it directly, so changes
     * show only after a notify call.
     */
    private List<Order> list;
    private Context context;
    /**
     * May stay null; every click handler checks it and then ignores the tap.
     */
    public AllOrderClickListener listener;

    /**
     * Can be set after rows are bound, because click handlers read this field when tapped rather
     * than at bind time.
     */
    public void setListener(AllOrderClickListener listener) {
        this.listener = listener;
    }

    public AllOrderAdapter(Context context, List<Order> list) {
        this.context = context;
        this.list = list;

    }

    /*
    * 待支付 10
    * 待发货 20
    * 待收货 30
    * 已取消 0
    * 已完成 40
    * 底部Item 10000
    * */
    @Override
    public int getItemViewType(int position) {
        // The view type is the numeric order_state: 0 cancelled, 10 awaiting payment, 20 awaiting
        // shipment, 30 awaiting receipt, 40 done, and 10000 the footer row added by addBottomView.
        // States are compared as exact strings, so "010" or " 10" does not match. Any other state
        // returns 20000, which gets an empty row.
        int item_type = 0;
        // order_state must be non-null, since equals is called on it; the footer Order gets its
        // state from addBottomView.
        Order order = list.get(position);
        if (order.order_state.equals("0")) {
            item_type = 0;
            return item_type;
        } else if (order.order_state.equals(String.valueOf(TYPE_BOTTOM))) {
            item_type = TYPE_BOTTOM;
            return item_type;
        } else if (order.order_state.equals("10")) {
            item_type = 10;
            return item_type;
        } else if (order.order_state.equals("20")) {
            item_type = 20;
            return item_type;
        } else if (order.order_state.equals("30")) {
            item_type = 30;
            return item_type;
        } else if (order.order_state.equals("40")) {
            item_type = 40;
            return item_type;
        } else {
            return 20000;
        }


    }


    @Override
    public GoodsHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        GoodsHoder hoderSingle = null;

        // The int given to GoodsHoder selects which view ids it looks up, so it must match the
        // layout inflated in the same branch.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_cancel, parent, false);
            hoderSingle = new GoodsHoder(view, 0);

        } else if (viewType == 10) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wait_pay, parent, false);
            hoderSingle = new GoodsHoder(view, 10);
        } else if (viewType == 20) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wait_send, parent, false);
            hoderSingle = new GoodsHoder(view, 20);
        } else if (viewType == 30) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wait_receiving, parent, false);
            hoderSingle = new GoodsHoder(view, 30);

        } else if (viewType == 40) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_done, parent, false);
            hoderSingle = new GoodsHoder(view, 40);

        } else if (viewType == TYPE_BOTTOM) {
            // Passing 0 makes GoodsHoder look up the cancelled-row ids inside the base class's
            // footer view. onBindViewHolder has no branch for TYPE_BOTTOM, so those fields are
            // never used.
            hoderSingle = new GoodsHoder(getBottomTypeView(context, parent), 0);
        } else {
            // An unrecognised state gets a bare empty View. Holder type 20000 matches no branch in
            // GoodsHoder or onBindViewHolder, so the row shows nothing.
            hoderSingle = new GoodsHoder(new View(context), 20000);
        }

        return hoderSingle;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Read for every position, the footer included, before the type is checked.
        List<Goods> mlist = list.get(position).order_goods;


        /*
        * 待支付Item
        * */
        if (getItemViewType(position) == 10) {
            // Each bind builds a new nested adapter and layout manager, so a recycled holder never
            // keeps the previous order's goods. The order's add_time goes to the nested adapter
            // along with its goods.
            OrderGoodsAdapter orderGoodsAdapter = new OrderGoodsAdapter(context, mlist, list.get(position).add_time);
            ((GoodsHoder) holder).mGoPay_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads the list when tapped, at the position captured at bind time, so
                        // the order_id sent is whatever sits at that index then.
                        listener.goPay(list.get(position).order_id);
                    }

                }
            });

            ((GoodsHoder) holder).mCancle_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.cancleOrder(list.get(position).order_id);
                    }
                }
            });

            ((GoodsHoder) holder).mOrder_no_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.orderInfo(list.get(position).order_id);
                    }
                }
            });

            ((GoodsHoder) holder).mOrder_no_tv.setText("" + list.get(position).order_id);

            ((GoodsHoder) holder).mOrder_price_tv.setText("¥" + list.get(position).order_amount);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // Horizontal, so an order's goods scroll sideways inside its row.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置横向
            ((GoodsHoder) holder).mRecyclerViw.setLayoutManager(linearLayoutManager);
            ((GoodsHoder) holder).mRecyclerViw.setAdapter(orderGoodsAdapter);


            // Goods taps are forwarded with the goods_id, not the order_id, in all five order row
            // types.
            orderGoodsAdapter.setOrderGoodItemClickListener(new OrderGoodsAdapter.OrderGoodItemClickListener() {
                @Override
                public void onClick(String goods_id) {
                    if (listener != null) {
                        listener.goodsClick(goods_id);
                    }
                }
            });


            /*
            * 已取消Item
            * */
        } else if (getItemViewType(position) == 0) {
            // The cancelled row has a buy-again button instead of pay and cancel, and it reports
            // bugAgain with the order_id.
            OrderGoodsAdapter orderGoodsAdapter = new OrderGoodsAdapter(context, mlist, list.get(position).add_time);
            ((GoodsHoder) holder).mOrder_no_tv.setText("" + list.get(position).order_id);
            ((GoodsHoder) holder).mOrder_price_tv.setText("¥" + list.get(position).order_amount);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置横向
            ((GoodsHoder) holder).mRecyclerViw.setLayoutManager(linearLayoutManager);
            ((GoodsHoder) holder).mRecyclerViw.setAdapter(orderGoodsAdapter);

            orderGoodsAdapter.setOrderGoodItemClickListener(new OrderGoodsAdapter.OrderGoodItemClickListener() {
                @Override
                public void onClick(String goods_id) {
                    if (listener != null) {
                        listener.goodsClick(goods_id);
                    }
                }
            });

            ((GoodsHoder) holder).mBuyAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.bugAgain(list.get(position).order_id);
                    }
                }
            });

            ((GoodsHoder) holder).mOrder_no_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.orderInfo(list.get(position).order_id);
                    }
                }
            });


            /*
            * 待发货Item
            * */
        } else if (getItemViewType(position) == 20) {

            // This layout's cancel button is made INVISIBLE and gets no click listener, so it
            // keeps its space in the row but cannot be seen or tapped.
            OrderGoodsAdapter orderGoodsAdapter = new OrderGoodsAdapter(context, mlist, list.get(position).add_time);
            ((GoodsHoder) holder).mCancle_bt.setVisibility(View.INVISIBLE);
            ((GoodsHoder) holder).mOrder_no_tv.setText("" + list.get(position).order_id);
            ((GoodsHoder) holder).mOrder_price_tv.setText("¥" + list.get(position).order_amount);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置横向
            ((GoodsHoder) holder).mRecyclerViw.setLayoutManager(linearLayoutManager);
            ((GoodsHoder) holder).mRecyclerViw.setAdapter(orderGoodsAdapter);

            orderGoodsAdapter.setOrderGoodItemClickListener(new OrderGoodsAdapter.OrderGoodItemClickListener() {
                @Override
                public void onClick(String goods_id) {
                    if (listener != null) {
                        listener.goodsClick(goods_id);
                    }
                }
            });

            ((GoodsHoder) holder).mOrder_no_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.orderInfo(list.get(position).order_id);
                    }
                }
            });

            /*
            * 待收货Item
            * */
        } else if (getItemViewType(position) == 30) {
            // The only row type with a receive button, which reports receviceOrder with the
            // order_id.
            OrderGoodsAdapter orderGoodsAdapter = new OrderGoodsAdapter(context, mlist, list.get(position).add_time);
            ((GoodsHoder) holder).mReceiving_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.receviceOrder(list.get(position).order_id);
                    }
                }
            });

            ((GoodsHoder) holder).mOrder_no_tv.setText("" + list.get(position).order_id);
            ((GoodsHoder) holder).mOrder_price_tv.setText("¥" + list.get(position).order_amount);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置横向
            ((GoodsHoder) holder).mRecyclerViw.setLayoutManager(linearLayoutManager);
            ((GoodsHoder) holder).mRecyclerViw.setAdapter(orderGoodsAdapter);

            orderGoodsAdapter.setOrderGoodItemClickListener(new OrderGoodsAdapter.OrderGoodItemClickListener() {
                @Override
                public void onClick(String goods_id) {
                    if (listener != null) {
                        listener.goodsClick(goods_id);
                    }
                }
            });
            ((GoodsHoder) holder).mOrder_no_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.orderInfo(list.get(position).order_id);
                    }
                }
            });
            /*
            * 完成Item
            * */
        } else if (getItemViewType(position) == 40) {

            // A finished order offers no action buttons; only goods taps and taps on the order
            // number are forwarded.
            OrderGoodsAdapter orderGoodsAdapter = new OrderGoodsAdapter(context, mlist, list.get(position).add_time);
            ((GoodsHoder) holder).mOrder_no_tv.setText("" + list.get(position).order_id);
            ((GoodsHoder) holder).mOrder_price_tv.setText("¥" + list.get(position).order_amount);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置横向
            ((GoodsHoder) holder).mRecyclerViw.setLayoutManager(linearLayoutManager);
            ((GoodsHoder) holder).mRecyclerViw.setAdapter(orderGoodsAdapter);

            orderGoodsAdapter.setOrderGoodItemClickListener(new OrderGoodsAdapter.OrderGoodItemClickListener() {
                @Override
                public void onClick(String goods_id) {
                    if (listener != null) {
                        listener.goodsClick(goods_id);
                    }
                }
            });

            ((GoodsHoder) holder).mOrder_no_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.orderInfo(list.get(position).order_id);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Includes the footer once addBottomView has run, since the footer is a real list entry.
        return list.size();
    }


    /**
     * Holds the views of one row. Fields the row's type does not look up stay null, so each bind
     * branch may only touch the fields that its type sets.
     */
    class GoodsHoder extends RecyclerView.ViewHolder {

        private TextView mOrder_no_tv, mOrder_price_tv;
        private Button mGoPay_bt, mCancle_bt, mBuyAgain, mReceiving_bt;
        private RecyclerView mRecyclerViw;


        /**
         * type must be the same value onCreateViewHolder used to pick the layout. Each branch
         * looks up a different id set, and any other type, such as 20000, looks up nothing.
         */
        public GoodsHoder(View itemView, int type) {
            super(itemView);
            if (type == 10) {

                mOrder_no_tv = (TextView) itemView.findViewById(R.id.itme_wati_pay_order_no_tv);
                mOrder_price_tv = (TextView) itemView.findViewById(R.id.item_wait_pay_wait_payCount_tv);
                mGoPay_bt = (Button) itemView.findViewById(R.id.item_wait_pay_goPay_bt);
                mRecyclerViw = (RecyclerView) itemView.findViewById(R.id.item_wait_pay_recyclerview_rv);
                mCancle_bt = (Button) itemView.findViewById(R.id.item_wait_pay_cancle_bt);

            } else if (type == 0) {

                mOrder_no_tv = (TextView) itemView.findViewById(R.id.itme_order_cancel_order_no_tv);
                mOrder_price_tv = (TextView) itemView.findViewById(R.id.item_order_cancel_payCount_tv);
                mRecyclerViw = (RecyclerView) itemView.findViewById(R.id.item_order_cancel_recyclerview_rv);
                mBuyAgain = (Button) itemView.findViewById(R.id.item_order_cancel_buy_again_bt);

            } else if (type == 20) {
                mOrder_no_tv = (TextView) itemView.findViewById(R.id.itme_wati_send_order_no_tv);
                mOrder_price_tv = (TextView) itemView.findViewById(R.id.item_wait_pay_send_payCount_tv);
                mCancle_bt = (Button) itemView.findViewById(R.id.item_wait_send_cancle_bt);
                mRecyclerViw = (RecyclerView) itemView.findViewById(R.id.item_wait_send_recyclerview_rv);
            } else if (type == 30) {
                mOrder_no_tv = (TextView) itemView.findViewById(R.id.item_wait_receiving_order_no_tv);
                mOrder_price_tv = (TextView) itemView.findViewById(R.id.item_wait_receiving_payCount_tv);
                mReceiving_bt = (Button) itemView.findViewById(R.id.item_wait_receiving_ok_bt);
                mRecyclerViw = (RecyclerView) itemView.findViewById(R.id.item_wait_receiving_recyclerview_rv);
            } else if (type == 40) {
                mOrder_no_tv = (TextView) itemView.findViewById(R.id.itme_order_done_order_no_tv);
                mOrder_price_tv = (TextView) itemView.findViewById(R.id.item_orer_done_payCount_tv);
                mRecyclerViw = (RecyclerView) itemView.findViewById(R.id.item_order_done_recyclerview_rv);
            }


        }
    }

    /*在list中加一个item,显示底部Item*/
    public void addBottomView() {
        // Each call appends another footer entry, so calling it twice shows two footer rows;
        // notifyDataSetChanged then rebinds the whole list.
        Order bottomOrder = new Order();
        bottomOrder.order_state = String.valueOf(TYPE_BOTTOM);
        list.add(bottomOrder);
        notifyDataSetChanged();
    }


    /**
     * goPay and cancleOrder come only from awaiting-payment rows, bugAgain only from cancelled
     * rows and receviceOrder only from awaiting-receipt rows. orderInfo, sent on a tap on the
     * order number, and goodsClick come from all five order row types.
     */
    public interface AllOrderClickListener {
        void goPay(String order_id);

        void cancleOrder(String order_id);

        void bugAgain(String order_id);

        void receviceOrder(String order_id);

        void goodsClick(String goods_id);

        void orderInfo(String order_id);
    }
}
