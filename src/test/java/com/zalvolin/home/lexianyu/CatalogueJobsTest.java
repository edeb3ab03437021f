/*
 * Robolectric tests that drive MainActivity and the catalogue screens through taps, broadcasts,
 * new intents, synthetic swipes and direct refresh calls, then check the shown texts, the started
 * intents, toasts and what `server` recorded. Each test logs a user in with `loggedIn`, then
 * builds MainActivity through `main()`, which returns only once the home list holds its 11
 * first-page rows. Moving between screens goes through `open` and `close`. `open` consumes the
 * started intent and pauses the caller. `close` destroys the top screen and resumes the one under
 * it. Two tests make loads fail by pointing `http.proxyPort` at `closedPort()`, then put the saved
 * port back. Rows are read either by binding a fresh holder (`boundRow`, which works off screen)
 * or from laid-out holders (`holderView`, `rightName`).
 */
package com.zalvolin.home.lexianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvolin.home.lexianyu.activity.category.CategoryActivity;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.activity.login.LoginActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.activity.order.ConfirmOrderActivity;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.fragment.CategoryFragment;
import com.zalvolin.home.lexianyu.fragment.HomeFragment;
import com.zalvolin.home.lexianyu.fragment.MeFragment;
import com.zalvolin.home.lexianyu.fragment.ShopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jobs J12-J17: the main tabs, home, search, category tab, goods list and goods detail. On a
 * phone-sized screen: on Robolectric's default 320x470dp no home goods row fits whole, so the
 * back-to-top button could never show.
 */
@Config(qualifiers = "w360dp-h740dp")
public class CatalogueJobsTest extends AppTest {

    @Test
    public void j12MainTabs() {
        loggedIn("13900000012");
        ActivityController<MainActivity> c = main();
        MainActivity main = c.get();
        assertTab(main, HomeFragment.class, R.id.ac_main_main_tv);

        click(main, R.id.ac_main_type_ly);
        assertTab(main, CategoryFragment.class, R.id.ac_main_type_tv);
        // Waits until the category tab's left list holds its 8 classes, so that this load has
        // finished before the next tab is chosen.
        waitFor("classes", () -> left().getCount() == 8);
        click(main, R.id.ac_main_shopcar_ly);
        assertTab(main, ShopFragment.class, R.id.ac_main_shopcar_tv);
        click(main, R.id.ac_main_mine_ly);
        assertTab(main, MeFragment.class, R.id.ac_main_mine_tv);
        // Keeps this Me fragment so it can be compared with the one that a later MainActivity
        // creates.
        MeFragment me = fragment(main, MeFragment.class);
        click(main, R.id.ac_main_main_ly);
        assertTab(main, HomeFragment.class, R.id.ac_main_main_tv);

        // Broadcast `num` picks a tab: 2 shows the category tab and 3 the cart. The asserts show
        // that 4 leaves the category tab in place here, although `KEY_SELECT_NUM` 4 on a new
        // intent selects Me.
        main.sendBroadcast(new Intent(MainActivity.intentAction).putExtra("num", 2));
        assertTab(main, CategoryFragment.class, R.id.ac_main_type_tv);
        main.sendBroadcast(new Intent(MainActivity.intentAction).putExtra("num", 4));
        assertTab(main, CategoryFragment.class, R.id.ac_main_type_tv);
        main.sendBroadcast(new Intent(MainActivity.intentAction).putExtra("num", 3));
        assertTab(main, ShopFragment.class, R.id.ac_main_shopcar_tv);

        c.newIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.KEY_SELECT_NUM, 4));
        assertTab(main, MeFragment.class, R.id.ac_main_mine_tv);
        c.newIntent(new Intent(main, MainActivity.class).putExtra(MainActivity.KEY_SELECT_NUM, 1));
        assertTab(main, HomeFragment.class, R.id.ac_main_main_tv);

        // The first back press only shows the exit hint toast and keeps the activity. The second
        // back press finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        c.pause().stop().destroy(); // as the host does with a finished activity

        // a new Main gets a new Me page, and a recreated one shows only its own pages
        ActivityController<MainActivity> c2 = main();
        click(c2.get(), R.id.ac_main_mine_ly);
        assertNotSame(me, fragment(c2.get(), MeFragment.class));
        // After recreation the home tab is shown again. `assertTab` also checks that exactly one
        // fragment is not hidden.
        c2.recreate();
        assertTab(c2.get(), HomeFragment.class, R.id.ac_main_main_tv);

        // a logged-out user that gets the select_key intent is sent to Login
        LoginBusiness.cleanUserToSp();
        // With the stored user cleared, a new intent carrying a tab number starts LoginActivity
        // and finishes Main.
        c2.newIntent(new Intent(c2.get(), MainActivity.class).putExtra(MainActivity.KEY_SELECT_NUM, 2));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(c2.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c2.get().isFinishing());
    }

    @Test
    public void j13HomePage() throws Exception {
        loggedIn("13900000013");
        // Saves the proxy port so it can be restored once the first load has failed.
        String port = System.getProperty("http.proxyPort");
        // With the proxy at a closed port, the first home request fails and the error view
        // appears. Tapping retry after the restore loads normally.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        MainActivity main = screen(MainActivity.class, new Intent()).get();
        waitFor("error view", () -> main.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        System.setProperty("http.proxyPort", port);
        click(main, R.id.error_again_tv);
        RecyclerView rv = home(main);
        waitFor("home", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
        assertEquals(View.GONE, main.findViewById(R.id.error_view).getVisibility());

        // banner, 8 classes, specials, discounts, advert pager, superior goods, then 3 rows of 2
        assertEquals(Arrays.asList(1, 2, 3, 5, 6, 7, 8, 8, 9, 10, 10), types(rv));
        // `boundRow` binds a new holder at the position, so rows below the visible area can be
        // checked without scrolling.
        assertEquals(3, ((ViewPager) boundRow(rv, 0).findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) boundRow(rv, 0).findViewById(R.id.point_content_ll)).getChildCount());
        assertEquals("饮料", text(boundRow(rv, 1), R.id.home_category_name1_tv));
        assertEquals("清洁用品", text(boundRow(rv, 1), R.id.home_category_name8_tv));
        assertEquals(4, ((RecyclerView) boundRow(rv, 2).findViewById(R.id.super_holder_recycle)).getAdapter().getItemCount());
        assertEquals("洗衣液 3kg", text(boundRow(rv, 3), R.id.home_sale_name_tv_4));
        assertEquals(3, ((ViewPager) boundRow(rv, 4).findViewById(R.id.home_ad_2_viewpager)).getAdapter().getCount());
        assertEquals("功夫红茶 250g", text(boundRow(rv, 5), R.id.goods_name_tv));
        View pair = boundRow(rv, 8);
        assertEquals(View.VISIBLE, pair.findViewById(R.id.intrest_ll).getVisibility());
        assertEquals("可乐 330ml", text(pair, R.id.home_normal_tv_1));
        assertEquals("雪碧 330ml", text(pair, R.id.home_normal_tv_2));
        // A price of 3.50 is split into a large whole part "¥3" and a small fraction "50".
        assertEquals("¥3", text(pair, R.id.home_normal_price_tv_large_1));
        assertEquals("50", text(pair, R.id.home_normal_price_tv_little_1));

        // scrolling to the end loads page 2 and shows the back-to-top button
        scrollToEnd(rv);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 14);
        assertEquals("可乐 24罐装", text(boundRow(rv, 11), R.id.home_normal_tv_1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.float_ll).getVisibility());
        click(main, R.id.float_ll);
        // Gives the scroll-to-top time to run, after which the button hides and the first row is
        // visible again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, main.findViewById(R.id.float_ll).getVisibility());
        assertEquals(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());

        // pull to refresh loads page 1 again
        pullToRefresh(main.findViewById(R.id.fr_home_swiperefresh));
        waitFor("refreshed", () -> rv.getAdapter().getItemCount() == 11);
        assertEquals(Arrays.asList(1, 2, 3, 5, 6, 7, 8, 8, 9, 10, 10), types(rv));
    }

    @Test
    public void j14Search() {
        loggedIn("13900000014");
        ActivityController<MainActivity> c = main();
        MainActivity main = c.get();
        type(main, R.id.fr_home_search_et, "牛肉面");
        click(main, R.id.fr_home_search_ig);
        // The search starts CategoryActivity. `open` checks its class and launches it with the
        // same intent.
        ActivityController<CategoryActivity> list = open(c, CategoryActivity.class);
        waitFor("home search", () -> names(list.get()).equals(Arrays.asList("红烧牛肉面", "酸菜牛肉面")));
        close(list, c);

        click(main, R.id.ac_main_type_ly);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("classes", () -> left().getCount() == 8);
        // `newInstance()` is used here to reach the fragment the tab shows; its view holds the
        // category search box.
        View tab = CategoryFragment.newInstance().getView();
        ((TextView) tab.findViewById(R.id.fr_home_search_normal_et)).setText("汽水");
        tab.findViewById(R.id.fr_home_search_normal_ig).performClick();
        ActivityController<CategoryActivity> list2 = open(c, CategoryActivity.class);
        waitFor("category search", () -> names(list2.get()).equals(
                Arrays.asList("橙味汽水 330ml", "冰红茶汽水 330ml", "姜汁汽水 330ml", "限量樱花汽水 330ml")));
    }

    @Test
    public void j15CategoryTab() throws Exception {
        loggedIn("13900000015");
        // the user had opened the tab before MainActivity was recreated (log out, log in)
        ActivityController<MainActivity> before = main();
        click(before.get(), R.id.ac_main_type_ly);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rightBefore = CategoryFragment.newInstance().getView().findViewById(R.id.category_right_recycle);
        // Also waits for the latest dialog to be dismissed, so no load is still in flight when
        // this activity is destroyed.
        waitFor("classes", () -> left().getCount() == 8 && "碳酸饮料".equals(rightName(rightBefore, 0))
                && !ShadowDialog.getLatestDialog().isShowing());
        before.pause().stop().destroy();

        ActivityController<MainActivity> c = main();
        MainActivity main = c.get();
        click(main, R.id.ac_main_type_ly);
        shadowOf(Looper.getMainLooper()).idle();
        ListView left = left();
        RecyclerView right = CategoryFragment.newInstance().getView().findViewById(R.id.category_right_recycle);
        // the tab's single instance still holds the last right list until its reload has come back
        waitFor("classes", () -> left.getCount() == 8 && "碳酸饮料".equals(rightName(right, 0))
                && !ShadowDialog.getLatestDialog().isShowing());
        // tapping the tab reloads the classes: until they are back a pull has no class to reload
        click(main, R.id.ac_main_type_ly);
        SwipeRefreshLayout pull = CategoryFragment.newInstance().getView().findViewById(R.id.category_right_swipefrefresh);
        // The pull comes straight after the tab tap, before the classes have come back. The layout
        // must not be left spinning.
        pullToRefresh(pull);
        assertFalse(pull.isRefreshing());
        waitFor("classes again", () -> left.getCount() == 8 && !ShadowDialog.getLatestDialog().isShowing());
        // `getChildAt` matches the position here only because all 8 classes fit on screen,
        // starting at position 0.
        assertEquals("饮料", ((TextView) left.getChildAt(0)).getText().toString());
        assertEquals("茶叶", ((TextView) left.getChildAt(3)).getText().toString());
        assertEquals("果汁", rightName(right, 1));
        assertEquals("姜汁汽水 330ml", text(holderView(right, 0), R.id.text_6));

        // Choosing the second class loads its sub-classes on the right and marks that class in
        // orange while the first one loses the colour.
        left.performItemClick(left.getChildAt(1), 1, 1);
        waitFor("sub-classes", () -> "方便面".equals(rightName(right, 0)));
        int orange = main.getResources().getColor(R.color.base_orange);
        assertEquals(orange, ((TextView) left.getChildAt(1)).getCurrentTextColor());
        assertNotEquals(orange, ((TextView) left.getChildAt(0)).getCurrentTextColor());
        View noodles = holderView(right, 0);
        assertEquals("酸菜牛肉面", text(noodles, R.id.text_2));
        // The noodle sub-class has two goods, so slot 2 holds the second goods and slot 3 is not
        // shown. The frozen sub-class shows only slot 1.
        assertNotEquals(View.VISIBLE, noodles.findViewById(R.id.linearlayout_3).getVisibility());
        assertEquals("速冻食品", rightName(right, 1));
        assertEquals("三鲜水饺 1kg", text(holderView(right, 1), R.id.text_1));
        assertNotEquals(View.VISIBLE, holderView(right, 1).findViewById(R.id.linearlayout_2).getVisibility());

        noodles.findViewById(R.id.simpledrawee_2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDitailActivity.class.getName(), detail.getComponent().getClassName());
        // The second slot's image opens the detail page of that goods, passing its id as the
        // `goods_id` string.
        assertEquals("1022", detail.getStringExtra("goods_id"));
        // Tapping the sub-class header opens that sub-class's goods list, and the left list keeps
        // its 8 classes.
        noodles.findViewById(R.id.category_name_rl).performClick();
        ActivityController<CategoryActivity> list = open(c, CategoryActivity.class);
        waitFor("sub-class goods", () -> names(list.get()).equals(Arrays.asList("红烧牛肉面", "酸菜牛肉面")));
        assertEquals(8, left.getCount());
    }

    @Test
    @Config(shadows = TextToastView.class)
    public void j16GoodsList() throws Exception {
        Map<String, String> user = loggedIn("13900000016");
        ActivityController<MainActivity> c = main();
        MainActivity main = c.get();
        // Row 1 is the class grid. Its drink cell opens the goods list of that class.
        row(home(main), 1).findViewById(R.id.drink).performClick();
        ActivityController<CategoryActivity> list = open(c, CategoryActivity.class);
        CategoryActivity a = list.get();
        List<String> page1 = Arrays.asList("可乐 330ml", "雪碧 330ml", "橙味汽水 330ml", "柠檬苏打水 500ml",
                "冰红茶汽水 330ml", "姜汁汽水 330ml");
        waitFor("class 饮料", () -> names(a).equals(page1));

        // a load-more that fails leaves the next load to replace the list
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        scrollToEnd(a.findViewById(R.id.act_categoty_recycle));
        SwipeRefreshLayout spinner = a.findViewById(R.id.act_categoty_swiperefresh);
        waitFor("load-more failed", () -> !spinner.isRefreshing());
        System.setProperty("http.proxyPort", port);
        // The first price tap sorts ascending. The list is replaced rather than added to, so it
        // still holds 6 goods.
        click(a, R.id.act_categoty_price);
        waitFor("price up", () -> names(a).get(0).equals("冰红茶汽水 330ml"));
        assertEquals(6, names(a).size());
        assertEquals("限量樱花汽水 330ml", names(a).get(1));
        // A second tap sorts descending. Its first goods comes from the class's second page, so
        // the order covers the whole class and not only the rows already loaded.
        click(a, R.id.act_categoty_price);
        waitFor("price down", () -> names(a).get(0).equals("可乐 24罐装"));
        assertEquals("苹果汁 1L", names(a).get(1));
        // Sales and composite sorting both give back the first page in server order. Scrolling
        // then appends the 4 goods of page 2 at indices 6 to 9.
        for (int sort : new int[]{R.id.act_categoty_sales, R.id.act_categoty_composite}) {
            click(a, sort);
            waitFor("server order", () -> names(a).equals(page1));
            scrollToEnd(a.findViewById(R.id.act_categoty_recycle));
            waitFor("page 2 of the class", () -> names(a).size() != 6);
            assertEquals(Arrays.asList("可乐 24罐装", "限量樱花汽水 330ml", "橙汁 1L", "苹果汁 1L"),
                    names(a).subList(6, names(a).size()));
        }
        // The class has no third page, so a further scroll only shows the no-more-data toast.
        scrollToEnd(a.findViewById(R.id.act_categoty_recycle));
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // by name, an empty name is refused; the cart icon adds one
        type(a, R.id.act_categoty_search_et, "");
        click(a, R.id.act_categoty_search_ig);
        assertEquals("请您输入关键字", ShadowToast.getTextOfLatestToast());
        type(a, R.id.act_categoty_search_et, "牛肉面");
        click(a, R.id.act_categoty_search_ig);
        waitFor("by name", () -> names(a).equals(Arrays.asList("红烧牛肉面", "酸菜牛肉面")));
        for (int i = 0; i < 2; i++) {
            // Clears earlier toasts so that each wait can only match the toast from this tap.
            ShadowToast.reset();
            row(a.findViewById(R.id.act_categoty_recycle), i).findViewById(R.id.add_to_cart_ig).performClick();
            waitForToast("加入购物车成功");
        }
        List<String> cart = new ArrayList<>();
        // Reads the user's cart rows as "id xcount". Two single taps give one row of each goods
        // with count 1.
        for (Map<String, String> r : server.cartRows(user.get("member_id"))) {
            cart.add(r.get("goods_id") + " x" + r.get("goods_num"));
        }
        assertEquals(Arrays.asList("1021 x1", "1022 x1"), cart);
        close(list, c);
        click(main, R.id.ac_main_shopcar_ly);
        // The cart tab has to show the added goods on screen, not only hold it in its data.
        waitFor("cart", () -> shows(main.getWindow().getDecorView(), "红烧牛肉面"));
    }

    @Test
    public void j17GoodsDetail() throws Exception {
        Map<String, String> user = loggedIn("13900000017");
        ActivityController<MainActivity> c = main();
        MainActivity main = c.get();
        // The second card of the first goods pair opens the detail page of goods 1002.
        row(home(main), 8).findViewById(R.id.home_normal_cardview_2).performClick();
        ActivityController<GoodsDitailActivity> d = open(c, GoodsDitailActivity.class);
        WebView web = d.get().findViewById(R.id.act_ditail_webview);
        waitFor("detail page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://api.shop.example/index.php/app/goods/detail?goods_id=1002&"));

        // the page's buy-now link for 2 pieces, handed to the WebViewClient as the WebView would
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(url, "2件")));
        // The WebViewClient handles the link itself by starting ConfirmOrderActivity. The order's
        // goods, count 2 and type "1" all come from the link's query.
        ActivityController<ConfirmOrderActivity> order = open(d, ConfirmOrderActivity.class);
        Intent confirm = order.get().getIntent();
        assertEquals("1002", confirm.getStringExtra("goods_id"));
        assertEquals("2", confirm.getStringExtra("goods_num"));
        assertEquals("1", confirm.getStringExtra("type"));
        waitFor("confirm order", () -> shows(order.get().getWindow().getDecorView(), "雪碧 330ml"));
        // Closes the order screen first, then the detail page, so Main is resumed last.
        close(order, d);
        close(d, c);

        row(home(main), 3).findViewById(R.id.linearlayout_4).performClick();
        ActivityController<GoodsDitailActivity> d2 = open(c, GoodsDitailActivity.class);
        WebView web2 = d2.get().findViewById(R.id.act_ditail_webview);
        waitFor("second page", () -> shadowOf(web2).getLastLoadedUrl() != null);
        // The server lists footprints most recent first: 1081, viewed second, comes before 1002.
        assertEquals(Arrays.asList("1081", "1002"), server.footprints(user.get("member_id")));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Toast.makeText as the platform does it for this app's targetSdk (below 30): the toast has
     * its LinearLayout view, which the cart icon's success toast adds an image to. Robolectric's
     * own makeText leaves the view null.
     */
    @Implements(Toast.class)
    public static class TextToastView extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Builds the toast through ShadowToast's own factory, then attaches a LinearLayout
            // with a TextView showing the same text.
            Toast toast = ShadowToast.makeText(context, text, duration);
            LinearLayout view = new LinearLayout(context);
            TextView message = new TextView(context);
            message.setText(text);
            view.addView(message);
            toast.setView(view);
            return toast;
        }
    }

    /** MainActivity as Login opens it, once its home list has loaded. */
    private static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> c = screen(MainActivity.class, new Intent());
        RecyclerView rv = home(c.get());
        // Page 1 of the home list has 11 rows, as `j13HomePage` lists them.
        waitFor("home", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
        return c;
    }

    private static RecyclerView home(MainActivity main) {
        return main.findViewById(R.id.fr_home_recycler);
    }

    private static ListView left() {
        // Valid only once the category tab has been shown, since before that the fragment has no
        // view.
        return CategoryFragment.newInstance().getView().findViewById(R.id.category_left_listview);
    }

    /** Starts the screen that this one asked for, as the host does: this one pauses under it. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> cls) {
        // Consumes the last started intent. The caller must have just started exactly `cls`, or
        // the assert fails.
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The caller is paused before the new screen is launched, matching the order the host
        // uses.
        from.pause();
        return screen(cls, next);
    }

    private static <T extends Activity> ActivityController<T> screen(Class<T> cls, Intent intent) {
        // Every screen in this class is built through the same `launch` path.
        return launch(cls, intent);
    }

    /** Closes the top screen and resumes the one under it. */
    private static void close(ActivityController<?> top, ActivityController<?> under) {
        // The top screen goes through pause, stop and destroy before the lower one is resumed.
        top.pause().stop().destroy();
        under.resume();
    }

    /** The view of a list row as the user scrolls to it: a holder bound at that position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View boundRow(RecyclerView rv, int position) {
        // The holder is new and not attached to the list. Reading it needs no layout, but views
        // changed on it are not the ones on screen.
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The laid-out row at this position (a recycled holder, as on screen). */
    private static View holderView(RecyclerView rv, int position) {
        // The position must be laid out, otherwise `findViewHolderForAdapterPosition` gives null.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rightName(RecyclerView right, int position) {
        // Returns null rather than failing while the position is not laid out, so `waitFor` can
        // keep polling it.
        RecyclerView.ViewHolder h = right.findViewHolderForAdapterPosition(position);
        return h == null ? null : text(h.itemView, R.id.category_name_tv);
    }

    private static List<Integer> types(RecyclerView rv) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Collects each position's view type in adapter order. Two lists of types are compared
            // to check both the layout and the row count.
            types.add(rv.getAdapter().getItemViewType(i));
        }
        return types;
    }

    /** The goods names of the goods list, in order. */
    private static List<String> names(CategoryActivity a) {
        RecyclerView rv = a.findViewById(R.id.act_categoty_recycle);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Binds every position, so goods off screen are counted too. The list's size always
            // equals the adapter count.
            names.add(text(boundRow(rv, i), R.id.goods_name_tv));
        }
        return names;
    }

    /** A shown TextView under root has this text. */
    private static boolean shows(View root, String text) {
        // `isShown` also requires every ancestor to be visible, so text on a hidden tab does not
        // count.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user swipes up until the row that was last shows, and lets the list settle. */
    private static void scrollToEnd(RecyclerView rv) {
        // The target is the last index before swiping, so rows that a load-more appends do not
        // move it.
        int last = rv.getAdapter().getItemCount() - 1;
        int x = rv.getWidth() / 2;
        int h = rv.getHeight();
        // At most 10 swipes are made. If the end is still not visible after that, the method
        // returns without failing.
        for (int n = 0; n < 10; n++) {
            long t = SystemClock.uptimeMillis();
            // Each swipe presses at 80% of the height and moves up in six 10% steps, 10 ms apart,
            // lifting at 20% after 70 ms. For a 1000 px list that is 800, 700 and so on down to
            // 200.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.8f, 0));
            for (int i = 1; i <= 6; i++) {
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, h * (0.8f - i * 0.1f), 0));
            }
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, h * 0.2f, 0));
            // Idles 2 s so that the fling and any load it triggers can finish before the last
            // visible row is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            if (((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() >= last) {
                return;
            }
        }
    }

    /** What the SwipeRefreshLayout does when the user pulls it down far enough. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the private `mListener` field and calls its `onRefresh` directly. A listener must
        // already be set, and the layout's own spinner state is not touched here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The target of the link with this text on the page at url, as the WebView resolves it. */
    private static String link(String url, String label) throws Exception {
        String html;
        // Fetches the page over HTTP with the same proxy settings the app's requests use.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The label is placed into the pattern unescaped and must follow the closing quote and `>`
        // directly. Its `&amp;` entities are decoded, so `a?x=1&amp;y=2` yields `a?x=1&y=2`.
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + label + "</a>").matcher(html);
        assertTrue(label + " link", m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** The one fragment shown is of this class and only this tab's label is highlighted. */
    private static void assertTab(MainActivity main, Class<? extends Fragment> shown, int tabText) {
        // Idles first so that pending fragment transactions and tab changes have run before the
        // state is read.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails as soon as a second fragment that is not hidden is found.
                assertEquals("one fragment shown", null, visible);
                visible = f.getClass();
            }
        }
        assertEquals(shown, visible);
        int on = main.getResources().getColor(R.color.base_text_color_four);
        for (int id : new int[]{R.id.ac_main_main_tv, R.id.ac_main_type_tv, R.id.ac_main_shopcar_tv, R.id.ac_main_mine_tv}) {
            // Each of the four labels must have the highlight colour exactly when it is the
            // expected tab's label.
            assertEquals(id == tabText, ((TextView) main.findViewById(id)).getCurrentTextColor() == on);
        }
    }
}
