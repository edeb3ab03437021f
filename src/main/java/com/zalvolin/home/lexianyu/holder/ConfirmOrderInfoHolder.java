/*
 * Holds the order info views of a confirmation row: the add time, the payment serial number and
 * two order total fields. All four are looked up once in the constructor.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;

public class ConfirmOrderInfoHolder extends RecyclerView.ViewHolder {
    public TextView add_time;
    public TextView pay_sn;
    public TextView order_goods_price_total;
    public TextView order_goods_price_total_1;

    public ConfirmOrderInfoHolder(View itemView) {
        super(itemView);
     this.add_time=(TextView)itemView.findViewById(R.id.add_time);
        this.pay_sn=(TextView)itemView.findViewById(R.id.pay_sn);
        // The two total fields have separate ids, so each can be set independently.
        this.order_goods_price_total=(TextView)itemView.findViewById(R.id.order_goods_price_total);
        this.order_goods_price_total_1=(TextView)itemView.findViewById(R.id.order_goods_price_total_1);
    }
}
