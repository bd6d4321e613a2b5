/*
 * Lets the user pick one service day on a calendar and a daily start time, then hands both back
 * through the application's shared-data store. initAfterUI reads the service detail and builds
 * mScheduleMap of bookable midnight dates for the next 90 days, from a weekly pattern and then
 * from per-date exceptions. Each map entry's status decides how its day is drawn: 1 is bookable
 * (blue) and 7 is the current pick (orange). Day clicks toggle status 7 on one entry at a time.
 * onBackPressed writes the picked entity and start time back and sets the result.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.ScheduleEntity;
import com.welsario.model.WeekSchedule;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.view.CalendarDayEvent;
import com.welsario.view.CompactCalendarViewV2;
import com.welsario.view.HMTimePickerDialog;
import com.welsario.wxy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectScheduleActivityV2 extends BaseActivity{

    @ViewInject(R.id.rel_service_begin_time)
    private RelativeLayout rel_service_begin_time;
    @ViewInject(R.id.tv_service_begin_time)
    private TextView tv_service_begin_time;
    @ViewInject(R.id.v_line)
    private View v_line;

    @ViewInject(R.id.compactcalendar_view)
    private CompactCalendarViewV2 mCompactCalendarView;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_date)
    private TextView mTvToday;
    @ViewInject(R.id.iv_pre_month)
    private ImageView mIvPreMonth;
    @ViewInject(R.id.iv_next_month)
    private ImageView mIvNextMonth;
    @ViewInject(R.id.iv_today)
    private ImageView mIvToday;

    @ViewInject(R.id.bookings_listView)
    private ListView mBookingsListView;


    private CommonAdapter<ScheduleEntity> mListAdapter;

    /**
     * Bookable days keyed by Date, filled by addOrDeleteSchedule and checkExtraDate. Lookups use
     * Date.equals, so a clicked date must carry the same millisecond value as the stored key to
     * match.
     */
    private HashMap<Date, ScheduleEntity> mScheduleMap = new HashMap<>();
    /**
     * Per-date exceptions parsed from the service calendar, keyed by Date, where status 2 removes
     * a day and status 1 adds one. It is replaced wholesale in processServiceScheduleV2 and may
     * then be null.
     */
    private HashMap<Date, ScheduleEntity> mExtraMap = new HashMap<>();
    /**
     * Formats the header text as year and month only, for both clicks and month scrolling.
     */
    private SimpleDateFormat mFormat = DateUtils.getSimpleDateFormat("yyyy-MM");
    private ScheduleEntity mSelectSchedule;

    private ServiceDetailRespProxy.ServiceDetail mServiceDetail;
    /**
     * Start time as seconds after midnight, so 14:05 is stored as 50700. It is set in both
     * branches of initAfterUI and in the time picker callback.
     */
    private Long begin_time=null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_selecte_schedule);
        x.view().inject(this);

        findViewById(R.id.iv_right).setVisibility(View.GONE);
        mTvTitle.setText("选择时间");
        mTvToday.setText(mFormat.format(new Date()));
    }

    @Override
    protected void initAfterUI() {
        // Shared data is keyed by class. The service detail is read from CreateOrderActivity's
        // key, and the previous start time from the Long key that onBackPressed writes back to.
        mServiceDetail = (ServiceDetailRespProxy.ServiceDetail) BaseApplication.getApplication().digShareData(CreateOrderActivity.class);
        Long gt= (Long) BaseApplication.getApplication().digShareData(Long.class);
        if (null!=gt&&gt>0){
            begin_time =gt;
            // Splits seconds into hours and minutes, padding each with a zero below 10. For 34200:
            // 34200/3600 is 9, (34200-32400)/60 is 30, and the label becomes "09:30".
            int getthour= (int) (begin_time/3600);
            int getminute= (int) ((begin_time-getthour*3600)/60);
            String tStr =(getthour<10?"0"+getthour:getthour)+":"+(getminute<10?"0"+getminute:getminute);
            tv_service_begin_time.setText(tStr);
        }else{
            // With no earlier start time, or a value of zero or less, the default is 9 hours,
            // which is 32400 seconds.
            begin_time = (9*3600l);
            tv_service_begin_time.setText("09:00");
        }
        // With no detail, no calendar list, no weekly pattern, or the weekly switch at 0, the
        // screen closes at once with RESULT_CANCELED and draws nothing.
        if(mServiceDetail == null||mServiceDetail.getCalendar()==null||mServiceDetail.getWeekly()==null||mServiceDetail.getWeekly().getIs_on()==0){
            ToastUtil.showToastSafe("没有找到合适的预约时间哦~");
            setResult(RESULT_CANCELED);
            finish();
        }else {
            processServiceScheduleV2();
            mBookingsListView.setAdapter(mListAdapter);
            // The column names run Sunday to Saturday, so they only line up while Monday is not
            // the first day.
            mCompactCalendarView.drawSmallIndicatorForEvents(true);
            mCompactCalendarView.setShouldShowMondayAsFirstDay(false);
            mCompactCalendarView.setDayColumnNames(new String[]{"日","一","二","三","四","五","六"});
            // The weekly pattern must fill the map before checkExtraDate runs, because the
            // exceptions add or remove days relative to what the pattern produced.
            updateUIByType(mSelectType);
            checkExtraDate();
        }
    }

    /**
     * Overlays the exception dates on the pattern-filled map and redraws. It redraws only when
     * there is at least one exception; otherwise the drawing from updateUIByType stays.
     */
    private void checkExtraDate() {
        if (mExtraMap != null && mExtraMap.size() > 0) {
            Iterator iter = mExtraMap.entrySet().iterator();
            Date today = DateUtils.setToMidnight(new Date()); // 客户选择需要大于今天
            while (iter.hasNext()) {
                Map.Entry<Date, ScheduleEntity> entry = (Map.Entry<Date, ScheduleEntity>) iter.next();
                Date date = entry.getKey();
                ScheduleEntity schedule = entry.getValue();
                // Exceptions dated before today's midnight are skipped. An extra day with status 1
                // is stored as the parsed entity itself, not as a fresh 8-to-22 entry.
                if (!date.before(today)) {
                    if (schedule.getStatus() == 2 && mScheduleMap.containsKey(date)) {
                        // workman's vacation
                        mScheduleMap.remove(date);
                    } else if (schedule.getStatus() == 1 && !mScheduleMap.containsKey(date)) {
                        // workman work more
                        mScheduleMap.put(date, schedule);
                    }
                }
            }
            addEventsFromSchedule(mCompactCalendarView, mScheduleMap);
        } else {
            LogUtils.d("mExtraMap == null or mExtraMap.size <= 0");
        }
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        rel_service_begin_time.setOnClickListener(this);
        mIvNextMonth.setOnClickListener(this);
        mIvPreMonth.setOnClickListener(this);
        mIvToday.setOnClickListener(this);
        mCompactCalendarView.setListener(new CompactCalendarViewV2.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
            	
                clickDate(dateClicked);

            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                mTvToday.setText(mFormat.format(firstDayOfNewMonth));
            }
        });

        // A schedule left in shared data by an earlier pick is restored as the selection.
        // Otherwise today's midnight is passed to clickDate, which selects today only if today is
        // a key in the map.
        Object obj = BaseApplication.getApplication().digShareData(ScheduleEntity.class);
        if (obj == null) {
            Calendar day = DateUtils.getCalendar();
            day.setTime(new Date());
            // The time must be zeroed so the Date equals a midnight map key in clickDate.
            DateUtils.setToMidnight(day); //需要到零点零分零秒零毫秒

            clickDate(day.getTime());
        } else {
            mSelectSchedule = (ScheduleEntity) obj;
            Date selectDay = DateUtils.setToMidnight(new Date(mSelectSchedule.getService_date()));
            clickDate(selectDay);
            mSelectSchedule.setService_date(selectDay.getTime());
            mCompactCalendarView.setCurrentDate(selectDay); // 将日历上的日期移动到相应的日期上
        }
    }

    /**
     * Updates the header and mSelectedDay, then enforces a single pick by resetting status 7 to 1
     * on every other entry.
     */
    private void clickDate(Date dateClicked) {
        mTvToday.setText(mFormat.format(dateClicked));

        mSelectedDay = dateClicked;
        LogUtils.d("inside onclick "+ dateClicked);
        Iterator iter = mScheduleMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Date, ScheduleEntity> entry = (Map.Entry<Date, ScheduleEntity>) iter.next();
            Date date = entry.getKey();
            ScheduleEntity schedule = entry.getValue();
            if (!date.equals(mSelectedDay) && schedule != null && schedule.getStatus() == 7) {
                schedule.setStatus(1);
            }
        }

        // A click on a day that is not in the map changes the header and mSelectedDay but not the
        // selection. Clicking the selected day again sets it back to 1 and clears mSelectSchedule.
        if (mScheduleMap.containsKey(mSelectedDay)) {
            ScheduleEntity tmpSchedule = mScheduleMap.get(mSelectedDay);
            // A status 7 entry is the current pick. Any other status is promoted to 7 and becomes
            // mSelectSchedule.
            if (tmpSchedule.getStatus() != 7) {
                // 未选中
                tmpSchedule.setStatus(7);
                mSelectSchedule = tmpSchedule;
            } else if (tmpSchedule.getStatus() == 7) {
                tmpSchedule.setStatus(1);
                mSelectSchedule = null;
            }
            // Redraws so the orange and blue markers follow the status changes above.
            addEventsFromSchedule(mCompactCalendarView, mScheduleMap);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pre_month:
                if (mCompactCalendarView != null) {
                    mCompactCalendarView.showPreviousMonth();
                }
                break;
            case R.id.iv_next_month:
                if (mCompactCalendarView != null) {
                    mCompactCalendarView.showNextMonth();
                }
                break;
            case R.id.iv_today:
                if (mCompactCalendarView != null) {
                    // Moves the calendar's view to the current date without changing the
                    // selection.
                    mCompactCalendarView.setCurrentDate(new Date());
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rel_service_begin_time:
                HMTimePickerDialog hmTimeDialog;
                // Opens the picker at the current start time when one is set.
                if(begin_time!=null) {
                    hmTimeDialog = new HMTimePickerDialog(this,begin_time);
                }else{
                    hmTimeDialog = new HMTimePickerDialog(this);
                }
                hmTimeDialog.setOnSelectTimeListener(new HMTimePickerDialog.OnSelectTimeListener() {
                    @Override
                    public void onGetSelectTime(String time) {

                    }

                    @Override
                    public void onGetSelectTime(int hour, int minute) {
                        // Stores the pick as seconds after midnight, in the same format
                        // initAfterUI decodes, and shows a zero-padded HH:MM label.
                        begin_time =hour*3600l+minute*60l;
                        String tStr =(hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute);
                        tv_service_begin_time.setText(tStr);
                        LogUtils.d("-------------------gegin time:"+hour+":"+minute);
                    }
                });
                hmTimeDialog.show();
                break;
            default:
                break;
        }
    }

	private Date mSelectedDay;
	private WeekSchedule mWeekSchedule;
	private List<ScheduleEntity> mScheduleList;
	private int mSelectType;

	private void updateScheduleList(List<ScheduleEntity> scheduleList) {
        mListAdapter.updateDatas(scheduleList);
    }

    @Override
    public void onBackPressed() {
        // Only a picked day produces RESULT_OK along with shared data for the caller. Otherwise
        // the result is RESULT_CANCELED, and the stored start time is left as it was.
        if (mSelectSchedule != null) {
            LogUtils.d("select date:" + mSelectSchedule.getService_date());
            BaseApplication.getApplication().setShareData(ScheduleEntity.class, mSelectSchedule);
            if (null!=begin_time)
                BaseApplication.getApplication().setShareData(Long.class,begin_time);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Rebuilds every calendar marker from the map. Removing all events first is what makes deleted
     * or deselected days lose their markers.
     */
    private void addEventsFromSchedule(CompactCalendarViewV2 compactCalendarView, HashMap<Date, ScheduleEntity> mScheduleMap) {
        compactCalendarView.removeAllEvents();
        if (mScheduleMap != null) {
            Iterator iter = mScheduleMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Date, ScheduleEntity> entry = (Map.Entry<Date, ScheduleEntity>) iter.next();
                Date date = entry.getKey();
                ScheduleEntity schedule = entry.getValue();

                // Status 1 gets a blue marker and 7 an orange one, both with the same label and
                // size 18. Any other status, including 2, draws nothing.
                switch (schedule.getStatus()) {
                    case 1: // 空闲日
                        compactCalendarView.addEvent(
                                new CalendarDayEvent(date.getTime(), getString(R.string.str_no_free),
                                        AppUtils.getColorFromResID(R.color.col_my_blue), 18), false);
                        break;
                    case 7:
                        compactCalendarView.addEvent(
                                new CalendarDayEvent(date.getTime(), getString(R.string.str_no_free),
                                        AppUtils.getColorFromResID(R.color.col_my_orange_circle), 18), false);
                        break;
                    case 2:
                        // 无日期
                        break;
                    default:
                        break;
                }
            }
        }
        // Forces the calendar to repaint with the new event set.
        mCompactCalendarView.invalidate();
    }

    private boolean isAvailable(ScheduleEntity scheduleEntity) {
        if (scheduleEntity != null) {
            if (scheduleEntity.getStatus() == 1) {
                return true;
            } else if (scheduleEntity.getStatus() == 2) {
                return false;
            }
        }
        return false;
    }

    private void processServiceSchedule() {
        List<ScheduleEntity> scheduleList = mServiceDetail.getService_schedule();
        if (scheduleList != null) {
            Date todayDate = DateUtils.setToMidnight(new Date());
            for (int i = 0; i < scheduleList.size(); i++) {
                ScheduleEntity entity = scheduleList.get(i);
                entity.setStart_at(scheduleList.get(i).getStart_at() * 1000L);
                Date startDate = new Date(entity.getStart_at());
                 if ((todayDate.before(startDate))&&(scheduleList.get(i).getStatus() == 2||scheduleList.get(i).getStatus() == 3)){
                    entity = createNewSchedule(startDate);
                    ScheduleEntity schedules = mScheduleMap.get(DateUtils.setToMidnight(startDate));
                    if (schedules == null) {
                        schedules = entity;
                    }
                    mScheduleMap.put(DateUtils.setToMidnight(startDate), schedules);
                }
            }
        }
    }

    /**
     * Copies the calendar list, the weekly pattern and its type out of the detail. The list is
     * turned into the exception map that checkExtraDate uses.
     */
    private void processServiceScheduleV2() {
        mScheduleList = mServiceDetail.getCalendar();
        mWeekSchedule = mServiceDetail.getWeekly();
        mSelectType = mWeekSchedule.getType();
        mExtraMap = TimeManageActivity.parseList(mScheduleList);
    }

    /**
     * Type 1 makes every one of the next 90 days bookable, and type 2 follows the weekday flags.
     * Any other type adds nothing, but the map is still drawn.
     */
    private void updateUIByType(int selectType) {
        if (selectType == 1) {
            // 1：当天到后的90天是周期；
            addAllThirtyDay();
        } else if (selectType == 2 && mWeekSchedule != null) {
            // 2：根据week来定，同一周的是周期；
            dealWeek2UIShow();
        }
        addEventsFromSchedule(mCompactCalendarView, mScheduleMap);
    }

    /**
     * Despite the name, the loop covers 90 days, 0 to 89 days after today's midnight, stepping a
     * fixed 86400000 ms per day.
     */
    private void addAllThirtyDay() {
        Date startDate = DateUtils.setToMidnight(new Date());
        for (long i = 0; i < 30 * 3; i++) {
            Date tmpDate = new Date(startDate.getTime() + 86400000L * i);
            addOrDeleteSchedule(true, tmpDate);
        }
    }

    /**
     * For each of the next 90 days, the weekday flag of that date decides the day: a flag of 1
     * adds it, and any other value removes it.
     */
    private void dealWeek2UIShow() {
        if (mWeekSchedule != null) {
            Date startDate = DateUtils.setToMidnight(new Date());
            Calendar day = DateUtils.getCalendar();
            for (int i = 0; i < 30 * 3; i++) {
                Date tmpDate = new Date(startDate.getTime() + i * 86400000L);
                day.setTime(tmpDate);
                int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek == Calendar.SUNDAY) {
                    addOrDeleteSchedule(mWeekSchedule.getSunday() == 1, tmpDate);
                } else if (dayOfWeek == Calendar.MONDAY) {
                    addOrDeleteSchedule(mWeekSchedule.getMonday() == 1, tmpDate);
                } else if (dayOfWeek == Calendar.TUESDAY) {
                    addOrDeleteSchedule(mWeekSchedule.getTuesday() == 1, tmpDate);
                } else if (dayOfWeek == Calendar.WEDNESDAY) {
                    addOrDeleteSchedule(mWeekSchedule.getWednesday() == 1, tmpDate);
                } else if (dayOfWeek == Calendar.THURSDAY) {
                    addOrDeleteSchedule(mWeekSchedule.getThursday() == 1, tmpDate);
                } else if (dayOfWeek == Calendar.FRIDAY) {
                    addOrDeleteSchedule(mWeekSchedule.getFriday() == 1, tmpDate);
                } else if (dayOfWeek == Calendar.SATURDAY) {
                    addOrDeleteSchedule(mWeekSchedule.getSaturday() == 1, tmpDate);
                }
            }
        }
    }

    /**
     * Adding never overwrites an existing entry, so a day already in the map keeps its status.
     * Removing a missing key does nothing.
     */
    private void addOrDeleteSchedule(boolean isAdd, Date key) {
        LogUtils.d("isAdd = "+isAdd+", date key = "+key);
        if (isAdd) {
            if (!mScheduleMap.containsKey(key)) {
                mScheduleMap.put(key, createNewSchedule(key));
            }
        } else {
            if (mScheduleMap.containsKey(key)) {
                mScheduleMap.remove(key);
            }
        }
    }

    private ScheduleEntity createNewSchedule(Date selectedDay) {
        // 根据选中的那天生成一个 8 点到 22 点的时间段
        Calendar day = DateUtils.getCalendar();
        day.setTime(selectedDay);
        // Only the hour is changed, so the minutes and seconds of the input stay. For a midnight
        // input the span runs from 08:00 to 22:00 local time on that day.
        day.set(Calendar.HOUR_OF_DAY, 8);
        long start = day.getTimeInMillis();
        day.set(Calendar.HOUR_OF_DAY, 22);
        long end = day.getTimeInMillis();
        int status = 1;
        // The entity's date field comes from DateUtils.setToEastEightMidnight rather than from the
        // local midnight used for the map keys. Each new entry starts with status 1, bookable.
        long date = DateUtils.setToEastEightMidnight(selectedDay).getTime();
        ScheduleEntity schedule = new ScheduleEntity(date, start, end, status);
        return schedule;
    }




}
