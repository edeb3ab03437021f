/*
 * Second step of password recovery: shows the phone number passed as "phone" and runs a 60-second
 * countdown on the resend button through a self-posting Handler. It resets the password once the
 * code and both password entries pass local checks. The countdown starts as soon as the screen
 * opens, because the first screen has already sent a code, and it restarts after each successful
 * resend. A successful reset opens LoginActivity, and onDestroy drops any pending tick.
 */
package com.zalvolin.home.lexianyu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.business.CommonsBusiness;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import config.Common;

/**
 * 描述： 忘记密码第二个界面
 */
public class ForgotPsd_SecondActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mPhoneNum_tv;

	private ImageView mClean_iv;

	private Button mNext_bt;

	private EditText mPhoneCode_ed;

	private String mPhoneNum;

	private Button mSendMsg_bt;

	public EditText mPwd_et;

	public EditText mPwdCheck_et;

	/**
	 * Ticks elapsed in the current countdown, from 0 to 60; handleMessage resets it to 0 when the
	 * countdown ends.
	 */
	public int mTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgot_psd_2);

		initView();
	}

	@Override
	protected void initView() {
		initTitle(true, "重置密码", false);

		mClean_iv = (ImageView) findViewById(R.id.ac_forgot2_clean_iv);
		mNext_bt = (Button) findViewById(R.id.ac_forgot2_next_bt);
		mPhoneCode_ed = (EditText) findViewById(R.id.ac_forgot2_phone_code_ev);
		mPhoneNum_tv = (TextView) findViewById(R.id.ac_forgot2_phone_tv);
		mSendMsg_bt = (Button) findViewById(R.id.ac_forgot2_getcode_bt);
		mPwd_et = (EditText) findViewById(R.id.ac_forgot2_pwd_et);
		mPwdCheck_et = (EditText) findViewById(R.id.ac_forgot2_pwdCheck_et);
		mNext_bt.setTextColor(getResources().getColor(android.R.color.white));

		mPhoneNum = getIntent().getStringExtra("phone");
		mPhoneNum_tv.setText(mPhoneNum);

		// handler is an instance field initialized at construction, so it already exists here even
		// though it is declared below.
		handler.sendEmptyMessageDelayed(1, 1000);// 开始验证码倒计时

		mNext_bt.setOnClickListener(this);
		mSendMsg_bt.setOnClickListener(this);
	}

	/**
	 * Each message with a count under 60 disables the button, advances mTime, shows the seconds
	 * left and posts the next tick a second later. Example: the first tick makes mTime 1 and shows
	 * "59秒重新获取", and the sixtieth shows "0秒重新获取". The next tick finds mTime at 60, re-enables the
	 * button and resets mTime to 0.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mTime < 60) {
				mSendMsg_bt.setEnabled(false);
				mTime++;
				mSendMsg_bt.setText((60 - mTime) + "秒重新获取");
				handler.sendEmptyMessageDelayed(1, 1000);
			} else {
				mSendMsg_bt.setEnabled(true);
				mSendMsg_bt.setText("获取验证码");
				mTime = 0;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_forgot2_getcode_bt:// 确定发送验证码
			sendMsg();
			break;
		case R.id.ac_forgot2_next_bt:
			updataPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入并重置密码
	 */
	private void updataPwd() {

		String pwd = mPwd_et.getText().toString();
		String pwdCheck = mPwdCheck_et.getText().toString();
		String msgCode = mPhoneCode_ed.getText().toString();

		// The code must be exactly 4 characters; its content is not otherwise checked here.
		if (TextUtils.isEmpty(msgCode) || msgCode.length() != 4) {
			ToastUitl.showTextShort("请输入4位验证码");
			return;
		}
		if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdCheck)) {
			ToastUitl.showTextShort("请输入密码");
			return;
		}

		// Each entry is checked against Common.PSD_MIN_LENGTH before the two are compared with
		// each other.
		if (pwd.length() < Common.PSD_MIN_LENGTH || pwdCheck.length() < Common.PSD_MIN_LENGTH) {
			ToastUitl.showTextShort("密码长度必须是6-12位数");
			return;
		}
		if (!pwd.equals(pwdCheck)) {
			ToastUitl.showTextShort("两次密码不一致");
			return;
		}

		LoginBusiness.updatPwd(mPhoneNum, pwd, msgCode, new RequestCallBack() {

			@Override
			public void onFailed(String msg) {

				onFailedInBase(msg);

			}

			@Override
			public void onSuccess(String json, int code, String msg) {

				// Code 1 is the only success; any other code shows the server message and leaves
				// the user on this screen.
				if (1 == code) {
					ToastUitl.showTextShort("密码重置成功,赶快去登录吧");
					Intent i = new Intent(ForgotPsd_SecondActivity.this,
							LoginActivity.class);
					startActivity(i);

				} else {
					ToastUitl.showTextShort(msg);
				}

			}
		});
	}

	/**
	 * 重新发送验证码
	 */
	private void sendMsg() {
		// Disabled before the request so repeated taps cannot send again while it is pending; a
		// failure re-enables it.
		mSendMsg_bt.setEnabled(false);
		CommonsBusiness.sendMsgCode(mPhoneNum, new RequestCallBack() {

			@Override
			public void onFailed(String msg) {

				onFailedInBase(msg);
				mSendMsg_bt.setEnabled(true);

			}

			@Override
			public void onSuccess(String json, int code, String msg) {

				// As on the first screen, code 0 means the send failed, so the button is
				// re-enabled for another try.
				if (0 == code) {
					ToastUitl.showTextShort(msg);
					mSendMsg_bt.setEnabled(true);
				} else {
					ToastUitl.showTextShort(msg);
					mSendMsg_bt.setEnabled(false);
					// A zero delay starts the new countdown at once, counting on from the current
					// value of mTime.
					handler.sendEmptyMessageDelayed(1, 0);
				}
			}
		}, CommonsBusiness.MSG_TYPE_FORGETPWD);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown, which would otherwise keep ticking on this closed screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
