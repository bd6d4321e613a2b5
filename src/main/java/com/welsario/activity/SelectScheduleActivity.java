/*
 * Lets the user pick one bookable time slot of a service for an order being created. It reads the
 * service detail shared under CreateOrderActivity's key, copies its schedule entries into
 * millisecond-based entities grouped by local midnight, and marks each day on a month calendar as
 * free or not free. Tapping a day lists that day's slots, and each slot's booking button is
 * enabled or disabled by status and time. An enabled button stores the chosen entry in the
 * application's shared data under this class's key and finishes with RESULT_OK, while back or
 * unusable data finishes with RESULT_CANCELED. The schedule map has to be filled before calendar
 * events are added and before any day click looks up slots.
 */
package com.welsario.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.ScheduleEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.CalendarDayEvent;
import com.welsario.view.CompactCalendarView;
import com.welsario.wxy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:选择服务创建order所需日程，选中的日程数据存入baseApplication共享数据域中
 */
public class SelectScheduleActivity extends BaseActivity {
    @ViewInject(R.id.compactcalendar_view)
    private CompactCalendarView mCompactCalendarView;
    @ViewInject(R.id.bookings_listview)
    private ListView mBookingsListView;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_add_schedule)
    private ImageView mIvAddSchedule; //右上角加号
    @ViewInject(R.id.rl_add_schedule)
    private RelativeLayout mRlAddSchedule; //底部添加日程
    @ViewInject(R.id.lin_bg)
    private LinearLayout mLinBg;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    private CommonAdapter<ScheduleEntity> mListAdapter;
    /**
     * Slots grouped by the midnight Date of their start day, as built by processServiceSchedule;
     * each list keeps the server's order for that day.
     */
    private HashMap<Date, List<ScheduleEntity>> mScheduleMap = new HashMap<>();
    private Date mCurrDate;
    private Date mSelectedDay;
    /**
     * Formats the title bar text as a date only, both for the clicked day and for the first day of
     * a scrolled-to month.
     */
    private SimpleDateFormat mFormat = DateUtils.getSimpleDateFormat("yyyy-MM-dd");
    /**
     * Service detail read from shared data in initAfterUI; its schedule holds start_at in seconds,
     * and its duration is in hours.
     */
    private ServiceDetailRespProxy.ServiceDetail mServiceDetail;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_schedule);
        // The injection resolves the @ViewInject fields from the layout, so it has to follow
        // setContentView; before it, every annotated field is null.
        x.view().inject(this);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        UIUtils.setViewLayouParams(mRlAddSchedule, LinearLayout.LayoutParams.MATCH_PARENT, 60, 1);
        UIUtils.setViewLayouParams(mIvAddSchedule, 40, 40, 1);
        mIvAddSchedule.setVisibility(View.GONE); //隐藏右上角加按钮
        mTvTitle.setText(mFormat.format(new Date()));
    }

    @Override
    protected void initAfterUI() {
        // The value is cast directly, so whatever the previous screen stored under
        // CreateOrderActivity's key must be a ServiceDetail or this throws.
        mServiceDetail = (ServiceDetailRespProxy.ServiceDetail) BaseApplication.getApplication().digShareData
                (CreateOrderActivity.class); //获取创建预约所需要的信息
        if(mServiceDetail == null || mServiceDetail.getService_schedule() == null || mServiceDetail.getService_schedule()
                .size() == 0) { //服务可预约时间为空,肯定每个都不能点击，所以干脆不显示了
            ToastUtil.showToastSafe("没有找到合适的预约时间哦~");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // The duration is added in hours to each timed slot's start to get its end, so zero or a
        // negative value would give an end that is not after the start.
        if (mServiceDetail.getDuration() <= 0) {
            ToastUtil.showToastSafe("服务时长不正确");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // Must run before the calendar events are added, because addEventsFromSchedule only walks
        // the map that this call fills.
        processServiceSchedule();//处理从服务列表获取的日程数据
        initAdapter();
        mCompactCalendarView.drawSmallIndicatorForEvents(true);
        mCompactCalendarView.setShouldShowMondayAsFirstDay(false);
        mCompactCalendarView.setDayColumnNames(
                new String[]{"日", "一", "二", "三", "四", "五", "六"}); //列名设置中文
        //初始化并添加服务对应日程的event数据
        addEventsFromSchedule(mCompactCalendarView, mScheduleMap);
        // Forces a redraw so the events added just above become visible.
        mCompactCalendarView.invalidate();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvAddSchedule.setOnClickListener(this);
        mRlAddSchedule.setOnClickListener(this);
        mCompactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                clickDate(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Scrolling months only changes the title; the selected day and the slot list stay
                // as they were.
                mTvTitle.setText(mFormat.format(firstDayOfNewMonth));
            }
        });
        //未预约默认选择当天日期
        if (mServiceDetail == null || mServiceDetail.getService_schedule() == null || mServiceDetail.getService_schedule()
                .size() == 0) {//否则一进来就执行clickdate，显示时长也是用的系统默认时长，不正确了。所以不显示了
            // Runs only when the detail is missing or has no schedule, the same case in which
            // initAfterUI finishes the activity; with an empty map, clickDate then only sets the
            // title and clears the list if the adapter exists.
            Calendar day = DateUtils.getCalendar();
            day.setTime(new Date());
            setToMidnight(day);
            clickDate(day.getTime());
        }
    }

    /**
     * Shows the slots of a tapped day, or an empty list when that day has no slots.
     */
    private void clickDate(Date dateClicked) {
        mTvTitle.setText(mFormat.format(dateClicked));
        mSelectedDay = dateClicked;
        // HashMap lookup with a Date key matches only an identical millisecond value, so a clicked
        // date finds slots only if it equals a midnight key built by setToMidnight.
        List<ScheduleEntity> scheduleList = mScheduleMap.get(dateClicked);
        LogUtils.d("inside onclick " + dateClicked);
        if (scheduleList != null) {
            LogUtils.d(scheduleList.toString());
            updateScheduleList(scheduleList);
        } else if (mListAdapter != null) {
            mListAdapter.updateDatas(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_btn_order:
                // The tag is the entity that convertView attached to this row's button, so the
                // stored selection carries start_at and end_at in milliseconds, plus service_date
                // at midnight.
                ScheduleEntity selectSchedule = (ScheduleEntity) v.getTag();
                LogUtils.d("select date:" + selectSchedule.getService_date());
                BaseApplication.getApplication().setShareData(SelectScheduleActivity.class, selectSchedule);
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    private void initAdapter() {
        // Starts with no data; rows appear only once clickDate passes a day's list to updateDatas.
        mListAdapter = new CommonAdapter<ScheduleEntity>(this, null, R.layout.schedule_listview_item) {

            @Override
            public void convertView(ViewHolder viewHolder, ScheduleEntity itemDate, int position) {
                TextView tv = (TextView) viewHolder.getView(R.id.tv_service_time);
                // Status 2 and 3 slots are shown as all-day text instead of a time range.
                if (itemDate.getStatus() == 2
                        || itemDate.getStatus() == 3) {
                    tv.setText(mContext.getResources().getString(R.string.str_all_day_schedule));
                } else {
                    SimpleDateFormat format = DateUtils.getSimpleDateFormat("HH:mm");
                    // start_at and end_at are already milliseconds here, because
                    // processServiceSchedule multiplied the server's seconds by 1000.
                    String start = format.format(Long.valueOf(itemDate.getStart_at()));
                    String end = format.format(Long.valueOf(itemDate.getEnd_at()));
                    tv.setText(start + "-" + end);
                }
                TextView btn = (TextView) viewHolder.getView(R.id.tv_btn_order);
                btn.setOnClickListener(SelectScheduleActivity.this);
                btn.setTag(itemDate);
                // service_date is the slot day's midnight, so for today it equals zero; comparing
                // against zero minus 1 ms keeps today's slots past the date check. For example,
                // with today's midnight at T, a slot dated T passes because T is after T-1, and
                // yesterday's slot at T-86400000 fails.
                Date serverDate = new Date(itemDate.getService_date());
                // 00:00 local time on the current local date.
                long zero = getTodayMidnight();
                Date tmpDate = new Date(zero - 1);     //不减1，当天的时间戳比0点晚
                LogUtils.d("serverDate = " + serverDate.getTime() + ",zero = " + (zero - 1) + ",status = " +
                        itemDate.getStatus());
                // Disabled when the slot is status 1, when its day is before that midnight, or
                // when it is status 0 and start_at minus ten minutes is not later than now.
                if (itemDate.getStatus() == 1 ||
                        !serverDate.after(tmpDate) ||
                        (itemDate.getStatus() == 0 && itemDate.getStart_at() - 600 * 1000 <= System
                                .currentTimeMillis())) {
                    // A status 0 slot starting at 10:00 shows "----" from 09:50:00 on, yet is
                    // still bookable at 09:49:59; status 2 and 3 slots are checked only by day,
                    // not by start time.
                    btn.setText("----");
                    btn.setEnabled(false);
                } else {
                    btn.setText("预约");
                    btn.setEnabled(true);
                }
            }
        };
        mBookingsListView.setAdapter(mListAdapter);
    }

    private void updateScheduleList(List<ScheduleEntity> scheduleList) {
        // Replaces the list contents, then checks whether the list must switch to a scrolling,
        // space-filling height.
        mListAdapter.updateDatas(scheduleList);
        //避免显示有遮挡
        if (mRlAddSchedule.getBottom() < mLinBg.getHeight()) {
            int listheight = UIUtils.caluteListViewHeight(mBookingsListView);
            // Space left for the list is the container height minus the calendar, list, bottom add
            // row, top bar and 10 px of padding; zero or less means the list would push past the
            // screen.
            int lenth = mLinBg.getHeight() - mCompactCalendarView.getHeight()
                    - listheight - mRlAddSchedule.getHeight()
                    - mRlTopBar.getHeight() - 10; //10为上面留白
            if (lenth <= 0) { //如果listview长度超过了屏幕剩余长度，重新设置layoutParams值，listview可以正常滚动
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mBookingsListView.getLayoutParams();
                // Height 0 with weight 1 makes the list take exactly the remaining space so it
                // scrolls; these params are not reset when a later day has fewer slots.
                param.height = 0;
                param.weight = 1;
                mBookingsListView.setLayoutParams(param);
            }
        }
    }


    // 添加所有可预约时间到日历上
    private void addEventsFromSchedule(CompactCalendarView compactCalendarView,
                                       HashMap<Date, List<ScheduleEntity>> mScheduleMap) {
        if (mScheduleMap != null) {
            // The parameter shadows the field of the same name; the call passes that field, so
            // both refer to the same map.
            Iterator<Map.Entry<Date, List<ScheduleEntity>>> iter = mScheduleMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Date, List<ScheduleEntity>> entry = iter.next();
                Date date = entry.getKey();
                List<ScheduleEntity> scheduleList = entry.getValue();
                boolean canOrder = false;
                LogUtils.d("schedule data = " + date + "--->" + date.getDay() + "-->"
                        + date.getHours());
                // Today's midnight is recomputed for each entry and compared with the key, which
                // is itself a midnight Date.
                long zero = getTodayMidnight();
                Date tmpDate = new Date(zero);
                // Days before today are always gray, whatever their slot statuses are.
                if (date.before(tmpDate)) {
                    canOrder = false;
                    LogUtils.d("11111、canOrder=" + canOrder + "--->schedule data = " + date);
                } else if (!date.before(new Date(System.currentTimeMillis() + 24 * 3600 * 1000))) {
                    for (ScheduleEntity sch : scheduleList) { //当天以后的日期，只要有一个日程未被预约，就显示可以预约
                        if (sch.getStatus() != 1) {
                            canOrder = true;
                            break;
                        }
                    }
                    LogUtils.d("33333、canOrder=" + canOrder + "--->schedule data = " + date);
                } else {
                    // Today and, except at exactly midnight, tomorrow also reach here, because
                    // tomorrow's midnight is earlier than now plus 24 hours; status 0 slots here
                    // must pass the ten-minute rule.
                    canOrder = isAvailable(date, scheduleList);
                    LogUtils.d("22222、canOrder=" + canOrder + "--->schedule data = " + date);
                }
                // Free days get an orange marker with the free label, and all other days get a
                // gray marker with the not-free label.
                if (canOrder) {
                    compactCalendarView.addEvent(new CalendarDayEvent(date.getTime(),
                            AppUtils.getColorFromResID(R.color.col_my_orange),
                            getString(R.string.str_free)), false);
                } else {
                    compactCalendarView.addEvent(new CalendarDayEvent(date.getTime(),
                            AppUtils.getColorFromResID(R.color.col_gray),
                            getString(R.string.str_no_free)), false);
                }
            }
        }
    }

    /**
     * The first entry that matches decides the result. Status 2/3 returns true, even if later
     * entries differ. Status 1 entries and entries with other statuses are skipped, and an
     * empty or null list gives false.
     */
    private boolean isAvailable(Date date, List<ScheduleEntity> scheduleList) {
        if (scheduleList != null && scheduleList.size() > 0) {
            for (int i = 0; i < scheduleList.size(); i++) {
                ScheduleEntity scheduleEntity = scheduleList.get(i);
                // For a status 0 slot starting at 10:00, a check at 09:45 returns true because
                // 09:45 is before 09:50; at 09:55 the loop moves on to the next entry.
                if (scheduleEntity.getStatus() == 2 ||
                        scheduleEntity.getStatus() == 3) {
                    // A status 0 entry counts only if now is more than ten minutes before
                    // start_at.
                    return true; //所有服务的设置的日程日期是一样的，只要一个是全天或重要就是有空闲了，直接返回true
                } else if (scheduleEntity.getStatus() == 1) {
                    continue;
                } else if (scheduleEntity.getStatus() == 0
                        && new Date(System.currentTimeMillis()).before(new Date(scheduleEntity.getStart_at() - 10 * 60 * 1000)))
                    return true;
            }
        }
        // Reached when every entry is status 1, a status 0 slot too close to its start, or an
        // unknown status.
        return false;
    }

    /**
     * Zeroes the time of day in the calendar's own time zone, which gives the midnight value used
     * for map keys and for service_date.
     */
    private void setToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Returns today's midnight, using the same calendar source as the map keys so the two can be
     * compared directly.
     */
    private long getTodayMidnight() {
        Calendar today = DateUtils.getCalendar();
        today.setTimeInMillis(System.currentTimeMillis());
        setToMidnight(today);
        return today.getTimeInMillis();
    }

    // 处理从服务列表获取的服务对应的日程, 填充到Map中
    private void processServiceSchedule() {
        // Server entries are copied, not modified, so the shared service detail keeps start_at in
        // seconds.
        List<ScheduleEntity> scheduleList = mServiceDetail.getService_schedule();
        if (scheduleList != null) {
            for (int i = 0; i < scheduleList.size(); i++) {
                ScheduleEntity entity = new ScheduleEntity();
                entity.setStart_at(scheduleList.get(i).getStart_at() * 1000L); //服务端给的是秒数，这里转成毫秒
                Calendar day = DateUtils.getCalendar();
                day.setTimeInMillis(entity.getStart_at());
                // All-day statuses get a fixed 14-hour span. A slot starting at 08:00 ends at
                // 22:00, while a timed slot starting at 09:00 with a duration of 2 ends at 11:00.
                if (scheduleList.get(i).getStatus() == 2
                        || scheduleList.get(i).getStatus() == 3) {
                    day.add(Calendar.HOUR, 14);
                } else {
                    day.add(Calendar.HOUR, mServiceDetail.getDuration());
                }
                entity.setEnd_at(day.getTimeInMillis());

                // The same Calendar is reset to the start time before truncating, because it
                // currently holds end_at, which may fall on the next day.
                day.setTimeInMillis(entity.getStart_at());
                setToMidnight(day);//预约日期转成当天0:0:0
                entity.setService_date(day.getTimeInMillis());

                entity.setService_schedule_id(scheduleList.get(i).getService_schedule_id());
                entity.setStatus(scheduleList.get(i).getStatus());
                LogUtils.d(" day " + mFormat.format(day.getTime()) + " start: " + mFormat.format(new Date(entity
                        .getStart_at())) + " end :" + mFormat.format(new Date(entity.getEnd_at())));
                // day.getTime() now equals service_date, so each entity is filed under its own
                // start day's midnight and slots from one day share a single list.
                List<ScheduleEntity> schedules = mScheduleMap.get(day.getTime());
                if (schedules == null) {
                    List<ScheduleEntity> schedules1 = new ArrayList<>();
                    schedules1.add(entity);
                    mScheduleMap.put(day.getTime(), schedules1);
                } else {
                    schedules.add(entity);
                }
            }
        }
    }
}
