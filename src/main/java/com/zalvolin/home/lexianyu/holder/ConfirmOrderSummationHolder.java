/*
 * Holds the summation row's price and quantity TextViews. Both are looked up once in the
 * constructor, so binding only writes text.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;

public class ConfirmOrderSummationHolder extends RecyclerView.ViewHolder {
    public TextView  summation_price_tv;
    public TextView  summation_num_tv;
    public ConfirmOrderSummationHolder(View itemView) {
        super(itemView);
        summation_price_tv=(TextView)itemView.findViewById(R.id.summation_price_tv);
        summation_num_tv=(TextView)itemView.findViewById(R.id.summation_num_tv);
    }
}
