/*
 * Holds the RecyclerView nested inside a row's item view, which the constructor looks up once by
 * id.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvolin.home.lexianyu.R;

public class HomeSuperHolder extends RecyclerView.ViewHolder {

    public RecyclerView super_holder_recycle;
    public HomeSuperHolder(View itemView) {
        super(itemView);
        super_holder_recycle = (RecyclerView) itemView.findViewById(R.id.super_holder_recycle);
    }
}
