/*
 * Robolectric tests that drive the launcher, the home screen and the screens they open, and check
 * the intents, views and dialogs that result. Taps and screen hand-offs go through UiDriver, and
 * expected values come from records read through TestBackend.server(). Every test except the first
 * starts from startHome, which boots the launcher, skips its guide and waits for the home screen's
 * list_service container to fill. Shadows queue the intents an activity starts, and
 * getNextStartedActivity removes one each call, so each check must take intents in the order the
 * taps started them. The local database, read through BaseApplication.getDb, and the static
 * BaseApplication.IF_SHOW_OPRATIVE_DIALOG flag are state that can reach past a single test.
 */
package com.welsario.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.LauncherActivity;
import com.welsario.activity.NewsActivity;
import com.welsario.activity.SchoolDetailActivity;
import com.welsario.activity.SearchPageActivity;
import com.welsario.activity.SearchResultActivity;
import com.welsario.activity.ShareActivity;
import com.welsario.activity.VideoPlayActivity;
import com.welsario.activity.WebViewActivity2;
import com.welsario.activity.askanswer.MediaPlayerActivity;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.activity.personModules.MyFocusActivity;
import com.welsario.activity.serviceModules.ServiceListActivity;
import com.welsario.base.BaseApplication;
import com.welsario.db.MessageEntity;
import com.welsario.fragment.FindFragment;
import com.welsario.fragment.HomePageFragmentV2;
import com.welsario.fragment.NewUserCenterFragment;
import com.welsario.fragment.askanswer.QuestionHomeFragment;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.UrlTools;
import com.welsario.view.UGallery;
import com.welsario.wxy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, home tabs, user centre, home feed, videos, news, web pages, discover and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Runs before every test, so each one begins after these two calls and before any activity is
     * built.
     */
    @Before
    public void loggedOut() {
        // The returned server is not kept here; the tests make the same call again when they need
        // records such as record("schools", 1) or getBaseUrl().
        TestBackend.server();
        // The guest checks in tabsExtrasAndDeepLink and userCentreLoginAndFollows expect the
        // centre's "点击登录/注册" label, so each test depends on the user state this call leaves.
        UserInfoEntity.clearUnUseInfo();
    }

    /** Boot image, four-page guide on the first run, "use now" goes home; the welcome notice is saved once. */
    @Test
    public void firstLaunchShowsGuideThenHome() throws Exception {
        // The count is taken first because the database connection outlives a test, so earlier
        // welcome rows may already exist; the test checks growth, not an absolute number.
        int before = welcomeNotices();
        // setup() takes the launcher through create, start and resume, so the boot logo is already
        // shown before any delayed work runs.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.findViewById(R.id.iv_logo).isShown());
        // idleFor moves the main looper's clock four seconds ahead and runs the posts that fall
        // due, which is what replaces the logo with the guide pager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewPager pager = launcher.findViewById(R.id.guide_view_pager);
        // A first run is expected to offer exactly four guide pages, which makes 3 the index of
        // the last page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, launcher.findViewById(R.id.iv_logo).getVisibility());
        // Jumps to index 3 without the smooth-scroll animation, so the last page is current at
        // once.
        pager.setCurrentItem(3, false);
        // Lets the new page lay out before withText looks for the "立即体验" button inside the pager.
        UiDriver.idle();
        View useNow = withText(pager, "立即体验");
        assertNotNull(useNow);
        tap(useNow);
        // Removes the intent the button started from the launcher's shadow; a second call would
        // return the next queued intent or null.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // Building the home screen from that intent passes on whatever extras the launcher set.
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class, next).setup();
        HomePageActivity home = c.get();
        assertTrue(launcher.isFinishing());
        assertEquals(HomePageActivity.TAB_HOME, home.getCurrentIndex());

        // Rows with msg_id -1 are the welcome notices; they are queried again here so the new
        // row's title and content can be checked against the string resources.
        List<MessageEntity> welcome = BaseApplication.getDb().selector(MessageEntity.class)
                .where("msg_id", "=", -1).orderBy("id", true).findAll();
        // Exactly one row is added by this launch, for example 0 before and 1 after on a fresh
        // database.
        assertEquals(before + 1, welcome.size());
        assertEquals(launcher.getString(R.string.str_first_notice_title), welcome.get(0).getTitle());
        assertEquals(launcher.getString(R.string.str_first_notice_msg), welcome.get(0).getContent());

        // a later start keeps the one welcome notice
        c.pause().stop().destroy(); // its banner slides on a timer, which idleFor would run without end
        // A second launcher goes through the same four-second boot; the unchanged count shows the
        // notice is not saved again.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(before + 1, welcomeNotices());
    }

    /** The four tabs, the extras that pick a tab or sub-tab, and a deep link handed on by the launcher. */
    @Test
    public void tabsExtrasAndDeepLink() throws Exception {
        // The controller is kept, not just the activity, so the test can deliver new intents and
        // drive the lifecycle later.
        ActivityController<HomePageActivity> c = startHome();
        HomePageActivity home = c.get();
        assertTrue(shown(home, HomePageFragmentV2.class));

        tap(home, R.id.ccit_find);
        assertEquals(HomePageActivity.TAB_FIND, home.getCurrentIndex());
        assertTrue(shown(home, FindFragment.class));
        // The first "lives" record's title is the expected text, and the check goes through
        // TestBackend.waitFor because the discover list fills only after its request completes.
        String live = TestBackend.server().record("lives", 1).get("news_title").getAsString();
        TestBackend.waitFor(() -> texts(home.getWindow().getDecorView()).contains(live));

        tap(home, R.id.ccit_yueda);
        assertTrue(shown(home, QuestionHomeFragment.class));
        tap(home, R.id.ccit_mine);
        assertTrue(shown(home, NewUserCenterFragment.class));
        assertTrue(texts(home.getWindow().getDecorView()).contains("点击登录/注册"));
        // Switching to the mine tab must leave the home fragment not visible, which visible()
        // checks through isHidden and isShown.
        assertFalse(visible(home, HomePageFragmentV2.class));

        // "more topics" on the home tab asks HomePageActivity (singleTask) for the discover tab's topics
        tap(home, R.id.ccit_home);
        // The tap does not switch tabs itself; it starts an intent whose "goto" extra is "topic".
        tap(home, R.id.tv_load_more_topic);
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals("topic", more.getStringExtra("goto"));
        // newIntent hands that intent to the same home instance, as a singleTask activity would
        // receive it, and idle() then runs the switch to the discover tab.
        c.newIntent(more);
        UiDriver.idle();
        assertEquals(HomePageActivity.TAB_FIND, home.getCurrentIndex());
        // The topic list must be showing with two rows, and the live list must be hidden, before
        // the deep-link part starts.
        TestBackend.waitFor(() -> home.findViewById(R.id.swipe_topic).isShown()
                && ((ListView) home.findViewById(R.id.list_topic)).getAdapter().getCount() == 2);
        assertFalse(home.findViewById(R.id.swipe_live).isShown());

        // view_position 3 is expected to select HomePageActivity.TAB_MINE.
        Intent me = new Intent(home, HomePageActivity.class).putExtra("view_position", 3);
        c.newIntent(me);
        UiDriver.idle();
        assertEquals(HomePageActivity.TAB_MINE, home.getCurrentIndex());

        // a deep link that started the launcher is opened by the home screen
        c.pause().stop().destroy();
        // The deep link arrives as ACTION_VIEW data on the launcher, which passes it on as the
        // home screen's schema_string extra.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wxyapp://news_list"))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(launcher, R.id.tv_skip);
        HomePageActivity linked = UiDriver.follow(launcher, HomePageActivity.class);
        assertEquals("wxyapp://news_list", linked.getIntent().getStringExtra("schema_string"));
        // The home screen in turn starts NewsActivity with the same link under
        // UrlTools.KEY_ACTION, completing the launcher, home, news chain.
        NewsActivity news = UiDriver.follow(linked, NewsActivity.class);
        assertEquals("wxyapp://news_list", news.getIntent().getStringExtra(UrlTools.KEY_ACTION));
    }

    /** UrlTools sends app:// and wxyapp:// keys (any case, query kept) to their screens, http(s) to the web view, the rest nowhere. */
    @Test
    public void urlToolsActions() throws Exception {
        // processAction receives no context, yet the intents it starts are read from this home
        // activity's shadow, so the started home screen is where they are expected to land.
        HomePageActivity home = startHome().get();
        // A mixed-case key with a query reaches SchoolDetailActivity, and the whole original
        // string is carried in KEY_ACTION.
        UrlTools.processAction("wxyapp://School_Page?id=3");
        Intent school = shadowOf(home).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("wxyapp://School_Page?id=3", school.getStringExtra(UrlTools.KEY_ACTION));

        UrlTools.processAction("app://category?id=2");
        assertEquals(ServiceListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // An https address opens WebViewActivity2 with the full URL and its query intact.
        UrlTools.processAction("https://example.org/page?share=1");
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/page?share=1", web.getStringExtra(UrlTools.KEY_ACTION));

        UrlTools.processAction("app://no_such_screen");
        UrlTools.processAction("ftp://example.org/file");
        UrlTools.processAction("");
        UrlTools.processAction(null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A guest's centre asks to log in; after logging in it shows the user, and "my follows" lists what the user follows. */
    @Test
    public void userCentreLoginAndFollows() throws Exception {
        ActivityController<HomePageActivity> c = startHome();
        HomePageActivity home = c.get();
        tap(home, R.id.ccit_mine);
        // Before login, the name field carries the login prompt.
        assertEquals("点击登录/注册", text(home, R.id.tv_user_name));
        // Opening my follows as a guest shows a dialog asking the user to log in, and no activity
        // is started.
        tap(home, R.id.rl_my_focus);
        assertTrue(dialogTexts().contains("您还没有登录，请先登录"));
        // The dialog is dismissed so it does not stay open over the user centre during the steps
        // that follow.
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(home).getNextStartedActivity());

        // Tapping the name opens the fast login screen, which UiDriver.login then completes for
        // this phone number.
        tap(home, R.id.tv_user_name);
        UiDriver.follow(home, FastLoginActivity.class);
        String phone = "13910000001";
        UiDriver.login(phone);
        // resumeAgain reruns pause, stop, restart, start and resume, as when returning from the
        // login screen, so the centre shows the logged-in user.
        resumeAgain(c);
        // The expected nickname is the one the server holds for this phone number.
        String nick = TestBackend.server().user(phone).get("nick_name").getAsString();
        assertEquals(nick, text(home, R.id.tv_user_name));

        // follow a school from its page, then find it under "my follows"
        UrlTools.processAction("app://school_page?id=2");
        SchoolDetailActivity school = UiDriver.follow(home, SchoolDetailActivity.class);
        TestBackend.waitFor(() -> "斯坦福大学".equals(((TextView) school.findViewById(R.id.tv_zh_name)).getText().toString()));
        tap(school, R.id.lin_focus_btn);
        // The server's own record for the user is read, so this confirms the follow reached the
        // backend and not just the button state.
        TestBackend.waitFor(() -> TestBackend.server().user(phone).getAsJsonArray("follow_schools").toString().contains("2"));

        resumeAgain(c);
        tap(home, R.id.rl_my_focus);
        MyFocusActivity focus = UiDriver.follow(home, MyFocusActivity.class);
        // The masters sub-tab shows its empty-state text, and the school sub-tab lists the school
        // just followed.
        tap(focus, R.id.sbv_master);
        TestBackend.waitFor(() -> texts(focus.getWindow().getDecorView()).contains("还没有关注的校友"));
        tap(focus, R.id.sbv_school);
        TestBackend.waitFor(() -> texts(focus.getWindow().getDecorView()).contains("斯坦福大学"));

        // the centre's other entries open the user's own screens
        tap(home, R.id.tv_order_waiting);
        Intent orders = shadowOf(home).getNextStartedActivity();
        assertEquals(com.welsario.activity.serviceModules.UserOrder2Activity.class.getName(), orders.getComponent().getClassName());
        // The default of -1 makes the assert fail if the extra is missing, unless the constant is
        // itself -1.
        assertEquals(com.welsario.activity.serviceModules.UserOrder2Activity.SELECT_TYPE_WAITING,
                orders.getIntExtra(com.welsario.activity.serviceModules.UserOrder2Activity.BUNDLE_TAKE_PARAM, -1));
        tap(home, R.id.rl_my_coupons);
        assertEquals(com.welsario.activity.personModules.CouponsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home, R.id.rl_my_messages);
        assertEquals(com.welsario.activity.NoticeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home tab shows the server's banners, news, topics, hot question, masters and schools; taps go where the actions say. */
    @Test
    public void homeFeedAndItsTaps() throws Exception {
        // The flag is static, so an earlier test in the same run may have left it false; setting
        // it here makes the pop-up expected, and the home screen is checked below to clear it.
        BaseApplication.IF_SHOW_OPRATIVE_DIALOG = true; // a fresh process shows the pop-up notice once
        ActivityController<HomePageActivity> c = startHome();
        HomePageActivity home = c.get();
        View root = home.getWindow().getDecorView();
        // Service record 1 and question record 4 supply the expected texts for the feed and the
        // hot master.
        JsonObject service = TestBackend.server().record("services", 1);
        JsonObject question = TestBackend.server().record("questions", 4);
        List<String> shown = texts(root);
        // shown.toString() is the failure message, so a failure lists every text that was on
        // screen.
        assertTrue(shown.toString(), shown.contains(service.get("service_title").getAsString()));
        assertTrue(shown.contains(TestBackend.server().record("news", 1).get("news_title").getAsString()));
        assertTrue(shown.contains("最热回答（已有1位导师回答）"));
        UGallery gallery = home.findViewById(R.id.ugallery_pic);
        // getView with a null convertView builds the first banner page on its own, outside the
        // gallery's layout.
        assertTrue(texts(gallery.getAdapter().getView(0, null, gallery)).contains("名校校友一对一咨询"));
        assertEquals(4, ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.list_service_types)).getAdapter().getItemCount());
        // the copy kept for the next start holds both banners and the one pop-up notice
        com.welsario.httpentity.HomeRespProxyV2.HomeEntityV2 kept = com.welsario.base.SerializeObject
                .readObject(com.welsario.httpentity.HomeRespProxyV2.HomeEntityV2.class);
        assertEquals(2, kept.getCarousel().size());
        assertEquals(1, kept.getPopup().size());

        // the pop-up notice (operation type 2): its image opens its action
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.welsario.view.CustomOperativeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(BaseApplication.IF_SHOW_OPRATIVE_DIALOG);
        // Tapping the dialog's image follows its action, which opens CouponsActivity.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_oprative_img));
        assertEquals(com.welsario.activity.personModules.CouponsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // banner -> app://category?id=1
        gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
        Intent banner = shadowOf(home).getNextStartedActivity();
        assertEquals(ServiceListActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("app://category?id=1", banner.getStringExtra(UrlTools.KEY_ACTION));
        // first topic -> app://news_list
        tap(home, R.id.iv_left_drawable);
        assertEquals(NewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // the hot question
        tap(home, R.id.tv_question_content);
        Intent q = shadowOf(home).getNextStartedActivity();
        assertEquals(com.welsario.activity.askanswer.QuestionDetailActivity.class.getName(), q.getComponent().getClassName());
        assertTrue(((TextView) home.findViewById(R.id.tv_question_content)).getText().length() > 0);
        // The id extra defaults to 0, so a missing or non-positive id fails this check.
        assertEquals(q.getIntExtra("id", 0) > 0, true);
        // a hot master
        ViewGroup masters = home.findViewById(R.id.list_service);
        // The first row of the masters list opens AlumniHomeActivity with the service record's
        // user_id as its id.
        tap(masters.getChildAt(0));
        Intent alumni = shadowOf(home).getNextStartedActivity();
        assertEquals(AlumniHomeActivity.class.getName(), alumni.getComponent().getClassName());
        assertEquals(service.get("user_id").getAsInt(), alumni.getIntExtra("id", 0));
        // the school block swaps the lists; a school opens its page
        tap(home, R.id.sbv_school);
        assertTrue(home.findViewById(R.id.list_school).isShown());
        assertFalse(masters.isShown());
        ViewGroup schools = home.findViewById(R.id.list_school);
        assertTrue(texts(schools).contains("哈佛大学"));
        tap(schools.getChildAt(1));
        Intent school = shadowOf(home).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), school.getComponent().getClassName());
        assertEquals(2, school.getIntExtra("id", 0));
    }

    /** A banner with a video id plays the address the server gives for it; one with a URL opens the media player. */
    @Test
    public void bannerVideos() throws Exception {
        HomePageActivity home = startHome().get();
        UGallery gallery = home.findViewById(R.id.ugallery_pic);
        // Banner 0 is keyed by a video id, so its play button must be visible.
        View byVid = gallery.getAdapter().getView(0, null, gallery);
        View play = byVid.findViewById(R.id.tv_to_play_media);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        // The player is built from the started intent so it can request the video's address.
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().get();
        VideoView vv = video.findViewById(R.id.vv_video_play);
        // The address is set after a request, so the test waits for it before comparing it with
        // the server's /media/video1.mp4.
        TestBackend.waitFor(() -> shadowOf(vv).getVideoURIString() != null);
        assertEquals(TestBackend.server().getBaseUrl() + "/media/video1.mp4", shadowOf(vv).getVideoURIString());

        // a video id the library does not hold: the player's message, nothing played
        VideoPlayActivity.intentTo(home, VideoPlayActivity.PlayMode.portrait, VideoPlayActivity.PlayType.vid, "99", true);
        VideoPlayActivity missing = UiDriver.follow(home, VideoPlayActivity.class);
        TestBackend.waitFor(() -> "视频播放失败".equals(UiDriver.lastToast()));
        assertEquals(View.GONE, missing.findViewById(R.id.pb_video_loading).getVisibility());
        assertNull(shadowOf((VideoView) missing.findViewById(R.id.vv_video_play)).getVideoURIString());

        // Banner 1 carries a URL instead, so its play button opens MediaPlayerActivity with the
        // server's /media/ad2.mp4 under KEY_MEDIA_PATH.
        View byUrl = gallery.getAdapter().getView(1, null, gallery);
        byUrl.findViewById(R.id.tv_to_play_media).performClick();
        Intent media = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), media.getComponent().getClassName());
        assertEquals(TestBackend.server().getBaseUrl() + "/media/ad2.mp4", media.getStringExtra(MediaPlayerActivity.KEY_MEDIA_PATH));
    }

    /** The news ticker opens the news list the server holds; an article opens in the web view. */
    @Test
    public void newsListAndArticle() throws Exception {
        HomePageActivity home = startHome().get();
        tap(home, R.id.view_marquee);
        NewsActivity news = UiDriver.follow(home, NewsActivity.class);
        // The pull-to-refresh wrapper holds the actual ListView, which getRefreshableView returns.
        ListView list = (ListView) ((com.welsario.soft.pullrefresh.PullToRefreshListView) news.findViewById(R.id.list_news)).getRefreshableView();
        // The list fills after a request; three rows are expected, with the Stanford admissions
        // item at position 1.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("斯坦福大学公布新一届录取数据"));
        assertEquals(View.GONE, news.findViewById(R.id.lin_null_view).getVisibility());
        // Clicking position 1 opens that article's page, /web/news/2.html, in the web view.
        list.performItemClick(null, 1, 0);
        WebViewActivity2 web = UiDriver.follow(news, WebViewActivity2.class);
        String url = TestBackend.server().getBaseUrl() + "/web/news/2.html";
        assertEquals(url, lastLoaded(web));
    }

    /** A web page in the app: share button from its query, the JavaScript bridge, a tel: link, and the offline page. */
    @Test
    public void webPageAndItsBridge() throws Exception {
        HomePageActivity home = startHome().get();
        // share=1 is expected to show the share button, and title=Apply becomes the share title,
        // while the full URL, query included, is the share target.
        String url = TestBackend.server().getBaseUrl() + "/web/news/1.html?share=1&title=Apply";
        UrlTools.processAction(url);
        WebViewActivity2 web = UiDriver.follow(home, WebViewActivity2.class);
        // The Tencent web view wraps a platform WebView, returned by getView, whose shadow records
        // the loaded URLs and the JavaScript interfaces.
        com.tencent.smtt.sdk.WebView wv = web.findViewById(R.id.web_id);
        assertEquals(url, lastLoaded(web));
        assertEquals(View.VISIBLE, web.findViewById(R.id.iv_right).getVisibility());

        // The bridge is registered as "NativeObject". It is reached through reflection because its
        // class is not visible here, and setAccessible allows the call even if that class is not
        // public.
        Object bridge = shadowOf((WebView) wv.getView()).getJavascriptInterface("NativeObject");
        Method execute = bridge.getClass().getMethod("execute", String.class, String.class);
        execute.setAccessible(true);
        execute.invoke(bridge, "action", "app://school_page?id=1");
        assertEquals(SchoolDetailActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        tap(web, R.id.iv_right);
        Intent share = shadowOf(web).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Apply", share.getStringExtra(ShareActivity.KEY_SHARE_TITLE));
        assertEquals(url, share.getStringExtra(ShareActivity.KEY_TARGET_URL));

        // Feeding a tel: link to the client should raise a dialog that contains the number; idle()
        // lets the dialog show first.
        wv.getWebViewClient().shouldOverrideUrlLoading(wv, "tel:13800000001");
        UiDriver.idle();
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("13800000001"));
        ShadowDialog.getLatestDialog().dismiss();

        // An error callback changes the title to "加载出错!" and loads the bundled error page.
        wv.getWebViewClient().onReceivedError(wv, -2, "offline", url);
        assertEquals("加载出错!", text(web, R.id.tv_title));
        assertEquals("file:///android_asset/errpage/err.html", lastLoaded(web));
        // A "close" call with a null argument finishes the web activity.
        execute.invoke(bridge, "close", null);
        assertTrue(web.isFinishing());

        // without a network the error page is shown at once
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the next web activity loads the error page directly, without any
        // error callback.
        shadowOf(cm).setActiveNetworkInfo(null);
        UrlTools.processAction(url);
        WebViewActivity2 offline = UiDriver.follow(home, WebViewActivity2.class);
        assertEquals("file:///android_asset/errpage/err.html", lastLoaded(offline));
    }

    /** Discover shows the server's lives, topics and schools; each opens its action. */
    @Test
    public void discoverTabs() throws Exception {
        HomePageActivity home = startHome().get();
        tap(home, R.id.ccit_find);
        // The discover tab's live list is expected to hold one record; its lin_out area opens that
        // live's page, /web/lives/1.html.
        ListView lives = home.findViewById(R.id.list_live);
        TestBackend.waitFor(() -> lives.getAdapter().getCount() == 1);
        View live = lives.getAdapter().getView(0, null, lives);
        assertTrue(texts(live).contains(TestBackend.server().record("lives", 1).get("news_title").getAsString()));
        live.findViewById(R.id.lin_out).performClick();
        Intent liveWeb = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), liveWeb.getComponent().getClassName());
        assertEquals(TestBackend.server().getBaseUrl() + "/web/lives/1.html", liveWeb.getStringExtra(UrlTools.KEY_ACTION));

        // The view is taken from the FindFragment because ids such as sbv_school also exist on the
        // home tab, where home.findViewById could match first.
        View find = fragmentView(home, FindFragment.class);
        tap(find.findViewById(R.id.sbv_topic));
        ListView topics = find.findViewById(R.id.list_topic);
        TestBackend.waitFor(() -> topics.getAdapter().getCount() == 2);
        assertFalse(lives.isShown());
        // The second topic's picture opens category 3.
        topics.getAdapter().getView(1, null, topics).findViewById(R.id.iv_single_pic).performClick();
        Intent topic = shadowOf(home).getNextStartedActivity();
        assertEquals(ServiceListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("app://category?id=3", topic.getStringExtra(UrlTools.KEY_ACTION));

        tap(find.findViewById(R.id.sbv_school));
        AdapterView<?> grid = find.findViewById(R.id.list_school_degree);
        // The school grid fills after a request; five entries are expected, and entry 2 opens
        // school_page?id=3.
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        assertTrue(grid.isShown());
        grid.performItemClick(null, 2, 0);
        Intent school = shadowOf(home).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("app://school_page?id=3", school.getStringExtra(UrlTools.KEY_ACTION));
    }

    /** Search from the home bar by kind, open a result; back keeps the word and the history. */
    @Test
    public void searchAndOpenResult() throws Exception {
        HomePageActivity home = startHome().get();
        tap(home, R.id.rl_search);
        SearchPageActivity search = UiDriver.follow(home, SearchPageActivity.class);
        // With the field still empty, the search button starts nothing.
        tap(search, R.id.tv_search); // an empty word searches nothing
        assertNull(shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.et_search)).setText("大学");
        // Typing a word updates the school-search label to include that word.
        assertEquals("搜索“大学”相关学校", text(search, R.id.tv_search_school));
        tap(search, R.id.tv_search_school);
        SearchResultActivity result = UiDriver.follow(search, SearchResultActivity.class);
        ListView list = result.findViewById(R.id.list_search_result);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("斯坦福大学"));
        // the searched word is highlighted in the title
        CharSequence title = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText();
        assertTrue(title instanceof android.text.Spanned);
        android.text.Spanned spanned = (android.text.Spanned) title;
        // getSpans returns the spans that overlap the two characters of the first "大学" in the
        // title; exactly one colour span marks the match.
        assertEquals(1, spanned.getSpans(title.toString().indexOf("大学"), title.toString().indexOf("大学") + 2,
                android.text.style.ForegroundColorSpan.class).length);
        list.performItemClick(null, 1, 0);
        Intent school = shadowOf(result).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), school.getComponent().getClassName());
        assertEquals(2, school.getIntExtra("id", 0));

        // Going back starts a new search page that still holds the word and keeps one history
        // entry.
        result.onBackPressed();
        SearchPageActivity again = UiDriver.follow(result, SearchPageActivity.class);
        assertEquals("大学", text(again, R.id.et_search));
        AdapterView<?> history = again.findViewById(R.id.grid_recently);
        assertEquals(1, history.getAdapter().getCount());

        // the keyboard's Enter (key down, then key up) opens one result screen
        EditText word = again.findViewById(R.id.et_search);
        word.setText("no-such-thing");
        // Key down and key up are both sent, as a real keyboard does; the null check after follow
        // shows that only one result screen was started.
        word.onKeyDown(android.view.KeyEvent.KEYCODE_ENTER, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        word.onKeyUp(android.view.KeyEvent.KEYCODE_ENTER, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        SearchResultActivity none = UiDriver.follow(again, SearchResultActivity.class);
        assertNull(shadowOf(again).getNextStartedActivity());
        TestBackend.waitFor(() -> ((ListView) none.findViewById(R.id.list_search_result)).getAdapter() != null);
        // For a word with no matches, the empty-data view shows and the result list is gone.
        assertEquals(View.VISIBLE, none.findViewById(R.id.lin_null_data).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.list_search_result).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Welcome notices in the local database (its connection outlives a test, the preferences do not). */
    private static int welcomeNotices() throws Exception {
        List<MessageEntity> all = BaseApplication.getDb().selector(MessageEntity.class).where("msg_id", "=", -1).findAll();
        // findAll may return null when there are no rows, which this counts as 0.
        return all == null ? 0 : all.size();
    }

    /**
     * The launcher boots for four seconds of looper time and is skipped, and the home screen is
     * built from the intent the launcher started. The method returns only once list_service has at
     * least one child, so callers can read the feed straight away.
     */
    private static ActivityController<HomePageActivity> startHome() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(launcher, R.id.tv_skip);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class, next).setup();
        String school = TestBackend.server().record("schools", 1).get("school_name_zh").getAsString();
        TestBackend.waitFor(() -> c.get().findViewById(R.id.list_service) != null
                && ((ViewGroup) c.get().findViewById(R.id.list_service)).getChildCount() > 0);
        return c;
    }

    /**
     * The same sequence as leaving the screen and coming back to it, followed by idle() so posted
     * work from the resume has run.
     */
    private static void resumeAgain(ActivityController<HomePageActivity> c) {
        c.pause().stop().restart().start().resume();
        UiDriver.idle();
    }

    /**
     * Returns the view of the first fragment of the given class that the fragment manager holds.
     * It throws an AssertionError when there is none, so the problem shows up as a test failure.
     */
    private static View fragmentView(HomePageActivity home, Class<? extends Fragment> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Reads the URL most recently loaded into the platform WebView inside the activity's Tencent
     * web view.
     */
    private static String lastLoaded(WebViewActivity2 web) {
        com.tencent.smtt.sdk.WebView wv = web.findViewById(R.id.web_id);
        return shadowOf((WebView) wv.getView()).getLastLoadedUrl();
    }

    private static boolean shown(HomePageActivity home, Class<? extends Fragment> cls) {
        return visible(home, cls);
    }

    /**
     * Uses the first fragment of the class, which must be added, not hidden and have a view that
     * isShown; the method returns false when no such fragment exists.
     */
    private static boolean visible(HomePageActivity home, Class<? extends Fragment> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.isAdded() && !f.isHidden() && f.getView() != null && f.getView().isShown();
            }
        }
        return false;
    }

    private static boolean adapterHolds(View list, String text) {
        AdapterView<?> a = (AdapterView<?>) list;
        if (a.getAdapter() == null) {
            return false;
        }
        for (int i = 0; i < a.getAdapter().getCount(); i++) {
            View row = a.getAdapter().getView(i, null, a);
            if (texts(row).contains(text) || String.valueOf(a.getAdapter().getItem(i)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fails with "no dialog" when none has been shown; otherwise returns the texts found under the
     * latest dialog's decor view.
     */
    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return texts(d.getWindow().getDecorView());
    }
}
