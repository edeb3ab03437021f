/*
 * Second step of changing the bound phone. One text view opens the GetMessageCodeFragemnt dialog
 * and the other shows a help line with the support number that starts CommonsBusiness.callServer.
 * A result delivered under request code 17 with RESULT_OK and data is passed back to this
 * activity's caller, and the activity then closes.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.business.CommonsBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.GetMessageCodeFragemnt;

public class UpdatePhoneGetMessageCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mGetHelp_tv;
    private TextView mGetMsg_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_updatephonegetmessmg);
        initView();
    }

    @Override
    protected void initView() {
        initTitle(true, "修改绑定手机", false);
        mGetMsg_tv = (TextView) findViewById(R.id.ac_updatephonegetmessage_getmessage_tv);
        mGetHelp_tv = (TextView) findViewById(R.id.ac_updatephonegetmessage_server_tv);
        mGetHelp_tv.setOnClickListener(this);
        mGetMsg_tv.setOnClickListener(this);
        // Html.fromHtml turns the font tag into styled text, so only the number from
        // R.string.serverPhone appears in red inside the sentence.
        mGetHelp_tv.setText(Html.fromHtml("如无法自助修复，请拨打人工客服<font color=\"red\"> " + getString(R.string.serverPhone) + "</font>," +
                "有客服协助您进行修改。"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_updatephonegetmessage_getmessage_tv:
                getCode();
                break;
            case R.id.ac_updatephonegetmessage_server_tv:
                // Calling support is left to CommonsBusiness, which gets this activity as its
                // context.
                CommonsBusiness.callServer(this);
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    public void getCode() {
        // Same dialog and tag as on the previous phone screen. A new instance is shown on each
        // tap.
        GetMessageCodeFragemnt dialog = GetMessageCodeFragemnt.newInstance();
        dialog.show(getSupportFragmentManager(), "dilog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only when all three conditions hold. The same data intent is
        // forwarded as this activity's result before finishing. Any other result is ignored, and
        // the superclass method is not called.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
