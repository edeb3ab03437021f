/*
 * Settings screen that shows the app version, toggles push messages, opens the about and feedback
 * screens, starts an update check and logs the user out. The push switch reads its state from
 * SpUtil under Common.SP_KEY_UMENG, and each flip both changes the Umeng PushAgent and writes the
 * new value back, so the next visit shows the same state. Logout goes through LoginBusiness, with
 * a loading dialog shown until the reply arrives.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.SpUtil;
import com.zalvolin.home.lexianyu.util.ToastUitl;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import config.Common;

public class OptionActivity extends BaseActivity implements View.OnClickListener {
    private TextView mVision_tv, mAboutUs_tv, mAdviceReturn_tv;
    private Button mLoginOut;
    private Switch mSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_option);
        initView();
    }

    @Override
    protected void initView() {
        initTitle(true,"设置",false);
        mVision_tv = (TextView) findViewById(R.id.ac_option_vision_tv);
        mAboutUs_tv = (TextView) findViewById(R.id.ac_option_aboutUs_tv);
        mAdviceReturn_tv = (TextView) findViewById(R.id.ac_option_adviceReturn_tv);
        mSwitch = (Switch) findViewById(R.id.ac_option_swich_sw);
        // A missing key counts as true, so the switch starts on until the user turns it off.
        if (SpUtil.gettBolean(Common.SP_KEY_UMENG, true)) {
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }
        mLoginOut = (Button) findViewById(R.id.ac_option_loginout_bt);
        // Tapping this version text also starts the update check through onClick.
        mVision_tv.setText(getVisionName());
        mAboutUs_tv.setOnClickListener(this);
        mVision_tv.setOnClickListener(this);
        mAdviceReturn_tv.setOnClickListener(this);
        mLoginOut.setOnClickListener(this);
        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not call enable or disable on the push agent.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PushAgent mPushAgent = PushAgent.getInstance(OptionActivity.this);
                if (isChecked) {
                    mPushAgent.enable();
                    SpUtil.putBolean(Common.SP_KEY_UMENG, true);
                } else {
                    mPushAgent.disable();
                    SpUtil.putBolean(Common.SP_KEY_UMENG, false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_option_adviceReturn_tv:
                adviceReturn();
                break;
            case R.id.ac_option_aboutUs_tv:
                aboutUs();
                break;
            case R.id.ac_option_loginout_bt:
                loginOut();
                break;
            case R.id.ac_option_vision_tv:
                updateCheck();
                break;
        }
    }


    private void aboutUs() {
        Intent i = new Intent(this, AboutUsActivity.class);
        startActivity(i);
    }

    private void updateCheck() {
        // Hands the check to the Umeng update agent with this activity as context.
        UmengUpdateAgent.update(this);
    }

    private void adviceReturn() {
        Intent i = new Intent(this, AdviceReturnActivity.class);
        startActivity(i);
    }

    /**
     * The dialog is dismissed in both callbacks. On code 1 the stored user is cleared and
     * MainActivity is started, without finishing this activity here; any other code shows the
     * server's message.
     */
    private void loginOut() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        LoginBusiness.logintOut(new RequestCallBack() {
            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
                if (code == 1) {
                    LoginBusiness.cleanUserToSp();
                    Intent i = new Intent(OptionActivity.this, MainActivity.class);
                    startActivity(i);
                } else {
                    ToastUitl.showTextShort(msg);
                }
            }
        });
    }

    /**
     * Called from initView; the result is the fixed prefix followed by the package's versionName.
     */
    public String getVisionName() {
        String versionName = "";
        try {
            versionName = "版本号：V" + getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // version text stays empty if the package info can't be read
        }
        return versionName;
    }
}
