/*
 * Holds the banner row: a ViewPager looked up by the id viewpager, a LinearLayout for indicator
 * points and a separate red_point view. All three are found once in the constructor.
 */
package com.zalvolin.home.lexianyu.holder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvolin.home.lexianyu.R;

public class HomeBannerHolder extends RecyclerView.ViewHolder{
    public LinearLayout point_content_ll;
    public View red_point;
    public ViewPager viewPager;
    public HomeBannerHolder(View itemView) {
        super(itemView);
        viewPager=(ViewPager)itemView.findViewById(R.id.viewpager);
        point_content_ll=(LinearLayout)itemView.findViewById(R.id.point_content_ll);
        red_point=itemView.findViewById(R.id.red_point);
    }
}
