/*
 * Holds the logged-in user as parsed by Gson; LoginBusiness.saveUserToSp persists every field
 * except userName, which has no SerializedName and so maps to its own name.
 */
package com.zalvolin.home.lexianyu.bean;

import com.google.gson.annotations.SerializedName;

public class User extends BaseBean{
    @SerializedName("member_id")
    public String userId;//用户id
    public String userName;//用户名
    @SerializedName("shop_name")
    public String shopName;//店铺名
    @SerializedName("member_phone")
    public String userPhone;//用户电话
    @SerializedName("member_avatar")
    public String userHeadPic;//用户头像url
    @SerializedName("token")
    public String token;//用户token
}
