package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;

/**
 * Holder for the row with name, address and phone.
 */
public class ConfirmOrderHolder_1 extends RecyclerView.ViewHolder {
    public TextView shop_name;
    public TextView tel_phone_tv;
    public TextView shop_adderess;
    public ConfirmOrderHolder_1(View itemView) {
        super(itemView);
        // The shop_ fields are bound to the user_name and user_adderess views.
        shop_name=(TextView)itemView.findViewById(R.id.user_name_tv);
        shop_adderess=(TextView)itemView.findViewById(R.id.user_adderess_tv);
        tel_phone_tv=(TextView)itemView.findViewById(R.id.user_tel_phone_tv);
    }
}
