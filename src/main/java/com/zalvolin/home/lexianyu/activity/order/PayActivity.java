/*
 * Gets a payment page address for an order number and shows it in a JavaScript-enabled WebView,
 * reporting success back to the caller. initView prepares the WebView and reads the order number,
 * and initData sends it to CommonsBusiness.pay and loads the returned data.url. Every navigation
 * is intercepted: reaching the fixed success address sets result 1 and closes the screen, and any
 * other address keeps loading inside the WebView.
 */
package com.zalvolin.home.lexianyu.activity.order;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.business.CommonsBusiness;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * 支付界面
 */
public class PayActivity extends BaseActivity {

    private WebView mWebView;
    public static String INTENT_KEY_NO = "INTENT_KEY_NO";
    public static String INTENT_IS_PAY_SUCCESS = "INTENT_IS_PAY_SUCCESS";
    public int IS_PAY_SUCCESS = 0;

    /*订单编号*/
    private String payNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay);
        initView();
        initData();
    }


    @Override
    protected void initView() {
        initTitle(true, "支付", false);
        mWebView = (WebView) findViewById(R.id.ac_pay_webview_wv);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
                                      @Override
                                      public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                          L.e("2" + url);
                                          // 支付成功的回跳地址：返回结果并关闭
                                          if (url.equals("http://www.shop.example/index.php/app/Return/success")) {
                                              setResult(1);
                                              finish();
                                          } else {
                                              // Any other address is loaded in this same WebView
                                              // rather than handed to another app. Returning true
                                              // tells the WebView not to handle the navigation
                                              // itself, so this call is what loads it.
                                              view.loadUrl(url);
                                          }
                                          return true;
                                      }

                                      @Override
                                      public void onLoadResource(WebView view, String url) {
                                          L.e("" + url);
                                      }
                                  }
        );
        // payNo is read here, so initView has to run before initData sends it. It is null if the
        // launching Intent has no such extra.
        payNo = getIntent().getStringExtra(INTENT_KEY_NO);
    }

    private void initData() {
        CommonsBusiness.pay("3", payNo, new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                // Only code 1 loads a page. Other codes, and a failed parse of data.url, leave the
                // WebView empty without any message.
                if (code == 1) {
                    try {
                        String url = new JSONObject(json).getJSONObject("data").getString("url");
                        mWebView.loadUrl(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailed(String msg) {
                // Network failures go to the base class's shared failure handler with the server
                // or error message.
                onFailedInBase(msg);
            }
        });
    }


}
