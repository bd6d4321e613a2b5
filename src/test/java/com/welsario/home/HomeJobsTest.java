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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, home tabs, user centre, home feed, videos, news, web pages, discover and search (issue 7: A1-A3, C1-C6). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static long lastClick;

    @Before
    public void loggedOut() {
        TestBackend.server();
        UserInfoEntity.clearUnUseInfo();
    }

    // ------------------------------------------------------------------ A1

    /** A1: boot image, four-page guide on the first run, "use now" goes home; the welcome notice is saved once. */
    @Test
    public void firstLaunchShowsGuideThenHome() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.findViewById(R.id.iv_logo).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewPager pager = launcher.findViewById(R.id.guide_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, launcher.findViewById(R.id.iv_logo).getVisibility());
        pager.setCurrentItem(3, false);
        UiDriver.idle();
        View useNow = withText(pager, "立即体验");
        assertNotNull(useNow);
        tap(useNow);
        HomePageActivity home = UiDriver.follow(launcher, HomePageActivity.class);
        assertTrue(launcher.isFinishing());
        assertEquals(HomePageActivity.TAB_HOME, home.getCurrentIndex());

        List<MessageEntity> welcome = BaseApplication.getDb().selector(MessageEntity.class)
                .where("msg_id", "=", -1).findAll();
        assertEquals(1, welcome.size());
        assertEquals(launcher.getString(R.string.str_first_notice_title), welcome.get(0).getTitle());
        assertEquals(launcher.getString(R.string.str_first_notice_msg), welcome.get(0).getContent());

        // a later start keeps the one welcome notice
        Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, BaseApplication.getDb().selector(MessageEntity.class).where("msg_id", "=", -1).findAll().size());
    }

    // ------------------------------------------------------------------ A2

    /** A2: the four tabs, the extras that pick a tab or sub-tab, and a deep link handed on by the launcher. */
    @Test
    public void tabsExtrasAndDeepLink() throws Exception {
        ActivityController<HomePageActivity> c = startHome();
        HomePageActivity home = c.get();
        assertTrue(shown(home, HomePageFragmentV2.class));

        tap(home, R.id.ccit_find);
        assertEquals(HomePageActivity.TAB_FIND, home.getCurrentIndex());
        assertTrue(shown(home, FindFragment.class));
        String live = TestBackend.server().record("lives", 1).get("news_title").getAsString();
        TestBackend.waitFor(() -> texts(home.getWindow().getDecorView()).contains(live));

        tap(home, R.id.ccit_yueda);
        assertTrue(shown(home, QuestionHomeFragment.class));
        tap(home, R.id.ccit_mine);
        assertTrue(shown(home, NewUserCenterFragment.class));
        assertTrue(texts(home.getWindow().getDecorView()).contains("点击登录/注册"));
        assertFalse(visible(home, HomePageFragmentV2.class));

        // "more topics" on the home tab asks HomePageActivity (singleTask) for the discover tab's topics
        tap(home, R.id.ccit_home);
        tap(home, R.id.tv_load_more_topic);
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals("topic", more.getStringExtra("goto"));
        c.newIntent(more);
        UiDriver.idle();
        assertEquals(HomePageActivity.TAB_FIND, home.getCurrentIndex());
        String topic = TestBackend.server().record("topics", 2).get("topic_title").getAsString();
        TestBackend.waitFor(() -> home.findViewById(R.id.swipe_topic).isShown()
                && adapterHolds(home.findViewById(R.id.list_topic), topic));
        assertFalse(home.findViewById(R.id.swipe_live).isShown());

        Intent me = new Intent(home, HomePageActivity.class).putExtra("view_position", 3);
        c.newIntent(me);
        UiDriver.idle();
        assertEquals(HomePageActivity.TAB_MINE, home.getCurrentIndex());

        // a deep link that started the launcher is opened by the home screen
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wxyapp://news_list"))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tap(launcher, R.id.tv_skip);
        HomePageActivity linked = UiDriver.follow(launcher, HomePageActivity.class);
        assertEquals("wxyapp://news_list", linked.getIntent().getStringExtra("schema_string"));
        NewsActivity news = UiDriver.follow(linked, NewsActivity.class);
        assertEquals("wxyapp://news_list", news.getIntent().getStringExtra(UrlTools.KEY_ACTION));
    }

    /** A2: UrlTools sends app:// and wxyapp:// keys (any case, query kept) to their screens, http(s) to the web view, the rest nowhere. */
    @Test
    public void urlToolsActions() throws Exception {
        HomePageActivity home = startHome().get();
        UrlTools.processAction("wxyapp://School_Page?id=3");
        Intent school = shadowOf(home).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("wxyapp://School_Page?id=3", school.getStringExtra(UrlTools.KEY_ACTION));

        UrlTools.processAction("app://category?id=2");
        assertEquals(ServiceListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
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

    // ------------------------------------------------------------------ A3

    /** A3: a guest's centre asks to log in; after logging in it shows the user, and "my follows" lists what the user follows. */
    @Test
    public void userCentreLoginAndFollows() throws Exception {
        ActivityController<HomePageActivity> c = startHome();
        HomePageActivity home = c.get();
        tap(home, R.id.ccit_mine);
        assertEquals("点击登录/注册", text(home, R.id.tv_user_name));
        tap(home, R.id.rl_my_focus);
        assertTrue(dialogTexts().contains("您还没有登录，请先登录"));
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(home, R.id.tv_user_name);
        UiDriver.follow(home, FastLoginActivity.class);
        String phone = "13910000001";
        UiDriver.login(phone);
        lastClick = System.currentTimeMillis();
        resumeAgain(c);
        String nick = TestBackend.server().user(phone).get("nick_name").getAsString();
        assertEquals(nick, text(home, R.id.tv_user_name));

        // follow a school from its page, then find it under "my follows"
        UrlTools.processAction("app://school_page?id=2");
        SchoolDetailActivity school = UiDriver.follow(home, SchoolDetailActivity.class);
        TestBackend.waitFor(() -> "斯坦福大学".equals(((TextView) school.findViewById(R.id.tv_zh_name)).getText().toString()));
        tap(school, R.id.lin_focus_btn);
        TestBackend.waitFor(() -> TestBackend.server().user(phone).getAsJsonArray("follow_schools").toString().contains("2"));

        resumeAgain(c);
        tap(home, R.id.rl_my_focus);
        MyFocusActivity focus = UiDriver.follow(home, MyFocusActivity.class);
        tap(focus, R.id.sbv_school);
        TestBackend.waitFor(() -> texts(focus.getWindow().getDecorView()).contains("斯坦福大学"));
    }

    // ------------------------------------------------------------------ helpers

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

    private static void resumeAgain(ActivityController<HomePageActivity> c) {
        c.pause().stop().restart().start().resume();
        UiDriver.idle();
    }

    private static boolean shown(HomePageActivity home, Class<? extends Fragment> cls) {
        return visible(home, cls);
    }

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

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return texts(d.getWindow().getDecorView());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view; BaseActivity and BaseFragment drop a tap within 1 s of the one before. */
    private static void tap(View v) {
        long wait = lastClick + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastClick = System.currentTimeMillis();
        v.performClick();
        UiDriver.idle();
    }

    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        tap(v);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static List<String> texts(View v) {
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
