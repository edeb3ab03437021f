/*
 * Shows the user's orders in four tabs: all, awaiting payment, awaiting shipment and awaiting
 * receipt, with one fragment page per tab in a single frame. The all-orders page is added in
 * initView. Each other page is created the first time its tab is chosen and is only shown after
 * that. Every switch builds one transaction that first calls hideFragments and then shows or adds
 * the chosen page, so at most one page is visible.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.fragment.AllOrderFragment;
import com.zalvolin.home.lexianyu.fragment.WaitPayFragment;
import com.zalvolin.home.lexianyu.fragment.WaitReceivingFragment;
import com.zalvolin.home.lexianyu.fragment.WaitSendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class AllOrderActivity extends BaseActivity {

    private FrameLayout mContent_fr;
    private TabLayout tableLayout;
    private FragmentManager mFragmentManager;
    /**
     * Tab labels; the selection listener identifies a tab by comparing its text with these
     * entries, so the four must stay distinct.
     */
    private List<String> list_title;
    public AllOrderFragment mAllOrderFragment;
    public WaitPayFragment mWaitPayFragemnt;
    private WaitSendFragment mSendFragment;
    private WaitReceivingFragment mWaitreceivingFrgment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_all_order);
        initView();
    }

    @Override
    protected void initView() {
        initTitle(true,"我的订单",false);

        mContent_fr= (FrameLayout) findViewById(R.id.ac_all_order_frcontent_fl);
        tableLayout= (TabLayout) findViewById(R.id.ac_all_order_tablayout_tl);
        list_title=new ArrayList<>();
        list_title.add("全部订单");
        list_title.add("待付款");
        list_title.add("待发货");
        list_title.add("待收货");
        tableLayout.addTab(tableLayout.newTab().setText(list_title.get(0)));
        tableLayout.addTab(tableLayout.newTab().setText(list_title.get(1)));
        tableLayout.addTab(tableLayout.newTab().setText(list_title.get(2)));
        tableLayout.addTab(tableLayout.newTab().setText(list_title.get(3)));
        mFragmentManager = getSupportFragmentManager();
        // Added before the listener is attached, so the all-orders branch can always show it
        // without a null check.
        mAllOrderFragment= AllOrderFragment.NewInstance();
        mFragmentManager.beginTransaction().add(R.id.ac_all_order_frcontent_fl,mAllOrderFragment).commit();
        tableLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The four checks are separate ifs rather than else-ifs, but because the labels
                // differ, at most one matches a given tab.
                if (tab.getText().equals(list_title.get(0))) {
                    FragmentTransaction ts = mFragmentManager.beginTransaction();
                    hideFragments(ts);
                    ts.show(mAllOrderFragment).commit();
                }
                if (tab.getText().equals(list_title.get(1))) {
                if (mWaitPayFragemnt== null) {
                    // hide the visible page before adding the new one
                    FragmentTransaction ts = mFragmentManager.beginTransaction();
                    hideFragments(ts);
                    mWaitPayFragemnt = WaitPayFragment.NewInstance();
                    // The reference kept here is what later selections of this tab show instead of
                    // creating another page.
                    ts.add(R.id.ac_all_order_frcontent_fl, mWaitPayFragemnt).commit();
                } else {
                    FragmentTransaction ts = mFragmentManager.beginTransaction();
                    hideFragments(ts);
                    ts.show(mWaitPayFragemnt).commit();}
                }
                if (tab.getText().equals(list_title.get(2))) {
                    if (mSendFragment== null) {
                        FragmentTransaction ts = mFragmentManager.beginTransaction();
                        hideFragments(ts);
                        mSendFragment = WaitSendFragment.NewInstance();
                        ts.add(R.id.ac_all_order_frcontent_fl, mSendFragment).commit();
                    } else {
                        FragmentTransaction ts = mFragmentManager.beginTransaction();
                        hideFragments(ts);
                        ts.show(mSendFragment).commit();}
                }
                if (tab.getText().equals(list_title.get(3))) {
                    if (mWaitreceivingFrgment== null) {
                        FragmentTransaction ts = mFragmentManager.beginTransaction();
                        hideFragments(ts);
                        mWaitreceivingFrgment = WaitReceivingFragment.NewInstance();
                        ts.add(R.id.ac_all_order_frcontent_fl, mWaitreceivingFrgment).commit();
                    } else {
                        FragmentTransaction ts = mFragmentManager.beginTransaction();
                        hideFragments(ts);
                        ts.show(mWaitreceivingFrgment).commit();}
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so its page is neither recreated nor
            // reloaded.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Hides every page that exists and skips pages not yet created. It only queues hide
     * operations, so the caller must add the show or add step and commit.
     */
    public void hideFragments(FragmentTransaction ts) {
        if (mAllOrderFragment != null) {
            ts.hide(mAllOrderFragment);
        }
        if (mWaitPayFragemnt != null) {
            ts.hide(mWaitPayFragemnt);
        }
        if (mSendFragment!=null){
            ts.hide(mSendFragment);
        }
        if (mWaitreceivingFrgment!=null){
            ts.hide(mWaitreceivingFrgment);
        }
    }
}
