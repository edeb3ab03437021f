/*
 * Shared base for the list adapters, defining the view type constants for data, bottom footer and
 * empty placeholder rows, a footer inflater, and a loosely typed list that subclasses may fill
 * with BaseBean items.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public abstract class RecycelViewBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public final static int  TYPE_BOTTOM=10000;
    public final static int  TYPE_DATA=20000;
    public final static int  TYPE_NO=30000;
    public List<? super BaseBean> baseList=new ArrayList<>();
    @Override
    public int getItemCount() {
        // Reports no rows unless a subclass overrides it.
        return 0;
    }
    public View getBottomTypeView(Context mContext, ViewGroup parent){
        return  LayoutInflater.from(mContext).inflate(R.layout.recycel_bottom_wait,parent,false);
    }

}
