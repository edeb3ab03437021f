/*
 * Empty abstract RecyclerView adapter base with no members.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class SelectImageRecyclerAdapter extends RecyclerView.Adapter {

}
