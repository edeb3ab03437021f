/*
 * Collects a shop name, detailed address and recipient name and phone for store registration, then
 * submits them together with a region chosen on other screens. A Register object comes in with the
 * launching intent and is handed to the province list screen when the region text is tapped. When
 * a new intent arrives, the Register carried under "address" replaces it and its
 * province-to-village parts fill the region text. The next button checks the fields, copies them
 * into the Register's map and sends the map through LoginBusiness.register; a result code of 1
 * opens the login screen.
 */
package com.zalvolin.home.lexianyu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.bean.Register;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

/**
 * 注册-选择地址-2
 */
public class RegisterSelectAddressAcitivity extends BaseActivity implements View.OnClickListener {

    private EditText mShopName_et,
            mAddress_et, //详细地址
            mRecevingPhone_et,//收货人电话
            mRecevingName_et;//收货人姓名
    private Button mNext_bt;//下一步
    private TextView mCountyName_tv;//区县
    /**
     * Holds every registration parameter in its map: values from earlier steps, the region parts,
     * and the four form fields added just before submitting.
     */
    private Register registerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register_2);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent on the next line would still return the intent that first
        // started this activity, not the new one.
        setIntent(intent);
         registerInfo = (Register) getIntent().getSerializableExtra("address");
        // Each part gets its Chinese suffix, so province A, city B, area C, town D, village E
        // shows as A省B市C区/县D乡/镇E村.
        String address = registerInfo.map.get("province") + "省" + registerInfo.map.get("city") + "市" + registerInfo.map.get("area") + "区/县" + registerInfo.map.get("town")+"乡/镇"+registerInfo.map.get("village")+"村";
        mCountyName_tv.setText(address);
    }
    @Override
    protected void initView() {
        initTitle(true, "注册店铺信息", false);
        mNext_bt = (Button) findViewById(R.id.ac_registerSelectCity_next_bt);
        mShopName_et = (EditText) findViewById(R.id.ac_registerSelectCity_shopname_et);
        mCountyName_tv = (TextView) findViewById(R.id.ac_registerSelectCity_city_tv);
        mAddress_et = (EditText) findViewById(R.id.ac_registerSelectCity_address_et);
        mRecevingName_et = (EditText) findViewById(R.id.ac_registerSelectCity_name_et);
        mRecevingPhone_et = (EditText) findViewById(R.id.ac_registerSelectCity_phone_et);

        mNext_bt.setOnClickListener(this);
        mCountyName_tv.setOnClickListener(this);
        // The first Register is read under RegisterActivity.INTENT_KEY_REGISTER, while onNewIntent
        // reads a different key, "address".
        registerInfo = (Register) getIntent().getSerializableExtra(RegisterActivity.INTENT_KEY_REGISTER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_registerSelectCity_city_tv://选择城市
                selectAddress();
                break;
            case R.id.ac_registerSelectCity_next_bt://注册
                register();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast shows per tap;
     * input is trimmed first, so whitespace-only counts as empty.
     */
    private void register() {
        String shop_name = mShopName_et.getText().toString().trim();
        String areainfo = mAddress_et.getText().toString().trim();
        String tel_phone = mRecevingPhone_et.getText().toString().trim();
        String true_name = mRecevingName_et.getText().toString().trim();

        if (TextUtils.isEmpty(shop_name)) {
            ToastUitl.showTextShort("请输入店铺名");
            return;
        }
        // TextUtils.isEmpty treats null as empty, so a region key that is missing from the map
        // fails this check just like an empty value.
        if (TextUtils.isEmpty(registerInfo.map.get("province")) ||
                TextUtils.isEmpty( registerInfo.map.get("city")) ||
                TextUtils.isEmpty( registerInfo.map.get("area"))||
                TextUtils.isEmpty( registerInfo.map.get("town"))||
                TextUtils.isEmpty( registerInfo.map.get("village"))){
            ToastUitl.showTextShort("请选择地址");
            return;
        }
        if (TextUtils.isEmpty(areainfo)) {
            ToastUitl.showTextShort("请输入详细地址");
            return;
        }
        if (TextUtils.isEmpty(true_name)) {
            ToastUitl.showTextShort("请输入收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(tel_phone)) {
            ToastUitl.showTextShort("请输入收货人电话号码");
            return;
        }
        // put overwrites the same keys, so tapping again after an edit sends the newest values.
        registerInfo.map.put("true_name", true_name);
        registerInfo.map.put("tel_phone", tel_phone);
        registerInfo.map.put("areainfo", areainfo);
        registerInfo.map.put("shop_name",shop_name);

        LoginBusiness.register(registerInfo.map, new RequestCallBack() {
            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
            }

            @Override
            public void onSuccess(String json, int code, String msg) {
                // Only code 1 counts as success, and the server's message is shown in both
                // branches; this screen is not finished when the login screen opens.
                if (code == 1) {
                    ToastUitl.showTextShort(msg);
                    Intent i = new Intent(RegisterSelectAddressAcitivity.this, LoginActivity.class);
                    startActivity(i);

                } else {

                    ToastUitl.showTextShort(msg);
                }

            }
        });
    }

    private void selectAddress() {
        Intent i = new Intent(RegisterSelectAddressAcitivity.this, RegisterAddressListProvinceActivity.class);
        // The whole current Register is passed on, so the picker gets the values gathered so far.
        i.putExtra(RegisterActivity.INTENT_KEY_REGISTER,registerInfo);
        startActivity(i);
    }
}
