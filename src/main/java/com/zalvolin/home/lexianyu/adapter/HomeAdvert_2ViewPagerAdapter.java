/*
 * Builds one full-page SimpleDraweeView per goods in the list, loading the goods image from its
 * URI. The view itself is what instantiateItem returns, so isViewFromObject compares by identity.
 * destroyItem removes that same view from the container. A tap opens the goods detail page for
 * that item's goods_id.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.bean.MyGoodsBean;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.List;

/**
 * One page per recommended goods, showing its goods_image. A tap opens its goods detail page.
 */
public class HomeAdvert_2ViewPagerAdapter extends PagerAdapter {
    private List<MyGoodsBean> list;

    public HomeAdvert_2ViewPagerAdapter(List<MyGoodsBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so the click listener keeps the goods of this page. The position itself could
        // point elsewhere if the list changes later.
        final MyGoodsBean myGoodsBean = list.get(position);
        SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
        imageView.setImageURI(Uri.parse(myGoodsBean.getGoods_image()));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The foreground activity is looked up when the tap happens, not when the page is
                // built. Both the intent and startActivity use that activity.
                Intent intent = new Intent(UIUtils.getForegroundActivity(), GoodsDitailActivity.class);
                intent.putExtra("goods_id", myGoodsBean.getGoods_id());
                UIUtils.getForegroundActivity().startActivity(intent);
            }
        });
        // The pager only shows views that were added to the container here; the returned view is
        // also the key that destroyItem gets back.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
