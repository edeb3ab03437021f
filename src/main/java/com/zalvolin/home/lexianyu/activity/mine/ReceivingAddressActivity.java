/*
 * Lets the user fill in a recipient name, phone and detailed address, pick a region, and submit
 * them with MyCenterBusiness.saveUserAdress. The shared Register object carries the picked region:
 * the area label hands it to the region picker, and a Register that arrives later through
 * onNewIntent replaces it and is shown as text. saveAddress checks the region first, then the
 * detailed address, the name and the phone, and shows a toast for the first missing value. Only
 * when all are present does it add the three text fields to the same map and send it. On server
 * code 1 it finishes, first opening the success screen when type is 0.
 */
package com.zalvolin.home.lexianyu.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListProvinceActivity;
import com.zalvolin.home.lexianyu.bean.Register;
import com.zalvolin.home.lexianyu.business.MyCenterBusiness;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

/**
 * 添加/编辑 收货地址
 */
public class ReceivingAddressActivity extends BaseActivity implements View.OnClickListener {
    private Button mSave_bt;
    private EditText mName_ed, mPhone_ed, mAddress_ed;
    private TextView mArea_info_tv;
    /**
     * Read from the launching intent with default 0, so a caller that passes no "type" extra also
     * gets the success page.
     */
    private int type;//为0时保存成功后跳转到成功页
    /**
     * Holds the region keys that saveAddress checks and, once validation passes, the form fields
     * it sends. The label text alone is not enough: saving needs these map entries.
     */
    private Register register = new Register();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_receiving_address);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Here the "address" extra is a Serializable Register, while in the launching intent the
        // same key holds the detailed-address string read in initView.
        register = (Register) getIntent().getSerializableExtra("address");
        // Adds a fixed suffix to each level in order, so province "A" and city "B" begin the label
        // as "A省B市", followed by the area, town and village parts.
        String address = register.map.get("province")+"省"+register.map.get("city")+"市"+
                register.map.get("area")+"区/县"+register.map.get("town")+"乡/镇"+
                register.map.get("village")+"村";
        mArea_info_tv.setText(address);
    }

    @Override
    protected void initView() {
        // Read before the views are set up because the save callback later branches on it.
        type = getIntent().getIntExtra("type", 0);
        initTitle(true, "编辑收货地址", false);
        mSave_bt = (Button) findViewById(R.id.ac_receving_address_save_bt);
        mSave_bt.setOnClickListener(this);
        mName_ed = (EditText) findViewById(R.id.ac_receving_address_name_ed);
        mPhone_ed = (EditText) findViewById(R.id.ac_receving_address_phone_ed);
        mArea_info_tv = (TextView) findViewById(R.id.ac_receving_address_area_info_tv);
        mAddress_ed = (EditText) findViewById(R.id.ac_receving_address_address_tv);
        // Prefills the form for editing from string extras. The prefilled area label is
        // display-only and leaves register.map unchanged.
        mName_ed.setText(getIntent().getStringExtra("name"));
        mPhone_ed.setText(getIntent().getStringExtra("phone"));
        mAddress_ed.setText(getIntent().getStringExtra("address"));
        mArea_info_tv.setText(getIntent().getStringExtra("area_inf"));
        mArea_info_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ReceivingAddressActivity.this, RegisterAddressListProvinceActivity.class);
                // Passes the current Register to the picker so it can return the selection through
                // onNewIntent.
                i.putExtra(RegisterActivity.INTENT_KEY_REGISTER, register);
                startActivity(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_receving_address_save_bt:
                saveAddress();
                break;
        }
    }

    /**
     * 保存收货地址
     */
    private void saveAddress() {
        // The detailed address comes from mAddress_ed and is sent under "areainfo". Trimming makes
        // an input of only spaces count as empty.
        String areainfo = mAddress_ed.getText().toString().trim();
        String tel_phone = mPhone_ed.getText().toString().trim();
        String true_name = mName_ed.getText().toString().trim();
        // All five region levels must be non-empty. Only the first failing check in the nested
        // chain shows a toast, so the user fixes one field at a time.
        if (TextUtils.isEmpty(register.map.get("province"))|| TextUtils.isEmpty(register.map.get("city"))||
                TextUtils.isEmpty(register.map.get("area"))||TextUtils.isEmpty(register.map.get("town"))||
                TextUtils.isEmpty(register.map.get("village"))){
            ToastUitl.showTextShort("请选择地址");
        }else {
            if (TextUtils.isEmpty(areainfo)){
                ToastUitl.showTextShort("请输入详细地址");
            }else {
                if (TextUtils.isEmpty(true_name)){
                    ToastUitl.showTextShort("请输入收货人姓名");
                }else {
                    if (TextUtils.isEmpty(tel_phone)){
                        ToastUitl.showTextShort("请输入收货人电话号码");
                    }else {
                        // put overwrites earlier values, so a retry after a failed save sends the
                        // current field contents.
                        register.map.put("true_name", true_name);
                        register.map.put("tel_phone", tel_phone);
                        register.map.put("areainfo", areainfo);
                        MyCenterBusiness.saveUserAdress(register.map, new RequestCallBack() {
                            @Override
                            public void onSuccess(String jsonData, int code, String msg) {
                                // Only code 1 counts as success. Any other code leaves the screen
                                // open with a generic failure toast.
                                if (code == 1) {
                                    ToastUitl.showTextShort("保存成功");
                                    if (type == 0) {
                                        Intent i = new Intent(ReceivingAddressActivity.this, SaveReceivingAddressSuccessActivity.class);
                                        startActivity(i);
                                    }
                                    // Finishing after starting the success page removes this form
                                    // from the back stack.
                                    finish();
                                } else {
                                    ToastUitl.showTextShort("保存失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onFailed(String message) {
                                // Transport failures go to the shared BaseActivity handler. The
                                // form stays open.
                                onFailedInBase(message);
                            }
                        });
                    }
                }
            }
        }
    }
}
