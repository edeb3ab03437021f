/*
 * Loads one order's details using the pay_sn extra and the stored user id, and shows them through
 * ConfiremOrderAdapter with row types 6 to 8. These are separate from the 1 to 5 that
 * ConfirmOrderActivity uses. initData sends the request, and parseJson builds list as an address
 * row, one row per goods item and a closing summary row, then attaches the adapter.
 */
package com.zalvolin.home.lexianyu.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.adapter.ConfiremOrderAdapter;
import com.zalvolin.home.lexianyu.bean.Address;
import com.zalvolin.home.lexianyu.bean.Goods;
import com.zalvolin.home.lexianyu.bean.Order;
import com.zalvolin.home.lexianyu.business.ConfirmOrderActivityBusiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.SpUtil;

import config.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDitailActivity extends BaseActivity
{
    public static final String TYPE = "type";
    public static final String OBJECT_KEY = "object";
    private ConfiremOrderAdapter orderDitailAdapter;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    /**
     * Filled only by parseJson; each entry maps TYPE to a row type and OBJECT_KEY to that row's
     * data.
     */
    private List<Map<String,Object>> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_ditail);
        loadingDialog=new LoadingDialog(this);

        initTitle(true,"订单详情",false);
        initView();
        initData();

    }

    /**
     * Dismisses only a showing dialog, so both callbacks can call it without checking.
     */
    private void disMisDialog() {
        if (loadingDialog!=null&&loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void initView()
    {
        recyclerView = findViewById(R.id.act_order_ditail_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData()
    {
        loadingDialog.show();
        //获取意图
        String pay_sn = getIntent().getStringExtra("pay_sn");
        Map<String, String> map = new HashMap<>();
        map.put("pay_sn", pay_sn);
        // The stored user id goes with the request, or an empty string when none is saved.
        map.put("user_id", SpUtil.getString(Common.SP_KEY_USERID, ""));
        ConfirmOrderActivityBusiness orderActivityBusiness = new ConfirmOrderActivityBusiness();
        orderActivityBusiness.getOrder_Details(map, new RequestCallBack()
        {
            @Override
            public void onSuccess(String json, int code, String msg)
            {
                disMisDialog();
                // Other codes close the dialog and leave the screen without rows or a message.
                if (code==1)
                {
                    parseJson(json);
                }
            }
            @Override
            public void onFailed(String msg)
            {
                // A failed request only closes the dialog; no message is shown and nothing
                // retries.
                disMisDialog();
            }
        });
    }

    private void parseJson(String json)
    {
        try {
            JSONObject dataJson = new JSONObject(json).getJSONObject("data");

            String addressStr = dataJson.getString("address_info");
            Address address = JsonUtils.fromJson(addressStr, Address.class);


            Map<String, Object> map = new HashMap<>();
            // Row type 6 is the delivery address from address_info.
            map.put(TYPE, 6);
            map.put(OBJECT_KEY, address);
            list.add(map);
            // Only the goods of the first entry in the order array are shown. An empty array makes
            // getJSONObject(0) throw JSONException, which lands in the catch.
            JSONArray goodsJsonArr = dataJson.getJSONArray("order").getJSONObject(0).getJSONArray("goods");
            for (int i = 0; i <goodsJsonArr.length() ; i++) {
                String goodsJson = goodsJsonArr.getString(i);
                Goods goods = JsonUtils.fromJson(goodsJson, Goods.class);
                Map<String,Object> goodsMap = new HashMap<>();
                goodsMap.put(TYPE,7);
                goodsMap.put(OBJECT_KEY,goods);
                list.add(goodsMap);
            }
            // Row type 8 is an Order built by hand from top-level fields: the item and price
            // totals, the add time, and pay_sn stored in order_id.
            Order order = new Order();
            order.order_goods_num_total = dataJson.getString("order_goods_num_total");
            order.order_goods_price_total = dataJson.getString("order_goods_price_total");
            order.order_id = dataJson.getString("pay_sn");
            order.add_time = dataJson.getString("add_time");
            Map<String, Object> orderMap = new HashMap<>();
            orderMap.put(TYPE,8);
            orderMap.put(OBJECT_KEY,order);
            list.add(orderMap);



            // The adapter is attached only after every row is parsed. If parsing fails at any
            // point, the screen keeps no adapter, shows no rows and toasts the data error.
            orderDitailAdapter = new ConfiremOrderAdapter(list);
            recyclerView.setAdapter(orderDitailAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
            onJsonEerrorInBase();
        }
    }
}
