/*
 * Sends the caller's parameters to the server's bind-phone action through the shared HttpUtil and
 * reports the result to the given callback.
 */
package com.zalvolin.home.lexianyu.business;

import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import java.util.Map;

/**
 * 绑定手机号
 */

public class BindPhoneBusiness extends BaseBusiness {
    public void sendPost(Map<String, String> parms, RequestCallBack callBack){
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/User/edit_bind_phone",parms,callBack);
    }
}
