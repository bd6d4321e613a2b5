/*
 * Lets the user pick calendar days and attach time slots to them, keeping the slots in mDataMap
 * keyed by the clicked Date. The map is restored from the application's share data in initAfterUI,
 * edited by the add dialog and by the delete button on each row, and written back with RESULT_OK
 * in onBackPressed. After every change, addEventsFromSchedule rebuilds the calendar markers from
 * the whole map and the list for the selected day is refreshed. Slot length comes from the
 * service_duration intent extra, counted in hours.
 */
package com.welsario.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 日程管理的主界面
 */
public class AddScheduleActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.lin_bg)
    private LinearLayout mLinBg;
    @ViewInject(R.id.compactcalendar_view)
    private CompactCalendarView mCompactCalendarView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.bookings_listview)
    private ListView mBookingsListView;
    @ViewInject(R.id.rl_add_schedule)
    private RelativeLayout mRlAddSchedule;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_add_schedule)
    private ImageView mIvAddSchedule;


    private Date mCurrDate;
    /**
     * Day last clicked on the calendar. It is null until the first click and is used as the map
     * key when adding or deleting slots.
     */
    private Date mSelectedDay;
    /**
     * Slots per day. Each key is a Date delivered by onDayClick, so lookups depend on the calendar
     * passing an equal Date for the same day. A key is removed once the delete button empties its
     * list.
     */
    private HashMap<Date,List<ScheduleEntity>> mDataMap = new HashMap<>();
    private SimpleDateFormat mFormat = DateUtils.getSimpleDateFormat("yyyy-MM-dd");
    private CommonAdapter<ScheduleEntity> mListAdapter;


    /**
     * Length of one slot in hours, read from the intent. It is added to the start hour and
     * multiplied into milliseconds in the overlap check.
     */
    private int mServiceDuration;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_schedule);
        x.view().inject(this);
        findViewById(R.id.iv_right).setVisibility(View.GONE);

        UIUtils.setViewLayouParams(mRlAddSchedule, ViewGroup.LayoutParams.FILL_PARENT, 60, 1);
        UIUtils.setViewLayouParams(mIvAddSchedule,40,40,1);

        mTvTitle.setText(mFormat.format(new Date()));
    }

    @Override
    protected void initAfterUI() {
        // Restores the map saved by onBackPressed under this class's key, so slots survive leaving
        // and reopening the screen. Without saved data, the empty map from the field initializer
        // stays.
        Object obj = BaseApplication.getApplication().digShareData(AddScheduleActivity.class);
        if(null != obj) {
            mDataMap = (HashMap<Date, List<ScheduleEntity>>) obj;
        }
        mServiceDuration = getIntent().getIntExtra("service_duration", 0);
        // finish() does not return, so the setup below still runs before the activity closes.
        if (mServiceDuration == 0) {       //服务时长为0时关闭界面
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        mListAdapter = new CommonAdapter<ScheduleEntity>(this,null,R.layout.schedule_listview_item){
            @Override
            public void convertView(ViewHolder viewHolder, ScheduleEntity itemDate,final int position) {
                TextView tv = (TextView) viewHolder.getView(R.id.tv_service_time);
                SimpleDateFormat format = DateUtils.getSimpleDateFormat("HH:mm");
                String start = format.format(itemDate.getStart_at());
                String end = format.format(itemDate.getEnd_at());
                tv.setText(start + "-" + end);

                TextView btn = (TextView) viewHolder.getView(R.id.tv_btn_order);
                btn.setText("删除");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes by the adapter position of this row. If the day has no slots
                        // left, its key is dropped from the map so the calendar stops marking it,
                        // and then all markers are rebuilt.
                        getDatas().remove(position);
                        notifyDataSetChanged();
                        if (getCount()<=0) {
                            mDataMap.remove(mSelectedDay);
                        }
                        addEventsFromSchedule(mCompactCalendarView, mDataMap);
                        mCompactCalendarView.invalidate();
                    }
                });
            }
        };

        mBookingsListView.setAdapter(mListAdapter);
        mCompactCalendarView.drawSmallIndicatorForEvents(true);
        mCompactCalendarView.setShouldShowMondayAsFirstDay(false);
        mCompactCalendarView.setDayColumnNames(new String[]{"日", "一", "二", "三", "四", "五", "六"});

        // Draws markers for the restored map before any day is selected.
        addEventsFromSchedule(mCompactCalendarView,mDataMap);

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
                mTvTitle.setText(mFormat.format(dateClicked));
                mSelectedDay = dateClicked;
                // A day with no entry clears the list through updateDatas(null) rather than
                // keeping the previous day's slots.
                List<ScheduleEntity> scheduleList = mDataMap.get(dateClicked);
                LogUtils.d("inside onclick " + dateClicked);
                if (scheduleList != null) {
                    LogUtils.d(scheduleList.toString());
                    updateScheduleList(scheduleList);
                } else {
                    mListAdapter.updateDatas(null);     //清空adapter数据
                }

            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Only the title follows the scrolled month; mSelectedDay and the list keep the
                // earlier selection.
                mTvTitle.setText(mFormat.format(firstDayOfNewMonth));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_schedule:
            case R.id.iv_add_schedule:
                if (mSelectedDay == null) {
                    ToastUtil.showToastSafe("请选择1天后的时间，留一些准备时间哦~");
                } else if (mSelectedDay.before(new Date(System.currentTimeMillis()+24*60*60*1000))){       //当选择时间和当前时间在一天以内
                    ToastUtil.showToastSafe("请选择1天后的时间，留一些准备时间哦~");
                } else {
                    // The dialog replies with what 51 and an Integer start hour for a single slot,
                    // or with 68 for an all-day slot. Either way a ScheduleEntity is appended to
                    // the selected day's list, which is created and put in the map on first use.
                    UIUtils.showSelectTimeDialog(this, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            List<ScheduleEntity> scheduleList = mDataMap.get(mSelectedDay);
                            if (scheduleList == null) {
                                scheduleList = new ArrayList<ScheduleEntity>();
                                mDataMap.put(mSelectedDay,scheduleList);
                            }

                            long start = 0l;
                            long end = 0l;
                            int status = 0;     //默认一次性
                            Calendar day = DateUtils.getCalendar();

                            switch (msg.what) {
                                case 51:
                                    int startHour = (Integer) msg.obj;
                                    LogUtils.d("收到信息 day = " + startHour);
                                    if (mSelectedDay == null) {
                                        mSelectedDay = new Date();
                                    }
                                    day.setTime(mSelectedDay);
                                    day.set(Calendar.HOUR_OF_DAY, startHour);
                                    start = day.getTimeInMillis();
                                    //检测当前时间段是否与已有时间段重叠，有的话提示并返回
                                    for (int i = 0; i < scheduleList.size(); i++) {
                                        // An existing slot clashes when it starts before the new
                                        // end and ends after the new start. With 9:00–11:00 stored
                                        // and a 2-hour duration, start 10 gives 9 < 12 and 10 <
                                        // 11, so it is refused. Start 11 gives 11 < 11 false, so
                                        // touching slots are allowed.
                                        if (scheduleList.get(i).getStart_at() < start + mServiceDuration * 60L * 60L * 1000L && start < scheduleList.get(i).getEnd_at()) {
                                            ToastUtil.showToastSafe("已经添加过这个时间段");
                                            return;
                                        }
                                    }
                                    // The end reuses the same Calendar and changes only the hour,
                                    // so its other fields match the start.
                                    day.set(Calendar.HOUR_OF_DAY, startHour + mServiceDuration);
                                    end = day.getTimeInMillis();
                                    status = 0;
                                    break;
                                case 68:
                                    if (mSelectedDay == null) {
                                        mSelectedDay = new Date();
                                    }
                                    day.setTime(mSelectedDay);
                                    day.set(Calendar.HOUR_OF_DAY, 8);
                                    start = day.getTimeInMillis();
                                    //全天为8点到22点，与已有时间段重叠即提示
                                    for (int i = 0; i < scheduleList.size(); i++) {
                                        // Uses the fixed 14-hour span from 8:00 to 22:00 instead
                                        // of the service duration.
                                        if (scheduleList.get(i).getStart_at() < start + 14 * 60L * 60L * 1000L && start < scheduleList.get(i).getEnd_at()) {
                                            ToastUtil.showToastSafe("已经添加过这个时间段");
                                            return;
                                        }
                                    }
                                    day.set(Calendar.HOUR_OF_DAY, 22);
                                    end = day.getTimeInMillis();
                                    // Status 2 makes a lone slot show the green all-day marker in
                                    // addEventsFromSchedule, while 0 shows the orange count.
                                    status = 2;
                                    break;
                                default:
                                    break;
                            }

                            // Done after start and end are taken, so zeroing the time here only
                            // affects the marker date.
                            setToMidnight(day);     //每天显示的都是从0开始
                            long date = day.getTimeInMillis();  //date用于绘制小提示数据

                            scheduleList.add(new ScheduleEntity(date, start, end, status));
                            LogUtils.d("start = " + start + ",end = " + end + ",date = " + date + ",size = " + scheduleList.size());
                            // Orders by ScheduleEntity's compareTo before the list is shown.
                            Collections.sort(scheduleList);     //按照时间先后排序


                            updateScheduleList(scheduleList);

                            addEventsFromSchedule(mCompactCalendarView, mDataMap);
                            mCompactCalendarView.invalidate();
                        }
                    });
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hands the map back to the application under this class's key for the next initAfterUI,
        // then closes with RESULT_OK. The iv_back button also goes through here.
        BaseApplication.getApplication().setShareData(AddScheduleActivity.class,mDataMap);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 更新日程列表
     *
     * @param scheduleList
     */
    private void updateScheduleList(List<ScheduleEntity> scheduleList) {
        mListAdapter.updateDatas(scheduleList);

        //动态控制listview的高度
        if(mRlAddSchedule.getBottom() < mLinBg.getHeight()) {
            int listheight = UIUtils.caluteListViewHeight(mBookingsListView);
            // Space left after the calendar, the full list height, the add row, the top bar and a
            // 10-pixel margin. For example, 1800 - 900 - 700 - 180 - 100 - 10 = -90. The list is
            // then switched to weight 1 with zero height, so it takes only the leftover space and
            // scrolls instead of pushing the add row off screen. Nothing here switches it back.
            int lenth = mLinBg.getHeight() - mCompactCalendarView.getHeight() - listheight - mRlAddSchedule.getHeight() - mRlTopBar.getHeight() - 10;
            if (lenth <= 0) {       //说明加起来会超过了总屏幕的高度
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mBookingsListView.getLayoutParams();
                param.height = 0;
                param.weight = 1;
                mBookingsListView.setLayoutParams(param);
            }
        }
    }

    /**
     * 将每天的时间生成提醒标示
     *
     * @param compactCalendarView
     * @param mScheduleMap
     */
    private void addEventsFromSchedule(CompactCalendarView compactCalendarView, HashMap<Date,List<ScheduleEntity>> mScheduleMap) {
        // Clears every marker first so that days removed from the map, or edited, lose their old
        // marker. The map is then walked once, giving at most one marker per day.
        compactCalendarView.removeAllEvents();

        if (mScheduleMap != null) {
            //TODO 预先插入好遍历的hashmap，每个方法都要重复遍历一下浪费资源
            Iterator<Map.Entry<Date, List<ScheduleEntity>>> iter = mScheduleMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry<Date, List<ScheduleEntity>> entry = iter.next();
                Date date = entry.getKey();
                List<ScheduleEntity> scheduleList = entry.getValue();
                // A single slot is labelled by status: 0 gives orange with a count, 2 gives green
                // all day, and 3 gives blue whole month; any other status gets no marker. Two or
                // more slots always show the orange count, so three slots give 3次. An empty list
                // gives no marker.
                if (scheduleList.size() == 1) {     //只有一个时按状态显示
                    switch (scheduleList.get(0).getStatus()) {
                        case 0:
                            compactCalendarView.addEvent(new CalendarDayEvent(date.getTime(), AppUtils.getColorFromResID(R.color.col_my_orange),scheduleList.size() + "次"), false);
                            break;
                        case 2:
                            compactCalendarView.addEvent(new CalendarDayEvent(date.getTime(), AppUtils.getColorFromResID(R.color.col_green),"全天"), false);
                            break;
                        case 3:
                            compactCalendarView.addEvent(new CalendarDayEvent(date.getTime(), AppUtils.getColorFromResID(R.color.col_blue),"整月"), false);
                            break;
                    }
                } else if (scheduleList.size() > 1) {
                    compactCalendarView.addEvent(new CalendarDayEvent(date.getTime(), AppUtils.getColorFromResID(R.color.col_my_orange),scheduleList.size() + "次"), false);
                }
            }
        }

    }

    /**
     * 将当天日期改为凌晨12点
     *
     * @param calendar
     */
    private void setToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

}
