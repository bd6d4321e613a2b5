/*
 * Drives the question-and-answer screens under Robolectric against the local test backend, and
 * checks both what the screens show and what the backend then stores. Each test logs a user in,
 * often funding them through newPayer first, then starts the app and moves between activities by
 * deep links and clicks, using UiDriver.follow to pick up each started activity. Robolectric does
 * not hand activity results back on its own, so every child screen's result is passed to its
 * caller with receiveResult before the caller reacts. State is shared through the backend
 * singleton, the AnswerAudioPlayer singleton and static shadow registries for media, metadata,
 * cameras and dialogs, so the setup and teardown hooks reset what a test adds.
 */
package com.welsario.question;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.VideoActivity2;
import com.welsario.activity.askanswer.MyAnswerActivity;
import com.welsario.activity.askanswer.PayForInviteMastersActivity;
import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.activity.askanswer.SelectTagsActivity;
import com.welsario.activity.askanswer.SubmitQuestionActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.activity.personModules.MyFocusActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.FileUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.AnswerAudioPlayer;
import com.welsario.view.AnswerView2;
import com.welsario.view.CusPayPasswordDialog;
import com.welsario.view.MovieRecorderView;
import com.welsario.wxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Questions and answers, the rest of their jobs: paying with the balance, editing, video answers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionMoreJobsTest {

    /** 陈宇, answers at 9.9. */
    private static final String MASTER1 = "13800000001";
    /** 王思远, answers at 15. */
    private static final String MASTER3 = "13800000003";

    @Before
    public void setUp() {
        // Touching the backend singleton here makes sure it is running before any test logs in or
        // posts to it.
        TestBackend.server();
        // Every data source gets a media info of 1000 ms duration and zero preparation delay, so
        // the answer player prepares and reports a source at once instead of failing on unknown
        // audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // The camera and camcorder entries added by masterOnQuestionWithCamera live in static
        // shadow state, so they are cleared to keep one video test's camera from leaking into
        // another.
        ShadowCamera.clearCameraInfo();
        ShadowCamcorderProfile.reset();
    }

    /** The preview of a paid answer leads to payment; paid from the balance with the pay password, it plays in full. */
    @Test
    public void unlockAnswerFromBalance() throws Exception {
        // A fresh number per test keeps the balance, pay password and orders of this payer apart
        // from the other tests.
        String phone = "13955000501";
        newPayer(phone, 20);
        // The answerer's income is read before paying so the later check can look at the increase
        // rather than an absolute figure.
        double income = TestBackend.server().income("13800000002");
        HomePageActivity home = UiDriver.startApp();
        QuestionDetailActivity detail = openQuestion(home, 2);
        AnswerView2 answer = find(detail.getWindow().getDecorView(), AnswerView2.class);
        // Before purchase the answer view shows the free-listen tip, which marks it as a preview.
        assertEquals(detail.getString(R.string.str_free_listen_thirty), text(answer, R.id.tv_voice_tips));

        // Tapping the voice row starts the preview; the wait below holds until the shared player
        // is bound to this very view and is playing the preview URL.
        answer.findViewById(R.id.lin_voice_answer).performClick();
        String preview = TestBackend.server().getBaseUrl() + "/media/answer-2-preview.mp3";
        TestBackend.waitFor(() -> AnswerAudioPlayer.getInstence().getmAnswerView() == answer
                && DataSource.toDataSource(preview).equals(playing()));
        UiDriver.idle();
        // Firing the completion listener ends the preview, which is what sends the app on to the
        // pay screen picked up next.
        shadowOf(AnswerAudioPlayer.getInstence()).invokeCompletionListener();
        UiDriver.idle();
        PayOrderActivity pay = UiDriver.follow(detail, PayOrderActivity.class);
        payFromBalance(pay, "20.0");
        // a wrong password keeps the dialog open and pays nothing
        CusPayPasswordDialog password = typePayPassword("111111");
        assertEquals("密码错误,请重新输入", UiDriver.lastToast());
        // The user id is read now because listenOrder looks orders up by user and question ids.
        int uid = TestBackend.server().user(phone).get("user_id").getAsInt();
        assertFalse(pay.isFinishing());
        assertEquals(20.0, TestBackend.server().balance(phone), 0.001);
        assertTrue(password.isShowing());
        typePayPassword("123456");
        TestBackend.waitFor(pay::isFinishing);
        // Result code 7 is what the pay screen sets on success here, and the same value is fed
        // back to the question page below.
        assertEquals(7, shadowOf(pay).getResultCode());
        // Trace: 20.0 topped up minus 19.0 left means the unlock cost 1.0, taken from the balance.
        assertEquals(19.0, TestBackend.server().balance(phone), 0.001);
        // Order status 3 is the paid state that the other payment flows also check.
        assertEquals(3, listenOrder(uid, 2).get("order_status").getAsInt());
        // Of the 1.0 paid, the answerer's income rises by 0.8.
        assertEquals(income + 0.8, TestBackend.server().income("13800000002"), 0.001);

        // back on the question: the whole answer plays
        shadowOf(detail).receiveResult(pay.getIntent(), 7, null);
        String full = TestBackend.server().getBaseUrl() + "/media/answer-2.mp3";
        TestBackend.waitFor(() -> DataSource.toDataSource(full).equals(playing()));
        // A freshly opened page must show the bought state on its own, so the purchase is checked
        // as stored and not only as held in the old page.
        QuestionDetailActivity again = openQuestion(home, 2);
        AnswerView2 bought = find(again.getWindow().getDecorView(), AnswerView2.class);
        assertEquals(detail.getString(R.string.str_purchase_play_all), text(bought, R.id.tv_voice_tips));

        // J1: the centre's 关注 row lists the user's own question and the bought answer
        askFreeQuestion(home, "买过回答的人也提问");
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.rl_my_focus);
        MyFocusActivity focus = UiDriver.follow(home, MyFocusActivity.class);
        ListView list = (ListView) focus.findViewById(R.id.list_data);
        UiDriver.click(focus, R.id.sbv_my_ask);
        // The empty-state view going away means the list has loaded at least one row.
        TestBackend.waitFor(() -> focus.findViewById(R.id.lin_no_data).getVisibility() == View.GONE);
        // Row 0 is built directly from the adapter, so this holds even if the list has not been
        // laid out.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("买过回答的人也提问"));
        // tapping the own question opens it
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(focus).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The purchased-answer tab reuses the same list and empty-state view, so the same wait and
        // row 0 check apply to the bought question's text.
        UiDriver.click(focus, R.id.sbv_my_purchased_answer);
        TestBackend.waitFor(() -> focus.findViewById(R.id.lin_no_data).getVisibility() == View.GONE);
        assertTrue(texts(list.getAdapter().getView(0, null, list))
                .contains(TestBackend.server().record("questions", 2).get("content").getAsString()));
    }

    /** A balance below the price can't be chosen; paying with no way chosen shows the code's message. */
    @Test
    public void balanceBelowPriceCannotPay() throws Exception {
        String phone = "13955000502";
        // A balance of 0.5 is below the unlock price, so the balance way is expected to be
        // unusable.
        newPayer(phone, 0.5);
        HomePageActivity home = UiDriver.startApp();
        QuestionDetailActivity detail = openQuestion(home, 2);
        AnswerView2 answer = find(detail.getWindow().getDecorView(), AnswerView2.class);
        answer.findViewById(R.id.lin_voice_answer).performClick();
        String preview = TestBackend.server().getBaseUrl() + "/media/answer-2-preview.mp3";
        TestBackend.waitFor(() -> AnswerAudioPlayer.getInstence().getmAnswerView() == answer
                && DataSource.toDataSource(preview).equals(playing()));
        UiDriver.idle();
        shadowOf(AnswerAudioPlayer.getInstence()).invokeCompletionListener();
        UiDriver.idle();
        PayOrderActivity pay = UiDriver.follow(detail, PayOrderActivity.class);
        // The label both shows the 0.5 balance and flags it as not enough; waiting on it makes
        // sure the balance has loaded before the checkbox is inspected.
        TestBackend.waitFor(() -> "余额(￥0.5) 余额不足".equals(text(pay, R.id.tv_balance_num)));
        CheckBox balance = (CheckBox) pay.findViewById(R.id.cb_pay_balance_pay);
        // The balance checkbox must be neither ticked nor enabled, so the user cannot pick it.
        assertFalse(balance.isChecked() || balance.isEnabled());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tr_to_recharge_balance).getVisibility());
        // With no pay way usable, pressing pay gives the choose-a-way toast and keeps the screen
        // open.
        UiDriver.click(pay, R.id.bt_pay_money);
        assertEquals("请选择支付方式", UiDriver.lastToast());
        assertFalse(pay.isFinishing());
        assertEquals(0.5, TestBackend.server().balance(phone), 0.001);
        // A null result shows no listen order was created at all, not even an unpaid one.
        assertEquals(null, listenOrder(TestBackend.server().user(phone).get("user_id").getAsInt(), 2));
    }

    /** Deleting a question with invited masters asks first; cancelling keeps it, confirming deletes it. */
    @Test
    public void deletingAnInviteQuestionAsksFirst() throws Exception {
        UiDriver.login("13955000202");
        int master = TestBackend.server().user(MASTER1).get("user_id").getAsInt();
        // The question with an invited master is posted straight to the backend API, which is
        // quicker than going through the ask screens that other tests cover.
        postJson("/v2/questions", "{\"type\":2,\"content\":\"E2 问题：要不要删？\",\"tags\":[11],"
                + "\"invite_alumni\":[" + master + "],\"is_private\":0}");
        int qid = questionId("E2 问题：要不要删？");
        HomePageActivity home = UiDriver.startApp();
        ListView list = myQuestions(home, "E2 问题：要不要删？");
        // The row is looked up by its text because list order is not fixed by this test.
        rowWith(list, "E2 问题：要不要删？").findViewById(R.id.tv_delete).performClick();
        UiDriver.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog warns that the payment for invited masters is refunded, the case that makes
        // the app ask before deleting.
        assertTrue(laidOutTexts(ask.getWindow().getDecorView()).contains("你确认要删除此提问吗？删除后，您邀请导师支付的款项将于三日内退还"));
        ask.findViewById(R.id.id_btn_cancel).performClick();
        UiDriver.idle();
        assertFalse(ask.isShowing());
        // After cancelling, the backend record must still be there.
        assertNotNull(TestBackend.server().record("questions", qid));

        rowWith(list, "E2 问题：要不要删？").findViewById(R.id.tv_delete).performClick();
        UiDriver.idle();
        // The second delete press opens a new dialog, so the latest dialog is fetched again rather
        // than reusing the cancelled one.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_ok).performClick();
        TestBackend.waitFor(() -> "删除成功".equals(UiDriver.lastToast()));
        assertEquals(null, TestBackend.server().record("questions", qid));
        // The list refreshes on its own after the delete, so the wait checks the row disappears
        // without reopening the tab.
        TestBackend.waitFor(() -> !laidOutTexts(list).contains("E2 问题：要不要删？"));
    }

    /** My question waiting for payment is edited (tags stay), then paid from the balance; the list shows it paid. */
    @Test
    public void editAndPayPendingQuestion() throws Exception {
        String phone = "13955000201";
        newPayer(phone, 20);
        int master = TestBackend.server().user(MASTER1).get("user_id").getAsInt();
        postJson("/v2/questions", "{\"type\":2,\"content\":\"E2 问题：美国高中怎么选？\",\"tags\":[11],"
                + "\"invite_alumni\":[" + master + "],\"is_private\":0}");
        int qid = questionId("E2 问题：美国高中怎么选？");
        HomePageActivity home = UiDriver.startApp();
        ListView list = myQuestions(home, "E2 问题：美国高中怎么选？");
        View row = rowWith(list, "E2 问题：美国高中怎么选？");
        // A question posted with an invited master and not yet paid shows the pending-payment
        // status and its pay button.
        assertEquals("待支付", text(row, R.id.tv_status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_to_pay).getVisibility());
        // Neither the private mark nor a rejection reason may appear, because the question was
        // posted public and has not been reviewed.
        assertFalse(texts(row).contains("私密") || texts(row).contains("未通过原因")); // public, not failed

        row.findViewById(R.id.tv_edit).performClick();
        UiDriver.idle();
        SubmitQuestionActivity edit = UiDriver.follow(home, SubmitQuestionActivity.class);
        assertEquals("编辑问题", text(edit, R.id.tv_title));
        assertEquals("E2 问题：美国高中怎么选？", text(edit, R.id.et_my_question));
        // The tag count shows the single tag the question was posted with.
        assertEquals("1", text(edit, R.id.tv_show_tag_counts));
        UiDriver.click(edit, R.id.tr_select_tags);
        // Tags are locked while editing, so tapping the tag row only shows a toast.
        assertEquals("标签不能修改", UiDriver.lastToast());
        UiDriver.click(edit, R.id.bt_to_submit_question);
        // Submitting the text unchanged is refused before any request, shown by the toast.
        assertEquals("问题没有变化", UiDriver.lastToast());
        UiDriver.type(edit, R.id.et_my_question, "E2 问题：美国寄宿高中怎么选？");
        UiDriver.click(edit, R.id.bt_to_submit_question);
        TestBackend.waitFor(() -> "修改问题成功".equals(UiDriver.lastToast()));
        assertEquals("E2 问题：美国寄宿高中怎么选？", TestBackend.server().record("questions", qid).get("content").getAsString());
        // The stored tags stay exactly [11] after the edit.
        assertEquals("[11]", TestBackend.server().record("questions", qid).get("tags").toString());
        // A successful edit returns to the home page.
        assertEquals(HomePageActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        // The list is fetched again because the edit went through a new round trip and the old
        // list may hold the old text.
        ListView fresh = myQuestions(home, "E2 问题：美国寄宿高中怎么选？");
        rowWith(fresh, "E2 问题：美国寄宿高中怎么选？").findViewById(R.id.tv_to_pay).performClick();
        UiDriver.idle();
        // The pay screen starts only after a backend reply, so the wait holds until an activity
        // has been started from home.
        TestBackend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        PayOrderActivity pay = UiDriver.follow(home, PayOrderActivity.class);
        assertEquals("E2 问题：美国寄宿高中怎么选？", text(pay, R.id.tv_question_info));
        payFromBalance(pay, "20.0");
        typePayPassword("123456");
        TestBackend.waitFor(pay::isFinishing);
        // Trace: 20.0 minus the invited master's 9.9 leaves 10.1.
        assertEquals(10.1, TestBackend.server().balance(phone), 0.001);
        assertEquals(3, TestBackend.server().record("questions", qid).get("order_status_code").getAsInt());
        // The pay screen's own result code is passed on, whatever value it set, so the home list
        // can refresh.
        shadowOf(home).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        TestBackend.waitFor(() -> laidOutTexts(fresh).contains("等待回答"));
        // Once paid, the row shows it is waiting for an answer and hides its pay button.
        assertEquals(View.GONE, rowWith(fresh, "E2 问题：美国寄宿高中怎么选？").findViewById(R.id.tv_to_pay).getVisibility());
    }

    /** From a master's page, ask just that master, anonymously, with tags picked by hand, and pay from the balance. */
    @Test
    public void askOneMasterWithHandPickedTags() throws Exception {
        String phone = "13955000601";
        newPayer(phone, 30);
        HomePageActivity home = UiDriver.startApp();
        JsonObject m = TestBackend.server().user(MASTER1);
        int master = m.get("user_id").getAsInt();
        // The deep link carries both the user id and the alumni id that the master's page needs.
        UrlTools.processAction("app://alumni_page?uid=" + master + "&id=" + m.get("alumni_id").getAsInt());
        UiDriver.idle();
        AlumniHomeActivity page = UiDriver.follow(home, AlumniHomeActivity.class);
        // The master's resume text appearing shows the page has loaded before its ask button is
        // used.
        TestBackend.waitFor(() -> laidOutTexts(page.getWindow().getDecorView()).contains(m.get("resume").getAsString()));
        UiDriver.click(page, R.id.tv_question_answer);
        SubmitQuestionActivity ask = UiDriver.follow(page, SubmitQuestionActivity.class);
        assertEquals("陈宇", text(ask, R.id.tv_alumni_name));
        // The ask screen shows the one chosen master's name and price, 9.90.
        assertEquals("￥9.90", text(ask, R.id.tv_alumni_price));
        // Four tags are chosen for the user automatically once the screen loads.
        TestBackend.waitFor(() -> "4".equals(text(ask, R.id.tv_show_tag_counts)));

        UiDriver.click(ask, R.id.tr_select_tags);
        SelectTagsActivity tags = UiDriver.follow(ask, SelectTagsActivity.class);
        TestBackend.waitFor(() -> checkBox(tags, "求职") != null);
        // the four tags chosen for me are too many to keep
        UiDriver.click(tags, R.id.tv_right);
        assertEquals("最多只能选择3个标签", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Each of the four chosen tags is checked first and then unticked, leaving none.
        for (String name : new String[]{"选校", "文书", "面试", "科研"}) {
            assertTrue(name, checkBox(tags, name).isChecked());
            checkBox(tags, name).performClick();
        }
        // Two other tags are ticked by hand, so the count becomes 2.
        checkBox(tags, "求职").performClick();
        checkBox(tags, "实习").performClick();
        UiDriver.click(tags, R.id.tv_right);
        assertTrue(tags.isFinishing());
        // Result code 1 with the result intent carries the picked tags back to the ask screen.
        assertEquals(1, shadowOf(tags).getResultCode());
        shadowOf(ask).receiveResult(tags.getIntent(), 1, shadowOf(tags).getResultIntent());
        assertEquals("2", text(ask, R.id.tv_show_tag_counts));

        UiDriver.type(ask, R.id.et_my_question, "E6 问题：读完硕士在美国找工作难吗？");
        ((CheckBox) ask.findViewById(R.id.cb_set_secrect)).setChecked(true);
        UiDriver.click(ask, R.id.bt_to_submit_question);
        // The question is created on submit; waiting for its id avoids reading the record before
        // the backend has it.
        TestBackend.waitFor(() -> questionId("E6 问题：读完硕士在美国找工作难吗？") > 0);
        int qid = questionId("E6 问题：读完硕士在美国找工作难吗？");
        JsonObject q = TestBackend.server().record("questions", qid);
        assertEquals(2, q.get("type").getAsInt());
        assertEquals(1, q.get("is_private").getAsInt());
        // The stored tags are the two picked by hand, in the order the backend keeps them.
        assertEquals("[32,31]", q.get("tags").toString());
        assertEquals("[" + master + "]", q.get("invite_alumni").toString());
        // Status 1 is the unpaid state; after payment below it becomes 3.
        assertEquals(1, q.get("order_status_code").getAsInt());

        TestBackend.waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        PayOrderActivity pay = UiDriver.follow(ask, PayOrderActivity.class);
        payFromBalance(pay, "30.0");
        typePayPassword("123456");
        TestBackend.waitFor(pay::isFinishing);
        shadowOf(ask).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        // After payment the ask screen goes back to the home page.
        assertEquals(HomePageActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, TestBackend.server().record("questions", qid).get("order_status_code").getAsInt());
        // Trace: 30.0 minus the master's 9.9 leaves 20.1.
        assertEquals(20.1, TestBackend.server().balance(phone), 0.001);
    }

    /** A public question paid to invite two of the masters found by its tags; none chosen shows the code's message. */
    @Test
    public void inviteAndPayMasters() throws Exception {
        String phone = "13955000602";
        newPayer(phone, 40);
        HomePageActivity home = UiDriver.startApp();
        // This deep link opens the ask screen with no master chosen, so the question becomes an
        // open one.
        UrlTools.processAction("app://to_question");
        UiDriver.idle();
        SubmitQuestionActivity ask = UiDriver.follow(home, SubmitQuestionActivity.class);
        TestBackend.waitFor(() -> "4".equals(text(ask, R.id.tv_show_tag_counts)));
        UiDriver.type(ask, R.id.et_my_question, "E6 问题：文书要写几稿？");
        UiDriver.click(ask, R.id.bt_to_submit_question);
        // The dialog shown on submit offers free or paid asking; the paid choice leads to the
        // invite screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_not_free_pay).performClick();
        UiDriver.idle();
        PayForInviteMastersActivity invite = UiDriver.follow(ask, PayForInviteMastersActivity.class);
        // The masters list is built from the question's tags: two masters must be listed and a
        // third must not.
        TestBackend.waitFor(() -> joined(invite).contains("林晓") && joined(invite).contains("陈宇"));
        assertFalse(joined(invite).contains("张雨晴"));
        // Paying with no master chosen shows a toast and does not go on.
        UiDriver.click(invite, R.id.tv_to_pay);
        assertEquals("请先选择导师", UiDriver.lastToast());

        masterRow(invite, "陈宇").findViewById(R.id.rl_master_content).performClick();
        masterRow(invite, "林晓").findViewById(R.id.rl_master_content).performClick();
        UiDriver.idle();
        // Two masters are picked, one at 9.90; the other's price makes up the 29.80 total.
        assertEquals("29.80", text(invite, R.id.tv_show_money));
        assertEquals("已选2位导师", text(invite, R.id.tv_text_show));
        UiDriver.click(invite, R.id.tv_to_pay);
        // The question is created only when pay is pressed here, so its id is waited for
        // afterwards.
        TestBackend.waitFor(() -> questionId("E6 问题：文书要写几稿？") > 0);
        int qid = questionId("E6 问题：文书要写几稿？");
        TestBackend.waitFor(() -> shadowOf(invite).peekNextStartedActivity() != null);
        PayOrderActivity pay = UiDriver.follow(invite, PayOrderActivity.class);
        assertEquals("￥29.8", text(pay, R.id.tv_will_pay_money));
        payFromBalance(pay, "40.0");
        typePayPassword("123456");
        TestBackend.waitFor(pay::isFinishing);
        shadowOf(invite).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        // The result handed back from the pay screen makes the invite screen announce the question
        // and return home.
        assertEquals("问题发布成功!", UiDriver.lastToast());
        assertEquals(HomePageActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());

        JsonObject q = TestBackend.server().record("questions", qid);
        assertEquals(3, q.get("order_status_code").getAsInt());
        assertEquals(29.8, q.get("total_amount").getAsDouble(), 0.001);
        assertEquals(2, q.getAsJsonArray("invite_alumni").size());
        // Trace: 40.0 minus 29.8 leaves 10.2.
        assertEquals(10.2, TestBackend.server().balance(phone), 0.001);
    }

    /** A master answers by video (camera recorder, Qiniu upload), then records the answer again from "my answers". */
    @Test
    public void videoAnswerAndReRecording() throws Exception {
        UiDriver.login("13955000701");
        HomePageActivity home = UiDriver.startApp();
        // The question is asked by one user; a master then answers it in
        // masterOnQuestionWithCamera.
        int qid = askFreeQuestion(home, "E7 问题：视频回答怎么上传？");
        QuestionDetailActivity detail = masterOnQuestionWithCamera(qid, "E7 问题：视频回答怎么上传？");
        UiDriver.click(detail, R.id.btn_i_answer);
        byte[] first = "video answer, first take".getBytes("UTF-8");
        // The duration of 40000 ms is stored through the metadata shadow and reaches the backend
        // as 40 seconds.
        recordVideo(detail, ShadowDialog.getLatestDialog(), first, "40000");
        // The answer record may exist before its media URL is filled, so both are waited for.
        TestBackend.waitFor(() -> answerOf(qid) != null && !answerOf(qid).get("media_url").getAsString().isEmpty());
        JsonObject answer = answerOf(qid);
        assertEquals(2, answer.get("type").getAsInt());
        assertEquals(40, answer.get("duration").getAsInt());
        assertTrue(answer.get("media_url").getAsString().endsWith(".mp4"));
        // The backend serves exactly the bytes written as the first take, proving the upload
        // carried the file.
        assertEquals(first.length, servedLength(answer.get("media_url").getAsString()));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(laidOutTexts(done.getWindow().getDecorView()).contains(detail.getString(R.string.str_answer_already_upload)));
        // The uploaded-answer dialog must be closed before the home page is used again.
        done.findViewById(R.id.id_btn_ok).performClick();
        UiDriver.idle();

        // record again from "my answers"
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.tr_my_answer);
        MyAnswerActivity mine = UiDriver.follow(home, MyAnswerActivity.class);
        AbsListView list = (AbsListView) mine.findViewById(R.id.list_answer);
        TestBackend.waitFor(() -> laidOutTexts(list).contains("E7 问题：视频回答怎么上传？"));
        View row = rowWith(list, "E7 问题：视频回答怎么上传？");
        // A video answer's row shows the video area and the button to record again.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_video_answer).getVisibility());
        row.findViewById(R.id.tv_record_video).performClick();
        UiDriver.idle();
        Dialog way = ShadowDialog.getLatestDialog();
        // In this dialog the alipay row is hidden, so only the video way, reached through the
        // wechat row id, is offered.
        assertEquals(View.GONE, way.findViewById(R.id.rl_pay_ali).getVisibility());
        String oldUrl = answer.get("media_url").getAsString();
        byte[] second = "video answer, second and longer take".getBytes("UTF-8");
        // The second take is 75000 ms and has different bytes, so both the duration and the served
        // length change.
        recordVideo(mine, way, second, "75000");
        TestBackend.waitFor(() -> !oldUrl.equals(answerOf(qid).get("media_url").getAsString()));
        JsonObject again = answerOf(qid);
        // Recording again replaces the media of the same answer instead of adding a new one.
        assertEquals(answer.get("answer_id").getAsInt(), again.get("answer_id").getAsInt());
        assertEquals(2, again.get("type").getAsInt());
        assertEquals(75, again.get("duration").getAsInt());
        assertEquals(second.length, servedLength(again.get("media_url").getAsString()));
    }

    /** A video shorter than thirty seconds is not uploaded. */
    @Test
    public void shortVideoIsRefused() throws Exception {
        UiDriver.login("13955000702");
        HomePageActivity home = UiDriver.startApp();
        int qid = askFreeQuestion(home, "E7 问题：短视频可以吗？");
        QuestionDetailActivity detail = masterOnQuestionWithCamera(qid, "E7 问题：短视频可以吗？");
        UiDriver.click(detail, R.id.btn_i_answer);
        Dialog way = ShadowDialog.getLatestDialog();
        // The wechat row's id picks the video answer way in this dialog.
        way.findViewById(R.id.rl_wechet_pay).performClick();
        UiDriver.idle();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoActivity2.class.getName(), started.getComponent().getClassName());
        // Trace: 29000 ms is under the 30000 ms minimum, so the app refuses it.
        writeFile(FileUtils.getVideoUrl(), "short".getBytes("UTF-8"), "29000");
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, null);
        UiDriver.idle();
        assertEquals("至少要录制三十秒哦~", UiDriver.lastToast());
        // Half a second of fake time passes so that any upload that had been started would have
        // reached the backend before the check.
        passTime(Duration.ofMillis(500));
        assertEquals(null, answerOf(qid));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in a new user who has a pay password (123456) and a balance topped up by a payment provider. */
    private static void newPayer(String phone, double amount) throws Exception {
        UiDriver.login(phone);
        // A verification code is requested first, because the pay password can only be set with
        // the last code sent to this phone.
        postJson("/v1/captcha/sms", "{\"lang\":0,\"country_code\":\"+86\",\"mobile\":\"" + phone + "\"}");
        postJson("/v2/user/pay-password", "{\"verify_code\":\"" + TestBackend.server().lastCode(phone)
                + "\",\"new_password\":\"123456\"}");
        // The top-up happens after login and the password, so every payment in a test starts from
        // exactly this amount.
        TestBackend.server().topUp(phone, amount);
    }

    /**
     * Fetches a media path from the backend and returns the number of bytes served, after checking
     * for HTTP 200.
     */
    private static int servedLength(String mediaPath) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                TestBackend.server().getBaseUrl() + mediaPath).openConnection();
        assertEquals(200, c.getResponseCode());
        return readAll(c.getInputStream()).length;
    }

    /** Picks the video way in the shown dialog, records a take on VideoActivity2 and sends it on. */
    private static void recordVideo(Activity from, Dialog way, byte[] take, String durationMs) throws Exception {
        // The wechat row's id is the video choice in the answer-way dialog.
        way.findViewById(R.id.rl_wechet_pay).performClick();
        UiDriver.idle();
        VideoActivity2 camera = UiDriver.follow(from, VideoActivity2.class);
        MovieRecorderView recorder = (MovieRecorderView) camera.findViewById(R.id.recorder_view);
        SurfaceView surface = find(recorder, SurfaceView.class);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // A copy of the callback list is iterated so that a callback adding or removing callbacks
        // during surfaceCreated cannot break the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        // The first tap starts recording, which shows the record-again button.
        UiDriver.click(camera, R.id.iv_video_record);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tv_record_again).getVisibility());
        passTime(Duration.ofSeconds(2));
        // The label is pinned to what the recorder shows after two seconds of fake time.
        assertEquals("05:57", text(camera, R.id.tv_record_time));
        // The second tap stops recording and shows the finish button.
        UiDriver.click(camera, R.id.iv_video_record);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_video_record_finish).getVisibility());
        // what the camera would have written
        writeFile(FileUtils.getVideoUrl(), take, durationMs);
        UiDriver.click(camera, R.id.iv_video_record_finish);
        assertTrue(camera.isFinishing());
        // The camera screen's result is passed back to whichever activity opened it, detail page
        // or my answers.
        shadowOf(from).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), null);
        UiDriver.idle();
        // not on wifi: the app asks before uploading; go on
        Dialog notWifi = ShadowDialog.getLatestDialog();
        assertTrue(laidOutTexts(notWifi.getWindow().getDecorView()).contains(from.getString(R.string.str_on_no_wifi_tips)));
        // Here the cancel button is the one that goes on with the upload.
        notWifi.findViewById(R.id.id_btn_cancel).performClick();
        UiDriver.idle();
    }

    /**
     * Writes the take to the path the app reads and registers its duration in milliseconds, which
     * the app reads through MediaMetadataRetriever.
     */
    private static void writeFile(String path, byte[] bytes, String durationMs) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
    }

    /** Chooses the balance on the pay screen (once it shows the balance) and asks to pay. */
    private static void payFromBalance(PayOrderActivity pay, String balance) throws Exception {
        // The balance label loads from the backend; matching its prefix makes sure the balance is
        // known before the way is picked.
        TestBackend.waitFor(() -> text(pay, R.id.tv_balance_num).startsWith("余额(￥" + balance + ")"));
        // The balance row is only tapped when unticked, because tapping it when ticked would
        // untick it.
        if (!((CheckBox) pay.findViewById(R.id.cb_pay_balance_pay)).isChecked()) {
            UiDriver.click(pay, R.id.tr_balance);
        }
        UiDriver.click(pay, R.id.bt_pay_money);
    }

    /**
     * Opens a question by deep link and waits until its answer view and the answerer's name have
     * loaded, then lays the page out tall so every row is measured.
     */
    private static QuestionDetailActivity openQuestion(Activity from, int id) throws Exception {
        UrlTools.processAction("app://question_detail?id=" + id);
        UiDriver.idle();
        QuestionDetailActivity detail = UiDriver.follow(from, QuestionDetailActivity.class);
        // Both conditions are needed: the answer view can appear before the answerer's details are
        // filled in.
        TestBackend.waitFor(() -> find(detail.getWindow().getDecorView(), AnswerView2.class) != null
                && laidOutTexts(detail.getWindow().getDecorView()).contains("林晓"));
        layoutTall(detail);
        return detail;
    }

    /** The "my questions" list of the questions tab, once it shows the text. */
    private static ListView myQuestions(HomePageActivity home, String content) throws Exception {
        // The questions tab and its "my asks" sub-tab must be chosen in this order before the list
        // holds the user's questions.
        UiDriver.click(home, R.id.ccit_yueda);
        UiDriver.click(home, R.id.sbv_my_ask);
        ListView list = (ListView) home.findViewById(R.id.list_question);
        TestBackend.waitFor(() -> laidOutTexts(list).contains(content));
        return list;
    }

    /**
     * Finds a master's row on the invite screen by the name text it shows, failing with the texts
     * seen when no row matches.
     */
    private static View masterRow(Activity a, String name) {
        // A tall layout lets the RecyclerView attach every row, since only attached children are
        // searched.
        layoutTall(a);
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) a.findViewById(R.id.rl_masters_list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (laidOutTexts(rv.getChildAt(i)).contains(name)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no master " + name + " in " + laidOutTexts(rv));
    }

    /**
     * Looks up a tag checkbox by its label inside the tag list, after laying the screen out tall
     * so all tags are present.
     */
    private static CheckBox checkBox(Activity a, String name) {
        layoutTall(a);
        return checkBox(a.findViewById(R.id.rl_tags_select_list), name);
    }

    private static CheckBox checkBox(View v, String name) {
        // Only an exact label match counts; null is returned when no checkbox matches, which the
        // tag test waits on.
        return (CheckBox) first(v, false, x -> x instanceof CheckBox && name.equals(((CheckBox) x).getText().toString()));
    }

    /** A back camera that records; the master MASTER3 on the question's page, camera and microphone granted. */
    private static QuestionDetailActivity masterOnQuestionWithCamera(int qid, final String question) throws Exception {
        // A back camera is registered as camera 0, the one the recorder is expected to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // A low-quality camcorder profile for camera 0 gives the recorder settings to use in the
        // test environment.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_LOW, 30, 2, 1000000, 30, 640, 480, 3, 64000, 44100, 1));
        // The master's login replaces the asker's, so the question is seen as the master sees it.
        UiDriver.login(MASTER3);
        // The current activity is taken before the deep link so that follow can find the detail
        // page started from it.
        Activity current = (Activity) BaseApplication.getCurruntContext();
        UrlTools.processAction("app://question_detail?id=" + qid);
        UiDriver.idle();
        final QuestionDetailActivity detail = UiDriver.follow(current, QuestionDetailActivity.class);
        TestBackend.waitFor(() -> laidOutTexts(detail.getWindow().getDecorView()).contains(question));
        // Camera and microphone are granted once the page has loaded, before the answer button is
        // pressed.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return detail;
    }
}
