/*
 * Holds either a goods class, through the gc_ fields, or a goods item, through the goods_ fields,
 * from the home and category replies. Either group may be left null. Prices and sales counts are
 * kept as strings, exactly as received. The gc_ fields, goods_price and goods_salenum have no
 * setters, so code here can only read them. goods_commonid has a setter but no getter.
 */
package com.zalvolin.home.lexianyu.bean;

/**
 * A goods class (gc_*) or a goods item (goods_*) from the home and category replies.
 */
public class MyGoodsBean {
    private String gc_id;
    private String gc_name;
    private String gc_image;
    private String goods_id;
    private String goods_commonid;
    private String goods_name;
    private String goods_image;
    /**
     * A decimal string, not a number; any arithmetic or formatting must parse it first.
     */
    private String goods_price;
    private String goods_salenum;

    public String getGc_id() {
        return gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }

    public String getGc_image() {
        return gc_image;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_commonid(String goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_salenum() {
        return goods_salenum;
    }
}
