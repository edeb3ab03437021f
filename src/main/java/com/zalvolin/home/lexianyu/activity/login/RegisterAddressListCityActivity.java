/*
 * Second-level address picker in the registration flow: it reads the Register passed in the
 * intent, loads the cities under its province_id and lists them in a RecyclerView, with
 * pull-to-refresh repeating the same request. Picking a city adds its id and name to the Register
 * map and opens the county screen with it.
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

public class RegisterAddressListCityActivity extends BaseActivity {

	private static final String Level_province = "province";
	private static final String Level_city = "city";
	private static final String Level_county = "county";
	private static final String Level_town = "town";
	private static final String Level_village = "village";

	private RecyclerView mRecyclerView;
	private SelectAddressAdapter mAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private List<Address> mCityList = new ArrayList<Address>();// 城市列表
	private Register registerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.ac_addresslist);

		// initView must run first, because it reads registerInfo from the intent and the call
		// below dereferences it for province_id.
		initView();

		getData(registerInfo.map.get("province_id"), Level_city);

	}

	@Override
	protected void initView() {
		initTitle(true, "选择城市", false);

		mRecyclerView = (RecyclerView) findViewById(R.id.ac_addressList_recyview_rc);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ac_addressList_refresh_rf);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				getData(registerInfo.map.get("province_id"), Level_city);
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		// The adapter is given mCityList itself, so setData updates that list in place rather than
		// assigning a new one.
		mAdapter = new SelectAddressAdapter(this, mCityList);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setListener(new SelectAddressAdapter.OnAddressClickListener() {

			@Override
			public void onAddressClick(Address address) {
				onImtmClick(address);
			}
		});
		// 接受传过来的数据
		registerInfo = (Register) getIntent().getSerializableExtra(RegisterActivity.INTENT_KEY_REGISTER);

	}

	public void getData(String id, final String level) {
		LoginBusiness.getAddress(level, id, new RequestCallBack() {

			@Override
			public void onFailed(String msg) {
				onFailedInBase(msg);
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onSuccess(String json, int code, String msg) {

				// Stopped before parsing so that a JSON error does not leave the spinner running;
				// onFailed does the same.
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}

				try {
					JSONObject jsonObject = new JSONObject(json);

					// The list is read from the "data" field; a missing field or malformed JSON
					// reports an error through onJsonEerrorInBase.
					String data = jsonObject.getString("data");

					List<Address> mList = JsonUtils.fromJson(data, new TypeToken<List<Address>>() {
					}.getType());

					// "data": null parses to a null list, which setData ignores.
					for (Address address : mList == null ? new ArrayList<Address>() : mList) {
						// Each parsed entry is tagged with the city level before it reaches the
						// adapter.
						address.leave = Level_city;
					}
					setData(mList);

				} catch (JSONException e) {
					e.printStackTrace();
					onJsonEerrorInBase();
				}

			}
		});

	}

	public void onImtmClick(Address address) {
		// The chosen city goes under "city_id" and "city" in the same map that holds the phone,
		// password and province_id, and the whole Register is forwarded to the county screen.
		registerInfo.map.put("city_id", address.city_id);
		registerInfo.map.put("city", address.city_name);
		Intent i = new Intent(this, RegisterAddressListCountyActivity.class);
		i.putExtra(RegisterActivity.INTENT_KEY_REGISTER, registerInfo);
		startActivity(i);

	}

	public void setData(List<Address> data) {
		// Null or empty data leaves the previous list on screen; otherwise the list is replaced
		// wholesale. For example, a refresh returning [] keeps the cities already shown.
		if (data != null && data.size() > 0) {
			mCityList.clear();
			mCityList.addAll(data);
			mAdapter.notifyDataSetChangedInAdapter();
		}
	}
}
