/*
 * Shows one banner image per page, filling each page with a new SimpleDraweeView loaded from
 * adv_image. The created view is both added to the container and returned as the page key. This is
 * why isViewFromObject is an identity check and destroyItem can cast the key back to a View to
 * remove it.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.bean.AdvBean;

import java.util.List;

/**
 * One page per banner, showing its adv_image.
 */
public class HomeBannerViewPagerAdapter extends PagerAdapter {
    private List<AdvBean> list;

    public HomeBannerViewPagerAdapter(List<AdvBean> list) {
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
        // A fresh view is made for every page. Pages are not reused; destroyItem drops them from
        // the container.
        SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
        imageView.setImageURI(Uri.parse(list.get(position).getAdv_image()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
