/*
 * Holds the views of one goods card on the home screen. These are a root RelativeLayout, a group
 * of three excellence views, and the goods image, price, sales count, stars image and name. Each
 * view is looked up once in the constructor.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;

public class HomeExcellenceHolder extends RecyclerView.ViewHolder {
    public RelativeLayout root_view;
    public LinearLayout excellence_ll;
    public View excellence_view;
    public TextView excellence_tv;
    public SimpleDraweeView simpledrawee;
    public TextView price_tv;
    public TextView sales_num_tv;
    public ImageView stars_iamge;
    public TextView goods_name_tv;

    public HomeExcellenceHolder(View itemView) {
        super(itemView);
        // The excellence views are looked up before root_view; the order of these lookups has no
        // effect.
        excellence_ll=(LinearLayout)itemView.findViewById(R.id.excellence_ll);
        excellence_view=itemView.findViewById(R.id.excellence_view);
        excellence_tv=(TextView)itemView.findViewById(R.id.excellence_tv);
        root_view=(RelativeLayout)itemView.findViewById(R.id.root_view);
        simpledrawee=(SimpleDraweeView)itemView.findViewById(R.id.simpledrawee);
        price_tv=(TextView)itemView.findViewById(R.id.price_tv);
        sales_num_tv=(TextView)itemView.findViewById(R.id.sales_num_tv);
        // stars_iamge is a plain ImageView rather than a SimpleDraweeView, so it is not loaded
        // through Fresco's URI handling.
        stars_iamge=(ImageView)itemView.findViewById(R.id.stars_iamge);
        goods_name_tv=(TextView)itemView.findViewById(R.id.goods_name_tv);
    }
}
