/*
 * Drives a home-screen RecyclerView whose rows are maps carrying an integer row type under
 * HomeFragment.TYPE and a payload under HomeFragment.OBJECT. getItemViewType reads that type,
 * creatViewHolder inflates the matching holder, and onBindViewHolder casts the payload for that
 * holder class and fills its views. The banner row and the second advert row each draw page dots,
 * slide a red marker as pages scroll, and auto-advance through a runnable posted every 2000 ms on
 * the UIUtils handler, pausing while touched. Both rows write the shared basicWidth field.
 * Category tiles and sale cells use the adapter itself as click listener, which reads the tapped
 * view's id and tag to open a category or goods detail screen.
 */
package com.zalvolin.home.lexianyu.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.category.CategoryActivity;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.bean.AdvBean;
import com.zalvolin.home.lexianyu.bean.MyGoodsBean;
import com.zalvolin.home.lexianyu.fragment.HomeFragment;
import com.zalvolin.home.lexianyu.holder.HomeAdvert_2Holder;
import com.zalvolin.home.lexianyu.holder.HomeBannerHolder;
import com.zalvolin.home.lexianyu.holder.HomeCategoryHolder;
import com.zalvolin.home.lexianyu.holder.HomeExcellenceHolder;
import com.zalvolin.home.lexianyu.holder.HomeNomalHolder;
import com.zalvolin.home.lexianyu.holder.HomeSaleHolder;
import com.zalvolin.home.lexianyu.holder.HomeSuperHolder;
import com.zalvolin.home.lexianyu.listener.MyListener;
import com.zalvolin.home.lexianyu.runnable.Advert2Runnable;
import com.zalvolin.home.lexianyu.runnable.MyBannerRunnable;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so one listener instance serves every category tile and sale
 * cell; each of those views carries its target id in its tag.
 */
public class HomeAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {

    /**
     * Each entry is one row: TYPE holds an Integer unboxed by getItemViewType, and OBJECT holds a
     * payload whose class depends on the row type (a List of AdvBean, a List of MyGoodsBean, or a
     * single MyGoodsBean).
     */
    private List<Map<String,Object>> list;
    private LayoutInflater inflater;
    /**
     * Pixel distance between the left edges of two neighbouring dots, measured after layout. It
     * starts at 0, so the marker stays at margin 0 until measured. The banner and advert rows both
     * write it, so the last one measured sets the step for both markers.
     */
    private int basicWidth;
    /**
     * Kept in fields so the touch listeners and the listener callbacks remove and re-post the same
     * instance that was scheduled.
     */
    private MyBannerRunnable runnable;
    private Advert2Runnable advert2Runnable;

    public HomeAdapter(List<Map<String,Object>> list) {
        this.list = list;
        inflater = LayoutInflater.from(UIUtils.getContext());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return creatViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder instanceof HomeNomalHolder){
            final int type = getItemViewType(position);
            // Both branches set visibility because a recycled holder keeps whatever its previous
            // row set: type 9 shows the intrest_ll header and type 10 hides it.
            if (type == 9){
                ((HomeNomalHolder)holder).intrest_ll.setVisibility(View.VISIBLE);
            }else if (type == 10){
                ((HomeNomalHolder)holder).intrest_ll.setVisibility(View.GONE);
            }

            disposeHomeNomalHolder((HomeNomalHolder)holder, position);
        }else if (holder instanceof HomeBannerHolder){
            disposeHomeBannerHolder((HomeBannerHolder) holder,position);
        }else if (holder instanceof HomeSuperHolder){
            // A fresh horizontal LinearLayoutManager and child adapter are attached on every bind,
            // replacing whatever the recycled holder had.
            List<MyGoodsBean> superList = (List<MyGoodsBean>) list.get(position).get(HomeFragment.OBJECT);
            HomeSuperHolderAdapter homeSuperHolderAdapter = new HomeSuperHolderAdapter(superList);
            LinearLayoutManager superHorizontalLinearLayoutManager = new LinearLayoutManager(UIUtils.getContext());
            superHorizontalLinearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            ((HomeSuperHolder)holder).super_holder_recycle.setLayoutManager(superHorizontalLinearLayoutManager);
            ((HomeSuperHolder)holder).super_holder_recycle.setAdapter(homeSuperHolderAdapter);
        }else if (holder instanceof HomeCategoryHolder){
            // The payload needs at least eight entries, or get(7) throws
            // IndexOutOfBoundsException. Entry i feeds image_(i+1), name(i+1) and the tag of one
            // fixed tile (drink gets entry 0, clean gets entry 7); onClick later reads that gc_id
            // tag.
            List<MyGoodsBean> myGoodsBeanList = (List<MyGoodsBean>) list.get(position).get(HomeFragment.OBJECT);
            ((HomeCategoryHolder)holder).image_1.setImageURI(Uri.parse(myGoodsBeanList.get(0).getGc_image()));
            ((HomeCategoryHolder)holder).image_2.setImageURI(Uri.parse(myGoodsBeanList.get(1).getGc_image()));
            ((HomeCategoryHolder)holder).image_3.setImageURI(Uri.parse(myGoodsBeanList.get(2).getGc_image()));
            ((HomeCategoryHolder)holder).image_4.setImageURI(Uri.parse(myGoodsBeanList.get(3).getGc_image()));
            ((HomeCategoryHolder)holder).image_5.setImageURI(Uri.parse(myGoodsBeanList.get(4).getGc_image()));
            ((HomeCategoryHolder)holder).image_6.setImageURI(Uri.parse(myGoodsBeanList.get(5).getGc_image()));
            ((HomeCategoryHolder)holder).image_7.setImageURI(Uri.parse(myGoodsBeanList.get(6).getGc_image()));
            ((HomeCategoryHolder)holder).image_8.setImageURI(Uri.parse(myGoodsBeanList.get(7).getGc_image()));
            ((HomeCategoryHolder)holder).name1.setText(myGoodsBeanList.get(0).getGc_name());
            ((HomeCategoryHolder)holder).name2.setText(myGoodsBeanList.get(1).getGc_name());
            ((HomeCategoryHolder)holder).name3.setText(myGoodsBeanList.get(2).getGc_name());
            ((HomeCategoryHolder)holder).name4.setText(myGoodsBeanList.get(3).getGc_name());
            ((HomeCategoryHolder)holder).name5.setText(myGoodsBeanList.get(4).getGc_name());
            ((HomeCategoryHolder)holder).name6.setText(myGoodsBeanList.get(5).getGc_name());
            ((HomeCategoryHolder)holder).name7.setText(myGoodsBeanList.get(6).getGc_name());
            ((HomeCategoryHolder)holder).name8.setText(myGoodsBeanList.get(7).getGc_name());
            ((HomeCategoryHolder)holder).drink.setTag(myGoodsBeanList.get(0).getGc_id());
            ((HomeCategoryHolder)holder).quick_meal.setTag(myGoodsBeanList.get(1).getGc_id());
            ((HomeCategoryHolder)holder).cook.setTag(myGoodsBeanList.get(2).getGc_id());
            ((HomeCategoryHolder)holder).tea.setTag(myGoodsBeanList.get(3).getGc_id());
            ((HomeCategoryHolder)holder).seafood.setTag(myGoodsBeanList.get(4).getGc_id());
            ((HomeCategoryHolder)holder).rice.setTag(myGoodsBeanList.get(5).getGc_id());
            ((HomeCategoryHolder)holder).cake.setTag(myGoodsBeanList.get(6).getGc_id());
            ((HomeCategoryHolder)holder).clean.setTag(myGoodsBeanList.get(7).getGc_id());
            ((HomeCategoryHolder)holder).drink.setOnClickListener(this);
            ((HomeCategoryHolder)holder).quick_meal.setOnClickListener(this);
            ((HomeCategoryHolder)holder).cook.setOnClickListener(this);
            ((HomeCategoryHolder)holder).tea.setOnClickListener(this);
            ((HomeCategoryHolder)holder).seafood.setOnClickListener(this);
            ((HomeCategoryHolder)holder).rice.setOnClickListener(this);
            ((HomeCategoryHolder)holder).cake.setOnClickListener(this);
            ((HomeCategoryHolder)holder).clean.setOnClickListener(this);
        }else if (holder instanceof HomeExcellenceHolder){
            // Type 7 shows the header line, divider and title. Type 8 leaves those three views
            // unchanged.
            if (getItemViewType(position) == 7){
                ((HomeExcellenceHolder)holder).excellence_ll.setVisibility(View.VISIBLE);
                ((HomeExcellenceHolder)holder).excellence_view.setVisibility(View.VISIBLE);
                ((HomeExcellenceHolder)holder).excellence_tv.setVisibility(View.VISIBLE);
            }
            // This row's payload is a single MyGoodsBean, not a list.
            final MyGoodsBean myGoodsBean = (MyGoodsBean) list.get(position).get(HomeFragment.OBJECT);
            ((HomeExcellenceHolder)holder).simpledrawee.setImageURI(Uri.parse(myGoodsBean.getGoods_image()));
            ((HomeExcellenceHolder)holder).goods_name_tv.setText(myGoodsBean.getGoods_name());
            ((HomeExcellenceHolder)holder).price_tv.setText("¥"+ myGoodsBean.getGoods_price());
            ((HomeExcellenceHolder)holder).sales_num_tv.setText("销量："+ myGoodsBean.getGoods_salenum());
            ((HomeExcellenceHolder)holder).root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built with the foreground activity as context, and the goods
                    // id travels as the "goods_id" extra.
                    Intent intent = new Intent(UIUtils.getForegroundActivity(), GoodsDitailActivity.class);
                    intent.putExtra("goods_id",myGoodsBean.getGoods_id());
                    UIUtils.getForegroundActivity().startActivity(intent);
                }
            });
        }else if (holder instanceof HomeAdvert_2Holder){
            disposeHomeAdvert_2Holder((HomeAdvert_2Holder) holder,position);
        }else if (holder instanceof HomeSaleHolder){
            // One cell per bean, so the holder's imageViewList, priceTextList, nameTextList and
            // viewList need at least saleList.size() entries. Each cell's goods_id tag and this
            // adapter as listener route taps to the linearlayout_1..4 case in onClick.
            List<MyGoodsBean> saleList = (List<MyGoodsBean>) list.get(position).get(HomeFragment.OBJECT);
            for (int i = 0; i < saleList.size(); i++) {
                ((HomeSaleHolder)holder).imageViewList.get(i).setImageURI(Uri.parse(saleList.get(i).getGoods_image()));
                ((HomeSaleHolder)holder).priceTextList.get(i).setText("¥" + saleList.get(i).getGoods_price());
                ((HomeSaleHolder)holder).nameTextList.get(i).setText(saleList.get(i).getGoods_name());
                ((HomeSaleHolder)holder).viewList.get(i).setTag(saleList.get(i).getGoods_id());
                ((HomeSaleHolder)holder).viewList.get(i).setOnClickListener(this);
            }
        }
    }

    /**
     * Fills a two-card row from the payload list, using at most its first two goods. Each price is
     * split at the dot into a large "¥"-prefixed integer part and a small fractional part. For
     * example, "12.50" shows as "¥12" and "50". A price with no dot gives a one-element array, so
     * index 1 throws ArrayIndexOutOfBoundsException.
     */
    private void disposeHomeNomalHolder( HomeNomalHolder holder,final int position) {
        final List<MyGoodsBean> goodsList = (List<MyGoodsBean>) list.get(position).get(HomeFragment.OBJECT);
        // With two or more goods both cards are filled; otherwise only index 0 is used, and an
        // empty list throws at get(0).
        if (goodsList.size() > 1){
            holder.cardView_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyGoodsBean myGoodsBean = goodsList.get(0);
                    startGoodsDitailActivity(myGoodsBean.getGoods_id());
                }
            });

            String[] split1 = goodsList.get(0).getGoods_price().split("\\.");
            String[] split2 = goodsList.get(1).getGoods_price().split("\\.");
            holder.price_tv_large_1.setText("¥"+split1[0]);
            holder.price_tv_little_1.setText(split1[1]);
            holder.price_tv_large_2.setText("¥"+split2[0]);
            holder.price_tv_little_2.setText(split2[1]);
            holder.normal_image_1.setImageURI(Uri.parse(goodsList.get(0).getGoods_image()));
            holder.normal_tv_1.setText(goodsList.get(0).getGoods_name());
            // Reset to VISIBLE because a recycled holder may have been hidden by the single-item
            // branch.
            holder.cardView_2.setVisibility(View.VISIBLE);
            holder.normal_image_2.setImageURI(Uri.parse(goodsList.get(1).getGoods_image()));
            holder.normal_tv_2.setText(goodsList.get(1).getGoods_name());
            holder.cardView_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyGoodsBean myGoodsBean = goodsList.get(1);
                    startGoodsDitailActivity(myGoodsBean.getGoods_id());
                }
            });
        }else {
            holder.cardView_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyGoodsBean myGoodsBean = goodsList.get(0);
                    startGoodsDitailActivity(myGoodsBean.getGoods_id());
                }
            });
            String[] split = goodsList.get(0).getGoods_price().split("\\.");
            holder.price_tv_large_1.setText("¥"+split[0]);
            holder.price_tv_little_1.setText(split[1]);
            // INVISIBLE rather than GONE keeps the second card's space, so the first card does not
            // stretch and the row height does not change.
            holder.cardView_2.setVisibility(View.INVISIBLE);
            holder.normal_image_1.setImageURI(Uri.parse(goodsList.get(0).getGoods_image()));
            holder.normal_tv_1.setText(goodsList.get(0).getGoods_name());
        }
    }

    /**
     * Builds the second advert carousel from a List of MyGoodsBean. It draws one dot per page,
     * measures the dot spacing after layout, moves red_point with the scroll, and schedules
     * auto-advance through the Advert2Runnable instance stored in advert2Runnable.
     */
    private void disposeHomeAdvert_2Holder(final HomeAdvert_2Holder holder, final int position) {
        final List<MyGoodsBean> advGoodsList_2 = (List<MyGoodsBean>) list.get(position).get(HomeFragment.OBJECT);
        final HomeAdvert_2ViewPagerAdapter homeAdvert_2ViewPagerAdapter = new HomeAdvert_2ViewPagerAdapter(advGoodsList_2);
        // Cleared first because a recycled holder already holds the previous bind's dots, which
        // would otherwise pile up.
        holder.point_content_ll.removeAllViews();
        //添加点
        for (int i = 0; i < advGoodsList_2.size(); i++) {
            View view = new View(UIUtils.getContext());
            view.setBackgroundResource(R.drawable.point_normal);
            //添加宽高间距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(6), UIUtils.dip2px(6));
            // Dots are 6dp squares, and every dot but the first gets a 6dp left margin, so
            // neighbouring left edges sit 12dp apart.
            if (i != 0) {
                params.leftMargin = UIUtils.dip2px(6);
            }
            view.setLayoutParams(params);
            holder.point_content_ll.addView(view);
        }
        //添加红点位置移动监听
        holder.red_point.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On API 16 and up the listener removes itself and runs once; below that it stays
                // registered and re-measures on every layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.red_point.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // At least two dots are needed for a spacing; with fewer, basicWidth keeps its
                // earlier value.
                if (advGoodsList_2.size() >= 2) {
                    // 两点间间距=第2个点left值-第1个点left值
                    basicWidth = holder.point_content_ll.getChildAt(1).getLeft() - holder.point_content_ll.getChildAt(0).getLeft();
                }
            }
        });

        //给viewPager设置adapter
        holder.viewPager.setAdapter(homeAdvert_2ViewPagerAdapter);

        //给viewPager设置OnTouchListener
        holder.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        UIUtils.getHandler().removeCallbacks(advert2Runnable);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        UIUtils.getHandler().postDelayed(advert2Runnable, 2000);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        //给viewPager设置onPageChangeListener
        holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset取值0到1
                // positionPixel取值0到页面宽度
                int leftMargin = (int) (basicWidth * (position + positionOffset));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.red_point.getLayoutParams();
                lp.leftMargin = leftMargin;
                holder.red_point.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //设置自动轮播
        UIUtils.getHandler().removeCallbacks(advert2Runnable);
        advert2Runnable  = Advert2Runnable.getInstance();
        // Each run advances one page modulo the list size (with 3 pages, page 2 wraps to 0) and
        // re-posts itself after 2000 ms, which keeps the loop going. An empty list skips both
        // steps, avoiding a modulo by zero and stopping the loop.
        advert2Runnable.setListener(new MyListener() {
            @Override
            public void onListener() {
                if (advGoodsList_2.size() != 0) {
                    holder.viewPager.setCurrentItem((holder.viewPager.getCurrentItem()+1)%advGoodsList_2.size());
                    UIUtils.getHandler().removeCallbacks(advert2Runnable);
                    UIUtils.getHandler().postDelayed(advert2Runnable, 2000);
                }
            }
        });
        // Starts the first auto-advance cycle.
        UIUtils.getHandler().postDelayed(advert2Runnable, 2000);
    }

    /**
     * Same flow as disposeHomeAdvert_2Holder, but for a List of AdvBean paged by
     * HomeBannerViewPagerAdapter and timed by the MyBannerRunnable instance stored in runnable.
     */
    private void disposeHomeBannerHolder(final HomeBannerHolder holder, int position) {
        final List<AdvBean> bannerList = (List<AdvBean>) list.get(position).get(HomeFragment.OBJECT);
        HomeBannerViewPagerAdapter homeBannerViewPagerAdapter = new HomeBannerViewPagerAdapter(bannerList);
        // Removes the previous bind's dots so they do not accumulate on a recycled holder.
        holder.point_content_ll.removeAllViews();
        //添加点
        for (int i = 0; i < bannerList.size(); i++) {
            View view = new View(UIUtils.getContext());
            view.setBackgroundResource(R.drawable.point_normal);
            //添加宽高间距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(6), UIUtils.dip2px(6));
            if (i != 0) {
                params.leftMargin = UIUtils.dip2px(6);
            }
            view.setLayoutParams(params);
            holder.point_content_ll.addView(view);
        }

        //添加红点位置移动监听
        holder.red_point.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Self-removal only happens on API 16 and up; older versions re-measure on every
                // layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.red_point.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (bannerList.size()>=2) {
                    // 两点间间距=第2个点left值-第1个点left值
                    basicWidth = holder.point_content_ll.getChildAt(1).getLeft() - holder.point_content_ll.getChildAt(0).getLeft();
                }
            }
        });

        //给viewPager设置adapter
        holder.viewPager.setAdapter(homeBannerViewPagerAdapter);

        //给viewPager设置OnTouchListener
        holder.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Touching pauses banner auto-advance; lifting or cancelling restarts it
                        // after 2000 ms.
                        UIUtils.getHandler().removeCallbacks(runnable);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        UIUtils.getHandler().postDelayed(runnable, 2000);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        //给viewPager设置onPageChangeListener
        holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset取值0到1
                // positionPixel取值0到页面宽度
                int leftMargin = (int) (basicWidth * (position + positionOffset));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.red_point.getLayoutParams();
                lp.leftMargin = leftMargin;
                holder.red_point.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置自动轮播
        UIUtils.getHandler().removeCallbacks(runnable);
        runnable  = MyBannerRunnable.getInstance();
        runnable.setListener(new MyListener() {
            @Override
            public void onListener() {
                // A zero size would make the modulo throw, so an empty banner stops the cycle.
                if (bannerList.size()!=0) {
                    holder.viewPager.setCurrentItem((holder.viewPager.getCurrentItem() + 1) % bannerList.size());
                    UIUtils.getHandler().removeCallbacks(runnable);
                    UIUtils.getHandler().postDelayed(runnable, 2000);
                }
            }
        });

        // Starts the first banner cycle.
        UIUtils.getHandler().postDelayed(runnable, 2000);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // A row map without a TYPE entry makes this unboxing throw NullPointerException.
        return (int) list.get(position).get(HomeFragment.TYPE);
    }


    /**
     * Maps row types to layouts: 1 banner, 2 category, 3 super, 5 sale, 6 second advert, 7/8
     * excellence, 9/10 normal. Paired types share a holder and are told apart in onBindViewHolder.
     * Any other type, including 4, returns null.
     */
    private ViewHolder creatViewHolder(ViewGroup parent, int type) {
        ViewHolder viewHolder = null;

        if (type == 1){
            View bannerView = inflater.inflate(R.layout.home_banner_holder,parent,false);
            viewHolder = new HomeBannerHolder(bannerView);
        }else if (type == 2) {

            View categoryView = inflater.inflate(R.layout.home_category_holder,parent,false);
            viewHolder = new HomeCategoryHolder(categoryView);

        }else if (type == 3) {
            View superView = inflater.inflate(R.layout.home_super_holder,parent,false);
            viewHolder = new HomeSuperHolder(superView);
        }else if (type == 5) {
            View saletView = inflater.inflate(R.layout.home_sale_holder,parent,false);
            viewHolder = new HomeSaleHolder(saletView);
        }else if (type == 6) {
            View advert_2View = inflater.inflate(R.layout.home_advert_2_holder,parent,false);
            viewHolder = new HomeAdvert_2Holder(advert_2View);
        }else if (type == 7 || type == 8){
            View excellenceView = inflater.inflate(R.layout.home_excellence_holder, parent, false);
            viewHolder = new HomeExcellenceHolder(excellenceView);
        }else if (type == 9 || type ==10){
            View noamlView = inflater.inflate(R.layout.home_noaml_holder, parent, false);
            viewHolder = new HomeNomalHolder(noamlView);
        }
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Category tiles pass their gc_id tag and sale cells linearlayout_1..4 pass their goods_id
        // tag, both set in onBindViewHolder. Taps on any other id do nothing.
        switch (v.getId()){
            case R.id.drink:
            case R.id.quick_meal:
            case R.id.cook:
            case R.id.tea:
            case R.id.seafood:
            case R.id.rice:
            case R.id.cake:
            case R.id.clean:
                startCategoryActivity((String) v.getTag());
                break;
            case R.id.linearlayout_1:
            case R.id.linearlayout_2:
            case R.id.linearlayout_3:
            case R.id.linearlayout_4:
                startGoodsDitailActivity((String) v.getTag());
        }
    }

    /**
     * 打开商品详情页
     * @param goods_id 传入商品ID
     */
    private void startGoodsDitailActivity(String goods_id) {
        // The intent is created with the application context but started from the foreground
        // activity.
        Intent intent = new Intent(UIUtils.getContext(), GoodsDitailActivity.class);
        intent.putExtra("goods_id",goods_id);
        UIUtils.getForegroundActivity().startActivity(intent);
    }

    /**
     * 打开分类详情页
     * @param gc_id 传入分类ID
     */
    private void startCategoryActivity(String gc_id){
        // Opens CategoryActivity with the "gc_id" extra, started from the foreground activity.
        Intent intent = new Intent(UIUtils.getContext(), CategoryActivity.class);
        intent.putExtra("gc_id",gc_id);
        UIUtils.getForegroundActivity().startActivity(intent);
    }
}
