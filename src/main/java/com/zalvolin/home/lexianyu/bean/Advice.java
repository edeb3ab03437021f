/*
 * Holds one feedback type, mapping JSON type_id and type_name onto id and advice_type.
 */
package com.zalvolin.home.lexianyu.bean;

import com.google.gson.annotations.SerializedName;

public class Advice extends BaseBean {
    @SerializedName("type_id")
    public String id;//类型id
    @SerializedName("type_name")
    public String advice_type;//类型名字
}
