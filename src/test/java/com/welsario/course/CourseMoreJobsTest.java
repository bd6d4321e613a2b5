package com.welsario.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.ShareActivity;
import com.welsario.activity.VideoPlayActivity;
import com.welsario.activity.album.AlbumDetailsActivity;
import com.welsario.activity.album.VideoCourseActivity;
import com.welsario.activity.askanswer.MediaPlayerActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseMoreJobsTest {

    /**
     * Runs after each test because albumEpisodePlaysAndAlbumIsShared sets the ShareAction answer
     * to true before sharing, and the answer is set through a static method, so it could carry
     * into a later test.
     */
    @After
    public void resetStandIns() {
        ShareAction.setShareAnswer(false);
    }

    // ------------------------------------------------------------------ helpers

    /** The phone is on wifi (the players ask before using mobile data). */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected wifi network as the active one, so the players' mobile-data check
        // does not stop playback.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A new user with money in the balance and a pay password (set with the SMS code, as the settings do). */
    private static void newPayingUser(final String phone, double balance) throws Exception {
        // Logging in creates the user if needed, so the top-up and captcha below have an account
        // to act on.
        UiDriver.login(phone);
        TestBackend.server().topUp(phone, balance);
        // Kept so the wait below can tell a freshly sent code from an earlier one for the same
        // phone; without it a stale code could be used and the pay password call would fail.
        final String before = TestBackend.server().lastCode(phone);
        String json = String.format("{\"lang\":0,\"country_code\":\"%s\", \"mobile\":\"%s\"}",
                UserInfoEntity.getInstance().getCountry_code(), phone);
        // Requests an SMS captcha through the same endpoint and JSON body the app uses, with the
        // logged-in user's country code.
        call(cb -> HttpUtils.post(Constant.API_SendPhoneCaptcha, json, false, cb));
        TestBackend.waitFor(() -> TestBackend.server().lastCode(phone) != null
                && !TestBackend.server().lastCode(phone).equals(before));
        final String code = TestBackend.server().lastCode(phone);
        // The pay password is "123456"; the balance payments that follow type this same password.
        call(cb -> HttpClient.httpPostSetPayPassword(true, "123456", code, cb));
    }

    /** A free episode plays; a paid one asks for the purchase first, a friend's code takes off the promised sum; the album is shared with the user's link. */
    @Test
    public void albumEpisodePlaysAndAlbumIsShared() throws Exception {
        String phone = "13975000001";
        // The friend is logged in first only to read their uuid; the share code is its first four
        // characters.
        UiDriver.login("13975000009");
        String friendCode = TestBackend.server().user("13975000009").get("uuid").getAsString().substring(0, 4);
        // Logging in again makes the buyer the current user for the rest of the test.
        UiDriver.login(phone);
        HomePageActivity home = UiDriver.startApp();
        onWifi();
        final AlbumDetailsActivity album = openAction(home, "app://course_details?id=1", AlbumDetailsActivity.class);
        TestBackend.waitFor(() -> shows(album, "第一讲：文书的作用") && shows(album, "第二讲：如何挖掘素材"));

        layout(album);
        rowWith(album.getWindow().getDecorView(), R.id.rl_course_item, "第一讲：文书的作用").performClick();
        final Intent[] next = new Intent[1];
        // A one-element array lets the lambda store the intent it sees, so the test can read it
        // after the wait.
        TestBackend.waitFor(() -> (next[0] = shadowOf(album).getNextStartedActivity()) != null);
        // The free episode opens its player with the full media address, the server base URL plus
        // /media/course1-1.mp4, passed in the KEY_ACTION extra.
        assertEquals(TestBackend.server().getBaseUrl() + "/media/course1-1.mp4", next[0].getStringExtra(UrlTools.KEY_ACTION));

        layout(album);
        rowWith(album.getWindow().getDecorView(), R.id.rl_course_item, "第二讲：如何挖掘素材").performClick();
        UiDriver.idle();
        // The second episode is paid, so tapping it shows the buy-first toast and opens the order
        // page instead of a player.
        assertEquals("请先购买课程。", UiDriver.lastToast());
        final PayOrderActivity pay = UiDriver.follow(album, PayOrderActivity.class);
        // a friend's share code takes off what the album page promises
        assertTrue(shows(album, "好友使用你的分享码购买可立减20元"));
        UiDriver.type(pay, R.id.et_course_code, friendCode);
        TestBackend.waitFor(() -> shows(pay, "已经优惠￥20.00"));

        // share: the first visit shows the share guide; the share link carries the album and the user
        UiDriver.click(album, R.id.rl_guide);
        // After the guide is tapped, the share button iv_right must be visible.
        assertEquals(View.VISIBLE, album.findViewById(R.id.iv_right).getVisibility());
        // Installs a package under WeChat's client package name, so the share screen treats the
        // WeChat client as present.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN.getClientPackage();
        shadowOf(album.getPackageManager()).installPackage(wechat);
        ShareAction.setShareAnswer(true);
        UiDriver.click(album, R.id.iv_right);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), started.intent.getComponent().getClassName());
        String uuid = TestBackend.server().user(phone).get("uuid").getAsString();
        // The target URL is the constant followed by id=1&uuid= and the buyer's full uuid, for
        // example ...id=1&uuid=<uuid>.
        assertEquals(Constant.API_ALBUM_SHARE_TARGET_URL + "id=1&uuid=" + uuid,
                started.intent.getStringExtra(ShareActivity.KEY_TARGET_URL));
        // Built from the intent the album started, so the share screen gets the same extras,
        // including the target URL.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started.intent).setup().get();
        GridView grid = share.findViewById(R.id.grid_share);
        // Picks the grid item at position 1.
        grid.performItemClick(null, 1, 1);
        UiDriver.idle();
        // Hands the share screen's result code and intent back to the album, as a finished
        // activity-for-result would, which leads to the success toast.
        shadowOf(album).receiveResult(started.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        UiDriver.idle();
        assertEquals("分享成功", UiDriver.lastToast());
    }

    /** Before buying only the trial cut plays; after buying with the balance the full video plays. */
    @Test
    public void microCourseTrialThenFullVideoAfterBuying() throws Exception {
        String phone = "13975000002";
        // A balance of 9.9 exactly covers the course, so the balance must be 0 after the purchase
        // below.
        newPayingUser(phone, 9.9);
        HomePageActivity home = UiDriver.startApp();
        onWifi();
        final VideoCourseActivity video = openAction(home, "app://micro_course_details?id=1", VideoCourseActivity.class);
        TestBackend.waitFor(() -> shows(video, "三分钟了解美国研究生申请"));
        // The VideoView sits inside the wxy_video_view container, so find searches that view's
        // children for it.
        final VideoView vv = find(video.findViewById(R.id.wxy_video_view), VideoView.class);
        assertNotNull(vv);
        // Before purchase the full-video play button is hidden, and only the trial entry is
        // offered.
        assertEquals(View.GONE, video.findViewById(R.id.iv_course_play_img).getVisibility());

        UiDriver.click(video, R.id.ll_try_watch);
        final String base = TestBackend.server().getBaseUrl();
        TestBackend.waitFor(() -> (base + "/media/micro-1-trail.mp4").equals(shadowOf(vv).getVideoPath()));
        assertEquals(ShadowVideoView.START, shadowOf(vv).getCurrentVideoState());
        // Read after the trial starts, so the +1 checked at the end counts only the full-video
        // play.
        int plays = TestBackend.server().record("micro_courses", 1).get("play_count").getAsInt();

        // the trial plays to its end: the screen offers the purchase
        assertEquals(View.GONE, video.findViewById(R.id.rl_video_normal).getVisibility());
        // Fires the completion listener directly to act as the end of the trial video.
        shadowOf(vv).getOnCompletionListener().onCompletion(null);
        UiDriver.idle();
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_video_normal).getVisibility());
        UiDriver.click(video, R.id.bt_visiter_buy);
        final PayOrderActivity pay = UiDriver.follow(video, PayOrderActivity.class);
        payFromBalance(pay);
        assertEquals("课程购买成功!", UiDriver.lastToast());
        assertEquals(0.0, TestBackend.server().balance(phone), 0.001);

        // back on the video screen: bought, its play button asks for the full video
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(video);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
        TestBackend.waitFor(() -> video.findViewById(R.id.iv_course_play_img).getVisibility() == View.VISIBLE);
        UiDriver.click(video, R.id.iv_course_play_img);
        TestBackend.waitFor(() -> (base + "/media/micro-1.mp4").equals(shadowOf(vv).getVideoPath()));
        assertEquals(ShadowVideoView.START, shadowOf(vv).getCurrentVideoState());
        // Starting the full video raises play_count by one on the server, for example 5 before and
        // 6 after.
        assertEquals(plays + 1, TestBackend.server().record("micro_courses", 1).get("play_count").getAsInt());
    }

    /** A master's intro video plays from the video library by id, or from its address; none, no video area. */
    @Test
    public void masterIntroVideoPlays() throws Exception {
        HomePageActivity home = UiDriver.startApp();
        final AlumniHomeActivity chen = openAction(home, "app://alumni_page?uid=1&id=1", AlumniHomeActivity.class);
        TestBackend.waitFor(() -> shows(chen, "陈宇"));
        assertEquals(View.VISIBLE, chen.findViewById(R.id.rl_alumni_video).getVisibility());
        UiDriver.click(chen, R.id.rl_alumni_video);
        VideoPlayActivity player = UiDriver.follow(chen, VideoPlayActivity.class);
        final VideoView vv = player.findViewById(R.id.vv_video_play);
        // The player sets its URI after it starts, so the test waits for it instead of reading it
        // at once.
        TestBackend.waitFor(() -> shadowOf(vv).getVideoURIString() != null);
        assertEquals(TestBackend.server().getBaseUrl() + "/media/intro-1.mp4", shadowOf(vv).getVideoURIString());

        final AlumniHomeActivity lin = openAction(home, "app://alumni_page?uid=2&id=2", AlumniHomeActivity.class);
        TestBackend.waitFor(() -> shows(lin, "林晓"));
        assertEquals(View.VISIBLE, lin.findViewById(R.id.rl_alumni_video).getVisibility());
        UiDriver.click(lin, R.id.rl_alumni_video);
        // Read without waiting: the tap starts MediaPlayerActivity at once, with the address in
        // KEY_MEDIA_PATH.
        Intent media = shadowOf(lin).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), media.getComponent().getClassName());
        assertEquals(TestBackend.server().getBaseUrl() + "/media/intro-2.mp4", media.getStringExtra(MediaPlayerActivity.KEY_MEDIA_PATH));

        final AlumniHomeActivity wang = openAction(home, "app://alumni_page?uid=3&id=3", AlumniHomeActivity.class);
        TestBackend.waitFor(() -> shows(wang, "王思远"));
        // Passes whether the video area is GONE or INVISIBLE; the master with no intro video just
        // must not show it.
        assertFalse(wang.findViewById(R.id.rl_alumni_video).getVisibility() == View.VISIBLE);
    }
}
