/*
 * Renders category sections, each with a name header and up to two rows of goods thumbnails. For
 * each bound category, the goods are written into the holder's fixed slot lists by index, and
 * slots beyond the goods are hidden. The rows are then shown or hidden by goods count. A thumbnail
 * opens the goods detail screen with the id stored in its tag, and the header opens
 * CategoryActivity with the category's "gc_id".
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.category.CategoryActivity;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.bean.CategoryFrgRightBean;
import com.zalvolin.home.lexianyu.bean.MyGoodsBean;
import com.zalvolin.home.lexianyu.holder.CategotyRightHolder;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.List;

public class Categoty_Frg_RightAdapter extends RecyclerView.Adapter<CategotyRightHolder> implements View.OnClickListener{
    LayoutInflater inflater ;

    private int position;

    private List<CategoryFrgRightBean> list;

    public Categoty_Frg_RightAdapter(List<CategoryFrgRightBean> list) {
        inflater= UIUtils.getLayoutInflater();
        this.list = list;
    }

    @Override
    public CategotyRightHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.categoty_right_listview_item, parent, false);

        return new CategotyRightHolder(inflate);
    }

    @Override
    public void onBindViewHolder( CategotyRightHolder holder,final int position) {

        holder.category_name.setText(list.get(position).getGc_name());
        List<MyGoodsBean> goodsList = list.get(position).getGoods();
        //是否具有商品
        if(goodsList.size()==0){
            holder.category_right_recycle_holder_ll_1.setVisibility(View.GONE);
            holder.category_right_recycle_holder_ll_2.setVisibility(View.GONE);
        }else{
            holder.category_right_recycle_holder_ll_1.setVisibility(View.VISIBLE);
            holder.category_right_recycle_holder_ll_2.setVisibility(View.GONE);
        }
        //是否需要显示第二行商品
        if(goodsList.size()>3){
            holder.category_right_recycle_holder_ll_2.setVisibility(View.VISIBLE);
        }
        // Each goods index needs a matching slot in the holder's three parallel lists, since
        // get(i) throws when the goods outnumber the slots.
        for(int i=0;i<goodsList.size();i++){
            Uri imageUri = Uri.parse(goodsList.get(i).getGoods_image());

            LinearLayout linearLayout = holder.linearLayoutViewList.get(i);
            // The slot is set back to VISIBLE because the cleanup loop below may have made it
            // INVISIBLE during an earlier bind of this recycled holder.
            linearLayout.setVisibility(View.VISIBLE);

            TextView textView = holder.textViewList.get(i);
            textView.setVisibility(View.VISIBLE);
            textView.setText(goodsList.get(i).getGoods_name());

            SimpleDraweeView simpleDraweeView = holder.simpleDraweeViewList.get(i);
            simpleDraweeView.setVisibility(View.VISIBLE);
            simpleDraweeView.setImageURI(imageUri);
            // The click handler reads the id back from the clicked view's tag, so it always
            // matches what the latest bind put into this slot.
            simpleDraweeView.setTag(goodsList.get(i).getGoods_id());
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goods_id = (String) v.getTag();
                    Intent intent = new Intent(UIUtils.getContext(), GoodsDitailActivity.class);
                    intent.putExtra("goods_id",goods_id);
                    UIUtils.getForegroundActivity().startActivity(intent);

                }
            });
        }
        // Slots past the goods are hidden again, since a recycled holder may still show older goods.
        for (int i = goodsList.size(); i < holder.linearLayoutViewList.size(); i++) {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots hold
            // their positions within the row.
            holder.linearLayoutViewList.get(i).setVisibility(View.INVISIBLE);
        }

        holder.category_name_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UIUtils.getForegroundActivity(), CategoryActivity.class);
                // The category id is read from the list at the bound position when the header is
                // tapped.
                intent.putExtra("gc_id", list.get(position).getGc_id());
                UIUtils.getForegroundActivity().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        return list.size();

    }
    @Override
    public void onClick(View v) {

    }
}
