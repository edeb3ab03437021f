/*
 * Describes one product as it appears in carts, orders and listings, parsed by Gson from JSON keys
 * that often differ from the field names, such as goods_id into id.
 */
package com.zalvolin.home.lexianyu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品信息
 */
public class Goods extends BaseBean {

    @SerializedName("goods_id")
    public String id;//商品id
    @SerializedName("goods_name")
    public String name;//商品名称
    @SerializedName("goods_commonid")
    public String goods_commonid;//商品公共id
    @SerializedName("cart_id")
    public String cart_id;//购物车id
    @SerializedName("goods_num")
    public int goods_num;//商品数量
    @SerializedName("store_id")
    public String store_id;//商铺id
    @SerializedName("store_name")
    public String store_name;//商铺名
    @SerializedName("goods_state")
    public String goods_state;//状态

    @SerializedName("goods_image")
    public String imgUrl;//商品图片
    @SerializedName("goods_storage")
    public int goods_storage;//商品库存
    @SerializedName("goods_price")
    public String price;//购物车商品价格
    @SerializedName("goods_price_total")
    public String goods_price_total;//总价格
    @SerializedName("add_time")
    public String add_time;//添加日期
    @SerializedName("goods_spec")
    public List<Goods_spec> goods_spec;//商品规格

    @SerializedName("order_id")
    public String order_id;//订单编号

    /**
     * Joins every spec as name:value followed by two spaces, so specs color:red and size:L give
     * "color:red  size:L  " with trailing spaces; goods_spec must be non-null or the loop throws.
     */
    public String getgGoods_specInfo() {
        String s = "";
        for (Goods_spec goods_spec : goods_spec) {
            s = s + goods_spec.sp_name + ":" + goods_spec.sp_value_name + "  ";
        }
        return s;
    }

    /**
     * Inner spec entry filled by Gson; its private fields are read only by getgGoods_specInfo.
     */
    class Goods_spec {
        @SerializedName("sp_name")
        private String sp_name;
        @SerializedName("sp_value_name")
        private String sp_value_name;
    }
}
