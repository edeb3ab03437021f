/*
 * Static wrappers for the personal center: footprints, favorites, feedback, the about page,
 * orders, addresses and avatar upload. Each builds a TreeMap of string parameters, or passes null
 * when the action needs none, and hands it with the callback to HttpUtil. The avatar upload goes
 * through uploadFile with a map of files instead.
 */
package com.zalvolin.home.lexianyu.business;

import com.zalvolin.home.lexianyu.application.BaseApplication;
import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import config.Common;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 我的中心业务
 */

public class MyCenterBusiness {

    /**
     * 获取我的足迹
     *
     * @param page
     * @param requestCallBack
     */
    public static void getMyFootPrint(int page, RequestCallBack requestCallBack) {
        // Page numbers are sent as text, so page 2 becomes the string 2.
        Map<String, String> parms = new TreeMap<String, String>();
        parms.put("page", String.valueOf(page));
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/User/my_footprint", parms, requestCallBack);
    }

    /**
     * 清除我的足迹
     *
     * @param requestCallBack
     */
    public static void cleanMyFootPrint(RequestCallBack requestCallBack) {
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/User/del_footprint", null, requestCallBack);
    }

    /**
     * 获取我的收藏
     *
     * @param page
     * @param requestCallBack
     */
    public static void getMyCollection(int page, RequestCallBack requestCallBack) {
        Map<String, String> parms = new TreeMap<String, String>();
        parms.put("page", String.valueOf(page));
        // fav_type is fixed, so only goods favorites are requested.
        parms.put("fav_type", "goods");
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/User/my_ollection", parms, requestCallBack);
    }

    /**
     * 返回意见类型
     */
    public static void getReturnAdviceType(RequestCallBack requestCallBack) {
        // The types listed here supply the ftype values that returnUserOpinio sends.
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/Feedback/get_opiniontype", null, requestCallBack);
    }

    /**
     * 返回用户意见--Feedback
     *
     * @param ftype 意见类型id
     */
    public static void returnUserOpinio(String ftype, String opinion, RequestCallBack requestCallBack) {
        // ftype is a feedback type id, the same kind of value Advice holds in its id field.
        Map<String, String> parms = new TreeMap<String, String>();
        parms.put("ftype", ftype);
        parms.put("opinion", opinion);
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/Feedback/add_feedback", parms, requestCallBack);
    }

    /**
     * 关于我们
     */
    public static void aboutUs(RequestCallBack requestCallBack) {
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/User/about_us", null, requestCallBack);
    }

    /**
     * 获取订单
     *
     * @param order_state 传入 空串 表示所有订单
     *                    传入 10 表示 未付款
     *                    传入 20 表示 等待发货
     *                    传入 30 表示 等待收货
     *                    传入 40 表示 完成
     *                    传入 0 表示取消
     * @param page        页码
     * @param requestCallBack
     */
    public static void getMyOrder(String order_state, String page, RequestCallBack requestCallBack) {
        // order_state uses the codes defined in Order, so Order.Order_state_wait_pay sends 10 for
        // unpaid orders and Order_state_all sends the empty string for every order; page already
        // arrives as a String here.
        Map<String, String> parms = new TreeMap<String, String>();
        parms.put("page", page);
        parms.put("order_state", order_state);
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/User/my_order", parms, requestCallBack);
    }

    /**
     * 取消订单
     * /index.php/App/User/cancel_order
     *
     * @param orderId 订单编号
     * @param msg     取消原因
     */
    public static void cancelOrderState(String msg, String orderId, RequestCallBack requestCallBack) {
        // The reason comes first and the pay_sn second; both are Strings, so swapped arguments
        // still compile.
        Map<String, String> parms = new TreeMap<String, String>();
        parms.put("reason", msg);
        parms.put("pay_sn", orderId);
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/User/cancel_order", parms, requestCallBack);
    }

    /**
     * 确认收货
     *
     * @param orderId 订单编号
     */
    public static void recevingOrderState(String orderId, RequestCallBack requestCallBack) {
        Map<String, String> parms = new TreeMap<String, String>();
        // pay_sn carries the order's pay number, the JSON field that Order exposes as order_id.
        parms.put("pay_sn", orderId);
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/User/confirm_receipt", parms, requestCallBack);
    }

    /**
     * 获取地址
     *
     * @param requestCallBack
     */
    public static void getUserAddress(RequestCallBack requestCallBack) {
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/address/get_user_address", null, requestCallBack);
    }

    /**
     * 保存地址
     *
     * @param parms           地址
     * @param requestCallBack
     */
    public static void saveUserAdress(TreeMap<String, String> parms, RequestCallBack requestCallBack) {
        // The caller's map defines the whole edit; nothing is added to it here.
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/address/edit_address", parms, requestCallBack);
    }

    /**
     * 上传头像
     *
     * @param requestCallBack
     */
    public static void upLoadHeadPic(RequestCallBack requestCallBack) {
        L.e(BaseApplication.getContext().getExternalCacheDir().getAbsolutePath() + Common.head_pic_name_true);
        // Expects the avatar image to exist already under the app's external cache directory,
        // named by Common.head_pic_name_true; nothing checks that the file exists before the
        // upload.
        File file = new File(BaseApplication.getContext().getExternalCacheDir().getAbsolutePath(), Common.head_pic_name_true);
        Map<String, File> files = new HashMap<>();
        // The image goes under the form field img, and the map of plain parameters is null.
        files.put("img", file);
        HttpUtil.getHttpUtil().uploadFile("http://api.shop.example/index.php/App/image/upload_avatar", null, files, requestCallBack);
    }
}
