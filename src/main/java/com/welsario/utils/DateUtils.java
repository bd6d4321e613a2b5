/*
 * Converts millisecond times to and from text in the China locale, describes a time relative to
 * now, formats second counts as clock durations, finds local or GMT+8 midnight, and adds or
 * removes events in the system calendar through the calendar content provider. Every formatting
 * method ends in getFormatedTimeStr, which builds its own SimpleDateFormat per call, so no
 * formatter is shared between threads. getDescription relies on setToMidnight to tell today from
 * yesterday. The calendar methods take the context from BaseApplication and catch every exception,
 * returning null or 0 instead of throwing.
 */
package com.welsario.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.welsario.base.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具，时间参数除特别说明外均为毫秒
 */
public class DateUtils {

    /**
     * Unit lengths in milliseconds; the L suffix keeps the products in long arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Used whenever a caller passes a null or empty format.
     */
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Locale.CHINA sets only the locale; the time zone stays the device default.
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance(Locale.CHINA);
    }

    /**
     * A new formatter on each call, so concurrent callers never share one.
     */
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 格式化时间，format为空时使用yyyy-MM-dd HH:mm
     */
    public static String getFormatedTimeStr(long timeMillis, String format) {
        if (StringUtils.isEmpty(format)) {
            format = DEFAULT_FORMAT;
        }
        // Formats in the device default time zone.
        return getSimpleDateFormat(format).format(new Date(timeMillis));
    }

    /**
     * 时间描述：刚刚、x分钟前、x小时前、昨天HH:mm，更早或未来的时间按format格式化（为空时yyyy-MM-dd）
     */
    public static String getDescription(long timeMillis, String format) {
        long now = System.currentTimeMillis();
        // A negative diff means a future time; it skips every relative branch and falls through to
        // the absolute format below.
        long diff = now - timeMillis;
        if (diff >= 0) {
            if (diff < MINUTE) {
                return "刚刚";
            }
            if (diff < HOUR) {
                return diff / MINUTE + "分钟前";
            }
            // Local midnight of today splits "hours ago" from "yesterday".
            Date today = setToMidnight(new Date(now));
            if (timeMillis >= today.getTime()) {
                // Integer division truncates: at 10:30 a time of 08:00 today is 2.5 hours back and
                // reads "2小时前".
                return diff / HOUR + "小时前";
            }
            // Covers local midnight yesterday up to midnight today; seen at 09:00, a time of 23:50
            // yesterday gives "昨天 23:50".
            if (timeMillis >= today.getTime() - DAY) {
                return "昨天 " + getFormatedTimeStr(timeMillis, "HH:mm");
            }
        }
        return getFormatedTimeStr(timeMillis, StringUtils.isEmpty(format) ? "yyyy-MM-dd" : format);
    }

    /**
     * @param timeMillis 毫秒字符串
     */
    public static String getStringDateByFormat(String timeMillis, String format) {
        // trim allows whitespace around the digits; null or non-numeric text throws instead of
        // returning.
        return getFormatedTimeStr(Long.parseLong(timeMillis.trim()), format);
    }

    public static String getStringDateHours(String timeMillis) {
        return getStringDateByFormat(timeMillis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getStringDateShort(String timeMillis) {
        return getStringDateByFormat(timeMillis, "yyyy-MM-dd");
    }

    /**
     * 按格式解析时间字符串，返回毫秒
     */
    public static long getTimeByFormat(String time, String format) throws ParseException {
        // Throws ParseException when the text does not match the pattern; the result is read in
        // the device default time zone.
        return getSimpleDateFormat(format).parse(time).getTime();
    }

    /**
     * @return 0上午，1下午（12点及以后）
     */
    public static int morningOrAfter(long timeMillis) {
        Calendar c = getCalendar();
        c.setTimeInMillis(timeMillis);
        // AM_PM turns to PM at 12:00, so noon already returns 1.
        return c.get(Calendar.AM_PM) == Calendar.AM ? 0 : 1;
    }

    /**
     * 秒数转为mm:ss，超过一小时为HH:mm:ss
     */
    public static String secToTime(long seconds) {
        // Zero and negative counts both give "00:00".
        if (seconds <= 0) {
            return "00:00";
        }
        // Example: 3725 s gives 1 h, 125 % 3600 / 60 = 2 min and 5 s, so "01:02:05"; 125 s gives
        // "02:05".
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return unitFormat(minute) + ":" + unitFormat(second);
    }

    private static String unitFormat(long i) {
        // Pads only below 10, so 100 hours prints as "100".
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    public static Date setToMidnight(Date date) {
        Calendar c = getCalendar();
        c.setTime(date);
        return setToMidnight(c);
    }

    /**
     * Changes the calendar passed in; year, month and day are kept.
     */
    public static Date setToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 取该日期（本地日历日）在东八区的零点
     */
    public static Date setToEastEightMidnight(Date date) {
        Calendar local = getCalendar();
        local.setTime(date);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        // clear() zeroes every field, including milliseconds, which the six-field set below would
        // leave untouched.
        c.clear();
        // The day comes from the device zone and is rebuilt at 00:00 in GMT+8; with a UTC device
        // the result is 16:00 UTC of the previous day.
        c.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return c.getTime();
    }

    /**
     * 添加事件到系统日历
     *
     * @param reminderMinutes 提前提醒的分钟数
     * @return 事件id，失败时返回null
     */
    public static String addEventToSysterms(long start, long end, int reminderMinutes, String title,
                                            String description, String location) {
        Context ctx = BaseApplication.getCurruntContext();
        try {
            ContentResolver cr = ctx.getContentResolver();
            // Negative means no calendar exists, and nothing is written.
            long calendarId = getCalendarId(cr);
            if (calendarId < 0) {
                return null;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.EVENT_LOCATION, location);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            // Marks the event as having an alarm, matching the reminder row added below.
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return null;
            }
            // The new event's row id, read from the end of the returned Uri; the reminder row
            // points at it.
            long eventId = ContentUris.parseId(uri);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // The id is returned whatever this insert yields.
            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return String.valueOf(eventId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从系统日历删除事件
     *
     * @return 删除的行数
     */
    public static int deleteEventFromSystem(String eventId) {
        Context ctx = BaseApplication.getCurruntContext();
        try {
            // A null or non-numeric id throws here and ends in the catch, giving 0.
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId));
            return ctx.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static long getCalendarId(ContentResolver cr) {
        // Takes the first calendar the provider returns, with no selection or sort order.
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return -1;
        } finally {
            // Runs even after the return inside the try, so the cursor is always closed.
            cursor.close();
        }
    }
}
