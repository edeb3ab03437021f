/*
 * Shows a product's detail page in a WebView. onCreate reads the goods id from the launching
 * Intent, and initData sends it through GoodsDitailActBusiness while a loading dialog is shown.
 * parseJson then loads the returned detail address into the page. Links tapped inside the page
 * pass through shouldOverrideUrlLoading, which turns the confirm-order link into a native
 * ConfirmOrderActivity launch and loads every other non-empty link in the same WebView.
 */
package com.zalvolin.home.lexianyu.activity.ditail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.order.ConfirmOrderActivity;
import com.zalvolin.home.lexianyu.business.GoodsDitailActBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;
import com.zalvolin.home.lexianyu.util.UIUtils;

import config.Url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDitailActivity extends BaseActivity {
	public static final String KEY = "goods_id";// ditail传值的key

	private WebView webView;
	/**
	 * Request parameters for initData; onCreate fills its only entry, goods_id, before the request
	 * is sent.
	 */
	Map<String, String> map = new HashMap<String, String>();
	private GoodsDitailActBusiness business;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ditail);
		initTitle(true, "商品详情", false);
		loadingDialog = new LoadingDialog(this);
		// initView must run before initData, because a successful response ends in parseJson,
		// which loads into webView.
		initView();
		String goods_id = getIntent().getStringExtra(KEY);
		map.put("goods_id", goods_id);
		business = new GoodsDitailActBusiness();
		initData();
	}

	private void disMissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		loadingDialog.show();
		business.getData(map, new RequestCallBack() {
			@Override
			public void onSuccess(String json, int code, String msg) {

				disMissDialog();

				// Only code 1 loads the page; any other code just closes the dialog and leaves the
				// WebView empty.
				if (1 == code) {
					parseJson(json);
				}
			}

			@Override
			public void onFailed(String msg) {
				disMissDialog();
				ToastUitl.showTextShort(UIUtils
						.getString(R.string.ServerConnectionError));
			}
		});
	}

	@Override
	protected void initView() {
		webView = (WebView) findViewById(R.id.act_ditail_webview);

		// 针对 webview 做特殊处理
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isOver = false;
				L.e("2" + url);
				if (!TextUtils.isEmpty(url)) {

					// Example: "<ip>/index.php/app/goods/confirm?goods_id=12&goods_num=3" splits
					// into "<ip>/index.php/app/goods/confirm?goo" and "d=12&goods_num=3". The
					// first part matches the prefix below, and splitting the second on "&" and "="
					// yields goods_id "12" and goods_num "3".
					String[] urls = url.split("ds_i");
					if (urls[0].equals(Url.getIp()
							+ "/index.php/app/goods/confirm?" + "goo")) {
						// 确认下单链接：解析商品id和数量
						String[] parms = urls[1].split("&");
						String goods_id = parms[0].split("=")[1];
						String goods_num = parms[1].split("=")[1];

						Intent i = new Intent(BaseActivity
								.getForegroundActivity(),
								ConfirmOrderActivity.class);
						i.putExtra(ConfirmOrderActivity.GOODS_ID_KEY, goods_id);
						i.putExtra(ConfirmOrderActivity.GOODS_NUM_KEY, goods_num);
						// The cart ids extra receives the same goods id, and the type extra is set
						// to "1".
						i.putExtra(ConfirmOrderActivity.CART_IDS_KEY, goods_id);
						i.putExtra(ConfirmOrderActivity.TYPE_KEY, "1");
						GoodsDitailActivity.this.startActivity(i);

					} else {
						view.loadUrl(url);
					}

					// Returning true tells the WebView the link was handled here; an empty url
					// returns false and the WebView loads it itself.
					isOver = true;

				}
				return isOver;

			}

			@Override
			public void onLoadResource(WebView view, String url) {
				L.e("" + url);

			}

		});

		webView.setWebChromeClient(new WebChromeClient());

	}

	private void parseJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject data = object.getJSONObject("data");
			String goods_detail_url = data.getString("goods_detail_url");
			webView.loadUrl("http://" + goods_detail_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
