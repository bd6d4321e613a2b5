package com.welsario;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.LauncherActivity;
import com.welsario.activity.operativeModules.SettingsActivity;
import com.welsario.activity.askanswer.SubmitQuestionActivity;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.activity.serviceModules.OrderDetailActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.model.CreateOrderEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CreatOrderRespProxy;
import com.welsario.httpentity.NewOrderDetailProxy;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.AnswerAudioPlayer;
import com.welsario.view.CusPayPasswordDialog;
import com.welsario.wxy.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: start, follow the screens it opens, log in by SMS code. */
public final class UiDriver {

    private UiDriver() {
    }

    /** LauncherActivity (skipping the first-run guide) on to HomePageActivity. */
    public static HomePageActivity startApp() {
        TestBackend.server();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        pass(Duration.ofSeconds(4));
        View skip = launcher.findViewById(R.id.tv_skip);
        if (skip != null && skip.getVisibility() == View.VISIBLE) {
            skip.performClick();
            idle();
        }
        return follow(launcher, HomePageActivity.class);
    }

    /** The activity that {@code from} started last, created and resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return followController(from, expected).get();
    }

    /** As follow, but keeps the controller so the test can pause, save and resume the screen. */
    public static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        idle();
        return c;
    }

    /**
     * Lets time pass frame by frame. Unlike idleFor, a task that re-posts itself at once (the home
     * banner Gallery's fling does, until its Scroller's time is up) can't hold the clock still forever.
     */
    public static void pass(Duration d) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < d.toMillis(); t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 200 && !main.isIdle(); i++) {
                main.runOneTask();
            }
        }
    }

    public static void idle() {
        TestBackend.idle();
    }

    private static long lastClick;

    /** Clicks a view; BaseActivity drops a click within 1 s (wall clock) of the one before. */
    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        tap(v);
    }

    /** Taps a view; BaseActivity and BaseFragment drop a tap within 1 s of the one before. */
    public static void tap(View v) {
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
        idle();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    /** The text of the last toast the app showed (ToastUtil builds it from view_general_toast). */
    public static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        View text = t.getView() == null ? null : t.getView().findViewById(R.id.toast_text);
        return text == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                : ((android.widget.TextView) text).getText().toString();
    }

    /** Logs in (registering a new number) on FastLoginActivity with the SMS code the server sent. */
    public static void login(final String phone) throws Exception {
        TestBackend.server();
        if (UserInfoEntity.getInstance().getToken() != null && !UserInfoEntity.getInstance().getToken().isEmpty()) {
            UserInfoEntity.getInstance().clearUserInfo(); // the user a step before logs out first
        }
        FastLoginActivity login = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        type(login, R.id.cet_phone, phone);
        final String before = TestBackend.server().lastCode(phone);
        click(login, R.id.btn_getCode_action);
        TestBackend.waitFor(() -> TestBackend.server().lastCode(phone) != null
                && !TestBackend.server().lastCode(phone).equals(before));
        type(login, R.id.cet_input_code, TestBackend.server().lastCode(phone));
        click(login, R.id.btn_login);
        TestBackend.waitFor(() -> UserInfoEntity.getInstance() != null
                && UserInfoEntity.getInstance().getToken() != null
                && !UserInfoEntity.getInstance().getToken().isEmpty());
        TestBackend.waitFor(() -> phone.equals(UserInfoEntity.getInstance().getMobile()));
        // the screen closes once its alumni-status and VIP calls have come back
        TestBackend.waitFor(login::isFinishing);
    }

    // ------------------------------------------------------------------ what the screens show

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        return ((TextView) v).getText().toString();
    }

    /** The texts of the shown text views under {@code v}, in tree order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        for (View t : views(v, true, x -> x instanceof TextView && ((TextView) x).getText().length() > 0)) {
            out.add(((TextView) t).getText().toString());
        }
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * The views under {@code v}, itself included, that pass {@code p}, in tree order. With {@code visibleOnly}, a
     * view that isn't VISIBLE is skipped with everything under it.
     */
    public static List<View> views(View v, boolean visibleOnly, Predicate<View> p) {
        List<View> out = new ArrayList<>();
        if (visibleOnly && v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (p.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i), visibleOnly, p));
            }
        }
        return out;
    }

    /** The first of {@link #views}, or null. */
    public static View first(View v, boolean visibleOnly, Predicate<View> p) {
        List<View> found = views(v, visibleOnly, p);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A layout pass at the screen's size (lists fill their rows on layout). */
    public static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** A layout pass 1080 wide and as tall as the content, so that lists build all their rows. */
    public static void layoutTall(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    /** texts after a tall layout pass of the view's screen. */
    public static List<String> laidOutTexts(View v) {
        if (v.getContext() instanceof Activity) {
            layoutTall((Activity) v.getContext());
        }
        return texts(v);
    }

    public static String joined(Activity a) {
        layoutTall(a);
        return texts(a.getWindow().getDecorView()).toString();
    }

    /** Whether the screen shows the text, after a layout pass (lists fill their rows on layout). */
    public static boolean shows(Activity a, String text) {
        layout(a);
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** The shown view with that id whose texts include {@code text} (a list row), or null. */
    public static View rowWith(View v, int id, String text) {
        return first(v, true, x -> x.getId() == id && texts(x).contains(text));
    }

    /** The list's row that shows the text, after a tall layout pass. */
    public static View rowWith(AbsListView list, String text) {
        layoutTall((Activity) list.getContext());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (laidOutTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + laidOutTexts(list));
    }

    /** The first view of that type under {@code v}, or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        return type.cast(first(v, false, type::isInstance));
    }

    /** The shown view with that id under {@code v}, or null. */
    public static View find(View v, int id) {
        return first(v, false, x -> x.getId() == id && x.isShown());
    }

    public static View shown(Activity a, int id) {
        View v = find(a.getWindow().getDecorView(), id);
        assertNotNull("no shown view " + a.getResources().getResourceEntryName(id), v);
        return v;
    }

    /** The text view under {@code v} whose text is {@code text}, or null. */
    public static TextView withText(View v, String text) {
        return (TextView) first(v, false, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
    }

    // ------------------------------------------------------------------ taps and typing

    public static void tap(Activity a, int id) {
        tap(shown(a, id));
    }

    /** Taps the view under {@code root} whose text is {@code text}. */
    public static void clickText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view with text " + text, v);
        v.performClick();
        idle();
    }

    /** Taps the first view of the screen whose text holds {@code label}. */
    public static void clickButton(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + label, !found.isEmpty());
        found.get(0).performClick();
        idle();
    }

    /** Taps a button of the dialog the app shows last. */
    public static void dialogTap(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        tap(d.findViewById(id));
    }

    /** CustomeConfirmDialog lets "sure" work after its countdown. */
    public static void confirmCountdownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        d.findViewById(R.id.gv_sure).performClick();
        idle();
    }

    public static void waitToast(final String expected) throws Exception {
        TestBackend.waitFor(() -> expected.equals(lastToast()));
    }

    /** Asks for the code with the button {@code button} and types what the server sent to {@code account}. */
    public static void smsCode(Activity a, int button, int field, final String account) throws Exception {
        final String before = TestBackend.server().lastCode(account);
        tap(a, button);
        TestBackend.waitFor(() -> TestBackend.server().lastCode(account) != null
                && !TestBackend.server().lastCode(account).equals(before));
        type(a, field, TestBackend.server().lastCode(account));
    }

    /** Types a six-digit pay password into the six boxes of the shown SetPayPWDSecondFragment. */
    public static void typePayPassword(Activity a, String pwd) throws Exception {
        final Activity act = a;
        TestBackend.waitFor(() -> find(act.getWindow().getDecorView(), R.id.et_input_pwd_six) != null);
        int[] boxes = {R.id.et_input_pwd_one, R.id.et_input_pwd_two, R.id.et_input_pwd_three,
                R.id.et_input_pwd_four, R.id.et_input_pwd_five, R.id.et_input_pwd_six};
        for (int i = 0; i < 6; i++) {
            type(a, boxes[i], pwd.substring(i, i + 1));
        }
    }

    /** On PayOrderActivity: chooses the balance once it can be chosen, pays, types the pay password; waits for the screen to close. */
    public static void payFromBalance(final com.welsario.activity.pay.PayOrderActivity pay) throws Exception {
        TestBackend.waitFor(() -> pay.findViewById(R.id.cb_pay_balance_pay).isEnabled());
        if (!((android.widget.CheckBox) pay.findViewById(R.id.cb_pay_balance_pay)).isChecked()) {
            click(pay, R.id.tr_balance);
        }
        click(pay, R.id.bt_pay_money);
        typePayPassword("123456");
        TestBackend.waitFor(pay::isFinishing);
    }

    /** Types the pay password into the CusPayPasswordDialog the balance payment opens (after its 500 ms check). */
    public static CusPayPasswordDialog typePayPassword(String pwd) throws Exception {
        TestBackend.waitFor(() -> {
            passTime(Duration.ofMillis(100));
            return passwordDialog() != null;
        });
        CusPayPasswordDialog d = passwordDialog();
        int[] ids = {R.id.et_input_pwd_one, R.id.et_input_pwd_two, R.id.et_input_pwd_three,
                R.id.et_input_pwd_four, R.id.et_input_pwd_five, R.id.et_input_pwd_six};
        for (int i = 0; i < 6; i++) {
            ((EditText) d.findViewById(ids[i])).setText(pwd.substring(i, i + 1));
            idle();
        }
        TestBackend.waitFor(() -> ((EditText) d.findViewById(R.id.et_input_pwd_six)).length() == 0
                || !d.isShowing());
        return d;
    }

    public static CusPayPasswordDialog passwordDialog() {
        CusPayPasswordDialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CusPayPasswordDialog && d.isShowing()) {
                shown = (CusPayPasswordDialog) d;
            }
        }
        return shown;
    }

    /**
     * Lets time pass frame by frame, then on until nothing is due: the home banner's fling re-posts itself
     * at once while it runs, so a plain idle() after time has passed could wait for it forever.
     */
    public static void passTime(Duration d) {
        pass(d);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !main.isIdle(); i++) {
            pass(Duration.ofMillis(16));
        }
    }

    // ------------------------------------------------------------------ screens

    /** HomePageActivity on the "me" tab. */
    public static HomePageActivity meTab() {
        HomePageActivity home = startApp();
        click(home, R.id.ccit_mine);
        return home;
    }

    /** A new user logged in by SMS, in settings opened from the user centre. */
    public static SettingsActivity settings(String phone) throws Exception {
        login(phone);
        HomePageActivity home = meTab();
        tap(home, R.id.iv_right);
        return follow(home, SettingsActivity.class);
    }

    /** A server-carried action (banner / topic / notice) tapped on the home screen. */
    public static <T extends Activity> T openAction(HomePageActivity home, String action, Class<T> screen) {
        UrlTools.processAction(action);
        idle();
        return follow(home, screen);
    }

    /** The activity started last (by any screen), created and resumed once the app started it. */
    public static <T extends Activity> T followWhenStarted(Class<T> expected) throws Exception {
        final Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf((Activity) BaseApplication.getCurruntContext())
                .getNextStartedActivity()) != null);
        String started = next[0].getComponent() != null ? next[0].getComponent().getClassName()
                : BaseApplication.getApplication().getPackageManager().resolveActivity(next[0], 0).activityInfo.name;
        assertEquals(expected.getName(), started);
        T a = Robolectric.buildActivity(expected, next[0]).setup().get();
        idle();
        return a;
    }

    /**
     * Waits until a screen of this class has been started, and returns its intent. The test host logs every start
     * (for a result or not) and hands back the latest first: the screens opened on the way are skipped.
     */
    public static Intent startedForResult(Activity from, Class<?> expected) throws Exception {
        final Intent[] found = {null};
        TestBackend.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (expected.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Hands the result a finished child activity set back to the activity that started it. */
    public static void returnResult(Activity parent, final Activity child) throws Exception {
        TestBackend.waitFor(child::isFinishing);
        Intent request = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    // ------------------------------------------------------------------ set-up calls

    /** Sends a request through the app's HTTP layer and returns the reply's data (set-up steps). */
    public static JSONObject call(Consumer<HttpUtils.HttpCallback<BaseRespProxy>> request) throws Exception {
        final JSONObject[] data = new JSONObject[1];
        final String[] failed = new String[1];
        request.accept(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject o = new JSONObject(result.getRespondStr());
                    data[0] = o.optJSONObject("data") == null ? new JSONObject() : o.optJSONObject("data");
                } catch (Exception e) {
                    failed[0] = e.toString();
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                failed[0] = result == null ? "failed" : result.getMessage();
            }

            @Override
            public void onError() {
                failed[0] = "error";
            }
        });
        TestBackend.waitFor(() -> data[0] != null || failed[0] != null);
        assertEquals(null, failed[0]);
        return data[0];
    }

    /** Set-up call with the logged-in user's token, straight to the server; it must succeed. */
    public static void postJson(String path, String json) throws Exception {
        String answer = request("POST", path, json);
        assertTrue(answer, answer.contains("\"code\":0"));
    }

    /** Set-up call with the logged-in user's token, straight to the server, whatever its code; the answer's data. */
    public static com.google.gson.JsonElement send(String method, String path, String json) throws Exception {
        return com.google.gson.JsonParser.parseString(request(method, path, json)).getAsJsonObject().get("data");
    }

    private static String request(String method, String path, String json) throws Exception {
        JsonObject body = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        body.addProperty("token", UserInfoEntity.getInstance().getToken());
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                TestBackend.server().getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        return new String(readAll(c.getInputStream()), "UTF-8");
    }

    public static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ orders

    /** Books the service as the logged-in user, the way CreateOrderActivity posts it. */
    public static int createOrder(int serviceId, int type) throws Exception {
        final int[] id = {0};
        CreateOrderEntity e = new CreateOrderEntity();
        e.setService_id(serviceId);
        e.setService_type_id(type);
        // tomorrow, as a day starting at midnight China time (SelectScheduleActivityV2 hands over such days)
        long chinaOffset = 8 * 3600;
        e.setService_date(Math.floorDiv(System.currentTimeMillis() / 1000 + chinaOffset, 86400L) * 86400 - chinaOffset + 86400);
        e.setAppointment_time(10 * 3600L);
        e.setCustomer_question("想看看校园");
        e.setToken(UserInfoEntity.getInstance().getToken());
        HttpUtils.post(Constant.API_CREATE_ORDER_V2, "2.0", new Gson().toJson(e),
                new HttpUtils.HttpCallback<CreatOrderRespProxy>() {
                    @Override
                    public void onOk(CreatOrderRespProxy r) {
                        id[0] = r.getData().getOrder_id();
                    }

                    @Override
                    public void onFailed(CreatOrderRespProxy r) {
                        throw new AssertionError("order not created: " + r.getMessage());
                    }
                });
        TestBackend.waitFor(() -> id[0] > 0);
        return id[0];
    }

    /** The order page as the notification action opens it, once the order is shown. */
    public static OrderDetailActivity openOrder(int id, String userType) throws Exception {
        UrlTools.processAction("app://user_order?id=" + id + "&user_type=" + userType);
        final OrderDetailActivity a = followWhenStarted(OrderDetailActivity.class);
        TestBackend.waitFor(() -> orderOf(a) != null
                && orderOf(a).getOrder_status_code() == TestBackend.server().orderStatus(id));
        return a;
    }

    public static NewOrderDetailProxy.OrderDetailEntity orderOf(OrderDetailActivity page) throws Exception {
        java.lang.reflect.Field f = OrderDetailActivity.class.getDeclaredField("mOrder");
        f.setAccessible(true);
        return (NewOrderDetailProxy.OrderDetailEntity) f.get(page);
    }

    /** The latest service of a user as the server holds it. */
    /** Posts a service as the logged-in master {@code uid}, which the stand-in's review passes or rejects; its id. */
    public static int reviewedService(int uid, String json, boolean passed) throws Exception {
        postJson("/v2/user/services", json);
        int id = serviceOf(uid).get("service_id").getAsInt();
        TestBackend.server().reviewService(id, passed);
        return id;
    }

    public static JsonObject serviceOf(int uid) {
        JsonObject found = null;
        for (int id = 1; id < 500; id++) {
            JsonObject sv = TestBackend.server().record("services", id);
            if (sv != null && sv.get("user_id").getAsInt() == uid) {
                found = sv;
            }
        }
        assertNotNull("no service of user " + uid, found);
        return found;
    }

    // ------------------------------------------------------------------ questions

    /** Asks a free public question through act:to_question; returns its id. */
    public static int askFreeQuestion(Activity from, String content) throws Exception {
        UrlTools.processAction("app://to_question");
        idle();
        SubmitQuestionActivity ask = follow(from, SubmitQuestionActivity.class);
        // the default tags are in once their count shows (the counter starts empty)
        TestBackend.waitFor(() -> text(ask, R.id.tv_show_tag_counts).matches("[1-9]\\d*"));
        type(ask, R.id.et_my_question, content);
        click(ask, R.id.bt_to_submit_question);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_free_pay).performClick();
        idle();
        TestBackend.waitFor(() -> questionId(content) > 0);
        return questionId(content);
    }

    public static int questionId(String content) {
        for (int id = 1; id < 500; id++) {
            JsonObject q = TestBackend.server().record("questions", id);
            if (q != null && content.equals(q.get("content").getAsString())) {
                return id;
            }
        }
        return 0;
    }

    public static JsonObject answerOf(int qid) {
        for (int id = 1; id < 500; id++) {
            JsonObject a = TestBackend.server().record("answers", id);
            if (a != null && a.get("question_id").getAsInt() == qid) {
                return a;
            }
        }
        return null;
    }

    public static String answerMediaUrl(int qid) {
        JsonObject a = answerOf(qid);
        return a == null ? "" : a.get("media_url").getAsString();
    }

    public static JsonObject listenOrder(int userId, int answerId) {
        for (int id = 1; id < 500; id++) {
            JsonObject o = TestBackend.server().record("answer_orders", id);
            if (o != null && o.get("user_id").getAsInt() == userId && o.get("answer_id").getAsInt() == answerId) {
                return o;
            }
        }
        return null;
    }

    /** What the answer player plays. */
    public static DataSource playing() {
        return shadowOf(AnswerAudioPlayer.getInstence()).getDataSource();
    }
}
