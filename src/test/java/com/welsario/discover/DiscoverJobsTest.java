/*
 * Robolectric tests that drive the app's discovery screens through UiDriver against TestBackend's
 * server, and check both what the screens show and what the server records afterwards. Each test
 * logs in (or clears the user), starts at HomePageActivity and reaches a screen by a tap or by a
 * UrlTools.processAction link. It then builds the next screen from the intent that was started,
 * using UiDriver.follow. Loads are awaited with TestBackend.waitFor on adapter counts or shown
 * texts rather than fixed pauses. Server records and the local database carry over between tests,
 * so each test uses its own phone number and works out counts from the server instead of assuming
 * totals. ShareAction's scripted answer is static and is set back to false after every test.
 */
package com.welsario.discover;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HighSchoolDetailActivity;
import com.welsario.activity.HighSchoolListActivity;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.NoticeActivity;
import com.welsario.activity.NoticeDetailActivity;
import com.welsario.activity.SchoolDetailActivity;
import com.welsario.activity.ServiceRankingActivity;
import com.welsario.activity.ShareActivity;
import com.welsario.activity.WebViewActivity2;
import com.welsario.activity.askanswer.SubmitQuestionActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.activity.serviceModules.AllMastersOfSchoolActivity;
import com.welsario.activity.serviceModules.SchoolListActivity;
import com.welsario.activity.serviceModules.ServiceListActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Discovery jobs: schools, a school's page, services by category, a master's page,
 * high schools and the service ranking (opened by notices the server sends), notices, the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    @After
    public void resetStandIns() {
        // Puts the share answer back to false so a success set by one test cannot reach the next;
        // questionShareSheetReportTileAndSdkAnswers expects the cancelled path.
        ShareAction.setShareAnswer(false);
    }

    @Test
    public void schoolListFiltersAndFollowUnfollow() throws Exception {
        // A phone number used only by this test, so this user's follow list starts from what this
        // test does alone.
        final String phone = "13920000701";
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.sbv_school);
        UiDriver.click(home, R.id.tv_load_more_info);
        final SchoolListActivity list = UiDriver.follow(home, SchoolListActivity.class);
        final ListView schools = (ListView) list.findViewById(R.id.list_all_school);
        // Polls until the unfiltered list holds its 5 rows; asserting before the load finishes
        // would see an empty adapter.
        TestBackend.waitFor(() -> schools.getAdapter().getCount() == 5);
        assertTrue(texts(list).contains("哈佛大学"));

        // area filter: 英国 (its sub-area 英格兰 holds Oxford)
        UiDriver.click(list, R.id.block_aim_place);
        ListView areas = (ListView) list.findViewById(R.id.list_right);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lin_select_area).getVisibility());
        // Row 1 of the right-hand area list is the area named in the comment above; the list
        // reloads with the filter applied.
        clickItem(areas, 1);
        TestBackend.waitFor(() -> schools.getAdapter().getCount() == 1);
        assertEquals("牛津大学", rowText(schools, 0, R.id.tv_school_zh_name));

        // follow Oxford from its row, then unfollow it
        clickRow(schools, 0, R.id.lin_focus);
        // rowText builds a fresh row view from the adapter on each poll, so the check sees the
        // label after the server answers, not a view from before the tap.
        TestBackend.waitFor(() -> "取消关注".equals(rowText(schools, 0, R.id.tv_focus)));
        assertTrue(followsSchool(phone, 3));
        // The expected count comes from the server's user records, because seed users and other
        // tests may also follow school 3.
        assertEquals(countFollowers(3) + "人关注", rowText(schools, 0, R.id.tv_focus_num));
        // The same control toggles the follow, so a second tap unfollows and the label goes back.
        clickRow(schools, 0, R.id.lin_focus);
        TestBackend.waitFor(() -> "+ 关注".equals(rowText(schools, 0, R.id.tv_focus)));
        assertFalse(followsSchool(phone, 3));
    }

    @Test
    public void schoolPageShowsServerDataFollowsAndOpensMastersAndMap() throws Exception {
        final String phone = "13920000801";
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        // Opens the school list through the app-link action instead of the home tiles; it is the
        // same screen.
        UrlTools.processAction("app://school_list");
        SchoolListActivity list = UiDriver.follow(home, SchoolListActivity.class);
        final ListView schools = (ListView) list.findViewById(R.id.list_all_school);
        TestBackend.waitFor(() -> schools.getAdapter().getCount() > 0);
        clickItem(schools, 0);
        final SchoolDetailActivity page = UiDriver.follow(list, SchoolDetailActivity.class);
        JsonObject harvard = TestBackend.server().record("schools", 1);
        // The page counts as loaded once the server's description for school 1 shows; the other
        // texts are only checked after that.
        TestBackend.waitFor(() -> texts(page).contains(harvard.get("school_desc").getAsString()));
        List<String> shown = texts(page);
        assertTrue(shown.contains("哈佛大学"));
        assertTrue(shown.contains("陈宇"));
        assertTrue(shown.contains(TestBackend.server().record("services", 1).get("service_title").getAsString()));
        assertTrue(shown.contains(TestBackend.server().record("news", 1).get("news_title").getAsString()));

        UiDriver.click(page, R.id.lin_focus_btn);
        // Following is checked on the server: school 1 must appear in this user's follow_schools
        // array.
        TestBackend.waitFor(() -> followsSchool(phone, 1));

        UiDriver.click(page, R.id.tv_see_all_masters);
        final AllMastersOfSchoolActivity masters = UiDriver.follow(page, AllMastersOfSchoolActivity.class);
        TestBackend.waitFor(() -> texts(masters).contains("陈宇"));

        UiDriver.click(page, R.id.tv_place);
        // The map tap only records a start, so the test reads the recorded intent and checks its
        // target and the action URL it carries.
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra(UrlTools.KEY_ACTION).contains("/web/school-map.html?"));
    }

    @Test
    public void servicesByCategory() throws Exception {
        // No login step: the service list is opened as whatever user state is current.
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.tv_load_more_info);
        final ServiceListActivity services = UiDriver.follow(home, ServiceListActivity.class);
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) services.findViewById(R.id.list_all_server);
        // More than one category id among loaded services shows the unfiltered list has arrived.
        TestBackend.waitFor(() -> categoriesShown(list).size() > 1);

        // the title opens the category panel; 文书指导 shows only that category's services
        UiDriver.click(services, R.id.tv_title);
        assertEquals(View.VISIBLE, services.findViewById(R.id.rl_select_area).getVisibility());
        GridView types = (GridView) services.findViewById(R.id.grid_type_list);
        // The category tile is found by its text, not by a fixed position, so a change in category
        // order does not break the test.
        int pos = indexOf(types, "文书指导");
        assertTrue(pos >= 0);
        clickItem(types, pos);
        // Passes only when every loaded service has category 2; e.g. categories {1,2,3} before the
        // choice must become exactly {2}.
        TestBackend.waitFor(() -> categoriesShown(list).equals(java.util.Collections.singleton(2)));
        assertEquals("文书指导", ((TextView) services.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Collects the distinct category ids of the adapter's data; while the data is still null the
     * set is empty, so waitFor conditions on it stay false until the load arrives.
     */
    private static java.util.Set<Integer> categoriesShown(android.support.v7.widget.RecyclerView list) {
        java.util.Set<Integer> out = new java.util.HashSet<>();
        List<com.welsario.httpentity.ServiceOfTypeProxy.ServiceOfType> data =
                ((com.welsario.adapter.ServiceListDatasAdapterLoadMore) list.getAdapter()).getDatas();
        if (data != null) {
            for (com.welsario.httpentity.ServiceOfTypeProxy.ServiceOfType s : data) {
                out.add(s.getService_category_id());
            }
        }
        return out;
    }

    @Test
    public void masterPageFollowMessageAskShare() throws Exception {
        final String phone = "13920001001";
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        UrlTools.processAction("app://alumni_page?uid=1&id=1");
        final AlumniHomeActivity master = UiDriver.follow(home, AlumniHomeActivity.class);
        JsonObject chen = TestBackend.server().user("13800000001");
        // The master's server record is fetched by phone, and the page counts as loaded once its
        // resume text shows.
        TestBackend.waitFor(() -> texts(master).contains(chen.get("resume").getAsString()));
        List<String> shown = texts(master);
        assertTrue(shown.contains(TestBackend.server().record("services", 1).get("service_title").getAsString()));
        assertTrue(shown.contains(TestBackend.server().record("comments", 1).get("content").getAsString()));
        // the master's first answer, with its play count as the server holds it
        assertTrue(shown.contains(TestBackend.server().record("answers", 1).get("play_count").getAsInt() + "次播放"));

        UiDriver.click(master, R.id.lin_want_see);
        // The follow is confirmed on the server: alumni id 1, the id from the link, must be in
        // this user's follow_alumni.
        TestBackend.waitFor(() -> contains(TestBackend.server().user(phone).getAsJsonArray("follow_alumni"), 1));

        UiDriver.click(master, R.id.lin_private_msg);
        Intent chat = shadowOf(master).getNextStartedActivity();
        assertNotNull(chat);
        // The chat screen is started with a data URI whose targetId is the link's uid, 1.
        assertEquals("1", chat.getData().getQueryParameter("targetId"));

        UiDriver.click(master, R.id.tv_question_answer);
        Intent ask = shadowOf(master).getNextStartedActivity();
        assertEquals(SubmitQuestionActivity.class.getName(), ask.getComponent().getClassName());

        // share to WeChat (installed, the SDK answers success): the sheet closes OK and a coupon is granted
        installClient(SHARE_MEDIA.WEIXIN);
        ShareAction.setShareAnswer(true);
        // openShareSheet only collects the sheet's intent; the sheet itself is built here from
        // that intent because the test host does not run started screens.
        Intent shareIntent = openShareSheet(master);
        ShareActivity share = org.robolectric.Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        GridView grid = (GridView) share.findViewById(R.id.grid_share);
        // This page's sheet has 5 tiles; the question page's sheet has 6, its last being the
        // report tile.
        assertEquals(5, grid.getAdapter().getCount());
        clickItem(grid, 1);
        UiDriver.idle();
        assertEquals("分享成功", UiDriver.lastToast());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        // The last share ShareAction recorded must be WeChat, which proves tile 1 maps to that
        // platform.
        assertEquals(SHARE_MEDIA.WEIXIN, last(ShareAction.getShared()).getPlatform());
    }

    @Test
    public void noticeOpensHighSchoolListFiltersAndDetail() throws Exception {
        UiDriver.login("13920001101");
        HomePageActivity home = UiDriver.startApp();
        NoticeDetailActivity detail = openNotice(home, "美国高中择校");
        UiDriver.click(detail, R.id.tv_see_details);
        final HighSchoolListActivity list = UiDriver.follow(detail, HighSchoolListActivity.class);
        final ListView schools = (ListView) list.findViewById(R.id.list_all_school);
        // Both high schools show before any filter is applied.
        TestBackend.waitFor(() -> schools.getAdapter().getCount() == 2);

        // fee filter: the first fee tag (5万美元以下) leaves Cate School only
        UiDriver.click(list, R.id.block_school_fee);
        ListView fees = (ListView) list.findViewById(R.id.list_right);
        // The label of fee tag 0 is checked before the tap, so the test fails clearly if the tag
        // order changes.
        assertEquals("5万美元以下", ((TextView) fees.getAdapter().getView(0, null, fees)
                .findViewById(R.id.text)).getText().toString());
        clickItem(fees, 0);
        TestBackend.waitFor(() -> schools.getAdapter().getCount() == 1);
        // Record 102 is the school the fee filter leaves; its server fields are the expected row
        // and page texts.
        JsonObject cate = TestBackend.server().record("high_schools", 102);
        assertEquals(cate.get("name_zh").getAsString(), rowText(schools, 0, R.id.tv_school_zh_name));

        // size filter on top of it: 500人以上 leaves nothing, and the empty view shows
        UiDriver.click(list, R.id.block_students_num);
        // list_right is looked up again after the tap, since the panel now holds the size tags.
        clickItem((ListView) list.findViewById(R.id.list_right), 1);
        TestBackend.waitFor(() -> schools.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lin_null_data).getVisibility());
        UiDriver.click(list, R.id.block_students_num);
        clickItem((ListView) list.findViewById(R.id.list_right), 0);
        // Size tag 0 brings the single row back while the fee filter stays, which shows that the
        // two filters combine.
        TestBackend.waitFor(() -> schools.getAdapter().getCount() == 1);

        clickItem(schools, 0);
        HighSchoolDetailActivity page = UiDriver.follow(list, HighSchoolDetailActivity.class);
        List<String> shown = texts(page);
        // The message carries every shown text, so a failure shows what the page held.
        assertTrue(shown.toString(), shown.contains(cate.get("name_zh").getAsString()));
        assertTrue(shown.toString(), shown.contains(cate.get("address").getAsString()));

        // follow the high school from its page
        UiDriver.click(page, R.id.lin_focus_btn);
        // The label changes only after the server answers, hence the poll before the server check.
        TestBackend.waitFor(() -> "已关注".equals(((TextView) page.findViewById(R.id.tv_focus)).getText().toString()));
        assertTrue(followsSchool("13920001101", 102));
    }

    @Test
    public void noticeOpensServiceRanking() throws Exception {
        UiDriver.login("13920001201");
        HomePageActivity home = UiDriver.startApp();
        NoticeDetailActivity detail = openNotice(home, "校友服务排行");
        // The synced notice sits in the local database under this user, marked read once opened (the
        // database outlives a test in one JVM: earlier users' copies of the notice may sit there too)
        com.welsario.db.MessageEntity saved = BaseApplication.getDb().selector(com.welsario.db.MessageEntity.class)
                .where("msg_id", "=", 3).and("uuid", "=", UserInfoEntity.getInstance().getUuid()).findFirst();
        // A missing row means the notice was not saved for this user; the uuid condition keeps
        // other users' copies out.
        assertNotNull(saved);
        assertTrue(saved.isRead());
        // The detail screen shows message 3's content as the server holds it.
        assertEquals(TestBackend.server().record("messages", 3).get("content").getAsString(),
                ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        UiDriver.click(detail, R.id.tv_see_details);
        final ServiceRankingActivity rank = UiDriver.follow(detail, ServiceRankingActivity.class);
        final GridView types = (GridView) rank.findViewById(R.id.grid_type_list);
        // The category grid is loaded once it holds 4 tiles.
        TestBackend.waitFor(() -> types.getAdapter().getCount() == 4);
        UiDriver.click(rank, R.id.tv_title);
        assertEquals(View.VISIBLE, rank.findViewById(R.id.rl_select_area).getVisibility());
        // A fresh view for tile 0 must show the name of server category 1.
        assertTrue(texts(types.getAdapter().getView(0, null, types))
                .contains(TestBackend.server().record("categories", 1).get("name").getAsString()));
    }

    @Test
    public void questionShareSheetReportTileAndSdkAnswers() throws Exception {
        UiDriver.login("13920001301");
        HomePageActivity home = UiDriver.startApp();
        // Tapping before the question teaser has loaded text would start nothing, so the test
        // waits for it to be visible and non-empty.
        TestBackend.waitFor(() -> home.findViewById(R.id.tv_question_content).getVisibility() == View.VISIBLE
                && ((TextView) home.findViewById(R.id.tv_question_content)).length() > 0);
        UiDriver.click(home, R.id.tv_question_content);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The question screen's class is read from the started intent rather than named in the
        // test, then built from that intent.
        final Activity question = org.robolectric.Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        UiDriver.idle();
        // the share button works once the question is loaded
        Intent shareIntent = openShareSheet(question);
        int questionId = shareIntent.getIntExtra(ShareActivity.KEY_REPORT_QUESTION_ID, 0);
        // 0 is the default when the extra is missing, so a positive id shows the sheet was handed
        // the question.
        assertTrue(questionId > 0);
        ShareActivity share = org.robolectric.Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        GridView grid = (GridView) share.findViewById(R.id.grid_share);
        assertEquals(6, grid.getAdapter().getCount());

        // QQ is not installed: only the code's toast, the sheet stays open
        clickItem(grid, 3);
        assertEquals("您没有安装该应用，请安装后再试", UiDriver.lastToast());
        assertFalse(share.isFinishing());

        // WeChat is installed but the SDK answers cancelled (its default, set here in case another test left it)
        installClient(SHARE_MEDIA.WEIXIN);
        ShareAction.setShareAnswer(false);
        clickItem(grid, 1);
        assertEquals("取消分享", UiDriver.lastToast());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(share).getResultCode());

        // the report tile (last) opens the report screen for this question
        ShareActivity again = org.robolectric.Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        GridView grid2 = (GridView) again.findViewById(R.id.grid_share);
        assertTrue(texts(grid2.getAdapter().getView(5, null, grid2)).contains("举报"));
        clickItem(grid2, 5);
        Intent report = shadowOf(again).getNextStartedActivity();
        assertEquals(com.welsario.activity.operativeModules.ReportActivity.class.getName(),
                report.getComponent().getClassName());
        // -1 is the fallback when the extra is absent, so equality proves the report screen got
        // this question's id.
        assertEquals(questionId, report.getIntExtra("question_id", -1));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void guestFollowAsksForLoginAndMasterLinksNeedTheUserId() throws Exception {
        // a guest (logged out) who taps follow on a school row gets the login prompt, nothing is sent
        UserInfoEntity.getInstance().clearUserInfo();
        // The user is cleared before the app starts, so every screen sees a guest.
        HomePageActivity home = UiDriver.startApp();
        UrlTools.processAction("app://school_list");
        SchoolListActivity list = UiDriver.follow(home, SchoolListActivity.class);
        final ListView schools = (ListView) list.findViewById(R.id.list_all_school);
        TestBackend.waitFor(() -> schools.getAdapter().getCount() > 0);
        // The follower count is taken before the tap and compared afterwards, which shows no
        // follow reached the server.
        int followers = countFollowers(1);
        clickRow(schools, 0, R.id.lin_focus);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有登录，请先登录"));
        assertEquals(followers, countFollowers(1));

        // guests do not get the notices screen either
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.rl_my_messages);
        // No recorded start means the notices screen refused the guest.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // a master link whose user id ("uid") is 0 but names an alumni is an expired link (the code's
        // dialog); a link without a user id just closes
        UrlTools.processAction("app://alumni_page?uid=0&id=1");
        AlumniHomeActivity expired = UiDriver.follow(list, AlumniHomeActivity.class);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("很抱歉，无法打开该链接，该链接已经过期！"));
        // The expired-link dialog keeps the screen open, while a link with no uid closes it at
        // once.
        assertFalse(expired.isFinishing());
        UrlTools.processAction("app://alumni_page?id=1");
        AlumniHomeActivity none = UiDriver.follow(expired, AlumniHomeActivity.class);
        assertTrue(none.isFinishing());
    }

    /** Users (seed and those other tests made) who follow the school, as the server holds them. */
    private static int countFollowers(int schoolId) {
        // Scans user ids from 1 upward and stops after 50 missing ids in a row, so gaps shorter
        // than that are crossed. E.g. if users 1 to 12 exist, ids 13 to 62 are all missing and the
        // loop ends at 62 with only 1 to 12 counted.
        int n = 0;
        for (int id = 1, misses = 0; misses < 50; id++) {
            JsonObject u = TestBackend.server().record("users", id);
            misses = u == null ? misses + 1 : 0;
            if (u != null && contains(u.getAsJsonArray("follow_schools"), schoolId)) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ helpers

    private NoticeDetailActivity openNotice(HomePageActivity home, String title) throws Exception {
        // Notices are reached through the mine tab's messages row; the row is found by title once
        // the list loads, and the detail screen's title is checked before returning.
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.rl_my_messages);
        final NoticeActivity notices = UiDriver.follow(home, NoticeActivity.class);
        final ListView list = (ListView) notices.findViewById(R.id.list_all_notice);
        TestBackend.waitFor(() -> indexOf(list, title) >= 0);
        clickItem(list, indexOf(list, title));
        NoticeDetailActivity detail = UiDriver.follow(notices, NoticeDetailActivity.class);
        assertEquals(title, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        return detail;
    }

    /**
     * Taps the title bar's share button until the share sheet is started; returns its intent. The test host logs
     * every start (for a result or not) and hands back the latest first: the screens opened before are skipped.
     */
    private static Intent openShareSheet(Activity page) throws Exception {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        final Intent[] found = {null};
        TestBackend.waitFor(() -> {
            // Taps on every poll, since the button starts nothing until the page has loaded.
            UiDriver.click(page, R.id.iv_right);
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Drains the recorded starts until one targets ShareActivity; any other recorded start
            // is taken out of the log and dropped.
            while (found[0] == null && (next = shadowOf(page).getNextStartedActivityForResult()) != null) {
                if (ShareActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns the first position whose freshly built row view contains the text, or -1 when the
     * adapter is null or nothing matches.
     */
    private static int indexOf(AdapterView<?> list, String text) {
        android.widget.Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (texts(a.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void installClient(SHARE_MEDIA platform) {
        PackageInfo info = new PackageInfo();
        // Registering the platform's client package makes the package manager report that client
        // as installed.
        info.packageName = platform.getClientPackage();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static <T> T last(List<T> l) {
        // Throws on an empty list; callers use it only after a share has been recorded.
        return l.get(l.size() - 1);
    }

    private static boolean followsSchool(String phone, int schoolId) {
        // Reads the server's follow_schools array for the user with this phone and looks for the
        // school id.
        return contains(TestBackend.server().user(phone).getAsJsonArray("follow_schools"), schoolId);
    }

    private static boolean contains(JsonArray a, int id) {
        // Each element is read as an int and compared with the id.
        for (JsonElement e : a) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Clicks with a fresh row view, using the position as the item id, then idles so work
        // posted by the click has run before the test asserts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        UiDriver.idle();
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a new row view each call, so it reflects the adapter's current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView list, int position, int id) {
        // Clicks a child view inside a freshly built row (such as the follow button) and idles the
        // looper.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        UiDriver.idle();
    }
}
