/*
 * Shows a list of Address entries for choosing one level of an address, from province down to
 * village, as one text line per row. The adapter keeps its own copy in baseList, filled from the
 * caller's list in the constructor and refilled by notifyDataSetChangedInAdapter, and every count,
 * type and bind reads that copy. Tapping a row's text hands its Address to an optional
 * OnAddressClickListener.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.Address;

import java.util.List;

public class SelectAddressAdapter extends RecycelViewBaseAdapter {
    private Context context;
    private List<Address> mAddressList;
    private OnAddressClickListener listener;

    public void setListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public SelectAddressAdapter(Context context, List<Address> mAddressList) {
        this.context = context;
        this.mAddressList = mAddressList;
        // Copies the entries into the inherited list; later changes to mAddressList are not shown
        // until notifyDataSetChangedInAdapter runs.
        baseList.addAll(mAddressList);
    }


    /**
     * Any type other than TYPE_BOTTOM, TYPE_NO included, is drawn as a data row.
     */
    public int getItemViewType(int position) {
        int type = TYPE_DATA;
        // The cast relies on baseList holding Address objects, as filled by the constructor and
        // the refill.
        Address address = (Address) baseList.get(position);
        if (address.type == TYPE_DATA) {
            type = TYPE_DATA;
        } else if (address.type == TYPE_BOTTOM) {
            type = TYPE_BOTTOM;
        }

        return type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = null;
        // 正常数据的类型
        if (viewType == TYPE_DATA) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_selectadress, parent, false);
            holder = new Holder(v);
        }else
            // 底部布局类型
            if (viewType == TYPE_BOTTOM) {
                View v = getBottomTypeView(context, parent);
                holder = new Holder(v);
            }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder holderAddress = (Holder) holder;
        if (getItemViewType(position) == TYPE_DATA) {
            final Address address = (Address) baseList.get(position);
            holderAddress.mName_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddressClick(address);
                    }
                }
            });
            // The level string picks which name field to show, e.g. "city" shows city_name; if it
            // matches none of the five values, setText is not called for this row.
            String level = address.leave;
            if (level.equals("province")) {
                holderAddress.mName_tv.setText(address.province_name);
            }
            if (level.equals("city")) {
                holderAddress.mName_tv.setText(address.city_name);
            }
            if (level.equals("county")) {
                holderAddress.mName_tv.setText(address.county_name);
            }
            if (level.equals("town")) {
                holderAddress.mName_tv.setText(address.town_name);
            }
            if (level.equals("village")) {
                holderAddress.mName_tv.setText(address.village_name);
            }


        }

    }


    @Override
    public int getItemCount() {
        return baseList.size();
    }

    /**
     * Clears before copying so the list mirrors mAddressList instead of growing, then redraws
     * every row.
     */
    public void notifyDataSetChangedInAdapter() {
        baseList.clear();
        baseList.addAll(mAddressList);
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView mName_tv;

        public Holder(View itemView) {
            super(itemView);
            mName_tv = (TextView) itemView.findViewById(R.id.item_address_name_tv);

        }
    }

    public interface OnAddressClickListener {
        void onAddressClick(Address address);
    }
}
