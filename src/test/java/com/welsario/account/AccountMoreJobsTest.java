/*
 * Drives further account screens end to end under Robolectric: resetting a password by email,
 * binding and changing an email, editing the profile and avatar, and setting, changing and using
 * the pay password for password-free payments. Set-up steps that the tests do not exercise through
 * the UI go straight to the server over HTTP through post, which attaches the logged-in user's
 * token. For that reason payPasswordByHttp is called after UiDriver.login. Each test starts from
 * cleared user info, walks from the user centre through started activities with UiDriver, and ends
 * by comparing the screens with the records TestBackend.server() holds.
 */
package com.welsario.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.CropImageActivity;
import com.welsario.activity.EmailBindActivity;
import com.welsario.activity.EmailFoundPwdActivity;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.PhoneFoundPwdActivity;
import com.welsario.activity.QualifyActivity;
import com.welsario.activity.operativeModules.ChangePayPasswordActivity;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.activity.operativeModules.LoginActivity;
import com.welsario.activity.operativeModules.SetNoPasswordActivity;
import com.welsario.activity.operativeModules.SetPayPasswordActivity;
import com.welsario.activity.operativeModules.SettingsActivity;
import com.welsario.activity.personModules.UserInfoActivity;
import com.welsario.activity.wallet.PayPasswordValidateActivity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.wxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: reset by email, binding an email, the profile, the pay password and password-free payments, from the program's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreJobsTest {

    /**
     * Runs before each test so every walk starts from the logged-out user centre.
     */
    @Before
    public void loggedOut() {
        UserInfoEntity.clearUnUseInfo();
    }

    // ------------------------------------------------------------------ helpers

    /** Set-up call straight to the server (with the logged-in user's token when there is one). */
    private static void post(String path, JsonObject body) throws Exception {
        // Only a non-empty token is added, so calls made while logged out, such as emailAccount's
        // registration, carry none.
        String token = UserInfoEntity.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            body.addProperty("token", token);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.server().getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The body goes out as UTF-8 JSON; the path is appended to the server's base URL.
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // Any status but 200 fails the set-up at once; the response body is only closed, never
        // read.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** Set-up: the logged-in user {@code phone} sets pay password {@code pwd} with an SMS code. */
    private static void payPasswordByHttp(String phone, String pwd) throws Exception {
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", phone);
        // A code is requested for the phone first, so lastCode then returns the code that the
        // pay-password call must carry.
        post("/v1/captcha/sms", sms);
        JsonObject set = new JsonObject();
        set.addProperty("verify_code", TestBackend.server().lastCode(phone));
        set.addProperty("new_password", pwd);
        post("/v2/user/pay-password", set);
        // Confirms the server stored the password exactly as given.
        assertEquals(pwd, TestBackend.server().user(phone).get("pay_password").getAsString());
    }

    /** Set-up: an account registered by e-mail with a password. */
    private static void emailAccount(String email, String password) throws Exception {
        JsonObject reg = new JsonObject();
        reg.addProperty("email", email);
        reg.addProperty("password", password);
        // The registration carries only address and password; the check after it finds the account
        // by its address.
        post("/v1/user/register", reg);
        assertNotNull(TestBackend.server().user(email));
    }

    /** Settings once the server has told it that a pay password is set. */
    private static SettingsActivity settingsWithPayPassword(String phone, String pwd) throws Exception {
        UiDriver.login(phone);
        // The pay password is set after login because the call needs the session token.
        payPasswordByHttp(phone, pwd);
        HomePageActivity home = meTab();
        tap(home, R.id.iv_right);
        final SettingsActivity settings = UiDriver.follow(home, SettingsActivity.class);
        final String changeLabel = settings.getString(R.string.str_change_pay_pwd);
        // Waits for the change-pay-password label so the row is in its set state before the caller
        // taps it.
        TestBackend.waitFor(() -> changeLabel.equals(text(settings, R.id.tv_if_set_pay_password)));
        return settings;
    }

    /** Whether the password-free switch shows the drawable {@code res} (btn_on / btn_off). */
    private static boolean switchShows(Activity a, int res) {
        android.graphics.drawable.Drawable bg = shown(a, R.id.bt_switcher).getBackground();
        // Drawables loaded from one resource share a ConstantState, so equal states mean the
        // background came from res; a null background counts as no match.
        return bg != null && bg.getConstantState() == a.getDrawable(res).getConstantState();
    }

    private static byte[] png(int width, int height) {
        // A solid-colour 40x30 ARGB bitmap, for example, becomes the picked album image whose crop
        // is later expected back at 30x30.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the bytes.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            // Copies the response in 8192-byte chunks until read reports no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Settings -> e-mail row -> "verify now" -> verified by SMS -> EmailBindActivity. */
    private static EmailBindActivity emailBindAfterSms(SettingsActivity settings, String phone) throws Exception {
        tap(settings, R.id.rl_setting_email);
        // The email row opens a dialog whose cancel-id button leads to verifying the account's
        // phone by SMS.
        dialogTap(R.id.id_btn_cancel);
        QualifyActivity qualify = UiDriver.follow(settings, QualifyActivity.class);
        smsCode(qualify, R.id.btn_getCode_action, R.id.mEdit_sncode, phone);
        tap(qualify, R.id.btn_next_action);
        // QualifyActivity finishes once the code is accepted and has started EmailBindActivity,
        // which is returned.
        TestBackend.waitFor(qualify::isFinishing);
        return UiDriver.follow(qualify, EmailBindActivity.class);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void resetForgottenPasswordByEmailFromLogin() throws Exception {
        final String email = "b8-1@test.local";
        // The account exists only as an email registration with password old888, made over HTTP
        // before the UI walk.
        emailAccount(email, "old888");
        HomePageActivity home = meTab();
        tap(home, R.id.tv_user_name);
        FastLoginActivity fast = UiDriver.follow(home, FastLoginActivity.class);
        tap(fast, R.id.tv_login_by_password);
        LoginActivity login = UiDriver.follow(fast, LoginActivity.class);
        // The route runs through password login and its forgot link to the phone reset screen,
        // whose link opens the email reset.
        tap(login, R.id.tv_reset_pwd);
        PhoneFoundPwdActivity byPhone = UiDriver.follow(login, PhoneFoundPwdActivity.class);
        tap(byPhone, R.id.tv_click_here);
        EmailFoundPwdActivity reset = UiDriver.follow(byPhone, EmailFoundPwdActivity.class);
        type(reset, R.id.mEdit_email, email);
        smsCode(reset, R.id.btn_getCode_action, R.id.mEdit_sncode, email);
        type(reset, R.id.mEdit_pwd, "new888");
        type(reset, R.id.mEdit_re_pwd, "new888");
        tap(reset, R.id.btn_bind_action);
        // The reset is confirmed by toast; the server then holds new888, the reset screen
        // finishes, the app is logged out, and fast login is started.
        waitToast("密码重置成功,请重新登录");
        assertEquals("new888", TestBackend.server().user(email).get("password").getAsString());
        assertTrue(reset.isFinishing());
        assertFalse(AppUtils.isUserLogin());
        UiDriver.follow(reset, FastLoginActivity.class);
    }

    @Test
    public void bindEmailAfterVerifyingPhone() throws Exception {
        final String phone = "13935000011";
        final String email = "b8-11@test.local";
        SettingsActivity settings = settings(phone);
        // Before binding, the email row shows the unbound label.
        assertEquals(settings.getString(R.string.str_setting_unbind), text(settings, R.id.tv_setting_email));
        EmailBindActivity bind = emailBindAfterSms(settings, phone);
        assertEquals("绑定邮箱", text(bind, R.id.tv_title));
        type(bind, R.id.mEdit_email, email);
        smsCode(bind, R.id.btn_getCode_action, R.id.mEdit_sncode, email);
        tap(bind, R.id.btn_bind_action);
        TestBackend.waitFor(bind::isFinishing);
        assertEquals(email, TestBackend.server().user(phone).get("email").getAsString());
        // The address is stored both on the server account and in the local user info.
        assertEquals(email, UserInfoEntity.getInstance().getEmail());
        // A new settings screen is opened from the user centre to show the bound address.
        settings = UiDriver.follow(meTabSettings(), SettingsActivity.class);
        assertEquals(email, text(settings, R.id.tv_setting_email));
    }

    /** The home screen after tapping the settings icon of the user centre. */
    private static HomePageActivity meTabSettings() {
        HomePageActivity home = meTab();
        tap(home, R.id.iv_right);
        return home;
    }

    @Test
    public void editProfileAvatarNameAndGender() throws Exception {
        final String phone = "13935000014";
        SettingsActivity settings = settings(phone);
        tap(settings, R.id.rl_setting_profile);
        UserInfoActivity profile = UiDriver.follow(settings, UserInfoActivity.class);
        // A new account's default name ends in the number's last four digits: 13935000014 gives a
        // name ending 0014.
        assertEquals("用户0014", text(profile, R.id.et_name));

        // avatar: album pick, square crop, upload through the Qiniu client to the stand-in
        tap(profile, R.id.tr_updata_user_photo);
        // The photo menu is the latest dialog; its album entry is found by the album-select
        // string.
        Dialog menu = ShadowDialog.getLatestDialog();
        tap(withText(menu.getWindow().getDecorView(), profile.getString(R.string.str_album_select)));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The URI ends in System.nanoTime(), so each run registers a fresh content URI with the
        // shadow resolver, serving the 40x30 PNG.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(40, 30)));
        // The pick result is delivered by hand with the URI as data; idle() runs before the crop
        // screen is followed.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        UiDriver.idle();
        CropImageActivity crop = UiDriver.follow(profile, CropImageActivity.class);
        tap(crop, R.id.tv_right);
        // The crop result goes back to the profile screen; the wait then lasts until the latest
        // dialog has closed before the other fields are edited.
        returnResult(profile, crop);
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        type(profile, R.id.et_name, "新昵称B14");
        type(profile, R.id.et_location, "上海");
        tap(profile, R.id.rb_women);
        tap(profile, R.id.tv_right);
        TestBackend.waitFor(profile::isFinishing);

        JsonObject u = TestBackend.server().user(phone);
        assertEquals("新昵称B14", u.get("nick_name").getAsString());
        // The women button is stored as gender 2.
        assertEquals(2, u.get("gender").getAsInt());
        assertEquals("上海", u.get("address").getAsString());
        String icon = u.get("user_icon_url").getAsString();
        // The icon must point at the server's /media/ path and decode to 30x30, the square crop of
        // the 40x30 picture.
        assertTrue(icon, icon.startsWith(TestBackend.server().getBaseUrl() + "/media/"));
        byte[] stored = download(icon);
        Bitmap avatar = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(30, avatar.getWidth());
        assertEquals(30, avatar.getHeight());
        assertEquals(icon, UserInfoEntity.getInstance().getUser_icon_url());
        assertEquals("新昵称B14", UserInfoEntity.getInstance().getNick_name());
    }

    @Test
    public void changePayPassword() throws Exception {
        final String phone = "13935000016";
        SettingsActivity settings = settingsWithPayPassword(phone, "111111");
        tap(settings, R.id.rl_setting_pay_password);
        ChangePayPasswordActivity change = UiDriver.follow(settings, ChangePayPasswordActivity.class);
        assertEquals("修改支付密码", text(change, R.id.tv_title));
        // The old password comes first; the test waits for the new-password title before typing
        // the new one twice.
        typePayPassword(change, "111111");
        final ChangePayPasswordActivity c = change;
        final String newTitle = change.getString(R.string.str_fragment_pay_pwd_new);
        TestBackend.waitFor(() -> withText(c.getWindow().getDecorView(), newTitle) != null);
        typePayPassword(change, "222222");
        typePayPassword(change, "222222");
        waitToast("更改密码成功！");
        assertTrue(change.isFinishing());
        // The server holds the new password only after the matching second entry and the success
        // toast.
        assertEquals("222222", TestBackend.server().user(phone).get("pay_password").getAsString());
    }

    @Test
    public void passwordFreePaymentsOnAndOff() throws Exception {
        final String phone = "13935000017";
        SettingsActivity settings = settingsWithPayPassword(phone, "171717");
        tap(settings, R.id.rl_setting_no_password);
        final SetNoPasswordActivity free = UiDriver.follow(settings, SetNoPasswordActivity.class);
        assertEquals("小额免密支付", text(free, R.id.tv_title));
        // on: confirm, then the pay password is checked on its own screen
        tap(free, R.id.bt_switcher);
        // The confirm dialog for switching on may not show at once, so the wait lasts until the
        // latest dialog exists and is showing.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        dialogTap(R.id.id_btn_ok);
        // followController returns the controller of the started validation screen, so the test
        // can drive its lifecycle directly.
        org.robolectric.android.controller.ActivityController<PayPasswordValidateActivity> vc =
                UiDriver.followController(free, PayPasswordValidateActivity.class);
        PayPasswordValidateActivity validate = vc.get();
        // a wrong password whose answer comes while the screen is in the background (the stand-in
        // holds its answer until the screen has stopped)
        synchronized (TestBackend.answerLock()) {
            // The wrong password is typed and the screen paused, saved and stopped, all while the
            // test holds TestBackend.answerLock().
            typePayPassword(validate, "000000");
            vc.pause().saveInstanceState(new android.os.Bundle()).stop();
        }
        // The error toast must still appear although the screen was stopped when the answer
        // arrived.
        waitToast("密码错误,请重新输入");
        // The screen is brought back through restart, start and resume before the correct password
        // is typed.
        vc.restart().start().resume();
        typePayPassword(validate, "171717");
        // The validation result is delivered to SetNoPasswordActivity, which then reports success;
        // password_free becomes 1 on the server.
        returnResult(free, validate);
        waitToast("设置成功");
        assertEquals(1, TestBackend.server().user(phone).get("password_free").getAsInt());
        // The switch's background is compared by drawable state until it shows btn_on.
        TestBackend.waitFor(() -> switchShows(free, R.drawable.btn_on));
        // off: confirm only
        tap(free, R.id.bt_switcher);
        // Switching off only asks for confirmation in a dialog with the close question; no
        // password screen follows.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认关闭小额免密支付？"));
        dialogTap(R.id.id_btn_ok);
        TestBackend.waitFor(() -> switchShows(free, R.drawable.btn_off));
        assertEquals(0, TestBackend.server().user(phone).get("password_free").getAsInt());
        // After switching off, the server holds 0 and the screen stays open.
        assertFalse(free.isFinishing());
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Logged out: user centre -> login -> password login -> forgot -> "by e-mail". */
    private static EmailFoundPwdActivity emailResetScreen() {
        // Follows the same route as resetForgottenPasswordByEmailFromLogin and returns the email
        // reset screen.
        HomePageActivity home = meTab();
        tap(home, R.id.tv_user_name);
        FastLoginActivity fast = UiDriver.follow(home, FastLoginActivity.class);
        tap(fast, R.id.tv_login_by_password);
        LoginActivity login = UiDriver.follow(fast, LoginActivity.class);
        tap(login, R.id.tv_reset_pwd);
        PhoneFoundPwdActivity byPhone = UiDriver.follow(login, PhoneFoundPwdActivity.class);
        tap(byPhone, R.id.tv_click_here);
        return UiDriver.follow(byPhone, EmailFoundPwdActivity.class);
    }

    @Test
    public void emailResetSendsCodesOnlyToAccountsAndChecksTheForm() throws Exception {
        final String email = "b8-2@test.local";
        emailAccount(email, "keep22");
        EmailFoundPwdActivity reset = emailResetScreen();
        // The submit button starts disabled; it is enabled once code and both passwords are
        // filled, as checked further down.
        assertFalse(shown(reset, R.id.btn_bind_action).isEnabled());
        tap(reset, R.id.btn_getCode_action);
        // An empty email is refused by toast straight away, with no wait.
        assertEquals("请输入有效邮箱账号", UiDriver.lastToast());
        type(reset, R.id.mEdit_email, "b8-none@test.local");
        tap(reset, R.id.btn_getCode_action);
        // An address without an account gets the user-not-found toast, and the server records no
        // code for it.
        waitToast("用户不存在");
        assertEquals(null, TestBackend.server().lastCode("b8-none@test.local"));

        type(reset, R.id.mEdit_email, email);
        smsCode(reset, R.id.btn_getCode_action, R.id.mEdit_sncode, email);
        String code = TestBackend.server().lastCode(email);
        // abc12 has five characters and is refused by the 6-12 rule; abc123 against abc124 is then
        // refused as a mismatch.
        type(reset, R.id.mEdit_pwd, "abc12");
        type(reset, R.id.mEdit_re_pwd, "abc12");
        assertTrue(shown(reset, R.id.btn_bind_action).isEnabled());
        tap(reset, R.id.btn_bind_action);
        assertEquals("请输入6-12位(数字/字母/组合)密码", UiDriver.lastToast());
        type(reset, R.id.mEdit_pwd, "abc123");
        type(reset, R.id.mEdit_re_pwd, "abc124");
        tap(reset, R.id.btn_bind_action);
        assertEquals("两次密码不一致", UiDriver.lastToast());
        type(reset, R.id.mEdit_re_pwd, "abc123");
        // The wrong code differs from the sent one: 111111 if the server sent 000000, otherwise
        // 000000.
        type(reset, R.id.mEdit_sncode, code.equals("000000") ? "111111" : "000000");
        tap(reset, R.id.btn_bind_action);
        waitToast("设置密码失败验证码错误");
        // The failed reset leaves the password keep22 on the server and the screen open.
        assertEquals("keep22", TestBackend.server().user(email).get("password").getAsString());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void emailBindRefusesTakenAddressAndWrongCodeThenChangesEmail() throws Exception {
        final String phone = "13935000012";
        final String taken = "b8-3@test.local";
        final String first = "b8-12@test.local";
        final String second = "b8-13@test.local";
        emailAccount(taken, "taken3");
        SettingsActivity settings = settings(phone);
        EmailBindActivity bind = emailBindAfterSms(settings, phone);
        type(bind, R.id.mEdit_email, taken);
        // An address already owned by an account is refused before any code is sent, so the server
        // has no code for it.
        tap(bind, R.id.btn_getCode_action);
        waitToast("用户已存在");
        assertEquals(null, TestBackend.server().lastCode(taken));

        type(bind, R.id.mEdit_email, first);
        smsCode(bind, R.id.btn_getCode_action, R.id.mEdit_sncode, first);
        String code = TestBackend.server().lastCode(first);
        // The same wrong-code rule: 111111 if the sent code is 000000, otherwise 000000.
        type(bind, R.id.mEdit_sncode, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.btn_bind_action);
        waitToast("绑定邮箱失败验证码错误");
        // After the refused code the phone account's email is still the empty string on the
        // server.
        assertEquals("", TestBackend.server().user(phone).get("email").getAsString());
        type(bind, R.id.mEdit_sncode, code);
        tap(bind, R.id.btn_bind_action);
        TestBackend.waitFor(bind::isFinishing);
        assertEquals(first, TestBackend.server().user(phone).get("email").getAsString());

        // change: the current address is verified first, then the new one is bound
        settings = UiDriver.follow(meTabSettings(), SettingsActivity.class);
        assertEquals(first, text(settings, R.id.tv_setting_email));
        tap(settings, R.id.rl_setting_email);
        dialogTap(R.id.id_btn_cancel);
        QualifyActivity qualify = UiDriver.follow(settings, QualifyActivity.class);
        // When changing, the code is sent to the current address, not the phone.
        smsCode(qualify, R.id.btn_getCode_action, R.id.mEdit_sncode, first);
        tap(qualify, R.id.btn_next_action);
        TestBackend.waitFor(qualify::isFinishing);
        EmailBindActivity change = UiDriver.follow(qualify, EmailBindActivity.class);
        assertEquals("绑定新邮箱", text(change, R.id.tv_title));
        type(change, R.id.mEdit_email, second);
        smsCode(change, R.id.btn_getCode_action, R.id.mEdit_sncode, second);
        tap(change, R.id.btn_bind_action);
        TestBackend.waitFor(change::isFinishing);
        assertEquals(second, TestBackend.server().user(phone).get("email").getAsString());
        // After the change no account is found under the first address, and local user info holds
        // the second.
        assertEquals(null, TestBackend.server().user(first));
        assertEquals(second, UserInfoEntity.getInstance().getEmail());
    }

    @Test
    public void profileNeedsANameAndTheGenderPickerSetsTheGender() throws Exception {
        final String phone = "13935000024";
        SettingsActivity settings = settings(phone);
        tap(settings, R.id.rl_setting_profile);
        final UserInfoActivity profile = UiDriver.follow(settings, UserInfoActivity.class);
        // A name of one space counts as no name: the toast shows and the screen stays open.
        type(profile, R.id.et_name, " ");
        tap(profile, R.id.tv_right);
        assertEquals("请取个美美的用户名哦", UiDriver.lastToast());
        assertFalse(profile.isFinishing());

        type(profile, R.id.et_name, "B14性别");
        tap(profile, R.id.tr_set_gender);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Confirming the picker untouched shows the male label and is stored as gender 1 on the
        // server and locally.
        tap(picker.findViewById(R.id.tv_sure));
        assertEquals("男", text(profile, R.id.tv_show_gender));
        tap(profile, R.id.tv_right);
        TestBackend.waitFor(profile::isFinishing);
        assertEquals(1, TestBackend.server().user(phone).get("gender").getAsInt());
        assertEquals("B14性别", TestBackend.server().user(phone).get("nick_name").getAsString());
        assertEquals(1, UserInfoEntity.getInstance().getGender());
    }

    @Test
    public void changePayPasswordRefusesWrongOldAndMismatchAndOffersReset() throws Exception {
        final String phone = "13935000026";
        SettingsActivity settings = settingsWithPayPassword(phone, "262626");
        tap(settings, R.id.rl_setting_pay_password);
        final ChangePayPasswordActivity change = UiDriver.follow(settings, ChangePayPasswordActivity.class);
        final String oldTitle = change.getString(R.string.str_fragment_pay_pwd_old);
        final String newTitle = change.getString(R.string.str_fragment_pay_pwd_new);
        assertNotNull(withText(change.getWindow().getDecorView(), oldTitle));
        // A wrong old password gives the error toast; after idle() the old-password title is still
        // shown, so the flow has not moved on.
        typePayPassword(change, "999999");
        waitToast("密码错误,请重试");
        UiDriver.idle();
        assertNotNull(withText(change.getWindow().getDecorView(), oldTitle));

        typePayPassword(change, "262626");
        TestBackend.waitFor(() -> withText(change.getWindow().getDecorView(), newTitle) != null);
        // Different new and confirm entries give the not-equal toast and go back to the
        // new-password step, while the server keeps 262626.
        typePayPassword(change, "333333");
        typePayPassword(change, "444444");
        assertEquals(change.getString(R.string.str_fragment_pay_pwd_not_equ), UiDriver.lastToast());
        assertNotNull(withText(change.getWindow().getDecorView(), newTitle));
        assertEquals("262626", TestBackend.server().user(phone).get("pay_password").getAsString());

        // The right-hand title button opens SetPayPasswordActivity with the recover title.
        tap(change, R.id.tv_right);
        SetPayPasswordActivity reset = UiDriver.follow(change, SetPayPasswordActivity.class);
        assertEquals("找回支付密码", text(reset, R.id.tv_title));
    }

    @Test
    public void passwordFreeNeedsAPayPasswordAndTheRightOne() throws Exception {
        final String phone = "13935000027";
        SettingsActivity settings = settings(phone);
        final String setLabel = settings.getString(R.string.str_set_pay_pwd);
        final SettingsActivity s0 = settings;
        // Seeing the set label means settings knows there is no pay password yet.
        TestBackend.waitFor(() -> setLabel.equals(text(s0, R.id.tv_if_set_pay_password)));
        tap(settings, R.id.rl_setting_no_password);
        // Without a pay password, the password-free row shows a toast and starts the
        // set-pay-password screen instead.
        assertEquals("请先设置支付密码！", UiDriver.lastToast());
        UiDriver.follow(settings, SetPayPasswordActivity.class);

        // A pay password is then set over HTTP, and a new settings screen is opened so it reads
        // the changed state.
        payPasswordByHttp(phone, "272727");
        settings = UiDriver.follow(meTabSettings(), SettingsActivity.class);
        final SettingsActivity s1 = settings;
        final String changeLabel = settings.getString(R.string.str_change_pay_pwd);
        TestBackend.waitFor(() -> changeLabel.equals(text(s1, R.id.tv_if_set_pay_password)));
        tap(settings, R.id.rl_setting_no_password);
        SetNoPasswordActivity free = UiDriver.follow(settings, SetNoPasswordActivity.class);
        tap(free, R.id.bt_switcher);
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Switching on first asks for confirmation with the open question, then the validation
        // screen is followed.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认开启小额免密支付？"));
        dialogTap(R.id.id_btn_ok);
        PayPasswordValidateActivity validate = UiDriver.follow(free, PayPasswordValidateActivity.class);
        typePayPassword(validate, "000000");
        waitToast("密码错误,请重新输入");
        // A wrong pay password keeps the validation screen open and leaves password_free at 0 on
        // the server.
        assertFalse(validate.isFinishing());
        assertEquals(0, TestBackend.server().user(phone).get("password_free").getAsInt());
    }
}
