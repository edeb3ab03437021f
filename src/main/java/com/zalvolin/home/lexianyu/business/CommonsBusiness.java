/*
 * Static helpers shared across screens: requesting an SMS code, opening the dialer on the service
 * number, and starting a payment for an order.
 */
package com.zalvolin.home.lexianyu.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import java.util.HashMap;

public class CommonsBusiness extends BaseBusiness {

    /**
     * Values that sendMsgCode sends as the type field; checkSms takes the same codes, 1 for
     * registration and 2 for password recovery.
     */
    public static final int MSG_TYPE_REGISTER = 1;//注册验证码
    public static final int MSG_TYPE_FORGETPWD = 2;//找回密码验证码
    public static final int MSG_TYPE_UPDATPHONE = 5;//更换手机号验证码
    public static final int MSG_TYPE_BONDPHONE = 6;//绑定手机验证码
    public static final int MSG_TYPE_LOGIN = 9;//登录验证码

    /**
     * Builds a two-entry map of phone and type, turning the int into text, so MSG_TYPE_LOGIN is
     * sent as type 9.
     */
    public static void sendMsgCode(String phone, RequestCallBack requestCallBack,int type) {
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("phone", phone);
        parms.put("type", String.valueOf(type));
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/Register/send_sms", parms, requestCallBack);
    }

    /**
     * 打电话
     */
    public static void callServer(Context context) {
        Uri uri = Uri.parse("tel:" + context.getString(R.string.serverPhone));
        // ACTION_DIAL only opens the dialer with the number filled in, so it needs no permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }


    /**
     * 支付
     *
     * @param t     支付方式
     * @param order 订单号
     */
    public static void pay(String t, String order, RequestCallBack requestCallBack) {
        // Sends the payment method t together with the order's pay_sn, the key that Order maps
        // onto order_id.
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("t", t);
        parms.put("pay_sn", order);
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/pay", parms, requestCallBack);
    }

}
