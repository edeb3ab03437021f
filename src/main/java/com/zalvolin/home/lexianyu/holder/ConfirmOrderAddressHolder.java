/*
 * Looks up the three text views of the address row once, so a RecyclerView adapter can set the
 * name, address and phone on bind. The field names do not all match their ids; for example,
 * user_adderess comes from user_adderess_tv.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;

/**
 * Holder for the row with name, address and phone.
 */
public class ConfirmOrderAddressHolder extends RecyclerView.ViewHolder {
    public TextView user_name;
    public TextView tel_phone_tv;
    public TextView user_adderess;
    public ConfirmOrderAddressHolder(View itemView) {
        super(itemView);
        user_name=(TextView)itemView.findViewById(R.id.user_name_tv);
        user_adderess=(TextView)itemView.findViewById(R.id.user_adderess_tv);
        tel_phone_tv=(TextView)itemView.findViewById(R.id.user_tel_phone_tv);
    }
}
