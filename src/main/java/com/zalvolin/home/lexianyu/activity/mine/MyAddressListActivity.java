/*
 * Shows the user's delivery address fetched from the server and opens ReceivingAddressActivity
 * with the current values for editing. The "type" extra decides how the editor opens: 0 starts it
 * plainly, 1 starts it for result. When the editor returns OK, this screen passes OK on to its own
 * caller and closes.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.business.MyCenterBusiness;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：收货地址
 */
public class MyAddressListActivity extends BaseActivity {
    private TextView mAddress_tv, mName_tv, mPhone_tv;
    private LinearLayout mEdit_iv;
    /**
     * Defaults to 0 when the starting intent has no "type" extra.
     */
    private int type = 0;
    /**
     * All null until the fetch succeeds, so editing before then passes null extras.
     */
    private String mUser_address, mUser_phone, mUser_name, mUser_area_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_myaddresslist);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type", 0);
        mAddress_tv = (TextView) findViewById(R.id.ac_myaddresslist_address_tv);
        mName_tv = (TextView) findViewById(R.id.ac_myaddresslist_name_tv);

        mPhone_tv = (TextView) findViewById(R.id.ac_myaddresslist_phone_tv);
        mEdit_iv = (LinearLayout) findViewById(R.id.ac_myaddresslist_edit_iv);
        mEdit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyAddressListActivity.this, ReceivingAddressActivity.class);
                i.putExtra("name", mUser_name);
                i.putExtra("phone", mUser_phone);
                i.putExtra("area_inf", mUser_area_info);
                i.putExtra("address", mUser_address);

                // Any type other than 0 or 1 opens nothing.
                if (type == 0) {
                    startActivity(i);
                } else if (type == 1) {
                    i.putExtra("type", type);
                    // The type is passed on only in this mode; request code 1 is not checked in
                    // onActivityResult.
                    startActivityForResult(i, 1);
                }
            }
        });
    }

    private void initData() {
        MyCenterBusiness.getUserAddress(new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                if (code == 1) {
                    try {
                        // All four keys are read from "data"; any missing key throws
                        // JSONException, so setData is skipped and nothing is shown.
                        JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                        mUser_address = jsonObject.getString("ress");
                        mUser_area_info = jsonObject.getString("area_info");
                        mUser_phone = jsonObject.getString("mob_phone");
                        mUser_name = jsonObject.getString("true_name");
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUitl.showTextShort("获取地址失败，请稍后再试");
                }
            }

            // A network failure leaves the fields empty and shows the connection error.
            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
            }
        });
    }

    private void setData() {
        mName_tv.setText(mUser_name);
        // The address label shows area_info; the value read from "ress" is only passed to the
        // editor.
        mAddress_tv.setText(mUser_area_info);
        mPhone_tv.setText(mUser_phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result, whatever its request code, closes this screen and reports OK upward.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
