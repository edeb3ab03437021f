/*
 * Lists the provinces, which are the top level of the address hierarchy, so the user can start
 * choosing a registration address. initView builds the list and reads the Register from the
 * intent, and getData fetches the "province" level with an empty parent id, both at start and on
 * pull-to-refresh. The reply's "data" array is parsed into Address objects, each tagged with the
 * level, and copied into the list the adapter shows. Choosing a province writes its name and id
 * into the Register map and starts RegisterAddressListCityActivity with that Register.
 */
package com.zalvolin.home.lexianyu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.adapter.SelectAddressAdapter;
import com.zalvolin.home.lexianyu.bean.Address;
import com.zalvolin.home.lexianyu.bean.Register;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 据该区域ID, 返回属于该区域下一层级别的区域名称列表.
 */
public class RegisterAddressListProvinceActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SelectAddressAdapter mAdapter;
    /**
     * List passed to the adapter in initView; setData clears and refills this same object so the
     * adapter sees the changes.
     */
    private List<Address> mProvinceList = new ArrayList<>();
    /**
     * Level names; the province level is sent to LoginBusiness.getAddress and copied into each
     * result's leave field.
     */
    private static final String Level_province = "province";
    private static final String Level_city = "city";
    private static final String Level_county = "county";
    private static final String Level_town = "town";
    private static final String Level_village = "village";
    /**
     * Register carried from screen to screen; assigned in initView and read only when a row is
     * tapped.
     */
    private Register registerInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_addresslist);
        initView();
        // Provinces have no parent, so the request sends an empty id. Unlike the lower levels,
        // this request does not read registerInfo.
        getData("", Level_province);
    }

    @Override
    protected void initView() {
        initTitle(true, "选择省份", false);
        mRecyclerView = (RecyclerView) findViewById(R.id.ac_addressList_recyview_rc);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ac_addressList_refresh_rf);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sends the same top-level request again.
                getData("", Level_province);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SelectAddressAdapter(this, mProvinceList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new SelectAddressAdapter.OnAddressClickListener() {
            @Override
            public void onAddressClick(Address address) {
                onImtmClick(address);
            }
        });
        registerInfo= (Register) getIntent().getSerializableExtra(RegisterActivity.INTENT_KEY_REGISTER);
    }

    /**
     * 据该区域ID, 返回属于该区域下一层级别的区域名称列表.
     */
    public void getData(String level_id, final String curr_level) {
        // Results arrive later through the callback; getAddress receives the level first and the
        // parent id second.
        LoginBusiness.getAddress(curr_level, level_id, new RequestCallBack() {
            @Override
            public void onFailed(String errorMsg) {
                onFailedInBase(errorMsg);
                // Clears the spinner left by a pull-to-refresh, so a failure does not keep it
                // turning.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(String json, int code, String msg) {
                // The spinner stops before parsing, so a JSON error also ends the refresh.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                try {
                    // If "data" is absent, getString throws JSONException and the catch block
                    // reports a JSON error.
                    String data = new JSONObject(json).getString("data");
                    List<Address> addressList = JsonUtils.fromJson(data, new TypeToken<List<Address>>() {}.getType());
                    // "data": null parses to a null list, which setData ignores.
                    for(Address add: addressList == null ? new ArrayList<Address>() : addressList) {
                        // Every returned entry is marked with leave = "province".
                        add.leave=Level_province;
                    }
                    // setData ignores an empty or null list, so the previous rows remain.
                    setData(addressList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onJsonEerrorInBase();
                }

            }
        });
    }

    public void onImtmClick(Address address) {
        // Stores the chosen province as "province" and "province_id" before the Register moves on.
        registerInfo.map.put("province", address.province_name);
        registerInfo.map.put("province_id", address.province_id);
        Intent intent=new Intent(RegisterAddressListProvinceActivity.this, RegisterAddressListCityActivity.class);
        // The next screen reads the Register from this same INTENT_KEY_REGISTER extra.
        intent.putExtra(RegisterActivity.INTENT_KEY_REGISTER,registerInfo);
        startActivity(intent);

    }

    public void setData(List<Address> addressList) {
        // With zero entries the old rows stay and the adapter is not notified.
        if (addressList != null && addressList.size() > 0) {
            mProvinceList.clear();
            mProvinceList.addAll(addressList);
            mAdapter.notifyDataSetChangedInAdapter();
        }
    }
}
