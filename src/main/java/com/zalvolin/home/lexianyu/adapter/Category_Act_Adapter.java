/*
 * Shows a list of goods as RecyclerView rows, each with an image, name, price and sales count.
 * Each holder is inflated once and then filled on every bind from the goods at that position.
 * Tapping the row opens the goods detail screen with the goods id as the "goods_id" extra. Tapping
 * the cart icon sends a request to add one unit of that goods to the cart and reports the result
 * with a toast.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.bean.MyGoodsBean;
import com.zalvolin.home.lexianyu.business.ShopCarBussiness;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.List;

public class Category_Act_Adapter extends RecyclerView.Adapter<Category_Act_Adapter.Category_Act_Holder> {
    /**
     * The backing list is used as given: item count and every bind read it directly, so the owner
     * must make a notify call before changes appear.
     */
    private List<MyGoodsBean> list;
    private LayoutInflater inflater;

    public Category_Act_Adapter(List<MyGoodsBean> list) {
        this.list = list;
        inflater = UIUtils.getLayoutInflater();
    }


    @Override
    public Category_Act_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.act_categoty_holder, parent, false);
        return new Category_Act_Holder(inflate);
    }

    @Override
    public void onBindViewHolder(Category_Act_Holder holder, final int position) {
        holder.product_icon.setImageURI(Uri.parse(list.get(position).getGoods_image()));
        // The listener reads the list at the bound position when tapped, not when bound, so it
        // uses whatever the list holds at that index at click time.
        holder.product_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), GoodsDitailActivity.class);
                String goods_id = list.get(position).getGoods_id();
                intent.putExtra("goods_id", goods_id);
                // The activity is started from the foreground activity rather than the application
                // context, because the intent carries no new-task flag.
                UIUtils.getForegroundActivity().startActivity(intent);
            }
        });
        holder.goods_name_tv.setText(list.get(position).getGoods_name());
        holder.price_tv.setText("¥" + list.get(position).getGoods_price());
        holder.sales_num.setText("销量：" + list.get(position).getGoods_salenum());
        holder.add_to_cart_ig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goods_id = list.get(position).getGoods_id();
                 // Quantity is passed as the string "1", so each tap adds one unit, and repeated
                 // taps send repeated requests.
                 ShopCarBussiness.addCar(goods_id,"1", new RequestCallBack() {
                    @Override
                    public void onSuccess(String result, int code, String message) {
                        // A code of 1 means the item was added; any other code shows the message
                        // returned with the result instead.
                        if(code==1){

                            Toast toast = Toast.makeText(UIUtils.getContext(), "加入购物车成功", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            // The default toast view is cast to LinearLayout and the icon is
                            // inserted at child index 0, so it appears before the text.
                            LinearLayout toastView = (LinearLayout) toast.getView();
                            ImageView toastIcon = new ImageView(UIUtils.getContext());
                            toastIcon.setImageResource(R.mipmap.toast);
                            toastView.addView(toastIcon, 0);
                            toast.show();
                        }else{
                            ToastUitl.showTextShort(message);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        ToastUitl.showTextShort(message);

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once in the constructor, so binding only sets values and listeners.
     */
    public class Category_Act_Holder extends RecyclerView.ViewHolder {

        public ImageView add_to_cart_ig;
        public SimpleDraweeView product_icon;
        public TextView sales_num;
        public TextView goods_name_tv;
        public TextView price_tv;
        public View product_ll;

        public Category_Act_Holder(View itemView) {
            super(itemView);
            product_ll = itemView.findViewById(R.id.product_ll);
            add_to_cart_ig = (ImageView) itemView.findViewById(R.id.add_to_cart_ig);
            product_icon = (SimpleDraweeView) itemView.findViewById(R.id.product_icon);
            sales_num = (TextView) itemView.findViewById(R.id.sales_num);
            goods_name_tv = (TextView) itemView.findViewById(R.id.goods_name_tv);
            price_tv = (TextView) itemView.findViewById(R.id.price_tv);
        }
    }
}
