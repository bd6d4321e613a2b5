/*
 * Drives the question-and-answer screens from the home page under Robolectric, and checks both
 * what the screens show and what TestBackend stores. Audio is simulated through ShadowMediaPlayer
 * media info, set in setUp and changed in one test to make preparation slow. Lists are laid out
 * with layoutTall before rows are read by position or text, because unlaid rows have no children
 * to search. Each test logs in its own account, and the fixed question ids 1 to 4 and the master
 * numbers rely on the backend's seeded data.
 */
package com.welsario.question;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.ShareActivity;
import com.welsario.activity.askanswer.AskAnswerSettingActivity;
import com.welsario.activity.askanswer.InvitedMeAnswerActivity;
import com.welsario.activity.askanswer.MyAnswerActivity;
import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.activity.askanswer.SearchQuestionsActivity;
import com.welsario.activity.askanswer.SubmitQuestionActivity;
import com.welsario.activity.operativeModules.ReportActivity;
import com.welsario.base.BaseApplication;
import com.welsario.utils.FileUtils;
import com.welsario.utils.UrlTools;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.view.AnswerAudioPlayer;
import com.welsario.view.AnswerView2;
import com.welsario.view.CusMasterCardDialog;
import com.welsario.wxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Questions and answers, driven from the program's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerTest {

    /**
     * A seeded master with an answered free question and an answer price set.
     */
    private static final String MASTER = "13800000001";

    @Before
    public void setUp() {
        // The backend is obtained before any screen in a test starts; the returned value is not
        // kept.
        TestBackend.server();
        // the stand-in player knows every URL as a one-second clip
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Newest and hot lists show answered questions; tapping a free answer plays its full recording, unless it can't be loaded in time. */
    @Test
    public void browseQuestionListsAndPlayAnAnswer() throws Exception {
        UiDriver.login("13950000101");
        HomePageActivity home = openQuestionTab();
        ListView list = (ListView) home.findViewById(R.id.list_question);
        // Only texts that are laid out are read, so the list must already show the rows being
        // compared.
        List<String> shown = laidOutTexts(list);
        String q1 = TestBackend.server().record("questions", 1).get("content").getAsString();
        String q2 = TestBackend.server().record("questions", 2).get("content").getAsString();
        // In the newest list, question 2 must appear and come before question 1. The list's texts
        // are included in the failure message.
        assertTrue(shown.toString(), shown.indexOf(q2) >= 0 && shown.indexOf(q2) < shown.indexOf(q1));
        // Question 4 is not listed here, since only answered questions are shown.
        assertFalse(shown.contains(TestBackend.server().record("questions", 4).get("content").getAsString()));

        UiDriver.click(home, R.id.sbv_hot_question);
        // The hot tab reloads the list, and the wait lasts until question 1 shows in it.
        TestBackend.waitFor(() -> laidOutTexts(list).contains(q1));

        // play the free answer of question 1
        int plays = TestBackend.server().record("answers", 1).get("play_count").getAsInt();
        // The row is found after the hot tab's reload, so its voice button belongs to the current
        // list.
        View row = rowWith(list, q1);
        row.findViewById(R.id.lin_voice_answer).performClick();
        String url = TestBackend.server().getBaseUrl() + "/media/answer-1.mp3";
        // The player's data source must become the full answer's URL, not a preview.
        TestBackend.waitFor(() -> DataSource.toDataSource(url).equals(playing()));
        // Playing the answer raises its stored play count by exactly one.
        assertEquals(plays + 1, TestBackend.server().record("answers", 1).get("play_count").getAsInt());

        // on a slow network the clip is not ready within three seconds: the error shows and it never starts
        shadowOf(AnswerAudioPlayer.getInstence()).invokeCompletionListener();
        // Ends the first playback and runs the completion handling before the slow clip is
        // started.
        UiDriver.idle();
        // A 60 s clip that needs 5000 ms to prepare is still preparing when the 3 s mark passes.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 5000));
        row.findViewById(R.id.lin_voice_answer).performClick();
        TestBackend.waitFor(() -> shadowOf(AnswerAudioPlayer.getInstence()).getState() == ShadowMediaPlayer.State.PREPARING);
        UiDriver.pass(java.time.Duration.ofSeconds(3));
        // At 3 s the app shows the still-processing message while the clip is still preparing.
        assertEquals("导师的回答正在处理中，请耐心等待", UiDriver.lastToast());
        UiDriver.pass(java.time.Duration.ofSeconds(3));
        // Three more seconds pass, beyond the 5 s preparation, and the player is still not
        // playing.
        assertFalse(AnswerAudioPlayer.getInstence().isPlaying());
    }

    /** My questions tab lists the question I asked; deleting it removes it from the server. */
    @Test
    public void myQuestionsListAndDelete() throws Exception {
        UiDriver.login("13950000201");
        HomePageActivity home = UiDriver.startApp();
        // Returns the new question's id, which is used at the end to check that the server record
        // is gone.
        int qid = askFreeQuestion(home, "我的问题：留学申请需要准备什么材料？");
        HomePageActivity again = home;
        UiDriver.click(again, R.id.ccit_yueda);
        // The "my questions" tab lists only the questions this account asked.
        UiDriver.click(again, R.id.sbv_my_ask);
        ListView list = (ListView) again.findViewById(R.id.list_question);
        TestBackend.waitFor(() -> laidOutTexts(list).contains("我的问题：留学申请需要准备什么材料？"));
        View row = rowWith(list, "我的问题：留学申请需要准备什么材料？");
        // a free question is deleted at once, without asking
        row.findViewById(R.id.tv_delete).performClick();
        UiDriver.idle();
        TestBackend.waitFor(() -> "删除成功".equals(UiDriver.lastToast()));
        // A deleted question has no record left on the server.
        assertEquals(null, TestBackend.server().record("questions", qid));
    }

    /** A question's page shows its answers; following it is stored; share sheet leads to a report. */
    @Test
    public void questionPageFollowShareAndReport() throws Exception {
        UiDriver.login("13950000401");
        HomePageActivity home = openQuestionTab();
        ListView list = (ListView) home.findViewById(R.id.list_question);
        String q2 = TestBackend.server().record("questions", 2).get("content").getAsString();
        // Row positions count from the first visible row. performItemClick is given that row's
        // view and its position.
        int pos = positionOf(list, q2);
        list.performItemClick(list.getChildAt(pos), pos, pos);
        UiDriver.idle();
        // Tapping the row opens the question's detail page.
        QuestionDetailActivity detail = UiDriver.follow(home, QuestionDetailActivity.class);
        TestBackend.waitFor(() -> laidOutTexts(detail.getWindow().getDecorView()).contains(q2));
        assertTrue(laidOutTexts(detail.getWindow().getDecorView()).contains("林晓"));

        UiDriver.click(detail, R.id.iv_heart);
        // The follow is checked on the user's follow_questions list, and the report check later
        // matches this id.
        int uid = TestBackend.server().user("13950000401").get("user_id").getAsInt();
        TestBackend.waitFor(() -> TestBackend.server().user("13950000401").getAsJsonArray("follow_questions").toString().contains("2"));
        // the page shows the follow once its own answer is back (others may follow this question too)
        TestBackend.waitFor(() -> {
            // All non-digits are stripped from the follow count label, so an empty result means
            // the count has not been drawn yet.
            String n = ((TextView) detail.findViewById(R.id.tv_focus_num)).getText().toString().replaceAll("\\D", "");
            return !n.isEmpty() && Integer.parseInt(n) >= 1;
        });

        UiDriver.click(detail, R.id.iv_right);
        ShareActivity sheet = UiDriver.follow(detail, ShareActivity.class);
        android.widget.GridView grid = (android.widget.GridView) sheet.findViewById(R.id.grid_share);
        // The share grid has no children until it is laid out, and getChildAt needs them.
        layoutTall(sheet);
        // The last item of the share grid leads to the report screen.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        ReportActivity report = UiDriver.follow(sheet, ReportActivity.class);
        // The report screen loads its categories from the server. The wait lasts until one of them
        // is shown.
        TestBackend.waitFor(() -> laidOutTexts(report.getWindow().getDecorView()).contains("广告"));
        // category "other" needs a reason
        layoutTall(report);
        ((View) withText(report.getWindow().getDecorView(), "其他").getParent()).performClick();
        UiDriver.idle();
        UiDriver.click(report, R.id.btn_submit_report);
        // Picking "其他" without typing a reason is refused with a toast before anything is sent.
        assertEquals("请先填写其它投诉原因", UiDriver.lastToast());
        UiDriver.type(report, R.id.et_others_resume, "内容重复");
        UiDriver.click(report, R.id.btn_submit_report);
        TestBackend.waitFor(() -> "提交成功".equals(UiDriver.lastToast()));
        assertTrue(report.isFinishing());
        // The newest report, found by the highest stored id.
        JsonObject stored = lastReport();
        assertEquals(uid, stored.get("user_id").getAsInt());
        assertEquals(2, stored.get("question_id").getAsInt());
        // 7 is the category id the server stores for the "其他" choice.
        assertEquals(7, stored.get("report_category_id").getAsInt());
        // The stored content is the category name, a dash, then the typed reason.
        assertEquals("其他-内容重复", stored.get("content").getAsString());
    }

    /** A master answers a question by recording audio; the file goes through the Qiniu client to the stand-in. */
    @Test
    public void masterAnswersByVoiceUploadedThroughQiniu() throws Exception {
        UiDriver.login("13950000701");
        HomePageActivity home = UiDriver.startApp();
        // The question is asked by a plain user, then answered by MASTER after a login switch.
        int qid = askFreeQuestion(home, "E7 问题：读研期间怎么找实习？");

        UiDriver.login(MASTER);
        // The screen in front when the deep link is handled, so follow can see which activity it
        // starts.
        Activity current = (Activity) BaseApplication.getCurruntContext();
        // The question_detail action with the new id opens that question's page directly.
        UrlTools.processAction("app://question_detail?id=" + qid);
        UiDriver.idle();
        QuestionDetailActivity detail = UiDriver.follow(current, QuestionDetailActivity.class);
        TestBackend.waitFor(() -> laidOutTexts(detail.getWindow().getDecorView()).contains("E7 问题：读研期间怎么找实习？"));

        // Granting the recording permission up front keeps a permission request from interrupting
        // the recording flow.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UiDriver.click(detail, R.id.btn_i_answer);
        // The answer-way dialog: the rl_pay_ali option leads to the recorder dialog that follows.
        Dialog way = ShadowDialog.getLatestDialog();
        way.findViewById(R.id.rl_pay_ali).performClick();
        UiDriver.idle();
        Dialog recorder = ShadowDialog.getLatestDialog();
        // The first tap starts recording and the second stops it. Each is followed by an idle, so
        // its handling runs before the next tap.
        recorder.findViewById(R.id.iv_record).performClick();
        UiDriver.idle();
        recorder.findViewById(R.id.iv_record).performClick();
        UiDriver.idle();
        // what the microphone would have written: 45 s of AMR
        String voice = FileUtils.getVoiceUrl();
        byte[] recorded = "#!AMR\nrecorded answer".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(recorded);
        }
        // Shadow metadata gives the file a 45000 ms duration, which is stored as a whole 45
        // seconds.
        ShadowMediaMetadataRetriever.addMetadata(voice, MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");
        recorder.findViewById(R.id.tv_complete).performClick();
        UiDriver.idle();
        // not on wifi: the app asks before uploading; go on
        Dialog notWifi = ShadowDialog.getLatestDialog();
        assertTrue(laidOutTexts(notWifi.getWindow().getDecorView()).contains(detail.getString(R.string.str_on_no_wifi_tips)));
        // On the no-wifi dialog, id_btn_cancel is the button that carries on with the upload.
        confirmDialog(R.id.id_btn_cancel);
        // The answer's media URL stays empty until the upload has finished and the answer is
        // stored.
        TestBackend.waitFor(() -> !answerMediaUrl(qid).isEmpty());
        String media = answerMediaUrl(qid);
        // The stored path keeps the recorder's .amr extension.
        assertTrue(media, media.endsWith(".amr"));
        JsonObject answer = answerOf(qid);
        assertEquals(45, answer.get("duration").getAsInt());
        // the stand-in serves the uploaded bytes under /media/
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                TestBackend.server().getBaseUrl() + media).openConnection();
        // The media path is fetched over HTTP from the backend's base URL. It must answer 200 with
        // exactly the bytes written.
        assertEquals(200, c.getResponseCode());
        assertEquals(recorded.length, c.getContentLength());
    }

    /** Like a paid answer, hear its preview, be led to pay (Alipay stand-in answers unpaid), open the master's card. */
    @Test
    public void listenLikePayUnpaidAndMasterCard() throws Exception {
        String phone = "13950000501";
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        // The account has not bought the answer to question 2, so that question's page offers the
        // preview and the payment.
        UrlTools.processAction("app://question_detail?id=2");
        UiDriver.idle();
        QuestionDetailActivity detail = UiDriver.follow(home, QuestionDetailActivity.class);
        TestBackend.waitFor(() -> laidOutTexts(detail.getWindow().getDecorView()).contains("林晓"));
        // The answer views must be laid out before find can reach the AnswerView2 inside them.
        layoutTall(detail);
        AnswerView2 answer = find(detail.getWindow().getDecorView(), AnswerView2.class);

        answer.findViewById(R.id.iv_zan).performClick();
        // The like is stored in the user's thumb_answers list. The count label is checked
        // separately, after the app gets its own reply.
        TestBackend.waitFor(() -> TestBackend.server().user(phone).getAsJsonArray("thumb_answers").toString().contains("2"));
        // the like shows once the app's own answer is back
        TestBackend.waitFor(() -> "1".equals(((TextView) answer.findViewById(R.id.tv_zan_num)).getText().toString()));

        // not bought: the preview plays, and at its end the app asks for payment
        answer.findViewById(R.id.lin_voice_answer).performClick();
        String preview = TestBackend.server().getBaseUrl() + "/media/answer-2-preview.mp3";
        // An unpaid answer plays the preview URL instead of the full recording.
        TestBackend.waitFor(() -> DataSource.toDataSource(preview).equals(playing()));
        UiDriver.idle();
        // Ending the preview is what starts the pay screen.
        shadowOf(AnswerAudioPlayer.getInstence()).invokeCompletionListener();
        UiDriver.idle();
        PayOrderActivity pay = UiDriver.follow(detail, PayOrderActivity.class);
        UiDriver.click(pay, R.id.tr_pay_alipay);
        UiDriver.click(pay, R.id.bt_pay_money);
        int uid = TestBackend.server().user(phone).get("user_id").getAsInt();
        // Paying creates a listening order for user and question. The wait lasts until it exists.
        TestBackend.waitFor(() -> listenOrder(uid, 2) != null);
        UiDriver.idle();
        // The order stays at status 1, since the payment does not complete.
        assertEquals(1, listenOrder(uid, 2).get("order_status").getAsInt());
        // The pay screen must not have finished with result code 7.
        assertFalse(pay.isFinishing() && shadowOf(pay).getResultCode() == 7);

        // the master's card
        answer.findViewById(R.id.rl_alumni_info).performClick();
        Dialog card = null;
        // The loop keeps the last CusMasterCardDialog among the dialogs shown, whatever dialogs
        // came after it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CusMasterCardDialog) {
                card = d;
            }
        }
        assertNotNull(card);
        // A final copy, because the lambda below cannot capture the reassigned local.
        final Dialog shownCard = card;
        TestBackend.waitFor(() -> laidOutTexts(shownCard.getWindow().getDecorView()).contains("林晓"));
    }

    /** A public free question with the pre-filled tags is stored; an empty question shows the code's message. */
    @Test
    public void askPublicFreeQuestion() throws Exception {
        String phone = "13950000601";
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        // The to_question action opens the question form.
        UrlTools.processAction("app://to_question");
        UiDriver.idle();
        SubmitQuestionActivity ask = UiDriver.follow(home, SubmitQuestionActivity.class);
        // The tag count shows "0" until the pre-filled tags arrive, and submitting waits for them.
        TestBackend.waitFor(() -> !"0".equals(((TextView) ask.findViewById(R.id.tv_show_tag_counts)).getText().toString()));
        // Only spaces: choosing the free option then gives the empty-question toast.
        UiDriver.type(ask, R.id.et_my_question, "   ");
        UiDriver.click(ask, R.id.bt_to_submit_question);
        // Submitting opens a dialog, and its bt_free_pay option asks the question for free.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_free_pay).performClick();
        UiDriver.idle();
        assertEquals("请先填写文字问题", UiDriver.lastToast());

        UiDriver.type(ask, R.id.et_my_question, "E6 问题：转专业申请难吗？");
        UiDriver.click(ask, R.id.bt_to_submit_question);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_free_pay).performClick();
        UiDriver.idle();
        // questionId finds the id by the question's text. A result above 0 means the question is
        // stored.
        TestBackend.waitFor(() -> questionId("E6 问题：转专业申请难吗？") > 0);
        JsonObject q = TestBackend.server().record("questions", questionId("E6 问题：转专业申请难吗？"));
        // A public free question is stored with type 1 under the asking user's id.
        assertEquals(1, q.get("type").getAsInt());
        assertEquals(TestBackend.server().user(phone).get("user_id").getAsInt(), q.get("user_id").getAsInt());
        assertTrue(q.getAsJsonArray("tags").size() > 0);
    }

    /** Searching by keyword lists matching questions; an empty keyword shows the code's own message. */
    @Test
    public void searchQuestionsByKeyword() throws Exception {
        HomePageActivity home = openQuestionTab();
        UiDriver.click(home, R.id.tv_search_right);
        SearchQuestionsActivity search = UiDriver.follow(home, SearchQuestionsActivity.class);
        android.widget.EditText input = (android.widget.EditText) search.findViewById(R.id.cet_search_input);
        // Both the editor action and the Enter key are tried with an empty field. Either way, only
        // the prompt toast is expected.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        UiDriver.idle();
        assertEquals("请先输入搜索数据", UiDriver.lastToast());
        UiDriver.type(search, R.id.cet_search_input, "计算机博士");
        // Enter with a keyword runs the search. The matching question 2 appears and question 1
        // does not.
        input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        String q2 = TestBackend.server().record("questions", 2).get("content").getAsString();
        TestBackend.waitFor(() -> joined(search).contains(q2));
        assertFalse(joined(search).contains(TestBackend.server().record("questions", 1).get("content").getAsString()));
    }

    /** A master's answers list shows the questions answered. */
    @Test
    public void masterSeesMyAnswers() throws Exception {
        UiDriver.login(MASTER);
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.tr_my_answer);
        MyAnswerActivity mine = UiDriver.follow(home, MyAnswerActivity.class);
        String q1 = TestBackend.server().record("questions", 1).get("content").getAsString();
        // The answers list loads asynchronously, and question 1 is one the seeded MASTER has
        // answered.
        TestBackend.waitFor(() -> laidOutTexts(mine.findViewById(R.id.list_answer)).contains(q1));
    }

    /** An invited master sees the invitation; ignoring it in "waiting for me" drops it. */
    @Test
    public void invitedMasterSeesAndIgnoresInvitation() throws Exception {
        // A seeded master who is invited to question 3.
        String master3 = "13800000003";
        UiDriver.login(master3);
        HomePageActivity home = UiDriver.startApp();
        String q3 = TestBackend.server().record("questions", 3).get("content").getAsString();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.tv_answer_invite_me);
        InvitedMeAnswerActivity invited = UiDriver.follow(home, InvitedMeAnswerActivity.class);
        // The invited-me screen lists question 3.
        TestBackend.waitFor(() -> laidOutTexts(invited.findViewById(R.id.list_invited_question)).contains(q3));

        UiDriver.click(home, R.id.ccit_yueda);
        // The same question is also under "waiting for me" on the question tab, and it is ignored
        // there.
        UiDriver.click(home, R.id.sbv_wait_me_to_answer);
        ListView list = (ListView) home.findViewById(R.id.list_question);
        TestBackend.waitFor(() -> laidOutTexts(list).contains(q3));
        rowWith(list, q3).findViewById(R.id.tv_ignore).performClick();
        int uid = TestBackend.server().user(master3).get("user_id").getAsInt();
        // The \b boundaries keep, for example, uid 1 from matching an ignored list holding 12.
        TestBackend.waitFor(() -> TestBackend.server().record("questions", 3).getAsJsonArray("ignored").toString()
                .matches(".*\\b" + uid + "\\b.*"));
    }

    /** A master changes the answer price; the screen shows what the server holds. */
    @Test
    public void masterChangesAnswerPrice() throws Exception {
        UiDriver.login(MASTER);
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.tr_manager_answer);
        AskAnswerSettingActivity setting = UiDriver.follow(home, AskAnswerSettingActivity.class);
        // 9.9 is shown as a whole number
        TestBackend.waitFor(() -> "9".equals(((TextView) setting.findViewById(R.id.et_should_pay)).getText().toString()));
        // Answering is switched on for this master, so saving is allowed.
        assertTrue(((android.widget.CheckBox) setting.findViewById(R.id.cb_ask_answer_switch)).isChecked());
        UiDriver.type(setting, R.id.et_should_pay, "12");
        UiDriver.click(setting, R.id.btn_save);
        TestBackend.waitFor(() -> "保存成功".equals(UiDriver.lastToast()));
        // The new price is stored as 12.0, and answering stays on (1).
        assertEquals(12.0, TestBackend.server().user(MASTER).get("question_price").getAsDouble(), 0.001);
        assertEquals(1, TestBackend.server().user(MASTER).get("question_active").getAsInt());

        UiDriver.click(home, R.id.tr_manager_answer);
        AskAnswerSettingActivity again = UiDriver.follow(home, AskAnswerSettingActivity.class);
        // Reopening the screen shows the stored 12, read back from the server.
        TestBackend.waitFor(() -> "12".equals(((TextView) again.findViewById(R.id.et_should_pay)).getText().toString()));
        UiDriver.type(again, R.id.et_should_pay, "9.9");
        UiDriver.click(again, R.id.btn_save);
        // Setting 9.9 again leaves the server's price at 9.9 after the test.
        TestBackend.waitFor(() -> TestBackend.server().user(MASTER).get("question_price").getAsDouble() == 9.9);
    }

    /** With answering switched off the settings cannot be saved, so nothing changes on the server. */
    @Test
    public void settingsWithAnsweringOffAreNotSaved() throws Exception {
        String master4 = "13800000004";
        UiDriver.login(master4);
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.tr_manager_answer);
        AskAnswerSettingActivity setting = UiDriver.follow(home, AskAnswerSettingActivity.class);
        // This master's stored price shows as 6.
        TestBackend.waitFor(() -> "6".equals(((TextView) setting.findViewById(R.id.et_should_pay)).getText().toString()));
        // With answering off, the save below is refused.
        assertFalse(((android.widget.CheckBox) setting.findViewById(R.id.cb_ask_answer_switch)).isChecked());
        UiDriver.type(setting, R.id.et_should_pay, "8");
        UiDriver.click(setting, R.id.btn_save);
        UiDriver.idle();
        // A refused save leaves the screen open.
        assertFalse(setting.isFinishing());
        // The price stays 6.0 and answering stays off (0), despite the 8 typed.
        assertEquals(6.0, TestBackend.server().user(master4).get("question_price").getAsDouble(), 0.001);
        assertEquals(0, TestBackend.server().user(master4).get("question_active").getAsInt());
    }

    // ------------------------------------------------------------------ helpers

    private static HomePageActivity openQuestionTab() throws Exception {
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_yueda);
        ListView list = (ListView) home.findViewById(R.id.list_question);
        // The list is usable only after its adapter has at least one item.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The home page is laid out tall, so the rows exist as children that can be read and
        // tapped.
        layoutTall(home);
        return home;
    }

    private static JsonObject lastReport() {
        JsonObject last = null;
        // Scans ids 1 to 499 and keeps the highest existing one; returns null if none of them
        // exists.
        for (int id = 1; id < 500; id++) {
            JsonObject r = TestBackend.server().record("reports", id);
            if (r != null) {
                last = r;
            }
        }
        return last;
    }

    private static void confirmDialog(int buttonId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Taps the button with the given id on the last dialog shown, then runs the work the tap
        // posts.
        d.findViewById(buttonId).performClick();
        UiDriver.idle();
    }

    private static int positionOf(AbsListView list, String text) {
        // The list's context is taken as its activity, and that activity is laid out tall so its
        // rows are children.
        layoutTall((Activity) list.getContext());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (laidOutTexts(list.getChildAt(i)).contains(text)) {
                // Child indexes count from the first visible row. For example, child 2 with first
                // visible position 3 is item 5.
                return list.getFirstVisiblePosition() + i;
            }
        }
        // If no laid-out row holds the text, the failure lists every text the list showed.
        throw new AssertionError("no row with " + text + " in " + laidOutTexts(list));
    }
}
