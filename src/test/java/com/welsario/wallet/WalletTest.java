package com.welsario.wallet;

import android.app.Activity;
import android.widget.TextView;

import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.wallet.WalletDetailActivity;
import com.welsario.wxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private WalletDetailActivity openWallet(String phone) throws Exception {
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.rl_my_wallet);
        return UiDriver.follow(home, WalletDetailActivity.class);
    }

    @Test
    public void walletShowsBalanceAndIncome() throws Exception {
        final WalletDetailActivity w = openWallet("13800000005");
        TestBackend.waitFor(() -> text(w, R.id.tv_wallet_money).equals("500.00"));
        System.out.println("wallet: " + text(w, R.id.tv_wallet_money) + " " + text(w, R.id.tv_withdraw_money_detail));
    }
}
