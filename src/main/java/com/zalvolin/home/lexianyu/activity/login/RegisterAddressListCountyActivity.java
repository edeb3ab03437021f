/*
 * Lists the counties under the city whose id comes in the incoming Register, and lets the user
 * pick one to continue the address steps of registration. onCreate must run initView first,
 * because initView is where the Register is read from the intent; getData then asks
 * LoginBusiness.getAddress for the "county" level under "city_id". Pull-to-refresh repeats that
 * same request. A successful reply's "data" array becomes Address objects tagged with the level
 * and refills the list shown by the adapter. Tapping a row stores the county as "area_id" and
 * "area" in the Register map and passes the Register on to RegisterAddressListTownActivity.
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
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 据该区域ID, 返回属于该区域下一层级别的区域名称列表.
 */
public class RegisterAddressListCountyActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SelectAddressAdapter mAdapter;
    /**
     * List given to the adapter in initView; setData refills this same object in place rather than
     * assigning a new list.
     */
    private List<Address> mCountyList = new ArrayList<>();
    /**
     * Level names: getData sends one as the level to fetch and copies it into each returned
     * Address's leave field; this screen uses the county level.
     */
    private static final String Level_province = "province";
    private static final String Level_city = "city";
    private static final String Level_county = "county";
    private static final String Level_town = "town";
    private static final String Level_village = "village";
    /**
     * Register shared by the address screens; it stays null until initView reads it from the
     * intent.
     */
    private Register registerInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_addresslist);
        initView();
        // Must come after initView, since registerInfo is assigned there and reading its map
        // earlier would throw a NullPointerException.
        getData(registerInfo.map.get("city_id"), Level_county);
        L.e(registerInfo.map.get("city_id"));
    }

    @Override
    protected void initView() {
        initTitle(true, "选择区县", false);
        mRecyclerView = (RecyclerView) findViewById(R.id.ac_addressList_recyview_rc);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ac_addressList_refresh_rf);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sends the same request with the same parent id; both callbacks clear
                // the spinner.
                getData(registerInfo.map.get("city_id"), Level_county);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SelectAddressAdapter(this, mCountyList);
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
        // The call is asynchronous, so the list fills in later in onSuccess. getAddress takes the
        // level first and the parent id second, the reverse of getData's parameter order.
        LoginBusiness.getAddress(curr_level, level_id, new RequestCallBack() {
            @Override
            public void onFailed(String errorMsg) {
                onFailedInBase(errorMsg);
                // Stops the pull-to-refresh spinner, if it is showing, so a failed refresh does
                // not leave it spinning.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(String json, int code, String msg) {
                // The spinner is cleared before parsing, so it also stops when the reply is
                // malformed and the catch block runs.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                try {
                    // A reply with no "data" key throws JSONException, which is reported below as
                    // a JSON error.
                    String data = new JSONObject(json).getString("data");
                    List<Address> addressList = JsonUtils.fromJson(data, new TypeToken<List<Address>>() {}.getType());
                    // "data": null parses to a null list, which setData ignores.
                    for(Address add: addressList == null ? new ArrayList<Address>() : addressList) {
                        // Tags each entry with the level it was fetched at; for example, every row
                        // here gets leave = "county".
                        add.leave=Level_county;
                    }
                    setData(addressList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onJsonEerrorInBase();
                }

            }
        });
    }

    public void onImtmClick(Address address) {
            // The county id is stored as "area_id", which is the key the town screen reads as its
            // parent id.
            registerInfo.map.put("area_id",address.county_id);
            registerInfo.map.put("area", address.county_name);
            Intent intent=new Intent(RegisterAddressListCountyActivity.this, RegisterAddressListTownActivity.class);
            intent.putExtra(RegisterActivity.INTENT_KEY_REGISTER,registerInfo);
            startActivity(intent);

    }

    public void setData(List<Address> addressList) {
        // Only a non-empty list replaces the rows. With zero entries or null, the rows already on
        // screen stay and no notify is sent.
        if (addressList != null && addressList.size() > 0) {
            mCountyList.clear();
            mCountyList.addAll(addressList);
            mAdapter.notifyDataSetChangedInAdapter();

        }
    }
}
