/*
 * Shows a list of Goods in a RecyclerView with three row kinds chosen by each Goods.type: a goods
 * card, a bottom loading footer and a no-data placeholder. The caller's list is shared by
 * reference and grows when addNodataListView or addBottomView append marker entries. Goods rows
 * show name, price and picture only, and no click handling is attached.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.Goods;

import java.util.List;

public class MyFootprintAdapter extends RecycelViewBaseAdapter {
    private Context context;
    private List<Goods> mGoodList;

    public  MyFootprintAdapter(Context context, List<Goods> mGoodList) {
        this.context = context;
        this.mGoodList = mGoodList;
    }


    /**
     * An unrecognised Goods.type falls back to TYPE_DATA, so such a row is drawn as a goods card.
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
        // Remains null only for a view type other than the three constants, which getItemViewType
        // does not produce.
        Holder holder = null;
        // 正常数据的类型
        if (viewType == TYPE_DATA) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_myfootprint, parent, false);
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
        Holder holder1= (Holder) holder;
        // Footer and placeholder rows are left as inflated; the Holder fields they looked up are
        // not used.
        if(getItemViewType(position)==TYPE_DATA) {
            final Goods goods = mGoodList.get(position);
            holder1.nNmae_tv.setText(goods.name);
            // Shows the price after a yuan sign, e.g. 8 becomes ¥8.
            holder1.mPrice_tv.setText("¥" + goods.price);
            holder1.mImageView.setImageURI(Uri.parse(goods.imgUrl));

        }

    }

    /**
     * Inserts the placeholder at position 0 only when the list is empty; calling it again has no
     * effect while the placeholder is present.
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
     * Adds a footer each time it is called and redraws all rows, so two calls leave two footers.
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



        public Holder(View itemView) {
            super(itemView);
            mImageView = (SimpleDraweeView)itemView.findViewById(R.id.item_myfootprint_pic_iv);
            nNmae_tv = (TextView)itemView.findViewById(R.id.item_myfootprint_name_tv);
            mPrice_tv= (TextView)itemView.findViewById(R.id.item_myfootprint_price_tv);



        }
    }

}
