/*
 * Lets the user replace the bound phone number by posting the stored old number and the "code"
 * extra this screen was started with, together with a new number and the 4-digit code sent to it.
 * Each edit in either field re-checks whether the get-code and next buttons are enabled. Tapping
 * get-code starts a 60-second countdown on the shared UI handler and requests an SMS code; that
 * response supplies the phone value saved later. A successful post replaces the stored user phone,
 * returns the new phone to the caller as a result extra, and closes the screen.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.business.BindPhoneBusiness;
import com.zalvolin.home.lexianyu.business.CommonsBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.SpUtil;
import com.zalvolin.home.lexianyu.util.StringUtil;
import com.zalvolin.home.lexianyu.util.ToastUitl;
import com.zalvolin.home.lexianyu.util.UIUtils;

import config.Common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：修改绑定手机
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText phone_et, codes_et;
    private TextView get_code_tv, next_tv;
    /**
     * Counts elapsed countdown seconds; 0 means no countdown is running, which afterTextChanged
     * requires before it re-enables get-code.
     */
    private int mTime = 0;
    /**
     * codeStr comes from the starting intent's "code" extra; phone is set only by a successful
     * send-code response, and that value is saved and returned, not the field text.
     */
    private String codeStr, phone;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_phone);
        // Created once so the next-click handler and disMisDialog act on the same instance.
        loadingDialog = new LoadingDialog(this);
        initTitle(true, "修改绑定手机", false);
        codeStr = getIntent().getStringExtra("code");
        initView();
    }

    /**
     * 关闭正在加载的Dialog
     */
    private void disMisDialog() {
        // The isShowing check lets either callback call this even if the dialog was already
        // closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initView() {
        phone_et = (EditText) findViewById(R.id.act_modify_phone_et);
        codes_et = (EditText) findViewById(R.id.act_modify_codes_et);
        get_code_tv = (TextView) findViewById(R.id.act_modify_get_code_tv);
        next_tv = (TextView) findViewById(R.id.act_modify_next_tv);
        findViewById(R.id.act_modify_delete_ig).setOnClickListener(this);
        // Both fields share one watcher, so an edit in either re-evaluates both buttons.
        phone_et.addTextChangedListener(this);
        codes_et.addTextChangedListener(this);
        get_code_tv.setOnClickListener(this);
        next_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_modify_delete_ig:
                codes_et.setText("");
                break;
            case R.id.act_modify_get_code_tv:
                // Disabled at once so a second tap cannot start another countdown before the
                // runnable first runs.
                get_code_tv.setEnabled(false);
                // The runnable re-posts itself every second: the first run sets mTime to 1 and
                // shows "59秒重新获取", mTime 59 shows 1, and the next run reaches 60, restores the
                // label, re-enables the button and resets mTime to 0.
                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mTime += 1;
                        if (mTime < 60) {
                            get_code_tv.setEnabled(false);
                            get_code_tv.setText((60 - mTime) + "秒重新获取");
                            UIUtils.getHandler().postDelayed(this, 1000);
                        } else {
                            get_code_tv.setEnabled(true);
                            get_code_tv.setText("获取验证码");
                            mTime = 0;
                        }
                    }
                });
                // Sends the trimmed field text with the bind-phone message type; the countdown has
                // already started whether or not this request succeeds.
                CommonsBusiness.sendMsgCode(
                        phone_et.getText().toString().trim(),
                        new RequestCallBack() {
                            @Override
                            public void onFailed(String msg) {
                                onFailedInBase(msg);
                            }

                            @Override
                            public void onSuccess(String json, int code, String msg) {
                                // Only code 1 stores the response's "phone"; a parse error is
                                // printed and leaves phone as it was, and both branches toast the
                                // server message.
                                if (code == 1) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        phone = jsonObject.getString("phone");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ToastUitl.showTextShort(msg);
                                } else {
                                    ToastUitl.showTextShort(msg);
                                }
                            }
                        }, CommonsBusiness.MSG_TYPE_BONDPHONE);
                break;
            case R.id.act_modify_next_tv:
                // Shown before the request; both callbacks close it through disMisDialog.
                loadingDialog.show();
                Map<String, String> map = new HashMap<>();
                // Old number from the stored user phone, empty string if none is stored.
                map.put("phone", SpUtil.getString(Common.SP_KEY_USERPHONE, ""));
                map.put("code", codeStr);
                map.put("new_phone", phone_et.getText().toString());
                map.put("new_code", codes_et.getText().toString());
                BindPhoneBusiness bindPhoneBusiness = new BindPhoneBusiness();
                bindPhoneBusiness.sendPost(map, new RequestCallBack() {
                    @Override
                    public void onSuccess(String json, int code, String msg) {
                        disMisDialog();
                        // On success the stored phone and the result come from the send-code
                        // response, not from phone_et.
                        if (code == 1) {
                            // 保存当前用户手机号
                            SpUtil.putString(Common.SP_KEY_USERPHONE, phone);
                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            // RESULT_OK with the "phone" extra lets the starting screen show the
                            // new number.
                            setResult(RESULT_OK, intent);
                            ToastUitl.showTextShort("修改绑定手机成功");
                            finish();
                        } else {
                            ToastUitl.showTextShort("修改绑定手机失败");
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // A failure only closes the dialog; no message is shown here.
                        disMisDialog();
                    }
                });
                break;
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
        // The get-code button is enabled here but never disabled, so editing the number into an
        // invalid one leaves the button as it was. During the countdown (mTime > 0) it stays off.
        if (StringUtil.isMobileNO(phone_et.getText().toString().trim()) && mTime == 0) {
            get_code_tv.setEnabled(true);
        }
        // Next is enabled only when the trimmed number passes isMobileNO and the trimmed code is
        // exactly 4 characters; a 3- or 5-character code disables it.
        if (StringUtil.isMobileNO(phone_et.getText().toString().trim()) && codes_et.getText().toString().trim().length() == 4) {
            next_tv.setEnabled(true);
        } else {
            next_tv.setEnabled(false);
        }
    }

}
