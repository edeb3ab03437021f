/*
 * Robolectric tests that drive the account screens: my account and avatar change, login password
 * change, bound phone change, service phone links, and log out. Each test logs in with its own
 * phone number through loggedIn. It then starts activities, types into and clicks views, and
 * checks three things: the toasts shown, the values saved through SpUtil, and the user record kept
 * by server. Activity results are not delivered on their own in these tests. Each test takes the
 * started intent and feeds results back with receiveResult, in the order the screens would return
 * them. The helpers at the bottom handle the avatar source dialog, the crop result, the code
 * dialog and dial checks.
 */
package com.zalvolin.home.lexianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zalvolin.home.lexianyu.activity.login.ForgotPsdActivity;
import com.zalvolin.home.lexianyu.activity.login.LoginActivity;
import com.zalvolin.home.lexianyu.activity.login.RegisterActivity;
import com.zalvolin.home.lexianyu.activity.main.MainActivity;
import com.zalvolin.home.lexianyu.activity.mine.ModifyPhoneActivity;
import com.zalvolin.home.lexianyu.activity.mine.MyAccountActivity;
import com.zalvolin.home.lexianyu.activity.mine.OptionActivity;
import com.zalvolin.home.lexianyu.activity.mine.UpdateLoginPwdActivity;
import com.zalvolin.home.lexianyu.activity.mine.UpdatePhoneActivity;
import com.zalvolin.home.lexianyu.activity.mine.UpdatePhoneGetMessageCodeActivity;
import com.zalvolin.home.lexianyu.bean.User;
import com.zalvolin.home.lexianyu.business.LoginBusiness;
import com.zalvolin.home.lexianyu.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import config.Common;

/** Jobs J7–J11: my account, login password, bound phone, customer service, log out. */
public class AccountJobsTest extends AppTest {

    @Test
    public void j7_myAccountShowsTheUserAndChangesTheAvatar() {
        // data is the logged-in user's record; its member_avatar is kept to prove the first upload
        // changed it.
        Map<String, String> data = loggedIn("13900000007");
        // Storage is reported as mounted, and a provider is registered under MediaStore.AUTHORITY
        // before the page starts. This is so the camera path can hand off a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        MyAccountActivity account = start(MyAccountActivity.class);
        assertEquals("店铺0007", text(account, R.id.ac_myCcount_shop_name_tv));
        // The bound phone is masked to its first three and last four digits: "13900000007" becomes
        // "139****0007".
        assertEquals("139****0007", text(account, R.id.ac_myCcount_bond_phone_tv));
        assertEquals("139****0007", text(account, R.id.ac_myCcount_accont_name_tv));

        // The negative button picks the camera, and the positive button picks the gallery.
        IntentForResult camera = chooseAvatarSource(account, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera result must not lead on to the crop screen.
        assertNull(shadowOf(account).getNextStartedActivityForResult());

        camera = chooseAvatarSource(account, DialogInterface.BUTTON_NEGATIVE);
        // The camera result has no data. The crop screen must instead be given the file named
        // Common.head_pic_name_false in the external cache directory.
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndUpload(account, Uri.fromFile(new File(account.getExternalCacheDir(), Common.head_pic_name_false)));
        String first = server.user("13900000007").get("member_avatar");
        assertNotEquals(data.get("member_avatar"), first);
        // After each upload the new avatar URL is both on the server and saved locally under
        // userHeadPic.
        assertEquals(first, SpUtil.getString("userHeadPic", ""));

        IntentForResult gallery = chooseAvatarSource(account, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery's choice arrives as the result's data URI, and that same URI must be the one
        // handed to the crop screen.
        shadowOf(account).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        cropAndUpload(account, picked);
        String second = server.user("13900000007").get("member_avatar");
        assertNotEquals(first, second);
        assertEquals(second, SpUtil.getString("userHeadPic", ""));
        SimpleDraweeView avatar = account.findViewById(R.id.fr_ac_myCcount_headPic_iv);
        // The trailing comma ends the match, so a longer URI that merely starts with the new one
        // would not pass.
        assertTrue(avatar.getController().toString().contains("uri=" + second + ","));

        // a login saved without a phone shows no number
        SpUtil.putString("userPhone", "");
        // A new instance of the page reads the cleared userPhone and shows an empty bound phone.
        assertEquals("", text(start(MyAccountActivity.class), R.id.ac_myCcount_bond_phone_tv));
    }

    @Test
    public void j8_changeLoginPassword() {
        loggedIn("13900000008");
        MyAccountActivity account = start(MyAccountActivity.class);
        click(account, R.id.ac_myCcount_login_Pwd_ry);
        UpdateLoginPwdActivity change = follow(account, UpdateLoginPwdActivity.class);
        type(change, R.id.act_updateloginpwd_old_psw_et, "123456");
        type(change, R.id.act_updateloginpwd_new_pwd_et, "654321");
        // The confirmation has five characters here and the button stays disabled; at six
        // characters ("654320") it becomes enabled.
        type(change, R.id.act_updateloginpwd_confirm_psw_et, "65432");
        assertFalse(change.findViewById(R.id.act_updateloginpwd_next_bt).isEnabled());
        type(change, R.id.act_updateloginpwd_confirm_psw_et, "654320");
        click(change, R.id.act_updateloginpwd_next_bt);
        waitForToast("两次密码不一致");
        // The new password stays "654321". Now the confirmation matches it but the old password is
        // wrong, so the only error left is the one the server reports.
        type(change, R.id.act_updateloginpwd_old_psw_et, "111111");
        type(change, R.id.act_updateloginpwd_confirm_psw_et, "654321");
        click(change, R.id.act_updateloginpwd_next_bt);
        waitForToast("原密码错误");
        type(change, R.id.act_updateloginpwd_old_psw_et, "123456");
        click(change, R.id.act_updateloginpwd_next_bt);
        waitForToast("修改密码成功");
        assertTrue(change.isFinishing());
        // The server holds the new password only after the successful attempt.
        assertEquals("654321", server.user("13900000008").get("pwd"));
    }

    @Test
    public void j9_changeBoundPhone() {
        loggedIn("13900000009");
        MyAccountActivity account = start(MyAccountActivity.class);
        click(account, R.id.ac_myCcount_bond_phone_tv);
        // The bound phone tap starts step one for a result. The test starts that screen itself
        // with the same intent.
        IntentForResult toStep1 = shadowOf(account).getNextStartedActivityForResult();
        UpdatePhoneGetMessageCodeActivity step1 = start(UpdatePhoneGetMessageCodeActivity.class, toStep1.intent);
        click(step1, R.id.ac_updatephonegetmessage_getmessage_tv);
        View dialog = codeDialog(step1);
        // The hint names the last four digits of the current number, "0009".
        assertEquals("输入手机尾号0009接收到的短信验证码", text(dialog, R.id.dialog_checkmsgcode_phone_tv));
        dialog.findViewById(R.id.dialog_checkmsgcode_getmsg_tv).performClick();
        // Requesting the code starts a countdown on the same view, whose text ends with "秒后重试".
        waitFor("countdown", () -> text(dialog, R.id.dialog_checkmsgcode_getmsg_tv).endsWith("秒后重试"));
        ((TextView) dialog.findViewById(R.id.dialog_checkmsgcode_msg_ed)).setText("123");
        // A three-character code keeps the confirm button disabled.
        assertFalse(dialog.findViewById(R.id.dialog_checkmsgcode_ok_bt).isEnabled());
        ((TextView) dialog.findViewById(R.id.dialog_checkmsgcode_msg_ed)).setText(server.lastSmsCode("13900000009", 5));
        dialog.findViewById(R.id.dialog_checkmsgcode_ok_bt).performClick();
        waitFor("new phone step", () -> shadowOf(step1).peekNextStartedActivityForResult() != null);
        IntentForResult toStep2 = shadowOf(step1).getNextStartedActivityForResult();
        ModifyPhoneActivity step2 = start(ModifyPhoneActivity.class, toStep2.intent);
        // A ten-digit number keeps the get-code button disabled; the eleven-digit one below
        // enables it.
        type(step2, R.id.act_modify_phone_et, "1390000009");
        assertFalse(step2.findViewById(R.id.act_modify_get_code_tv).isEnabled());
        type(step2, R.id.act_modify_phone_et, "13900000099");
        click(step2, R.id.act_modify_get_code_tv);
        waitForToast("验证码已发送");
        type(step2, R.id.act_modify_codes_et, server.lastSmsCode("13900000099", 6));
        click(step2, R.id.act_modify_next_tv);
        waitForToast("修改绑定手机成功");

        // Results are passed back by hand, innermost first: step two's result makes step one
        // finish, then step one's result reaches the account page.
        shadowOf(step1).receiveResult(toStep2.intent, shadowOf(step2).getResultCode(), shadowOf(step2).getResultIntent());
        assertTrue(step1.isFinishing());
        shadowOf(account).receiveResult(toStep1.intent, shadowOf(step1).getResultCode(), shadowOf(step1).getResultIntent());
        // After the change the number comes back in full, unmasked, and it is also saved under
        // userPhone and on the server.
        assertEquals("13900000099", text(account, R.id.ac_myCcount_bond_phone_tv));
        assertEquals("13900000099", SpUtil.getString("userPhone", ""));
        assertEquals("13900000099", server.user("13900000099").get("member_phone"));

        // A separate phone screen reads the saved number, so its code dialog now names "0099".
        UpdatePhoneActivity twin = start(UpdatePhoneActivity.class);
        click(twin, R.id.ac_updatephone_tv);
        assertEquals("输入手机尾号0099接收到的短信验证码", text(codeDialog(twin), R.id.dialog_checkmsgcode_phone_tv));
    }

    @Test
    public void j10_serviceLinksDialTheServicePhone() {
        // ACTION_DIAL only fills in the dialer, so no CALL_PHONE grant is needed.
        ForgotPsdActivity forgot = start(ForgotPsdActivity.class);
        click(forgot, R.id.ac_forgot_call_server_tv);
        assertDialed(forgot);
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.ac_register_service_tv);
        assertDialed(register);
        UpdatePhoneGetMessageCodeActivity phone = start(UpdatePhoneGetMessageCodeActivity.class);
        // The service link's text carries the same number that assertDialed expects in the dial
        // URI.
        assertTrue(text(phone, R.id.ac_updatephonegetmessage_server_tv).contains("4001234567"));
        click(phone, R.id.ac_updatephonegetmessage_server_tv);
        assertDialed(phone);
    }

    @Test
    public void j11_logOutAndExpiredLoginOpenLogin() {
        Map<String, String> data = loggedIn("13900000011");
        // MainActivity is built and set up first, so it can receive the intent that logging out
        // sends to it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        OptionActivity option = start(OptionActivity.class);
        click(option, R.id.ac_option_loginout_bt);
        waitFor("log out", () -> shadowOf(option).peekNextStartedActivity() != null);
        // Logging out clears the saved token before it opens the main screen.
        assertEquals("", SpUtil.getString("token", ""));
        Intent toMain = shadowOf(option).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Delivering that intent to the main screen must lead it on to LoginActivity.
        main.newIntent(toMain);
        follow(main.get(), LoginActivity.class);

        // the same saved login again, its token now ended on the server: a login-only call answers "Hacker!"
        LoginBusiness.saveUserToSp(new Gson().fromJson(new Gson().toJson(data), User.class));
        UpdateLoginPwdActivity change = start(UpdateLoginPwdActivity.class);
        type(change, R.id.act_updateloginpwd_old_psw_et, "123456");
        type(change, R.id.act_updateloginpwd_new_pwd_et, "654321");
        type(change, R.id.act_updateloginpwd_confirm_psw_et, "654321");
        click(change, R.id.act_updateloginpwd_next_bt);
        // A rejected login-only call clears the saved token and phone. LoginActivity is started
        // from the application rather than from this activity.
        waitForToast("用户信息已过期，请重新登录");
        assertEquals("", SpUtil.getString("token", ""));
        assertEquals("", SpUtil.getString("userPhone", ""));
        Intent toLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The password is unchanged on the server, because the call with the ended token was
        // refused.
        assertEquals("123456", server.user("13900000011").get("pwd"));
    }

    /** Taps the avatar and one of the two choices; the camera or gallery request it starts. */
    private static IntentForResult chooseAvatarSource(MyAccountActivity account, int button) {
        click(account, R.id.fr_ac_myCcount_headPic_iv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work posted by the click and the dialog button before the started request is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult source = shadowOf(account).getNextStartedActivityForResult();
        assertNotNull(source);
        return source;
    }

    /** Hands back a cropped image of this picture as the crop screen would, and waits for the upload. */
    private static void cropAndUpload(MyAccountActivity account, Uri picture) {
        IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picture, crop.intent.getData());
        // 200×200 matches the outputX and outputY that the crop request asks for.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Clears earlier toasts, so the second upload cannot pass on the first upload's "更换头像成功".
        ShadowToast.reset();
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast("更换头像成功");
    }

    /** The device's media store as far as the camera hand-off uses it: a scanned file gets a content URI. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining provider methods return null or 0; the code under test uses only call.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static View codeDialog(android.support.v4.app.FragmentActivity host) {
        // Lets the pending fragment transaction run so the dialog can be found under its tag
        // "dilog".
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dilog");
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }

    private static void assertDialed(Activity from) {
        // Takes the next started intent off the queue, so each call checks only the newest one: a
        // dial of tel:4001234567.
        Intent dial = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
