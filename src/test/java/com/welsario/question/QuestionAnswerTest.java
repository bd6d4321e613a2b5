package com.welsario.question;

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
import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.activity.askanswer.SubmitQuestionActivity;
import com.welsario.activity.operativeModules.ReportActivity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.FileUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.AnswerAudioPlayer;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Questions and answers (jobs E1-E11), driven from the program's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerTest {

    private static final String MASTER = "13800000001";

    @Before
    public void setUp() {
        TestBackend.server();
        // the stand-in player knows every URL as a one-second clip
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.setMediaInfoProvider(null);
    }

    /** E1: newest and hot lists show answered questions; tapping a free answer plays its full recording. */
    @Test
    public void browseQuestionListsAndPlayAnAnswer() throws Exception {
        UiDriver.login("13950000101");
        HomePageActivity home = openQuestionTab();
        ListView list = (ListView) home.findViewById(R.id.list_question);
        List<String> shown = texts(list);
        String q1 = TestBackend.server().record("questions", 1).get("content").getAsString();
        String q2 = TestBackend.server().record("questions", 2).get("content").getAsString();
        assertTrue(shown.toString(), shown.indexOf(q2) >= 0 && shown.indexOf(q2) < shown.indexOf(q1));
        assertFalse(shown.contains(TestBackend.server().record("questions", 4).get("content").getAsString()));

        UiDriver.click(home, R.id.sbv_hot_question);
        TestBackend.waitFor(() -> texts(list).contains(q1));

        // play the free answer of question 1
        int plays = TestBackend.server().record("answers", 1).get("play_count").getAsInt();
        View row = rowWith(list, q1);
        row.findViewById(R.id.lin_voice_answer).performClick();
        String url = TestBackend.server().getBaseUrl() + "/media/answer-1.mp3";
        TestBackend.waitFor(() -> DataSource.toDataSource(url).equals(playing()));
        assertEquals(plays + 1, TestBackend.server().record("answers", 1).get("play_count").getAsInt());
    }

    /** E2: my questions tab lists the question I asked; deleting it removes it from the server. */
    @Test
    public void myQuestionsListAndDelete() throws Exception {
        UiDriver.login("13950000201");
        HomePageActivity home = UiDriver.startApp();
        int qid = askFreeQuestion(home, "我的问题：留学申请需要准备什么材料？");
        HomePageActivity again = UiDriver.startApp();
        UiDriver.click(again, R.id.ccit_yueda);
        UiDriver.click(again, R.id.sbv_my_ask);
        ListView list = (ListView) again.findViewById(R.id.list_question);
        TestBackend.waitFor(() -> texts(list).contains("我的问题：留学申请需要准备什么材料？"));
        View row = rowWith(list, "我的问题：留学申请需要准备什么材料？");
        row.findViewById(R.id.tv_delete).performClick();
        UiDriver.idle();
        confirmDialog(R.id.id_btn_cancel);
        TestBackend.waitFor(() -> TestBackend.server().record("questions", qid) == null);
        assertEquals("删除成功", UiDriver.lastToast());
    }

    /** E4 + E11: a question's page shows its answers; following it is stored; share sheet leads to a report. */
    @Test
    public void questionPageFollowShareAndReport() throws Exception {
        UiDriver.login("13950000401");
        HomePageActivity home = openQuestionTab();
        ListView list = (ListView) home.findViewById(R.id.list_question);
        String q2 = TestBackend.server().record("questions", 2).get("content").getAsString();
        int pos = positionOf(list, q2);
        list.performItemClick(list.getChildAt(pos), pos, pos);
        UiDriver.idle();
        QuestionDetailActivity detail = UiDriver.follow(home, QuestionDetailActivity.class);
        TestBackend.waitFor(() -> texts(detail.getWindow().getDecorView()).contains(q2));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("林晓"));

        UiDriver.click(detail, R.id.iv_heart);
        int uid = TestBackend.server().user("13950000401").get("user_id").getAsInt();
        TestBackend.waitFor(() -> TestBackend.server().user("13950000401").getAsJsonArray("follow_questions").toString().contains("2"));
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_focus_num)).getText().toString().replaceAll("\\D", ""));

        UiDriver.click(detail, R.id.iv_right);
        ShareActivity sheet = UiDriver.follow(detail, ShareActivity.class);
        android.widget.GridView grid = (android.widget.GridView) sheet.findViewById(R.id.grid_share);
        layout(sheet);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        ReportActivity report = UiDriver.follow(sheet, ReportActivity.class);
        TestBackend.waitFor(() -> texts(report.getWindow().getDecorView()).contains("广告"));
        // category "other" (the default) needs a reason
        UiDriver.click(report, R.id.btn_submit_report);
        assertEquals("请先填写其它投诉原因", UiDriver.lastToast());
        UiDriver.type(report, R.id.et_others_resume, "内容重复");
        UiDriver.click(report, R.id.btn_submit_report);
        TestBackend.waitFor(() -> "提交成功".equals(UiDriver.lastToast()));
        assertTrue(report.isFinishing());
        assertTrue(uid > 0);
    }

    /** E7: a master answers a question by recording audio; the file goes through the Qiniu client to the stand-in. */
    @Test
    public void masterAnswersByVoiceUploadedThroughQiniu() throws Exception {
        UiDriver.login("13950000701");
        HomePageActivity home = UiDriver.startApp();
        int qid = askFreeQuestion(home, "E7 问题：读研期间怎么找实习？");

        UiDriver.login(MASTER);
        HomePageActivity masterHome = UiDriver.startApp();
        UrlTools.processAction("app://question_detail?id=" + qid);
        UiDriver.idle();
        QuestionDetailActivity detail = UiDriver.follow(masterHome, QuestionDetailActivity.class);
        TestBackend.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("E7 问题：读研期间怎么找实习？"));

        UiDriver.click(detail, R.id.btn_i_answer);
        Dialog way = ShadowDialog.getLatestDialog();
        way.findViewById(R.id.rl_pay_ali).performClick();
        UiDriver.idle();
        Dialog recorder = ShadowDialog.getLatestDialog();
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
        ShadowMediaMetadataRetriever.addMetadata(voice, MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");
        recorder.findViewById(R.id.tv_complete).performClick();
        UiDriver.idle();
        TestBackend.waitFor(() -> !answerMediaUrl(qid).isEmpty());
        String media = answerMediaUrl(qid);
        assertTrue(media, media.endsWith(".amr"));
        JsonObject answer = answerOf(qid);
        assertEquals(45, answer.get("duration").getAsInt());
        // the stand-in serves the uploaded bytes under /media/
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                TestBackend.server().getBaseUrl() + media).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals(recorded.length, c.getContentLength());
    }

    // ------------------------------------------------------------------ helpers

    private static HomePageActivity openQuestionTab() throws Exception {
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_yueda);
        ListView list = (ListView) home.findViewById(R.id.list_question);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        layout(home);
        return home;
    }

    /** Asks a free public question through act:to_question; returns its id. */
    private static int askFreeQuestion(Activity from, String content) throws Exception {
        UrlTools.processAction("app://to_question");
        UiDriver.idle();
        SubmitQuestionActivity ask = UiDriver.follow(from, SubmitQuestionActivity.class);
        TestBackend.waitFor(() -> !"0".equals(((TextView) ask.findViewById(R.id.tv_show_tag_counts)).getText().toString()));
        UiDriver.type(ask, R.id.et_my_question, content);
        UiDriver.click(ask, R.id.bt_to_submit_question);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_free_pay).performClick();
        UiDriver.idle();
        TestBackend.waitFor(() -> questionId(content) > 0);
        return questionId(content);
    }

    private static int questionId(String content) {
        for (int id = 1; id < 500; id++) {
            JsonObject q = TestBackend.server().record("questions", id);
            if (q != null && content.equals(q.get("content").getAsString())) {
                return id;
            }
        }
        return 0;
    }

    private static JsonObject answerOf(int qid) {
        for (int id = 1; id < 500; id++) {
            JsonObject a = TestBackend.server().record("answers", id);
            if (a != null && a.get("question_id").getAsInt() == qid) {
                return a;
            }
        }
        return null;
    }

    private static String answerMediaUrl(int qid) {
        JsonObject a = answerOf(qid);
        return a == null ? "" : a.get("media_url").getAsString();
    }

    private static DataSource playing() {
        return shadowOf(AnswerAudioPlayer.getInstence()).getDataSource();
    }

    private static void confirmDialog(int buttonId) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(buttonId).performClick();
        UiDriver.idle();
    }

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    private static int positionOf(AbsListView list, String text) {
        layout((Activity) list.getContext());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    private static View rowWith(AbsListView list, String text) {
        return list.getChildAt(positionOf(list, text) - list.getFirstVisiblePosition());
    }

    static List<String> texts(View v) {
        if (v instanceof AbsListView) {
            layout((Activity) v.getContext());
        }
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
