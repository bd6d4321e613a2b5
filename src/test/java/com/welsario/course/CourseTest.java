package com.welsario.course;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.album.AlbumDetailsActivity;
import com.welsario.activity.album.CourseListActivity;
import com.welsario.activity.album.VideoCourseActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;
import com.welsario.wxy.WXYPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * The album's title comes from the server record, not a literal, so the check follows the seed
     * data; the price is 199.00, and a balance payment takes exactly that off.
     */
    @Test
    public void albumShowsEpisodesAndIsBoughtWithBalance() throws Exception {
        String phone = "13800000005";
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        final AlbumDetailsActivity album = openAction(home, "app://course_details?id=1", AlbumDetailsActivity.class);
        final String title = TestBackend.server().record("courses", 1).get("title").getAsString();
        TestBackend.waitFor(() -> shows(album, "第一讲：文书的作用") && shows(album, "199.00"));
        assertTrue(texts(album.getWindow().getDecorView()).toString().contains(title));
        double before = TestBackend.server().balance(phone);
        UiDriver.click(album, R.id.tv_buy_album);
        final PayOrderActivity pay = UiDriver.follow(album, PayOrderActivity.class);
        payFromBalance(pay);
        assertEquals(before - 199.0, TestBackend.server().balance(phone), 0.001);
        assertEquals("课程购买成功!", UiDriver.lastToast());
    }

    /** The course list opens a micro-course; commenting and the full video need a purchase (balance); a comment takes a thumb. */
    @Test
    public void microCourseFromListNeedsPurchaseToComment() throws Exception {
        String phone = "13800000005";
        TestBackend.server().topUp(phone, 300); // the seed customer's balance is spent by other classes too
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        final CourseListActivity list = openAction(home, "app://course_list", CourseListActivity.class);
        TestBackend.waitFor(() -> shows(list, "三分钟了解美国研究生申请") && shows(list, "开通会员￥298.00"));
        View row = list.findViewById(R.id.tv_course_title); // the whole row takes the tap
        // Walks up from the title to the view whose parent is the RecyclerView, meaning the row's
        // root, because the click listener is on the row and not on the title.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        UiDriver.idle();
        final VideoCourseActivity video = UiDriver.follow(list, VideoCourseActivity.class);
        TestBackend.waitFor(() -> shows(video, "三分钟了解美国研究生申请"));
        // Before purchase, the comment button only shows a toast.
        UiDriver.click(video, R.id.tv_to_judge);
        assertEquals("购买课程才能发表评论哦", UiDriver.lastToast());

        double before = TestBackend.server().balance(phone);
        UiDriver.click(video, R.id.tv_buy_album);
        final PayOrderActivity pay = UiDriver.follow(video, PayOrderActivity.class);
        payFromBalance(pay);
        assertEquals(before - 9.9, TestBackend.server().balance(phone), 0.001);

        // back on the video screen: now bought, the user may comment once
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
        // The screen refreshes its bought state asynchronously after resume, so the wait keeps
        // tapping until the comment dialog with its input is showing.
        TestBackend.waitFor(() -> {
            UiDriver.click(video, R.id.tv_to_judge);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.et_input_message) != null;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_message)).setText("很实用的小课");
        d.findViewById(R.id.tv_send).performClick();
        TestBackend.waitFor(() -> shows(video, "很实用的小课"));

        // a thumb answered after its row was scrolled away marks that comment, not the row shown now
        RecyclerView judges = video.findViewById(R.id.rcl_judge);
        final com.welsario.adapter.CourseJudesAdapter adapter = (com.welsario.adapter.CourseJudesAdapter) judges.getAdapter();
        RecyclerView.ViewHolder holder = judges.findViewHolderForAdapterPosition(0);
        // Both the click and the rebind to position 1 run while answerLock is held, so the holder
        // already shows row 1 when the thumb answer comes back.
        synchronized (TestBackend.answerLock()) {
            holder.itemView.findViewById(R.id.iv_focus).performClick();
            adapter.bindViewHolder(holder, 1);
        }
        // The thumb lands on item 0, the comment that was tapped: is_thumb is 1 and thumb_count is
        // 1. Item 1 stays unthumbed, and the rebound holder still shows row 1's count "0".
        TestBackend.waitFor(() -> adapter.getDatas().get(0).getIs_thumb() == 1);
        assertEquals(1, adapter.getDatas().get(0).getThumb_count());
        assertEquals(0, adapter.getDatas().get(1).getIs_thumb());
        assertEquals("0", ((TextView) holder.itemView.findViewById(R.id.tv_focus_number)).getText().toString());
    }

    /** VIP from the course list with a friend's share code; Alipay answering unpaid unlocks nothing, balance does. */
    @Test
    public void vipWithShareCodeUnpaidByAlipayThenPaidByBalance() throws Exception {
        UiDriver.login("13970000001");
        // The friend's share code is the first four characters of their uuid, upper-cased.
        String code = TestBackend.server().user("13970000001").get("uuid").getAsString().substring(0, 4).toUpperCase();
        String phone = "13800000005";
        TestBackend.server().topUp(phone, 300); // the seed customer's balance is spent by other classes too
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        final CourseListActivity list = openAction(home, "app://course_list", CourseListActivity.class);
        TestBackend.waitFor(() -> shows(list, "开通会员￥298.00"));
        UiDriver.click(list, R.id.btn_to_be_member);
        final PayOrderActivity pay = UiDriver.follow(list, PayOrderActivity.class);
        // An unknown code shows the invalid-code toast before the real code is tried.
        UiDriver.type(pay, R.id.et_course_code, "ZZZZ");
        TestBackend.waitFor(() -> "该兑换码无效哦~".equals(UiDriver.lastToast()));
        UiDriver.type(pay, R.id.et_course_code, code);
        // A 40 discount on the 298 VIP price gives 298 - 40 = 258.
        TestBackend.waitFor(() -> shows(pay, "已经优惠￥40.00") && shows(pay, "￥258.0"));
        // clearing the code brings back the full price; typing it again takes the discount again
        UiDriver.type(pay, R.id.et_course_code, "");
        String full = ((android.widget.TextView) pay.findViewById(R.id.tv_will_pay_money)).getText().toString();
        assertTrue(full, full.startsWith("￥298"));
        UiDriver.type(pay, R.id.et_course_code, code);
        TestBackend.waitFor(() -> shows(pay, "已经优惠￥40.00") && shows(pay, "￥258.0"));

        double before = TestBackend.server().balance(phone);
        ((android.widget.CheckBox) pay.findViewById(R.id.cb_pay_balance_pay)).setChecked(false);
        UiDriver.click(pay, R.id.tr_pay_alipay);
        UiDriver.click(pay, R.id.bt_pay_money);
        final android.content.Intent[] started = new android.content.Intent[1];
        // Other activities may be started first, so each wait pass takes the next started intent
        // and keeps it only when it targets WXYPayActivity.
        TestBackend.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(pay).getNextStartedActivityForResult();
            if (next != null && WXYPayActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        android.content.Intent alipay = started[0];
        // Running the pay activity from that intent lets it answer and finish; the test waits
        // until it is finishing.
        final WXYPayActivity third = org.robolectric.Robolectric.buildActivity(WXYPayActivity.class, alipay).setup().get();
        TestBackend.waitFor(() -> third.isFinishing());
        assertEquals("支付失败", UiDriver.lastToast());
        // A failed Alipay payment leaves vip_level at 0 and the balance unchanged.
        assertEquals(0, TestBackend.server().user(phone).get("vip_level").getAsInt());
        assertEquals(before, TestBackend.server().balance(phone), 0.001);

        // Moves the payment choice from Alipay to the balance, then pays and confirms with the pay
        // password.
        UiDriver.click(pay, R.id.tr_pay_alipay);
        UiDriver.click(pay, R.id.tr_balance);
        UiDriver.click(pay, R.id.bt_pay_money);
        typePayPassword("123456");
        TestBackend.waitFor(() -> pay.isFinishing());
        assertEquals("购买VIP会员成功!", UiDriver.lastToast());
        assertEquals(1, TestBackend.server().user(phone).get("vip_level").getAsInt());
        // The balance falls by 258, not 298, so the share-code discount still applies after the
        // failed Alipay attempt.
        assertEquals(before - 258, TestBackend.server().balance(phone), 0.001);
    }
}
