/*
 * Drives the app's account and settings screens end to end under Robolectric and checks both what
 * the screens show and what the test backend's server holds afterwards. Every test starts from
 * cleared user info and reaches its screens from the user centre tab. From there it follows each
 * started activity in turn, typing, tapping and waiting on conditions through UiDriver and
 * TestBackend. Helpers open the login screen, build a WeChat authorisation answer, find a country
 * row, refuse a wrong verification code and count coupons. After each test, the authorisation
 * answers set on UMShareAPI are cleared.
 */
package com.welsario.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.AboutActivity;
import com.welsario.activity.HelpActivity;
import com.welsario.activity.InvitationActivity;
import com.welsario.activity.ShareActivity;
import com.welsario.activity.WebViewActivity2;
import com.welsario.activity.operativeModules.FeedbackActivity;
import com.welsario.activity.operativeModules.SetPayPasswordActivity;
import com.welsario.constant.Constant;
import com.umeng.socialize.ShareAction;
import com.bugtags.library.Bugtags;
import com.welsario.activity.PhoneAreaActivity;
import com.welsario.activity.PhoneBindActivity;
import com.welsario.activity.PhoneFoundPwdActivity;
import com.welsario.activity.PhoneRegisteActivity;
import com.welsario.activity.EmailRegisteActivity;
import com.welsario.activity.QualifyActivity;
import com.welsario.activity.ToBeAlumniActivityV3;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.activity.operativeModules.LoginActivity;
import com.welsario.activity.operativeModules.SettingsActivity;
import com.welsario.activity.personModules.ChangePasswordActivity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.wxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and settings jobs, from the program's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs before each test; clearing the stored user info is what lets loginScreen find the
     * logged-out prompt in the user centre.
     */
    @Before
    public void loggedOut() {
        UserInfoEntity.clearUnUseInfo();
    }

    /**
     * Runs after every test, including failed ones, so an authorisation answer set by one test is
     * not seen by the next; null is set for WeChat, QQ and Sina alike.
     */
    @After
    public void resetStandIns() {
        for (SHARE_MEDIA m : new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA}) {
            UMShareAPI.setAuthAnswer(m, null);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The row the list's adapter builds for a country (the list is not laid out under Robolectric). */
    private static View countryRow(android.widget.ExpandableListView list, String country) {
        // Rows are built through the adapter instead of read from the list's children, since no
        // children exist without layout.
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Each child is built fresh with a null convertView; isLastChild is true only for
                // the final child of its group.
                View row = adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list);
                // A row matches when withText finds a view showing the country name inside it; the
                // inner rl_group_text view is returned as the tap target.
                if (withText(row, country) != null) {
                    return row.findViewById(R.id.rl_group_text);
                }
            }
        }
        // Reached only when no group holds the name, failing with the name that was searched for.
        throw new AssertionError("no row for " + country);
    }

    /**
     * The assertion on the name field makes a test that unexpectedly starts logged in fail here,
     * before any tap.
     */
    private static FastLoginActivity loginScreen() {
        HomePageActivity home = meTab();
        assertEquals("点击登录/注册", text(home, R.id.tv_user_name));
        tap(home, R.id.tv_user_name);
        return UiDriver.follow(home, FastLoginActivity.class);
    }

    /**
     * Builds the map given to UMShareAPI.setAuthAnswer as the WeChat result: gender is fixed at
     * "2", the avatar URL is empty, and callers may add keys such as province before setting it.
     */
    private static Map<String, String> wechatAnswer(String openid, String name) {
        Map<String, String> m = new HashMap<>();
        m.put("openid", openid);
        m.put("screen_name", name);
        m.put("gender", "2");
        m.put("profile_image_url", "");
        return m;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void smsLoginFromUserCentreRegistersNewNumber() throws Exception {
        // The number has no account beforehand, so the SMS login also creates it, which the
        // user(phone) check at the end proves.
        final String phone = "13930000001";
        final FastLoginActivity login = loginScreen();
        type(login, R.id.cet_phone, phone);
        smsCode(login, R.id.btn_getCode_action, R.id.cet_input_code, phone);
        tap(login, R.id.btn_login);
        // The toast, login flag and stored mobile are checked only after the login screen has
        // finished.
        TestBackend.waitFor(login::isFinishing);
        assertEquals("登录成功", UiDriver.lastToast());
        assertTrue(AppUtils.isUserLogin());
        assertNotNull(TestBackend.server().user(phone));
        assertEquals(phone, UserInfoEntity.getInstance().getMobile());
    }

    @Test
    public void passwordLoginFromFastLogin() throws Exception {
        // This test creates no account, so the login depends on the server already accepting
        // 13800000005 with password 123456.
        FastLoginActivity fast = loginScreen();
        tap(fast, R.id.tv_login_by_password);
        final LoginActivity login = UiDriver.follow(fast, LoginActivity.class);
        type(login, R.id.mEdit_loginname, "13800000005");
        type(login, R.id.mEdit_loginpwd, "123456");
        tap(login, R.id.btn_login);
        TestBackend.waitFor(login::isFinishing);
        assertTrue(AppUtils.isUserLogin());
        assertEquals("13800000005", UserInfoEntity.getInstance().getMobile());
    }

    @Test
    public void wechatSignInWithoutPhoneBindsOne() throws Exception {
        final String phone = "13930000003";
        Map<String, String> answer = wechatAnswer("wx-b3", "微信用户B3");
        // The province added to the answer is expected later as the new user's address.
        answer.put("province", "广东");
        UMShareAPI.setAuthAnswer(SHARE_MEDIA.WEIXIN, answer);
        FastLoginActivity login = loginScreen();
        tap(login, R.id.lin_wechat);
        // The WeChat answer is for an account without a phone, so the wait lasts until the
        // bind-phone toast appears; the bind screen is followed only after it.
        TestBackend.waitFor(() -> "请先绑定手机号".equals(UiDriver.lastToast()));
        PhoneBindActivity bind = UiDriver.follow(login, PhoneBindActivity.class);
        type(bind, R.id.mEdit_phone, phone);
        smsCode(bind, R.id.btn_getCode_action, R.id.mEdit_sncode, phone);
        tap(bind, R.id.btn_bind_action);
        TestBackend.waitFor(bind::isFinishing);
        // The server record links the openid under third.wechat and takes nickname and address
        // from the authorisation answer.
        JsonObject u = TestBackend.server().user(phone);
        assertEquals("wx-b3", u.getAsJsonObject("third").get("wechat").getAsString());
        assertEquals("微信用户B3", u.get("nick_name").getAsString());
        assertEquals("广东", u.get("address").getAsString());
        assertEquals(phone, UserInfoEntity.getInstance().getMobile());
        assertTrue(AppUtils.isUserLogin());
    }

    @Test
    public void registerByPhoneThenLoggedIn() throws Exception {
        final String phone = "13930000004";
        FastLoginActivity fast = loginScreen();
        tap(fast, R.id.tv_to_registe);
        PhoneRegisteActivity reg = UiDriver.follow(fast, PhoneRegisteActivity.class);
        type(reg, R.id.cet_phone, phone);
        smsCode(reg, R.id.btn_getCode_action, R.id.cet_input_code, phone);
        type(reg, R.id.medit_input_pass, "pw1393");
        type(reg, R.id.medit_repeat_pass, "pw1393");
        // A wrong code is tried and refused first; wrongCodeRefused leaves the real code typed, so
        // the following tap registers.
        wrongCodeRefused(reg, R.id.cet_input_code, R.id.to_register, phone);
        tap(reg, R.id.to_register);
        TestBackend.waitFor(reg::isFinishing);
        // The server keeps the password as typed, so it is compared directly.
        assertEquals("pw1393", TestBackend.server().user(phone).get("password").getAsString());
        assertTrue(AppUtils.isUserLogin());
        assertEquals(phone, UserInfoEntity.getInstance().getMobile());
    }

    /** A wrong code is refused with a message and registers no one; the sent code is typed back. */
    private static void wrongCodeRefused(Activity reg, int field, int button, String account) throws Exception {
        // The wrong code is chosen to differ from the sent one: if the server sent 000000 the
        // field gets 111111, otherwise 000000.
        String code = TestBackend.server().lastCode(account);
        type(reg, field, "000000".equals(code) ? "111111" : "000000");
        tap(reg, button);
        TestBackend.waitFor(() -> "请输入正确验证码".equals(UiDriver.lastToast()));
        // The screen must stay open and the server must still have no user under the account,
        // showing the refusal created nothing.
        assertFalse(reg.isFinishing());
        assertNull(TestBackend.server().user(account));
        // Leaves the correct code in the field for the caller's next tap.
        type(reg, field, code);
    }

    @Test
    public void registerByEmail() throws Exception {
        final String email = "b5-1@test.local";
        FastLoginActivity fast = loginScreen();
        tap(fast, R.id.tv_to_registe);
        PhoneRegisteActivity phoneReg = UiDriver.follow(fast, PhoneRegisteActivity.class);
        tap(phoneReg, R.id.tv_email_register);
        // Email registration is opened from the phone registration screen's link.
        EmailRegisteActivity reg = UiDriver.follow(phoneReg, EmailRegisteActivity.class);
        type(reg, R.id.cet_email, email);
        // The code is requested for the address, and the server files it under that address, which
        // wrongCodeRefused reads back.
        smsCode(reg, R.id.btn_getCode_action, R.id.cet_input_code, email);
        type(reg, R.id.medit_input_pass, "pw1393");
        type(reg, R.id.medit_repeat_pass, "pw1393");
        wrongCodeRefused(reg, R.id.cet_input_code, R.id.bt_to_registe, email);
        tap(reg, R.id.bt_to_registe);
        TestBackend.waitFor(reg::isFinishing);
        assertEquals("pw1393", TestBackend.server().user(email).get("password").getAsString());
        assertTrue(AppUtils.isUserLogin());
        assertEquals(email, UserInfoEntity.getInstance().getEmail());
    }

    @Test
    public void pickCallingCodeForLogin() throws Exception {
        FastLoginActivity login = loginScreen();
        tap(login, R.id.tv_phone_code);
        // The request intent is captured before following the screen so the result can later be
        // delivered against it.
        Intent started = shadowOf(login).peekNextStartedActivityForResult().intent;
        final PhoneAreaActivity area = UiDriver.follow(login, PhoneAreaActivity.class);
        final android.widget.ExpandableListView list = area.findViewById(R.id.elv_phone_code_list);
        // The list's adapter may be unset when the screen opens, hence the wait before searching
        // rows.
        TestBackend.waitFor(() -> list.getExpandableListAdapter() != null);
        View item = countryRow(list, "中国香港");
        tap(item);
        assertTrue(area.isFinishing());
        // The result is handed back by hand: PhoneAreaActivity's result code and intent go to the
        // login screen, whose calling-code label then reads +852.
        shadowOf(login).receiveResult(started, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("+852", text(login, R.id.tv_phone_code));
    }

    @Test
    public void resetForgottenPasswordBySmsFromSettings() throws Exception {
        final String phone = "13930000007";
        SettingsActivity settings = settings(phone);
        tap(settings, R.id.rl_setting_password);
        PhoneFoundPwdActivity reset = UiDriver.follow(settings, PhoneFoundPwdActivity.class);
        type(reset, R.id.mEdit_phone, phone);
        smsCode(reset, R.id.btn_getCode_action, R.id.mEdit_sncode, phone);
        type(reset, R.id.mEdit_pwd, "new777");
        type(reset, R.id.mEdit_re_pwd, "new777");
        tap(reset, R.id.btn_bind_action);
        // The reset is confirmed by its toast; afterwards the server holds new777, the app is
        // logged out, and the reset screen has started fast login.
        waitToast("密码重置成功！请重新登录");
        assertEquals("new777", TestBackend.server().user(phone).get("password").getAsString());
        assertFalse(AppUtils.isUserLogin());
        UiDriver.follow(reset, FastLoginActivity.class);
    }

    @Test
    public void changeLoginPassword() throws Exception {
        // The account is registered through the UI so that its old password old999 is known.
        final String phone = "13930000009";
        FastLoginActivity fast = loginScreen();
        tap(fast, R.id.tv_to_registe);
        PhoneRegisteActivity reg = UiDriver.follow(fast, PhoneRegisteActivity.class);
        type(reg, R.id.cet_phone, phone);
        smsCode(reg, R.id.btn_getCode_action, R.id.cet_input_code, phone);
        type(reg, R.id.medit_input_pass, "old999");
        type(reg, R.id.medit_repeat_pass, "old999");
        tap(reg, R.id.to_register);
        TestBackend.waitFor(reg::isFinishing);

        // Registering leaves the app logged in, so the settings icon in the user centre opens
        // settings directly.
        HomePageActivity home = meTab();
        tap(home, R.id.iv_right);
        SettingsActivity settings = UiDriver.follow(home, SettingsActivity.class);
        tap(settings, R.id.rl_setting_password);
        ChangePasswordActivity change = UiDriver.follow(settings, ChangePasswordActivity.class);
        type(change, R.id.mEdit_old_pass, "old999");
        type(change, R.id.medit_newpass, "new999");
        type(change, R.id.medit_repeat_pass, "new999");
        tap(change, R.id.btn_update_password);
        waitToast("密码修改成功");
        assertEquals("new999", TestBackend.server().user(phone).get("password").getAsString());
        // A successful password change also logs the app out.
        assertFalse(AppUtils.isUserLogin());
    }

    @Test
    public void changePhoneAfterVerifyingCurrentOne() throws Exception {
        final String phone = "13930000010";
        final String newPhone = "13930000011";
        SettingsActivity settings = settings(phone);
        assertEquals(phone, text(settings, R.id.tv_setting_mobile));
        tap(settings, R.id.rl_setting_mobile);
        // The mobile row opens a dialog whose cancel-id button leads on to verifying the current
        // number.
        dialogTap(R.id.id_btn_cancel);
        QualifyActivity qualify = UiDriver.follow(settings, QualifyActivity.class);
        // The current number is verified by a code sent to it before a new number can be bound.
        smsCode(qualify, R.id.btn_getCode_action, R.id.mEdit_sncode, phone);
        tap(qualify, R.id.btn_next_action);
        TestBackend.waitFor(qualify::isFinishing);
        PhoneBindActivity bind = UiDriver.follow(qualify, PhoneBindActivity.class);
        assertEquals("绑定新手机号", text(bind, R.id.tv_title));
        type(bind, R.id.mEdit_phone, newPhone);
        smsCode(bind, R.id.btn_getCode_action, R.id.mEdit_sncode, newPhone);
        tap(bind, R.id.btn_bind_action);
        TestBackend.waitFor(bind::isFinishing);
        // The account moves to the new number: the server finds a user under newPhone and none
        // under the old one.
        assertNotNull(TestBackend.server().user(newPhone));
        assertNull(TestBackend.server().user(phone));
        assertEquals(newPhone, UserInfoEntity.getInstance().getMobile());
    }

    @Test
    public void linkAndUnlinkWechatInSettings() throws Exception {
        final String phone = "13930000012";
        UMShareAPI.setAuthAnswer(SHARE_MEDIA.WEIXIN, wechatAnswer("wx-b12", "B12"));
        SettingsActivity settings = settings(phone);
        // The bound label comes from resources, so the wait compares with the exact string the row
        // shows.
        final String bound = settings.getString(R.string.str_setting_binded);
        tap(settings, R.id.rl_setting_wechat);
        TestBackend.waitFor(() -> bound.equals(text(settings, R.id.tv_setting_wechat)));
        assertTrue(TestBackend.server().user(phone).getAsJsonArray("bind_list").toString().contains("wechat"));
        // A second tap on the same row unlinks; the label leaves the bound text and the server's
        // bind_list no longer mentions wechat.
        tap(settings, R.id.rl_setting_wechat);
        TestBackend.waitFor(() -> !bound.equals(text(settings, R.id.tv_setting_wechat)));
        assertFalse(TestBackend.server().user(phone).getAsJsonArray("bind_list").toString().contains("wechat"));
    }

    @Test
    public void pushCacheAndLogout() throws Exception {
        SettingsActivity settings = settings("13930000013");
        // Each tap on the message row flips SP_CLOSE_NOTICE: true after the first tap, false after
        // the second.
        tap(settings, R.id.rl_setting_msg);
        assertTrue(AppUtils.getSPBoolean(settings, SettingsActivity.SP_CLOSE_NOTICE));
        tap(settings, R.id.rl_setting_msg);
        assertFalse(AppUtils.getSPBoolean(settings, SettingsActivity.SP_CLOSE_NOTICE));
        // Turning notices back on enables the push agent, which is waited for instead of asserted
        // at once.
        TestBackend.waitFor(() -> PushAgent.getInstance(settings).isEnabled());
        tap(settings, R.id.rl_setting_cache);
        assertEquals(settings.getString(R.string.str_already_clear), text(settings, R.id.tv_setting_cache));
        // Quitting finishes settings and leaves the app logged out.
        tap(settings, R.id.rl_setting_quit);
        assertTrue(settings.isFinishing());
        assertFalse(AppUtils.isUserLogin());
    }

    @Test
    public void setPayPasswordBySms() throws Exception {
        final String phone = "13930000015";
        final SettingsActivity settings = settings(phone);
        final String setLabel = settings.getString(R.string.str_set_pay_pwd);
        // The pay-password row shows the set label once settings knows no pay password exists; the
        // test waits for it before tapping.
        TestBackend.waitFor(() -> setLabel.equals(text(settings, R.id.tv_if_set_pay_password)));
        tap(settings, R.id.rl_setting_pay_password);
        SetPayPasswordActivity pay = UiDriver.follow(settings, SetPayPasswordActivity.class);
        assertEquals("设置支付密码", text(pay, R.id.tv_title));
        smsCode(pay, R.id.btn_getCode_action, R.id.et_input_sncode, phone);
        tap(pay, R.id.bt_check_sncode);
        // The same six digits are typed twice, as entry and as confirmation, before the success
        // toast.
        typePayPassword(pay, "135790");
        typePayPassword(pay, "135790");
        waitToast("密码设置成功!");
        assertTrue(pay.isFinishing());
        assertEquals("135790", TestBackend.server().user(phone).get("pay_password").getAsString());
    }

    @Test
    public void aboutShowsVersionTermsAndUpdateCheck() throws Exception {
        SettingsActivity settings = settings("13930000018");
        tap(settings, R.id.rl_setting_about);
        final AboutActivity about = UiDriver.follow(settings, AboutActivity.class);
        assertTrue(text(about, R.id.tv_version_name).startsWith("V"));
        final String newest = about.getString(R.string.str_update_newest);
        final String newer = about.getString(R.string.str_new_update);
        // Either the newest or the new-update status text is accepted, as long as the check has
        // produced one of them.
        TestBackend.waitFor(() -> newest.equals(text(about, R.id.tv_update_status))
                || newer.equals(text(about, R.id.tv_update_status)));
        tap(about, R.id.tv_user_item);
        // The terms link starts WebViewActivity2 with Constant.STATIC_USER_TERMS under the
        // urltools.action extra.
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), terms.getComponent().getClassName());
        assertEquals(Constant.STATIC_USER_TERMS, terms.getStringExtra("urltools.action"));
    }

    @Test
    public void helpAndFeedback() throws Exception {
        UiDriver.login("13930000019");
        HomePageActivity home = meTab();
        tap(home, R.id.tr_need_help);
        HelpActivity help = UiDriver.follow(home, HelpActivity.class);
        tap(help, R.id.tv_feedback);
        FeedbackActivity feedback = UiDriver.follow(help, FeedbackActivity.class);
        // The contact field is prefilled with the logged-in number.
        assertEquals("13930000019", text(feedback, R.id.et_feedback_contract));
        tap(feedback, R.id.btn_submit);
        // Submitting with empty content only shows a toast; with content, the screen finishes and
        // the text appears in Bugtags' recorded data.
        assertEquals("写点意见吧。", UiDriver.lastToast());
        type(feedback, R.id.et_feedback_content, "B19 意见");
        tap(feedback, R.id.btn_submit);
        assertTrue(feedback.isFinishing());
        assertTrue(Bugtags.getRecorded().toString().contains("B19 意见"));
    }

    @Test
    public void customerServiceChat() throws Exception {
        UiDriver.login("13930000020");
        HomePageActivity home = meTab();
        tap(home, R.id.tr_kefu);
        // The chat is checked through the started intent's data URI, whose targetId and title
        // query parameters are asserted.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(Constant.CUSTOMER_SERVICE_ID, chat.getData().getQueryParameter("targetId"));
        assertEquals("在线客服", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void inviteFriendsSharesAndGetsCoupon() throws Exception {
        final String phone = "13930000021";
        // A package under WeChat's client package name is installed in Robolectric's package
        // manager, so the app finds WeChat present.
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = SHARE_MEDIA.WEIXIN.getClientPackage();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        // The share answer is turned back off in finally so later tests start without it.
        ShareAction.setShareAnswer(true);
        try {
            UiDriver.login(phone);
            HomePageActivity home = meTab();
            tap(home, R.id.tr_invite_friend);
            InvitationActivity invite = UiDriver.follow(home, InvitationActivity.class);
            tap(invite, R.id.btn_share_to_friend);
            Intent started = shadowOf(invite).peekNextStartedActivityForResult().intent;
            final ShareActivity share = UiDriver.follow(invite, ShareActivity.class);
            android.widget.GridView grid = share.findViewById(R.id.grid_share);
            // Position 1 with id 1 clicks the second grid item, which the assertion below expects
            // to be WeChat.
            grid.performItemClick(null, 1, 1);
            TestBackend.waitFor(share::isFinishing);
            assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getShared().get(ShareAction.getShared().size() - 1).getPlatform());
            // The share screen's result is delivered to the invitation screen by hand, after which
            // the coupon toast is awaited.
            shadowOf(invite).receiveResult(started, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
            waitToast("领取成功\n^_^");
            assertTrue(couponsOf(phone) > 0);
        } finally {
            ShareAction.setShareAnswer(false);
        }
    }

    /** Coupons the server holds for the account. */
    private static int couponsOf(String account) {
        // The server's user_id is what links coupon records to the account.
        int uid = TestBackend.server().user(account).get("user_id").getAsInt();
        int n = 0;
        // Scans user_coupons ids 1 to 499, skipping missing records; a coupon stored under a
        // higher id is not counted.
        for (int id = 1; id < 500; id++) {
            JsonObject c = TestBackend.server().record("user_coupons", id);
            if (c != null && c.get("user_id").getAsInt() == uid) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void expiredTokenLogsOutAndOpensLogin() throws Exception {
        final String phone = "13930000090";
        UiDriver.login(phone);
        // With the token expired on the server, opening settings is enough to log the app out and
        // start fast login, as the wait and follow show.
        TestBackend.server().expireTokens(phone);
        final HomePageActivity home = meTab();
        tap(home, R.id.iv_right);
        SettingsActivity settings = UiDriver.follow(home, SettingsActivity.class);
        TestBackend.waitFor(() -> !AppUtils.isUserLogin());
        UiDriver.follow(settings, FastLoginActivity.class);
    }

    @Test
    public void fastLoginChecksAndMasterRegistration() throws Exception {
        final String phone = "13930000091";
        FastLoginActivity login = loginScreen();
        // A three-digit number is refused by toast when a code is requested.
        type(login, R.id.cet_phone, "123");
        tap(login, R.id.btn_getCode_action);
        assertEquals("请输入有效手机号", UiDriver.lastToast());
        // register as master: a new number, then on to certification
        tap(login, R.id.tv_to_register_master);
        // The same screen switches to master registration, shown by its title.
        assertEquals("导师注册", text(login, R.id.tv_title));
        type(login, R.id.cet_phone, phone);
        smsCode(login, R.id.btn_getCode_action, R.id.cet_input_code, phone);
        tap(login, R.id.btn_login);
        // peekNextStartedActivity does not consume the intent, so the wait keeps looking until
        // ToBeAlumniActivityV3 is the next activity started.
        TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                && ToBeAlumniActivityV3.class.getName().equals(
                        shadowOf(login).peekNextStartedActivity().getComponent().getClassName()));
        assertNotNull(TestBackend.server().user(phone));
        assertTrue(AppUtils.isUserLogin());
    }
}
