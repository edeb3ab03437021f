/*
 * Groups one shop's cart entries: its id and name, the item count and total amount, and the list
 * of Goods bought there.
 */
package com.zalvolin.home.lexianyu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopCar extends BaseBean {
    @SerializedName("store_id")
    public String store_id;//商铺id
    @SerializedName("store_name")
    public String shopName;//商铺名字
    @SerializedName("goods_num_total")
    public int buy_count;//商铺购买商品数量
    @SerializedName("goods_price_total")
    public String buy_money;//商铺购买商品总金额
    @SerializedName("goods")
    public List<Goods> goodsList;//商品列表
}
