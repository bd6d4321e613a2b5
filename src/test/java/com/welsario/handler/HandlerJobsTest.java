/*
 * Robolectric tests that play the outside programs the app talks to (WeChat, Alipay, Weibo, the IM
 * SDK and the OS), build the intents and broadcasts those programs would send, and check result
 * codes, toasts and server records. Pay tests build WXYPayActivity through payController from a
 * flag and a WXYPaymentInfo parsed from JSON. WeChat's answer is fed back by building
 * WXPayEntryActivity from the intent the pay screen started. WXAPIFactory and PayTask keep
 * scripted answers as static state, set back after each test, and the recorder tests must call
 * grantCameraAndMicrophone and surfaceCreated before recording works. The local login waits for IM
 * sign-in as well as the app login.
 */
package com.welsario.handler;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.LauncherActivity;
import com.welsario.activity.VideoActivity2;
import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.activity.askanswer.SubmitQuestionActivity;
import com.welsario.activity.wallet.RechargeBalanceActivity;
import com.welsario.activity.wallet.WalletDetailActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.im.IMNotificationReceiver;
import com.welsario.im.PhotoActivity;
import com.welsario.im.lib.RongCallService;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.UrlTools;
import com.welsario.wxy.R;
import com.welsario.wxy.WBShareActivity;
import com.welsario.wxy.WXYPayActivity;
import com.welsario.wxy.WXYPaymentInfo;
import com.welsario.wxy.wxapi.WXEntryActivity;
import com.welsario.wxy.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.push.notification.PushNotificationMessage;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The parts that outside programs call (WeChat, Alipay, Weibo, the IM SDK, the OS) and the chat photo and
 * video recorder screens. Each test plays the outside program: it sends the intent or broadcast that program
 * would send.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerJobsTest {

    /**
     * Phone of the master account that openAsMaster signs in with to answer questions.
     */
    private static final String MASTER = "13800000001";
    /**
     * WeChat's package name; installing or deleting it decides whether the pay screen finds
     * WeChat.
     */
    private static final String WECHAT = "com.tencent.mm";

    @Before
    public void setUp() {
        TestBackend.server();
    }

    @After
    public void resetStandIns() {
        // Puts WeChat's answer back to -2 and Alipay's to "6001", the answers the tests below map
        // to a cancelled payment, so no test inherits a success.
        WXAPIFactory.setPayAnswer(-2, null);
        PayTask.setAnswer("6001", "");
    }

    // ------------------------------------------------------------------ WeChat / Alipay pay

    /** Recharge by WeChat: WeChat answers paid to WXPayEntryActivity, which re-broadcasts it to WXYPayActivity. */
    @Test
    public void wechatPayAnswerGoesBackToTheRechargeScreen() throws Exception {
        login("13990000001");
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.rl_my_wallet);
        WalletDetailActivity wallet = UiDriver.follow(home, WalletDetailActivity.class);
        UiDriver.click(wallet, R.id.rl_to_withdraw);
        RechargeBalanceActivity recharge = UiDriver.follow(wallet, RechargeBalanceActivity.class);
        // Amount typed before choosing WeChat; the recharge request is only sent on the confirm
        // tap.
        UiDriver.type(recharge, R.id.et_recharge_money, "100");
        UiDriver.click(recharge, R.id.cb_pay_wechat);
        // WeChat is installed and its answer set to 0 before the confirm tap, because the pay
        // screen checks both when it starts.
        installWeChat();
        WXAPIFactory.setPayAnswer(0, null);
        UiDriver.click(recharge, R.id.bt_recharge_sure);

        // the pay screen opens once the server's pay order is back
        Intent payRequest = startedForResult(recharge, WXYPayActivity.class);
        // Started screens are only recorded, so the pay screen is built from the request the
        // recharge screen started for a result.
        WXYPayActivity pay = Robolectric.buildActivity(WXYPayActivity.class, payRequest).setup().get();
        UiDriver.idle();
        // WeChat's answer arrives at the app's WXPayEntryActivity
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                nextStarted(pay, WXPayEntryActivity.class)).setup().get();
        UiDriver.idle();
        assertTrue(entry.isFinishing());
        assertTrue(pay.isFinishing());
        assertEquals(WXYPayActivity.PAY_RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("支付成功", UiDriver.lastToast());

        // Hands the pay screen's result code and intent back to the recharge screen, as the OS
        // would on return.
        shadowOf(recharge).receiveResult(payRequest, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        UiDriver.idle();
        assertEquals("充值成功!", UiDriver.lastToast());
        assertTrue(recharge.isFinishing());
    }

    /** WeChat's other answers, a missing WeChat, and a request WeChat can't take, as WXYPayActivity returns them. */
    @Test
    public void wechatAnswersMapToPayResults() throws Exception {
        installWeChat();
        // Answer -1 with an error text; the pay screen must return PAY_RESULT_FAILED.
        WXAPIFactory.setPayAnswer(-1, "签名错误");
        WXYPayActivity failed = startPay(WXYPayActivity.PAY_FLAG_WECHAT_PAY, wxInfo("SIGN"));
        // Building the entry screen from the intent the pay screen started delivers the scripted
        // answer.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(failed).getNextStartedActivity()).setup();
        UiDriver.idle();
        assertTrue(failed.isFinishing());
        assertEquals(WXYPayActivity.PAY_RESULT_FAILED, shadowOf(failed).getResultCode());
        assertEquals("支付失败", UiDriver.lastToast());

        WXAPIFactory.setPayAnswer(-2, null);
        WXYPayActivity cancelled = startPay(WXYPayActivity.PAY_FLAG_WECHAT_PAY, wxInfo("SIGN"));
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(cancelled).getNextStartedActivity()).setup();
        UiDriver.idle();
        assertEquals(WXYPayActivity.PAY_RESULT_CANCLE, shadowOf(cancelled).getResultCode());
        assertEquals("取消支付", UiDriver.lastToast());

        // an answer with no broadcast (sending failed): the pay screen is cancelled when the user comes back to it
        WXAPIFactory.setPayAnswer(-3, null);
        ActivityController<WXYPayActivity> c = payController(WXYPayActivity.PAY_FLAG_WECHAT_PAY, wxInfo("SIGN"));
        WXYPayActivity back = c.get();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(back).getNextStartedActivity()).setup().get();
        UiDriver.idle();
        assertTrue(entry.isFinishing());
        assertFalse(back.isFinishing());
        // Pausing and resuming plays the user coming back to the pay screen; with no answer
        // broadcast, the resume is what cancels it.
        c.pause().resume();
        // The check after resume runs with a delay on the main looper; 150 ms of looper time lets
        // it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(back.isFinishing());
        assertEquals(WXYPayActivity.PAY_RESULT_CANCLE, shadowOf(back).getResultCode());

        // a pay order without a signature never reaches WeChat
        WXYPayActivity unsigned = startPay(WXYPayActivity.PAY_FLAG_WECHAT_PAY, wxInfo(""));
        assertTrue(unsigned.isFinishing());
        assertNull(shadowOf(unsigned).getNextStartedActivity());
        assertEquals("支付失败", UiDriver.lastToast());

        // With WeChat removed, the screen returns plain RESULT_CANCELED rather than one of its
        // PAY_RESULT codes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(WECHAT);
        WXYPayActivity none = startPay(WXYPayActivity.PAY_FLAG_WECHAT_PAY, wxInfo("SIGN"));
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
        assertEquals("您没有安装微信，请安装后再试哦~", UiDriver.lastToast());
    }

    /** Alipay's answers through PayTask, and bad requests, as WXYPayActivity returns them. */
    @Test
    public void alipayAnswersAndBadRequestsMapToPayResults() throws Exception {
        // Each row is Alipay's status code, the expected toast and the expected result code; e.g.
        // "8000" gives 支付结果确认中 with PAY_RESULT_FAILED.
        String[][] cases = {
                {"9000", "支付成功", String.valueOf(WXYPayActivity.PAY_RESULT_OK)},
                {"8000", "支付结果确认中", String.valueOf(WXYPayActivity.PAY_RESULT_FAILED)},
                {"6001", "支付失败", String.valueOf(WXYPayActivity.PAY_RESULT_CANCLE)},
        };
        for (String[] c : cases) {
            PayTask.setAnswer(c[0], "");
            // The order string differs per case, so PayTask.getLastOrderInfo shows which request
            // reached PayTask.
            WXYPayActivity pay = startPay(WXYPayActivity.PAY_FLAG_ALI_PAY, aliInfo("out_trade_no=1399" + c[0]));
            // The Alipay result arrives after setup returns, so the test polls until the screen
            // finishes.
            TestBackend.waitFor(pay::isFinishing);
            // The status code is the failure message, so a failing case names itself.
            assertEquals(c[0], Integer.parseInt(c[2]), shadowOf(pay).getResultCode());
            assertEquals(c[1], UiDriver.lastToast());
            assertEquals("out_trade_no=1399" + c[0], PayTask.getLastOrderInfo());
        }

        // An empty order string is rejected with 支付出错 and PAY_RESULT_FAILED.
        WXYPayActivity empty = startPay(WXYPayActivity.PAY_FLAG_ALI_PAY, aliInfo(""));
        assertEquals(WXYPayActivity.PAY_RESULT_FAILED, shadowOf(empty).getResultCode());
        assertEquals("支付出错", UiDriver.lastToast());

        // An unknown flag, 99, takes neither pay path and is refused with 访问非法.
        WXYPayActivity odd = startPay(99, aliInfo("x=1"));
        assertEquals(WXYPayActivity.PAY_RESULT_FAILED, shadowOf(odd).getResultCode());
        assertEquals("访问非法", UiDriver.lastToast());

        // An intent with no extras at all still finishes with PAY_RESULT_FAILED.
        WXYPayActivity bare = Robolectric.buildActivity(WXYPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXYPayActivity.class)).setup().get();
        assertTrue(bare.isFinishing());
        assertEquals(WXYPayActivity.PAY_RESULT_FAILED, shadowOf(bare).getResultCode());
    }

    // ------------------------------------------------------------------ share callbacks, WeChat refresh

    /** WeChat's sign-in/share/pay answers and Weibo's share answer land on screens that close themselves. */
    @Test
    public void shareCallbackScreensCloseThemselves() throws Exception {
        // Each pair is WeChat's command type and error code placed in the extras; every pair must
        // make WXEntryActivity finish.
        for (int[] answer : new int[][]{{5, 0}, {5, -2}, {2, 0}, {1, 0}}) {
            Intent fromWeChat = new Intent();
            fromWeChat.setClassName(RuntimeEnvironment.getApplication(), WXEntryActivity.class.getName());
            fromWeChat.putExtra("_wxapi_command_type", answer[0]);
            fromWeChat.putExtra("_wxapi_baseresp_errcode", answer[1]);
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
            assertTrue(answer[0] + "/" + answer[1], entry.isFinishing());
        }
        // Weibo's share answer comes in with its SDK request action and error code 0.
        Intent fromWeibo = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
        fromWeibo.setClassName(RuntimeEnvironment.getApplication(), WBShareActivity.class.getName());
        fromWeibo.putExtra("_weibo_resp_errcode", 0);
        assertTrue(Robolectric.buildActivity(WBShareActivity.class, fromWeibo).setup().get().isFinishing());

        // the manifest lets only these screens be opened by other apps
        for (Class<?> c : new Class<?>[]{WXEntryActivity.class, WXPayEntryActivity.class, WBShareActivity.class}) {
            // Each callback screen must be exported in the manifest, or WeChat and Weibo could not
            // start it.
            assertTrue(c.getSimpleName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), c), 0).exported);
        }
    }

    /** WeChat's refresh broadcast reaches WXPayReceiver through the manifest, which registers the app with WeChat. */
    @Test
    public void wechatRefreshBroadcastRegistersTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The recorded registrations are static and other tests add to them, so the count is taken
        // before the broadcast.
        int before = WXAPIFactory.getRecorded().size();
        // setPackage limits delivery to this app's receivers, so the manifest-registered
        // WXPayReceiver gets the refresh broadcast.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName()));
        UiDriver.idle();
        List<String> registered = WXAPIFactory.getRecorded();
        assertEquals(before + 1, registered.size());
        // The newest registration carries the app id string the app registers with.
        assertEquals("YOUR_WEIXIN_APP_ID", registered.get(registered.size() - 1));
    }

    // ------------------------------------------------------------------ IM SDK broadcasts

    /** A chat push arrives (left to the SDK) and is tapped: the app opens at its launcher screen and goes home. */
    @Test
    public void pushMessageClickOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushNotificationMessage push = new PushNotificationMessage("PRIVATE", "1399", "1399", "你好");
        app.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_ARRIVED").setPackage(app.getPackageName())
                .putExtra("message", push));
        UiDriver.idle();
        // An arrived push starts no screen; only a click does.
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent("io.rong.push.intent.MI_MESSAGE_CLICKED").setPackage(app.getPackageName())
                .putExtra("message", push));
        UiDriver.idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        // The launcher is started from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for starts from outside an activity.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // Four seconds of looper time lets the launcher's delayed moves run; if the skip button is
        // still showing, it is tapped so the home screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View skip = launcher.findViewById(R.id.tv_skip);
        if (skip != null && skip.getVisibility() == View.VISIBLE) {
            skip.performClick();
            UiDriver.idle();
        }
        UiDriver.follow(launcher, HomePageActivity.class);
        // the manifest receiver is the app's own class
        assertEquals(IMNotificationReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(
                new Intent("io.rong.push.intent.MESSAGE_CLICKED").setPackage(app.getPackageName()), 0)
                .get(0).activityInfo.name);
    }

    /** The IM SDK's init / UI-ready / connected broadcasts reach RongCallService through RongCallReceiver. */
    @Test
    public void imSdkBroadcastsMakeTheCallServiceReady() {
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[]{"io.rong.intent.action.SDK_INIT", "io.rong.intent.action.UI_READY",
                "io.rong.intent.action.SDK_CONNECTED"}) {
            // Each SDK action is sent on its own and the looper idled, so RongCallReceiver handles
            // all three in order.
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            UiDriver.idle();
        }
        assertTrue(RongCallService.isReady());
        // The call service must hold the application instance itself, not another context.
        assertTrue(RongCallService.getContext() == app);
    }

    // ------------------------------------------------------------------ start-up tasks, usage log

    /** At start the TaskService tasks store the service types and copy the app's files to external storage. */
    @Test
    public void startupTasksLeaveTheirData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // stale copies from an older release: a different types version and a half-written logo
        AppUtils.setSPString(app, "home_version", "0");
        AppUtils.setSPString(app, "homeType", "[]");
        AppUtils.setSPString(app, "all_version", "1");
        AppUtils.setSPString(app, "allType", "[kept]");
        File logo = new File(FileUtils.getAppSdHomePath(), "logo.png");
        logo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(logo)) {
            // A 3-byte logo stands for a half-written copy; afterwards its length must equal the
            // asset's.
            out.write(new byte[]{1, 2, 3});
        }
        long assetLength;
        try (java.io.InputStream in = app.getAssets().open("welsario/logo.png")) {
            assetLength = readAll(in).length;
        }

        UiDriver.startApp();
        File nomedia = new File(FileUtils.getAppSdHomePath(), ".nomedia");
        // The copy and the types write finish off the test thread, so the test waits for .nomedia
        // and the new version.
        TestBackend.waitFor(() -> nomedia.exists() && "1".equals(AppUtils.getSPString(app, "home_version")));
        String homeType = AppUtils.getSPString(app, "homeType");
        assertTrue(homeType, homeType.contains("留学咨询"));
        assertEquals("[kept]", AppUtils.getSPString(app, "allType"));
        assertEquals(assetLength, logo.length());
    }

    /** Going to the background schedules the usage-log upload 60 s later; coming back first cancels it. */
    @Test
    public void usageLogUploadWaitsAMinuteInTheBackground() throws Exception {
        login("13990000008");
        ActivityController<WalletDetailActivity> c = Robolectric.buildActivity(WalletDetailActivity.class).setup();
        UiDriver.idle();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // A process list that shows the app as cached makes the pause count as going to the
        // background.
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(proc));

        android.os.Handler main = BaseApplication.getMainHandler();
        // Clears the main handler first, so hasMessages(0) reflects only what this test's pauses
        // post.
        main.removeCallbacksAndMessages(null);
        c.pause();
        assertTrue(main.hasMessages(0));
        c.resume();
        // Resuming before the minute is up removes the pending upload message.
        assertFalse(main.hasMessages(0));
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(main.hasMessages(0));
        // 59 s leaves the message pending; 2 more seconds, 61 s in all, pass the 60 s mark and the
        // upload runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(main.hasMessages(0));
        // the upload carries the screen's pauses and resumes, with the token
        TestBackend.waitFor(() -> TestBackend.server().user("13990000008").getAsJsonArray("events").size() > 0);
        assertTrue(TestBackend.server().user("13990000008").getAsJsonArray("events").get(0).getAsString()
                .contains("51|onResume|WalletDetailActivity,51|onPause|WalletDetailActivity"));
    }

    // ------------------------------------------------------------------ chat photo

    /** Customer service sends a picture; tapping it in the chat shows it full screen and saves it to DCIM. */
    @Test
    public void chatImageOpensFullScreenAndSaves() throws Exception {
        login("13990000004");
        String me = RongIMClient.getInstance().getCurrentUserId();
        // A name unique per run, so no cached file left by an earlier test exists before the
        // download.
        String name = "chat-1399-" + System.nanoTime() + ".png";
        receiveImage(me, TestBackend.server().getBaseUrl() + "/media/" + name);

        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        UiDriver.click(home, R.id.tr_kefu);
        io.rong.imkit.ConversationActivity chat = UiDriver.follow(home, io.rong.imkit.ConversationActivity.class);
        View line = viewWithText(chat.getWindow().getDecorView(), "[图片]");
        assertNotNull(line);
        line.performClick();
        UiDriver.idle();
        PhotoActivity photo = UiDriver.follow(chat, PhotoActivity.class);
        // The cache file name is "rong_image_" plus the hex hashCode of the picture URL; the test
        // computes it the same way to wait for the download.
        File cached = new File(photo.getCacheDir(), "rong_image_"
                + Integer.toHexString((TestBackend.server().getBaseUrl() + "/media/" + name).hashCode()));
        TestBackend.waitFor(cached::exists);
        UiDriver.idle();

        UiDriver.click(photo, R.id.tv_save);
        // Saved as the cache file's name plus ".jpg" in DCIM; equal lengths show the whole file
        // was copied.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), cached.getName() + ".jpg");
        assertTrue(saved.exists());
        assertEquals(cached.length(), saved.length());
        assertEquals("文件已保存！", UiDriver.lastToast());
        UiDriver.click(photo, R.id.tv_back);
        assertTrue(photo.isFinishing());
    }

    /** Error paths: a picture that can't be fetched says so, and saving before the picture is there is refused. */
    @Test
    public void chatImageDownloadFailureAndEarlySave() throws Exception {
        login("13990000014");
        String me = RongIMClient.getInstance().getCurrentUserId();
        // A URL the server does not serve, so the viewer's download fails.
        Message gone = receiveImage(me, TestBackend.server().getBaseUrl() + "/media/missing-1399.txt");
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("message", gone)).setup().get();
        TestBackend.waitFor(() -> "下载失败".equals(UiDriver.lastToast()));
        UiDriver.click(photo, R.id.tv_save);
        assertEquals("正在下载，请稍后保存！", UiDriver.lastToast());

        PhotoActivity empty = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)).setup().get();
        // A viewer started without a message closes at once.
        assertTrue(empty.isFinishing());
    }

    // ------------------------------------------------------------------ video answer

    /** A master answers by video: the recorder screen records, and the 45 s take is uploaded as the answer. */
    @Test
    public void masterRecordsAVideoAnswer() throws Exception {
        grantCameraAndMicrophone();
        login("13990000005");
        HomePageActivity home = UiDriver.startApp();
        int qid = askFreeQuestion(home, "I5 问题：签证面试穿什么合适？");

        QuestionDetailActivity detail = openAsMaster(qid);
        UiDriver.click(detail, R.id.btn_i_answer);
        // The chosen option in the answer dialog leads to the video recorder, as the next
        // assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_wechet_pay).performClick();
        UiDriver.idle();
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivity2.class.getName(), request.getComponent().getClassName());
        VideoActivity2 video = Robolectric.buildActivity(VideoActivity2.class, request).setup().get();
        UiDriver.idle();
        assertFalse(video.isFinishing());
        // Without the preview surface the recorder cannot start, so the OS callback is played
        // first.
        surfaceCreated(video);

        UiDriver.click(video, R.id.iv_video_record);
        // The first tap starts recording and the time label changes; the second tap stops it and
        // shows the finish button.
        assertEquals("05:59", ((TextView) video.findViewById(R.id.tv_record_time)).getText().toString());
        UiDriver.click(video, R.id.iv_video_record);
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_video_record_finish).getVisibility());
        // what the camera would have written: 45 s of video
        String path = FileUtils.getVideoUrl();
        // The camera writes nothing under the test host, so the file is written here at the
        // recorder's output path.
        byte[] take = "mp4 take 1399".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(take);
        }
        // Duration metadata of 45000 ms, read as 45 s, is what the upload reports.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "45000");
        UiDriver.click(video, R.id.iv_video_record_finish);
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());

        // Delivers the recorder's OK result to the question screen, which starts the upload flow.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
        UiDriver.idle();
        // not on Wi-Fi: the user agrees to upload anyway
        Dialog mobileData = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.str_go_on),
                ((TextView) mobileData.findViewById(R.id.id_btn_cancel)).getText().toString());
        // The button behind the cancel id carries the go-on label, so tapping it uploads over
        // mobile data.
        mobileData.findViewById(R.id.id_btn_cancel).performClick();
        UiDriver.idle();
        TestBackend.waitFor(() -> !answerMediaUrl(qid).isEmpty());
        assertTrue(answerMediaUrl(qid), answerMediaUrl(qid).endsWith(".mp4"));
        // 45000 ms of metadata becomes a duration of 45 on the server's answer.
        assertEquals(45, answerOf(qid).get("duration").getAsInt());
    }

    /** Rules: no camera grant closes the recorder; a take under 30 s is refused and nothing is uploaded. */
    @Test
    public void videoRecorderNeedsGrantsAndThirtySeconds() throws Exception {
        // Built before any permission is granted, so the recorder closes with the no-grant toast.
        VideoActivity2 denied = Robolectric.buildActivity(VideoActivity2.class).setup().get();
        assertTrue(denied.isFinishing());
        assertEquals("视频录制和录音没有授权", UiDriver.lastToast());

        grantCameraAndMicrophone();
        login("13990000015");
        HomePageActivity home = UiDriver.startApp();
        int qid = askFreeQuestion(home, "I5 短视频：奖学金怎么申请？");
        QuestionDetailActivity detail = openAsMaster(qid);
        UiDriver.click(detail, R.id.btn_i_answer);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_wechet_pay).performClick();
        UiDriver.idle();
        Intent request = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivity2.class.getName(), request.getComponent().getClassName());
        VideoActivity2 video = Robolectric.buildActivity(VideoActivity2.class, request).setup().get();
        UiDriver.idle();
        surfaceCreated(video);
        UiDriver.click(video, R.id.iv_video_record);
        UiDriver.click(video, R.id.iv_video_record);
        String path = FileUtils.getVideoUrl();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        // 29000 ms is under the 30 s minimum, so the question screen refuses the take.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "29000");
        UiDriver.click(video, R.id.iv_video_record_finish);
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null);
        UiDriver.idle();
        assertEquals("至少要录制三十秒哦~", UiDriver.lastToast());
        // No answer record on the server means nothing was uploaded.
        assertNull(answerOf(qid));
    }

    // ------------------------------------------------------------------ helpers

    /** UiDriver.login, then waits until the app is signed in to IM as this user. */
    private static void login(String phone) throws Exception {
        UiDriver.login(phone);
        // The app counts as IM-signed-in when the IM client's current user id equals the server's
        // im_token for this phone.
        String im = TestBackend.server().user(phone).get("im_token").getAsString();
        TestBackend.waitFor(() -> im.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** The last activity started (by any screen) of this class; earlier ones left in the log are skipped. */
    private static Intent nextStarted(Activity from, Class<?> expected) {
        // Takes recorded starts in the order the shadow returns them and keeps the first whose
        // class matches; entries before it are used up, and an empty log ends in an
        // AssertionError.
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (expected.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("no " + expected.getSimpleName() + " started");
    }

    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static WXYPaymentInfo wxInfo(String sign) {
        // The same WeChat order each call, differing only in sign, so an empty sign checks the
        // unsigned path alone.
        return new Gson().fromJson("{\"wxpay\":{\"appid\":\"wx-1399\",\"partnerid\":\"p1399\",\"prepayid\":\"prepay-1399\","
                + "\"noncestr\":\"n1399\",\"timestamp\":\"1700000000\",\"package_str\":\"\",\"sign\":\"" + sign + "\"}}",
                WXYPaymentInfo.class);
    }

    private static WXYPaymentInfo aliInfo(String order) {
        // Wraps the order string as the alipay field; an empty string checks the empty-order path.
        return new Gson().fromJson("{\"alipay\":\"" + order + "\"}", WXYPaymentInfo.class);
    }

    /** WXYPayActivity started the way WXYPayFactory starts it. */
    private static ActivityController<WXYPayActivity> payController(int flag, WXYPaymentInfo info) {
        // Puts the flag and payment info in a bundle under WXYPayActivity's keys, runs the
        // create-to-resume setup, then idles so paths that end at once have finished.
        Bundle bundle = new Bundle();
        bundle.putInt(WXYPayActivity.BUNDLE_PUT_PARAMS_PAY_FLAG, flag);
        bundle.putSerializable(WXYPayActivity.BUNDLE_PUT_PARAMS_PAY_SER1, info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXYPayActivity.class).putExtras(bundle);
        ActivityController<WXYPayActivity> c = Robolectric.buildActivity(WXYPayActivity.class, intent).setup();
        UiDriver.idle();
        return c;
    }

    private static WXYPayActivity startPay(int flag, WXYPaymentInfo info) {
        return payController(flag, info).get();
    }

    /** Plays customer service: it sends the signed-in user a picture, then the user is signed in again. */
    private static Message receiveImage(String userImId, String url) throws Exception {
        // Connects as customer service, sends the user an image message with push text "[图片]",
        // waits for the send callback, then connects again as the user. The array carries the
        // callback's message out of the anonymous class; an error leaves it null and the wait
        // fails.
        final Message[] sent = {null};
        RongIMClient.connect(Constant.CUSTOMER_SERVICE_ID, null);
        ImageMessage image = ImageMessage.obtain(null, null);
        image.setRemoteUri(Uri.parse(url));
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CUSTOMER_SERVICE, userImId, image, "[图片]",
                null, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        sent[0] = message;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        TestBackend.waitFor(() -> sent[0] != null);
        RongIMClient.connect(userImId, null);
        UiDriver.idle();
        return sent[0];
    }

    /** Plays the OS: the recorder's preview surface comes up. */
    private static void surfaceCreated(VideoActivity2 video) {
        // The preview SurfaceView is the first child of recorder_view; its fake holder keeps the
        // registered callbacks.
        android.view.SurfaceView surface = (android.view.SurfaceView) ((ViewGroup) video.findViewById(R.id.recorder_view)).getChildAt(0);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterating a copy keeps the loop valid if a callback changes the holder's callback list.
        for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        UiDriver.idle();
    }

    private static void grantCameraAndMicrophone() {
        // Grants camera and microphone, registers camera 0 as back-facing and camera 1 as
        // front-facing, and gives each a low-quality recording profile so the recorder finds
        // cameras and profiles.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        for (int id = 0; id < 2; id++) {
            org.robolectric.shadows.ShadowCamcorderProfile.addProfile(id, android.media.CamcorderProfile.QUALITY_LOW,
                    org.robolectric.shadows.ShadowCamcorderProfile.createProfile(360, android.media.CamcorderProfile.QUALITY_LOW,
                            2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
        }
    }

    /** Signs in as the master and opens the question the way a notification action does. */
    private static QuestionDetailActivity openAsMaster(int qid) throws Exception {
        login(MASTER);
        // The screen current before the link is the one the detail screen is started from, so
        // follow is given that screen.
        Activity current = (Activity) BaseApplication.getCurruntContext();
        UrlTools.processAction("app://question_detail?id=" + qid);
        UiDriver.idle();
        QuestionDetailActivity detail = UiDriver.follow(current, QuestionDetailActivity.class);
        String content = TestBackend.server().record("questions", qid).get("content").getAsString();
        // The question's content from the server must show before the answer button is tapped.
        TestBackend.waitFor(() -> viewWithText(detail.getWindow().getDecorView(), content) != null);
        return detail;
    }

    private static View viewWithText(View v, String text) {
        // Finds the first view under v that is a TextView whose text contains the given text, or
        // null.
        return first(v, false, x -> x instanceof TextView && ((TextView) x).getText().toString().contains(text));
    }
}
