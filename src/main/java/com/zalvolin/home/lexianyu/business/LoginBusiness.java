/*
 * Static account operations built on HttpUtil and SpUtil: login, registration, SMS check, password
 * reset, logout and region lookup go to the server, while the user's shop name, phone, id, avatar
 * and token are saved to and cleared from shared preferences. The saved token is what isLogin
 * checks. logintOut reads the saved phone, id and token, so it must run before cleanUserToSp
 * empties them.
 */
package com.zalvolin.home.lexianyu.business;

import android.text.TextUtils;

import com.zalvolin.home.lexianyu.bean.User;
import com.zalvolin.home.lexianyu.util.HttpUtil;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.SpUtil;

import java.util.HashMap;
import java.util.TreeMap;

import config.Common;

public class LoginBusiness {

    /**
     * 登录
     * @param userName 手机号
     * @param pwd // 密码
     * @param msgCodeOrPsd // 验证码
     */
    public static void login(String userName, String pwd, String msgCodeOrPsd, RequestCallBack requestCallBack) {
        // All three values go into the map as given, and HashMap accepts null values, so a missing
        // password or code is passed on to HttpUtil unchanged.
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("phone", userName);
        parms.put("pwd", pwd);
        parms.put("code", msgCodeOrPsd);
        HttpUtil.getHttpUtil().sendPost("https://api.shop.example/index.php/App/Register/login", parms, requestCallBack);
    }

    /**
     * 保存用户信息和token至Sp
     */
    public static void saveUserToSp(User user) {
        // Keys come from Common; userName is not stored, so it cannot be read back from
        // preferences.
        SpUtil.putString(Common.SP_KEY_SHOPNAME, user.shopName);
        SpUtil.putString(Common.SP_KEY_USERPHONE, user.userPhone);
        SpUtil.putString(Common.SP_KEY_USERID, user.userId);
        SpUtil.putString(Common.SP_KEY_USERHEADPIC, user.userHeadPic);
        SpUtil.putString(Common.SP_KEY_TOKENKEY, user.token);
    }

    /**
     * 清除用户信息和token至Sp
     */
    public static void cleanUserToSp() {
        // Writes empty strings rather than removing the keys, and isLogin treats an empty token
        // the same as no token.
        SpUtil.putString(Common.SP_KEY_SHOPNAME, "");
        SpUtil.putString(Common.SP_KEY_TOKENKEY, "");
        SpUtil.putString(Common.SP_KEY_USERHEADPIC, "");
        SpUtil.putString(Common.SP_KEY_USERID, "");
        SpUtil.putString(Common.SP_KEY_USERPHONE, "");
    }

    /**
     * 判断是否已经登录
     */
    public static boolean isLogin() {
        // The empty default means a token that was never saved reads as logged out; after
        // cleanUserToSp the token is also empty, so the method returns false, and any non-empty
        // token returns true.
        String token = SpUtil.getString(Common.SP_KEY_TOKENKEY, "");
        L.e("token" + token);
        if (TextUtils.isEmpty(token)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证验证码是否正确
     * @param type 验证码类型--type  注册传入1，忘记密码传入2
     * @param phone 手机号
     * @param msgCode 验证码
     * @param callBack 回调
     */
    public static void checkSms( String phone,
                                String msgCode, int type,RequestCallBack callBack) {
        // type uses the codes in CommonsBusiness, so a registration code is checked with
        // MSG_TYPE_REGISTER, which is sent as 1.
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("phone", phone);
        parms.put("type", String.valueOf(type));
        parms.put("code", msgCode);
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/Register/check_sms", parms, callBack);

    }

    /**
     * 注册
     * @param param 注册信息数据
     * @param requestCallBack
     */
    public static void register(TreeMap<String, String> param, RequestCallBack requestCallBack) {
        HttpUtil.getHttpUtil().sendPost("https://api.shop.example/index.php/App/Register/register", param, requestCallBack);
    }

    /**
     * 退出登录
     */
    public static void logintOut(RequestCallBack requestCallBack) {
        HashMap<String, String> parms = new HashMap<String, String>();
        // Reads the values that saveUserToSp stored; after cleanUserToSp they are all empty
        // strings.
        parms.put("phone", SpUtil.getString(Common.SP_KEY_USERPHONE, ""));
        parms.put("user_id", SpUtil.getString(Common.SP_KEY_USERID, ""));
        parms.put("token", SpUtil.getString(Common.SP_KEY_TOKENKEY, ""));
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/user/logout", parms, requestCallBack);
    }

    /**
     * 获取地区信息
     * @param region_id 地区级别
     * @param parent_id 上级地区id
     * @param requestCallBack
     */
    public static void getAddress(String region_id, String parent_id,RequestCallBack requestCallBack){
        // region_id is sent under the key region, and parent_id names the area one level up from
        // the ones being listed.
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("parent_id", parent_id);
        parms.put("region", region_id);
        HttpUtil.getHttpUtil().sendPost("http://api.shop.example/index.php/App/Address/get_region", parms, requestCallBack);
    }

    /**
     * 更新密码
     * @param phone 手机号码
     * @param pwd 更新的密码
     * @param code 验证码
     */
    public static void updatPwd(String phone,String pwd,String code,RequestCallBack requestCallBack){
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("phone", phone);
        parms.put("code", code);
        parms.put("pwd", pwd);
        HttpUtil.getHttpUtil().sendPost("https://api.shop.example/index.php/App/Register/back_password", parms, requestCallBack);
    }
}
