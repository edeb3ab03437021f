/*
 * Drives the app's start-up and account screens under Robolectric, one test per job. Each test
 * starts a screen, types into fields, clicks, and moves the main looper's clock forward so timers
 * and countdowns fire. It then checks toasts, button labels, the next started activity and values
 * kept in SpUtil, and reads server-side effects back through the server object, such as the last
 * SMS code sent to a phone. savedLogin and launch cover start-up routing: savedLogin plants a
 * stored login with a stale shop name, and launch waits for a condition before letting the 4 s
 * routing delay pass. pick walks the five region lists in order and returns the intent the last
 * one started, which is delivered with newIntent to a controller kept by launch or open.
 */
package com.zalvolin.home.lexianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvolin.home.lexianyu.activity.login.ForgotPsdActivity;
import com.zalvolin.home.lexianyu.activity.login.ForgotPsd_SecondActivity;
import com.zalvolin.home.lexianyu.activity.login.LoginActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListCityActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListCountyActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListProvinceActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListTownActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterAddressListVillageActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterSelectAddressAcitivity;
import com.zalvolin.home.lexianyu.activity.login.SplashActivity;
import com.zalvolin.home.lexianyu.activity.login.WelcomeActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.activity.mine.ReceivingAddressActivity;
import com.zalvolin.home.lexianyu.util.SpUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Jobs J1–J6: start-up, guide pager, log in, register, region picker, forgot password. */
public class StartJobsTest extends AppTest {

    @Test
    public void j1_startUpRoutesToPagerMainOrLogin() {
        // The condition is simply true, so launch only lets the 4 s pass; start-up opens the guide
        // pager and passes it the extra "login".
        Intent next = launch(() -> true);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra(WelcomeActivity.IntenKey));

        // The supplier turns true once start-up has replaced the stale stored shop name with the
        // server's, so with a saved login the route is Main and shopName reads the server's
        // "店铺0001".
        BooleanSupplier confirmed = savedLogin("13900000001");
        assertEquals(MainActivity.class.getName(), launch(confirmed).getComponent().getClassName());
        assertEquals("店铺0001", SpUtil.getString("shopName", ""));

        // A token the server will not accept: the wait is for userId to be cleared, after which
        // start-up routes to Login and the token reads empty too.
        SpUtil.putString("token", "ended");
        next = launch(() -> SpUtil.getString("userId", "").isEmpty());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SpUtil.getString("token", ""));

        // With the login now cleared, a further start-up goes straight to Login rather than to the
        // guide pager.
        assertEquals(LoginActivity.class.getName(), launch(() -> true).getComponent().getClassName());

        // Back during the 4 s closes the app for good: nothing opens afterwards
        ActivityController<WelcomeActivity> left = launch(WelcomeActivity.class, new Intent());
        left.get().onBackPressed();
        // Destroying the activity before the clock moves on mirrors the app closing, so the
        // delayed routing must start nothing.
        left.pause().stop().destroy();
        idleSeconds(4);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void j2_guidePagerOpensMainFromItsLastPage() {
        BooleanSupplier confirmed = savedLogin("13900000002");
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Same steps as launch, kept inline because follow needs the WelcomeActivity itself; in
        // this test start-up opens the guide pager even with a confirmed saved login.
        waitFor("start-up check", confirmed);
        idleSeconds(4);
        SplashActivity splash = follow(welcome, SplashActivity.class);
        ViewPager pager = splash.findViewById(R.id.act_splash_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.text).getVisibility());
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.linearlayout).getVisibility());
        pager.setCurrentItem(1);
        // Idling runs the pager's queued work, so the child for page 1 is in place before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View enter = pager.getChildAt(1).findViewById(R.id.text);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        follow(splash, MainActivity.class);
        // Opening Main from the last page also finishes the pager.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void j3_logInWithPasswordAndSmsCode() {
        server.createUser("13900000003", "123456", "三号店");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.ac_login_ueser_name_et, "1390000000");
        click(login, R.id.ac_login_send_code_bt);
        waitForToast("请输入正确的手机号");
        type(login, R.id.ac_login_ueser_name_et, "13900000003");
        type(login, R.id.ac_login_pass_et, "123456");
        click(login, R.id.ac_login_send_code_bt);
        // The send finishes asynchronously, so the label is polled; "59秒后重试" shows the countdown
        // has started, and the toast checked next is the one the send raised.
        waitFor("countdown", () -> text(login, R.id.ac_login_send_code_bt).equals("59秒后重试"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Two digits fail the 4-digit check on the log-in button.
        type(login, R.id.ac_login_msg_code_et, "12");
        click(login, R.id.ac_login_log_bt);
        waitForToast("请输入4位验证码");
        // Sixty seconds end the countdown and reset the label; the code sent before still logs in
        // below.
        idleSeconds(60);
        assertEquals("发送验证码", text(login, R.id.ac_login_send_code_bt));
        // The server's outbox keys codes by phone and type; log-in reads type 9 here and in logIn.
        type(login, R.id.ac_login_msg_code_et, server.lastSmsCode("13900000003", 9));
        click(login, R.id.ac_login_log_bt);
        // peekNextStartedActivity leaves the intent queued, so follow can still take it next.
        waitFor("Main", () -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, MainActivity.class);
        // A successful log-in stores the phone, the server's shop name and a non-empty token.
        assertEquals("13900000003", SpUtil.getString("userPhone", ""));
        assertEquals("三号店", SpUtil.getString("shopName", ""));
        assertFalse(SpUtil.getString("token", "").isEmpty());
    }

    @Test
    public void j4_registerInTwoStepsThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.ac_login_register_tv);
        RegisterActivity step1 = follow(login, RegisterActivity.class);
        type(step1, R.id.ac_register_phone_et, "13900000004");
        click(step1, R.id.ac_register_verify_tv);
        // The register screen fills the code field itself; once it holds 4 characters it must
        // equal the server's type-1 code for this phone.
        waitFor("code filled in", () -> text(step1, R.id.ac_register_verify_et).length() == 4);
        assertEquals(server.lastSmsCode("13900000004", 1), text(step1, R.id.ac_register_verify_et));
        type(step1, R.id.ac_register_psd_et, "abc123");
        type(step1, R.id.ac_register_psdcheck_et, "abc124");
        click(step1, R.id.ac_register_next_tv);
        waitForToast("两次密码不一致");
        type(step1, R.id.ac_register_psdcheck_et, "abc123");
        click(step1, R.id.ac_register_next_tv);
        waitFor("step 2", () -> shadowOf(step1).peekNextStartedActivity() != null);
        // open instead of follow keeps the controller, because the picker's last screen comes back
        // with an intent that is delivered with newIntent to this same instance.
        ActivityController<RegisterSelectAddressAcitivity> step2 = open(step1, RegisterSelectAddressAcitivity.class);
        Activity s2 = step2.get();
        type(s2, R.id.ac_registerSelectCity_shopname_et, "四号店");
        click(s2, R.id.ac_registerSelectCity_next_bt);
        waitForToast("请选择地址");
        click(s2, R.id.ac_registerSelectCity_city_tv);
        // pick walks province to village from s2 and checks that the village screen starts
        // RegisterSelectAddressAcitivity again; its intent then goes to the kept controller.
        step2.newIntent(pick(s2, RegisterSelectAddressAcitivity.class, "广东", "广州", "天河", "石牌", "龙口").intent);
        assertEquals("广东省广州市天河区/县石牌乡/镇龙口村", text(s2, R.id.ac_registerSelectCity_city_tv));
        type(s2, R.id.ac_registerSelectCity_address_et, "幸福路4号");
        type(s2, R.id.ac_registerSelectCity_name_et, "李四");
        type(s2, R.id.ac_registerSelectCity_phone_et, "13900000044");
        click(s2, R.id.ac_registerSelectCity_next_bt);
        waitForToast("注册成功");
        Map<String, String> user = server.user("13900000004");
        assertEquals("四号店", user.get("shop_name"));
        assertEquals("11111", user.get("village_id"));

        // A successful registration returns to Login, where the new account logs in with the
        // step-1 password.
        logIn(follow(s2, LoginActivity.class), "13900000004", "abc123");
    }

    @Test
    public void j5_regionPickerReturnsToTheAddressEditor() {
        ActivityController<ReceivingAddressActivity> editor =
                launch(ReceivingAddressActivity.class, new Intent());
        Activity e = editor.get();
        click(e, R.id.ac_receving_address_save_bt);
        waitForToast("请选择地址");
        click(e, R.id.ac_receving_address_area_info_tv);
        Picked picked = pick(e, ReceivingAddressActivity.class, "广东", "深圳", "南山", "粤海", "科园");
        // Rows seen per level: two provinces, two cities after 广东, then one row at each lower
        // level; each title names its level.
        assertEquals(Arrays.asList(Arrays.asList("广东", "浙江"), Arrays.asList("广州", "深圳"),
                Arrays.asList("南山"), Arrays.asList("粤海"), Arrays.asList("科园")), picked.shown);
        assertEquals(Arrays.asList("选择省份", "选择城市", "选择区县", "选择乡镇", "选择村"), picked.titles);
        // The village screen started the editor again; delivering that intent fills the region
        // text.
        editor.newIntent(picked.intent);
        assertEquals("广东省深圳市南山区/县粤海乡/镇科园村", text(e, R.id.ac_receving_address_area_info_tv));
    }

    @Test
    public void j6_forgotPasswordNewOneLogsInOldOneIsRefused() {
        server.createUser("13900000006", "123456", "六号店");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.ac_login_forgot_psd_tv);
        ForgotPsdActivity forgot = follow(login, ForgotPsdActivity.class);
        type(forgot, R.id.ac_forgot_phone_et, "1390000000");
        // Ten digits keep the next button disabled, so no click is tried.
        assertFalse(forgot.findViewById(R.id.ac_forgot_next_bt).isEnabled());
        type(forgot, R.id.ac_forgot_phone_et, "13900000066");
        // A well-formed number with no account gets the not-registered toast.
        click(forgot, R.id.ac_forgot_next_bt);
        waitForToast("该手机号未注册");
        type(forgot, R.id.ac_forgot_phone_et, "13900000006");
        click(forgot, R.id.ac_forgot_next_bt);
        waitFor("step 2", () -> shadowOf(forgot).peekNextStartedActivity() != null);
        ForgotPsd_SecondActivity reset = follow(forgot, ForgotPsd_SecondActivity.class);
        assertEquals("13900000006", text(reset, R.id.ac_forgot2_phone_tv));
        // Step 2 opens already counting down: 2 s in, the code button is disabled, and after 60 s
        // more it reads 获取验证码 again.
        idleSeconds(2);
        assertFalse(reset.findViewById(R.id.ac_forgot2_getcode_bt).isEnabled());
        idleSeconds(60);
        assertEquals("获取验证码", text(reset, R.id.ac_forgot2_getcode_bt));
        click(reset, R.id.ac_forgot2_getcode_bt);
        waitFor("second countdown", () -> text(reset, R.id.ac_forgot2_getcode_bt).equals("59秒重新获取"));
        // lastSmsCode keeps only the last code per phone and type, so type 2 yields the code just
        // requested.
        type(reset, R.id.ac_forgot2_phone_code_ev, server.lastSmsCode("13900000006", 2));
        type(reset, R.id.ac_forgot2_pwd_et, "654321");
        type(reset, R.id.ac_forgot2_pwdCheck_et, "654320");
        click(reset, R.id.ac_forgot2_next_bt);
        waitForToast("两次密码不一致");
        type(reset, R.id.ac_forgot2_pwdCheck_et, "654321");
        click(reset, R.id.ac_forgot2_next_bt);
        waitForToast("密码重置成功,赶快去登录吧");

        // After the reset the app returns to Login, where the old password with a valid code must
        // now be refused.
        LoginActivity again = follow(reset, LoginActivity.class);
        type(again, R.id.ac_login_ueser_name_et, "13900000006");
        type(again, R.id.ac_login_pass_et, "123456");
        click(again, R.id.ac_login_send_code_bt);
        waitFor("countdown", () -> text(again, R.id.ac_login_send_code_bt).equals("59秒后重试"));
        type(again, R.id.ac_login_msg_code_et, server.lastSmsCode("13900000006", 9));
        click(again, R.id.ac_login_log_bt);
        waitForToast("密码错误");
        // Only the password changes; the SMS code typed before is reused for the second try.
        type(again, R.id.ac_login_pass_et, "654321");
        click(again, R.id.ac_login_log_bt);
        waitFor("Main", () -> shadowOf(again).peekNextStartedActivity() != null);
        follow(again, MainActivity.class);
    }

    /** Saves a login whose shop name is stale; the condition holds once the start-up check refreshed it. */
    private BooleanSupplier savedLogin(String phone) {
        // The map loggedIn returns holds the server's shop_name; overwriting shopName with 旧店名
        // keeps the condition false until start-up writes the server's name back.
        Map<String, String> data = loggedIn(phone);
        SpUtil.putString("shopName", "旧店名");
        return () -> data.get("shop_name").equals(SpUtil.getString("shopName", ""));
    }

    /** Starts the app at WelcomeActivity, waits until its check is handled, lets 4 s pass; the screen it opens. */
    private static Intent launch(BooleanSupplier checked) {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Waiting first makes the routing that runs after the 4 s see the check's outcome.
        waitFor("start-up check", checked);
        idleSeconds(4);
        assertTrue(welcome.isFinishing());
        // getNextStartedActivity removes the intent from the shadow's queue and returns it; null
        // means nothing was started.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Logs in on this Login screen with the SMS code the server sent and checks that Main opens. */
    private void logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.ac_login_ueser_name_et, phone);
        type(login, R.id.ac_login_pass_et, pwd);
        click(login, R.id.ac_login_send_code_bt);
        waitFor("countdown", () -> text(login, R.id.ac_login_send_code_bt).equals("59秒后重试"));
        type(login, R.id.ac_login_msg_code_et, server.lastSmsCode(phone, 9));
        click(login, R.id.ac_login_log_bt);
        waitFor("Main", () -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, MainActivity.class);
        assertEquals(phone, SpUtil.getString("userPhone", ""));
    }

    /**
     * What pick saw: the title of each screen, the row texts each screen had laid out, and the
     * intent the last screen started.
     */
    private static class Picked {
        final List<String> titles = new ArrayList<>();
        final List<List<String>> shown = new ArrayList<>();
        Intent intent;
    }

    /** Walks the five picker screens the opener started, tapping the named row on each; the last one starts back. */
    private static Picked pick(Activity opener, Class<?> back, String... names) {
        // The order is fixed from province down to village; names[i] is the row to tap on
        // screens[i], so names needs at least five entries.
        Class<?>[] screens = {RegisterAddressListProvinceActivity.class, RegisterAddressListCityActivity.class,
                RegisterAddressListCountyActivity.class, RegisterAddressListTownActivity.class,
                RegisterAddressListVillageActivity.class};
        Picked picked = new Picked();
        Activity from = opener;
        for (int i = 0; i < screens.length; i++) {
            // Each list is started by the screen before it, the opener for the first.
            Activity list = follow(from, screens[i].asSubclass(Activity.class));
            RecyclerView rv = list.findViewById(R.id.ac_addressList_recyview_rc);
            // Rows load asynchronously; an empty adapter would leave nothing to tap.
            waitFor(names[i], () -> rv.getAdapter().getItemCount() > 0);
            // RecyclerView creates child views only during layout, so without this measure and
            // layout at 1080×1920 getChildCount stays 0; rows past that height are never read.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            picked.titles.add(text(list, R.id.title_bar_title_tv));
            List<String> shown = new ArrayList<>();
            TextView row = null;
            for (int c = 0; c < rv.getChildCount(); c++) {
                TextView name = rv.getChildAt(c).findViewById(R.id.item_address_name_tv);
                shown.add(name.getText().toString());
                // With duplicate names, the last matching row is the one tapped.
                if (name.getText().toString().equals(names[i])) {
                    row = name;
                }
            }
            picked.shown.add(shown);
            assertNotNull(names[i] + " not listed", row);
            row.performClick();
            from = list;
        }
        // Tapping the village row starts the screen to return to, and it must be back.
        picked.intent = shadowOf(from).getNextStartedActivity();
        assertEquals(back.getName(), picked.intent.getComponent().getClassName());
        return picked;
    }

    /** Starts the activity that this one asked for last and keeps its controller (for singleTask screens). */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Consumes the last requested start and checks its target, then starts cls with that same
        // intent and returns its controller so newIntent can reach it later.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, next);
    }

    private static void idleSeconds(int seconds) {
        // Moves the main looper's clock forward, running tasks posted or due within that span;
        // this is how the 4 s routing delay and the 60 s countdowns pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
