/*
 * Screen for changing the bound phone. Tapping its text view opens a GetMessageCodeFragemnt
 * dialog, which handles the flow from there.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.fragment.dialog.GetMessageCodeFragemnt;

/**
 * 修改绑定手机
 */
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView mGetHelp_tv;
    private TextView mUpdatePhone_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_updatephone);
        initView();
    }

    @Override
    protected void initView() {
        initTitle(true, "修改绑定手机", false);
        mUpdatePhone_tv = (TextView) findViewById(R.id.ac_updatephone_tv);
        mUpdatePhone_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_updatephone_tv:
                getCode();
                break;
        }
    }

    /**
     * Creates a new dialog instance on every tap and shows it through the support fragment manager
     * under the tag "dilog".
     */
    public void getCode() {
        GetMessageCodeFragemnt dialog = GetMessageCodeFragemnt.newInstance();
        dialog.show(getSupportFragmentManager(), "dilog");
    }
}
