/*
 * Holds one delivery address as parsed from JSON by Gson, each field bound to its JSON key through
 * SerializedName. The place is carried twice, as an id and as a name for each of five levels from
 * province down to village, next to contact names and phone numbers.
 */
package com.zalvolin.home.lexianyu.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 地址信息
 */
public class Address extends BaseBean {
    @SerializedName("shopName")
    public String shopName = "悦人无";//地址名字
    @SerializedName("address_id")
    public String address_id = "123";//地址id
    @SerializedName("userPhone")
    public String userPhone = "123";//联系电话
    @SerializedName("address")
    public String address = "123";//地址


    /**
     * Region ids for each level, paired with the matching name fields further down.
     */
    @SerializedName("province_id")
    public String province_id;
    @SerializedName("city_id")
    public String city_id;
    @SerializedName("county_id")
    public String county_id;
    @SerializedName("town_id")
    public String town_id;
    @SerializedName("village_id")
    public String village_id;
    @SerializedName("area_info")
    public String area_info = "";//所在区域--省市县拼接,

    @SerializedName("true_name")
    public String true_name = "123";//姓名
    @SerializedName("tel_phone")
    public String tel_phone = "111";//固定电话
    @SerializedName("mob_phone")
    public String mob_phone = "";//手机
    @SerializedName("member_name")
    public String member_name = "";//会员名,

    @SerializedName("province_name")
    public String province_name;
    @SerializedName("city_name")
    public String city_name;
    @SerializedName("county_name")
    public String county_name;
    @SerializedName("town_name")
    public String town_name;
    @SerializedName("village_name")
    public String village_name;
    /**
     * Has no SerializedName, so Gson reads and writes it under its own field name, leave.
     */
    public String leave;//上门留言
}
