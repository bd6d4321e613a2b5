package com.welsario;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welsario.activity.HomePageActivity;
import com.welsario.activity.LauncherActivity;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.model.UserInfoEntity;
import com.welsario.wxy.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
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
        // the screen closes once its alumni-status and VIP calls have come back
        TestBackend.waitFor(login::isFinishing);
    }
}
