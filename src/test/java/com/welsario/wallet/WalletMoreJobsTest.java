/*
 * Robolectric tests that walk a logged-in user from the home screen through the wallet into the
 * income screens, checking both what the screens show and what TestBackend's server records. Setup
 * a screen can't do is done first by calling HttpClient and HttpUtils directly: submitting, paying
 * for, answering or declining a question. The UI is then driven through UiDriver clicks and
 * typing. Screens load asynchronously, so the helpers poll with TestBackend.waitFor until a list
 * has data, a view is shown or a dialog is up. The tests share no fields.
 */
package com.welsario.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.operativeModules.SetPayPasswordActivity;
import com.welsario.activity.wallet.AccountManagerActivity;
import com.welsario.activity.wallet.AddAlipayAccountActivity;
import com.welsario.activity.wallet.BindWechatAccountActivity;
import com.welsario.activity.wallet.IncomeDetailsActivity;
import com.welsario.activity.wallet.IncomeHomeActivity;
import com.welsario.activity.wallet.IncomeOfAnswersActivity;
import com.welsario.activity.wallet.IncomeOfRefundActivity;
import com.welsario.activity.wallet.IncomeOfServicesActivity;
import com.welsario.activity.wallet.IncomeToBalanceActivity;
import com.welsario.activity.wallet.WalletDetailActivity;
import com.welsario.activity.wallet.WillReciveMoneyActivity;
import com.welsario.base.BaseLoadMoreRecyclerAdapter;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.constant.Constant;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.wxy.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletMoreJobsTest {

    /**
     * Clears the WeChat sign-in answer after every test, so a profile set by one test can't answer
     * a later sign-in.
     */
    @After
    public void resetStandIns() {
        UMShareAPI.setAuthAnswer(SHARE_MEDIA.WEIXIN, null);
    }

    // ------------------------------------------------------------------ helpers

    /** What the screen shows, after a layout pass (lists fill their rows on layout). */
    private static List<String> shown(Activity a) {
        // The layout pass must come before reading texts, or list rows not yet bound would be
        // missing from the result.
        layout(a);
        return texts(a.getWindow().getDecorView());
    }

    /** The shown view with that id whose texts include {@code text} (a list row), or null. */
    private static View rowWith(Activity a, int id, String text) {
        // Same layout-first rule as shown, so the searched rows exist before UiDriver.rowWith
        // looks for the id and text.
        layout(a);
        return UiDriver.rowWith(a.getWindow().getDecorView(), id, text);
    }

    /**
     * Navigation order matters: the "mine" tab has to be selected before its wallet row can be
     * clicked.
     */
    private static WalletDetailActivity openWallet(String phone) throws Exception {
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.rl_my_wallet);
        return UiDriver.follow(home, WalletDetailActivity.class);
    }

    /**
     * Returns only once the income screen shows the server's income for this user, so a test never
     * reads figures that are still loading.
     */
    private static IncomeHomeActivity openIncome(String phone) throws Exception {
        WalletDetailActivity w = openWallet(phone);
        UiDriver.click(w, R.id.tr_withdraw_detail);
        final IncomeHomeActivity income = UiDriver.follow(w, IncomeHomeActivity.class);
        // Formatting with Locale.US keeps the decimal point a dot on any default locale. For
        // example, an income of 320 becomes "320.00", matching the screen text.
        final String expected = String.format(Locale.US, "%.2f", TestBackend.server().income(phone));
        TestBackend.waitFor(() -> text(income, R.id.tv_wallet_money).equals(expected));
        return income;
    }

    /** Income details with its first page loaded. */
    private static IncomeDetailsActivity openDetails(IncomeHomeActivity income) throws Exception {
        UiDriver.click(income, R.id.tr_withdraw_detail);
        IncomeDetailsActivity details = UiDriver.follow(income, IncomeDetailsActivity.class);
        waitLoaded(details);
        return details;
    }

    /**
     * Works for any screen whose list uses the id lv_income_details_list. The pending-money screen
     * is checked this way too.
     */
    private static void waitLoaded(Activity a) throws Exception {
        // The cast assumes that list is a RecyclerView backed by BaseLoadMoreRecyclerAdapter, or
        // it throws ClassCastException.
        final BaseLoadMoreRecyclerAdapter<?> adapter = (BaseLoadMoreRecyclerAdapter<?>)
                ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.lv_income_details_list)).getAdapter();
        // getDatas() stays null until the first page arrives, so a non-null value marks the end of
        // the first load, even when that page is empty.
        TestBackend.waitFor(() -> adapter.getDatas() != null);
    }

    /** Picks a filter (1 all, 2 out, 3 in) from the panel the title opens, and waits for its first page. */
    private static void filter(IncomeDetailsActivity details, int row) throws Exception {
        // The title toggles the filter panel. The asserts check that it opens on this click and
        // closes once a row is picked.
        UiDriver.click(details, R.id.tv_title);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_check_list).getVisibility());
        // Any row number other than 1 or 2 falls through to the "in" filter, so 3 and, say, 7
        // behave alike.
        UiDriver.click(details, row == 1 ? R.id.tr_see_all : row == 2 ? R.id.tr_see_pay : R.id.tr_see_income);
        // Closing sets the panel INVISIBLE rather than GONE, so the check is against INVISIBLE.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.ll_check_list).getVisibility());
        waitLoaded(details);
    }

    /** Titles of the income rows shown. */
    private static List<String> rowTitles(Activity a) {
        // Rows are laid out first, then every view with the title id is read in tree order, so the
        // list follows the on-screen row order.
        layout(a);
        List<String> out = new ArrayList<>();
        for (View t : views(a.getWindow().getDecorView(), true, x -> x.getId() == R.id.tv_income_content_title)) {
            out.add(((TextView) t).getText().toString());
        }
        return out;
    }

    /** Types six digits into the pay-password boxes of a screen or dialog root. */
    private static void typeSix(View root, String pwd) {
        // Box i receives character i of pwd. pwd must have at least six characters, or substring
        // throws.
        int[] ids = {R.id.et_input_pwd_one, R.id.et_input_pwd_two, R.id.et_input_pwd_three,
                R.id.et_input_pwd_four, R.id.et_input_pwd_five, R.id.et_input_pwd_six};
        // UiDriver.idle after each digit lets the screen react to one box before the next is
        // filled, for example moving focus or submitting after the sixth.
        for (int i = 0; i < 6; i++) {
            ((EditText) root.findViewById(ids[i])).setText(pwd.substring(i, i + 1));
            UiDriver.idle();
        }
    }

    /** The root of the screen once the view with that id is shown (pay-password boxes of the step shown). */
    private static View waitShown(final Activity a, final int id) throws Exception {
        // Polls until a view with the given id exists and is shown, since the password step
        // appears only after the server answers.
        TestBackend.waitFor(() -> {
            layout(a);
            View v = rowWithId(a.getWindow().getDecorView(), id);
            return v != null && v.isShown();
        });
        // The parent of the found box is returned as the root, so typeSix's findViewById calls
        // need all six boxes under that same parent.
        View v = rowWithId(a.getWindow().getDecorView(), id);
        return (View) v.getParent();
    }

    /**
     * Waits until the newest dialog is showing and holds a visible view with that id, then returns
     * that dialog.
     */
    private static Dialog dialogWith(final int id) throws Exception {
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null
                && ShadowDialog.getLatestDialog().findViewById(id).getVisibility() == View.VISIBLE);
        return ShadowDialog.getLatestDialog();
    }

    // ------------------------------------------------------------------ W4

    /** W4: details open on money going out; "in" lists the service income, which opens its detail; pending money. */
    @Test
    public void incomeDetailsByDirectionServiceAndPending() throws Exception {
        // This user has seeded service income of 240.00 on the server. The checks below rely on
        // it.
        String phone = "13800000001";
        IncomeHomeActivity income = openIncome(phone);
        final IncomeDetailsActivity details = openDetails(income);
        assertEquals("收支明细", text(details, R.id.tv_title));
        // With no filter picked, the list opens on money going out, so every row is either a
        // withdrawal or a move into the balance.
        for (String t : rowTitles(details)) {
            assertTrue(t, t.equals("提现") || t.equals("转入余额"));
        }
        // The "in" filter (3) must show service income and no withdrawals, with the row amount
        // signed "+" and a total line beneath.
        filter(details, 3);
        TestBackend.waitFor(() -> rowTitles(details).contains("服务收入"));
        assertFalse(rowTitles(details).contains("提现"));
        assertTrue(shown(details).contains("+240.00"));
        assertTrue(shown(details).contains("收入：240.0"));
        filter(details, 1);
        TestBackend.waitFor(() -> rowTitles(details).contains("服务收入"));

        // Opening a service-income row leads to its detail screen. The assertions check its title,
        // an order number beginning with S, and an amount of 60.00.
        rowWith(details, R.id.tv_income_content, "服务收入").performClick();
        UiDriver.idle();
        IncomeOfServicesActivity service = UiDriver.follow(details, IncomeOfServicesActivity.class);
        List<String> seen = shown(service);
        assertTrue(seen.toString(), seen.contains("美国名校申请全程规划"));
        assertTrue(seen.toString(), seen.toString().contains("S2024010100001"));
        assertTrue(seen.toString(), seen.toString().contains("60.00"));

        // The pending-money screen is opened from the income screen itself, which is still live
        // below the details screen.
        UiDriver.click(income, R.id.tr_will_get_money);
        WillReciveMoneyActivity pending = UiDriver.follow(income, WillReciveMoneyActivity.class);
        waitLoaded(pending);
        double incoming = TestBackend.server().user(phone).get("incoming").getAsDouble();
        // The empty-state view is VISIBLE exactly when the server's "incoming" figure for the user
        // is zero, and GONE otherwise.
        assertEquals(incoming == 0 ? View.VISIBLE : View.GONE, pending.findViewById(R.id.rl_no_moneys).getVisibility());
    }

    /** W4 answer: an invited master's answer earns the question's price less the platform fee; the detail shows it. */
    @Test
    public void invitedAnswerIncomeDetail() throws Exception {
        // The asker is topped up with 15, enough to pay for the question submitted below.
        String asker = "13985000003";
        UiDriver.login(asker);
        TestBackend.server().topUp(asker, 15);
        // nanoTime makes the question text unique per run, so the later contains-check can only
        // match this test's question.
        final String content = "导师回答后的收入明细？" + System.nanoTime();
        // The question_id returned here is needed by the invite-pay call and by the answer URL
        // below.
        final int qid = call(cb -> HttpClient.httpSubmitQuestionsV2(2, content, new int[]{11}, new int[]{3}, 0, cb))
                .getInt("question_id");
        // The invite is paid from the balance.
        call(cb -> HttpClient.invitePayByBalance(qid, "", cb));
        String master = "13800000003";
        UiDriver.login(master);
        double before = TestBackend.server().income(master);
        // Answering as the master means posting an audio answer to the question's answers
        // endpoint, with API version "2.0".
        call(cb -> HttpUtils.post(Constant.API_GET_QUESTION_DETAILSV2 + "/" + qid + "/answers", "2.0",
                "{\"type\":\"audio\",\"duration\":30}", cb));
        // The master gains 12 for a 15 question: 15 paid minus a 3 fee. The detail screen below
        // shows all three figures.
        assertEquals(before + 12, TestBackend.server().income(master), 0.001);

        IncomeHomeActivity income = openIncome(master);
        final IncomeDetailsActivity details = openDetails(income);
        filter(details, 3);
        TestBackend.waitFor(() -> rowTitles(details).contains("问答收入"));
        // The list row carries the net amount signed as income, "+12.00".
        assertTrue(shown(details).contains("+12.00"));
        rowWith(details, R.id.tv_income_content, "问答收入").performClick();
        UiDriver.idle();
        IncomeOfAnswersActivity answer = UiDriver.follow(details, IncomeOfAnswersActivity.class);
        assertEquals("问答收入", text(answer, R.id.tv_title));
        String seen = shown(answer).toString();
        assertTrue(seen, seen.contains(content) && seen.contains("邀请回答") && seen.contains("订单号 Q" + qid));
        // Price, fee and net appear together on the answer detail: 15.00 − 3.00 = 12.00.
        assertTrue(seen, seen.contains("15.00") && seen.contains("3.00") && seen.contains("12.00"));
    }

    // ------------------------------------------------------------------ W4 refund + W5

    /**
     * W4 refund + W5: the only invited master declines a paid question, so the asker's payment comes back as
     * income ("约答退款", with its own detail screen); the asker sets a pay password through the app and moves
     * part of it into the balance, which then shows as money going out.
     */
    @Test
    public void declinedQuestionRefundMovedIntoBalance() throws Exception {
        // The asker starts from a balance of 15, which the invite-pay call spends down to 0.
        final String asker = "13985000001";
        UiDriver.login(asker);
        TestBackend.server().topUp(asker, 15);
        final String content = "导师拒答后退款的问题？" + System.nanoTime();
        final int qid = call(cb -> HttpClient.httpSubmitQuestionsV2(2, content, new int[]{11}, new int[]{3}, 0, cb))
                .getInt("question_id");
        call(cb -> HttpClient.invitePayByBalance(qid, "", cb));
        assertEquals(0.0, TestBackend.server().balance(asker), 0.001);
        UiDriver.login("13800000003");
        // The declining master is logged in, and that session posts the ignore call for the
        // question.
        call(cb -> HttpUtils.post(Constant.API_QUESTION_V2 + "/" + qid + "/ignore", "2.0", null, cb));
        // The declined 15 comes back as income, not balance, which is why the later move into the
        // balance is possible at all.
        assertEquals(15.0, TestBackend.server().income(asker), 0.001);

        IncomeHomeActivity income = openIncome(asker);
        final IncomeDetailsActivity details = openDetails(income);
        // The default "out" view is empty before anything has been moved, so its no-records view
        // is shown.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_no_incomes).getVisibility());
        filter(details, 3);
        TestBackend.waitFor(() -> rowTitles(details).contains("约答退款"));
        rowWith(details, R.id.tv_income_content, "约答退款").performClick();
        UiDriver.idle();
        IncomeOfRefundActivity refund = UiDriver.follow(details, IncomeOfRefundActivity.class);
        assertEquals("约答退款", text(refund, R.id.tv_title));
        List<String> seen = shown(refund);
        assertTrue(seen.toString(), seen.contains(content) && seen.contains("15.00") && seen.contains("订单号 Q" + qid));

        // W5: no pay password yet: the app sends the user to set one first
        UiDriver.click(income, R.id.rl_to_recharege);
        final IncomeToBalanceActivity move = UiDriver.follow(income, IncomeToBalanceActivity.class);
        UiDriver.type(move, R.id.et_recharge_money, "10");
        UiDriver.click(move, R.id.bt_recharge_sure);
        // The dialog's OK button leads to the set-password screen.
        dialogWith(R.id.id_btn_ok).findViewById(R.id.id_btn_ok).performClick();
        UiDriver.idle();
        SetPayPasswordActivity set = UiDriver.follow(move, SetPayPasswordActivity.class);
        // The previous code is remembered so the wait below accepts only a newly sent code, not a
        // stale one from an earlier run or test.
        final String before = TestBackend.server().lastCode(asker);
        UiDriver.click(set, R.id.btn_getCode_action);
        TestBackend.waitFor(() -> TestBackend.server().lastCode(asker) != null
                && !TestBackend.server().lastCode(asker).equals(before));
        UiDriver.type(set, R.id.et_input_sncode, TestBackend.server().lastCode(asker));
        UiDriver.click(set, R.id.bt_check_sncode);
        // The first six boxes set the password. After that step the screen shows a second set of
        // six boxes.
        typeSix(waitShown(set, R.id.et_input_pwd_six), "246810");
        // The second entry must match the first, or setting fails and the success toast never
        // comes.
        typeSix(waitShown(set, R.id.et_input_pwd_six), "246810");
        TestBackend.waitFor(() -> "密码设置成功!".equals(UiDriver.lastToast()));
        // The server stores the pay password as sent, so it can be compared directly with the
        // digits typed.
        assertEquals("246810", TestBackend.server().user(asker).get("pay_password").getAsString());

        // back on the move screen, which asks again whether a password is set
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(move);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(move);
        UiDriver.idle();
        // The confirm button is clicked again on each poll. The screen may still be checking for a
        // password from the resume, so early clicks may not yet open the password dialog.
        TestBackend.waitFor(() -> {
            UiDriver.click(move, R.id.bt_recharge_sure);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.et_input_pwd_one) != null;
        });
        Dialog pwd = ShadowDialog.getLatestDialog();
        typeSix(pwd.getWindow().getDecorView(), "135790");
        // A wrong password clears the boxes. The cleared first box is the signal that the server
        // refused it.
        TestBackend.waitFor(() -> ((TextView) pwd.findViewById(R.id.et_input_pwd_one)).length() == 0);
        // After the refusal the income is still the full 15.
        assertEquals(15.0, TestBackend.server().income(asker), 0.001);
        typeSix(pwd.getWindow().getDecorView(), "246810");
        TestBackend.waitFor(() -> "余额充值成功".equals(UiDriver.lastToast()));
        assertTrue(move.isFinishing());
        // A correct password moves 10: income 15 → 5, balance 0 → 10, and the move screen
        // finishes.
        assertEquals(5.0, TestBackend.server().income(asker), 0.001);
        assertEquals(10.0, TestBackend.server().balance(asker), 0.001);

        final IncomeDetailsActivity after = openDetails(income);
        // The default "out" view now holds exactly the one move row, shown as −10.00.
        TestBackend.waitFor(() -> rowTitles(after).equals(java.util.Collections.singletonList("转入余额")));
        assertTrue(shown(after).toString(), shown(after).contains("-10.00"));
        filter(after, 1);
        // "All" lists both rows, with the move first and the refund after it.
        TestBackend.waitFor(() -> rowTitles(after).equals(java.util.Arrays.asList("转入余额", "约答退款")));
    }

    // ------------------------------------------------------------------ W7

    /** W7: add an Alipay account (empty fields show the code's messages), remove it, bind a WeChat account. */
    @Test
    public void alipayAndWechatAccountsAddedAndRemoved() throws Exception {
        // This user has no accounts yet, so each account-list section starts with only its add
        // row.
        String phone = "13985000002";
        IncomeHomeActivity income = openIncome(phone);
        UiDriver.click(income, R.id.tr_account_manager);
        final AccountManagerActivity accounts = UiDriver.follow(income, AccountManagerActivity.class);
        // The add row lives inside the Alipay list's own rows, so it is searched under that
        // ListView rather than the whole screen.
        rowWithId(accounts.findViewById(R.id.lv_alipay_account_list), R.id.tv_to_add_account).performClick();
        UiDriver.idle();
        AddAlipayAccountActivity alipay = UiDriver.follow(accounts, AddAlipayAccountActivity.class);
        // Empty fields are checked in order: the account first, then the name, each with its own
        // toast before anything is sent.
        UiDriver.click(alipay, R.id.bt_add_alipay_account);
        assertEquals("请填写支付宝账号", UiDriver.lastToast());
        UiDriver.type(alipay, R.id.tv_show_input_alipay_text, "13985000002");
        UiDriver.click(alipay, R.id.bt_add_alipay_account);
        assertEquals("请填写姓名", UiDriver.lastToast());
        UiDriver.type(alipay, R.id.tv_alipay_input_name_text, "王小二");
        UiDriver.click(alipay, R.id.bt_add_alipay_account);
        TestBackend.waitFor(() -> "添加成功".equals(UiDriver.lastToast()));
        assertTrue(alipay.isFinishing());
        int uid = TestBackend.server().user(phone).get("user_id").getAsInt();
        // Type 20 marks Alipay accounts in the server's account records.
        final JsonObject added = account(uid, 20);
        assertNotNull(added);
        assertEquals("13985000002", added.get("account").getAsString());
        assertEquals("王小二", added.get("account_user_name").getAsString());

        // Pausing and resuming makes the account screen reload its lists, so the new account's
        // delete row appears.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(accounts);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(accounts);
        final ListView alipayList = accounts.findViewById(R.id.lv_alipay_account_list);
        TestBackend.waitFor(() -> rowWithId(alipayList, R.id.tv_account_delete) != null);
        assertTrue(shown(accounts).contains("支付宝"));
        rowWithId(alipayList, R.id.tv_account_delete).performClick();
        UiDriver.idle();
        dialogWith(R.id.id_btn_cancel).findViewById(R.id.id_btn_cancel).performClick();
        TestBackend.waitFor(() -> "成功删除账户".equals(UiDriver.lastToast()));
        // Deleting marks the record's status as 0 rather than removing it. Confirming uses the
        // dialog's cancel-id button.
        assertEquals(0, TestBackend.server().record("accounts", added.get("bank_account_id").getAsInt()).get("status").getAsInt());
        TestBackend.waitFor(() -> rowWithId(alipayList, R.id.tv_account_delete) == null);

        // WeChat: the sign-in answers with the user's WeChat profile, and the account is bound to it
        Map<String, String> wx = new HashMap<>();
        wx.put("openid", "wx-open-13985000002");
        wx.put("unionid", "wx-union-13985000002");
        wx.put("screen_name", "小二的微信");
        wx.put("profile_image_url", "");
        // The WeChat sign-in answer is set before the add row is clicked, so the sign-in returns
        // this profile.
        UMShareAPI.setAuthAnswer(SHARE_MEDIA.WEIXIN, wx);
        rowWithId(accounts.findViewById(R.id.lv_wechat_account_list), R.id.tv_to_add_account).performClick();
        UiDriver.idle();
        // The bind screen is started for a result, so it is read from the shadow's queue and built
        // by hand instead of through UiDriver.follow.
        org.robolectric.shadows.ShadowActivity.IntentForResult next =
                org.robolectric.Shadows.shadowOf(accounts).getNextStartedActivityForResult();
        assertEquals(BindWechatAccountActivity.class.getName(), next.intent.getComponent().getClassName());
        // The bind button stays disabled until the profile name has loaded into the screen.
        final BindWechatAccountActivity bind = org.robolectric.Robolectric
                .buildActivity(BindWechatAccountActivity.class, next.intent).setup().get();
        TestBackend.waitFor(() -> "小二的微信".equals(text(bind, R.id.tv_wechat_name)) && bind.findViewById(R.id.bt_to_bind).isEnabled());
        UiDriver.click(bind, R.id.bt_to_bind);
        TestBackend.waitFor(() -> "绑定成功".equals(UiDriver.lastToast()));
        assertTrue(bind.isFinishing());
        JsonObject wechat = account(uid, 30);
        assertEquals("wx-open-13985000002", wechat.get("account").getAsString());
        assertEquals("wx-union-13985000002", wechat.get("unionid").getAsString());
    }

    /**
     * Returns the first view in the tree under v with that id, or null if there is none.
     */
    private static View rowWithId(View v, int id) {
        return first(v, true, x -> x.getId() == id);
    }

    /** The user's active account of that type on the server, or null. */
    private static JsonObject account(int uid, int type) {
        // Scans record ids 1 to 199 and returns the first whose user, type and status (1 = active)
        // all match.
        for (int id = 1; id < 200; id++) {
            JsonObject a = TestBackend.server().record("accounts", id);
            if (a != null && a.get("user_id").getAsInt() == uid && a.get("type").getAsInt() == type
                    && a.get("status").getAsInt() == 1) {
                return a;
            }
        }
        return null;
    }
}
