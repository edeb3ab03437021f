/*
 * Requests recommended goods for the home page; the callback comes before the parameter map, the
 * reverse of the other getData methods here.
 */
package com.zalvolin.home.lexianyu.business;

import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import java.util.Map;

public class HomeFragmentNormalBusiness extends BaseBusiness {
    public void getData(RequestCallBack callBack, Map<String, String> parms){
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/index/recommend_goods", parms, callBack);
    }
}
