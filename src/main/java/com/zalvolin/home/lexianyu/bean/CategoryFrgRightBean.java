/*
 * Holds one second-level goods class (its id and name) with the goods listed under it.
 * CategoryFragment fills it with the setters.
 */
package com.zalvolin.home.lexianyu.bean;

import java.util.List;

/**
 * A second-level goods class with its goods, built by CategoryFragment from App/goods/second_class.
 */
public class CategoryFrgRightBean {
    private String gc_id;
    private String gc_name;
    /**
     * The goods shown under this class. It stays null until setGoods is called.
     */
    private List<MyGoodsBean> goods;

    public String getGc_id() {
        return gc_id;
    }

    public void setGc_id(String gc_id) {
        this.gc_id = gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }

    public void setGc_name(String gc_name) {
        this.gc_name = gc_name;
    }

    public List<MyGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<MyGoodsBean> goods) {
        this.goods = goods;
    }
}
