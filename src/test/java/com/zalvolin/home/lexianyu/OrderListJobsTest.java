/*
 * Robolectric tests that drive the order screens against the fake `server` and check each list
 * row, detail row and server record after the app's own calls. Each test logs in with its own
 * phone number through `login`, which sets `me` and `main`. Every other helper reads those two
 * fields, so `login` must run first. Orders are made through the business calls (`buyNow`,
 * `cartOrder`), moved between states on the server, and then opened from a row of the Me tab. List
 * checks read rows newest first, while `server.orders(me)` is read oldest first, by creation.
 */
package com.zalvolin.home.lexianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.activity.mine.AllOrderActivity;
import com.zalvolin.home.lexianyu.activity.mine.WaitPayActivity;
import com.zalvolin.home.lexianyu.activity.mine.WaitReceivingActivity;
import com.zalvolin.home.lexianyu.activity.mine.WaitSendActivity;
import com.zalvolin.home.lexianyu.activity.order.ConfirmOrderActivity;
import com.zalvolin.home.lexianyu.activity.order.OrderDitailActivity;
import com.zalvolin.home.lexianyu.activity.order.OrderSuccessActivity;
import com.zalvolin.home.lexianyu.business.MyCenterBusiness;
import com.zalvolin.home.lexianyu.business.ShopCarBussiness;
import com.zalvolin.home.lexianyu.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs J22-J26: order lists, order detail, cancel, confirm receipt, buy again. */
public class OrderListJobsTest extends AppTest {
    /**
     * Member id of the logged-in user; the server's order and cart lookups are keyed on it, and
     * `login` sets it.
     */
    private String me;
    /**
     * Main screen left on the Me tab; `fromMe` taps its fragment's rows.
     */
    private MainActivity main;

    @Test
    public void j22OrderListsByStatePagedWithPullToRefresh() throws Exception {
        login("13900000022");
        List<String> sn = new ArrayList<>();
        // Thirteen one-unit orders, so the lists that page by ten need a second page: 10 + 3.
        for (int i = 0; i < 13; i++) {
            sn.add(buyNow("1001", "1"));
        }
        // sn[0] goes to 20 (shown under wait send); sn[1] steps through 20 to 30 (wait receive);
        // the other eleven keep the new-order state, which j26 shows is "10".
        server.setOrderState(sn.get(0), 20);
        server.setOrderState(sn.get(1), 20);
        server.setOrderState(sn.get(1), 30);

        AllOrderActivity all = fromMe(R.id.fr_mine_myOrder_ly, AllOrderActivity.class);
        RecyclerView allRows = all.findViewById(R.id.fr_allorder_recycler_ry);
        waitFor("all, page 1", () -> allRows.getAdapter().getItemCount() == 10);
        // Rows run newest first, so row 0 is sn[12] and the two oldest, sn[1] and sn[0], close
        // page 2 at rows 11 and 12.
        assertEquals(sn.get(12), orderNo(row(allRows, 0)));
        // One unit of 1001 totals ¥3.50.
        assertEquals("¥3.50", text(row(allRows, 0), R.id.item_wait_pay_wait_payCount_tv));
        scrollToEnd(allRows);
        waitFor("all, page 2", () -> allRows.getAdapter().getItemCount() == 13);
        assertEquals(sn.get(1), orderNo(row(allRows, 11)));
        assertEquals(sn.get(0), orderNo(row(allRows, 12)));
        scrollToEnd(allRows);
        // A third scroll finds no page 3 and only toasts.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // Eleven orders wait for payment (sn[2]..sn[12]), but the tab shows only its first page of
        // ten.
        assertEquals(10, tab(all, 1, R.id.fr_waitpay_recycler_ry).getAdapter().getItemCount());
        assertEquals(sn.get(0), orderNo(row(tab(all, 2, R.id.fr_waitsend_recycler_ry), 0)));
        assertEquals(sn.get(1), orderNo(row(tab(all, 3, R.id.fr_waitreceiving_recycler_ry), 0)));
        WaitPayActivity waitPay = fromMe(R.id.fr_mine_wait_pay_ly, WaitPayActivity.class);
        RecyclerView payRows = waitPay.findViewById(R.id.ac_waitpay_recycler_ry);
        waitFor("wait pay, page 1", () -> payRows.getAdapter().getItemCount() == 10);
        scrollToEnd(payRows);
        // Page 2 holds the oldest waiting order, sn[2].
        waitFor("wait pay, page 2", () -> payRows.getAdapter().getItemCount() == 11);
        assertEquals(sn.get(2), orderNo(row(payRows, 10)));
        WaitSendActivity waitSend = fromMe(R.id.fr_mine_wait_send_ly, WaitSendActivity.class);
        RecyclerView sendRows = waitSend.findViewById(R.id.ac_waitsend_recycler_ry);
        waitFor("wait send", () -> sendRows.getAdapter().getItemCount() == 1);
        assertEquals(sn.get(0), orderNo(row(sendRows, 0)));

        WaitReceivingActivity waitReceive = fromMe(R.id.fr_mine_wait_receiving_ly, WaitReceivingActivity.class);
        RecyclerView receiveRows = waitReceive.findViewById(R.id.ac_waitreceiving_recycler_ry);
        waitFor("wait receive", () -> receiveRows.getAdapter().getItemCount() == 1);
        // The state changes after the list has loaded, so only a pull-to-refresh can show it;
        // sn[0] lands at row 1 because sn[1] is newer.
        server.setOrderState(sn.get(0), 30);
        pull(waitReceive.findViewById(R.id.ac_waitreceiving_recycler_fresh));
        waitFor("refreshed", () -> receiveRows.getAdapter().getItemCount() == 2);
        assertEquals(sn.get(0), orderNo(row(receiveRows, 1)));

        // an order in a state the lists do not know (a refund, say) gets an empty row in All orders
        server.setOrderState(sn.get(12), 50);
        // A refresh goes back to page 1, so the count returns to 10; row 0 is sn[12]'s empty row,
        // which `orderNo` cannot read, so the check reads row 1.
        pull(all.findViewById(R.id.fr_allorder_recycler_fresh));
        waitFor("all refreshed", () -> allRows.getAdapter().getItemCount() == 10);
        assertEquals(sn.get(11), orderNo(row(allRows, 1)));
    }

    @Test
    public void j23OrderDetailFromAListRow() {
        login("13900000023");
        // The two adds of 1001 come back as one line of x2, so the detail has four rows: address,
        // two goods lines, then the pay summary.
        String paySn = cartOrder("1001", "1001", "1012");
        WaitPayActivity waitPay = fromMe(R.id.fr_mine_wait_pay_ly, WaitPayActivity.class);
        RecyclerView list = waitPay.findViewById(R.id.ac_waitpay_recycler_ry);
        waitFor("wait pay", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.itme_wati_pay_order_no_tv).performClick();
        OrderDitailActivity detail = follow(waitPay, OrderDitailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.act_order_ditail_recycle);
        waitFor("detail", () -> rows.getAdapter() != null);
        assertEquals(4, rows.getAdapter().getItemCount());
        // The shop name ends in 0023, the phone's last four digits.
        assertEquals("店铺0023  13900000023", text(row(rows, 0), R.id.user_name_tv));
        assertEquals(server.user("13900000023").get("area_info") + "幸福路1号", text(row(rows, 0), R.id.user_adderess_tv));
        assertEquals("可乐 330ml", text(row(rows, 1), R.id.goods_name_tv));
        assertEquals("x2", text(row(rows, 1), R.id.goods_num_tv));
        assertEquals("苹果汁 1L", text(row(rows, 2), R.id.goods_name_tv));
        assertEquals("x1", text(row(rows, 2), R.id.goods_num_tv));
        assertEquals(paySn, text(row(rows, 3), R.id.pay_sn));
        // Index 0 is this user's only order.
        assertEquals(server.orders(me).get(0).get("add_time"), text(row(rows, 3), R.id.add_time));
        // Of the ¥16.90, 2 × ¥3.50 is for the two units of 1001.
        assertEquals("¥16.90", text(row(rows, 3), R.id.order_goods_price_total));
    }

    @Test
    public void j24CancelAWaitPayOrderWithAReason() {
        login("13900000024");
        String kept = buyNow("1001", "1");
        String cancelled = buyNow("1012", "2");
        WaitPayActivity waitPay = fromMe(R.id.fr_mine_wait_pay_ly, WaitPayActivity.class);
        RecyclerView list = waitPay.findViewById(R.id.ac_waitpay_recycler_ry);
        waitFor("wait pay", () -> list.getAdapter().getItemCount() == 2);
        // Newest first, so the 1012 order sits at row 0.
        assertEquals(cancelled, orderNo(row(list, 0)));
        row(list, 0).findViewById(R.id.item_wait_pay_cancle_bt).performClick();
        // The cancel button shows a dialog fragment tagged "canfr".
        View dialog = dialog(waitPay, "canfr");
        assertEquals("请选择取消订单的理由", text(dialog, R.id.dialog_selectAdvice_title_tv));
        // OK stays disabled until a reason is picked.
        assertFalse(dialog.findViewById(R.id.dialog_selectAdvice_ok_bt).isEnabled());
        RecyclerView reasons = dialog.findViewById(R.id.dialog_selectAdvice_list_ry);
        assertEquals(4, reasons.getAdapter().getItemCount());
        assertEquals("配送时差问题", text(row(reasons, 2), R.id.dialog_selectAdvice_radion_rbt));
        row(reasons, 2).findViewById(R.id.dialog_selectAdvice_radion_rbt).performClick();
        assertTrue(dialog.findViewById(R.id.dialog_selectAdvice_ok_bt).isEnabled());
        dialog.findViewById(R.id.dialog_selectAdvice_ok_bt).performClick();
        waitFor("cancelled", () -> "0".equals(state(cancelled)));
        // Index 1 is this user's second order, the cancelled one.
        assertEquals("配送时差问题", server.orders(me).get(1).get("reason"));
        waitFor("left wait pay", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(kept, orderNo(row(list, 0)));

        AllOrderActivity all = fromMe(R.id.fr_mine_myOrder_ly, AllOrderActivity.class);
        RecyclerView allRows = all.findViewById(R.id.fr_allorder_recycler_ry);
        waitFor("all", () -> allRows.getAdapter().getItemCount() == 2);
        View row = row(allRows, 0);
        // The cancelled row is built from the cancelled layout's ids and offers buy again, while
        // the kept row keeps the wait pay layout.
        assertEquals(cancelled, text(row, R.id.itme_order_cancel_order_no_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_order_cancel_buy_again_bt).getVisibility());
        assertEquals(kept, text(row(allRows, 1), R.id.itme_wati_pay_order_no_tv));
    }

    @Test
    public void j25ConfirmReceiptOfAShippedOrder() {
        login("13900000025");
        String received = buyNow("1001", "1");
        String other = buyNow("1021", "3");
        // Both orders step through 20 to 30, as in j22.
        for (String sn : new String[]{received, other}) {
            server.setOrderState(sn, 20);
            server.setOrderState(sn, 30);
        }
        WaitReceivingActivity waitReceive = fromMe(R.id.fr_mine_wait_receiving_ly, WaitReceivingActivity.class);
        RecyclerView list = waitReceive.findViewById(R.id.ac_waitreceiving_recycler_ry);
        waitFor("wait receive", () -> list.getAdapter().getItemCount() == 2);
        // Newest first: `other` is row 0 and `received` is row 1.
        assertEquals(received, orderNo(row(list, 1)));
        // Three units of 1021 total ¥13.50.
        assertEquals("¥13.50", text(row(list, 0), R.id.item_wait_receiving_payCount_tv));
        row(list, 1).findViewById(R.id.item_wait_receiving_ok_bt).performClick();
        waitForToast("收货成功");
        // Confirming moves only the tapped order to 40.
        assertEquals("40", state(received));
        assertEquals("30", state(other));
        waitFor("reloaded", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(other, orderNo(row(list, 0)));
    }

    @Test
    public void j26BuyAgainFromACancelledOrder() {
        login("13900000026");
        String old = cartOrder("1001", "1001", "1003");
        // Cancels through the business call with the reason "其他", bypassing the dialog.
        MyCenterBusiness.cancelOrderState("其他", old, quiet());
        waitFor("cancelled", () -> "0".equals(state(old)));
        AllOrderActivity all = fromMe(R.id.fr_mine_myOrder_ly, AllOrderActivity.class);
        RecyclerView allRows = all.findViewById(R.id.fr_allorder_recycler_ry);
        waitFor("all", () -> allRows.getAdapter().getItemCount() == 1);
        row(allRows, 0).findViewById(R.id.item_order_cancel_buy_again_bt).performClick();
        ConfirmOrderActivity confirm = follow(all, ConfirmOrderActivity.class);
        // Buy again opens Confirm order with type "3".
        assertEquals("3", confirm.getIntent().getStringExtra("type"));
        RecyclerView rows = confirm.findViewById(R.id.act_confirm_recycle);
        waitFor("preview", () -> rows.getAdapter().getItemCount() == 8);
        assertEquals("可乐 330ml", text(row(rows, 2), R.id.goods_name_tv));
        assertEquals("x2", text(row(rows, 2), R.id.goods_num_tv));
        assertEquals("橙味汽水 330ml", text(row(rows, 5), R.id.goods_name_tv));
        // ¥11.00 is 2 × ¥3.50 for 1001, plus the 1003 line.
        assertEquals("¥11.00", text(confirm, R.id.bottom_summation_price_tv));

        click(confirm, R.id.act_confirm_order_commit_tv);
        waitFor("submitted", confirm::isFinishing);
        assertEquals("¥11.00", text(follow(confirm, OrderSuccessActivity.class), R.id.act_order_success_price_tv));
        // The resubmitted order is index 1: new state "10", goods as id:count pairs, the same as
        // the cancelled cart.
        assertEquals(2, server.orders(me).size());
        assertEquals("10", server.orders(me).get(1).get("order_state"));
        assertEquals("1001:2,1003:1", server.orders(me).get(1).get("goods"));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in and opens Main on the Me tab. */
    private void login(String phone) {
        // `me` must be set before any order or cart lookup.
        me = loggedIn(phone).get("member_id");
        main = start(MainActivity.class);
        click(main, R.id.ac_main_mine_ly);
    }

    /** Taps a row of the Me tab and starts the screen it asks for. */
    private <T extends FragmentActivity> T fromMe(int rowId, Class<T> cls) {
        // `follow` opens the activity that the tap launched from `main`.
        fragment(main, MeFragment.class).getView().findViewById(rowId).performClick();
        return follow(main, cls);
    }

    /** Submits an order of one goods as Confirm order's buy now does; returns its pay_sn. */
    private String buyNow(String goodsId, String num) {
        // The count goes to the server as a string, as the screen sends it.
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goodsId);
        map.put("goods_num", num);
        return submit(map);
    }

    /** Puts goods in the cart and submits an order of all the cart rows; returns its pay_sn. */
    private String cartOrder(String... goodsIds) {
        for (String id : goodsIds) {
            // Each add waits for the cart's unit count to grow by one before the next, so adds of
            // the same goods do not race.
            int before = units(me);
            ShopCarBussiness.addCar(id, "1", quiet());
            waitFor("added", () -> units(me) == before + 1);
        }
        // Joins every cart row id with a trailing comma, e.g. "7,8,".
        String ids = "";
        for (Map<String, String> r : server.cartRows(me)) {
            ids = ids + r.get("cart_id") + ",";
        }
        Map<String, String> map = new HashMap<>();
        map.put("cart_ids", ids);
        return submit(map);
    }

    private String submit(Map<String, String> map) {
        // The new order is found by count: with `before` orders already present, it is the one at
        // index `before`, since the server lists orders oldest first.
        int before = server.orders(me).size();
        ShopCarBussiness.submitOrder(map, quiet());
        waitFor("order", () -> server.orders(me).size() == before + 1);
        return server.orders(me).get(before).get("pay_sn");
    }

    private String state(String paySn) {
        // Linear scan by pay_sn; returns null when no order matches, which the `"0".equals(...)`
        // waits accept.
        for (Map<String, String> o : server.orders(me)) {
            if (o.get("pay_sn").equals(paySn)) {
                return o.get("order_state");
            }
        }
        return null;
    }

    /** Selects a tab of All orders and returns its list once loaded. */
    private static RecyclerView tab(AllOrderActivity all, int index, int listId) {
        ((TabLayout) all.findViewById(R.id.ac_all_order_tablayout_tl)).getTabAt(index).select();
        // Running the main looper lets the tab switch show its page before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = all.findViewById(listId);
        // The wait needs at least one row, so this helper is only used on tabs known to hold
        // orders.
        waitFor("tab " + index, () -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** The order number shown on a list row, whatever its state. */
    private static String orderNo(View row) {
        // Each order state has its own row layout with its own id for the number; the first id
        // present wins.
        for (int id : new int[]{R.id.itme_wati_pay_order_no_tv, R.id.itme_wati_send_order_no_tv,
                R.id.item_wait_receiving_order_no_tv, R.id.itme_order_cancel_order_no_tv, R.id.itme_order_done_order_no_tv}) {
            if (row.findViewById(id) != null) {
                return text(row, id);
            }
        }
        // A row with none of these ids, such as the empty row for an unknown state, fails the test
        // here.
        throw new AssertionError("no order number in row");
    }

    /** The row at this position, after laying the list out tall enough to hold every row. */
    /** A flick that ends with the last row in view, as a user scrolls to the end of a list. */
    private static void scrollToEnd(RecyclerView rv) {
        // `row` is called only for its side effect; its result is dropped.
        row(rv, 0);
        // Playing a second of main-looper time lets the smooth scroll finish, so the list's scroll
        // listeners see the end and ask for the next page.
        rv.smoothScrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A finger pulling the list down from its top past the trigger distance; then the end of the
     * spinner's animation, which a device reports from its next drawn frame (Robolectric draws none).
     */
    private static void pull(SwipeRefreshLayout srl) throws Exception {
        // The layout is measured and laid out to a fixed 1080×1920 so the gesture has real bounds
        // to act on.
        srl.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        srl.layout(0, 0, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        // Down at y=100, then moves in 50 px steps to 1500: a 1400 px drag, far past the trigger
        // distance.
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 1500, 0));
        // After the release the spinner is refreshing, but the refresh listener has not fired yet.
        assertTrue(srl.isRefreshing());
        // `onAnimationEnd` is protected on View, so it is reached by reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // The spinner is the layout's ImageView child; ending its animation is what lets the
        // layout call its refresh listener and reload the list.
        for (int i = 0; i < srl.getChildCount(); i++) {
            if (srl.getChildAt(i) instanceof ImageView) {
                animationEnd.invoke(srl.getChildAt(i));
            }
        }
    }

    /** The content of the dialog fragment shown under this tag. */
    private static View dialog(FragmentActivity host, String tag) {
        // Runs pending main-looper work so the dialog's fragment transaction has been committed
        // before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

}
