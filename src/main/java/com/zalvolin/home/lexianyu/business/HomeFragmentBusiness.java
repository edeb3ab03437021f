/*
 * Loads the home page data with one POST that carries a null parameter map and delivers the reply
 * to the callback.
 */
package com.zalvolin.home.lexianyu.business;

import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

public class HomeFragmentBusiness extends BaseBusiness{
    public void getData(RequestCallBack requestCallBack){
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/index/index",null,requestCallBack);
    }
}
