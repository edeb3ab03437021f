/*
 * Holds the views of one goods row on the order confirmation screen: the image, name, category,
 * price and quantity. All five are looked up once in the constructor, so binding only sets their
 * contents.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;

public class ConfirmOrderGoodsHolder extends RecyclerView.ViewHolder{
    public SimpleDraweeView goods_icon_ig;
    public TextView goods_name_tv;
    public TextView goods_category_tv;
    public TextView goods_price_tv;
    public TextView goods_num_tv;

    public ConfirmOrderGoodsHolder(View itemView) {
        super(itemView);
        // The image is a Fresco SimpleDraweeView, so it is given an image URI rather than a
        // bitmap.
        goods_icon_ig=(SimpleDraweeView)itemView.findViewById(R.id.goods_icon_ig);
        goods_name_tv= (TextView)itemView.findViewById(R.id.goods_name_tv);
        goods_category_tv=(TextView)itemView.findViewById(R.id.goods_category_tv);
        goods_price_tv= (TextView)itemView.findViewById(R.id.goods_price_tv);
        goods_num_tv= (TextView)itemView.findViewById(R.id.goods_num_tv);
    }
}
