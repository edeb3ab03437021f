/*
 * Shows a shopping cart as one flat list in which each Goods entry's type field picks one of three
 * rows: a shop header with a checkbox, a goods row (image, name, spec, price, count, minus and
 * plus buttons) or a subtotal row. The adapter never changes counts itself; it forwards every tap
 * to the ShopCarOnClickListener given through setListener, along with the row position or goods
 * id. Checkbox changes are written back into Goods.isChecked before the listener is told, so the
 * held list carries the checked state across rebinds. GoodsHolder looks up only the views of its
 * own row kind, and leaves the other view fields null.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.Goods;
import com.zalvolin.home.lexianyu.util.BitmapUtils;
import com.zalvolin.home.lexianyu.util.CommonUtils;

import java.util.List;

public class ShopcarApapter extends RecycelViewBaseAdapter {
    /**
     * The caller's list is held by reference, so the caller can edit it and then call a notify
     * method to refresh the rows.
     */
    private List<Goods> goodsList;
    private Context context;
    /**
     * These values equal the literal view types 1, 2 and 3 tested in onCreateViewHolder,
     * onBindViewHolder and GoodsHolder.
     */
    public static int type_shop=1;
    public static int type_goods=2;
    public static int typ_pricee=3;

    /**
     * Every callback below checks this field for null, so taps made before setListener is called
     * are ignored.
     */
    public ShopCarOnClickListener listener;
    public void setListener(ShopCarOnClickListener listener){
        this.listener=listener;
    }
    public ShopcarApapter(Context context ,List<Goods> goods ) {
        this.goodsList = goods;
        this.context = context;
    }

    /**
     * Position arguments are the adapter position captured when the row was bound.
     */
    public interface ShopCarOnClickListener {
        //  商品数量添加
        void addGoods(int position,int num);
        //  商品数量减少
        void subGoods(int position,int num);
        // 店铺Item 是否被选择 position 角标，isChecked 是否被选中
        void onShopNameChecked(int position, boolean isChecked);
        //商品 item被选中 position 角标， isChecked 是否被选中
        void onGoodsChecked(int position, boolean isChecked);
        // 被点击item
        void onItemClick(String goodsId);
        //条目数量点击
        void numClick(int position,int num);

    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type must be 1, 2 or 3, because onCreateViewHolder only builds holders for
        // those values.
        return goodsList.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GoodsHolder hoderSingle = null;
        // Each branch inflates the layout whose ids GoodsHolder looks up for the same type number.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_shopcar_shopname, parent, false);
            hoderSingle = new GoodsHolder(view, 1);
        }
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_shopcar_goods, parent, false);
            hoderSingle = new GoodsHolder(view, 2);
        }
        if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_shopcar_price, parent, false);
            hoderSingle = new GoodsHolder(view, 3);
        }
        return hoderSingle;
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Goods goods = goodsList.get(position);
        final GoodsHolder holder1 = ((GoodsHolder) holder);
        if (getItemViewType(position) == 1) {
            holder1.mShopName_tv.setText(goods.name);

            // The old listener is removed before setChecked so that, on a recycled row, setting
            // the box by code does not fire the previous item's listener and report a change for
            // the wrong goods.
            holder1.mShopName_checkbox_cb.setOnCheckedChangeListener(null);
            holder1.mShopName_checkbox_cb.setChecked(goods.isChecked);

            holder1.mShopName_checkbox_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        // The write-back happens only when a listener is set; without one, the
                        // next bind restores the stored value.
                        goods.isChecked = isChecked;
                        listener.onShopNameChecked(position, isChecked);
                    }
                }
            });
        }

        if (getItemViewType(position) == 2) {
            // The goods image is loaded into the row asynchronously or from cache, through the
            // shared BitmapUtils instance.
            BitmapUtils.getBitmapUtils().disPlayBitmap(holder1.mImageView_iv, goods.imgUrl);
            holder1.mCheckbox_cb.setOnCheckedChangeListener(null);
            holder1.mCheckbox_cb.setChecked(goods.isChecked);

            holder1.mName_tv.setText(goods.name);

            holder1.mCheckbox_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        goods.isChecked = isChecked;
                        listener.onGoodsChecked(position, isChecked);
                    }
                }
            });

            holder1.nFromat_tv.setText(goods.getgGoods_specInfo());
            // The price is shown as stored, with a yuan sign in front and no rounding.
            holder1.mPrice_tv.setText("¥" + goods.price);
            // Appending "" sends a String, because TextView.setText(int) would treat the number as
            // a resource id.
            holder1.mNum_ed.setText(goods.goods_num+"");
            // The image, the price and the name all open the same item through onItemClick, keyed
            // by goods id.
            holder1.mImageView_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(goods.id);
                    }
                }
            });
            holder1.mPrice_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(goods.id);
                    }
                }
            });
            holder1.mName_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(goods.id);
                    }
                }
            });
            // Plus and minus send a step of 1 and the position; the caller must change goods_num
            // and refresh the row.
            holder1.mAdd_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.addGoods(position,1);
                    }
                }
            });
            holder1.mSub_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.subGoods(position,1);
                    }
                }
            });
            // Tapping the count passes its current value, for example 3, so the caller can offer
            // to edit it.
            holder1.mNum_ed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.numClick(position,goods.goods_num);
                    }
                }
            });

        }
        if (getItemViewType(position) == 3) {
            // In a subtotal row, goods_num holds the item count and price the total, which is
            // formatted by CommonUtils.point2, giving text such as 小计(共3件):¥ followed by that
            // value.
            holder1.mallPrice_tv.setText("小计(共" + goods.goods_num + "件):¥" + CommonUtils.point2(goods.price));
        }
    }

    public class GoodsHolder extends RecyclerView.ViewHolder {
        private CheckBox mCheckbox_cb;
        private ImageView mImageView_iv;
        private TextView mName_tv;
        private TextView nFromat_tv;
        private TextView mPrice_tv;
        private TextView mNum_ed;
        private Button mSub_bt;
        private Button mAdd_bt;
        private TextView mallPrice_tv;
        private CheckBox mShopName_checkbox_cb;
        private TextView mShopName_tv;

        /**
         * The type must match the layout inflated for the view, or findViewById finds nothing and
         * the fields stay null.
         */
        public GoodsHolder(View itemView, int type) {
            super(itemView);
            if (type == 2) {
                mCheckbox_cb = ((CheckBox) itemView.findViewById(R.id.item_shopcar_goods_checkbox_cb));
                mImageView_iv = ((ImageView) itemView.findViewById(R.id.item_shopcar_goods_image_iv));
                mName_tv = ((TextView) itemView.findViewById(R.id.item_shopcar_goods_name_tv));
                nFromat_tv = ((TextView) itemView.findViewById(R.id.item_shopcar_goods_format_tv));
                mPrice_tv = ((TextView) itemView.findViewById(R.id.item_shopcar_goods_price_tv));
                mSub_bt = (Button) itemView.findViewById(R.id.item_shopcar_goods_sub_bt);
                mAdd_bt = ((Button) itemView.findViewById(R.id.item_shopcar_goods_add_bt));
                mNum_ed = ((TextView) itemView.findViewById(R.id.item_shopcar_goods_num_et));
            }
            if (type == 1) {
                mShopName_checkbox_cb = ((CheckBox) itemView.findViewById(R.id.itme_shopcar_shopname_ck));
                mShopName_tv = ((TextView) itemView.findViewById(R.id.itme_shopcar_shopname_tv));

            }
            if (type == 3) {
                mallPrice_tv = ((TextView) itemView.findViewById(R.id.item_shopcar_pirce_tv));
            }
        }
    }
}
