/*
 * Lays out an order confirmation or order detail screen as one RecyclerView of mixed rows. Each
 * list entry is a map whose "type" value picks the layout and holder, and whose "object" value
 * holds that row's data. The caller must therefore store the object class that matches each type
 * number. onCreateViewHolder builds holders by type, and onBindViewHolder casts both the holder
 * and the object by the same type before filling the views.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.Address;
import com.zalvolin.home.lexianyu.bean.Goods;
import com.zalvolin.home.lexianyu.bean.Order;
import com.zalvolin.home.lexianyu.holder.ConfirmOrderAddressHolder;
import com.zalvolin.home.lexianyu.holder.ConfirmOrderShopHolder;
import com.zalvolin.home.lexianyu.holder.ConfirmOrderGoodsHolder;
import com.zalvolin.home.lexianyu.holder.ConfirmOrderSummationHolder;
import com.zalvolin.home.lexianyu.holder.ConfirmOrderPayWayHolder;
import com.zalvolin.home.lexianyu.holder.ConfirmOrderInfoHolder;
import com.zalvolin.home.lexianyu.util.CommonUtils;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.List;
import java.util.Map;

public class ConfiremOrderAdapter extends RecyclerView.Adapter {
    /**
     * Each entry must carry an Integer under TYPE. getItemViewType unboxes it with a cast, which
     * throws on a missing or non-Integer value.
     */
    private List<Map<String,Object>> list;
    private LayoutInflater inflater;
    //1是收货地址 2是店名 3是商品信息  4是结算栏

    public static final String TYPE = "type";
    /**
     * Key of the row's data object, whose class depends on the type as cast in onBindViewHolder:
     * Address, Goods, a String or Order.
     */
    public static final String OBJECT_KEY = "object";

    public ConfiremOrderAdapter(List<Map<String,Object>> list) {
        this.list = list;
        inflater = UIUtils.getLayoutInflater();
    }

    @Override
    public RecyclerView.ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {

        return getViewHolderByType(parent, viewType);
    }

    /**
     * Only types 1 to 8 get a holder; any other type leaves viewHolder null.
     */
    private RecyclerView.ViewHolder getViewHolderByType(ViewGroup parent, int viewType) {
        View inflate;
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType==1){
            inflate = inflater.inflate(R.layout.confirm_order_item_1, parent, false);
            viewHolder = new ConfirmOrderAddressHolder(inflate);
        }else if(viewType == 2){//1是收货地址 2是店名 3是商品信息  4是结算栏
            inflate = inflater.inflate(R.layout.confirm_order_item_2, parent, false);
            viewHolder = new ConfirmOrderShopHolder(inflate);
        }else if(viewType == 3){
            inflate = inflater.inflate(R.layout.confirm_order_item_3, parent, false);
            viewHolder = new ConfirmOrderGoodsHolder(inflate);
        }else if(viewType == 4){
            inflate = inflater.inflate(R.layout.confirm_order_item_4, parent, false);
            viewHolder = new ConfirmOrderSummationHolder(inflate);
        }else if(viewType ==5){
            inflate = inflater.inflate(R.layout.confirm_order_item_5, parent, false);
            viewHolder = new ConfirmOrderPayWayHolder(inflate);
        }else if(viewType ==6){
            // Type 6 reuses the layout and holder of type 1, so its binding casts to
            // ConfirmOrderAddressHolder but shows member_name and mob_phone instead of true_name and
            // tel_phone.
            inflate = inflater.inflate(R.layout.confirm_order_item_1, parent, false);
            viewHolder = new ConfirmOrderAddressHolder(inflate);
        }else if(viewType ==7){
            // Type 7 uses the same goods layout as type 3 but binds only image, name and quantity,
            // so price and spec keep their inflated content.
            inflate = inflater.inflate(R.layout.confirm_order_item_3, parent, false);
            viewHolder = new ConfirmOrderGoodsHolder(inflate);
        }else if(viewType ==8){
            inflate = inflater.inflate(R.layout.confirm_order_item_6, parent, false);
            viewHolder = new ConfirmOrderInfoHolder(inflate);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position)==1){
            // Type 1 shows true_name and tel_phone separated by two spaces, and joins area_info
            // and address with no separator.
            Address address = (Address) list.get(position).get(OBJECT_KEY);
            ((ConfirmOrderAddressHolder)holder).user_name.setText(address.true_name+"  "+address.tel_phone);
            ((ConfirmOrderAddressHolder)holder).user_adderess.setText(address.area_info+address.address);
        }else if(getItemViewType(position)==2){

            // Type 2 uses a Goods object only for its name, which is shown as the shop name.
            Goods goods = (Goods) list.get(position).get(OBJECT_KEY);
            ((ConfirmOrderShopHolder)holder).shop_name.setText(goods.name);
        }else if(getItemViewType(position)==3){

            Goods goods = (Goods) list.get(position).get(OBJECT_KEY);
            ((ConfirmOrderGoodsHolder)holder).goods_icon_ig.setImageURI(Uri.parse(goods.imgUrl));
            ((ConfirmOrderGoodsHolder)holder).goods_name_tv.setText(goods.name);
            ((ConfirmOrderGoodsHolder)holder).goods_price_tv.setText("¥"+goods.price);
            ((ConfirmOrderGoodsHolder)holder).goods_num_tv.setText("x"+goods.goods_num);
            ((ConfirmOrderGoodsHolder)holder).goods_category_tv.setText(goods.getgGoods_specInfo());
        }else if(getItemViewType(position)==4){
            // Type 4 expects "count,total". For "3,25.5", the label reads 商品共计3件，合计： and the price
            // is ¥ followed by CommonUtils.point2("25.5"). A string with no comma makes split[1]
            // throw.
            String countAndTotal = (String) list.get(position).get(OBJECT_KEY);
            String[] split = countAndTotal.split(",");
            ((ConfirmOrderSummationHolder)holder).summation_num_tv.setText("商品共计"+split[0]+"件，合计：");
            ((ConfirmOrderSummationHolder)holder).summation_price_tv.setText("¥"+ CommonUtils.point2(split[1]));
        }else if(getItemViewType(position)==6){
            Address address = (Address) list.get(position).get(OBJECT_KEY);
            ((ConfirmOrderAddressHolder)holder).user_name.setText(address.member_name+"  "+address.mob_phone);
            ((ConfirmOrderAddressHolder)holder).user_adderess.setText(address.area_info+address.address);
        }else if(getItemViewType(position)==7){
            Goods goods = (Goods) list.get(position).get(OBJECT_KEY);
            ((ConfirmOrderGoodsHolder)holder).goods_icon_ig.setImageURI(Uri.parse(goods.imgUrl));
            ((ConfirmOrderGoodsHolder)holder).goods_name_tv.setText(goods.name);
            ((ConfirmOrderGoodsHolder)holder).goods_num_tv.setText("x"+goods.goods_num);
        }else if(getItemViewType(position)==8){
            // Type 8 writes the same order_goods_price_total into two fields, each with a ¥
            // prefix.
            Order order = (Order) list.get(position).get(OBJECT_KEY);
            ((ConfirmOrderInfoHolder)holder).add_time.setText(order.add_time);
            ((ConfirmOrderInfoHolder)holder).pay_sn.setText(order.order_id);
            ((ConfirmOrderInfoHolder)holder).order_goods_price_total.setText("¥"+order.order_goods_price_total);
            ((ConfirmOrderInfoHolder)holder).order_goods_price_total_1.setText("¥"+order.order_goods_price_total);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (int)list.get(position).get(TYPE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
