/*
 * Drives the app's order screens under Robolectric against TestBackend, with each test creating
 * its orders through HttpClient calls and then checking both the screens and the server's stored
 * records. paidOrder and accept switch the logged-in account between customer and master, so the
 * account in use at any moment is whichever login ran last. The list checks locate rows by order
 * number with row, which returns null when a row is absent, so waitFor conditions can wait for
 * rows to appear or disappear as the app reloads. The default time zone is swapped before each
 * test and restored after it, so every date formatted here is read in China time.
 */
package com.welsario.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.OrderCommentActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.activity.serviceModules.ChangeOrderTimeActivity;
import com.welsario.activity.serviceModules.OrderDetailActivity;
import com.welsario.activity.serviceModules.UserOrder2Activity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CreatOrderRespProxy;
import com.welsario.httpentity.NewOrderDetailProxy;
import com.welsario.model.CreateOrderEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.CusPayPasswordDialog;
import com.welsario.view.CustomTimePickerDialog;
import com.welsario.view.WheelView;
import com.welsario.wxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

import io.rong.callkit.SingleCallActivity;
import io.rong.imkit.ConversationActivity;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders seen from the user centre and changed afterwards: my orders, changing the time and address,
 * contacting the other side, password-free balance payment. Each customer is a fresh 13945 number
 * booking the seed master 13800000004's campus visit (service 5, 200).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMoreJobsTest {

    /**
     * The master whom every customer here books. accept and contactTheOtherSide log in as this
     * account to act on the master's side.
     */
    private static final String MASTER4 = "13800000004";

    /**
     * The JVM default zone saved by chinaTime, so restoreTime can put it back.
     */
    private TimeZone zone;

    /** The app keeps schedule days at midnight in China time: run there. */
    @Before
    public void chinaTime() {
        // Saved before the change. Without this, the zone set here would leak into every later
        // test in the same JVM.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * Puts the saved zone back, so tests that run afterwards see the original default.
     */
    @After
    public void restoreTime() {
        TimeZone.setDefault(zone);
    }

    /**
     * The user centre's "ongoing" opens my orders; a paid order is confirmed done from the list (then it waits
     * for the review), a declined one is under "done".
     */
    @Test
    @Config(qualifiers = "h900dp") // a long phone: the list shows both ongoing orders at once
    public void myOrdersOngoingToReviewDone() throws Exception {
        // A fresh number, so this customer starts with no orders of its own.
        String phone = "13945000001";
        // paidOrder leaves this customer logged in, so the next two orders are created by the same
        // customer and are not yet accepted.
        final int paid = paidOrder(phone);
        final int waiting = createOrder(5, 1);
        final int declined = createOrder(5, 1);
        UiDriver.login(MASTER4);
        // The master declines with -1 and a reason, where accept passes 1 with an empty reason.
        // The customer then logs back in to view the lists.
        call(cb -> HttpClient.httpMsterConfirmOrderV2(declined, -1, "那天已有安排", cb));
        UiDriver.login(phone);

        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.tv_order_ongoing);
        final UserOrder2Activity orders = UiDriver.follow(home, UserOrder2Activity.class);
        assertEquals("我的订单", text(orders, R.id.tv_title));
        final String paidNo = number(paid);
        final String waitingNo = number(waiting);
        final String declinedNo = number(declined);
        // The list loads asynchronously. Both ongoing rows must show before the checks below, and
        // on the 900dp screen they fit together.
        TestBackend.waitFor(() -> row(orders, paidNo) != null && row(orders, waitingNo) != null);
        // A declined order does not belong under "ongoing". It shows up later, under the "done"
        // tab.
        assertEquals(null, row(orders, declinedNo));
        // The header names the paid order's service day as MM-dd. The server stores it in seconds,
        // hence * 1000, and formats it in the Shanghai zone set by chinaTime, with a count of 2
        // for the two ongoing bookings.
        assertTrue(texts(orders).contains("您在北京时间 " + new SimpleDateFormat("MM-dd").format(
                new Date(TestBackend.server().record("orders", paid).get("service_date").getAsLong() * 1000)) + " 有2个预约"));
        // In the paid row, bt_cancle is labelled for contacting the alumnus. The same button opens
        // the contact menu in contactTheOtherSide.
        View paidRow = row(orders, paidNo);
        assertEquals("服务中", ((TextView) paidRow.findViewById(R.id.tv_status_word)).getText().toString());
        assertEquals("联系校友", ((TextView) paidRow.findViewById(R.id.bt_cancle)).getText().toString());
        // The order the master has not yet accepted offers no pay button.
        assertEquals(View.GONE, row(orders, waitingNo).findViewById(R.id.bt_to_pay).getVisibility());

        // "service done" asks with a countdown, then the order waits for the review and the comment screen opens
        paidRow.findViewById(R.id.bt_to_pay).performClick();
        // Runs the click's pending work, so the countdown dialog is showing before
        // confirmCountdownDialog looks for it.
        UiDriver.idle();
        confirmCountdownDialog();
        // Status 5 is the state in which the order waits for a review. paidOrder asserted 3 just
        // before this click.
        TestBackend.waitFor(() -> TestBackend.server().orderStatus(paid) == 5);
        TestBackend.waitFor(() -> "确认成功,给导师评价一下吧".equals(UiDriver.lastToast()));
        // The confirmation also starts the comment screen, passing the order id under "order_id".
        Intent comment = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(paid, comment.getIntExtra("order_id", 0));
        // After the reload the confirmed order leaves the ongoing list, while the still-waiting
        // one stays.
        TestBackend.waitFor(() -> row(orders, paidNo) == null && row(orders, waitingNo) != null);

        // The waiting-for-review tab shows the confirmed order, with its tv_waiting marker
        // visible, and no longer shows the unaccepted one.
        UiDriver.click(orders, R.id.sbv_waiting);
        TestBackend.waitFor(() -> row(orders, paidNo) != null && row(orders, waitingNo) == null);
        assertEquals(View.VISIBLE, row(orders, paidNo).findViewById(R.id.tv_waiting).getVisibility());

        // The "done" tab holds the declined order, with the declined status word.
        UiDriver.click(orders, R.id.sbv_done);
        TestBackend.waitFor(() -> row(orders, declinedNo) != null && row(orders, paidNo) == null);
        assertEquals("导师已拒绝", ((TextView) row(orders, declinedNo).findViewById(R.id.tv_status_word)).getText().toString());
    }

    /**
     * The master changes a paid order's time and place; the screen's own checks come first; the customer's
     * order page shows the new time and address.
     */
    @Test
    public void masterChangesTimeAndAddress() throws Exception {
        // This customer is logged in after paidOrder, but the master logs in next to change the
        // order.
        String phone = "13945000002";
        final int id = paidOrder(phone);
        UiDriver.login(MASTER4);
        // The "b" view is the one in which btn_right offers to change the service time. openOrder
        // with "c" later shows the customer's page.
        OrderDetailActivity master = openOrder(id, "b");
        assertEquals("修改服务时间", text(master, R.id.btn_right));
        UiDriver.click(master, R.id.btn_right);
        final ChangeOrderTimeActivity change = UiDriver.follow(master, ChangeOrderTimeActivity.class);
        assertEquals("修改时间", text(change, R.id.tv_title));

        // Saving with nothing picked and no address typed is refused with a toast, and no request
        // is expected.
        UiDriver.click(change, R.id.tv_right);
        assertEquals("请先填写商定时间或地址", UiDriver.lastToast());
        // Wheel indexes 0, 0, 0 give today at 00:00, which has already passed. Saving is refused
        // again, this time for an expired time.
        pickTime(change, 0, 0, 0); // today 00:00
        UiDriver.click(change, R.id.tv_right);
        assertEquals("您的协商时间已过期", UiDriver.lastToast());

        // Year index 1 on the wheel is next year, as the text check on tv_show_time confirms.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        pickTime(change, 1, 14, 1); // 1 January next year, 14:30
        assertEquals(year + "年01月01日 14时30分", text(change, R.id.tv_show_time));
        UiDriver.type(change, R.id.cet_show_address, "多伦多大学图书馆正门");
        // The counter shows typed characters against a limit of 40. The address typed here has 10
        // characters.
        assertEquals("10/40字", text(change, R.id.tv_show_text_number));
        UiDriver.click(change, R.id.tv_right);
        // The screen closes itself once the server accepts the change, so waiting for finishing
        // waits for the save.
        TestBackend.waitFor(change::isFinishing);
        assertEquals("修改成功", UiDriver.lastToast());
        JsonObject stored = TestBackend.server().record("orders", id);
        assertEquals("多伦多大学图书馆正门", stored.get("service_address").getAsString());
        // appointment_time is in seconds after midnight. Integer division by 60 drops the kept
        // seconds: for example 52230 / 60 = 870 = 14 * 60 + 30.
        assertEquals(14 * 60 + 30, stored.get("appointment_time").getAsLong() / 60); // the picker keeps the seconds
        // service_date is a second count whose day, formatted in the Shanghai zone, must be 1
        // January of the chosen year.
        assertEquals(year + "-01-01", new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(stored.get("service_date").getAsLong() * 1000)));

        UiDriver.login(phone);
        OrderDetailActivity customer = openOrder(id, "c");
        // The customer's page joins the new date and time and labels it as Beijing time.
        assertEquals(year + "-01-01 14:30(北京时间)", text(customer, R.id.tv_order_service_time));
        assertEquals("多伦多大学图书馆正门", text(customer, R.id.tv_service_address));
    }

    /**
     * In service the customer contacts the master from the order list (message, voice call, video call),
     * and the master answers from the order page: each chat shows the other side's name, not an IM id.
     */
    @Test
    public void contactTheOtherSide() throws Exception {
        String phone = "13945000003";
        final int id = paidOrder(phone);
        // The server's user ids are what the chat and call screens use as targets and callers.
        final String customerId = TestBackend.server().user(phone).get("user_id").getAsString();
        final String masterId = TestBackend.server().user(MASTER4).get("user_id").getAsString();
        // The customer from paidOrder is still logged in here.
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.tv_order_ongoing);
        final UserOrder2Activity orders = UiDriver.follow(home, UserOrder2Activity.class);
        final String no = number(id);
        TestBackend.waitFor(() -> row(orders, no) != null);

        // In service, this button opens a bottom menu offering a message, a voice call or a video
        // call. Each option here is chosen after a fresh tap.
        row(orders, no).findViewById(R.id.bt_cancle).performClick();
        clickMenu("发消息");
        ConversationActivity chat = followWhenStarted(ConversationActivity.class);
        // The conversation's targetId is the master's user id, while the screen shows the master's
        // name instead.
        assertEquals(masterId, chat.getIntent().getData().getQueryParameter("targetId"));
        assertTrue(texts(chat).contains("张雨晴"));
        ((EditText) find(chat.getWindow().getDecorView(), EditText.class)).setText("请问在哪里见面？");
        clickButton(chat, "发送");
        // The sent message is shown under the sender's display name, not the raw id.
        assertTrue(texts(chat).contains("用户0003: 请问在哪里见面？"));

        // Empties the record of placed calls, so the list compared below holds only this test's
        // two calls.
        SingleCallActivity.clearRecorded();
        row(orders, no).findViewById(R.id.bt_cancle).performClick();
        clickMenu("语音通话");
        SingleCallActivity voice = followWhenStarted(SingleCallActivity.class);
        assertTrue(texts(voice).containsAll(java.util.Arrays.asList("张雨晴", "语音通话")));
        clickButton(voice, "挂断");
        assertTrue(voice.isFinishing());
        row(orders, no).findViewById(R.id.bt_cancle).performClick();
        clickMenu("视频通话");
        SingleCallActivity video = followWhenStarted(SingleCallActivity.class);
        assertTrue(texts(video).contains("视频通话"));
        // Each call is recorded as its kind, then caller -> callee, in the order placed. Both go
        // from the customer to the master.
        assertEquals(java.util.Arrays.asList("audio " + customerId + " -> " + masterId,
                "video " + customerId + " -> " + masterId), SingleCallActivity.getRecorded());

        // the master reaches the customer from the order page and reads the message under the customer's name
        UiDriver.login(MASTER4);
        // The master's order page offers the contact menu through btn_middle.
        OrderDetailActivity master = openOrder(id, "b");
        assertEquals("联系用户", text(master, R.id.btn_middle));
        UiDriver.click(master, R.id.btn_middle);
        clickMenu("发消息");
        ConversationActivity reply = followWhenStarted(ConversationActivity.class);
        assertEquals(customerId, reply.getIntent().getData().getQueryParameter("targetId"));
        // The master's conversation with the customer holds the message the customer sent above.
        assertTrue(texts(reply).contains("用户0003: 请问在哪里见面？"));
    }

    /** With password-free payment on, paying by balance asks for no password and moves the money. */
    @Test
    public void passwordFreeBalancePayment() throws Exception {
        String phone = "13945000004";
        UiDriver.login(phone);
        final int id = createOrder(5, 1);
        accept(id);
        // 300 covers the 200 price and leaves 100, as checked at the end.
        TestBackend.server().topUp(phone, 300);
        UiDriver.login(phone);
        // The last code is read before the request, so the wait below can tell a newly sent code
        // from an old one.
        final String before = TestBackend.server().lastCode(phone);
        call(cb -> HttpUtils.post(Constant.API_SendPhoneCaptcha,
                "{\"lang\":0,\"country_code\":\"+86\", \"mobile\":\"" + phone + "\"}", false, cb));
        TestBackend.waitFor(() -> !TestBackend.server().lastCode(phone).equals(before));
        // The new code is needed to set the pay password. Only after that is password-free payment
        // switched on.
        call(cb -> HttpClient.httpPostSetPayPassword(true, "135790", TestBackend.server().lastCode(phone), cb));
        call(cb -> HttpClient.httpSetIsPasswordFree(1, cb));

        OrderDetailActivity customer = openOrder(id, "c");
        UiDriver.click(customer, R.id.btn_right);
        final PayOrderActivity pay = UiDriver.follow(customer, PayOrderActivity.class);
        // The balance loads asynchronously. The pay button is pressed only once 300 is shown.
        TestBackend.waitFor(() -> text(pay, R.id.tv_balance_num).startsWith("余额(￥300"));
        UiDriver.click(pay, R.id.bt_pay_money);
        // Each poll advances the main looper by 600 ms, so any delayed step of the payment runs
        // before the finishing check.
        TestBackend.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            return pay.isFinishing();
        });
        // With password-free payment on, the last dialog shown is not the pay-password dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CusPayPasswordDialog);
        // Status 3 is the same paid state that paidOrder asserts after paying by balance.
        assertEquals(3, TestBackend.server().orderStatus(id));
        // 300 topped up minus the order's 200 leaves 100.
        assertEquals(100, TestBackend.server().balance(phone), 0.001);
    }

    // ------------------------------------------------------------------ helpers

    /** A new customer's order of service 5, accepted by the master and paid by balance; the customer is logged in. */
    private static int paidOrder(String phone) throws Exception {
        // The customer must be logged in to create the order. accept then logs in as the master.
        UiDriver.login(phone);
        final int id = createOrder(5, 1);
        accept(id);
        // The top-up equals the order's price, so the customer's balance ends at 0 after paying.
        TestBackend.server().topUp(phone, 200);
        // Logs back in as the customer, because accept left the master logged in.
        UiDriver.login(phone);
        call(cb -> HttpClient.ServicePayByBalance(id, cb));
        // The payment must have been stored as status 3 before a test relies on the order being in
        // service.
        assertEquals(3, TestBackend.server().orderStatus(id));
        return id;
    }

    /**
     * Accepts the order as MASTER4 and leaves that master logged in, so callers must log in again
     * before acting as the customer.
     */
    private static void accept(int id) throws Exception {
        UiDriver.login(MASTER4);
        call(cb -> HttpClient.httpMsterConfirmOrderV2(id, 1, "", cb));
    }

    /**
     * The order number shown in the lists comes from the server record, not from the id.
     */
    private static String number(int id) {
        return TestBackend.server().record("orders", id).get("order_number").getAsString();
    }

    /** The list row (item_user_order_child) showing the order number, null when the list doesn't show it. */
    private static View row(Activity a, String orderNumber) {
        // findViewsWithText matches views whose text contains the order number, so other views can
        // match too. Only the number view itself, and only while shown, counts.
        List<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, orderNumber, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.getId() != R.id.service_order_number || !v.isShown()) {
                continue;
            }
            View child = v;
            // Climbs from the number view to the child directly inside the list. That child is the
            // whole row, where the status word and buttons are found. If no list is above the
            // view, the climb stops at the top of the window.
            while (child.getParent() instanceof View && !(child.getParent() instanceof AbsListView)) {
                child = (View) child.getParent();
            }
            return child;
        }
        // A null result is what the wait conditions use to tell that a row has left the current
        // list.
        return null;
    }

    /** Turns the picker's wheels (year index, hour, minute index) the way a fling ends, then "sure". */
    private static void pickTime(ChangeOrderTimeActivity a, int yearIndex, int hour, int minuteIndex) throws Exception {
        // Opens the time picker dialog, which is then taken as the latest dialog shown.
        UiDriver.click(a, R.id.tr_select_time);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof CustomTimePickerDialog);
        turn((WheelView) d.findViewById(R.id.wheel_year), yearIndex);
        turn((WheelView) d.findViewById(R.id.wheel_time_hour), hour);
        turn((WheelView) d.findViewById(R.id.wheel_time_minute), minuteIndex);
        // Confirms the picked values. The idle afterwards lets the screen show the chosen time
        // before the caller reads it.
        d.findViewById(R.id.tv_sure).performClick();
        UiDriver.idle();
    }

    /**
     * setDefault moves the wheel. The private listener is then called through reflection with
     * index 0 and the wheel's selected text, as the end of a fling would call it. If the field
     * mListener is renamed, this throws NoSuchFieldException.
     */
    private static void turn(WheelView wheel, int index) throws Exception {
        wheel.setDefault(index);
        java.lang.reflect.Field listener = WheelView.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((WheelView.OnSelectListener) listener.get(wheel)).endSelect(0, wheel.getSelectedText());
        UiDriver.idle();
    }

    /** Taps an item of the bottom menu (UIUtils.popOptionMenu) shown last. */
    private static void clickMenu(String label) {
        // The menu must be the last dialog shown, so callers tap the button that opens it just
        // before.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no menu", d);
        ArrayList<View> found = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + label, !found.isEmpty());
        // The first view whose text contains the label is tapped. A label that is part of another
        // item's text could match that item instead.
        found.get(0).performClick();
        UiDriver.idle();
    }
}
