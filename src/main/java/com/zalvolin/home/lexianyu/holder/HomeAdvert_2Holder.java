/*
 * Holds a paging advert row: a ViewPager, a LinearLayout for indicator points and a red_point
 * view. It matches HomeBannerHolder except for the pager's id, home_ad_2_viewpager.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvolin.home.lexianyu.R;

public class HomeAdvert_2Holder extends RecyclerView.ViewHolder{

    public LinearLayout point_content_ll;
    public View red_point;
    public ViewPager viewPager;
    public HomeAdvert_2Holder(View itemView) {
        super(itemView);
        viewPager=(ViewPager)itemView.findViewById(R.id.home_ad_2_viewpager);
        point_content_ll=(LinearLayout)itemView.findViewById(R.id.point_content_ll);
        // red_point is kept as a plain View, so no cast is needed and any view type works.
        red_point=itemView.findViewById(R.id.red_point);

    }
}
