/*
 * Holds one home row of two goods cards side by side. Each card has an image, a name and a price
 * split over a large and a little TextView. Fields ending in _1 belong to the first card and
 * fields ending in _2 to the second. All views are looked up once in the constructor.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;

public class HomeNomalHolder extends RecyclerView.ViewHolder {
    /**
     * intrest_ll and the two cards are typed as View, so no cast is needed and any layout type
     * works.
     */
    public View intrest_ll;
    public View cardView_1, cardView_2;
    public SimpleDraweeView normal_image_1,normal_image_2;
    public TextView normal_tv_1,normal_tv_2;
    public TextView price_tv_large_1,price_tv_large_2,price_tv_little_1,price_tv_little_2;
    public HomeNomalHolder(View itemView) {
        super(itemView);
        intrest_ll=itemView.findViewById(R.id.intrest_ll);
        cardView_1=itemView.findViewById(R.id.home_normal_cardview_1);
        cardView_2=itemView.findViewById(R.id.home_normal_cardview_2);
        normal_image_1=(SimpleDraweeView)itemView.findViewById(R.id.home_normal_image_1);
        normal_image_2=(SimpleDraweeView)itemView.findViewById(R.id.home_normal_image_2);
        normal_tv_1=(TextView)itemView.findViewById(R.id.home_normal_tv_1);
        normal_tv_2=(TextView)itemView.findViewById(R.id.home_normal_tv_2);
        // Each price uses two TextViews, so binding must fill both the large and the little one
        // for each card.
        price_tv_large_1=(TextView)itemView.findViewById(R.id.home_normal_price_tv_large_1);
        price_tv_little_1=(TextView)itemView.findViewById(R.id.home_normal_price_tv_little_1);
        price_tv_large_2=(TextView)itemView.findViewById(R.id.home_normal_price_tv_large_2);
        price_tv_little_2=(TextView)itemView.findViewById(R.id.home_normal_price_tv_little_2);
    }
}
