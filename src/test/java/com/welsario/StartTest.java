package com.welsario;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsario.activity.HomePageActivity;
import com.welsario.activity.LauncherActivity;
import com.welsario.wxy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: LauncherActivity (guide on the first run) goes on to HomePageActivity, whose
 * home tab shows what the backend stand-in holds. Also the README's start command: it prints the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherGoesOnToHomeTabWithServerData() throws Exception {
        TestBackend.server();
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // first run: the guide is shown; "use now" on its last page goes on
        View useNow = launcher.get().findViewById(R.id.tv_skip);
        if (useNow != null && useNow.getVisibility() == View.VISIBLE) {
            useNow.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());

        final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
        // the masters block is selected at first, so the home tab lists the hot masters' services
        final String service = TestBackend.server().record("services", 1).get("service_title").getAsString();
        TestBackend.waitFor(() -> texts(home.getWindow().getDecorView()).contains(service));
        List<String> shown = texts(home.getWindow().getDecorView());
        System.out.println("Home tab shows: " + shown);
        assertTrue(shown.contains(service));
    }
}
