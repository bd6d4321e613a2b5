/*
 * Robolectric tests covering the wallet balance, top-up, moving income into the balance, bank-card
 * accounts, withdrawal and coupons. Each test logs in by phone, opens the "mine" tab from the home
 * screen, follows clicks with UiDriver, and checks toasts and screen text against TestBackend's
 * server figures. Screens started for a result are built directly with Robolectric, and their
 * results are handed back to the caller by hand. Polling through TestBackend.waitFor covers the
 * asynchronous loads. @After turns the share answer back to false.
 */
package com.welsario.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.ShareActivity;
import com.welsario.activity.personModules.CouponsActivity;
import com.welsario.activity.wallet.AccountManagerActivity;
import com.welsario.activity.wallet.AddIdcardAccountActivity;
import com.welsario.activity.wallet.BalanceListActivity;
import com.welsario.activity.wallet.IncomeHomeActivity;
import com.welsario.activity.wallet.IncomeToBalanceActivity;
import com.welsario.activity.wallet.RechargeBalanceActivity;
import com.welsario.activity.wallet.WalletDetailActivity;
import com.welsario.activity.wallet.WithdrawalActivity;
import com.welsario.wxy.R;
import com.welsario.wxy.WXYPayActivity;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Resets the share answer set by the coupon test, so later tests see shares fail again.
     */
    @After
    public void resetStandIns() {
        ShareAction.setShareAnswer(false);
    }

    private static View shownView(Activity a, int id) {
        // shows is called only for its side effect before the search. Its result is discarded.
        shows(a, "");
        return find(a.getWindow().getDecorView(), id);
    }

    /**
     * Searches only under the given view, with no layout step first.
     */
    private static View shownView(View in, int id) {
        return find(in, id);
    }

    /** The newest withdrawal account the server holds for the user (other classes add accounts too). */
    private static JsonObject lastAccountOf(String phone) {
        // Scans record ids 1 to 999 and keeps the last match. The account with the highest id is
        // returned, or null if the user has none.
        int uid = TestBackend.server().user(phone).get("user_id").getAsInt();
        JsonObject last = null;
        for (int id = 1; id < 1000; id++) {
            JsonObject a = TestBackend.server().record("accounts", id);
            if (a != null && a.get("user_id").getAsInt() == uid) {
                last = a;
            }
        }
        return last;
    }

    private static HomePageActivity mineTab(String phone) throws Exception {
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        return home;
    }

    private static WalletDetailActivity openWallet(String phone) throws Exception {
        HomePageActivity home = mineTab(phone);
        UiDriver.click(home, R.id.rl_my_wallet);
        return UiDriver.follow(home, WalletDetailActivity.class);
    }

    /** The dialog the screen shows last (tips, pay password, messages). */
    private static Dialog latestDialog() throws Exception {
        // Waits until some dialog is showing and returns the newest one, whatever it contains.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** W1 + W2 + W3: the wallet shows the server's balance; a WeChat top-up answered unpaid adds nothing. */
    @Test
    public void walletShowsBalanceAndUnpaidTopUpAddsNothing() throws Exception {
        String phone = "13980000001";
        final WalletDetailActivity w = openWallet(phone);
        // This user starts with zero balance and zero income. Both figures must load before the
        // test goes on.
        TestBackend.waitFor(() -> text(w, R.id.tv_wallet_money).equals("0.00")
                && text(w, R.id.tv_withdraw_money_detail).equals("(￥0.00)"));

        UiDriver.click(w, R.id.rl_to_withdraw);
        RechargeBalanceActivity recharge = UiDriver.follow(w, RechargeBalanceActivity.class);
        // Confirming before typing an amount comes first. No result of that click is asserted.
        UiDriver.click(recharge, R.id.bt_recharge_sure);
        UiDriver.type(recharge, R.id.et_recharge_money, "100");
        // With income 0, the pay-from-income choice is disabled, leaving only an external method.
        assertFalse("income 0 cannot pay a top-up", recharge.findViewById(R.id.cb_pay_balance).isEnabled());
        UiDriver.click(recharge, R.id.bt_recharge_sure);
        assertEquals("请先选择支付方式", UiDriver.lastToast());
        UiDriver.click(recharge, R.id.cb_pay_wechat);
        UiDriver.click(recharge, R.id.bt_recharge_sure);
        // WeChat pay starts WXYPayActivity for a result. It is built from the very intent the
        // top-up screen sent.
        Intent payIntent = startedForResult(recharge, WXYPayActivity.class);
        assertEquals(WXYPayActivity.class.getName(), payIntent.getComponent().getClassName());
        final WXYPayActivity wx = Robolectric.buildActivity(WXYPayActivity.class, payIntent).setup().get();
        // the WeChat stand-in answers unpaid (no app): the pay screen closes without money
        TestBackend.waitFor(() -> wx.isFinishing());
        // The pay screen's result code is handed back by hand, since Robolectric does not deliver
        // results between activities here. The failure toast follows from that code.
        shadowOf(recharge).receiveResult(payIntent, shadowOf(wx).getResultCode(), null);
        assertEquals("充值失败!", UiDriver.lastToast());
        assertEquals(0.0, TestBackend.server().balance(phone), 0.001);
        recharge.finish();

        UiDriver.click(w, R.id.tr_will_get_money);
        final BalanceListActivity list = UiDriver.follow(w, BalanceListActivity.class);
        // Either the empty-state view or the "no records" text counts as an empty list.
        TestBackend.waitFor(() -> shownView(list, R.id.rl_no_incomes) != null || shows(list, "暂无记录"));
    }

    /** W4 + W5: income overview; moving income into the balance asks for the pay password first. */
    @Test
    public void incomeToBalanceNeedsPayPassword() throws Exception {
        String phone = "13800000001";
        final WalletDetailActivity w = openWallet(phone);
        // This user has 320.00 of income, shown in brackets on the wallet screen.
        TestBackend.waitFor(() -> text(w, R.id.tv_withdraw_money_detail).equals("(￥320.00)"));
        UiDriver.click(w, R.id.tr_withdraw_detail);
        final IncomeHomeActivity income = UiDriver.follow(w, IncomeHomeActivity.class);
        TestBackend.waitFor(() -> text(income, R.id.tv_wallet_money).equals("320.00"));
        UiDriver.click(income, R.id.rl_to_recharege);
        IncomeToBalanceActivity move = UiDriver.follow(income, IncomeToBalanceActivity.class);
        // 500 is more than the 320 income, so typing it alone raises the "not enough income"
        // toast, without pressing confirm.
        UiDriver.type(move, R.id.et_recharge_money, "500");
        assertEquals("收入不足", UiDriver.lastToast());
        UiDriver.type(move, R.id.et_recharge_money, "20");
        UiDriver.click(move, R.id.bt_recharge_sure);
        // With no pay password set, confirming opens a tip dialog about setting one first instead
        // of moving money.
        Dialog d = latestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("首次支付，为保障资金安全请设置支付密码"));
        // Nothing has moved: income stays 320 and balance stays 0.
        assertEquals(320.0, TestBackend.server().income(phone), 0.001);
        assertEquals(0.0, TestBackend.server().balance(phone), 0.001);
    }

    /** W7 + W6 + W8: add a bank card (bank looked up by number), withdraw income to it with the SMS code, see it in the history. */
    @Test
    public void addBankCardAndWithdrawIncome() throws Exception {
        String phone = "13800000001";
        final WalletDetailActivity w = openWallet(phone);
        UiDriver.click(w, R.id.tr_withdraw_detail);
        final IncomeHomeActivity income = UiDriver.follow(w, IncomeHomeActivity.class);
        // Waits for a non-zero income, so before holds the loaded figure rather than a
        // placeholder.
        TestBackend.waitFor(() -> text(income, R.id.tv_wallet_money).length() > 0 && !text(income, R.id.tv_wallet_money).equals("0.00"));
        double before = TestBackend.server().income(phone);

        UiDriver.click(income, R.id.tr_account_manager);
        AccountManagerActivity accounts = UiDriver.follow(income, AccountManagerActivity.class);
        View add = shownView(accounts.findViewById(R.id.lv_idcard_account_list), R.id.tv_to_add_account);
        assertNotNull(add);
        add.performClick();
        UiDriver.idle();
        final AddIdcardAccountActivity card = UiDriver.follow(accounts, AddIdcardAccountActivity.class);
        // The bank is looked up when focus leaves the number field. The focus moves around typing
        // trigger that lookup.
        card.findViewById(R.id.et_input_idcard_number).requestFocus();
        UiDriver.type(card, R.id.et_input_idcard_number, "6222021234567890123");
        card.findViewById(R.id.et_input_idcard_user_name).requestFocus();
        UiDriver.idle();
        // A found bank shows its logo and hides the manual bank-name field.
        TestBackend.waitFor(() -> card.findViewById(R.id.iv_bank_name_img).getVisibility() == View.VISIBLE
                && card.findViewById(R.id.et_input_bank_name).getVisibility() == View.GONE);
        UiDriver.type(card, R.id.et_input_idcard_user_name, "陈宇");
        // a number edited after its lookup can't be added until it is looked up again
        card.findViewById(R.id.et_input_idcard_number).requestFocus();
        // Changing the number after the lookup disables the add button until focus leaves the
        // field again and the lookup reruns.
        UiDriver.type(card, R.id.et_input_idcard_number, "6228481234567890123");
        assertFalse(card.findViewById(R.id.bt_add_idcard_account).isEnabled());
        UiDriver.type(card, R.id.et_input_idcard_number, "6222021234567890123");
        card.findViewById(R.id.et_input_idcard_user_name).requestFocus();
        UiDriver.idle();
        TestBackend.waitFor(() -> card.findViewById(R.id.iv_bank_name_img).getVisibility() == View.VISIBLE);
        UiDriver.type(card, R.id.et_input_idcard_user_name, "陈宇");
        UiDriver.click(card, R.id.bt_add_idcard_account);
        TestBackend.waitFor(() -> "添加成功".equals(UiDriver.lastToast()));
        JsonObject acc = lastAccountOf(phone);
        assertEquals("6222021234567890123", acc.get("account").getAsString());
        assertEquals("中国工商银行", acc.get("bank_name").getAsString());

        UiDriver.click(income, R.id.rl_to_withdraw);
        final WithdrawalActivity wd = UiDriver.follow(income, WithdrawalActivity.class);
        // The bank title is the bank name plus the card's last four digits: 6222021234567890123
        // gives "(0123)".
        TestBackend.waitFor(() -> text(wd, R.id.tv_bank_title).equals("中国工商银行(0123)"));
        UiDriver.type(wd, R.id.tv_input_moneye_text, "100");
        UiDriver.click(wd, R.id.btn_getCode_action);
        TestBackend.waitFor(() -> TestBackend.server().lastCode(phone) != null);
        // A wrong SMS code must be rejected without touching the income.
        UiDriver.type(wd, R.id.et_input_smscode_text, "000000");
        UiDriver.click(wd, R.id.btn_withdrawal);
        TestBackend.waitFor(() -> "验证码错误！".equals(UiDriver.lastToast()) || UiDriver.lastToast().contains("验证码"));
        assertEquals(before, TestBackend.server().income(phone), 0.001);
        UiDriver.type(wd, R.id.et_input_smscode_text, TestBackend.server().lastCode(phone));
        UiDriver.click(wd, R.id.btn_withdrawal);
        // The correct code withdraws exactly 100 from the income.
        TestBackend.waitFor(() -> TestBackend.server().income(phone) < before);
        assertEquals(before - 100, TestBackend.server().income(phone), 0.001);
        // W8: the withdrawal history (no screen of the app opens it) names where the money went
        final com.welsario.activity.wallet.WithdrawHistoryActivity history =
                Robolectric.buildActivity(com.welsario.activity.wallet.WithdrawHistoryActivity.class).setup().get();
        // The history screen is built directly, since no screen of the app opens it.
        TestBackend.waitFor(() -> shows(history, "提现到银行卡"));
    }

    /** Redeem a code (a wrong one shows the server's message), share to earn one, "use now" opens the Q&A tab. */
    @Test
    public void couponsRedeemShareAndUse() throws Exception {
        HomePageActivity home = mineTab("13980000002");
        UiDriver.click(home, R.id.rl_my_coupons);
        final CouponsActivity coupons = UiDriver.follow(home, CouponsActivity.class);
        // This user starts with no coupons.
        TestBackend.waitFor(() -> shownView(coupons, R.id.rl_no_coupons) != null);

        UiDriver.click(coupons, R.id.tv_add_has_code);
        Dialog d = latestDialog();
        ((EditText) d.findViewById(R.id.et_input_dole_coupon_code)).setText("NOPE99");
        d.findViewById(R.id.tv_sure).performClick();
        // An unknown code shows the server's message and adds nothing.
        TestBackend.waitFor(() -> "兑换码无效".equals(UiDriver.lastToast()));

        UiDriver.click(coupons, R.id.tv_add_has_code);
        d = latestDialog();
        ((EditText) d.findViewById(R.id.et_input_dole_coupon_code)).setText("WELCOME50");
        d.findViewById(R.id.tv_sure).performClick();
        // WELCOME50 adds a coupon, which is listed by its name.
        TestBackend.waitFor(() -> shows(coupons, "新人服务优惠券"));

        // WeChat is installed on this phone, and the share goes through
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        // Installing a package named after WeChat's client lets the share screen treat WeChat as
        // available.
        wechat.packageName = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN.getClientPackage();
        shadowOf(coupons.getPackageManager()).installPackage(wechat);
        ShareAction.setShareAnswer(true);
        UiDriver.click(coupons, R.id.iv_do_share);
        ShareActivity share = UiDriver.follow(coupons, ShareActivity.class);
        GridView grid = share.findViewById(R.id.grid_share);
        // Grid item 1 is the share target picked here. The share result is relayed by hand, as
        // with the pay screen.
        grid.performItemClick(null, 1, 1);
        UiDriver.idle();
        Intent result = shadowOf(share).getResultIntent();
        shadowOf(coupons).receiveResult(shadowOf(coupons).getNextStartedActivityForResult().intent,
                shadowOf(share).getResultCode(), result);
        TestBackend.waitFor(() -> "领取成功\n^_^".equals(UiDriver.lastToast()));
        final android.support.v7.widget.RecyclerView list = coupons.findViewById(R.id.ryl_coupons_list);
        // The list is scrolled to its end on each poll, so a coupon added last is laid out before
        // its text is searched.
        TestBackend.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(coupons, "课程优惠券");
        });

        // a question coupon, earned by sharing a question (the Q&A screens ask for it with type 10)
        final boolean[] earned = {false};
        // The bonus call with type 10 is made directly. onRefresh then reloads the list to pick up
        // the new question coupon.
        com.welsario.utils.HttpClient.httpGetBonus(10, new com.welsario.utils.HttpUtils.HttpCallback<com.welsario.httpentity.GetBonusProxy>() {
            @Override
            public void onOk(com.welsario.httpentity.GetBonusProxy result) {
                earned[0] = true;
            }
        });
        TestBackend.waitFor(() -> earned[0]);
        coupons.onRefresh();
        TestBackend.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(coupons, "提问优惠券");
        });
        // The first shown "use now" button belongs to the question coupon.
        View useNow = shownView(coupons, R.id.bt_use_it_now);
        useNow.performClick();
        UiDriver.idle();
        Intent next = shadowOf(coupons).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // "Use now" reopens the home screen at view_position 2, the Q&A tab.
        assertEquals(2, next.getIntExtra("view_position", -1));
    }
}
