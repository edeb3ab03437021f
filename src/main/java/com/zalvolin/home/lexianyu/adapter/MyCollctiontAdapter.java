/*
 * Shows a list of Goods rows in a RecyclerView, where each Goods carries a type field that selects
 * one of three layouts: a goods card, a bottom loading footer or a no-data placeholder. Callers
 * hand over the list, then may append marker entries through addNodataListView or addBottomView,
 * which change that shared list and notify the view. Binding fills only the goods-card rows, and
 * taps on them are passed to an optional MyColletionOnItemClickListener.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.Goods;

import java.util.List;

public class MyCollctiontAdapter extends RecycelViewBaseAdapter {
    private Context context;
    /**
     * Left null until setListener is called; both click handlers check for null, so taps do
     * nothing until then.
     */
    public MyColletionOnItemClickListener listener ;
    /**
     * Held by reference, so the caller and this adapter see the same entries; marker rows appended
     * here also appear in the caller's list.
     */
    private List<Goods> mGoodList;

    public void setListener(MyColletionOnItemClickListener listener) {
        this.listener = listener;
    }

    public  MyCollctiontAdapter(Context context, List<Goods> mGoodList) {
        this.context = context;

        this.mGoodList = mGoodList;
    }


    /**
     * Maps the row's Goods.type to a view type; a value matching none of the three constants falls
     * back to TYPE_DATA.
     */
    public int getItemViewType(int position) {
        int type = TYPE_DATA;
        Goods goods = mGoodList.get(position);
        if(goods.type==TYPE_DATA){
            type=TYPE_DATA;
        }else if(goods.type==TYPE_BOTTOM){
            type=TYPE_BOTTOM;
        }else if(goods.type==TYPE_NO){
            type=TYPE_NO;
        }
        return type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the three constants, which getItemViewType never
        // returns.
        Holder holder = null;
        // 正常数据的类型
        if (viewType == TYPE_DATA) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_myconllection, parent, false);
            holder = new Holder(v);
        }else
            // 底部布局类型
            if (viewType == TYPE_BOTTOM) {
            View v =getBottomTypeView(context,parent);
            holder = new Holder(v);
        } else if(viewType == TYPE_NO){
                View v = getNodateTypeView(context, parent);
                holder = new Holder(v);
            }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder wraps every layout, footer and placeholder
        // included, in this Holder.
        Holder holder1= (Holder) holder;
        // Footer and placeholder rows get no binding, so the Holder fields looked up for them are
        // never used.
        if(getItemViewType(position)==TYPE_DATA) {
            final Goods goods = mGoodList.get(position);
            holder1.nNmae_tv.setText(goods.name);
            // Puts a yuan sign before the price, e.g. a price of 12.5 is shown as ¥12.5.
            holder1.mPrice_tv.setText("¥" + goods.price);
            holder1.mImageView.setImageURI(Uri.parse(goods.imgUrl));
            // Listeners are set again on every bind because a recycled holder may have shown
            // another Goods; the final local captures the one at this position.
            holder1.mAddCar_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.addCar(goods);
                    }
                }
            });
            holder1.mPview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick(goods.id);
                    }
                }
            });
            holder1.mSell_num.setText(String.valueOf(goods.goods_num));
        }

    }

    /**
     * Adds the placeholder only when the list is empty, so it lands at position 0 and matches
     * notifyItemInserted(0); a second call does nothing because the list is no longer empty.
     */
    public void addNodataListView(){
        if(mGoodList.size()==0) {
            Goods goods = new Goods();
            goods.type = TYPE_NO;
            mGoodList.add(goods);
            notifyItemInserted(0);
        }
    }

    /**
     * Appends a footer on every call, with no check for an existing one, then redraws all rows, so
     * two calls leave two footers.
     */
    public void addBottomView(){
        Goods goods = new Goods();
        goods.type = TYPE_BOTTOM;
        mGoodList.add(goods);
        notifyDataSetChanged();
    }

    // 布局为nodataview
    private View getNodateTypeView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_nodataview, parent, false);
    }

    @Override
    public int getItemCount() {
        return mGoodList.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        private TextView nNmae_tv;
        private TextView mPrice_tv;
        private SimpleDraweeView mImageView;

        private TextView mSell_num;
        private TextView mInfo_tv;
        private Button mAddCar_bt;
        private View mPview;
        public Holder(View itemView) {
            super(itemView);
            // Kept as the whole row view so a tap anywhere on the row opens the item by its id.
            mPview=itemView;
            mImageView = (SimpleDraweeView)itemView.findViewById(R.id.item_mycollection_pic_iv);
            nNmae_tv = (TextView)itemView.findViewById(R.id.item_mycollection_name_tv);
            mPrice_tv= (TextView)itemView.findViewById(R.id.item_mycollection_price_tv);

            mSell_num = (TextView)itemView.findViewById(R.id.item_mycollection_sealnum_tv);
            mInfo_tv= (TextView)itemView.findViewById(R.id.item_mycollection_info_tv);
            mAddCar_bt= (Button) itemView.findViewById(R.id.item_mycollection_addcar_bt);



        }
    }
    public interface MyColletionOnItemClickListener{

        void onItemClick(String id);

        void addCar(Goods goods);
    }
}
