/*
 * Changes the login password. One TextWatcher watches all three fields and enables the submit
 * button only while every trimmed entry lies within Common.PSD_MIN_LENGTH to PSD_MAX_LENGTH. On
 * click, the new and confirmation entries must match. The stored phone, old password and new
 * password then go to UpdateLoginPsdBusiness while a loading dialog is shown. The dialog is
 * dismissed in both callbacks, and the screen finishes only on server code 1.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.business.UpdateLoginPsdBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.SpUtil;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import config.Common;

import java.util.HashMap;
import java.util.Map;

public class UpdateLoginPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText old_psw_et,new_pwd_et,confirm_psw_et;
    private Button next_bt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_updateloginpwd);
        initTitle(true, "修改密码", false);
        initView();
    }

    @Override
    protected void initView() {
        old_psw_et = (EditText) findViewById(R.id.act_updateloginpwd_old_psw_et);
        new_pwd_et = (EditText) findViewById(R.id.act_updateloginpwd_new_pwd_et);
        confirm_psw_et = (EditText) findViewById(R.id.act_updateloginpwd_confirm_psw_et);
        // Registering the same watcher on all three fields means any edit rechecks every length,
        // not just the field that changed.
        old_psw_et.addTextChangedListener(this);
        new_pwd_et.addTextChangedListener(this);
        confirm_psw_et.addTextChangedListener(this);
        next_bt = (Button) findViewById(R.id.act_updateloginpwd_next_bt);
        next_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_updateloginpwd_next_bt:
                String newPsd = new_pwd_et.getText().toString().trim();
                String confirmPsd = confirm_psw_et.getText().toString().trim();
                // The comparison uses trimmed text, so "abc123 " and "abc123" count as equal and
                // the trimmed value is what gets sent.
                if(newPsd.equals(confirmPsd)){
                    Map<String, String> map = new HashMap<>();
                    // The phone comes from shared preferences. If none is stored it is sent as an
                    // empty string.
                    map.put("phone", SpUtil.getString(Common.SP_KEY_USERPHONE, ""));
                    map.put("pwd", old_psw_et.getText().toString().trim());
                    map.put("new_pwd",newPsd);
                    UpdateLoginPsdBusiness loginPsdBusiness = new UpdateLoginPsdBusiness();
                    // A new dialog is created per click and captured by the callback below, which
                    // is the only place it is dismissed.
                    LoadingDialog dialog = new LoadingDialog(this);
                    dialog.show();
                    loginPsdBusiness.getData(map, new RequestCallBack() {
                        @Override
                        public void onSuccess(String jsonData, int code, String msg) {
                            dialog.dismiss();
                            if (code == 1){
                                // Both outcomes show the server's own message; only code 1 also
                                // closes the screen.
                                ToastUitl.showTextShort(msg);
                                finish();
                            }else {
                                ToastUitl.showTextShort(msg);
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            onFailedInBase(message);
                            // The base failure handler runs before the dialog closes.
                            dialog.dismiss();
                        }
                    });
                }else {
                    ToastUitl.showTextShort("两次密码不一致");
                }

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
        String oldPsd = old_psw_et.getText().toString().trim();
        String newPsd = new_pwd_et.getText().toString().trim();
        String confirmPsd = confirm_psw_et.getText().toString().trim();
        if (oldPsd.length()>=Common.PSD_MIN_LENGTH&&oldPsd.length()<=Common.PSD_MAX_LENGTH&&
                newPsd.length()>=Common.PSD_MIN_LENGTH&&newPsd.length()<=Common.PSD_MAX_LENGTH&&
                confirmPsd.length()>=Common.PSD_MIN_LENGTH&&confirmPsd.length()<=Common.PSD_MAX_LENGTH){
            next_bt.setEnabled(true);
        }else {
            next_bt.setEnabled(false);
        }
    }
}
