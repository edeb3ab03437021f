/*
 * Holds no fields; it only wraps its item view as a separate holder type.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ConfirmOrderPayWayHolder extends RecyclerView.ViewHolder {
    public ConfirmOrderPayWayHolder(View itemView) {
        super(itemView);
    }
}
