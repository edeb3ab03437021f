/*
 * Shows an order preview before checkout and submits it. onCreate turns the launching intent's
 * type extra into request parameters in map: 1 sends a goods id and count, 2 cart ids, 3 an
 * existing pay_sn, and any other value leaves map empty. getData sends map to
 * ConfirmOrderActivityBusiness, and parseJson flattens the reply into dataList, one map per row,
 * for ConfiremOrderAdapter. The commit button sends the same map to ShopCarBussiness.submitOrder
 * and, on success, hands the address and the raw reply to OrderSuccessActivity.
 */
package com.zalvolin.home.lexianyu.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.adapter.ConfiremOrderAdapter;
import com.zalvolin.home.lexianyu.bean.Address;
import com.zalvolin.home.lexianyu.bean.Goods;
import com.zalvolin.home.lexianyu.bean.ShopCar;
import com.zalvolin.home.lexianyu.business.ConfirmOrderActivityBusiness;
import com.zalvolin.home.lexianyu.business.ShopCarBussiness;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.CommonUtils;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;
import com.zalvolin.home.lexianyu.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys of every row map in dataList: TYPE_KEY holds the row's type number and OBJECT_KEY its
     * data.
     */
    public static final String OBJECT_KEY = "object";
    public static final String TYPE_KEY = "type";
    /**
     * Given to the adapter in initView and filled by parseJson, which only appends. It therefore
     * relies on initView clearing it first and on getData running once.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ConfiremOrderAdapter confiremOrderAdapter;
    private TextView summation_price_tv;
    private TextView commit_tv;
    /**
     * Request parameters taken from the intent and reused unchanged by both the preview load and
     * the submit, so both describe the same purchase.
     */
    private Map<String, String> map;
    /**
     * These names serve both as intent extra keys and as request parameter keys: onCreate copies
     * each extra into map under the same key.
     */
    public static final String GOODS_ID_KEY = "goods_id";
    public static final String GOODS_NUM_KEY = "goods_num";
    public static final String CART_IDS_KEY = "cart_ids";
    public static final String ORDER_IDS_KEY="order_ids";
    public static final String PAY_SN = "pay_sn";

    private ConfirmOrderActivityBusiness orderActivityBusiness;
    private LoadingDialog loadingDialog;

    //1 商品,2购物车,3 订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_confirem_order_1);
        loadingDialog=new LoadingDialog(this);
        //得到意图
        Intent intent = getIntent();

        map = new HashMap<>();
        if (intent!=null)
        {
            String type = intent.getStringExtra(TYPE_KEY);
            //是商品来的
            if ("1".equals(type))
            {
                String goods_id = intent.getStringExtra(GOODS_ID_KEY);
                String goods_num = intent.getStringExtra(GOODS_NUM_KEY);
                map.put(GOODS_ID_KEY,goods_id);
                map.put(GOODS_NUM_KEY,goods_num);
            }
            else if ("2".equals(type))
            {
                //购物车来的
                String cart_ids = intent.getStringExtra(CART_IDS_KEY);
                L.e(cart_ids);
                map.put(CART_IDS_KEY,cart_ids);
            }
            else if ("3".equals(type))
            {
                //订单来的
                String pay_sn = intent.getStringExtra(PAY_SN);
                map.put(PAY_SN,pay_sn);
            }
        }


        // initView must run before getData, because parseJson writes to summation_price_tv and
        // notifies confiremOrderAdapter, both created there.
        initTitle(true, "确认订单", false);
        initView();
        getData();
    }



    /**
     * Dismisses only a showing dialog, so both callbacks can call it without checking.
     */
    private void disMissDialog() {
        if (loadingDialog!=null&&loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    private void getData() {
        loadingDialog.show();
        orderActivityBusiness = new ConfirmOrderActivityBusiness();
        orderActivityBusiness.getData(map, new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                disMissDialog();
                // A code other than 1 closes the dialog and leaves the list empty, with no
                // message.
                if (code==1)
                {
                    parseJson(json);
                }
            }

            @Override
            public void onFailed(String msg) {
                disMissDialog();
                onFailedInBase(msg);
            }
        });
    }

    private void parseJson(String json) {
//        address                - 地址数据
//        cart                -购物车商品数据
//        order_goods_price_total - 订单总价
        try {
            JSONObject jsonObject = new JSONObject(json);
            String order_goods_price_total = jsonObject.getJSONObject("data").getString("order_goods_price_total");
            summation_price_tv.setText("¥" + CommonUtils.point2(order_goods_price_total));

            String addressJson = jsonObject.getJSONObject("data").getString("address");
            String cart = jsonObject.getJSONObject("data").getString("cart");

            Address address = JsonUtils.fromJson(addressJson, Address.class);

            // Row type 1 is the delivery address, always the first row; the submit handler reads
            // it from index 0.
            Map<String, Object> mapAddress = new HashMap<>();
            mapAddress.put(TYPE_KEY, 1);
            mapAddress.put(OBJECT_KEY, address);

            dataList.add(mapAddress);

            List<ShopCar> shopCarList = JsonUtils.fromJson(cart, new TypeToken<List<ShopCar>>() {
            }.getType());

            // For each store the rows are a type 2 header, one type 3 row per item, then a type 4
            // footer. The header is a new Goods marked type 1 that carries the store id and name.
            // Example: stores with 2 and 1 items give address, header, item, item, footer, header,
            // item, footer, pay-way, nine rows.
            for (int i = 0; i < shopCarList.size(); i++) {
                Map<String, Object> mapShopCars = new HashMap<>();

                Goods shopRow = new Goods();
                shopRow.store_id = shopCarList.get(i).store_id;
                shopRow.type = 1;
                shopRow.name = shopCarList.get(i).shopName;

                mapShopCars.put(TYPE_KEY, 2);
                mapShopCars.put(OBJECT_KEY, shopRow);

                dataList.add(mapShopCars);

                for (int j = 0; j < shopCarList.get(i).goodsList.size(); j++) {
                    Map<String, Object> mapGoods = new HashMap<>();
                    Goods goods = shopCarList.get(i).goodsList.get(j);
                    // Items arrive nested under their store, so each one is marked type 2,
                    // unchecked, and given that store's id.
                    goods.type = 2;
                    goods.isChecked = false;
                    goods.store_id=shopCarList.get(i).store_id;

                    mapGoods.put(TYPE_KEY, 3);
                    mapGoods.put(OBJECT_KEY, goods);
                    dataList.add(mapGoods);
                }

                Map<String, Object> typeMap = new HashMap<>();
                typeMap.put(TYPE_KEY, 4);
                int count = shopCarList.get(i).buy_count;
                String money = shopCarList.get(i).buy_money;
                // The footer's object is the store's buy count and money as one comma-joined
                // string, e.g. 3 and 59.00 give "3,59.00".
                typeMap.put(OBJECT_KEY, count + "," + money);
                dataList.add(typeMap);
            }

            Map<String,Object> payWayMap=new HashMap<>();
            // Row type 5 is the payment choice and has no object.
            payWayMap.put(TYPE_KEY,5);
            dataList.add(payWayMap);


            notifyData();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyData() {
        confiremOrderAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        summation_price_tv = findViewById(R.id.bottom_summation_price_tv);
        commit_tv = findViewById(R.id.act_confirm_order_commit_tv);
        commit_tv.setOnClickListener(this);

        recyclerView = findViewById(R.id.act_confirm_recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UIUtils.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        dataList.clear();

        confiremOrderAdapter = new ConfiremOrderAdapter(dataList);

        recyclerView.setAdapter(confiremOrderAdapter);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_confirm_order_commit_tv:
                // Disabled until the submit call answers, so repeated taps send only one order;
                // both callbacks enable it again.
                commit_tv.setEnabled(false);
                ShopCarBussiness.submitOrder(map, new RequestCallBack() {
                    @Override
                    public void onSuccess(String json, int code, String msg) {
                        commit_tv.setEnabled(true);
                        // Only code 1 leaves the screen; other codes enable the button again and
                        // show no message.
                        if (code == 1) {
                            // Index 0 is the address row that parseJson always adds first. Without
                            // a preview there is none, and the success page keeps its own text.
                            Address mAddress = dataList.isEmpty() ? null : (Address) dataList.get(0).get(OBJECT_KEY);
                            Intent intent = new Intent(UIUtils.getContext(), OrderSuccessActivity.class);
                            Bundle mBundle = new Bundle();
                            // putSerializable accepts the cast value, so Address is Serializable.
                            // When the preview never loaded, null is passed as is.
                            mBundle.putSerializable("address", mAddress);
                            // The raw submit reply is passed along for OrderSuccessActivity to
                            // read.
                            mBundle.putCharSequence("json",json);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                            // Finishing here takes this screen off the back stack, so Back does
                            // not return to an order already placed.
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        commit_tv.setEnabled(true);
                        ToastUitl.showTextShort(msg);
                    }
                });
                break;
        }
    }
}
