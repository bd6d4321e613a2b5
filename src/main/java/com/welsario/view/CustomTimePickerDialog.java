/*
 * Lets the user pick a date and a half-hour time on five wheels (year, month, day, hour, minute)
 * and reports the choice. The date cannot be earlier than the day given by
 * DateUtils.getCalendar(). onCreate fills the wheels in year, month, day order, because the month
 * and day lists are built from the selections of the wheels already filled. When a wheel stops,
 * its listener posts message 20 to the Handler, which rebuilds month and day lists as needed and
 * refreshes the preview label. The confirm button parses each selected label back to a number and
 * passes both the preview string and the numbers to OnSelectTimeListener.
 */
package com.welsario.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsario.utils.DateUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomTimePickerDialog extends AlertDialog implements View.OnClickListener {

    private OnSelectTimeListener onSelectTimeListener;
    private WheelView wheel_month;
    private WheelView wheelDate;
    private WheelView wheelYear;
    private WheelView wheelHour;
    private WheelView wheelMinute;
    private TextView tv_show_result;
    private TextView btDissmiss;
    private TextView btSure;
    private Context context;
    /**
     * Number of year entries offered, starting at the calendar's year; 2 gives that year and the
     * next.
     */
    private int yearNum=2;


    public void setOnSelectTimeListener(OnSelectTimeListener onSelectTimeListener) {
        this.onSelectTimeListener = onSelectTimeListener;
    }

    public CustomTimePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public CustomTimePickerDialog(Context context) {
        this(context, R.style.Custom_Progress);
        this.context = context;
    }


    /**
     * Runs on the thread that created the dialog. arg1 1 (year changed) rebuilds months and then
     * days, because days depend on the month just settled. arg1 2 (month changed) rebuilds days
     * only. The day, hour and minute wheels leave arg1 at 0 from obtainMessage, so only the
     * preview is refreshed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 20:
                    if (msg.arg1 == 1) {
                        wheel_month.resetData(getMonths());
                        wheelDate.resetData(getDays());
                    } else if (msg.arg1 == 2) {
                        wheelDate.resetData(getDays());
                    }

                    showSelectTime();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custome_time_picker);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches the dialog window to the full screen width reported by UIUtils.
        lp.width = UIUtils.getScreenWidth();
        getWindow().setAttributes(lp);
        wheelYear = (WheelView) findViewById(R.id.wheel_year);
        wheel_month = (WheelView) findViewById(R.id.wheel_month);
        wheelDate = (WheelView) findViewById(R.id.wheel_date);
        wheelHour = (WheelView) findViewById(R.id.wheel_time_hour);
        wheelMinute = (WheelView) findViewById(R.id.wheel_time_minute);
        tv_show_result = (TextView) findViewById(R.id.tv_show_result);
        btDissmiss = (TextView) findViewById(R.id.tv_cancel);
        btSure = (TextView) findViewById(R.id.tv_sure);

        // Order matters here. getMonths reads the year wheel's selection and getDays reads both
        // year and month, so each wheel must be filled and given a default before the next list is
        // built.
        wheelYear.setData(getYears());
        wheelYear.setDefault(0);
        wheel_month.setData(getMonths());
        wheel_month.setDefault(0);
        wheelDate.setData(getDays());
        wheelDate.setDefault(0);
        wheelHour.setData(getHours());
        // Index 7 of the hour list is "07时". The other wheels start at their first entry, which is
        // the earliest allowed year, month and day.
        wheelHour.setDefault(7);
        wheelMinute.setData(getMinutes());
        wheelMinute.setDefault(0);
        showSelectTime();
        initListener();
    }

    /**
     * Each wheel reports only when a selection ends; the selecting callbacks do nothing.
     */
    public void initListener() {
        btDissmiss.setOnClickListener(this);
        btSure.setOnClickListener(this);


        wheelYear.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Posting through the Handler, rather than rebuilding inline, defers the list
                // changes until after the wheel's own callback has returned.
                Message msg = handler.obtainMessage();
                msg.what = 20;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        wheel_month.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                Message msg = handler.obtainMessage();
                msg.what = 20;
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        wheelDate.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                Message msg = handler.obtainMessage();
                msg.what = 20;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        wheelHour.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                Message msg = handler.obtainMessage();
                msg.what = 20;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        wheelMinute.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                Message msg = handler.obtainMessage();
                msg.what = 20;
                handler.sendMessage(msg);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
    }

    //展示用户选择的时间
    private void showSelectTime() {
        // Joins the raw labels, so the unit characters stay in the text. For example, month "03月",
        // day "05日", hour "07时" and minute "30分" give "03月05日 07时30分" after the year label.
        String year = wheelYear.getSelectedText();
        String mont = wheel_month.getSelectedText();
        String day = wheelDate.getSelectedText();
        String hour = wheelHour.getSelectedText();
        String minute = wheelMinute.getSelectedText();
        String text = year + mont + day + " " + hour + minute;
        tv_show_result.setText(text);
    }


    //获取时
    public ArrayList<String> getHours() {
        // Yields 24 labels, 00时 to 23时, zero-padded to two digits.
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i + "时");
            } else {
                hours.add(i + "时");
            }
        }
        return hours;
    }


    //获取分
    public ArrayList<String> getMinutes() {
        // Only whole and half hours can be chosen.
        ArrayList<String> minutes = new ArrayList<>();
        minutes.add("00分");
        minutes.add("30分");
        return minutes;
    }

    /**
     * 获取年：
     * 今年与明年
     */

    private ArrayList<String> getYears() {
        ArrayList<String> yearlist = new ArrayList<>();
        int currentYear = DateUtils.getCalendar().get(Calendar.YEAR);
        int targetYear=currentYear + yearNum;
        for (int i = currentYear; i <targetYear; i++) {
            yearlist.add(i + "年");
        }
        return yearlist;

    }


    /**
     * 获取月，根据当前时间以及选择年判断
     */
    private ArrayList<String> getMonths() {
        ArrayList<String> months = new ArrayList<>();
        Calendar cal = DateUtils.getCalendar();
        int year = cal.get(Calendar.YEAR);
        int month = 1;

        // Months start at the current month only when the selected year equals the calendar's
        // year; Calendar.MONTH is zero-based, hence the + 1. For example, MONTH 8 lists 09月 to
        // 12月, four entries, while any other year lists all twelve.
        if (wheelYear.getSelectedText().equals(year + "年")) {
            month = cal.get(Calendar.MONTH) + 1;
        }

        for (int i = month; i <= 12; i++) {
            if (i < 10) {
                months.add("0" + i + "月");
            } else {
                months.add(i + "月");
            }
        }
        return months;
    }

    /**
     * 获取日
     * 根据当前系统时间与年份，月份展示天
     */
    private ArrayList<String> getDays() {
        ArrayList<String> days = new ArrayList<>();
        String year = wheelYear.getSelectedText();
        String month = wheel_month.getSelectedText();
        // Strips the trailing unit character and parses the rest, so "03月" becomes 3; the leading
        // zero does not affect Integer.valueOf.
        int inyear = Integer.valueOf(year.substring(0, year.length() - 1));
        int inmonth = Integer.valueOf(month.substring(0, month.length() - 1));
        Calendar cal = DateUtils.getCalendar();
        int startday = 1;


        // Days start at the calendar's day of month only for the calendar's own year and month, so
        // earlier days cannot be picked; otherwise they start at 1.
        if (inyear == cal.get(Calendar.YEAR) && inmonth == (cal.get(Calendar.MONTH) + 1)) {
            startday = cal.get(Calendar.DAY_OF_MONTH);
        }

        int targetDay = getDay(inyear, inmonth);

        // For example, a calendar day of 28 in a 30-day month yields 28日, 29日 and 30日.
        for (int i = startday; i <= targetDay; i++) {
            if (i < 10) {
                days.add("0" + i + "日");
            } else {
                days.add(i + "日");
            }
        }
        return days;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // The dialog is dismissed first and the preview text is toasted. Each label is
                // then parsed the same way as in getDays, so "30分" gives 30.
                dismiss();
                String time = tv_show_result.getText().toString();
                ToastUtil.showToastSafe(time);

                String year_str = wheelYear.getSelectedText();
                int year = Integer.valueOf(year_str.substring(0, year_str.length() - 1));

                String month_str = wheel_month.getSelectedText();
                int month = Integer.valueOf(month_str.substring(0, month_str.length() - 1));

                String day_str = wheelDate.getSelectedText();
                int day = Integer.valueOf(day_str.substring(0, day_str.length() - 1));

                String hour_str = wheelHour.getSelectedText();
                int hour = Integer.valueOf(hour_str.substring(0, hour_str.length() - 1));

                String min_str = wheelMinute.getSelectedText();
                int minute = Integer.valueOf(min_str.substring(0, min_str.length() - 1));


                // The listener receives the string form first and then the numeric form. With no
                // listener, the choice is only toasted.
                if (onSelectTimeListener != null) {
                    onSelectTimeListener.onGetSelectTime(time);
                    onSelectTimeListener.onGetSelectTime(year, month, day, hour, minute);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Month length for the parsed values. Any year divisible by 4 gives February 29 days and other
     * years 28. Months 1, 3, 5, 7, 8, 10 and 12 give 31, and the rest give 30.
     */
    private int getDay(int year, int month) {
        boolean flag;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        int day = 30;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Both methods are called on confirm, in declaration order, with the same choice; month is
     * 1-based and min is 0 or 30.
     */
    public interface OnSelectTimeListener {

        void onGetSelectTime(String time);

        void onGetSelectTime(int year, int month, int day, int hour, int min);

    }
}
