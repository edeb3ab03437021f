/*
 * First registration step: collects a mobile number, an SMS code, a password and its confirmation,
 * and has the server verify the code before moving on. sendMsgCode requests a code with the
 * register message type, fills the code field from the response's "sms" value and starts a
 * countdown on the send view. rerister validates locally, calls checkSms and, on code 1, passes
 * the number and password in a Register object to the address-selection screen.
 */
package com.zalvolin.home.lexianyu.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.bean.Register;
import com.zalvolin.home.lexianyu.business.CommonsBusiness;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.StringUtil;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import config.Common;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	/**
	 * Extra key under which the Register object travels between the registration screens; the city
	 * screen reads it with this same key.
	 */
	public static final String INTENT_KEY_REGISTER = "Register";
	private EditText mPhone_et;
	private ImageView mDelete_iv;// 删除文本
	private EditText mMsg_et;// 输入验证码
	private TextView mSend_tv;// 发送
	private EditText mPwd_et;// 密码
	private TextView mNext_bt;// 下一步
	private TextView mService_tv;// 联系客服
	private EditText mPwdCheck_et;// 验证密码
	private Register registerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_register);

		initView();
	}

	@Override
	protected void initView() {
		initTitle(true, "新用户注册", false);
		mPhone_et = (EditText) findViewById(R.id.ac_register_phone_et);
		mDelete_iv = (ImageView) findViewById(R.id.ac_register_delete_iv);
		mMsg_et = (EditText) findViewById(R.id.ac_register_verify_et);
		mSend_tv = (TextView) findViewById(R.id.ac_register_verify_tv);
		mPwd_et = (EditText) findViewById(R.id.ac_register_psd_et);
		mNext_bt = (TextView) findViewById(R.id.ac_register_next_tv);
		mService_tv = (TextView) findViewById(R.id.ac_register_service_tv);
		mPwdCheck_et = (EditText) findViewById(R.id.ac_register_psdcheck_et);
		// 下划线
		mService_tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Only the phone field is watched, and it only drives the delete icon's visibility.
		mPhone_et.addTextChangedListener(this);

		mDelete_iv.setOnClickListener(this);
		mSend_tv.setOnClickListener(this);
		mNext_bt.setOnClickListener(this);
		mService_tv.setOnClickListener(this);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// Trimmed, so a field holding only spaces hides the delete icon.
		String phone = mPhone_et.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			mDelete_iv.setVisibility(View.INVISIBLE);
		} else {
			mDelete_iv.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_register_delete_iv:

			mPhone_et.setText("");

			break;

		case R.id.ac_register_verify_tv:

			sendMsgCode();

			break;

		case R.id.ac_register_next_tv:

			rerister();

			break;

		case R.id.ac_register_service_tv:

			CommonsBusiness.callServer(this);
			break;

		default:
			break;
		}

	}

	/**
	 * Ticks elapsed in the resend countdown, kept across handler messages and reset to 0 at the
	 * end.
	 */
	private int mTime;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mTime++;

			// From 0, the first message shows 59 and each later one, a second apart, one less;
			// when mTime reaches 60 the send view is re-enabled with its original label and no
			// further message is queued.
			if (mTime < 60) {

				sendEmptyMessageDelayed(0, 1000);

				mSend_tv.setText((60 - mTime) + "秒后重试");

			} else {

				mTime = 0;
				mSend_tv.setEnabled(true);
				mSend_tv.setText("发送验证码");

			}
		}
	};

	private void sendMsgCode() {
		String phone = mPhone_et.getText().toString().trim();
		if (!TextUtils.isEmpty(phone) && StringUtil.isMobileNO(phone)) {
			// Disabled before the request so taps during it cannot send again; it is re-enabled on
			// failure or a 0 code, otherwise when the countdown ends.
			mSend_tv.setEnabled(false);
			CommonsBusiness.sendMsgCode(phone, new RequestCallBack() {

				@Override
				public void onFailed(String msg) {
					onFailedInBase(msg);
					mSend_tv.setEnabled(true);
				}

				@Override
				public void onSuccess(String json, int code, String msg) {
					if (code == 0) {
						ToastUitl.showTextShort(msg);
						mSend_tv.setEnabled(true);
					} else {
						ToastUitl.showTextShort(msg);
						try {
							// Any code other than 0 counts as sent, and the code from the "sms"
							// field is written into the input. If parsing fails only the stack
							// trace is printed, but the countdown still starts.
							JSONObject jsonObject = new JSONObject(json);
							mMsg_et.setText(jsonObject.getString("sms"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
						mSend_tv.setEnabled(false);

						handler.sendEmptyMessage(0);

					}

				}
			}, CommonsBusiness.MSG_TYPE_REGISTER);

		} else {

			ToastUitl.showTextShort("请输入正确的手机号");

		}

	}

	private void rerister() {
		final String phone = mPhone_et.getText().toString().trim();
		String msgCode = mMsg_et.getText().toString().trim();
		final String pwd = mPwd_et.getText().toString();
		String pwdCheck = mPwdCheck_et.getText().toString();
		if (!TextUtils.isEmpty(phone) && StringUtil.isMobileNO(phone)) {
			// The code must be exactly 4 characters; then both passwords must be non-empty and at
			// least Common.PSD_MIN_LENGTH long, then equal. For example, "abc123" and "abc124"
			// pass the length check but stop at the mismatch.
			if (msgCode.length() != 4) {
				ToastUitl.showTextShort("请输入4位验证码");
			} else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdCheck)||pwd.length()<Common.PSD_MIN_LENGTH||pwdCheck.length()<Common.PSD_MIN_LENGTH) {
				ToastUitl.showTextShort("请输入6-12位密码");
			} else if (!pwd.equals(pwdCheck)) {
				ToastUitl.showTextShort("两次密码不一致");
			} else {

				LoginBusiness.checkSms(phone, msgCode, CommonsBusiness.MSG_TYPE_REGISTER, new RequestCallBack() {

					@Override
					public void onFailed(String msg) {
						onFailedInBase(msg);
					}

					@Override
					public void onSuccess(String json, int code, String msg) {
						// Only code 1 advances; other codes show the server's message. The TreeMap
						// started here holds the registration fields by name, and the address
						// screens add to this same map and forward it. This screen is not
						// finished, so Back returns here with the inputs kept.
						if (code == 1) {
							// 跳转到选择地址界面,并将电话号码和密码带过去
							Intent it = new Intent(RegisterActivity.this, RegisterSelectAddressAcitivity.class);
							TreeMap<String, String> map = new TreeMap<String, String>();
							map.put("phone", phone);
							map.put("pwd", pwd);
							registerInfo = new Register();
							registerInfo.map = map;
							it.putExtra(INTENT_KEY_REGISTER, registerInfo);
							startActivity(it);

						} else {

							ToastUitl.showTextShort(msg);
						}

					}
				});

			}
		} else {

			ToastUitl.showTextShort("请输入正确的手机号码");
		}
	}
}
