/*
 * Shows advice types as radio buttons in a RecyclerView, one per Advice, with a bottom footer row
 * for entries whose type is TYPE_BOTTOM. Each button's checked state is taken from
 * Advice.isChecked at bind time, so a change of selection shows only after the caller updates
 * those flags and rebinds. Taps are passed straight to the SelectAdviceTypeAdapterClickListener.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.Advice;

import java.util.List;

public class SelectAdviceTypeAdapter extends RecycelViewBaseAdapter {
    private Context context;
    private List<Advice> mList;
    public SelectAdviceTypeAdapterClickListener listener ;

    public void setListener(SelectAdviceTypeAdapterClickListener listener) {
        this.listener = listener;
    }

    public  SelectAdviceTypeAdapter(Context context, List<Advice> mList) {
        this.context = context;
        this.mList = mList;
    }


    /**
     * Types other than TYPE_BOTTOM fall back to TYPE_DATA.
     */
    public int getItemViewType(int position) {
        int type = TYPE_DATA;
        Advice advice = mList.get(position);
        if(advice.type==TYPE_DATA){
            type=TYPE_DATA;
        }else if(advice.type==TYPE_BOTTOM){
            type=TYPE_BOTTOM;
        }

        return type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = null;
        // 正常数据的类型
        if (viewType == TYPE_DATA) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_advice, parent, false);
            holder = new Holder(v);
        } else if (viewType == TYPE_BOTTOM) {
            // Footer rows reuse Holder; their radio button lookup is not used because binding
            // skips them.
            holder = new Holder(getBottomTypeView(context, parent));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder holder1= (Holder) holder;
        if(getItemViewType(position)==TYPE_DATA) {
            final Advice advice = mList.get(position);
            holder1.mRadioButton.setText(advice.advice_type);
            // Set on every bind so a recycled button does not keep the checked state of another
            // Advice.
            holder1.mRadioButton.setChecked(advice.isChecked);
          holder1.mRadioButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Called without a null check, so setListener must be called before any row can
                  // be tapped.
                  listener.onItemClick(advice);
              }
          });
        }
    }



    // 布局为nodataview
    private View getNodateTypeView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_nodataview, parent, false);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        private RadioButton mRadioButton;
        public Holder(View itemView) {
            super(itemView);
            mRadioButton = (RadioButton)itemView.findViewById(R.id.dialog_selectAdvice_radion_rbt);
        }
    }
    public interface SelectAdviceTypeAdapterClickListener{
        void onItemClick(Advice  advice);
    }
}
