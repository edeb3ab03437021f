/*
 * Robolectric tests for the Me tab and the screens reached from it: profile, settings, about page,
 * feedback, footprints, collection, receiving address, review and photo preview. Most tests log a
 * user in, start a screen through the base class's helpers, tap views, and check shown texts,
 * started intents, toasts, stored preferences and what `server` recorded. The two photo tests
 * instead fill the shared `SeletedImageList` singleton directly and clear it first. `rows` lays a
 * RecyclerView out at a fixed 1080x1920 px before reading its rows, and `row` and `texts` find a
 * row by its joined text. `viewGoods` opens a goods detail page the way the lists do, which the
 * footprint, collection and order tests use to set up data.
 */
package com.zalvolin.home.lexianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalvolin.home.lexianyu.activity.ditail.GoodsDitailActivity;
import com.zalvolin.home.lexianyu.activity.evaluation.EvaluationActivity;
import com.zalvolin.home.lexianyu.activity.evaluation.PreviewActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListCityActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListCountyActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListProvinceActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListTownActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListVillageActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.activity.mine.AboutUsActivity;
import com.zalvolin.home.lexianyu.activity.mine.AdviceReturnActivity;
import com.zalvolin.home.lexianyu.activity.mine.AllOrderActivity;
import com.zalvolin.home.lexianyu.activity.mine.MyAccountActivity;
import com.zalvolin.home.lexianyu.activity.mine.MyAddressListActivity;
import com.zalvolin.home.lexianyu.activity.mine.MyCollectionActivity;
import com.zalvolin.home.lexianyu.activity.mine.MyFootprintActivity;
import com.zalvolin.home.lexianyu.activity.mine.OptionActivity;
import com.zalvolin.home.lexianyu.activity.mine.ReceivingAddressActivity;
import com.zalvolin.home.lexianyu.activity.mine.SaveReceivingAddressSuccessActivity;
import com.zalvolin.home.lexianyu.activity.mine.WaitPayActivity;
import com.zalvolin.home.lexianyu.activity.mine.WaitReceivingActivity;
import com.zalvolin.home.lexianyu.activity.mine.WaitSendActivity;
import com.zalvolin.home.lexianyu.activity.order.ConfirmOrderActivity;
import com.zalvolin.home.lexianyu.util.SeletedImageList;
import com.zalvolin.home.lexianyu.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs J27-J35: the Me tab, settings, about, feedback, footprints, collection, address, review, preview. */
public class MeJobsTest extends AppTest {

    @Test
    public void j27_meTabShowsProfileAndOpensRows() {
        Map<String, String> user = loggedIn("13812345678");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ac_main_mine_ly);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first 3 and last 4 digits are shown, so 13812345678 becomes 138****5678. The
        // shop name also ends with the last 4 digits.
        assertEquals("138****5678", text(main, R.id.fr_mine_phone_tv));
        assertEquals("店铺5678", text(main, R.id.fr_mine_name_tv));
        SimpleDraweeView avatar = main.findViewById(R.id.fr_mine_headPic_iv);
        // The avatar check relies on the image controller's `toString` containing the loaded URL.
        assertTrue(avatar.getController().toString().contains(user.get("member_avatar")));

        // Each `assertOpens` consumes the intent it checks, so the next call sees only the next
        // tap's intent.
        assertOpens(main, R.id.title_bar_right_bt, OptionActivity.class);
        assertOpens(main, R.id.fr_mine_headPic_iv, MyAccountActivity.class);
        assertOpens(main, R.id.fr_mine_myOrder_ly, AllOrderActivity.class);
        assertOpens(main, R.id.fr_mine_wait_pay_ly, WaitPayActivity.class);
        assertOpens(main, R.id.fr_mine_wait_send_ly, WaitSendActivity.class);
        assertOpens(main, R.id.fr_mine_wait_receiving_ly, WaitReceivingActivity.class);
        assertOpens(main, R.id.fr_mine_myFootprint_ly, MyFootprintActivity.class);
    }

    @Test
    public void j28_settingsShowVersionCheckUpdateAndRememberPush() {
        loggedIn("13812345678");
        OptionActivity option = start(OptionActivity.class);
        assertEquals("版本号：V1.0", text(option, R.id.ac_option_vision_tv));
        // The version tap is only made; nothing about the update check is asserted.
        click(option, R.id.ac_option_vision_tv);

        Switch push = option.findViewById(R.id.ac_option_swich_sw);
        // Push starts on. One tap stores false under the key, which a new OptionActivity then
        // shows as off.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(SpUtil.gettBolean("umeng_is_open", true));

        option = start(OptionActivity.class);
        push = option.findViewById(R.id.ac_option_swich_sw);
        assertFalse(push.isChecked());
        push.performClick();
        assertTrue(SpUtil.gettBolean("umeng_is_open", false));
        // A third OptionActivity shows the switch on again, so the stored value is read on every
        // start.
        assertTrue(((Switch) start(OptionActivity.class).findViewById(R.id.ac_option_swich_sw)).isChecked());
    }

    @Test
    public void j29_aboutUsLoadsItsPage() throws Exception {
        loggedIn("13812345678");
        OptionActivity option = start(OptionActivity.class);
        click(option, R.id.ac_option_aboutUs_tv);
        AboutUsActivity about = follow(option, AboutUsActivity.class);

        String url = shadowOf((WebView) about.findViewById(R.id.ac_aboutus_web_wv)).getLastLoadedUrl();
        assertEquals("http://www.shop-vendor.example/public/mypage.html", url);
        assertTrue(get(url).contains("<h1>关于我们</h1>"));
    }

    @Test
    public void j30_feedbackTypesRulesAndSubmit() {
        Map<String, String> user = loggedIn("13812345678");
        OptionActivity option = start(OptionActivity.class);
        click(option, R.id.ac_option_adviceReturn_tv);
        AdviceReturnActivity advice = follow(option, AdviceReturnActivity.class);

        // Opinions shorter than 30 characters are refused before the type is checked. The longer
        // opinion then fails only because no type is chosen.
        type(advice, R.id.ac_advice_return_inputAdvice_tv, "送货太慢了");
        click(advice, R.id.ac_advice_return_saveUpdata_tv);
        waitForToast("请输入最少30个字的反馈信息");
        String opinion = "配送时间能否提前到早上八点以前，这样小店开门前就能把货摆上货架，谢谢";
        type(advice, R.id.ac_advice_return_inputAdvice_tv, opinion);
        click(advice, R.id.ac_advice_return_saveUpdata_tv);
        waitForToast("请选择反馈类型");

        click(advice, R.id.ac_advice_return_selectType_rl);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) advice.getSupportFragmentManager().findFragmentByTag("selectAdviceType");
        RecyclerView types = dialog.getView().findViewById(R.id.dialog_selectAdvice_list_ry);
        // The feedback types load into the dialog's list, and there are 4 of them.
        waitFor("feedback types", () -> types.getAdapter().getItemCount() == 4);
        List<String> names = new ArrayList<>();
        for (View row : rows(types)) {
            names.add(texts(row));
        }
        assertEquals(Arrays.asList("功能建议", "商品问题", "物流配送", "其他"), names);
        row(types, "物流配送").findViewById(R.id.dialog_selectAdvice_radion_rbt).performClick();
        // Choosing the radio button and then OK puts the type's name on the form.
        dialog.getView().findViewById(R.id.dialog_selectAdvice_ok_bt).performClick();
        assertEquals("物流配送", text(advice, R.id.ac_advice_return_selectType_tv));

        click(advice, R.id.ac_advice_return_saveUpdata_tv);
        waitForToast("提交成功，谢谢您的反馈信息");
        // After a successful submit the screen finishes, and the server holds exactly one entry
        // with this member, type and text.
        assertTrue(advice.isFinishing());
        assertEquals(1, server.feedback().size());
        assertEquals(user.get("member_id"), server.feedback().get(0).get("member_id"));
        assertEquals("物流配送", server.feedback().get(0).get("type_name"));
        assertEquals(opinion, server.feedback().get(0).get("opinion"));

        // The service phone row still starts a dial intent on the finishing activity.
        click(advice, R.id.ac_advice_return_serverPhone_tv);
        Intent dial = shadowOf(advice).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void j31_footprintsListedPagedAndCleared() {
        Map<String, String> user = loggedIn("13812345678");
        // 12 goods are viewed in this order, each one recording a footprint.
        String[] seen = {"1001", "1002", "1003", "1004", "1005", "1006", "1007", "1011", "1012", "1021", "1022", "1023"};
        for (String id : seen) {
            viewGoods(id);
        }
        MyFootprintActivity footprint = start(MyFootprintActivity.class);
        RecyclerView list = footprint.findViewById(R.id.ac_footprint_recycler_ry);
        // The first page shows 10 footprints, most recent first, so 1001, viewed first, ends up as
        // row 11.
        waitFor("page 1", () -> rows(list).size() == 10);
        // The name and price TextViews are joined with no separator by `texts`.
        assertEquals("三鲜水饺 1kg¥22.00", texts(rows(list).get(0)));

        scrollToEnd(list);
        waitFor("page 2", () -> rows(list).size() == 12);
        assertEquals("可乐 330ml¥3.50", texts(rows(list).get(11)));
        // A third scroll finds no further page and shows the no-more-data toast.
        scrollToEnd(list);
        waitForToast("没有更多数据了");

        click(footprint, R.id.title_bar_right_bt);
        waitForToast("清除成功");
        assertEquals(0, rows(list).size());
        // Clearing empties both the list on screen and the server's footprints.
        assertTrue(server.footprints(user.get("member_id")).isEmpty());
    }

    @Test
    public void j32_collectionListedPagedAndAddsToCart() throws Exception {
        Map<String, String> user = loggedIn("13812345678");
        // 11 goods are collected, with 1008 last, so it heads the list.
        String[] collected = {"1001", "1002", "1003", "1004", "1005", "1006", "1007", "1011", "1012", "1021", "1008"};
        for (String id : collected) {
            GoodsDitailActivity detail = viewGoods(id);
            WebView web = detail.findViewById(R.id.act_ditail_webview);
            // Each detail page is fetched, its collect link found and handed to the WebViewClient,
            // which then loads the page again marked as collected.
            String link = link(get(shadowOf(web).getLastLoadedUrl()), "收藏");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
            assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("已收藏"));
        }
        MyCollectionActivity collection = start(MyCollectionActivity.class);
        RecyclerView list = collection.findViewById(R.id.ac_collection_recycler_ry);
        waitFor("page 1", () -> rows(list).size() == 10);
        View first = rows(list).get(0);
        assertEquals("限量樱花汽水 330ml", text(first, R.id.item_mycollection_name_tv));
        assertEquals("¥3.00", text(first, R.id.item_mycollection_price_tv));
        assertEquals("12", text(first, R.id.item_mycollection_sealnum_tv));
        scrollToEnd(list);
        // Page 2 brings the 11th item, 1001, which was collected first.
        waitFor("page 2", () -> row(list, "可乐 330ml") != null);
        assertEquals(11, rows(list).size());
        assertEquals("可乐 330ml", text(rows(list).get(10), R.id.item_mycollection_name_tv));

        View addSakura = row(list, "限量樱花汽水 330ml").findViewById(R.id.item_mycollection_addcar_bt);
        // Each tap adds one piece to the same cart row. The first two succeed, and the third is
        // refused for lack of stock, leaving a count of 2.
        tapFor(addSakura, "添加成功");
        tapFor(addSakura, "添加成功");
        tapFor(addSakura, "库存不足");
        tapFor(row(list, "可乐 330ml").findViewById(R.id.item_mycollection_addcar_bt), "添加成功");
        // Compares the rows' string form, so the order of the keys inside each row matters too.
        assertEquals("[{cart_id=1, goods_id=1008, goods_num=2}, {cart_id=2, goods_id=1001, goods_num=1}]",
                server.cartRows(user.get("member_id")).toString());
    }

    @Test
    public void j33_receivingAddressEditedAndUsedByConfirmOrder() throws Exception {
        Map<String, String> user = loggedIn("13812345678");
        MyAddressListActivity addresses = start(MyAddressListActivity.class);
        waitFor("address", () -> text(addresses, R.id.ac_myaddresslist_name_tv).equals("店铺5678"));
        assertEquals("广东省广州市天河区石牌镇龙口村", text(addresses, R.id.ac_myaddresslist_address_tv));
        assertEquals("13812345678", text(addresses, R.id.ac_myaddresslist_phone_tv));

        click(addresses, R.id.ac_myaddresslist_edit_iv);
        // The editor is built directly rather than through `follow`, so that its controller can
        // later deliver the region result with `newIntent`.
        ActivityController<ReceivingAddressActivity> editor = Robolectric.buildActivity(ReceivingAddressActivity.class,
                shadowOf(addresses).getNextStartedActivity()).setup();
        ReceivingAddressActivity edit = editor.get();
        assertEquals("幸福路1号", text(edit, R.id.ac_receving_address_address_tv));
        click(edit, R.id.ac_receving_address_save_bt);
        waitForToast("请选择地址");

        // The region is chosen level by level: province, city, county, town, village. Each level
        // opens the next.
        click(edit, R.id.ac_receving_address_area_info_tv);
        Activity level = follow(edit, RegisterAddressListProvinceActivity.class);
        level = pick(level, "浙江", RegisterAddressListCityActivity.class);
        level = pick(level, "杭州", RegisterAddressListCountyActivity.class);
        level = pick(level, "西湖", RegisterAddressListTownActivity.class);
        level = pick(level, "北山", RegisterAddressListVillageActivity.class);
        RecyclerView villages = level.findViewById(R.id.ac_addressList_recyview_rc);
        waitFor("villages", () -> row(villages, "宝石") != null);
        row(villages, "宝石").performClick();
        // The village tap starts an intent back to the editor, which is delivered here as a new
        // intent to the same editor.
        editor.newIntent(shadowOf(level).getNextStartedActivity());
        // The screen shows the district as "区/县" and the town as "乡/镇". The server stores the
        // single forms "区" and "镇", as the saved row shows.
        assertEquals("浙江省杭州市西湖区/县北山乡/镇宝石村", text(edit, R.id.ac_receving_address_area_info_tv));

        type(edit, R.id.ac_receving_address_name_ed, "王小二");
        type(edit, R.id.ac_receving_address_phone_ed, "13700001111");
        type(edit, R.id.ac_receving_address_address_tv, "文三路8号");
        click(edit, R.id.ac_receving_address_save_bt);
        waitForToast("保存成功");
        Map<String, String> saved = server.user(user.get("member_phone"));
        assertEquals("王小二 13700001111 浙江省杭州市西湖区北山镇宝石村 文三路8号", saved.get("true_name") + " "
                + saved.get("tel_phone") + " " + saved.get("area_info") + " " + saved.get("address"));
        SaveReceivingAddressSuccessActivity success = follow(edit, SaveReceivingAddressSuccessActivity.class);
        click(success, R.id.ac_sava_address_success_bt);
        // `peek` leaves the intent in place, so that `follow` can still consume it.
        Intent home = shadowOf(success).peekNextStartedActivity();
        assertEquals(1, home.getIntExtra("select_key", 0));
        follow(success, MainActivity.class);

        GoodsDitailActivity detail = viewGoods("1001");
        WebView web = detail.findViewById(R.id.act_ditail_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(get(shadowOf(web).getLastLoadedUrl()), "1件"));
        ConfirmOrderActivity confirm = follow(detail, ConfirmOrderActivity.class);
        RecyclerView order = confirm.findViewById(R.id.act_confirm_recycle);
        waitFor("confirm order", () -> rows(order).size() > 0);
        // The confirm-order address row must show the new name, phone and full address. The name
        // and phone are separated by two spaces.
        assertTrue(texts(rows(order).get(0)).contains("王小二  13700001111浙江省杭州市西湖区北山镇宝石村文三路8号"));
    }

    @Test
    public void j34_reviewCountsTextShowsReturnedPhotosAndCommitClears() {
        SeletedImageList photos = SeletedImageList.getInstance();
        // The selected-photo list is a shared singleton, so it is cleared before this test fills
        // it.
        photos.clear();
        photos.addAll(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"));
        EvaluationActivity review = start(EvaluationActivity.class);
        type(review, R.id.act_evaluation_opinion_et, "很新鲜，下次还买");
        // The counter shows characters typed over a limit of 500; the opinion here is 8
        // characters.
        assertEquals("8/500", text(review, R.id.act_evaluation_num_tv));

        Intent picker = new Intent(review, PreviewActivity.class);
        // Starting the picker with `REQUEST_CODE` lets the results below match the request.
        review.startActivityForResult(picker, EvaluationActivity.REQUEST_CODE);
        LinearLayout shown = review.findViewById(R.id.act_evluation_content_ll);
        // A cancelled result adds no photo views. An OK result adds one view per selected path.
        shadowOf(review).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(0, shown.getChildCount());
        shadowOf(review).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(3, shown.getChildCount());

        // Removing the middle view also removes b.jpg from the shared list.
        shown.getChildAt(1).findViewById(R.id.remove_ig).performClick();
        assertEquals(2, shown.getChildCount());
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"), photos);
        click(review, R.id.act_evaluation_commit_tv);
        // Committing the review empties the shared photo list.
        assertTrue(photos.isEmpty());
    }

    @Test
    public void j35_previewPagesPhotosAndDoneReturnsOk() {
        SeletedImageList photos = SeletedImageList.getInstance();
        photos.clear();
        photos.addAll(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        PreviewActivity preview = start(PreviewActivity.class);
        assertEquals("1/2", text(preview, R.id.act_preview_num_tv));
        // The page label shows current page over total. The done label shows the 2 selected photos
        // over 3.
        assertEquals("2/3完成", text(preview, R.id.act_preview_complete_tv));

        ViewPager pager = preview.findViewById(R.id.act_preview_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Moving to the second page updates the label to 2/2.
        pager.setCurrentItem(1);
        assertEquals("2/2", text(preview, R.id.act_preview_num_tv));

        click(preview, R.id.act_preview_complete_tv);
        assertTrue(preview.isFinishing());
        // Done finishes the preview with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }

    // ---------------------------------------------------------------- helpers

    private static void assertOpens(Activity host, int id, Class<? extends Activity> cls) {
        click(host, id);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    /** Opens the goods detail as the goods lists do and waits until its WebView loads the page. */
    private static GoodsDitailActivity viewGoods(String goodsId) {
        // The goods id travels in the `KEY` extra. The method returns once the WebView has loaded
        // a URL, since footprints and collections read that page.
        GoodsDitailActivity detail = start(GoodsDitailActivity.class,
                new Intent().putExtra(GoodsDitailActivity.KEY, goodsId));
        WebView web = detail.findViewById(R.id.act_ditail_webview);
        waitFor("detail of " + goodsId, () -> shadowOf(web).getLastLoadedUrl() != null);
        return detail;
    }

    /** Taps the row with this text on a region level and returns the next level it opens. */
    private static <T extends Activity> T pick(Activity level, String name, Class<T> next) {
        RecyclerView list = level.findViewById(R.id.ac_addressList_recyview_rc);
        // Waits for the row because each region level loads its list after it opens.
        waitFor(name, () -> row(list, name) != null);
        row(list, name).performClick();
        return follow(level, next);
    }

    /** Taps the view and waits for a new toast with this text. */
    private static void tapFor(View v, String toast) {
        // Counts toasts before the tap, so a toast whose text matches the previous one is still
        // seen as new.
        int before = ShadowToast.shownToastCount();
        v.performClick();
        waitFor("toast " + toast, () -> ShadowToast.shownToastCount() > before);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Scrolls the list to its end as a finger would, letting the scroll settle. */
    private static void scrollToEnd(RecyclerView list) {
        // Lays the list out first so that it has a size to scroll in. The 100000 px scroll goes
        // far past any end, and the 3 s idle lets it settle and load.
        rows(list);
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Lays the list out on a phone-sized screen and returns its rows on screen, in list order. */
    private static List<View> rows(RecyclerView list) {
        // Measures and lays out at exactly 1080x1920 px, so rows can be read without a window.
        // Rows outside that area give null and are left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static View row(RecyclerView list, String text) {
        for (View row : rows(list)) {
            // Returns the first row on screen whose joined text contains the text, or null, so
            // `waitFor` can poll until it appears.
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** All texts shown in the view, in layout order. */
    private static String texts(View v) {
        // A TextView gives only its own text. Groups join their children's texts depth first with
        // no separator.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Fetches a page as the WebView would (through the proxy to the server replacement). */
    private static String get(String url) throws Exception {
        // `HttpURLConnection` follows the same system proxy properties as the app's requests.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The address of the page's link with this text. */
    private static String link(String html, String text) {
        // The pattern needs `<a href="` directly before the link and the text directly after `">`.
        // `&amp;` is turned back into `&`.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(html);
        assertTrue("no link " + text, m.find());
        return m.group(1).replace("&amp;", "&");
    }
}
