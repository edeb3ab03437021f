/*
 * Base for this app's fragments, giving subclasses title-bar setup, a fixed toast for network
 * failures, a colour scheme for refresh spinners, and a Handler that turns payment-result messages
 * into toasts. Subclasses must implement initView and call the helpers themselves; none of them
 * runs automatically.
 */
package com.zalvolin.home.lexianyu.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.bean.PayResult;
import com.zalvolin.home.lexianyu.util.ToastUitl;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * setSwipeRefreshLayoutColor reads indices 0 to 3, so this array needs at least four colour
     * resources.
     */
    public int[] mRefreshColor = {R.color.lightskyblue, R.color.hotpink,
            R.color.yellow, R.color.colorAccent};

    public ImageView mLeft_iv, mRight_iv;
    public TextView mTitle_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Subclasses override this method to supply their view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Called by subclasses with their inflated root to look up and wire their views.
     */
    protected abstract void initView(View v);


    /**
     * @param isLeftVisible  左边图标的显隐
     * @param title          title  string
     * @param isRightVisible 右边图标显隐
     * @param v              当前页面根布局
     */
    public void initTitle(Boolean isLeftVisible, String title, Boolean isRightVisible, View v) {
        // The given root must contain all three title-bar ids. Hidden icons use INVISIBLE, so they
        // keep their space, and only the left icon gets a click listener.
        mLeft_iv = (ImageView) v.findViewById(R.id.title_bar_left_bt);
        mTitle_tv = (TextView) v.findViewById(R.id.title_bar_title_tv);
        mRight_iv = (ImageView) v.findViewById(R.id.title_bar_right_bt);
        mTitle_tv.setText(title);
        if (isLeftVisible) {
            mLeft_iv.setVisibility(View.VISIBLE);
        } else {
            mLeft_iv.setVisibility(View.INVISIBLE);
        }
        if (isRightVisible) {
            mRight_iv.setVisibility(View.VISIBLE);
        } else {
            mRight_iv.setVisibility(View.INVISIBLE);
        }

        mLeft_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftButtonOnClick();
            }
        });
    }

    /**
     * 左边返回图标的点击事件，子类实现此方法可以更改此图标的点击事件
     */
    protected void leftButtonOnClick() {
        // The default finishes the host activity; subclasses override this for other behaviour.
        getActivity().finish();
    }

    /**
     * 网络请求失败的回调
     */
    protected void onFailedInBase(String msg) {
        // The failure text is ignored; the same string resource is always shown.
        ToastUitl.showTextShort(R.string.ServerConnectionError);
    }

    /**
     * 设置进度条的颜色
     */
    protected void setSwipeRefreshLayoutColor(SwipeRefreshLayout mSwipeRefreshLayout) {
        mSwipeRefreshLayout.setColorSchemeResources(mRefreshColor[0], mRefreshColor[1],
                mRefreshColor[2], mRefreshColor[3]);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // obj must be the result String, or the cast throws ClassCastException.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUitl.showTextShort("支付成功");
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUitl.showTextShort("支付结果确认中");

                        } else {
                            // 该笔订单支付失败
                            ToastUitl.showTextShort("支付失败");

                        }
                    }
                default:
                    break;
            }
        }
    };
}
