/*
 * Robolectric tests that drive the master-centre screens through UiDriver against the in-process
 * TestBackend server, then read the server's records to check what each screen saved. Each test
 * first sets up its users on the server: login, then becomeMaster, and for booking tests
 * publishedService and book. Only after that does it open the app with UiDriver.startApp. The
 * default time zone is switched to Asia/Shanghai before every test and restored after it, and
 * today, next, weekdaysAhead and ymd all depend on it. The calendar helpers read
 * CompactCalendarView's private mEvents map by reflection to see marked days and labels, and tap
 * days at grid coordinates computed from the view's size.
 */
package com.welsario.master;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsario.TestBackend;
import com.welsario.UiDriver;
import com.welsario.activity.AddScheduleActivityV2;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.RepeatTimeActivity;
import com.welsario.activity.TimeManageActivity;
import com.welsario.activity.serviceModules.ServiceConfigActivity;
import com.welsario.view.CalendarDayEvent;
import com.welsario.view.CompactCalendarView;
import com.welsario.wxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import static com.welsario.UiDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Master centre, the parts MasterJobsTest leaves out: calendar and repeat rules, album edits, my schedule, a new service's schedule. */
@RunWith(RobolectricTestRunner.class)
public class MasterMoreJobsTest {

    /**
     * Default zone found before each test, kept so restoreTime can put it back and the Shanghai
     * zone does not carry over into other test classes run in the same JVM.
     */
    private TimeZone mZone;

    @Before
    public void chinaTime() {
        // schedule days are stored as midnight China time
        mZone = TimeZone.getDefault();
        // Calendar.getInstance in today() and the SimpleDateFormat in ymd() read this default, so
        // the day strings built here fall on the same midnights as the stored schedule days.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTime() {
        // Runs after each test, including a failed one, because JUnit calls @After methods either
        // way.
        TimeZone.setDefault(mZone);
    }

    // ------------------------------------------------------------------ jobs

    /**
     * The master turns the schedule on, repeats it every Monday and Wednesday, frees one more Friday and
     * takes one Monday off; leaving stores it all on the server, and reopening shows the same calendar and rule.
     */
    @Test
    public void availableTimesWeeklyRuleAndDays() throws Exception {
        final String phone = "13965000009";
        // master() returns the home screen with the master centre tab loaded, so the service
        // settings row can be clicked at once.
        HomePageActivity home = master(phone);
        UiDriver.click(home, R.id.tr_service_manager);
        ServiceConfigActivity config = UiDriver.follow(home, ServiceConfigActivity.class);
        // times() blocks until the screen's server answer has arrived; the visibility checks below
        // would otherwise see the layout's defaults rather than the fresh user's schedule state.
        final TimeManageActivity time = times(config);
        // A new master's schedule is off: the tip text shows and the manage-time row is hidden.
        assertEquals(View.VISIBLE, time.findViewById(R.id.tv_time_tips).getVisibility());
        assertEquals(View.GONE, time.findViewById(R.id.rl_manage_time).getVisibility());
        // The switch is turned on here; the is_on value of 1 checked on the server later comes
        // from this tap.
        UiDriver.click(time, R.id.cb_time_swich);
        UiDriver.click(time, R.id.rl_manage_time);
        AddScheduleActivityV2 days = UiDriver.follow(time, AddScheduleActivityV2.class);
        // the guide shows on the first visit only
        assertEquals(View.VISIBLE, days.findViewById(R.id.rl_schedule_guide).getVisibility());
        UiDriver.click(days, R.id.iv_guide1);
        UiDriver.click(days, R.id.iv_guide2);
        assertEquals(View.GONE, days.findViewById(R.id.rl_schedule_guide).getVisibility());
        // A fresh master has no rule and no days, so the calendar marks nothing.
        assertTrue(marked(days).isEmpty());

        UiDriver.click(days, R.id.rl_repeat);
        RepeatTimeActivity repeat = UiDriver.follow(days, RepeatTimeActivity.class);
        UiDriver.click(repeat, R.id.rl_every_week);
        // Picking "every week" reveals the weekday rows; with none chosen yet, the bottom tip says
        // there are no bookable dates.
        assertEquals(View.VISIBLE, repeat.findViewById(R.id.lin_weeks).getVisibility());
        assertEquals("暂无可约日期", text(repeat, R.id.tv_bottom_tips));
        UiDriver.click(repeat, R.id.rl_monday);
        UiDriver.click(repeat, R.id.rl_wednesday);
        // After Monday and Wednesday are picked, the tip names both days within the 90-day span.
        assertEquals("90天内的每周一、周三可约", text(repeat, R.id.tv_bottom_tips));
        UiDriver.click(repeat, R.id.iv_back);
        // Delivers the repeat screen's result to the days screen, so the marks asserted next
        // reflect the chosen rule.
        returnResult(days, repeat);

        // Every Monday and Wednesday among the 90 days starting today; a span of 90 days holds 12
        // or 13 of each.
        TreeSet<String> expected = weekdaysAhead(Calendar.MONDAY, Calendar.WEDNESDAY);
        assertEquals(expected, marked(days));
        // next() starts from tomorrow, so this Friday is never today and lies outside the
        // Monday/Wednesday rule; tapping it adds a day.
        Calendar friday = next(Calendar.FRIDAY);
        // This Monday is within the 90 days and already marked by the rule, so tapping it takes
        // the day off.
        Calendar monday = next(Calendar.MONDAY);
        tapDay(days, friday);
        tapDay(days, monday);
        expected.add(ymd(friday));
        // The expected set now differs from the rule by one added Friday and one removed Monday.
        expected.remove(ymd(monday));
        assertEquals(expected, marked(days));
        UiDriver.click(days, R.id.iv_back);
        returnResult(time, days);
        UiDriver.click(time, R.id.iv_back);
        // Leaving the time screen is what sends the schedule; waiting for it to finish makes the
        // server read below see the save.
        TestBackend.waitFor(time::isFinishing);

        JsonObject u = TestBackend.server().user(phone);
        JsonObject weekly = u.getAsJsonObject("weekly");
        // The weekly object stores each flag as 0 or 1, and the rule type as one of
        // RepeatTimeActivity's TYPE_ constants.
        assertEquals(1, weekly.get("is_on").getAsInt());
        assertEquals(RepeatTimeActivity.TYPE_EVERY_WEEK, weekly.get("type").getAsInt());
        assertEquals(1, weekly.get("monday").getAsInt());
        assertEquals(1, weekly.get("wednesday").getAsInt());
        assertEquals(0, weekly.get("friday").getAsInt());
        // In the calendar array, status 1 marks a day added outside the rule and status 2 marks a
        // rule day taken off.
        assertEquals(1, statusOn(u.getAsJsonArray("calendar"), friday));
        assertEquals(2, statusOn(u.getAsJsonArray("calendar"), monday));

        // reopened: the same switch, days and rule
        final TimeManageActivity again = times(config);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_manage_time).getVisibility());
        // The switch state comes back from the server, not from the earlier screen, because a
        // fresh TimeManageActivity was opened.
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.cb_time_swich)).isChecked());
        UiDriver.click(again, R.id.rl_manage_time);
        days = UiDriver.follow(again, AddScheduleActivityV2.class);
        // The guide was dismissed on the first visit, so it stays hidden now.
        assertEquals(View.GONE, days.findViewById(R.id.rl_schedule_guide).getVisibility());
        assertEquals(expected, marked(days));
        UiDriver.click(days, R.id.rl_repeat);
        repeat = UiDriver.follow(days, RepeatTimeActivity.class);
        assertEquals(View.VISIBLE, repeat.findViewById(R.id.lin_weeks).getVisibility());
        // The weekday check boxes are restored from the stored rule: Monday on, Friday off.
        assertTrue(((android.widget.CheckBox) repeat.findViewById(R.id.cb_monday_swich)).isChecked());
        assertFalse(((android.widget.CheckBox) repeat.findViewById(R.id.cb_friday_swich)).isChecked());
        assertEquals("90天内的每周一、周三可约", text(repeat, R.id.tv_bottom_tips));
    }

    /**
     * Rules: "every day" marks the 90 days from today; a day taken off is stored as an exception, one taken
     * off and put back is none; a past day can't be picked. "Clear" empties rule and days; the switch turns off.
     */
    @Test
    public void availableTimesEverydayRuleAndClear() throws Exception {
        final String phone = "13965000019";
        HomePageActivity home = master(phone);
        UiDriver.click(home, R.id.tr_service_manager);
        ServiceConfigActivity config = UiDriver.follow(home, ServiceConfigActivity.class);
        final TimeManageActivity time = times(config);
        assertEquals(View.VISIBLE, time.findViewById(R.id.tv_time_tips).getVisibility());
        UiDriver.click(time, R.id.cb_time_swich);
        UiDriver.click(time, R.id.rl_manage_time);
        AddScheduleActivityV2 days = UiDriver.follow(time, AddScheduleActivityV2.class);
        UiDriver.click(days, R.id.iv_guide1);
        UiDriver.click(days, R.id.iv_guide2);
        UiDriver.click(days, R.id.rl_repeat);
        RepeatTimeActivity repeat = UiDriver.follow(days, RepeatTimeActivity.class);
        UiDriver.click(repeat, R.id.rl_everyday);
        assertEquals(View.GONE, repeat.findViewById(R.id.lin_weeks).getVisibility());
        // With "every day" the weekday rows hide and the tip speaks of every day within 90 days.
        assertEquals("90天内每天可约", text(repeat, R.id.tv_bottom_tips));
        UiDriver.click(repeat, R.id.iv_back);
        returnResult(days, repeat);
        // Calendar's weekday constants run from SUNDAY = 1 to SATURDAY = 7, so passing all seven
        // marks every one of the 90 days, which the size check confirms.
        TreeSet<String> expected = weekdaysAhead(1, 2, 3, 4, 5, 6, 7);
        assertEquals(90, expected.size());
        assertEquals(expected, marked(days));

        Calendar tomorrow = today();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar later = today();
        later.add(Calendar.DAY_OF_MONTH, 2);
        Calendar yesterday = today();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // One tap on a rule day takes it off.
        tapDay(days, tomorrow);
        tapDay(days, later);
        // The first tap on "later" removes it like tomorrow; the second tap below puts it back.
        assertFalse(marked(days).contains(ymd(later)));
        tapDay(days, later);
        // Yesterday lies before today, outside the marked span; the equality check below shows the
        // tap changed nothing.
        tapDay(days, yesterday);
        // Only tomorrow now differs from the every-day rule.
        expected.remove(ymd(tomorrow));
        assertEquals(expected, marked(days));
        UiDriver.click(days, R.id.iv_back);
        returnResult(time, days);
        UiDriver.click(time, R.id.iv_back);
        TestBackend.waitFor(time::isFinishing);
        JsonObject u = TestBackend.server().user(phone);
        assertEquals(RepeatTimeActivity.TYPE_EVERYDAY, u.getAsJsonObject("weekly").get("type").getAsInt());
        JsonArray calendar = u.getAsJsonArray("calendar");
        // The calendar holds exceptions only: "later", taken off and put back, leaves no entry, so
        // the single entry is tomorrow's. The array text is the failure message.
        assertEquals(calendar.toString(), 1, calendar.size());
        // Status 2 is the taken-off state, as in the weekly test.
        assertEquals(2, statusOn(calendar, tomorrow));

        // reopened: every day but the one taken off; "clear" empties the calendar and the rule
        final TimeManageActivity again = times(config);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_manage_time).getVisibility());
        UiDriver.click(again, R.id.rl_manage_time);
        days = UiDriver.follow(again, AddScheduleActivityV2.class);
        assertEquals(expected, marked(days));
        // With days marked, the right-hand title button reads the clear label.
        assertEquals(days.getString(R.string.str_clear), text(days, R.id.tv_right));
        UiDriver.click(days, R.id.tv_right);
        assertTrue(marked(days).isEmpty());
        UiDriver.click(days, R.id.iv_back);
        returnResult(again, days);
        // Turning the switch off brings the tip text back.
        UiDriver.click(again, R.id.cb_time_swich);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_time_tips).getVisibility());
        UiDriver.click(again, R.id.iv_back);
        TestBackend.waitFor(again::isFinishing);
        u = TestBackend.server().user(phone);
        JsonObject weekly = u.getAsJsonObject("weekly");
        assertEquals(0, weekly.get("is_on").getAsInt());
        // After "clear", the stored rule type falls back to every week with all seven weekday
        // flags at 0, and is_on is 0 from the switch.
        assertEquals(RepeatTimeActivity.TYPE_EVERY_WEEK, weekly.get("type").getAsInt());
        for (String d : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            assertEquals(d, 0, weekly.get(d).getAsInt());
        }
        assertEquals(0, u.getAsJsonArray("calendar").size());
    }

    /** In the own page's album the second photo is made the cover, the first set back, then the second deleted; the page shows what is left. */
    @Test
    public void ownPageAlbumCoverAndDelete() throws Exception {
        final String phone = "13965000005";
        login(phone);
        becomeMaster(phone);
        // The user id filters the album records, which the server keeps in one shared table.
        final int uid = TestBackend.server().user(phone).get("user_id").getAsInt();
        // Two photos are added straight on the server with the logged-in token; their URLs point
        // at the test server's files path.
        send("POST", "/v2/user/album", "{\"image_url\":\"" + TestBackend.server().getBaseUrl() + "/files/a1.png\"}");
        send("POST", "/v2/user/album", "{\"image_url\":\"" + TestBackend.server().getBaseUrl() + "/files/a2.png\"}");
        // albums() returns records in id order, so index 0 is the first photo posted, and the
        // server made it the cover.
        final List<JsonObject> before = albums(uid);
        assertEquals(1, before.get(0).get("is_cover").getAsInt());
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        final Activity h = home;
        // The right-hand button reading the own-page label shows the tab has loaded for a master.
        TestBackend.waitFor(() -> h.findViewById(R.id.tv_right) != null && "个人主页".equals(text(h, R.id.tv_right)));
        UiDriver.click(home, R.id.tv_right);
        final com.welsario.activity.personModules.AlumniPersonActivity2 page =
                UiDriver.follow(home, com.welsario.activity.personModules.AlumniPersonActivity2.class);
        final android.widget.Gallery pageGallery = (android.widget.Gallery) page.findViewById(R.id.ugallery_pic);
        // The own page must show both photos before the album editor opens, so the editor's
        // starting state is known.
        TestBackend.waitFor(() -> pageGallery.getAdapter() != null && pageGallery.getAdapter().getCount() == 2);
        UiDriver.click(page, R.id.lin_add_photo);
        final com.welsario.activity.personModules.AlumniPhotoConfigActivity photos =
                UiDriver.follow(page, com.welsario.activity.personModules.AlumniPhotoConfigActivity.class);
        // The editor's title reads "position/count"; "1/2" means both photos loaded and the first
        // is shown.
        TestBackend.waitFor(() -> "1/2".equals(text(photos, R.id.tv_title)));
        // the first photo already is the cover
        UiDriver.click(photos, R.id.iv_right);
        // clickText finds the option by its label inside the latest dialog's view tree.
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为封面");
        assertEquals("当前图片就是封面", UiDriver.lastToast());
        // swipe to the second one
        com.welsario.view.UGallery gallery = (com.welsario.view.UGallery) photos.findViewById(R.id.ugallery_pic);
        // onFling is called directly with a leftward pair of events (x 300 to 50) and negative x
        // velocity, which advances the gallery one photo.
        long t = SystemClock.uptimeMillis();
        gallery.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0), -2000, 0);
        // Advancing the clock by one second lets the gallery's scroll settle before the title is
        // read.
        UiDriver.pass(java.time.Duration.ofSeconds(1));
        assertEquals("2/2", text(photos, R.id.tv_title));
        UiDriver.click(photos, R.id.iv_right);
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为封面");
        TestBackend.waitFor(() -> "设置封面成功".equals(UiDriver.lastToast()));
        final int second = before.get(1).get("album_id").getAsInt();
        assertEquals(1, TestBackend.server().record("albums", second).get("is_cover").getAsInt());
        // Setting a new cover clears the flag on the old one, so exactly one album is the cover.
        assertEquals(0, TestBackend.server().record("albums", before.get(0).get("album_id").getAsInt()).get("is_cover").getAsInt());
        // the former cover can be set back
        t = SystemClock.uptimeMillis();
        // A rightward fling with positive velocity goes back to the first photo.
        gallery.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 100, 0), 2000, 0);
        UiDriver.pass(java.time.Duration.ofSeconds(1));
        assertEquals("1/2", text(photos, R.id.tv_title));
        UiDriver.click(photos, R.id.iv_right);
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为封面");
        // The first photo is no longer the cover, so the "already the cover" toast must not
        // appear; the server flag is then awaited.
        assertFalse("当前图片就是封面".equals(UiDriver.lastToast()));
        TestBackend.waitFor(() -> TestBackend.server().record("albums", before.get(0).get("album_id").getAsInt()).get("is_cover").getAsInt() == 1);
        // Forward again to the second photo, the one now deleted.
        gallery.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 100, 0), -2000, 0);
        UiDriver.pass(java.time.Duration.ofSeconds(1));
        assertEquals("2/2", text(photos, R.id.tv_title));
        // delete it
        UiDriver.click(photos, R.id.iv_right);
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        TestBackend.waitFor(() -> "删除图片成功".equals(UiDriver.lastToast()));
        UiDriver.pass(java.time.Duration.ofSeconds(1));
        assertEquals(1, albums(uid).size());
        // The photo left is the first one posted.
        assertEquals(before.get(0).get("album_id").getAsInt(), albums(uid).get(0).get("album_id").getAsInt());
        assertEquals("1/1", text(photos, R.id.tv_title));
        UiDriver.click(photos, R.id.iv_back);
        // Returning to the own page makes its gallery reload, and the wait shows it drops to one
        // photo.
        returnResult(page, photos);
        TestBackend.waitFor(() -> pageGallery.getAdapter().getCount() == 1);
    }

    /** "my schedule" marks the days of the master's confirmed orders with their count and lists a day's orders. */
    @Test
    public void scheduleShowsBookedOrdersOnTheirDays() throws Exception {
        final String masterPhone = "13965000010";
        final String customerPhone = "13965000011";
        // publishedService makes a new approved master with this service and returns the service's
        // id; the prices use service type 2, which book() also sends.
        final int sid = publishedService(masterPhone, "{\"service_title\":\"美国本科申请规划咨询\",\"service_content\":\"从选课到活动规划，一对一帮你理清本科申请的每一步。\","
                + "\"service_category_id\":1,\"service_price\":[{\"price\":150,\"service_type_id\":2}]}");
        Calendar day1 = today();
        day1.add(Calendar.DAY_OF_MONTH, 1);
        Calendar day2 = today();
        day2.add(Calendar.DAY_OF_MONTH, 2);
        login(customerPhone);
        // The customer books two days; book() sends each day as seconds since the epoch.
        int confirmed = book(sid, day1);
        int waiting = book(sid, day2);
        login(masterPhone);
        // Only the first order is confirmed by the master: status 2 is confirmed, 1 is waiting.
        send("PUT", "/v2/orders/" + confirmed + "/alumni-confirm-order", "{}");
        assertEquals(2, TestBackend.server().orderStatus(confirmed));
        assertEquals(1, TestBackend.server().orderStatus(waiting));

        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        final Activity h = home;
        TestBackend.waitFor(() -> h.findViewById(R.id.tr_my_date) != null);
        UiDriver.click(home, R.id.tr_my_date);
        final com.welsario.activity.ScheduleManageActivity schedule =
                UiDriver.follow(home, com.welsario.activity.ScheduleManageActivity.class);
        assertEquals("我的日程", text(schedule, R.id.tv_title));
        final String d1 = ymd(day1);
        // The schedule loads from the server after opening, so the test waits until the confirmed
        // day is marked.
        TestBackend.waitFor(() -> marked(schedule).contains(d1));
        // The day's label is its count of confirmed orders; day2's waiting order gives no mark at
        // all.
        assertEquals("1", labelOn(schedule, day1));
        assertEquals(null, labelOn(schedule, day2));
        // today (no order) is selected on opening
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.lin_no_schedule_order).getVisibility());
        tapDay(schedule, day1);
        // A short clock step lets the list fill after the tap.
        UiDriver.pass(java.time.Duration.ofMillis(100));
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.bookings_listview).getVisibility());
        assertTrue(texts(schedule.findViewById(R.id.bookings_listview)).contains("美国本科申请规划咨询"));
        tapDay(schedule, day2);
        // Selecting a day with no confirmed order shows the empty state and hides the list.
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.lin_no_schedule_order).getVisibility());
        assertEquals(View.GONE, schedule.findViewById(R.id.bookings_listview).getVisibility());
        // Selecting other days leaves the first day's count label unchanged.
        assertEquals("1", labelOn(schedule, day1));
    }

    /**
     * Schedule: "pick dates" on the new service's details opens the day planner; a day needs to be more
     * than a day ahead, an all-day slot can't be added twice, the picked day shows on the details and is still
     * there on reopening, and submitting the service stores that day's slot on the server.
     */
    @Test
    public void newServiceSchedulePlanner() throws Exception {
        HomePageActivity home = master("13965000006");
        UiDriver.click(home, R.id.tr_service_manager);
        ServiceConfigActivity config = UiDriver.follow(home, ServiceConfigActivity.class);
        UiDriver.click(config, R.id.tr_server_manager);
        com.welsario.activity.serviceModules.ServiceManagerActivity manager =
                UiDriver.follow(config, com.welsario.activity.serviceModules.ServiceManagerActivity.class);
        UiDriver.click(manager, R.id.tv_right);
        com.welsario.activity.AddServiceAcitivity add = UiDriver.follow(manager, com.welsario.activity.AddServiceAcitivity.class);
        UiDriver.type(add, R.id.et_service_title, "英国硕士申请全程指导");
        UiDriver.click(add, R.id.tv_select_type);
        android.widget.ListView types = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.list_data);
        // The type dialog's first row is clicked through the ListView with a view built from its
        // adapter; idle() lets the selection and dismissal run.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        UiDriver.idle();
        UiDriver.type(add, R.id.et_service_desc, "选校定位、文书写作、面试准备，一站式陪你走完申请。");
        UiDriver.click(add, R.id.btn_next);
        com.welsario.activity.AddServiceDetailAcitivity detail =
                UiDriver.follow(add, com.welsario.activity.AddServiceDetailAcitivity.class);
        // Choosing the date-based option leaves the date field at its placeholder until a day is
        // planned.
        UiDriver.click(detail, R.id.radio_select_date);
        assertEquals("请选择", text(detail, R.id.tv_service_date));
        UiDriver.click(detail, R.id.lin_service_duration);
        com.welsario.activity.AddScheduleActivity plan = UiDriver.follow(detail, com.welsario.activity.AddScheduleActivity.class);
        // With no day picked, adding a slot is refused with the toast asking for a time more than
        // a day ahead.
        UiDriver.click(plan, R.id.rl_add_schedule);
        assertEquals("请选择1天后的时间，留一些准备时间哦~", UiDriver.lastToast());
        // Today is refused in the same way.
        tapDay(plan, today());
        UiDriver.click(plan, R.id.rl_add_schedule);
        assertEquals("请选择1天后的时间，留一些准备时间哦~", UiDriver.lastToast());
        // Two days ahead passes the check; the title then shows the picked date as yyyy-MM-dd.
        Calendar day = today();
        day.add(Calendar.DAY_OF_MONTH, 2);
        tapDay(plan, day);
        assertEquals(ymd(day), text(plan, R.id.tv_title));
        UiDriver.click(plan, R.id.rl_add_schedule);
        // The all-day option adds one slot, shown as the day's label and as 08:00-22:00 in the
        // list.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_all_day).performClick();
        UiDriver.idle();
        assertEquals("全天", labelOn(plan, day));
        assertTrue(texts(plan.findViewById(R.id.bookings_listview)).contains("08:00-22:00"));
        // Adding the same all-day slot again is refused with a toast and the list still has one
        // row.
        UiDriver.click(plan, R.id.rl_add_schedule);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_all_day).performClick();
        UiDriver.idle();
        assertEquals("已经添加过这个时间段", UiDriver.lastToast());
        assertEquals(1, ((android.widget.ListView) plan.findViewById(R.id.bookings_listview)).getAdapter().getCount());
        UiDriver.click(plan, R.id.iv_back);
        assertTrue(plan.isFinishing());
        returnResult(detail, plan);
        // The details field shows the date followed by the all-day label.
        assertEquals(ymd(day) + "全天", text(detail, R.id.tv_service_date));
        UiDriver.click(detail, R.id.lin_service_duration);
        // Reopening the planner shows the slot again, so the details screen keeps and passes it
        // back.
        plan = UiDriver.follow(detail, com.welsario.activity.AddScheduleActivity.class);
        assertEquals("全天", labelOn(plan, day));
        UiDriver.click(plan, R.id.iv_back);
        returnResult(detail, plan);

        // submitted as a voice-chat service: the server holds the picked day, 08:00-22:00 all day, in seconds
        UiDriver.click(detail, R.id.ckbox_online);
        UiDriver.type(detail, R.id.et_service_online_price, "200");
        UiDriver.click(detail, R.id.btn_submit);
        TestBackend.waitFor(detail::isFinishing);
        assertEquals("服务发布成功！", UiDriver.lastToast());
        JsonArray schedule = serviceOf(TestBackend.server().user("13965000006").get("user_id").getAsInt())
                .getAsJsonArray("service_schedule");
        assertEquals(1, schedule.size());
        JsonObject slot = schedule.get(0).getAsJsonObject();
        // Times are in seconds: for a midnight of S seconds, start is S + 28800 and end is S +
        // 79200.
        assertEquals(day.getTimeInMillis() / 1000, slot.get("service_date").getAsLong());
        assertEquals(day.getTimeInMillis() / 1000 + 8 * 3600, slot.get("start_at").getAsLong());
        assertEquals(day.getTimeInMillis() / 1000 + 22 * 3600, slot.get("end_at").getAsLong());
        // The stored slot has status 2.
        assertEquals(2, slot.get("status").getAsInt());
    }

    // ------------------------------------------------------------------ helpers
    /** Applies for the logged-in user straight on the server, has staff approve it and logs in again. */
    private static void becomeMaster(String phone) throws Exception {
        // The application goes to the server with the logged-in token; real_name uses the phone
        // from index 7, which for an 11-digit number is its last four digits, e.g. 0009.
        send("POST", "/v2/user/alumni-application", "{\"real_name\":\"导师" + phone.substring(7)
                + "\",\"school_id\":1,\"school_name\":\"哈佛大学\",\"major\":\"教育学\",\"qualification\":\"硕士\"}");
        // Staff approval is done directly on the test server with an empty note.
        TestBackend.server().reviewAlumni(phone, true, "");
        // Logging in again after approval lets the app pick up the master role; the wait ends once
        // AppUtils.isAlumni reports it.
        login(phone);
        TestBackend.waitFor(com.welsario.utils.AppUtils::isAlumni);
    }

    /**
     * Scans album record ids 1 to 499, skipping ids with no record, and keeps those of the given
     * user; the list is in id order.
     */
    private static List<JsonObject> albums(int uid) {
        List<JsonObject> out = new ArrayList<>();
        for (int id = 1; id < 500; id++) {
            JsonObject a = TestBackend.server().record("albums", id);
            if (a != null && a.get("user_id").getAsInt() == uid) {
                out.add(a);
            }
        }
        return out;
    }


    /** The time screen opened from the service settings, once the server has answered. */
    private static TimeManageActivity times(ServiceConfigActivity config) throws Exception {
        UiDriver.click(config, R.id.tr_manager_time);
        TimeManageActivity time = UiDriver.follow(config, TimeManageActivity.class);
        // Without this wait the caller could check views before the server's schedule reached the
        // screen.
        waitLoaded(time);
        return time;
    }

    /** Waits for the time screen's answer from the server (it shows nothing new when the schedule is off). */
    private static void waitLoaded(final TimeManageActivity time) throws Exception {
        // Reads the screen's private mWeekSchedule field by reflection; it becomes non-null once
        // the server has answered.
        final java.lang.reflect.Field f = TimeManageActivity.class.getDeclaredField("mWeekSchedule");
        f.setAccessible(true);
        TestBackend.waitFor(() -> f.get(time) != null);
    }

    /** Status of the server's calendar entry on that day, 0 if none. */
    private static int statusOn(JsonArray calendar, Calendar day) {
        // Linear scan: the first entry whose service_date equals the day's getTimeInMillis value
        // wins.
        for (JsonElement e : calendar) {
            if (e.getAsJsonObject().get("service_date").getAsLong() == day.getTimeInMillis()) {
                return e.getAsJsonObject().get("status").getAsInt();
            }
        }
        return 0;
    }

    /** A new master's service, published; the master stays logged in. */
    private static int publishedService(String masterPhone, String json) throws Exception {
        // becomeMaster sends the application with the logged-in token, so the login must come
        // first.
        login(masterPhone);
        becomeMaster(masterPhone);
        return reviewedService(TestBackend.server().user(masterPhone).get("user_id").getAsInt(), json, true);
    }

    /** The logged-in customer books the service for that day; the new order's id. */
    private static int book(int sid, Calendar day) throws Exception {
        // service_type_id 2 matches the price entry in the services these tests publish; the date
        // is the day's midnight in seconds.
        return send("POST", "/v2/orders", "{\"service_id\":" + sid + ",\"service_type_id\":2,\"service_date\":"
                + day.getTimeInMillis() / 1000 + "}").getAsJsonObject().get("order_id").getAsInt();
    }

    /**
     * Midnight today in the default zone, which is Asia/Shanghai during these tests.
     */
    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The first day after today falling on that weekday. */
    private static Calendar next(int weekday) {
        // The do-while adds a day before the first check, so today is never returned: if today is
        // Friday, next(Calendar.FRIDAY) is seven days on.
        Calendar c = today();
        do {
            c.add(Calendar.DAY_OF_MONTH, 1);
        } while (c.get(Calendar.DAY_OF_WEEK) != weekday);
        return c;
    }

    /** The days of the 90 from today that fall on the given weekdays. */
    private static TreeSet<String> weekdaysAhead(int... weekdays) {
        // A TreeSet of yyyy-MM-dd strings sorts by date and drops duplicates, so repeating a
        // weekday in the arguments adds nothing.
        TreeSet<String> out = new TreeSet<>();
        Calendar c = today();
        // Day 0 is today, so the span is today plus the next 89 days.
        for (int i = 0; i < 90; i++) {
            for (int w : weekdays) {
                if (c.get(Calendar.DAY_OF_WEEK) == w) {
                    out.add(ymd(c));
                }
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    private static String ymd(Calendar c) {
        // A new formatter per call, using the default zone; the zero-padded pattern makes string
        // order match date order.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** The days the screen's calendar marks. */
    @SuppressWarnings("unchecked")
    private static TreeSet<String> marked(Activity a) throws Exception {
        // Reads the view's private mEvents map by reflection; its keys are ignored and every
        // event's time is turned into a day string.
        CompactCalendarView cal = (CompactCalendarView) a.findViewById(R.id.compactcalendar_view);
        java.lang.reflect.Field f = CompactCalendarView.class.getDeclaredField("mEvents");
        f.setAccessible(true);
        TreeSet<String> out = new TreeSet<>();
        // Several events on one day collapse into one entry in the set.
        for (List<CalendarDayEvent> events : ((Map<Integer, List<CalendarDayEvent>>) f.get(cal)).values()) {
            for (CalendarDayEvent e : events) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(e.getTimeInMillis());
                out.add(ymd(c));
            }
        }
        return out;
    }

    /** Labels the screen's calendar shows, by day. */
    @SuppressWarnings("unchecked")
    private static String labelOn(Activity a, Calendar day) throws Exception {
        // Same reflection as marked(); returns the text of the first event found on that day, or
        // null if no event falls on it.
        CompactCalendarView cal = (CompactCalendarView) a.findViewById(R.id.compactcalendar_view);
        java.lang.reflect.Field f = CompactCalendarView.class.getDeclaredField("mEvents");
        f.setAccessible(true);
        for (List<CalendarDayEvent> events : ((Map<Integer, List<CalendarDayEvent>>) f.get(cal)).values()) {
            for (CalendarDayEvent e : events) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(e.getTimeInMillis());
                if (ymd(c).equals(ymd(day))) {
                    return e.getText();
                }
            }
        }
        return null;
    }

    /**
     * Turns the calendar to the day's month (with the screen's month arrows, or by a swipe where it has none),
     * taps the day (Sunday-first grid) and turns back to the current month.
     */
    private static void tapDay(Activity a, Calendar day) {
        CompactCalendarView cal = (CompactCalendarView) a.findViewById(R.id.compactcalendar_view);
        // The tap coordinates come from the view size, so a view not yet laid out would make every
        // tap land at the origin.
        assertTrue("calendar not laid out", cal.getWidth() > 0 && cal.getHeight() > 0);
        // Month distance from the current month: with today in November and the day in January of
        // the next year, (Y+1)*12+0 minus (Y*12+10) gives 2.
        int months = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH)
                - (today().get(Calendar.YEAR) * 12 + today().get(Calendar.MONTH));
        turn(a, cal, months);
        // Screens with a month header must show the day's month once turned, which checks the
        // turning reached it.
        if (a.findViewById(R.id.tv_date) != null) {
            assertEquals(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(day.getTime()), text(a, R.id.tv_date));
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Index in a Sunday-first grid: the weekday of the 1st minus 1, plus day minus 1. A month
        // starting on Wednesday (4) puts day 10 at cell 12: column 5, row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // The view is split into 7 columns and 7 rows; the extra 1 in the row term skips the
        // weekday header row and the 0.5 aims at the cell's centre.
        float x = cal.getWidth() / 7f * (cell % 7 + 0.5f);
        float y = cal.getHeight() / 7f * (cell / 7 + 1.5f);
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point 50 ms apart make a tap.
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        UiDriver.idle();
        // Turning back to the current month keeps the next tapDay call's month count, measured
        // from today, correct.
        turn(a, cal, -months);
    }

    private static void turn(Activity a, CompactCalendarView cal, int months) {
        // One step per month: positive counts go forward, negative ones back.
        for (int i = 0; i < Math.abs(months); i++) {
            // Screens with month arrows are turned by clicking them.
            if (a.findViewById(R.id.iv_next_month) != null) {
                UiDriver.click(a, months > 0 ? R.id.iv_next_month : R.id.iv_pre_month);
            } else {
                // Otherwise a horizontal swipe across 80% of the width: right to left goes
                // forward, left to right goes back, with one move event midway.
                float from = months > 0 ? cal.getWidth() * 0.9f : cal.getWidth() * 0.1f;
                float to = months > 0 ? cal.getWidth() * 0.1f : cal.getWidth() * 0.9f;
                float y = cal.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
                cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
                cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
                UiDriver.idle();
            }
        }
    }

    /** Set-up call with the logged-in user's token, straight to the server; returns the answer's data. */
    /** A fresh approved master, logged in; returns the home screen on tab 3 (the master centre). */
    private static HomePageActivity master(String phone) throws Exception {
        login(phone);
        becomeMaster(phone);
        HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        final Activity h = home;
        // The wait ends once the master centre's service settings row has been inflated.
        TestBackend.waitFor(() -> h.findViewById(R.id.tr_service_manager) != null);
        return home;
    }

    /**
     * The master opens 等待确认 from the master centre; the new booking's card names the customer, and a
     * tap opens the order as the master, whose 确认预约 moves the order on at the server.
     */
    @Test
    public void masterAcceptsBookingFromWaitingList() throws Exception {
        final String masterPhone = "13965000020";
        final String customerPhone = "13965000021";
        final int sid = publishedService(masterPhone, "{\"service_title\":\"英国本科申请咨询\",\"service_content\":\"选校与文书一对一指导。\","
                + "\"service_category_id\":1,\"service_price\":[{\"price\":120,\"service_type_id\":2}]}");
        login(customerPhone);
        Calendar day = today();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // The customer's booking for tomorrow starts in the waiting state, so it appears in the
        // master's waiting list.
        final int id = book(sid, day);
        login(masterPhone);
        final HomePageActivity home = UiDriver.startApp();
        UiDriver.click(home, R.id.ccit_mine);
        TestBackend.waitFor(() -> home.findViewById(R.id.tv_service_wait_confirm) != null);
        UiDriver.click(home, R.id.tv_service_wait_confirm);
        final com.welsario.activity.serviceModules.MyServiceOrdersActivity orders =
                UiDriver.follow(home, com.welsario.activity.serviceModules.MyServiceOrdersActivity.class);
        // The card is matched by the customer's nickname as the server stores it.
        final String customer = TestBackend.server().user(customerPhone).get("nick_name").getAsString();
        TestBackend.waitFor(() -> texts(orders.getWindow().getDecorView()).contains(customer));
        // findViewById returns the first order card, the only one this master has.
        orders.findViewById(R.id.ll_order_content).performClick();
        UiDriver.idle();
        final com.welsario.activity.serviceModules.OrderDetailActivity order =
                UiDriver.follow(orders, com.welsario.activity.serviceModules.OrderDetailActivity.class);
        TestBackend.waitFor(() -> "确认预约".equals(text(order, R.id.btn_right)));
        // Every shown button on the order screen has a click listener.
        assertEquals(new ArrayList<String>(), deadButtons(order.getWindow().getDecorView()));
        UiDriver.click(order, R.id.btn_right);
        // The confirm tap moves the order to status 2 at the server.
        TestBackend.waitFor(() -> TestBackend.server().orderStatus(id) == 2);
    }

    /** The texts of the shown buttons under {@code v} that nothing listens to. */
    private static List<String> deadButtons(View v) {
        List<String> dead = new ArrayList<>();
        // views() gives the views under v that match the predicate; the match is a Button with no
        // click listener.
        for (View b : views(v, true, x -> x instanceof android.widget.Button && !x.hasOnClickListeners())) {
            dead.add(((android.widget.Button) b).getText().toString());
        }
        return dead;
    }
}
