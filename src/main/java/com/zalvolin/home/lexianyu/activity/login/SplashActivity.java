/*
 * Shows a two-page image intro and then leaves for the main screen or the login screen. The target
 * comes from the WelcomeActivity.IntenKey extra read in onCreate. The inner adapter inflates each
 * page on demand and removes it when the pager discards it. Only the last page shows the text view
 * whose click opens MainActivity when the extra equals goType_Main, and LoginActivity otherwise,
 * then finishes this activity.
 */
package com.zalvolin.home.lexianyu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.util.UIUtils;

public class SplashActivity extends BaseActivity {

        /**
         * Routing value received from WelcomeActivity; it is only read when the last page's text
         * is clicked.
         */
        private String login_or_main;
    /**
     * The array order is the page order, and its last entry is the page that shows the enter text.
     */
    private final int[] images = new int[]{//定义索引引用要使用的图片数组，注意顺序
            R.mipmap.splash_2,
            R.mipmap.splash_3,
    };
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        login_or_main = getIntent().getStringExtra(WelcomeActivity.IntenKey);
        initView();
    }
    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.act_splash_viewpager);
        final SplashPagerAdapter adapter = new SplashPagerAdapter();//创建adapter并注入当前的数据源
        viewPager.setAdapter(adapter);//把adapter与ViewPager绑定起来
    }

    class SplashPagerAdapter extends PagerAdapter {

        @Override//获取条目个数
        public int getCount() {
            return images.length;
        }

        @Override//view是否绑定到object
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough to match them.
            return view == object;
        }

        @Override//创建每个条目和展示条目资源
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent; the view is attached to the pager container further down.
            View view = UIUtils.getLayoutInflater().inflate(R.layout.splash_viewpager_item,null);
            ImageView imageView = (ImageView)view .findViewById(R.id.image);
            imageView .setImageResource(images[position]);

            TextView textView = (TextView)view .findViewById(R.id.text);
                View linearlayout = view .findViewById(R.id.linearlayout);

            // With two images, position 1 shows the text and hides the linear layout, while
            // position 0 does the opposite.
            if(position == images.length-1){
                //长度-1 为最后一个,
                linearlayout.setVisibility(View.GONE);
                textView .setVisibility(View.VISIBLE);
            }else {
                linearlayout.setVisibility(View.VISIBLE);
                textView .setVisibility(View.GONE);
            }

            // The listener is attached on every page but can only be tapped on the last one, where
            // the text is visible.
            textView .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 // Any value other than goType_Main, such as goType_login, leads to the login
                 // screen.
                 if(login_or_main.equals(WelcomeActivity.goType_Main)){
                     Intent intent = new Intent(UIUtils.getContext(), MainActivity.class);//跳转到首页
                     UIUtils.getForegroundActivity().startActivity(intent);
                     SplashActivity .this.finish();
                 }else {
                     Intent intent = new Intent(UIUtils.getContext(), LoginActivity.class);//跳转到登录页
                     UIUtils.getForegroundActivity().startActivity(intent);
                    finish();
                 }
                }
            });

            // The pager shows only views added to its container here; destroyItem removes them
            // again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
