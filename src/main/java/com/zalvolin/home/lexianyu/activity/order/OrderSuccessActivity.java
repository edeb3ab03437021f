/*
 * Shows the result of a just-placed order and either sends the user to payment or lets them
 * abandon it. onCreate lays out the screen, and initView binds the widgets and starts a
 * once-a-second countdown. getData then fills the address and total from the launching Intent and
 * keeps the order's pay_sn. The pay button hands pay_sn to PayActivity for a result, and result
 * code 1 shows a success toast and opens MainActivity. The back key and the title-bar button both
 * go through one confirmation dialog before leaving.
 */
package com.zalvolin.home.lexianyu.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.R;
import com.zalvolin.home.lexianyu.activity.BaseActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.bean.Address;
import com.zalvolin.home.lexianyu.util.CommonUtils;
import com.zalvolin.home.lexianyu.util.ToastUitl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * 订单提交之后的Activity
 */
public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView user_name_tv, user_tel_phone_tv, user_adderess_tv, price_tv, orderTime_tv;
    private TextView goto_pay_tv;

    /**
     * Set only when getData parses the order JSON; while it is null or empty, the pay button does
     * nothing.
     */
    private String pay_sn;

    /* 显示订单住界面中的倒计时 */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Holds the remaining time as a Date that is read and formatted through simpleDateFormat. It
     * stays null if the parse in initView fails, and then no tick ever changes the label.
     */
    private Date countdownTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_success);
        initTitle(false, "下单完成", false);
        // initView must run first, because getData writes into the TextViews it looks up.
        initView();
        getData();
    }

    /**
     * 获取从购物车传递过来的数据
     * 地址、订单金额
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            Address mAddress = (Address) intent.getSerializableExtra("address");
            if (mAddress != null) {
                user_name_tv.setText(mAddress.true_name + "  " + mAddress.tel_phone);
                user_adderess_tv.setText(mAddress.area_info + mAddress.address);
            }
            String json = intent.getStringExtra("json");
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Expects data.order_goods_price_total and data.order[0].pay_sn. A missing key or
                // an empty order array throws JSONException, which leaves the price unset and
                // pay_sn null and runs the base class's JSON error handler.
                String price_total = jsonObject.getJSONObject("data").getString("order_goods_price_total");
                pay_sn = jsonObject.getJSONObject("data").getJSONArray("order").getJSONObject(0).getString("pay_sn");
                price_tv.setText("¥" + CommonUtils.point2(price_total));
            } catch (JSONException e) {
                e.printStackTrace();
                onJsonEerrorInBase();
            }

        }
    }

    @Override
    protected void initView() {
        TextView title_bar_right_tv = (TextView)findViewById(R.id.title_bar_right_tv);
        title_bar_right_tv.setVisibility(View.VISIBLE);
        title_bar_right_tv.setOnClickListener(this);
        title_bar_right_tv.setText("取消支付");
        user_name_tv = (TextView)findViewById(R.id.user_name_tv);
        user_tel_phone_tv = (TextView)findViewById(R.id.user_tel_phone_tv);
        user_adderess_tv = (TextView)findViewById(R.id.user_adderess_tv);
        price_tv = (TextView)findViewById(R.id.act_order_success_price_tv);
        goto_pay_tv = (TextView)findViewById(R.id.act_order_success_goto_pay_tv);
        orderTime_tv = (TextView)findViewById(R.id.ac_order_success_notic_time_tv);
        goto_pay_tv.setOnClickListener(this);

        try {
            // The default lenient parser accepts hour 24 and rolls it to 00:00:00 of the next day.
            // After the first one-second tick the label therefore reads 23:59:59, then 23:59:58.
            countdownTime = simpleDateFormat.parse("24:00:00");
            // Starts the first tick; the handler does not check the message's what value of 1.
            handle.sendEmptyMessageDelayed(1, 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_order_success_goto_pay_tv:
                pay(pay_sn);
                break;

            case R.id.title_bar_right_tv:
                showAlertDialog();
                break;
        }
    }

    private void pay(String pay_sn) {
        // An empty or null pay_sn, as left by a failed parse, makes the button a no-op.
        if (!TextUtils.isEmpty(pay_sn)) {
            Intent i = new Intent(this, PayActivity.class);
            i.putExtra(PayActivity.INTENT_KEY_NO, pay_sn);
            // onActivityResult checks only the result code, not this request code 1.
            startActivityForResult(i, 1);
        }
    }

    /**
     * Created on the main thread as a field of the activity, so ticks run there and may update the
     * views directly.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdownTime != null) {
                countdownTime.setTime(countdownTime.getTime() - 1000);
                orderTime_tv.setText(simpleDateFormat.format(countdownTime)+"后自动关闭订单");
                // Each tick schedules the next one, so the countdown keeps running as long as
                // countdownTime is non-null, until onDestroy removes the pending tick.
                handle.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the pending tick, so the self-rescheduling loop stops and no tick touches the
        // views of a destroyed activity.
        handle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAlertDialog();
            // Super is skipped for the back key, so the default back handling does not start and
            // the screen only closes through the dialog's confirm button.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("提醒");
        alertDialogBuilder.setMessage("确定放弃去支付吗？");
        alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(OrderSuccessActivity.this, MainActivity.class);
                i.putExtra(MainActivity.KEY_SELECT_NUM, 4);
                startActivity(i);
                // Finishing keeps this screen from staying on the back stack behind MainActivity.
                finish();
            }
        });
        alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PayActivity sets 1 when its WebView reaches the success address. Any other result code
        // leaves this screen as it was.
        if (resultCode == 1) {
            ToastUitl.showTextShort("支付成功");
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
    }
}
