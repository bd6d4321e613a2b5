/*
 * Gathers static helpers, many working on app-wide state. Login and phone checks read the
 * UserInfoEntity singleton and show a UIUtils dialog when they fail, and resource and preference
 * helpers resolve through the application. Several device readers return an empty string rather
 * than throw. Sharing stores its data on the application and opens ShareActivity for a result,
 * while analytics turn key/value arrays into a JSON object for the Zhuge SDK. The update flow runs
 * check4Update, then showUpdateDialog on a manual check, then downloadApk and installApk.
 */
package com.welsario.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;

import com.umeng.socialize.media.UMImage;
import com.welsario.activity.NoticeActivity;
import com.welsario.activity.PhoneBindActivity;
import com.welsario.activity.ShareActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.db.AnswerStatus;
import com.welsario.db.MessageEntity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.AnswerEntity;
import com.welsario.model.BaseDialog;
import com.welsario.model.ShareDataEntity;
import com.welsario.model.UserInfoEntity;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;
import org.xutils.DbManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 应用工具：登录状态、资源、SharedPreferences、设备信息、分享、统计等
 */
public class AppUtils {

    // SharedPreferences文件名
    private static final String SP_NAME = "wxy_config";
    /**
     * Key under which a generated device id is kept when ANDROID_ID is empty.
     */
    private static final String SP_DEVICE_TOKEN = "device_token";
    /**
     * Key of the last saved position, stored as "latitude,longitude" text.
     */
    private static final String SP_LOCATION = "location";

    // 升级检查的结果消息（AboutActivity）
    public static final int MSG_UPDATE_NOT_WIFI = 20;
    /**
     * These three codes are sent as the message's what value to the handler passed to
     * check4Update.
     */
    public static final int MSG_UPDATE_NEW_VERSION = 21;
    public static final int MSG_UPDATE_NEWEST = 22;

    private static final Random RANDOM = new Random();

    /*------------------------------ 登录状态 ------------------------------*/

    /**
     * 本地保存的用户token不为空即为已登录
     */
    public static boolean isUserLogin() {
        // A local check only; no request is made.
        return !StringUtils.isEmpty(UserInfoEntity.getInstance().getToken());
    }

    /**
     * 未登录时弹出去登录的提示框
     */
    public static boolean isUserLoginWithDialog() {
        // Returns false after the dialog is shown, so a caller should stop its action on false.
        if (isUserLogin()) {
            return true;
        }
        UIUtils.showNoLoginDialog();
        return false;
    }

    /**
     * 是否是审核通过的校友（导师）
     */
    public static boolean isAlumni() {
        // Requires both a login and an alumni status equal to ALUMNI_STATUS_QUALIFY; any other
        // status gives false.
        return isUserLogin() && UserInfoEntity.getInstance().getAlumni_status() == UserInfoEntity.ALUMNI_STATUS_QUALIFY;
    }

    public static boolean isVip() {
        // Any vip level above 0 counts; 0 or a negative level does not.
        return isUserLogin() && UserInfoEntity.getInstance().getVip_level() > 0;
    }

    public static String getUUid() {
        return UserInfoEntity.getInstance().getUuid();
    }

    /**
     * 未绑定手机号时提示去绑定
     */
    public static boolean isBindPhoneWithDialog() {
        return checkPhoneWithDialog("为了您的账户安全，请先绑定手机号");
    }

    /**
     * 申请成为导师前需要绑定手机号
     */
    public static boolean isHasPhoneToBeAlumni() {
        return checkPhoneWithDialog("申请成为导师需要先绑定手机号");
    }

    private static boolean checkPhoneWithDialog(String msg) {
        // Shows the bind dialog only when no mobile number is stored. The second button closes the
        // dialog before opening PhoneBindActivity; the first button has no listener set here.
        if (UserInfoEntity.getInstance().hasMobile()) {
            return true;
        }
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setTitleStr("提示")
                .setMsgStr(msg)
                .setBtn1Str("取消")
                .setBtn2Str("去绑定")
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        BaseActivity.JumpActivity(PhoneBindActivity.class);
                    }
                }).build());
        return false;
    }

    /*------------------------------ 资源 ------------------------------*/

    public static String getStringFromResID(int resId) {
        // These resolve through the application object, so they need no Activity.
        return BaseApplication.getApplication().getResources().getString(resId);
    }

    public static int getColorFromResID(int resId) {
        return ContextCompat.getColor(BaseApplication.getApplication(), resId);
    }

    public static int getDimenFromId(int resId) {
        return BaseApplication.getApplication().getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawableFromResID(int resId) {
        return ContextCompat.getDrawable(BaseApplication.getApplication(), resId);
    }

    /*------------------------------ SharedPreferences ------------------------------*/

    private static SharedPreferences getSP(Context ctx) {
        // Every preference helper uses the one private wxy_config file, whichever context is
        // passed.
        return ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getSPBoolean(Context ctx, String key) {
        // A missing key reads as false here, as the empty string in getSPString, and as 0 in
        // getSPLong.
        return getSP(ctx).getBoolean(key, false);
    }

    public static void setSPBoolean(Context ctx, String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        getSP(ctx).edit().putBoolean(key, value).apply();
    }

    public static String getSPString(Context ctx, String key) {
        return getSP(ctx).getString(key, "");
    }

    public static void setSPString(Context ctx, String key, String value) {
        getSP(ctx).edit().putString(key, value).apply();
    }

    public static long getSPLong(Context ctx, String key) {
        return getSP(ctx).getLong(key, 0L);
    }

    /*------------------------------ 设备信息 ------------------------------*/

    public static String getVersionName(Context ctx) {
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            // A null versionName becomes the empty string, as does a failed package lookup.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 渠道号，取清单中meta-data UMENG_CHANNEL的值
     */
    public static String getChannelCode(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf covers values Android parses as numbers: meta-data 1001 comes
                // back as an Integer and is returned as "1001".
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备标识：ANDROID_ID，取不到时生成一个UUID并保存
     */
    public static String getDeviceToken() {
        Context ctx = BaseApplication.getApplication();
        // Order of choice: ANDROID_ID, then the id saved earlier, then a new random UUID with its
        // four dashes removed (32 hex characters). The new UUID is saved, so later calls return
        // the same value.
        String token = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(token)) {
            token = getSPString(ctx, SP_DEVICE_TOKEN);
            if (StringUtils.isEmpty(token)) {
                token = UUID.randomUUID().toString().replace("-", "");
                setSPString(ctx, SP_DEVICE_TOKEN, token);
            }
        }
        return token;
    }

    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getIMEI(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service gives null, which becomes the empty string. A refused permission
            // throws and also ends in the empty string.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // 无权限或系统不允许读取
            return "";
        }
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getSimCode(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = tm == null ? null : tm.getSimSerialNumber();
            return sim == null ? "" : sim;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * CPU信息：/proc/cpuinfo中的Hardware（或第一个处理器名），读不到时用Build.HARDWARE
     */
    public static String getCpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            String processor = null;
            while ((line = reader.readLine()) != null) {
                // Lines are split at their first colon; lines without one, such as blank
                // separators, are skipped.
                int index = line.indexOf(':');
                if (index < 0) {
                    continue;
                }
                String key = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();
                // A Hardware line wins at once. Otherwise the first Processor or model name line
                // is kept, and Build.HARDWARE is the last fallback.
                if ("Hardware".equals(key)) {
                    return value;
                }
                if (processor == null && ("Processor".equals(key) || "model name".equals(key))) {
                    processor = value;
                }
            }
            if (processor != null) {
                return processor;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of a Hardware value.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Build.HARDWARE;
    }

    public static String getRomInfo() {
        return Build.DISPLAY;
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getWlanMAC(Context ctx) {
        try {
            WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // Each step may yield null; any null or exception ends in the empty string.
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneVendor() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 本机IPv4地址（非回环），取不到时为空串
     */
    public static String getPhoneIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Returns the first non-loopback address with 4 bytes, that is IPv4, in
                    // interface enumeration order; 16-byte IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNetworkConnected(Context ctx) {
        // A null context is treated as offline.
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 网络类型："wifi"、"mobile"（移动数据），无网络时为"none"
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only TYPE_WIFI is reported as "wifi"; every other connected type, such as ethernet, is
        // reported as "mobile".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return "mobile";
    }

    /**
     * 取最近一次的位置，保存为"纬度,经度"（SharedPreferences中的location），返回保存的位置
     */
    @SuppressWarnings("MissingPermission")
    public static String getAMPLocation() {
        Context ctx = BaseApplication.getApplication();
        try {
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                Location best = null;
                // Takes the newest last-known fix across enabled providers, compared by getTime().
                // If there is no fix, the saved value stays as it was.
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                }
                if (best != null) {
                    setSPString(ctx, SP_LOCATION, best.getLatitude() + "," + best.getLongitude());
                }
            }
        } catch (SecurityException e) {
            LogUtils.d("没有定位权限");
        }
        // Returns the saved value even when no fix or permission is available now, for example
        // "10.5,20.25" from an earlier call, or the empty string if nothing was ever saved.
        return getSPString(ctx, SP_LOCATION);
    }

    /**
     * 包含min与max的随机数
     */
    public static int getRandomNumber(int min, int max) {
        // For min 1 and max 3, nextInt(3) yields 0..2, giving 1..3. max must not be below min, and
        // max - min + 1 must stay positive, or nextInt throws.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * 音视频文件的时长（秒），读取失败为0
     */
    public static int getMediaDurationSec(String path) {
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds and is truncated to whole seconds, so
            // "125900" gives 125.
            return StringUtils.isEmpty(duration) ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // Released in finally, so the retriever is freed on success, on failure and when
                // the metadata is empty.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * https请求使用的SSLSocketFactory（系统默认信任的证书）
     */
    public static SSLSocketFactory getSocketFactory(Context ctx) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments select the default key managers, trust managers and random source. If
            // setup fails, the platform default factory is returned instead.
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }

    /*------------------------------ 其它 ------------------------------*/

    /**
     * 复制到剪贴板
     */
    public static void copy(String text) {
        Context ctx = BaseApplication.getApplication();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * EditText的内容是否可以上下滚动
     */
    public static boolean canVerticalScroll(EditText editText) {
        Layout layout = editText.getLayout();
        if (layout == null) {
            return false;
        }
        int scrollY = editText.getScrollY();
        int scrollRange = layout.getHeight();
        // Visible text height: the view height minus its top and bottom compound padding.
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        // With 500 px of text in a 300 px box the difference is 200. At scrollY 0 the result is
        // true because 0 < 199, and any scrollY above 0 is also true. Text shorter than the box
        // gives a negative difference and false at scrollY 0.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 本地未读消息数量
     */
    public static int getEnableMsgCount() {
        int count = 0;
        for (MessageEntity msg : NoticeActivity.getEnableMsg()) {
            // Counts only the unread entries among those NoticeActivity.getEnableMsg returns.
            if (!msg.isRead()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 当前用户是否听过该回答
     */
    public static boolean checkAnswer(AnswerEntity answer) {
        if (answer == null) {
            return false;
        }
        DbManager db = BaseApplication.getDb();
        try {
            // Looks up the row for this user's uuid and this answer id. Only is_read equal to 1
            // counts as heard; a missing row or a query error gives false.
            AnswerStatus status = db.selector(AnswerStatus.class)
                    .where("uuid", "=", UserInfoEntity.getInstance().getUuid())
                    .and("answer_id", "=", answer.getAnswer_id())
                    .findFirst();
            return status != null && status.getIs_read() == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 标记当前用户已听过该回答
     */
    public static void setAnswerRead(AnswerEntity answer) {
        if (answer == null) {
            return;
        }
        // The in-memory flag is set before the database write, so the answer shows as read even if
        // saving fails.
        answer.setIs_read(true);
        DbManager db = BaseApplication.getDb();
        try {
            String uuid = UserInfoEntity.getInstance().getUuid();
            AnswerStatus status = db.selector(AnswerStatus.class)
                    .where("uuid", "=", uuid)
                    .and("answer_id", "=", answer.getAnswer_id())
                    .findFirst();
            // Insert-or-update: an existing row for this uuid and answer is reused, otherwise a
            // new one is filled, so repeated calls update the same row.
            if (status == null) {
                status = new AnswerStatus();
                status.setUuid(uuid);
                status.setAnswer_id(answer.getAnswer_id());
            }
            status.setIs_read(1);
            db.saveOrUpdate(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*------------------------------ 分享 ------------------------------*/

    /**
     * 分享页面链接
     *
     * @param end 页面类型，如Constant.ALUMNI_END、Constant.QUESTIOIN_END
     */
    public static String getShareUrl(String end, int id) {
        // For example, end "question" and id 12 give WEB_SERVER + "/web/share/question/12".
        return Constant.WEB_SERVER + "/web/share/" + end + "/" + id;
    }

    /**
     * 打开分享面板（ShareActivity），分享结果以resultCode作为msg.what发给callback
     * （成功为Activity.RESULT_OK即-1，失败ShareActivity.RESULT_FAILED，取消RESULT_CANCELED）
     *
     * @param extra 额外参数，如举报入口open_report、report_question_id
     */
    public static void callShare(UMImage image, String title, String content, String url, Bundle extra,
                                 final Handler callback) {
        ShareDataEntity entity = new ShareDataEntity();
        entity.setImage(image);
        entity.setTitle(title);
        entity.setContent(content);
        entity.setTargetUrl(url);
        // The share data is stored on the application under ShareActivity.class; only the title,
        // content and URL also travel in the Bundle.
        BaseApplication.getInstance().setShareData(ShareActivity.class, entity);

        Bundle bdl = new Bundle();
        if (extra != null) {
            // Extras go in first, so the title, content and URL put after them replace any extra
            // with the same key.
            bdl.putAll(extra);
        }
        bdl.putString(ShareActivity.KEY_SHARE_TITLE, title);
        bdl.putString(ShareActivity.KEY_SHARE_CONTENT, content);
        bdl.putString(ShareActivity.KEY_TARGET_URL, url);

        Context ctx = BaseApplication.getCurruntContext();
        // The result listener is registered only when a callback exists and the current context is
        // a BaseActivity. Otherwise the share panel still opens but no result is reported.
        if (callback != null && ctx instanceof BaseActivity) {
            ((BaseActivity) ctx).setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Results for other request codes are ignored.
                    if (requestCode == ShareActivity.CODE_REQUEST) {
                        callback.sendEmptyMessage(resultCode);
                    }
                }
            });
        }
        // Uses CODE_REQUEST, the same code the listener above checks.
        BaseActivity.JumpActivityForResult(ShareActivity.class, ShareActivity.CODE_REQUEST, bdl);
    }

    /*------------------------------ 统计 ------------------------------*/

    /**
     * 诸葛统计事件
     *
     * @param params 属性键值对，每项为{key, value}，可以为null
     */
    public static void zhugeCollect(String event, String[][] params) {
        try {
            JSONObject properties = new JSONObject();
            if (params != null) {
                for (String[] param : params) {
                    // Entries that are null, shorter than two, or without a key are skipped. A
                    // null value becomes the empty string, and a repeated key keeps its last
                    // value.
                    if (param != null && param.length >= 2 && param[0] != null) {
                        properties.put(param[0], param[1] == null ? "" : param[1]);
                    }
                }
            }
            ZhugeSDK.getInstance().track(BaseApplication.getCurruntContext(), event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计进入登录流程（调用后跳转到登录页）
     */
    public static void collectLogin() {
        Context ctx = BaseApplication.getCurruntContext();
        // The from property is the simple class name of the current context, or empty when there
        // is none.
        zhugeCollect("登录-进入登录", new String[][]{
                {"from", ctx == null ? "" : ctx.getClass().getSimpleName()}});
    }

    /*------------------------------ 升级 ------------------------------*/

    /**
     * 检查新版本，结果通过handler返回：21有新版本，22已是最新；
     * 手动检查（isAuto为false）且不在wifi下时返回20。手动检查发现新版本时提示下载安装。
     *
     * @param isAuto true为进入页面时的自动检查
     */
    public static void check4Update(final Handler handler, final boolean isAuto) {
        final Context ctx = BaseApplication.getCurruntContext();
        // Only a manual check stops when not on wifi, reporting 20 without sending a request. An
        // automatic check goes ahead on any network.
        if (!isAuto && !"wifi".equals(getNetworkType(ctx))) {
            handler.sendEmptyMessage(MSG_UPDATE_NOT_WIFI);
            return;
        }
        String[][] params = {{"platform", "android"}, {"channel", getChannelCode(ctx)}};
        // Sends the platform and the channel from getChannelCode as request parameters.
        HttpUtils.get(Constant.API_CHECK_UPDATE, "2.0", !isAuto, params, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject data = new JSONObject(result.getRespondStr()).getJSONObject("data");
                    String newest = data.optString("version_name");
                    // A newer server version sends 21, and a manual check also shows the dialog;
                    // an equal or older version sends 22. A parse error sends nothing.
                    if (compareVersion(newest, getVersionName(ctx)) > 0) {
                        handler.sendEmptyMessage(MSG_UPDATE_NEW_VERSION);
                        if (!isAuto) {
                            showUpdateDialog(newest, data.optString("description"), data.optString("download_url"));
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_UPDATE_NEWEST);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 比较点分版本号，v1大于v2返回正数
     */
    private static int compareVersion(String v1, String v2) {
        // Everything except digits and dots is dropped before splitting, so "V1.10.0" becomes 1,
        // 10, 0.
        String[] a = (v1 == null ? "" : v1.replaceAll("[^0-9.]", "")).split("\\.");
        String[] b = (v2 == null ? "" : v2.replaceAll("[^0-9.]", "")).split("\\.");
        int len = Math.max(a.length, b.length);
        for (int i = 0; i < len; i++) {
            // Missing parts count as 0, so "1.2" equals "1.2.0". "1.10" is above "1.9" because 10
            // - 9 = 1.
            int x = i < a.length ? StringUtils.string2int(a[i]) : 0;
            int y = i < b.length ? StringUtils.string2int(b[i]) : 0;
            if (x != y) {
                return x - y;
            }
        }
        return 0;
    }

    private static void showUpdateDialog(String versionName, String description, final String downloadUrl) {
        // The second button closes the dialog before starting the download.
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setTitleStr("发现新版本 V" + versionName)
                .setMsgStr(description)
                .setBtn1Str("以后再说")
                .setBtn2Str("立即更新")
                .setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        downloadApk(downloadUrl);
                    }
                }).build());
    }

    /**
     * 下载安装包到FileUtils.getDownloadApkPath()并打开安装
     */
    private static void downloadApk(final String url) {
        // Nothing happens when StringUtils.isHttpUrl rejects the URL.
        if (!StringUtils.isHttpUrl(url)) {
            return;
        }
        ToastUtil.showToastSafe("正在下载新版本...");
        final String dir = FileUtils.getAppSdHomeDownloadPath();
        OkHttpClientManager.downloadAsynSaveToDir(url, dir, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(okhttp3.Request request, Exception e) {
                ToastUtil.showToastSafe("下载失败，请稍后再试");
            }

            @Override
            public void onResponse(String path) {
                // Unless the file was already saved at the fixed APK path, any older file there is
                // deleted and the download is moved there.
                File apk = new File(FileUtils.getDownloadApkPath());
                if (!apk.getAbsolutePath().equals(path)) {
                    FileUtils.delete(apk.getAbsolutePath());
                    new File(path).renameTo(apk);
                }
                installApk(apk, url);
            }
        });
    }

    private static void installApk(File apk, String url) {
        Context ctx = BaseApplication.getCurruntContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the current context here may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            // 无法直接安装时交给浏览器下载
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                ctx.startActivity(view);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
