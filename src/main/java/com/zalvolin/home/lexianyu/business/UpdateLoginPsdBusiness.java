/*
 * Changes the login password by posting the caller's parameter map over HTTPS to the edit password
 * action and sends the result to the callback.
 */
package com.zalvolin.home.lexianyu.business;

import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import java.util.Map;

public class UpdateLoginPsdBusiness {
    /**
     * 修改用户登录密码
     *
     * @param parms 密码修改参数
     */
    public void getData(Map<String, String> parms, RequestCallBack requestCallBack) {
        HttpUtil.getHttpUtil().sendPost("https://api.shop.example/index.php/App/User/edit_pwd", parms, requestCallBack);
    }
}
