/*
 * Static cart and checkout requests: add goods, list the cart, change an entry's quantity, delete
 * entries and submit an order. Each wraps its arguments in a TreeMap, or sends null for the
 * listing, and posts through HttpUtil with the caller's callback.
 */
package com.zalvolin.home.lexianyu.business;

import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import java.util.Map;
import java.util.TreeMap;

/**
 * 购物相关
 */

public class ShopCarBussiness {

    /**
     * 添加至购物车
     *
     * @param goods_id 商品ID
     * @param goods_num 商品数量
     */
    public static void addCar(String goods_id, String goods_num, RequestCallBack requestCallBack) {
        Map<String, String> parms = new TreeMap<String, String>();
        // The quantity travels as a String, so a caller holding an int count such as
        // Goods.goods_num converts it before calling.
        parms.put("goods_id", goods_id);
        parms.put("goods_num", goods_num);
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/cart/add", parms, requestCallBack);
    }

    /**
     * 获取购物车
     */
    public static void getShopCar(RequestCallBack requestCallBack) {
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/cart/cart_list", null, requestCallBack);
    }

    /**
     * 编辑购物车商品信息
     *
     * @param id 购物车ID
     * @param goods_num 修改后的数量
     */
    public static void editShopCar(String id, String goods_num, RequestCallBack requestCallBack) {
        Map<String, String> parms = new TreeMap<String, String>();
        // id is a cart entry id, as in Goods.cart_id, not a goods id.
        parms.put("cart_id", id);
        parms.put("goods_num", goods_num);
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/cart/edit_cart_num", parms, requestCallBack);
    }

    /**
     * 删除购物车商品
     *
     * @param cart_ids 购物车ID
     */
    public static void deleteShopCar(String cart_ids, RequestCallBack requestCallBack) {
        Map<String, String> parms = new TreeMap<String, String>();
        // All ids go in one cart_ids value; the caller decides how several ids are joined.
        parms.put("cart_ids", cart_ids);
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/cart/del", parms, requestCallBack);
    }

    /**
     * 提交订单
     * @param parms 订单参数
     */
    public static void submitOrder(Map<String, String> parms, RequestCallBack requestCallBack) {
        // The order parameters are passed through unchanged.
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/order/index", parms, requestCallBack);
    }

}
