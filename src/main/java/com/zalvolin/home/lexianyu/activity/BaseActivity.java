/*
 * Shared base for the app's activities. Each instance locks itself to portrait, reports app start
 * to the push agent, and sends its resume and pause to the analytics agent. A static field holds
 * whichever activity sits between onResume and onPause, and getForegroundActivity exposes it to
 * other code. Subclasses set their layout first and then call initTitle to wire the common title
 * bar. They can also post payment result strings to mHandler to get a status toast, and use the
 * helpers for uniform error toasts and refresh colours.
 */
package com.zalvolin.home.lexianyu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.PayResult;
import com.zalvolin.home.lexianyu.util.SpUtil;
import com.zalvolin.home.lexianyu.util.ToastUitl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import config.Common;

/**
 * 所有Activity的基类。统一做一些处理,友盟统计，标题栏的统一等
 */
public abstract class BaseActivity extends AppCompatActivity{

    //刷新的颜色数组
    public  int[] mRefreshColor = new int[]
            {R.color.lightskyblue, R.color.hotpink, R.color.yellow, R.color.colorAccent};

    //当前页面所在的activity
    private static Activity mForegroundActivity = null;

    /**
     * These three title views are set only by initTitle and stay null until it has run.
     */
    public TextView mTitle_tv;
    public ImageView mLeft_iv;
    public ImageView mRight_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass that calls super.onCreate is forced into portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Nothing here calls it, so each subclass chooses when to run it, normally right after
     * setContentView.
     */
    protected abstract void initView(); //需要实现的方法


    @Override
    protected void onResume() {
        super.onResume();
        // The field is static and shared by all subclasses, so the activity that resumed last
        // overwrites it.
        mForegroundActivity = this;
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化标题
     * @param isLeftVisible 左边的按钮是否可见
     * @param title 标题
     * @param isRightVisible 右边的按钮是否可见
     */
    public void initTitle(Boolean isLeftVisible,String title,Boolean isRightVisible){
        // These ids must exist in the subclass's layout, so call this after setContentView;
        // otherwise findViewById returns null and setText throws.
        mLeft_iv = (ImageView) findViewById(R.id.title_bar_left_bt);
        mTitle_tv = (TextView) findViewById(R.id.title_bar_title_tv);
        mRight_iv = (ImageView) findViewById(R.id.title_bar_right_bt);

        mTitle_tv.setText(title);

        // The Boolean arguments are auto-unboxed here, so passing null throws a
        // NullPointerException.
        if(isLeftVisible){
            mLeft_iv.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the button's layout space, unlike GONE.
            mLeft_iv.setVisibility(View.INVISIBLE);
        }

        if(isRightVisible){
            mRight_iv.setVisibility(View.VISIBLE);
        }else{
            mRight_iv.setVisibility(View.INVISIBLE);
        }

        // Only the left button gets a listener; subclasses that need a right-button action must
        // set it on mRight_iv themselves.
        mLeft_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButtonOnClick();
            }
        });

    }

    /**
     * 点击左边的关闭图标的事件
     * 可被覆盖来完成自己的需求
     */
    protected void leftButtonOnClick(){
        finish();
    }

    public static Activity getForegroundActivity() {
        return mForegroundActivity;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Between this pause and the next resume, getForegroundActivity returns null.
        mForegroundActivity = null;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Destroying any subclass that calls through here resets the value stored under
        // Common.EDIT_CONTENT_KEY to an empty string before the normal teardown.
        SpUtil.putString(Common.EDIT_CONTENT_KEY,"");
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, and msg.obj must then be the raw result String, or the
            // cast throws.
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUitl.showTextShort("支付成功");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUitl.showTextShort("支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUitl.showTextShort("支付失败");

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected void onFailedInBase(String msg) {
       // The toast is a fixed string resource, whatever msg contains.
       ToastUitl.showTextShort(R.string.ServerConnectionError);
    }

    protected void onJsonEerrorInBase(){
        ToastUitl.showTextShort(R.string.ServerBusy);
    }


    protected void setSwipeRefreshLayoutColor(SwipeRefreshLayout mSwipeRefreshLayout){
        // The four array entries are colour resource ids, applied in array order.
        mSwipeRefreshLayout.setColorScheme(mRefreshColor[0], mRefreshColor[1], mRefreshColor[2],
                mRefreshColor[3]);
    }
}
