package com.welsario.order;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welsario.activity.AbnormalOrderActivity;
import com.welsario.activity.OrderCommentActivity;
import com.welsario.activity.OrderCommentDetailActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.db.ConversationGropEntity;
import com.welsario.im.IMMainActivity;
import com.welsario.httpentity.CreatOrderRespProxy;
import com.welsario.httpentity.NewOrderDetailProxy;
import com.welsario.model.CreateOrderEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.view.CusPayPasswordDialog;
import com.welsario.wxy.WXYPayActivity;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.CreateOrderActivity;
import com.welsario.activity.SelectScheduleActivityV2;
import com.welsario.activity.serviceModules.OrderDetailActivity;
import com.welsario.activity.serviceModules.ServiceDetailActivity;
import com.welsario.base.BaseApplication;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Services, orders and paying for them. Booking starts from LauncherActivity; the order tests
 * open an order as its notifications do (app://user_order), without the home screen, whose banner Gallery
 * re-posts its fling without end under Robolectric's paused clock once time is advanced (idleFor).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrderJobsTest {

    /**
     * Login of the customer who books and pays in most tests; its balance is read before each
     * payment and compared after it.
     */
    private static final String CUSTOMER = "13800000005";
    /**
     * Login of the master who accepts, confirms, declines, refunds and replies; its "incoming"
     * value is expected to drop on a refund.
     */
    private static final String MASTER4 = "13800000004";

    /**
     * Holds the JVM default zone between chinaTime and restoreTime so that one test's zone change
     * does not leak into later tests.
     */
    private java.util.TimeZone zone;

    /** The app keeps schedule days at midnight in China time (DateUtils.setToEastEightMidnight): run there. */
    @org.junit.Before
    public void chinaTime() {
        // Saved before the change below; swapping these two lines would save Asia/Shanghai and
        // restoreTime would then restore the wrong zone.
        zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @org.junit.After
    public void restoreTime() {
        // Puts back the zone saved in chinaTime; this runs after each test even when the test
        // fails.
        java.util.TimeZone.setDefault(zone);
    }

    /** Service page -> book: date and time, coupon, question; the order is created. */
    @Test
    public void bookServiceWithDateCouponAndQuestion() throws Exception {
        // Unlike the other tests, this one starts the app before logging in.
        UiDriver.startApp();
        UiDriver.login(CUSTOMER);
        final ServiceDetailActivity detail = openService(4);
        assertEquals("英国商科面试模拟", text(detail, R.id.tv_service_title));

        // The order button opens CreateOrderActivity, which is picked up from the started intent.
        UiDriver.click(detail, R.id.iv_btn_order);
        final CreateOrderActivity create = UiDriver.follow(detail, CreateOrderActivity.class);
        // the best coupon the user holds is preselected
        TestBackend.waitFor(() -> text(create, R.id.tv_service_bonus).contains("新人服务优惠券"));
        // Chooses the online option before the date, so the created order carries the service type
        // the test later reads back.
        UiDriver.click(create, R.id.lin_online);
        UiDriver.click(create, R.id.rel_service_date);
        clickDialog(R.id.id_btn_ok); // first-time guide "i see"
        // The schedule screen is built by hand from the intent the order page started, so its
        // result can be handed back below.
        Intent pick = shadowOf(create).getNextStartedActivity();
        SelectScheduleActivityV2 schedule = Robolectric.buildActivity(SelectScheduleActivityV2.class, pick).setup().get();
        UiDriver.idle();
        // The first slot shows 09:00; it is stored on the order as seconds after midnight (checked
        // further down).
        assertEquals("09:00", text(schedule, R.id.tv_service_begin_time));
        schedule.onBackPressed(); // today is preselected; back hands it over
        // Delivers the schedule screen's result code to the order page with no data Intent, as if
        // it returned through onActivityResult.
        shadowOf(create).receiveResult(pick, shadowOf(schedule).getResultCode(), null);
        UiDriver.idle();
        // The format uses the default zone, which chinaTime has set to Asia/Shanghai, so this
        // matches the app's own day.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today, text(create, R.id.tv_service_date));
        UiDriver.type(create, R.id.et_question, "想请教面试中常见的行为问题怎么准备");
        UiDriver.click(create, R.id.btn_order);
        // Submitting the order opens the order detail page; its intent carries the new order id.
        final OrderDetailActivity order = followWhenStarted(OrderDetailActivity.class);
        // A missing extra gives 0, and then the record lookup below has no matching order.
        final int id = order.getIntent().getIntExtra("order_id", 0);
        JsonObject stored = TestBackend.server().record("orders", id);
        // A freshly created order has status 1; the accept and decline tests expect it to move to
        // 2 or 7 from there.
        assertEquals(1, stored.get("order_status_code").getAsInt());
        assertEquals(4, stored.get("service_id").getAsInt());
        assertEquals(2, stored.get("service_type_id").getAsInt());
        // Total 450.0 against 400.0 actually paid: the preselected coupon takes 50 off.
        assertEquals(450.0, stored.get("total_price").getAsDouble(), 0.001);
        assertEquals(400.0, stored.get("real_pay_value").getAsDouble(), 0.001);
        assertEquals("想请教面试中常见的行为问题怎么准备", stored.get("customer_question").getAsString());
        // 09:00 is 9 * 3600 = 32400 seconds after midnight.
        assertEquals(9 * 3600, stored.get("appointment_time").getAsLong());
        // service_date is stored in seconds, so it is multiplied by 1000 to build a Date in
        // milliseconds before formatting.
        assertEquals(today, new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date(stored.get("service_date").getAsLong() * 1000)));
        // the order page shows what the server holds
        TestBackend.waitFor(() -> texts(order).contains("英国商科面试模拟"));
    }

    /**
     * The master accepts, the customer pays by balance with the pay password, the master confirms the service
     * done, the customer confirms and comments, the master replies, the customer reads it.
     */
    @Test
    public void orderThroughItsStates() throws Exception {
        UiDriver.login(CUSTOMER);
        // Logged in as the customer, so the order belongs to CUSTOMER; the test then walks it
        // through statuses 2, 3, 4 and 6.
        final int id = createOrder(5, 1);

        UiDriver.login(MASTER4);
        // "b" opens the page as the master and "c" as the customer; the buttons shown depend on
        // this side.
        OrderDetailActivity master = openOrder(id, "b");
        assertEquals("确认预约", text(master, R.id.btn_right));
        assertEquals("拒绝预约", text(master, R.id.btn_left));
        UiDriver.click(master, R.id.btn_right);
        final OrderDetailActivity accepting = master;
        // Waits on the page's own copy of the order, so the accept request has come back before
        // the next login changes user.
        TestBackend.waitFor(() -> orderOf(accepting).getOrder_status_code() == 2);

        UiDriver.login(CUSTOMER);
        // Balance is read before paying; the pay screen's label must start with this same value,
        // e.g. 余额(￥1000.0 for a balance of 1000.0.
        double before = TestBackend.server().balance(CUSTOMER);
        final OrderDetailActivity customer = openOrder(id, "c");
        assertEquals("去支付", text(customer, R.id.btn_right));
        UiDriver.click(customer, R.id.btn_right);
        final PayOrderActivity pay = UiDriver.follow(customer, PayOrderActivity.class);
        TestBackend.waitFor(() -> text(pay, R.id.tv_balance_num).startsWith("余额(￥" + before));
        // Balance payment is checked by default when the pay screen opens.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_pay_balance_pay)).isChecked());
        UiDriver.click(pay, R.id.bt_pay_money);
        // The correct pay password; the wrong-password test uses 654321 and expects nothing to be
        // paid.
        typePayPassword("123456");
        // The pay screen finishes on success; only then is the status expected to be 3 and the
        // balance 200 lower.
        TestBackend.waitFor(() -> pay.isFinishing());
        assertEquals(3, TestBackend.server().orderStatus(id));
        assertEquals(before - 200, TestBackend.server().balance(CUSTOMER), 0.001);

        UiDriver.login(MASTER4);
        master = openOrder(id, "b");
        assertEquals("确认服务完成", text(master, R.id.btn_left));
        UiDriver.click(master, R.id.btn_left);
        // Confirming done goes through a countdown dialog before the request is sent; the server
        // then reports status 4.
        confirmCountdownDialog();
        TestBackend.waitFor(() -> TestBackend.server().orderStatus(id) == 4);

        UiDriver.login(CUSTOMER);
        final OrderDetailActivity back = openOrder(id, "c");
        assertEquals("去评价", text(back, R.id.btn_left));
        UiDriver.click(back, R.id.btn_left);
        final OrderCommentActivity comment = UiDriver.follow(back, OrderCommentActivity.class);
        // four stars, given by a drag from the first star to the fourth
        drag(comment, comment.findViewById(R.id.rating_server), 0.1f, 0.7f);
        UiDriver.type(comment, R.id.et_alumi_comment, "模拟很真实，反馈细致");
        UiDriver.click(comment, R.id.btn_submit_commnt);
        TestBackend.waitFor(() -> comment.isFinishing());
        assertEquals("感谢您的评论", UiDriver.lastToast());
        assertEquals(6, TestBackend.server().orderStatus(id));
        // The score is read from the comments record with id 2.
        assertEquals(4, TestBackend.server().record("comments", 2).get("score").getAsInt());

        // the master replies from the order page, which then shows the reply and no longer offers to reply
        UiDriver.login(MASTER4);
        final OrderDetailActivity replying = openOrder(id, "b");
        UiDriver.click(replying, R.id.tv_to_replay_comment);
        com.welsario.activity.ReplyCommentActivity reply = UiDriver.follow(replying, com.welsario.activity.ReplyCommentActivity.class);
        UiDriver.type(reply, R.id.et_input, "谢谢认可，祝申请顺利");
        UiDriver.click(reply, R.id.btn_send);
        TestBackend.waitFor(() -> texts(replying).contains("我的回复：谢谢认可，祝申请顺利"));
        // Once replied, the reply link is hidden, so the master cannot reply a second time from
        // this page.
        assertEquals(View.GONE, replying.findViewById(R.id.tv_to_replay_comment).getVisibility());
        UiDriver.login(CUSTOMER);

        // the customer reads the comment
        final OrderDetailActivity done = openOrder(id, "c");
        assertEquals("查看评价", text(done, R.id.btn_right));
        UiDriver.click(done, R.id.btn_right);
        final OrderCommentDetailActivity read = UiDriver.follow(done, OrderCommentDetailActivity.class);
        TestBackend.waitFor(() -> texts(read).contains("模拟很真实，反馈细致") && texts(read).contains("谢谢认可，祝申请顺利"));
    }

    /** Cancel (customer), decline (master), refund (master, paid order: the money goes back). */
    @Test
    public void cancelDeclineAndRefund() throws Exception {
        // Three orders are made here: one declined, one cancelled and one paid then refunded.
        UiDriver.login(CUSTOMER);
        final int declined = createOrder(5, 1);
        UiDriver.login(MASTER4);
        OrderDetailActivity master = openOrder(declined, "b");
        UiDriver.click(master, R.id.btn_left);
        AbnormalOrderActivity decline = UiDriver.follow(master, AbnormalOrderActivity.class);
        assertEquals("拒绝预约", text(decline, R.id.tv_title));
        // Submitting with an empty reason is refused with a toast, and no request is expected to
        // change the order.
        UiDriver.click(decline, R.id.btn_submit);
        assertEquals("请填写原因", UiDriver.lastToast());
        UiDriver.type(decline, R.id.et_reason, "这周时间已排满");
        UiDriver.click(decline, R.id.btn_submit);
        // After a decline the order is at status 7 and the reason is stored in its remark.
        TestBackend.waitFor(() -> TestBackend.server().orderStatus(declined) == 7);
        assertEquals("这周时间已排满", TestBackend.server().record("orders", declined).get("remark").getAsString());

        UiDriver.login(CUSTOMER);
        final int cancelled = createOrder(5, 1);
        // accept leaves MASTER4 logged in, so the next line logs the customer back in.
        accept(cancelled);
        UiDriver.login(CUSTOMER);
        OrderDetailActivity customer = openOrder(cancelled, "c");
        assertEquals("取消订单", text(customer, R.id.btn_left));
        UiDriver.click(customer, R.id.btn_left);
        AbnormalOrderActivity cancel = UiDriver.follow(customer, AbnormalOrderActivity.class);
        assertEquals("取消订单", text(cancel, R.id.tv_title));
        UiDriver.type(cancel, R.id.et_reason, "行程有变");
        UiDriver.click(cancel, R.id.btn_submit);
        // A customer cancel of an accepted order ends at status 9.
        TestBackend.waitFor(() -> TestBackend.server().orderStatus(cancelled) == 9);
        // a closed order offers the customer to book again
        OrderDetailActivity closed = openOrder(cancelled, "c");
        assertEquals("再次预约", text(closed, R.id.btn_left));
        UiDriver.click(closed, R.id.btn_left);
        // Rebooking opens the service page for the order's service, id 5.
        assertEquals(5, UiDriver.follow(closed, ServiceDetailActivity.class).getIntent().getIntExtra("id", 0));

        // refund: a paid order goes back to the customer's balance
        final int paid = createOrder(5, 1);
        accept(paid);
        UiDriver.login(CUSTOMER);
        double before = TestBackend.server().balance(CUSTOMER);
        OrderDetailActivity toPay = openOrder(paid, "c");
        UiDriver.click(toPay, R.id.btn_right);
        PayOrderActivity pay = UiDriver.follow(toPay, PayOrderActivity.class);
        TestBackend.waitFor(() -> ((CheckBox) pay.findViewById(R.id.cb_pay_balance_pay)).isChecked());
        UiDriver.click(pay, R.id.bt_pay_money);
        typePayPassword("123456");
        TestBackend.waitFor(() -> TestBackend.server().orderStatus(paid) == 3);
        assertEquals(before - 200, TestBackend.server().balance(CUSTOMER), 0.001);
        UiDriver.login(MASTER4);
        // The master's incoming total is read before the refund; it must be lower afterwards.
        double incoming = TestBackend.server().user(MASTER4).get("incoming").getAsDouble();
        final AbnormalOrderActivity refund = openAbnormal(paid, "b", AbnormalOrderActivity.REQUEST_TYPE_REFUND);
        assertEquals("申请退款", text(refund, R.id.tv_title));
        UiDriver.type(refund, R.id.et_reason, "临时有事无法服务");
        UiDriver.click(refund, R.id.btn_submit);
        TestBackend.waitFor(() -> TestBackend.server().orderStatus(paid) == 12);
        // A refund returns the full 200 to the customer's balance, so it equals the value read
        // before paying.
        assertEquals(before, TestBackend.server().balance(CUSTOMER), 0.001);
        assertTrue(TestBackend.server().user(MASTER4).get("incoming").getAsDouble() < incoming);
        // the order has changed: a second refund shows the server's message
        final AbnormalOrderActivity again = openAbnormal(paid, "b", AbnormalOrderActivity.REQUEST_TYPE_REFUND);
        UiDriver.type(again, R.id.et_reason, "再退一次");
        UiDriver.click(again, R.id.btn_submit);
        TestBackend.waitFor(() -> "只有已支付的订单可以退款".equals(UiDriver.lastToast()));
        assertTrue(!again.isFinishing());
    }

    /** Alipay and WeChat answer unpaid through their stand-ins: the order stays unpaid; a wrong pay password pays nothing. */
    @Test
    public void thirdPartyUnpaidAndWrongPasswordLeaveOrderUnpaid() throws Exception {
        UiDriver.login(CUSTOMER);
        final int id = createOrder(5, 1);
        accept(id);
        UiDriver.login(CUSTOMER);
        double before = TestBackend.server().balance(CUSTOMER);
        OrderDetailActivity customer = openOrder(id, "c");
        UiDriver.click(customer, R.id.btn_right);
        final PayOrderActivity pay = UiDriver.follow(customer, PayOrderActivity.class);
        TestBackend.waitFor(() -> text(pay, R.id.tv_balance_num).startsWith("余额"));
        // The pay screen shows the order's price, 200.0, which is what the balance tests deduct.
        assertEquals("￥200.0", text(pay, R.id.tv_will_pay_money));

        UiDriver.click(pay, R.id.tr_pay_alipay);
        UiDriver.click(pay, R.id.bt_pay_money);
        WXYPayActivity ali = followWhenStarted(WXYPayActivity.class);
        TestBackend.waitFor(() -> ali.isFinishing());
        // The Alipay screen returns PAY_RESULT_CANCLE and a 支付失败 toast, and the order stays at
        // status 2.
        assertEquals(WXYPayActivity.PAY_RESULT_CANCLE, shadowOf(ali).getResultCode());
        assertEquals("支付失败", UiDriver.lastToast());
        assertEquals(2, TestBackend.server().orderStatus(id));

        UiDriver.click(pay, R.id.tr_pay_wechat);
        UiDriver.click(pay, R.id.bt_pay_money);
        // The WeChat screen is only started and run to idle; the order must still be unpaid at
        // status 2.
        WXYPayActivity wx = followWhenStarted(WXYPayActivity.class);
        UiDriver.idle();
        assertEquals(2, TestBackend.server().orderStatus(id));

        // Back to balance payment, this time with a wrong password.
        UiDriver.click(pay, R.id.tr_balance);
        UiDriver.click(pay, R.id.bt_pay_money);
        typePayPassword("654321");
        // The wrong password produces a toast; status and balance are unchanged, and the pay
        // screen stays open for another try.
        TestBackend.waitFor(() -> "密码错误,请重新输入".equals(UiDriver.lastToast()));
        assertEquals(2, TestBackend.server().orderStatus(id));
        assertEquals(before, TestBackend.server().balance(CUSTOMER), 0.001);
        assertTrue(!pay.isFinishing());
    }

    /** After login the order's chat group is in the conversation list; a message sent there reaches the IM stand-in. */
    @Test
    public void conversationListAndChat() throws Exception {
        // A different user than CUSTOMER, so that user's conversation list holds this order's
        // group.
        UiDriver.login("13940000010");
        final int id = createOrder(3, 2);
        UiDriver.login("13940000010"); // a login fetches the user's order groups
        final String groupName = TestBackend.server().record("orders", id).get("service_title").getAsString();
        // Polls the local database until the group row for this order id has been saved by the
        // login.
        TestBackend.waitFor(() -> BaseApplication.getDb().selector(ConversationGropEntity.class)
                .where("order_id", "=", id).findFirst() != null);
        UrlTools.processAction("app://im_page");
        final IMMainActivity im = followWhenStarted(IMMainActivity.class);
        ListView list = (ListView) im.findViewById(R.id.lv_conversation);
        // The first row of the list is expected to be this order's group.
        ConversationGropEntity group = (ConversationGropEntity) list.getAdapter().getItem(0);
        assertEquals(id, group.getOrder_id());
        // A null view and position 0 are enough for the list's item click listener to open the
        // chat.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(im).getNextStartedActivity();
        assertEquals("io.rong.imkit.ConversationActivity", chat.getComponent().getClassName());
        // The chat screen is built from the started intent so its views can be driven directly.
        Activity conversation = Robolectric.buildActivity(io.rong.imkit.ConversationActivity.class, chat).setup().get();
        assertTrue(texts(conversation).contains(group.getGroup_name()));
        // Takes an EditText found in the chat screen's view tree as the message input.
        EditText input = (EditText) find(conversation.getWindow().getDecorView(), EditText.class);
        input.setText("老师好，什么时候方便视频？");
        // The send button is found by its label 发送.
        clickButton(conversation, "发送");
        TestBackend.waitFor(() -> texts(conversation).toString().contains("老师好，什么时候方便视频？"));
        // Reads back the newest group message from the IM client, using the group id as a string,
        // to check that the text was sent.
        assertEquals("老师好，什么时候方便视频？", ((io.rong.message.TextMessage) io.rong.imlib.RongIMClient.getInstance()
                .getLatestMessages(io.rong.imlib.model.Conversation.ConversationType.GROUP, "" + group.getGroup_id(), 1)
                .get(0).getContent()).getContent());
    }

    // ------------------------------------------------------------------ helpers

    /** A finger drag across a view, from and to fractions of its width, through the screen's window. */
    private static void drag(Activity a, View v, float from, float to) {
        // Window coordinates are used because the touch events go through the activity's
        // dispatchTouchEvent.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The drag runs along the vertical middle of the view.
        float y = at[1] + v.getHeight() / 2f;
        // Example: a view at x=20 and 500 wide, with from=0.1 and to=0.7, gives x0 = 70 and x1 =
        // 370.
        float x0 = at[0] + v.getWidth() * from;
        float x1 = at[0] + v.getWidth() * to;
        // All three events share the same down time t; the move is 50 ms later and the up 100 ms
        // later.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // One move at the midpoint, (70 + 370) / 2 = 220 in the example, between the down and the
        // up.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
    }

    private static ServiceDetailActivity openService(int id) throws Exception {
        // Opens the service page through the app's own URL handling, as a link or notification
        // would.
        UrlTools.processAction("app://service_detail?id=" + id);
        UiDriver.idle();
        final ServiceDetailActivity a = followWhenStarted(ServiceDetailActivity.class);
        // Returns only after the service title has loaded from the backend, so callers can read it
        // at once.
        TestBackend.waitFor(() -> text(a, R.id.tv_service_title).length() > 0);
        return a;
    }

    /** The master (13800000004) accepts the order on its page. */
    private static void accept(final int id) throws Exception {
        UiDriver.login(MASTER4);
        OrderDetailActivity master = openOrder(id, "b");
        // On a new order, btn_right is the accept button, labeled 确认预约.
        UiDriver.click(master, R.id.btn_right);
        // the page shows the accepted order once its reload has come back: none of its requests is left
        // in flight to go out without a token when the next login drops this user (the answer would log out)
        TestBackend.waitFor(() -> orderOf(master).getOrder_status_code() == 2);
    }

    /** AbnormalOrderActivity as the master's order list opens it for a refund (ListOrderAdapter, status 3). */
    private static AbnormalOrderActivity openAbnormal(int id, String userType, int requestType) throws Exception {
        OrderDetailActivity page = openOrder(id, userType);
        // The order detail entity loaded by the page is shared with AbnormalOrderActivity through
        // setShareData, keyed by its class.
        NewOrderDetailProxy.OrderDetailEntity order = orderOf(page);
        BaseApplication.getApplication().setShareData(AbnormalOrderActivity.class, order);
        Bundle b = new Bundle();
        // The side ("b" or "c") and the request type travel in the Bundle, with the order itself
        // passed through the shared data above.
        b.putString("user_type", userType);
        b.putInt("user_request_type", requestType);
        // Started for a result with request code 1234 and picked up from the order page's started
        // intent.
        BaseActivity.JumpActivityForResult(AbnormalOrderActivity.class, 1234, b);
        return UiDriver.follow(page, AbnormalOrderActivity.class);
    }

    private static void clickDialog(int id) {
        // Acts on the dialog shown most recently and fails with "no dialog" when none has been
        // shown.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        d.findViewById(id).performClick();
        // Runs the tasks queued by the click before the caller continues.
        UiDriver.idle();
    }
}
