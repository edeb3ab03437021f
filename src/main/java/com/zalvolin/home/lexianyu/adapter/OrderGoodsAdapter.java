/*
 * Lists the goods of one order, picking a single layout for the whole list: a detailed row with
 * picture, name, time and count when the order holds one item, or a picture-only row per item when
 * it holds more. The order's add time is passed once to the constructor and shown on the detailed
 * row. Taps on either layout report the goods id to an optional OrderGoodItemClickListener.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.Goods;
import com.zalvolin.home.lexianyu.util.BitmapUtils;

import java.util.List;

public class OrderGoodsAdapter extends RecycelViewBaseAdapter {
    private Context context;
    private List<Goods> list;
    /**
     * Same text for every row; it is shown only by layout type 1.
     */
    private String addtime;
    private OrderGoodItemClickListener orderGoodItemClickListener;

    public void setOrderGoodItemClickListener(OrderGoodItemClickListener orderGoodItemClickListener) {
        this.orderGoodItemClickListener = orderGoodItemClickListener;
    }

    public OrderGoodsAdapter(Context context, List<Goods> list, String addtime) {
        this.context = context;
        this.list = list;
        this.addtime = addtime;
    }
    // 得到holder的value 是1还是2布局
    public int getItemViewType(int position) {
        int type = 1;
        if(list.size()>1){
            type=2;
        }
        return type;
    }

    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view ;
        // Inflated with no parent; RecyclerView attaches the returned view itself.
        if(viewType == 1)
          view=LayoutInflater.from(context).inflate(R.layout.item_order_single,null);
        else   view=LayoutInflater.from(context).inflate(R.layout.item_order_some,null);
        // The view type is passed on so the holder knows which ids to look up.
        return  new GoodsHoder(view,viewType);
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsHoder goodsHoder = (GoodsHoder)holder;
        final Goods goods = list.get(position);
        if (getItemViewType(position) == 1){
            BitmapUtils.getBitmapUtils().disPlayBitmap(goodsHoder.mGoodsImage_iv,goods.imgUrl);
            goodsHoder.mGoodsName_tv.setText(goods.name);
            goodsHoder.mTime_tv.setText(addtime);
            // Concatenation with an empty string turns the count into a String before setText.
            goodsHoder.mShopNum.setText(goods.goods_num+"");
            // In the single-item layout the whole row is clickable.
            goodsHoder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orderGoodItemClickListener!=null){
                        orderGoodItemClickListener.onClick(goods.id);
                    }

                }
            });
        } else{
            BitmapUtils.getBitmapUtils().disPlayBitmap(goodsHoder.mGoodsImage_iv,goods.imgUrl);
            // In the multi-item layout only the picture is clickable, since the holder keeps no
            // row view for type 2.
            goodsHoder.mGoodsImage_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orderGoodItemClickListener!=null){
                        orderGoodItemClickListener.onClick(goods.id);
                    }

                }
            });
        }

    }





    @Override
    public int getItemCount() {
        return list.size();
    }
    // 加载多个商品或者订单的holder
    class GoodsHoder extends RecyclerView.ViewHolder{

        private View view ;
        private ImageView mGoodsImage_iv;
        private TextView mGoodsName_tv;
        private TextView mTime_tv;
        private TextView mShopNum;

        /**
         * Looks up views only for types 1 and 2; fields not found for the current type stay null,
         * which is why binding reads them by the same type.
         */
        public GoodsHoder(View itemView,int viewTpye) {
            super(itemView);
            if(viewTpye==1){
                view=itemView;
                mGoodsImage_iv = (ImageView)itemView.findViewById(R.id.itme_order_single_pic_iv);
                mGoodsName_tv = (TextView)itemView.findViewById(R.id.itme_order_single_name_tv);
                mTime_tv=(TextView)itemView.findViewById(R.id.itme_order_single_addtime_iv);
                mShopNum=(TextView)itemView.findViewById(R.id.itme_order_single_count_tv);
            }
            if(viewTpye==2){
                mGoodsImage_iv = (ImageView)itemView.findViewById(R.id.itme_order_some_pic_iv);
            }

        }
    }
    public interface OrderGoodItemClickListener{
        void onClick(String id);
    }
}
