/*
 * Shows the shopping cart as one flat list of rows, lets the user select rows, change quantities,
 * delete rows or go to checkout, and keeps a running total. initData fetches the cart, and setData
 * flattens each shop into a header row (type 1), its goods rows (type 2) and a footer row (type 3)
 * in the shared list that ShopcarApapter renders. Adapter callbacks, the select-all box and server
 * replies all change that list in place, then refresh the adapter and the total text. The
 * select-all listener is detached around every programmatic setChecked so it cannot overwrite
 * per-row selection.
 */
package com.zalvolin.home.lexianyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.activity.order.ConfirmOrderActivity;
import com.zalvolin.home.lexianyu.adapter.ShopcarApapter;
import com.zalvolin.home.lexianyu.bean.Goods;
import com.zalvolin.home.lexianyu.bean.ShopCar;
import com.zalvolin.home.lexianyu.business.ShopCarBussiness;
import com.zalvolin.home.lexianyu.fragment.dialog.BuyNumDialog;
import com.zalvolin.home.lexianyu.fragment.dialog.LoadingDialog;
import com.zalvolin.home.lexianyu.util.CommonUtils;
import com.zalvolin.home.lexianyu.util.JsonUtils;
import com.zalvolin.home.lexianyu.util.L;
import com.zalvolin.home.lexianyu.util.RequestCallBack;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox mSelectAll_ck;
    private RecyclerView mListview;
    private TextView mDelete_tv;
    private TextView mGoBalance_tv;
    private TextView mAllPrice_tv;
    private LinearLayout mNodata;
    private TextView mGoShopping_bt;
    public SwipeRefreshLayout mSwipeRefreshLayout;

    // 标题
    private TextView mTieleBarTitle_tv;
    private Button mTieleBarRight_bt;
    /**
     * Flattened rows for all shops; the same instance is given to ShopcarApapter in initView, so
     * it is only cleared and refilled, never reassigned.
     */
    private List<Goods> list = new ArrayList<>();
    private ShopcarApapter mShopcarAdapter;

    public ShopFragment() {
    }

    public static ShopFragment newInstance(Object... param) {

        return new ShopFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must exist before initData, because its callbacks touch the refresh layout,
        // adapter and total text.
        View v = inflater.inflate(R.layout.fr_shopcar, container, false);
        initView(v);
        initData();
        return v;
    }

    @Override
    protected void initView(View v) {
        mNodata = (LinearLayout) v.findViewById(R.id.nodata);
        mGoShopping_bt = (TextView) v.findViewById(R.id.fr_shopcar_goshopping_bt);
        mNodata.setVisibility(View.GONE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.fr_shop_refresh_fs);
        mTieleBarTitle_tv = (TextView) v.findViewById(R.id.title_bar_title_tv);
        mTieleBarRight_bt = (Button) v.findViewById(R.id.title_bar_right_bt);
        mTieleBarTitle_tv.setText("购物车");
        mListview = (RecyclerView) v.findViewById(R.id.fr_shop_recylerview_ry);
        mSelectAll_ck = (CheckBox) v.findViewById(R.id.fr_shopcar_checkall_ck);
        mAllPrice_tv = (TextView) v.findViewById(R.id.fr_shopcar_allprice_tv);
        mGoBalance_tv = (TextView) v.findViewById(R.id.fr_shopcar_gobalance_tv);
        setSwipeRefreshLayoutColor(mSwipeRefreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mListview.setLayoutManager(layoutManager);
        mShopcarAdapter = new ShopcarApapter(getActivity(), list);
        mListview.setAdapter(mShopcarAdapter);

        mTieleBarRight_bt.setText("编辑");
        mDelete_tv = (TextView) v.findViewById(R.id.fr_shopcar_delete_tv);
        mDelete_tv.setOnClickListener(this);
        mGoBalance_tv.setOnClickListener(this);

        // 全选
        mSelectAll_ck.setOnCheckedChangeListener(this);
        mGoShopping_bt.setOnClickListener(this);

        // The list is still empty here, so the total starts at zero.
        mAllPrice_tv.setText(countAllMoney());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mTieleBarRight_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's label doubles as the edit-mode state: the edit label means not
                // editing yet, so a tap enters edit mode; any other label ends it.
                if (!mTieleBarRight_bt.getText().equals("编辑")) {
                    EditOver();
                } else {
                    Edit();
                }
            }
        });


        mShopcarAdapter.setListener(new ShopcarApapter.ShopCarOnClickListener() {
            @Override
            public void addGoods(int postion, int num) {
                // Only goods rows react; the new quantity comes from the row's own goods_num, e.g.
                // goods_num 5 with goods_storage 5 gives 6 > 5, so a stock warning appears and no
                // request is sent.
                Goods goods = list.get(postion);
                if (goods.type == 2) {
                    if (goods.goods_num + 1 > goods.goods_storage) {
                        ToastUitl.showTextShort("库存不足");
                    } else {
                        updataShopCar(postion, goods.goods_num + 1);
                    }
                }
            }

            @Override
            public void subGoods(int postion, int num) {
                Goods goods = list.get(postion);
                // The lower bound is checked for every row type, but the request is sent only for
                // goods rows, e.g. goods_num 3 sends 2.
                if (goods.goods_num <= 1) {
                    ToastUitl.showTextShort("购买数量不能少于1");
                } else {
                    if (goods.type == 2) {
                        updataShopCar(postion, goods.goods_num - 1);
                    }
                }
            }

            @Override
            public void numClick(final int postion, int num) {
                final Goods goods = list.get(postion);
                // The dialog is given the stock so it can bound input; okClick still checks the
                // number against goods_storage itself.
                final BuyNumDialog dilog = BuyNumDialog.newInstance(goods.goods_storage);
                dilog.show(getFragmentManager(), "dialog");
                dilog.setListener(new BuyNumDialog.BuyOkListener() {
                    @Override
                    public void okClick(int num) {
                        // The dialog is dismissed only for goods rows; a value of 0 just closes it
                        // without any request.
                        if (goods.type == 2) {
                            dilog.dismiss();
                            if (num > goods.goods_storage) {
                                ToastUitl.showTextShort("库存不足");
                            } else if (num == 0) {

                            } else {
                                updataShopCar(postion, num);
                            }
                        }
                    }
                });
            }

            @Override
            public void onItemClick(String id) {
                Intent i = new Intent(getActivity(), GoodsDitailActivity.class);
                i.putExtra(GoodsDitailActivity.KEY, id);
                startActivity(i);
            }

            @Override
            public void onShopNameChecked(int postion, boolean isChecked) {
                Goods goods = list.get(postion);
                String shop_id = null;

                // Only a shop header row spreads its check state, copying it to every goods row
                // with the same store_id.
                if (goods.type == 1) {
                    shop_id = goods.store_id;

                    for (Goods g : list) {
                        L.e(shop_id + " :" + g.store_id);

                        if (g.store_id.equals(shop_id) && g.type == 2) {
                            g.isChecked = isChecked;
                        }
                    }
                    // Detaching the listener keeps setChecked from firing onCheckedChanged, which
                    // would set every row to the new value and undo this shop-level selection.
                    mSelectAll_ck.setOnCheckedChangeListener(null);
                    L.e("onShopNameChecked" + IsAllSelect());
                    mSelectAll_ck.setChecked(IsAllSelect());
                    mSelectAll_ck.setOnCheckedChangeListener(ShopFragment.this);
                    mShopcarAdapter.notifyDataSetChanged();
                    mAllPrice_tv.setText(countAllMoney());
                }
            }

            @Override
            public void onGoodsChecked(int postion, boolean isChecked) {
                Goods goods = list.get(postion);
                String shop_id = null;
                // After a goods row changes, its shop header becomes checked only when all goods
                // rows of that shop are checked, via groupIsAllSelect.
                if (goods.type == 2) {
                    shop_id = goods.store_id;
                    boolean isGroupAllChecked = groupIsAllSelect(shop_id);
                    for (Goods g : list) {
                        // The identity comparison matches because setData assigns the same
                        // store_id object from one ShopCar to that shop's header, goods and footer
                        // rows.
                        if (g.type == 1 && g.store_id == shop_id) {
                            g.isChecked = isGroupAllChecked;
                        }
                    }
                    L.e("onGoodsChecked" + IsAllSelect());
                    mSelectAll_ck.setOnCheckedChangeListener(null);
                    mSelectAll_ck.setChecked(IsAllSelect());
                    mSelectAll_ck.setOnCheckedChangeListener(ShopFragment.this);
                    mShopcarAdapter.notifyDataSetChanged();
                    mAllPrice_tv.setText(countAllMoney());
                }
            }
        });
    }

    /**
     * Also used as the pull-to-refresh handler and after a successful delete; each call replaces
     * the whole list through setData.
     */
    public void initData() {

        ShopCarBussiness.getShopCar(new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
               // The refresh spinner is stopped whatever the result, so a pull-to-refresh never
               // stays spinning.
               if(mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.setRefreshing(false);
               }
                if (code == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The "data" field holds the list of shops, which is parsed as a
                        // List<ShopCar> through Gson's TypeToken; a malformed reply is only
                        // printed and leaves the list unchanged.
                        String data = jsonObject.getString("data");
                        Type type = new TypeToken<List<ShopCar>>() {
                        }.getType();
                        List<ShopCar> shopCarList = JsonUtils.fromJson(data, type);
                        setData(shopCarList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if(mSwipeRefreshLayout.isRefreshing()){
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    ToastUitl.showTextShort("获取购物车数据失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
                if(mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Rebuilds the rows from scratch with all selections cleared, so the select-all box is reset
     * first without firing its listener.
     */
    private void setData(List<ShopCar> shopCarList) {


        mSelectAll_ck.setOnCheckedChangeListener(null);
        mSelectAll_ck.setChecked(false);
        mSelectAll_ck.setOnCheckedChangeListener(this);
        // An empty or null cart clears the rows, leaves edit mode and shows the empty view, which
        // also hides the edit button.
        if (shopCarList == null || shopCarList.size() == 0) {
            list.clear();
            mShopcarAdapter.notifyDataSetChanged();
            mAllPrice_tv.setText(countAllMoney());
            EditOver();
            showNodata();
        } else {
            hidNodata();
            list.clear();
            // For example, one shop with two goods gives four rows: header, goods, goods, footer.
            for (int i = 0; i < shopCarList.size(); i++) {
                Goods shopRow = new Goods();
                shopRow.store_id = shopCarList.get(i).store_id;
                shopRow.type = 1;
                shopRow.isChecked = false;
                shopRow.name = shopCarList.get(i).shopName;
                list.add(shopRow);
                for (int j = 0; j < shopCarList.get(i).goodsList.size(); j++) {
                    Goods goodsRow = shopCarList.get(i).goodsList.get(j);
                    // Goods rows take their shop's store_id, so per-shop matching in the callbacks
                    // and updataShopCar works on it.
                    goodsRow.type = 2;
                    goodsRow.isChecked = false;
                    goodsRow.store_id = shopCarList.get(i).store_id;
                    list.add(goodsRow);
                }
                Goods footerRow = new Goods();
                footerRow.type = 3;
                // Footers start checked, unlike the other rows; totals and selection checks only
                // read header and goods rows, so this state does not change them.
                footerRow.isChecked = true;
                footerRow.store_id = shopCarList.get(i).store_id;
                // The footer starts with the server's per-shop count and amount; updataShopCar
                // later recomputes both locally.
                footerRow.goods_num = shopCarList.get(i).buy_count;
                footerRow.price = shopCarList.get(i).buy_money;
                list.add(footerRow);

            }
            mShopcarAdapter.notifyDataSetChanged();
            mAllPrice_tv.setText(countAllMoney());
        }

    }

    /**
     * Leaves edit mode: shows checkout and total, hides delete.
     */
    private void EditOver() {
        mTieleBarRight_bt.setText("编辑");
        mGoBalance_tv.setVisibility(View.VISIBLE);
        mDelete_tv.setVisibility(View.GONE);
        mAllPrice_tv.setVisibility(View.VISIBLE);
    }

    /**
     * Enters edit mode, swapping the checkout and total views for the delete action.
     */
    private void Edit() {
        mTieleBarRight_bt.setText("完成");
        // 金额 结算 消失
        mGoBalance_tv.setVisibility(View.GONE);
        mAllPrice_tv.setVisibility(View.GONE);
        // 显示 删除
        mDelete_tv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fr_shopcar_goshopping_bt:
                // Sends the broadcast named by MainActivity.intentAction with extra num set to 1.
                Intent i = new Intent(MainActivity.intentAction);
                i.putExtra("num", 1);
                getActivity().sendBroadcast(i);
                break;
            case R.id.fr_shopcar_delete_tv:

                deleteShopCar();
                break;
            case R.id.fr_shopcar_gobalance_tv:
                goBalance();
                break;

            default:
                break;
        }
    }

    private void goBalance() {
        Intent i = new Intent(getActivity(), ConfirmOrderActivity.class);
        // Checked goods rows give a comma-joined cart_id string with a trailing comma, e.g. ids 12
        // and 15 give "12,15,"; an empty string means nothing is selected.
        String ids = "";
        for (Goods g : list) {
            if (g.isChecked && g.type == 2) {
                ids = ids + g.cart_id + ",";
            }
        }
        if (TextUtils.isEmpty(ids)) {
            ToastUitl.showTextShort("您还没有选择要结算的商品");
        } else {
            i.putExtra(ConfirmOrderActivity.CART_IDS_KEY, ids);
            // TYPE_KEY "2" is passed alongside the cart ids so ConfirmOrderActivity gets both
            // extras.
            i.putExtra(ConfirmOrderActivity.TYPE_KEY, "2");
            startActivity(i);
        }
    }

    private void deleteShopCar() {
        // Builds the same trailing-comma id string as goBalance from checked goods rows.
        String ids = "";
        for (Goods g : list) {
            if (g.isChecked && g.type == 2) {
                ids = ids + g.cart_id + ",";
            }
        }
        if (TextUtils.isEmpty(ids)) {
            ToastUitl.showTextShort("您暂时没有选中要删除的商品");
        } else {
            // The loading dialog is dismissed in both callbacks; after a successful delete the
            // whole cart is reloaded instead of removing rows locally.
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();
            ShopCarBussiness.deleteShopCar(ids, new RequestCallBack() {
                @Override
                public void onSuccess(String json, int code, String msg) {
                    dialog.dismiss();
                    if (code == 1) {
                        ToastUitl.showTextShort("取消成功");
                        initData();
                    } else {
                        ToastUitl.showTextShort("取消失败，请稍后再试");
                    }
                }

                @Override
                public void onFailed(String msg) {
                    onFailedInBase(msg);
                    dialog.dismiss();
                }
            });
        }

    }


    /**
     * Returns true when every goods row of the shop is checked, and also when the shop has no
     * goods rows, since the loop then finds nothing unchecked.
     */
    public boolean groupIsAllSelect(String groupId) {
        boolean groupIsAllSelect = true;
        for (Goods g : list) {
            if (g.store_id.equals(groupId) && g.type == 2) {
                if (!g.isChecked) {
                    groupIsAllSelect = false;
                    break;
                }
            }
        }
        return groupIsAllSelect;
    }

    /**
     * Only headers and goods rows count; footers are skipped. An empty list returns true, which is
     * why setData resets the box explicitly.
     */
    public boolean IsAllSelect() {
        boolean isAllSelect = true;
        for (Goods g : list) {
            if (g.type == 1 || g.type == 2) {
                if (!g.isChecked) {
                    isAllSelect = false;
                    break;
                }
            }
        }
        return isAllSelect;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (Goods g : list) {
            g.isChecked = isChecked;
        }
        mShopcarAdapter.notifyDataSetChanged();
        mAllPrice_tv.setText(countAllMoney());
    }

    /**
     * Sums quantity times parsed price over checked goods rows, e.g. 2 × "3.50" plus 1 × "1.25"
     * gives 8.25, whose string form goes to CommonUtils.point2; a price that is not a number
     * throws NumberFormatException.
     */
    private String countAllMoney() {
        double money = 0;
        for (int i = 0; i < list.size(); i++) {
            Goods goods = list.get(i);
            if (goods.isChecked && goods.type == 2) {
                money += goods.goods_num * Double.parseDouble(goods.price);
            }
        }
        return "共计：¥" + CommonUtils.point2(money + "");
    }


    /**
     * 更新购物车
     */
    public void updataShopCar(final int postion, final int num) {

        // Shows a blocking dialog for the request; the row position and the row object are
        // captured now and used when the reply arrives.
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        final Goods goods = list.get(postion);

        ShopCarBussiness.editShopCar(goods.cart_id, String.valueOf(num), new RequestCallBack() {
            @Override
            public void onSuccess(String json, int code, String msg) {
                dialog.dismiss();
                if (code == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String goods_num = data.getString("goods_num");
                        // The quantity is taken from the server's goods_num, not from the
                        // requested num, so the row shows what the server accepted.
                        list.get(postion).goods_num = Integer.parseInt(goods_num);

                        // Recomputes only this shop's footer: goods rows of the shop are summed in
                        // list order, and since the footer comes after them, it gets the full
                        // total, e.g. 2 × 3.50 and 1 × 1.25 give count 3 and price "8.25".
                        double money = 0;
                        int count = 0;
                        for (Goods g : list) {
                            if (g.store_id == goods.store_id) {
                                if (g.type == 2) {
                                    money += g.goods_num * Double.parseDouble(g.price);
                                    count += g.goods_num;
                                }
                                if (g.type == 3) {
                                    // The pattern always keeps two decimals, so 7.0 becomes
                                    // "7.00".
                                    final DecimalFormat df = new DecimalFormat("######0.00");
                                    g.price = df.format(money);
                                    g.goods_num = count;
                                }
                            }
                        }
                        mShopcarAdapter.notifyDataSetChanged();
                        mAllPrice_tv.setText(countAllMoney());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // On a non-success code the server's own message is shown and the row keeps
                    // its old quantity.
                    ToastUitl.showTextShort(msg);
                }
            }

            @Override
            public void onFailed(String msg) {
                onFailedInBase(msg);
                dialog.dismiss();
            }
        });

    }

    /**
     * Hides the edit button and the list when the cart is empty; hidNodata restores both.
     */
    public void showNodata() {
        mTieleBarRight_bt.setVisibility(View.GONE);
        mListview.setVisibility(View.GONE);
        mNodata.setVisibility(View.VISIBLE);
    }

    public void hidNodata() {
        mTieleBarRight_bt.setVisibility(View.VISIBLE);
        mListview.setVisibility(View.VISIBLE);
        mNodata.setVisibility(View.GONE);
    }

}
