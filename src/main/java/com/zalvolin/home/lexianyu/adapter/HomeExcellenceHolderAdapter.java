/*
 * Binds a List of MyGoodsBean into excellence_item rows, showing each item's image, name,
 * "¥"-prefixed price and sales label. Tapping a row opens GoodsDitailActivity with that item's
 * goods_id. MyViewHolder looks up the row's views once when it is inflated, and onBindViewHolder
 * only fills them.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.bean.MyGoodsBean;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.List;

public class HomeExcellenceHolderAdapter extends RecyclerView.Adapter<HomeExcellenceHolderAdapter.MyViewHolder> {
    private List<MyGoodsBean> list;
    LayoutInflater inflater ;
    public HomeExcellenceHolderAdapter(List<MyGoodsBean> list) {
        this.list = list;
        // The inflater comes from UIUtils rather than from the parent's context.
        inflater = UIUtils.getLayoutInflater();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.excellence_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.simpledrawee.setImageURI(Uri.parse(list.get(position).getGoods_image()));
        holder.goods_name_tv.setText(list.get(position).getGoods_name());
        holder.price_tv.setText("¥"+ list.get(position).getGoods_price());
        holder.sales_num_tv.setText("销量："+ list.get(position).getGoods_salenum());
        // The click reads list.get(position) at tap time using the position captured at bind time.
        // If the list changes without a rebind, the id comes from whatever item then sits at that
        // index.
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getForegroundActivity(), GoodsDitailActivity.class);
                // Passes the id as the "goods_id" extra and starts the screen from the foreground
                // activity.
                intent.putExtra("goods_id",list.get(position).getGoods_id());
                UIUtils.getForegroundActivity().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Resolves each child view by id once per inflated row, so binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public SimpleDraweeView simpledrawee;
        public TextView price_tv;
        public TextView sales_num_tv;
        public ImageView stars_iamge;
        public TextView goods_name_tv;
        public View root_view;
        public MyViewHolder(View itemView) {
            super(itemView);
            simpledrawee = (SimpleDraweeView) itemView.findViewById(R.id.simpledrawee);
            price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            sales_num_tv = (TextView) itemView.findViewById(R.id.sales_num_tv);
            stars_iamge = (ImageView) itemView.findViewById(R.id.stars_iamge);
            goods_name_tv = (TextView) itemView.findViewById(R.id.goods_name_tv);
            root_view = itemView.findViewById(R.id.root_view);
        }
    }
}
