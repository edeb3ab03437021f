/*
 * Builds rows for a list of strings, where each row only opens the category screen. No text is
 * bound. onBindViewHolder just attaches a click listener that passes the row's string to
 * CategoryActivity in a bundle under "key".
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.category.CategoryActivity;
import com.zalvolin.home.lexianyu.holder.CategotyRightHolder;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.List;

public class CategotyRightAdapter extends RecyclerView.Adapter<CategotyRightHolder>{
    LayoutInflater inflater ;
    private List<String> list;

    public CategotyRightAdapter(List<String> list) {
       inflater= UIUtils.getLayoutInflater();
       this.list = list;
    }

    @Override
    public CategotyRightHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares its row layout and holder type with Categoty_Frg_RightAdapter.
        View inflate = inflater.inflate(R.layout.categoty_right_listview_item, parent, false);

        return new CategotyRightHolder(inflate);
    }

    @Override
    public void onBindViewHolder(CategotyRightHolder holder,final int position) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getForegroundActivity(), CategoryActivity.class);
                Bundle bundle = new Bundle();
                // The string is read from the list at click time, using the position captured when
                // the row was bound.
                bundle.putString("key",list.get(position));
                intent.putExtras(bundle);
                UIUtils.getForegroundActivity().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
