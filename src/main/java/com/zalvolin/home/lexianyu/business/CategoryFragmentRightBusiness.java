/*
 * Posts the caller's parameters to the second-level class action and leaves all handling of the
 * reply to the supplied callback.
 */
package com.zalvolin.home.lexianyu.business;

import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import java.util.Map;

public class CategoryFragmentRightBusiness extends BaseBusiness {
    public void getData(Map<String, String> parms, RequestCallBack callBack) {
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/goods/second_class", parms, callBack);
    }
}
