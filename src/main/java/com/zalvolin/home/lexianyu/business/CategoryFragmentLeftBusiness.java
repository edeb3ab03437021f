/*
 * Requests the goods class list from the server, passing a null parameter map, and hands the reply
 * to the given callback.
 */
package com.zalvolin.home.lexianyu.business;

import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

public class CategoryFragmentLeftBusiness extends BaseBusiness{
    public void getData(RequestCallBack requestCallBack){
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/goods/g_class",null,requestCallBack);
    }
}
