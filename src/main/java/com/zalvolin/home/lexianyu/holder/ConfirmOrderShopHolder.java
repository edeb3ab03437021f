/*
 * Holds the shop-name TextView of one confirmation row, looked up once in the constructor.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;

public class ConfirmOrderShopHolder extends RecyclerView.ViewHolder {
    public TextView shop_name;

    public ConfirmOrderShopHolder(View itemView) {
        super(itemView);
        shop_name=(TextView)itemView.findViewById(R.id.shop_name);
}
}
