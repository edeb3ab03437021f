/*
 * Shows the goods classes as a list of single TextView rows and highlights one of them. The
 * adapter keeps the caller's list and an index, selectItem, that starts at 0, so the first row is
 * highlighted until setSelectItem is called. Changing the index does not refresh the list. The
 * caller must trigger a redraw (for example with notifyDataSetChanged) before the new highlight
 * shows.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.MyGoodsBean;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.List;

/**
 * The goods classes on the left of the category tab, one gc_name per row. The selected row is
 * white with orange text; the others are grey.
 */
public class Category_Frg_LeftAdapter extends BaseAdapter {
    private List<MyGoodsBean> list;
    private int selectItem = 0;

    public Category_Frg_LeftAdapter(List<MyGoodsBean> list) {
        this.list = list;
    }

    /**
     * Only stores the index. Rows already on screen keep their old colours until getView runs
     * again for them.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectItem() {
        return selectItem;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come back as convertView, so the layout's root view must itself be a
        // TextView for this cast and the one below to work.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) UIUtils.getLayoutInflater().inflate(R.layout.category_left_listview_item, parent, false);
        }
        textView.setText(list.get(position).getGc_name());
        // Both branches set the background and the text colour. A recycled row would otherwise
        // keep the colours of the row it showed before, including the highlight.
        if (position == selectItem) {
            textView.setBackgroundColor(UIUtils.getColor(R.color.white));
            textView.setTextColor(UIUtils.getColor(R.color.base_orange));
        } else {
            textView.setBackgroundColor(0xFFF2F2F2);
            textView.setTextColor(UIUtils.getColor(R.color.base_text_color_one));
        }
        return textView;
    }
}
