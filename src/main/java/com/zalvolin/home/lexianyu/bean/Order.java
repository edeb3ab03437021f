/*
 * Models one order from the server, with its goods as a list of Goods, and defines the order state
 * codes used when filtering orders.
 */
package com.zalvolin.home.lexianyu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单详情
 */

public class Order extends BaseBean {
    /**
     * State codes compared against order_state; MyCenterBusiness.getMyOrder sends the same
     * strings, and the empty Order_state_all asks for orders in every state.
     */
    public static final String Order_state_wait_pay = "10";//待付款
    public static final String Order_state_wait_send = "20";//待发货
    public static final String Order_state_wait_receve = "30";//待收货
    public static final String Order_state_done = "40";//已完成
    public static final String Order_state_cancel = "0";//已取消
    public static final String Order_state_all = "";//所有


    /**
     * Bound to the JSON key pay_sn, the same key that is sent to cancel an order, confirm its
     * receipt or pay for it.
     */
    @SerializedName("pay_sn")
    public String order_id;//订单id 交流id
    @SerializedName("add_time")
    public String add_time;//订单创建时间
    @SerializedName("store_id")
    public String store_id;//店铺id
    @SerializedName("store_name")
    public String store_name;//店铺名
    @SerializedName("goods_amount")
    public String goods_amount;//商品价格
    @SerializedName("order_goods_num_total")
    public String order_goods_num_total;//商品数量
    @SerializedName("order_goods_price_total")
    public String order_goods_price_total;//商品总价格
    @SerializedName("order_goods")
    public List<Goods> order_goods;//商品信息集合
    @SerializedName("order_amount")
    public String order_amount;//订单价格，支付时使用
    @SerializedName("shiping_fee")
    public String shiping_fee;//配送费用
    @SerializedName("order_state")
    public String order_state;//订单状态
}
