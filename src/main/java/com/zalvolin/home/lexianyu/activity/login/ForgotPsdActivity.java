/*
 * First step of password recovery: the user enters a phone number, and the next button stays
 * disabled until StringUtil.isMobileNO accepts the trimmed text, checked again on every edit.
 * Pressing next validates again and asks CommonsBusiness to send a forgot-password SMS code. On
 * success it opens ForgotPsd_SecondActivity with the number under the "phone" extra. A clear icon
 * empties the field, and an underlined link hands off to CommonsBusiness.callServer.
 */
package com.zalvolin.home.lexianyu.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.business.CommonsBusiness;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.StringUtil;
import com.zalvolin.home.lexianyu.util.ToastUitl;

/**
 * 描述： 忘记密码第一个界面
 */
public class ForgotPsdActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mContactServer_tv;

	private Button mNext_bt;

	private EditText mPhoneNum_ed;

	private ImageView mClean_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgot_psd);
		initTitle(true, "验证手机号", false);

		initView();
	}

	@Override
	protected void initView() {
		mContactServer_tv = (TextView) findViewById(R.id.ac_forgot_call_server_tv);
		mNext_bt = (Button) findViewById(R.id.ac_forgot_next_bt);
		mNext_bt.setTextColor(Color.WHITE);
		// Starts disabled while the field is empty; chengeButtonState enables it once the number
		// is valid.
		mNext_bt.setEnabled(false);
		mPhoneNum_ed = (EditText) findViewById(R.id.ac_forgot_phone_et);
		mClean_iv = (ImageView) findViewById(R.id.ac_forgot_deletenum_iv);
		// setPaintFlags replaces the view's existing paint flags with the underline flag alone.
		mContactServer_tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		mPhoneNum_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				chengeButtonState();
			}
		});
		mNext_bt.setOnClickListener(this);
		mContactServer_tv.setOnClickListener(this);
		mClean_iv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_forgot_deletenum_iv:
			// Setting an empty text fires afterTextChanged, so the next button is disabled again
			// as a side effect.
			mPhoneNum_ed.setText("");
			break;
		case R.id.ac_forgot_next_bt:// 下一步
			sendMsg();
			break;
		case R.id.ac_forgot_call_server_tv:// 联系客服
			callServer();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送验证码，成功后进入第二个界面
	 */
	private void sendMsg() {

		final String num = mPhoneNum_ed.getText().toString().trim();

		boolean state = StringUtil.isMobileNO(num);
		// An invalid number shows a toast and sends no request.
		if (!state) {
			ToastUitl.showTextShort("请输入正确的手机号码");
			return;
		}
		CommonsBusiness.sendMsgCode(num, new RequestCallBack() {

			@Override
			public void onFailed(String msg) {
				onFailedInBase(msg);
			}

			@Override
			public void onSuccess(String json, int code, String msg) {
				// A code of 0 means the send failed and the server message is shown; any other
				// code counts as success.
				if (0 == code) {
					ToastUitl.showTextShort(msg);
				} else {
					Intent i = new Intent(ForgotPsdActivity.this,
							ForgotPsd_SecondActivity.class);
					// The number is passed under "phone", the key ForgotPsd_SecondActivity reads
					// in initView.
					i.putExtra("phone", num);
					startActivity(i);
				}
			}
		}, CommonsBusiness.MSG_TYPE_FORGETPWD);
	}

	/**
	 * 描述：<b>联系客服</b>
	 **/
	public void callServer() {
		CommonsBusiness.callServer(ForgotPsdActivity.this);
	}

	/**
	 * 描述：<b>改变按钮状态</b>
	 */
	private void chengeButtonState() {
		String num = mPhoneNum_ed.getText().toString().trim();
		boolean state = StringUtil.isMobileNO(num);
		// Called from afterTextChanged on every edit, so the enabled state always matches the
		// latest trimmed text.
		mNext_bt.setEnabled(state);

	}

}
