package com.zalvolin.home.lexianyu.adapter;

import com.zalvolin.home.lexianyu.bean.MyGoodsBean;

import java.util.List;

/**
 * The special-offer goods row of the home list. Its cards are the same as the excellence goods
 * cards (excellence_item: image, name, price, sales; tap opens the goods detail page).
 */
public class HomeSuperHolderAdapter extends HomeExcellenceHolderAdapter {

    public HomeSuperHolderAdapter(List<MyGoodsBean> list) {
        super(list);
    }
}
