/*
 * Drives the cart, confirm-order, order-success and pay screens end to end against the local shop
 * server, checking both what the screens show and what the server stored. Each test logs a fresh
 * user in and fills the cart, either through the goods list's add buttons or through
 * ShopCarBussiness.addCar. It then moves from screen to screen with follow, which starts the
 * intent the previous screen issued. Server replies arrive on the main looper, so every step that
 * depends on the network is wrapped in waitFor; the cart helper reads the stored rows to compare
 * with the screen.
 */
package com.zalvolin.home.lexianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.activity.category.CategoryActivity;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.activity.mine.WaitSendActivity;
import com.zalvolin.home.lexianyu.activity.order.ConfirmOrderActivity;
import com.zalvolin.home.lexianyu.activity.order.OrderSuccessActivity;
import com.zalvolin.home.lexianyu.activity.order.PayActivity;
import com.zalvolin.home.lexianyu.business.ShopCarBussiness;
import com.zalvolin.home.lexianyu.fragment.HomeFragment;
import com.zalvolin.home.lexianyu.fragment.MeFragment;
import com.zalvolin.home.lexianyu.fragment.ShopFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Jobs J18-J21: cart, confirm and submit order, order success, pay. */
public class CartOrderJobsTest extends AppTest {
    /** Main built here to hand it a new intent as the host does for its singleTask launch mode. */
    private ActivityController<MainActivity> mainController;

    @Test
    public void j18CartGroupsSelectsEditsDeletesAndChecksOut() {
        // member_id keys the server-side cart lookups that units and cart make below.
        String me = loggedIn("13900000018").get("member_id");
        // goods list of 碳酸饮料: rows 0, 1 are store 1 (3.50 each), row 2 is store 2 (4.00)
        CategoryActivity goodsList = start(CategoryActivity.class, new Intent().putExtra("gc_id", "101"));
        RecyclerView goods = goodsList.findViewById(R.id.act_categoty_recycle);
        // waitFor keeps idling the looper until the reply has filled the adapter; the rows cannot
        // be laid out or clicked before that.
        waitFor("goods list", () -> goods.getAdapter().getItemCount() == 6);
        // Row 0 is clicked twice, so the cart ends with 2 units of row 0's goods and 1 each of
        // rows 1 and 2. Each click waits for the server total to rise by exactly one before the
        // next click, so the adds never overlap.
        for (int pos : new int[]{0, 0, 1, 2}) {
            int before = units(me);
            row(goods, pos).findViewById(R.id.add_to_cart_ig).performClick();
            waitFor("added", () -> units(me) == before + 1);
        }

        MainActivity main = start(MainActivity.class);
        click(main, R.id.ac_main_shopcar_ly);
        ShopFragment cart = fragment(main, ShopFragment.class);
        View v = cart.getView();
        RecyclerView rows = v.findViewById(R.id.fr_shop_recylerview_ry);
        // Seven rows, made of a shop header, its goods rows and a subtotal row per store: store 1
        // is rows 0 to 3 and store 2 is rows 4 to 6.
        waitFor("cart", () -> rows.getAdapter().getItemCount() == 7);
        assertEquals("城东批发店", text(row(rows, 0), R.id.itme_shopcar_shopname_tv));
        assertEquals("可乐 330ml", text(row(rows, 1), R.id.item_shopcar_goods_name_tv));
        assertEquals("2", text(row(rows, 1), R.id.item_shopcar_goods_num_et));
        // Store 1 subtotal: 2 × 3.50 + 1 × 3.50 = 10.50 for 3 pieces.
        assertEquals("小计(共3件):¥10.50", text(row(rows, 3), R.id.item_shopcar_pirce_tv));
        assertEquals("城西便利仓", text(row(rows, 4), R.id.itme_shopcar_shopname_tv));
        assertEquals("小计(共1件):¥4.00", text(row(rows, 6), R.id.item_shopcar_pirce_tv));

        // checking a goods, a store, all
        row(rows, 1).findViewById(R.id.item_shopcar_goods_checkbox_cb).performClick();
        // Only goods row 1 is checked: 2 × 3.50 = 7.00.
        assertEquals("共计：¥7.00", text(v, R.id.fr_shopcar_allprice_tv));
        row(rows, 4).findViewById(R.id.itme_shopcar_shopname_ck).performClick();
        // Checking store 2's header adds its 4.00, giving 11.00.
        assertEquals("共计：¥11.00", text(v, R.id.fr_shopcar_allprice_tv));
        v.findViewById(R.id.fr_shopcar_checkall_ck).performClick();
        // Check-all adds row 2's 3.50, giving 14.50.
        assertEquals("共计：¥14.50", text(v, R.id.fr_shopcar_allprice_tv));

        // +, - at 1 refused, the quantity dialog over stock refused, then accepted
        row(rows, 2).findViewById(R.id.item_shopcar_goods_add_bt).performClick();
        // The quantity field is waited for, and then the server row is compared as well, so the
        // shown count is the stored one.
        waitFor("plus", () -> "2".equals(text(row(rows, 2), R.id.item_shopcar_goods_num_et)));
        assertEquals("2", cart(me, "goods_num", "1002"));
        // Row 2 is now at 2: 4 × 3.50 = 14.00 for store 1, and 14.00 + 4.00 = 18.00 in total.
        assertEquals("小计(共4件):¥14.00", text(row(rows, 3), R.id.item_shopcar_pirce_tv));
        assertEquals("共计：¥18.00", text(v, R.id.fr_shopcar_allprice_tv));
        // Row 5 holds a single unit, so minus is refused with a toast; row 1, at 2, then drops to
        // 1.
        row(rows, 5).findViewById(R.id.item_shopcar_goods_sub_bt).performClick();
        waitForToast("购买数量不能少于1");
        row(rows, 1).findViewById(R.id.item_shopcar_goods_sub_bt).performClick();
        waitFor("minus", () -> "1".equals(text(row(rows, 1), R.id.item_shopcar_goods_num_et)));
        assertEquals("1", cart(me, "goods_num", "1001"));
        // Tapping the quantity field shows a dialog fragment tagged "dialog", whose input hint
        // states the stock of 100.
        row(rows, 1).findViewById(R.id.item_shopcar_goods_num_et).performClick();
        View dialog = dialog(cart, "dialog");
        assertEquals("库存100件", ((TextView) dialog.findViewById(R.id.dialog_buynum_buycount_ed)).getHint().toString());
        ((TextView) dialog.findViewById(R.id.dialog_buynum_buycount_ed)).setText("101");
        // 101 is one over the stock of 100, so it is refused.
        dialog.findViewById(R.id.dialog_buynum_ok_tv).performClick();
        waitForToast("库存不足");
        // Clears the recorded toasts so the next wait cannot be satisfied by the toast just shown.
        ShadowToast.reset();
        row(rows, 1).findViewById(R.id.item_shopcar_goods_num_et).performClick();
        dialog = dialog(cart, "dialog");
        ((TextView) dialog.findViewById(R.id.dialog_buynum_buycount_ed)).setText("12345678901");
        // 12345678901 is beyond int range; the test expects the same stock toast for it rather
        // than a crash.
        dialog.findViewById(R.id.dialog_buynum_ok_tv).performClick();
        waitForToast("库存不足");
        row(rows, 1).findViewById(R.id.item_shopcar_goods_num_et).performClick();
        dialog = dialog(cart, "dialog");
        ((TextView) dialog.findViewById(R.id.dialog_buynum_buycount_ed)).setText("5");
        dialog.findViewById(R.id.dialog_buynum_ok_tv).performClick();
        // The waits use the server round trip, so the value has been accepted by the server before
        // it is compared.
        waitFor("dialog number", () -> "5".equals(text(row(rows, 1), R.id.item_shopcar_goods_num_et)));
        assertEquals("5", cart(me, "goods_num", "1001"));
        // Store 1 is now 5 + 2 = 7 pieces: 7 × 3.50 = 24.50.
        assertEquals("小计(共7件):¥24.50", text(row(rows, 3), R.id.item_shopcar_pirce_tv));

        // edit mode deletes the checked goods: uncheck all, check store 2's goods
        v.findViewById(R.id.fr_shopcar_checkall_ck).performClick();
        row(rows, 5).findViewById(R.id.item_shopcar_goods_checkbox_cb).performClick();
        v.findViewById(R.id.title_bar_right_bt).performClick();
        assertEquals("完成", text(v, R.id.title_bar_right_bt));
        assertEquals(View.VISIBLE, v.findViewById(R.id.fr_shopcar_delete_tv).getVisibility());
        v.findViewById(R.id.fr_shopcar_delete_tv).performClick();
        // Removing store 2's only goods also drops its header and subtotal rows, leaving 7 − 3 = 4
        // rows.
        waitFor("deleted", () -> cart(me, "goods_num", "1003") == null && rows.getAdapter().getItemCount() == 4);
        // A second tap on the title button toggles edit mode back off before checkout.
        v.findViewById(R.id.title_bar_right_bt).performClick();

        // checkout: nothing checked is refused; checked goods open Confirm order (type 2)
        v.findViewById(R.id.fr_shopcar_gobalance_tv).performClick();
        assertEquals("您还没有选择要结算的商品", ShadowToast.getTextOfLatestToast());
        // Rows 1 and 2 are now store 1's goods 1001 and 1002; checking the store header checks
        // both.
        row(rows, 0).findViewById(R.id.itme_shopcar_shopname_ck).performClick();
        v.findViewById(R.id.fr_shopcar_gobalance_tv).performClick();
        // The intent is only inspected and not started, so Main stays in front for the steps
        // below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
        // cart_ids joins the cart row ids of the checked goods in row order, with a comma after
        // each, including the last.
        assertEquals(cart(me, "cart_id", "1001") + "," + cart(me, "cart_id", "1002") + ",", next.getStringExtra("cart_ids"));

        // empty cart: its view, and its button goes to the home tab
        v.findViewById(R.id.title_bar_right_bt).performClick();
        v.findViewById(R.id.fr_shopcar_delete_tv).performClick();
        waitFor("cart empty", () -> v.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertTrue(server.cartRows(me).isEmpty());
        v.findViewById(R.id.fr_shopcar_goshopping_bt).performClick();
        // The empty-cart button switches Main's tab rather than starting an activity, so the cart
        // fragment becomes hidden.
        waitFor("home tab", cart::isHidden);
        assertFalse(fragment(main, HomeFragment.class).isHidden());
    }

    @Test
    public void j19ConfirmAndSubmitFromBuyNowAndCart() throws Exception {
        // The address row joins the server's area_info with the street, so it is read from the
        // server rather than fixed.
        String me = loggedIn("13900000019").get("member_id");
        String area = server.user("13900000019").get("area_info");
        // buy now (type 1): the goods page's link for 2 pieces
        ConfirmOrderActivity buyNow = buyNow("1041", 2);
        RecyclerView rows = buyNow.findViewById(R.id.act_confirm_recycle);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("店铺0019  13900000019", text(row(rows, 0), R.id.user_name_tv));
        assertEquals(area + "幸福路1号", text(row(rows, 0), R.id.user_adderess_tv));
        assertEquals("城东批发店", text(row(rows, 1), R.id.shop_name));
        assertEquals("明前绿茶 250g", text(row(rows, 2), R.id.goods_name_tv));
        assertEquals("¥88.00", text(row(rows, 2), R.id.goods_price_tv));
        assertEquals("x2", text(row(rows, 2), R.id.goods_num_tv));
        assertEquals("商品共计2件，合计：", text(row(rows, 3), R.id.summation_num_tv));
        // 2 × 88.00 = 176.00; with a single store, the bottom total equals the store's sum.
        assertEquals("¥176.00", text(row(rows, 3), R.id.summation_price_tv));
        assertEquals("¥176.00", text(buyNow, R.id.bottom_summation_price_tv));

        // cart (type 2): 2 x 1001 and 1 x 1002 of store 1, 1 x 1003 of store 2; order 1001 and 1003
        for (String id : new String[]{"1001", "1001", "1002", "1003"}) {
            int before = units(me);
            // Adds straight through the business call; the reply is ignored, and the wait on the
            // server count keeps the four adds sequential.
            ShopCarBussiness.addCar(id, "1", quiet());
            waitFor("added", () -> units(me) == before + 1);
        }
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ac_main_shopcar_ly);
        View cart = fragment(main, ShopFragment.class).getView();
        RecyclerView cartRows = cart.findViewById(R.id.fr_shop_recylerview_ry);
        waitFor("cart", () -> cartRows.getAdapter().getItemCount() == 7);
        // Checking goods 1001 alone plus store 2's header orders 1001 and 1003 and leaves 1002 in
        // the cart.
        row(cartRows, 1).findViewById(R.id.item_shopcar_goods_checkbox_cb).performClick();
        row(cartRows, 4).findViewById(R.id.itme_shopcar_shopname_ck).performClick();
        cart.findViewById(R.id.fr_shopcar_gobalance_tv).performClick();
        ConfirmOrderActivity confirm = follow(main, ConfirmOrderActivity.class);
        RecyclerView list = confirm.findViewById(R.id.act_confirm_recycle);
        // Eight rows: the address, store 1 at rows 1 to 3, store 2 at rows 4 to 6, and one further
        // row, as the five-row buy-now preview also has (1 + 3 + 1).
        waitFor("preview", () -> list.getAdapter().getItemCount() == 8);
        assertEquals("城东批发店", text(row(list, 1), R.id.shop_name));
        assertEquals("可乐 330ml", text(row(list, 2), R.id.goods_name_tv));
        assertEquals("x2", text(row(list, 2), R.id.goods_num_tv));
        // 2 × 3.50 = 7.00 for store 1, plus 1 × 4.00 for store 2, gives the 11.00 bottom total.
        assertEquals("¥7.00", text(row(list, 3), R.id.summation_price_tv));
        assertEquals("城西便利仓", text(row(list, 4), R.id.shop_name));
        assertEquals("橙味汽水 330ml", text(row(list, 5), R.id.goods_name_tv));
        assertEquals("商品共计1件，合计：", text(row(list, 6), R.id.summation_num_tv));
        assertEquals("¥4.00", text(row(list, 6), R.id.summation_price_tv));
        assertEquals("¥11.00", text(confirm, R.id.bottom_summation_price_tv));

        // submit: one order in state 10, the ordered goods leave the cart, Order success shows its amount
        click(confirm, R.id.act_confirm_order_commit_tv);
        // Waiting for Confirm order to finish before follow ensures its last started intent is the
        // one for Order success.
        waitFor("submitted", confirm::isFinishing);
        OrderSuccessActivity success = follow(confirm, OrderSuccessActivity.class);
        assertEquals("¥11.00", text(success, R.id.act_order_success_price_tv));
        assertEquals("店铺0019  13900000019", text(success, R.id.user_name_tv));
        List<Map<String, String>> orders = server.orders(me);
        assertEquals(1, orders.size());
        assertEquals("10", orders.get(0).get("order_state"));
        assertEquals("11.00", orders.get(0).get("order_amount"));
        // The server stores the order's goods as id:count pairs; 1002 stays behind as the single
        // cart row.
        assertEquals("1001:2,1003:1", orders.get(0).get("goods"));
        assertEquals(1, server.cartRows(me).size());
        assertEquals("1002", server.cartRows(me).get(0).get("goods_id"));

        // the preview failed on the network: submitting still opens Order success, without an address
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        ConfirmOrderActivity offline = start(ConfirmOrderActivity.class, new Intent().putExtra("type", "1")
                .putExtra("goods_id", "1041").putExtra("goods_num", "1"));
        waitForToast(offline.getString(R.string.ServerConnectionError));
        System.setProperty("http.proxyPort", port);
        click(offline, R.id.act_confirm_order_commit_tv);
        waitFor("submitted", offline::isFinishing);
        // With no preview loaded, the amount still comes out as 1 × 88.00 for goods 1041.
        assertEquals("¥88.00", text(follow(offline, OrderSuccessActivity.class), R.id.act_order_success_price_tv));
    }

    @Test
    public void j20OrderSuccessCountsDownGoesToPayOrGivesUp() {
        String me = loggedIn("13900000020").get("member_id");
        // Main is launched through the field before the order flow, so it exists to receive the
        // intent that Order success sends at the end.
        mainController = launch(MainActivity.class, new Intent());
        OrderSuccessActivity success = orderSuccess("1001", 3);
        // 3 × 3.50 = 10.50.
        assertEquals("¥10.50", text(success, R.id.act_order_success_price_tv));
        // Three seconds of looper time move the countdown three seconds below 24:00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("23:59:57后自动关闭订单", text(success, R.id.ac_order_success_notic_time_tv));

        click(success, R.id.act_order_success_goto_pay_tv);
        // The pay screen is started for a result, so its intent is read from the for-result
        // record; it carries the order's pay_sn from the server.
        Intent pay = shadowOf(success).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(server.orders(me).get(0).get("pay_sn"), pay.getStringExtra(PayActivity.INTENT_KEY_NO));

        // Back asks first; 取消 stays, 取消支付 then 确定 goes to Main on the Me tab
        success.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Back opens a confirmation dialog; pressing its negative button and idling must leave the
        // screen open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(success.isFinishing());
        // The title bar's right text opens the give-up dialog checked below.
        click(success, R.id.title_bar_right_tv);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定放弃去支付吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(success.isFinishing());
        // Destroys the finished screen as the host would; the countdown text must not change over
        // the next two seconds, so its ticks stop with the screen.
        destroy(success);
        String left = text(success, R.id.ac_order_success_notic_time_tv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the countdown stopped with the screen", left, text(success, R.id.ac_order_success_notic_time_tv));
        Intent back = shadowOf(success).getNextStartedActivity();
        // Main reads KEY_SELECT_NUM from its new intent; with 4, the Me fragment must be the one
        // shown.
        assertEquals(4, back.getIntExtra(MainActivity.KEY_SELECT_NUM, 0));
        mainController.newIntent(back);
        assertFalse(fragment(mainController.get(), MeFragment.class).isHidden());
        // Giving up leaves the order unpaid on the server, still in state 10.
        assertEquals("10", server.orders(me).get(0).get("order_state"));
    }

    @Test
    public void j21PayLoadsThePayPageAndEndsPaidOnTheReturnUrl() throws Exception {
        String me = loggedIn("13900000021").get("member_id");
        // Two units; the pay page below shows 17.60, so 8.80 each.
        OrderSuccessActivity success = orderSuccess("1011", 2);
        click(success, R.id.act_order_success_goto_pay_tv);
        Intent payIntent = shadowOf(success).getNextStartedActivityForResult().intent;
        PayActivity pay = start(PayActivity.class, payIntent);
        WebView web = pay.findViewById(R.id.ac_pay_webview_wv);
        // The WebView loads only after the app's own request completes, so the wait ends once any
        // URL has been loaded.
        waitFor("pay page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://api.shop.example/index.php/app/pay/page?pay_sn="));
        // the payment service stand-in answers unpaid; its own links stay in the WebView
        String html = get(page);
        // Fetched by the JVM through the same proxy settings, so the page comes from the local
        // server and still reports the order unpaid.
        assertTrue(html, html.contains("应付金额：¥17.60") && html.contains("订单尚未支付"));
        // Calls the WebView client as navigation would: this link loads in the same WebView, and
        // the pay screen stays open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "&again=1");
        assertEquals(page + "&again=1", shadowOf(web).getLastLoadedUrl());
        assertFalse(pay.isFinishing());

        String paySn = server.orders(me).get(0).get("pay_sn");
        // Marks the order paid, state 20, on the server before the return URL is reached.
        server.setOrderState(paySn, 20);
        // The return URL on the www host closes the pay screen with result code 1 instead of
        // loading in the WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example/index.php/app/Return/success");
        assertTrue(pay.isFinishing());
        assertEquals(1, shadowOf(pay).getResultCode());
        // Delivers the pay screen's result to Order success through its shadow; Order success then
        // toasts success and starts Main.
        shadowOf(success).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        MainActivity main = follow(success, MainActivity.class);

        // Opens the Me tab, then its wait-send entry; the paid order must be the list's single
        // row, labelled with its pay_sn.
        click(main, R.id.ac_main_mine_ly);
        fragment(main, MeFragment.class).getView().findViewById(R.id.fr_mine_wait_send_ly).performClick();
        WaitSendActivity waitSend = follow(main, WaitSendActivity.class);
        RecyclerView orders = waitSend.findViewById(R.id.ac_waitsend_recycler_ry);
        waitFor("wait-send list", () -> orders.getAdapter().getItemCount() == 1);
        assertEquals(paySn, text(row(orders, 0), R.id.itme_wati_send_order_no_tv));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens Confirm order as the goods page's buy-now link does, and waits for the preview. */
    private static ConfirmOrderActivity buyNow(String goodsId, int num) {
        // Opens the goods page, then feeds its WebView client the confirm link as if the page's
        // buy-now button had been tapped; the page turns it into the Confirm order intent that is
        // followed below.
        GoodsDitailActivity detail = start(GoodsDitailActivity.class, new Intent().putExtra("goods_id", goodsId));
        WebView web = detail.findViewById(R.id.act_ditail_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://api.shop.example/index.php/app/goods/confirm?goods_id=" + goodsId + "&goods_num=" + num);
        ConfirmOrderActivity confirm = follow(detail, ConfirmOrderActivity.class);
        RecyclerView rows = confirm.findViewById(R.id.act_confirm_recycle);
        // Waits only for a non-empty preview; callers that need the full list check its count
        // themselves.
        waitFor("preview", () -> rows.getAdapter().getItemCount() > 0);
        return confirm;
    }

    /** Buys now and submits: the Order success screen the submit opens. */
    private static OrderSuccessActivity orderSuccess(String goodsId, int num) {
        // Waits for Confirm order to finish after submitting so that its Order success intent has
        // been issued before follow reads it.
        ConfirmOrderActivity confirm = buyNow(goodsId, num);
        click(confirm, R.id.act_confirm_order_commit_tv);
        waitFor("submitted", confirm::isFinishing);
        return follow(confirm, OrderSuccessActivity.class);
    }

    /** What a browser gets for this URL (through the server replacement). */
    private static String get(String url) throws Exception {
        // URL.openStream uses the JVM proxy properties set in the base setup, so the request
        // reaches the local server; the body is decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The content of the dialog fragment shown under this tag by the fragment. */
    private static View dialog(Fragment host, String tag) {
        // Idling first runs the pending fragment transaction that shows the dialog, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) host.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** A field of the user's cart row of this goods, or null when the goods is not in the cart. */
    private String cart(String memberId, String field, String goodsId) {
        // Scans the server's cart rows for the first one with this goods_id; null is returned both
        // for a goods not in the cart and for a field the row lacks.
        for (Map<String, String> r : server.cartRows(memberId)) {
            if (r.get("goods_id").equals(goodsId)) {
                return r.get(field);
            }
        }
        return null;
    }

}
