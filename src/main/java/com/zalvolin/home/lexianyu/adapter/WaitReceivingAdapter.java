/*
 * Lists orders that are waiting to be received. Each data row shows the order id and amount, a
 * horizontal strip of the order's goods drawn by OrderGoodsAdapter, and a confirm-receipt button.
 * Order.type decides whether a row is data or the footer that addBottomView appends. Taps on the
 * button, on the order number and on nested goods reach WaitReceivingItemClickListener as
 * recevice, orderInfo and goodsClick.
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

public class WaitReceivingAdapter extends RecycelViewBaseAdapter {
    /**
     * This is the caller's own list; the footer entry is added to it in place.
     */
    private List<Order> list;
    private Context context;

    public  interface WaitReceivingItemClickListener{
        void orderInfo(String id);
        void recevice(String id);
        void goodsClick(String id);
    }
    /**
     * Callbacks fire only when this is non-null.
     */
    public WaitReceivingItemClickListener listener;
    public void setListener(WaitReceivingItemClickListener listener){
        this.listener=listener;
    }
    public WaitReceivingAdapter(Context context, List<Order> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not TYPE_BOTTOM or TYPE_NO is shown as an order row.
        int type = TYPE_DATA;
        Order order = list.get(position);
        if (order.type != TYPE_DATA) {
            if (order.type == TYPE_BOTTOM) {
                type = TYPE_BOTTOM;
            } else if (order.type == TYPE_NO) {
                type = TYPE_NO;
            }
        }
        return type;
    }

    @Override
    public GoodsHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        GoodsHoder hoderSingle = null;
        if(viewType==TYPE_DATA){
            // The item is inflated without a parent, so the root's layout_ attributes are not
            // applied.
            View view= LayoutInflater.from(context).inflate(R.layout.item_wait_receiving,null);
            hoderSingle=new GoodsHoder(view);
        }
        if (viewType == TYPE_BOTTOM) {
            // The footer view comes from the base class; the holder's lookups return null there,
            // and binding skips footers.
            hoderSingle = new GoodsHoder(getBottomTypeView(context,parent));
        }
        return hoderSingle;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding and are skipped.
        if(getItemViewType(position)==TYPE_DATA){
            List<Goods> mlist=list.get(position).order_goods;
            // A new nested adapter is made on every bind, so a recycled row always shows its
            // current order's goods.
            OrderGoodsAdapter orderGoodsAdapter=new OrderGoodsAdapter(context,mlist,list.get(position).add_time);
            GoodsHoder hoder=((GoodsHoder) holder);
            hoder.mReceiving_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // The button reports the order id read at tap time through the bound
                        // position.
                        listener.recevice(list.get(position).order_id);
                    }
                }
            });
            hoder.mOrder_no_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.orderInfo(list.get(position).order_id);
                    }
                }
            });
            // Concatenating with "" passes a String rather than an int resource id.
            hoder.mOrder_no_tv.setText(""+list.get(position).order_id);
            hoder.mOrder_price_tv.setText("¥"+list.get(position).order_amount);
            // The horizontal layout manager lays the goods out side by side inside the row.
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            hoder.mRecyclerViw.setLayoutManager(linearLayoutManager);
            hoder.mRecyclerViw.setAdapter(orderGoodsAdapter);
            // Goods taps in the strip are relayed upward as goodsClick with the goods id.
            orderGoodsAdapter.setOrderGoodItemClickListener(new OrderGoodsAdapter.OrderGoodItemClickListener() {
                @Override
                public void onClick(String id) {
                    if (listener!=null){
                        listener.goodsClick(id);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This appends one TYPE_BOTTOM placeholder per call and refreshes the whole list.
     */
    public void addBottomView() {
        Order bottomOrder=new Order();
        bottomOrder.type=TYPE_BOTTOM;
        list.add(bottomOrder);
        notifyDataSetChanged();
    }

     class GoodsHoder extends RecyclerView.ViewHolder{
         private RecyclerView mRecyclerViw;
         private TextView mOrder_no_tv;
         private TextView mOrder_price_tv;
         private Button mReceiving_bt;

         public GoodsHoder(View itemView) {
            super(itemView);
            mOrder_no_tv = ((TextView) itemView.findViewById(R.id.item_wait_receiving_order_no_tv));
            mOrder_price_tv = ((TextView) itemView.findViewById(R.id.item_wait_receiving_payCount_tv));
            mReceiving_bt = ((Button) itemView.findViewById(R.id.item_wait_receiving_ok_bt));
            mRecyclerViw = ((RecyclerView) itemView.findViewById(R.id.item_wait_receiving_recyclerview_rv));
        }
    }

}
