/*
 * Phone-number login screen: the user enters a mobile number, password and SMS code, and on a
 * successful response the returned user is saved and the main screen replaces this one. onClick
 * dispatches by view id to login, sendMsgCode or the register and forgot-password screens. Both
 * network calls show a LoadingDialog and dismiss it in every callback path. The code button stays
 * disabled during its request and, after a successful send, during the handler-driven countdown.
 */
package com.zalvolin.home.lexianyu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.bean.User;
import com.zalvolin.home.lexianyu.business.CommonsBusiness;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.StringUtil;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import config.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private ImageView mCleanUserNmae_iv;// 当用户输入的时候现实
	private ImageView mCleanUserPwd_iv;// 当密码输入的时候现实
	private EditText mUserName_et;// 用户名输入框
	private EditText mUserPwd_et;// 密码输入框
	private Button mLogin_bt;// 登录按钮
	private TextView mForgetPwd_tv;// 忘记密码
	private TextView mRegister_tv;// 注册新账号
	private TextView mSendMsgCode_bt;// 发送验证码
	private TextView mMsgCode_et;// 输入验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_login);

		initView();
	}

	@Override
	protected void initView() {
		// 初始化成员变量
		mCleanUserNmae_iv = (ImageView) findViewById(R.id.ac_login_ueser_name_clean_iv);
		mCleanUserPwd_iv = (ImageView) findViewById(R.id.ac_login_ueser_pwd_clean_iv);
		mUserName_et = (EditText) findViewById(R.id.ac_login_ueser_name_et);
		mUserPwd_et = (EditText) findViewById(R.id.ac_login_pass_et);
		mLogin_bt = (Button) findViewById(R.id.ac_login_log_bt);
		mForgetPwd_tv = (TextView) findViewById(R.id.ac_login_forgot_psd_tv);
		mRegister_tv = (TextView) findViewById(R.id.ac_login_register_tv);
		mSendMsgCode_bt = (Button) findViewById(R.id.ac_login_send_code_bt);
		mMsgCode_et = (EditText) findViewById(R.id.ac_login_msg_code_et);

		// 设置监听
		mLogin_bt.setOnClickListener(this);
		mForgetPwd_tv.setOnClickListener(this);
		mRegister_tv.setOnClickListener(this);
		mSendMsgCode_bt.setOnClickListener(this);
		mCleanUserPwd_iv.setOnClickListener(this);
		mCleanUserNmae_iv.setOnClickListener(this);
		// The activity itself watches all three inputs, so its afterTextChanged runs after an edit
		// in any of them; the anonymous watchers below run as well.
		mUserName_et.addTextChangedListener(this);
		mUserPwd_et.addTextChangedListener(this);
		mMsgCode_et.addTextChangedListener(this);
		mUserName_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checks the untrimmed text, so a field holding only spaces still shows the clear
				// icon; INVISIBLE keeps the icon's layout space so the field does not shift.
				if (mUserName_et.getText().toString().length() > 0) {
					mCleanUserNmae_iv.setVisibility(View.VISIBLE);
				} else {
					mCleanUserNmae_iv.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mUserPwd_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mUserPwd_et.getText().toString().length() > 0) {
					mCleanUserPwd_iv.setVisibility(View.VISIBLE);
				} else {
					mCleanUserPwd_iv.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_login_ueser_name_clean_iv:

			mUserName_et.setText("");

			break;

		case R.id.ac_login_ueser_pwd_clean_iv:

			mUserPwd_et.setText("");

			break;

		case R.id.ac_login_send_code_bt:

			sendMsgCode();

			break;
		case R.id.ac_login_log_bt:

			login();

			break;
		case R.id.ac_login_register_tv:

			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));

			break;
		case R.id.ac_login_forgot_psd_tv:

			startActivity(new Intent(LoginActivity.this, ForgotPsdActivity.class));

			break;

		default:
			break;
		}
	}

	/**
	 * 登录
	 * */
	private void login() {
		// Name and code are trimmed but the password is not, so surrounding spaces count toward
		// its length and are sent as typed.
		final String name = mUserName_et.getText().toString().trim();
		final String psd = mUserPwd_et.getText().toString();
		final String msgCode = mMsgCode_et.getText().toString().trim();
		// Checks stop at the first failure: empty number or password, then mobile format, then a
		// code shorter than 4 characters, then a password shorter than Common.PSD_MIN_LENGTH. For
		// example, a valid number with code "123" gets the 4-digit hint and no request is sent.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psd)) {
			if (!StringUtil.isMobileNO(name)) {
				ToastUitl.showTextShort("请输入正确的手机号码");
			} else if (msgCode.length() < 4) {
				ToastUitl.showTextShort("请输入4位验证码");
			} else if (psd.length() < Common.PSD_MIN_LENGTH) {
				ToastUitl.showTextShort("密码最少为6位");
			} else {

				final LoadingDialog dialog = new LoadingDialog(this);

				dialog.show();

				LoginBusiness.login(name, psd, msgCode, new RequestCallBack() {

					@Override
					public void onFailed(String msg) {
						onFailedInBase(msg);
						dialog.dismiss();
					}

					@Override
					public void onSuccess(String json, int code, String msg) {

						// Dismissed before branching, so every response closes the dialog,
						// including one whose body fails to parse.
						dialog.dismiss();

						// Code 0 shows the server's message and keeps the user here; any other
						// code is taken as success and the "data" field is parsed as a User.
						if (code == 0) {

							ToastUitl.showTextShort(msg);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(json);

								String data = jsonObject.getString("data");

								User u = JsonUtils.fromJson(data, User.class);

								if (u != null) {

									// The user is stored before MainActivity starts, and finish
									// removes this screen so Back does not return to login. If
									// parsing yields null or throws, nothing further happens.
									LoginBusiness.saveUserToSp(u);

									// 跳转页面

									startActivity(new Intent(LoginActivity.this, MainActivity.class));

									finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

				});

			}
		} else {
			ToastUitl.showTextShort("账号或密码不能为空");
		}

	}

	/**
	 * 发送验证码
	 * */
	private void sendMsgCode() {
		String name = mUserName_et.getText().toString().trim();
		if (!TextUtils.isEmpty(name) && StringUtil.isMobileNO(name)) {
			// Disabled before the request so repeated taps cannot send several codes; a failure or
			// a 0 code re-enables it, otherwise the countdown does when it ends.
			mSendMsgCode_bt.setEnabled(false);
			final LoadingDialog dialog = new LoadingDialog(this);
			dialog.show();

			CommonsBusiness.sendMsgCode(name, new RequestCallBack() {

				@Override
				public void onFailed(String msg) {
					mSendMsgCode_bt.setEnabled(true);
					onFailedInBase(msg);
					dialog.dismiss();
				}

				@Override
				public void onSuccess(String json, int code, String msg) {
					dialog.dismiss();
					if (code == 0) {
						mSendMsgCode_bt.setEnabled(true);
						ToastUitl.showTextShort(msg);

					} else {

						ToastUitl.showTextShort(msg);
						mSendMsgCode_bt.setEnabled(false);

						// The handler ignores the message's what value, so any message starts the
						// countdown.
						handler.sendEmptyMessage(1);

					}

				}
			}, CommonsBusiness.MSG_TYPE_LOGIN);

		} else {

			ToastUitl.showTextShort("请输入正确的手机号");

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		changeLoginButton();

	}

	private void changeLoginButton() {
	}

	/**
	 * Ticks elapsed in the current countdown, kept across handler messages and reset to 0 when it
	 * ends.
	 */
	private int mTime;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Traced: the first message makes mTime 1 and shows 59, each later one a second apart
			// shows one less, and the message at about 59 seconds brings mTime to 60, which resets
			// the count, re-enables the button and queues nothing more.
			mTime++;

			if (mTime < 60) {

				sendEmptyMessageDelayed(0, 1000);

				mSendMsgCode_bt.setText((60 - mTime) + "秒后重试");

			} else {

				mTime = 0;
				mSendMsgCode_bt.setEnabled(true);
				mSendMsgCode_bt.setText("发送验证码");

			}
		}
	};

}
