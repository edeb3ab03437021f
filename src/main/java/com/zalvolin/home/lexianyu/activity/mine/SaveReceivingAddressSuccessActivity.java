/*
 * Confirmation screen shown after an address is saved. Both its button and the back key open
 * MainActivity with KEY_SELECT_NUM set to 1.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;

public class SaveReceivingAddressSuccessActivity extends BaseActivity implements View.OnClickListener {
    private Button mSaveSuccess_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_saveaddresssuccess);
        initView();
    }

    @Override
    protected void initView() {
        initTitle(false, "保存地址成功", false);
        mSaveSuccess_bt = (Button) findViewById(R.id.ac_sava_address_success_bt);
        mSaveSuccess_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_sava_address_success_bt:
                goIndex();
                break;
        }
    }

    /**
     * Builds a fresh intent each call. The extra tells MainActivity which selection to open with.
     */
    private void goIndex() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra(MainActivity.KEY_SELECT_NUM, 1);
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity just as the button does. The event is still passed to the
        // superclass rather than consumed, so the usual back handling is not suppressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
            goIndex();
        }
        return super.onKeyDown(keyCode, event);
    }
}
