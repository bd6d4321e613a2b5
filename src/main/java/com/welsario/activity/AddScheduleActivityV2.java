/*
 * Lets the user mark days on a month calendar and keeps two maps keyed by Date: mUIShowDataMap,
 * the days drawn as events, and mUploadDataMap, overrides relative to the repeat rule. Select type
 * 1 fills every one of the next 90 days, type 2 fills them from a WeekSchedule weekday pattern,
 * and any other value fills none. initAfterUI loads the override map from the application share
 * store, fills the UI map from the rule, then lays the overrides on top. Each day click toggles
 * both maps, and back publishes the overrides and week pattern to the share store and returns the
 * select type as the result.
 */
package com.welsario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.ScheduleEntity;
import com.welsario.model.WeekSchedule;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.LogUtils;
import com.welsario.view.CalendarDayEvent;
import com.welsario.view.CompactCalendarViewV2;
import com.welsario.wxy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function:增加计划安排界面
 */
public class AddScheduleActivityV2 extends BaseActivity {

    /**
     * Right-hand title text used as the Clear action; its clicks reach onClick through the
     * R.id.tv_right case.
     */
    @ViewInject(R.id.tv_right)
    private TextView mTvClear;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_pre_month)
    private ImageView mIvPreMonth;
    @ViewInject(R.id.iv_next_month)
    private ImageView mIvNextMonth;
    @ViewInject(R.id.compactcalendar_view)
    private CompactCalendarViewV2 mCompactCalendarView;
    @ViewInject(R.id.iv_today)
    private ImageView mIvToday;
    @ViewInject(R.id.tv_date)
    private TextView mTvToday;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    /**
     * First-run guide overlay, shown only while the hasGuideScheduleView preference is false.
     */
    @ViewInject(R.id.rl_schedule_guide)
    private RelativeLayout mRlScheduleGuide;

    /**
     * Tapping the first guide image hides it and shows the second; tapping the second hides the
     * whole overlay.
     */
    @ViewInject(R.id.iv_guide1)
    private ImageView mIvGuide1;
    @ViewInject(R.id.iv_guide2)
    private ImageView mIvGuide2;

    @ViewInject(R.id.rl_repeat)
    private RelativeLayout mRlRepeat;

    /**
     * Formats the header label with year and month only, whatever day is clicked or scrolled to.
     */
    private SimpleDateFormat mFormat = DateUtils.getSimpleDateFormat("yyyy-MM");
    /**
     * Null until the first day click; set by clickDate and also read by addOrDeleteSchedule.
     */
    private Date mSelectedDay;
    /**
     * Request code for RepeatTimeActivity, matched again in onActivityResult.
     */
    private final int WEEK_SCHEDULE = 1122;
    /**
     * Weekly pattern, loaded only by updateUIByType for type 2; it stays null on other paths until
     * then.
     */
    private WeekSchedule mWeekSchedule;
    /**
     * Lookups use Date.equals, so a clicked Date finds an entry only if its millisecond value is
     * identical to the stored key.
     */
    private HashMap<Date, ScheduleEntity> mUIShowDataMap = new HashMap<>();
    /**
     * Entries with status 1 are days added outside the rule, and entries with status 2 are rule
     * days removed. The map is replaced from the share store in initAfterUI.
     */
    private HashMap<Date, ScheduleEntity> mUploadDataMap = new HashMap<>();
    /**
     * Type 1 means every day, type 2 means a weekly pattern, and the default 0 from the intent
     * fills nothing.
     */
    private int mSelectType;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_schedule);
        // Injection looks up views by id in the inflated layout, so it must run after
        // setContentView.
        x.view().inject(this);

        mTvTitle.setText(R.string.str_time_manage);
        mTvClear.setText(R.string.str_clear);

        mTvToday.setText(mFormat.format(new Date()));
    }

    @Override
    protected void initAfterUI() {
        // Returns whatever map onBackPressed stored on an earlier visit; the cast is unchecked.
        Object obj = BaseApplication.getApplication().digShareData(AddScheduleActivityV2.class);
        if (obj != null) {
            mUploadDataMap = (HashMap<Date, ScheduleEntity>) obj;
        } else {
            mUploadDataMap = new HashMap<>();
            LogUtils.d("创建新的map对象");
        }

        //读取进入时的选择类型
        mSelectType = getIntent().getIntExtra("select_type", 0);
        LogUtils.d("mSelectType = " + mSelectType);

        //设置小圆点
        mCompactCalendarView.drawSmallIndicatorForEvents(true);
        /**
         * 设置以周日为该周的第一天
         */
        mCompactCalendarView.setShouldShowMondayAsFirstDay(false);
        // Names start with Sunday to match the Sunday-first setting on the line above.
        mCompactCalendarView.setDayColumnNames(new String[]{"日", "一", "二", "三", "四", "五", "六"});

        // The rule fill must come before checkExtraDate; reversed, the fill would re-add days that
        // a status 2 override had removed.
        updateUIByType(mSelectType);

        checkExtraDate();

        if (!AppUtils.getSPBoolean(this, "hasGuideScheduleView")) {
            mRlScheduleGuide.setVisibility(View.VISIBLE);
            AppUtils.setSPBoolean(this, "hasGuideScheduleView", true);
        } else {
            mRlScheduleGuide.setVisibility(View.GONE);
        }

    }

    /**
     * 校验额外的日期！！ 在mUploadDataMap中，当前日期之前的时间需要被移除。
     * 其余的日期可能在mUploadDataMap中被标注为0，1，2；
     * 1.在data集合中被标注为 0 的时候，是不需要处理的
     * 2.在data集合中被标注为 1 的时候，需要填充进入ui集合
     * 3.在data集合中被标注为 2 的时候：1）如果ui集合中有这一项数据，那么就需要清除；2）如果ui集合中没有这一项数据，那么就可以不做处理
     */
    private void checkExtraDate() {
        // With no overrides there is nothing to lay over the rule, and updateUIByType has already
        // drawn the calendar.
        if (mUploadDataMap == null || mUploadDataMap.size() <= 0) {
            return;
        }
        Iterator<Map.Entry<Date, ScheduleEntity>> iter = mUploadDataMap.entrySet().iterator();
        // Entries dated before today's midnight count as stale.
        Date today = DateUtils.setToMidnight(new Date());
        // Stale keys are collected and removed after the loop, because calling
        // mUploadDataMap.remove while iterating its entry set makes the iterator throw
        // ConcurrentModificationException.
        List<Date> removeDateList = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry<Date, ScheduleEntity> entry = iter.next();
            Date date = entry.getKey();
            ScheduleEntity schedule = entry.getValue();
            if (date.before(today)) {
                //过期的脏数据，遍历结束后移除
                removeDateList.add(date);
                continue;
            }
            // Status 2 hides the day. Entries with status 0 or any other value fall through both
            // checks unchanged.
            if (schedule.getStatus() == 2) {
                if (mUIShowDataMap.containsKey(date)) {
                    mUIShowDataMap.remove(date);
                }
                continue;
            }
            if (schedule.getStatus() == 1) {
                // An existing rule entry is kept, so only days missing from the rule get the
                // override's own entity.
                if (!mUIShowDataMap.containsKey(date)) {
                    mUIShowDataMap.put(date, schedule);
                }
                continue;
            }
        }

        for (Date removeDate : removeDateList) {
            mUploadDataMap.remove(removeDate);
        }

        // Redraws once, after all overrides are applied.
        addEventsFromSchedule(mCompactCalendarView, mUIShowDataMap);
    }


    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvClear.setOnClickListener(this);
        mIvPreMonth.setOnClickListener(this);
        mIvNextMonth.setOnClickListener(this);
        mIvToday.setOnClickListener(this);
        mRlRepeat.setOnClickListener(this);
        mRlScheduleGuide.setOnClickListener(this);
        mIvGuide1.setOnClickListener(this);
        mIvGuide2.setOnClickListener(this);

        mCompactCalendarView.setListener(new CompactCalendarViewV2.CompactCalendarViewListener() {

            @Override
            public void onDayClick(Date dateClicked) {
                clickDate(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // The header follows the visible month while scrolling.
                mTvToday.setText(mFormat.format(firstDayOfNewMonth));
            }
        });
    }

    /**
     * 点击日期->切换该日期的选中状态，同时，更改数据
     *
     * @param dateClicked
     */
    private void clickDate(Date dateClicked) {
        mTvToday.setText(mFormat.format(dateClicked));
        mSelectedDay = dateClicked;
        LogUtils.d("inside onclick " + dateClicked);
        // Already shown, so this click deselects. There is no date check here, so past days can
        // still be deselected.
        if (mUIShowDataMap.containsKey(mSelectedDay)) {
            ScheduleEntity removeSchedule = mUIShowDataMap.remove(mSelectedDay);

            //upload中已有则标记为2，否则把移除项标记为2后加入upload
            if (mUploadDataMap.containsKey(mSelectedDay) && mUploadDataMap.get(mSelectedDay) != null) {
                //当用户点击的日期已经在uploadMap中存在，而且不为空，那么说明是脏数据！！！
                mUploadDataMap.get(mSelectedDay).setStatus(2);
            } else {
                // Otherwise the removed entity itself, the same object the UI map held, becomes a
                // status 2 override.
                if (removeSchedule != null) {
                    removeSchedule.setStatus(2);
                    mUploadDataMap.put(mSelectedDay, removeSchedule);
                }
            }

        } else {
            // Past days cannot be newly selected; the click changes nothing and skips the redraw.
            if (mSelectedDay.before(DateUtils.setToMidnight(new Date()))) {
                return;
            }

            //新选中的项时，数据状态为[1]，因为代表都有效的时间段。
            ScheduleEntity newSchedule = createNewSchedule(mSelectedDay);
            mUIShowDataMap.put(mSelectedDay, newSchedule);

            //是否需要维护在upload中，取决于是否符合重复规则
            if (isInRule(mSelectedDay)) {
                //如果是规则规定的日子，就需要检测一下upload中有没有他，有的话就删除！没有的话，不做任何处理
                if (mUploadDataMap.containsKey(mSelectedDay) && mUploadDataMap.get(mSelectedDay) != null) {
                    //应该是删除，因为这个本来就在rule中啊。
                    mUploadDataMap.remove(mSelectedDay);
                }
            } else {
                //出了规则之外的日期，维护在upload中
                if (mUploadDataMap.containsKey(mSelectedDay) && mUploadDataMap.get(mSelectedDay) != null) {
                    //已存在则恢复为有效状态
                    mUploadDataMap.get(mSelectedDay).setStatus(1);
                } else {
                    //不重复，同时没有的话，显示增加，设定状态为1
                    mUploadDataMap.put(mSelectedDay, newSchedule);
                }
            }
        }

        // Rebuilds the calendar events from the UI map after either branch.
        addEventsFromSchedule(mCompactCalendarView, mUIShowDataMap);
    }

    /**
     * 判断是否符合规则
     *
     * @param targetDay
     * @return
     */
    private boolean isInRule(Date targetDay) {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. For example, a Wednesday
        // gives 4, which is in the rule only when getWednesday() returns 1. Type 1 always matches;
        // type 2 with a null pattern, and any other type, never matches.
        boolean inRule = false;

        boolean match = true;
        Calendar calendar = DateUtils.getCalendar();
        calendar.setTime(targetDay);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        if (mSelectType == 2) {
            if (mWeekSchedule != null) {
                inRule = ((dayOfWeek == 1 && mWeekSchedule.getSunday() == 1) ||
                        (dayOfWeek == 2 && mWeekSchedule.getMonday() == 1) ||
                        (dayOfWeek == 3 && mWeekSchedule.getTuesday() == 1) ||
                        (dayOfWeek == 4 && mWeekSchedule.getWednesday() == 1) ||
                        (dayOfWeek == 5 && mWeekSchedule.getThursday() == 1) ||
                        (dayOfWeek == 6 && mWeekSchedule.getFriday() == 1) ||
                        (dayOfWeek == 7 && mWeekSchedule.getSaturday() == 1));
            }
        } else if (mSelectType == 1) {
            //每天就是：不被去除，都为true
            inRule = match;
        }

        return inRule;
    }

    /**
     * 为指定日期创建一个有效的时间段
     *
     * @return
     */
    private ScheduleEntity createNewSchedule(Date selectedDay) {
        //新选用的，默认 早上八点到晚上十点 的时间段成为有效的选择时间
        Calendar day = DateUtils.getCalendar();
        day.setTime(selectedDay);
        // Only the hour field changes, so minutes, seconds and milliseconds carry over from
        // selectedDay into both start and end.
        day.set(Calendar.HOUR_OF_DAY, 8);
        long start = day.getTimeInMillis();

        // Reuses the same Calendar, so end is 22:00 of the same day, fourteen hours after start.
        day.set(Calendar.HOUR_OF_DAY, 22);
        long end = day.getTimeInMillis();

        int status = 1;//1代表有效，2代表无效，0代表没有被选中的

        // The entity's date comes from setToEastEightMidnight, not the setToMidnight used for map
        // keys, so it need not equal its key's time.
        long date = DateUtils.setToEastEightMidnight(selectedDay).getTime();
        ScheduleEntity schedule = new ScheduleEntity(date, start, end, status);

        return schedule;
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
                    mCompactCalendarView.setCurrentDate(new Date());
                }
                break;
            case R.id.rl_repeat:
                // Hands the current pattern to the repeat screen through the share store, and the
                // select type through the extras.
                BaseApplication.getInstance().setShareData(WeekSchedule.class, mWeekSchedule);
                Bundle bdl = new Bundle();
                bdl.putInt("select_type", mSelectType);
                JumpActivityForResult(RepeatTimeActivity.class, WEEK_SCHEDULE, bdl);
                break;
            case R.id.iv_guide1:
                mIvGuide1.setVisibility(View.GONE);
                mIvGuide2.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_guide2:
                mRlScheduleGuide.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            // Clear switches to weekly mode with an emptied pattern and empties both maps. Leaving
            // afterwards publishes an empty override map.
            case R.id.tv_right:
                //清除，将type设定为2，
                //清空upload数据，清空ui数据，清空week对象数据，刷新日历
                mUploadDataMap.clear();
                mSelectType = 2;
                if (mUIShowDataMap != null) {
                    mUIShowDataMap.clear();
                }
                if (mWeekSchedule != null) {
                    mWeekSchedule.clear();
                }
                if (mCompactCalendarView != null) {
                    mCompactCalendarView.removeAllEvents();
                    mCompactCalendarView.invalidate();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the guide overlay if it is showing; only a second press leaves the
        // screen.
        if (mRlScheduleGuide.getVisibility() == View.VISIBLE) {
            mRlScheduleGuide.setVisibility(View.GONE);
            return;
        }
        // The maps are shared by reference, so the caller sees this exact map object.
        BaseApplication.getApplication().setShareData(AddScheduleActivityV2.class, mUploadDataMap);
        BaseApplication.getInstance().setShareData(WeekSchedule.class, mWeekSchedule);
        Intent intent = new Intent();
        intent.putExtra("select_type", mSelectType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void addEventsFromSchedule(CompactCalendarViewV2 compactCalendarView, HashMap<Date, ScheduleEntity> mScheduleMap) {
        // Starts from an empty view, so events for days no longer in the map disappear.
        compactCalendarView.removeAllEvents();
        if (mScheduleMap != null) {
            Iterator<Map.Entry<Date, ScheduleEntity>> iter = mScheduleMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Date, ScheduleEntity> entry = iter.next();
                Date date = entry.getKey();
                ScheduleEntity schedule = entry.getValue();
                // Only status 1 entries draw an event; status 2 and any other status draw nothing.
                switch (schedule.getStatus()) {
                    case 1:
                        // The event is placed at the key's time and shows the str_no_free label in
                        // col_my_blue.
                        compactCalendarView.addEvent(new CalendarDayEvent(date.getTime(),
                                getString(R.string.str_no_free), AppUtils.getColorFromResID(R.color.col_my_blue), 18), false);
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
            }
        }
        compactCalendarView.invalidate();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled repeat screen leaves all current state unchanged.
        if (requestCode == WEEK_SCHEDULE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Without result data the previous type is kept.
                mSelectType = data.getIntExtra("select_type", 0);
            }
            // Overrides were relative to the old rule, so both maps are dropped before the rule is
            // rebuilt.
            mUploadDataMap.clear();
            mUIShowDataMap.clear();
            updateUIByType(mSelectType);
        }
    }

    /**
     * 根据type，对UI界面的彩点进行设置，原则上就分为两种，一种是每天都有的，一种是设定循环的
     */
    private void updateUIByType(int selectType) {
        if (selectType == 1) {
            //从今天起的90天都填成 1
            addAllThirtyDay();
        } else if (selectType == 2) {
            // If the share store holds no pattern, a new WeekSchedule is used instead.
            Object obj = BaseApplication.getInstance().digShareData(WeekSchedule.class);
            if (obj != null) {
                LogUtils.d("mWeekSchedule 不为空");
                mWeekSchedule = (WeekSchedule) obj;
            } else {
                mWeekSchedule = new WeekSchedule();
            }
            dealWeek2UIShow();
        }
        // Draws even for unknown types, which clears the calendar because the UI map is empty
        // then.
        addEventsFromSchedule(mCompactCalendarView, mUIShowDataMap);
    }

    /**
     * 配合type，根据一周循环的配置信息，填充UI集合数据
     */
    private void dealWeek2UIShow() {
        //此处利用90天填充ui数据！
        if (mWeekSchedule != null) {
            Date startDate = DateUtils.setToMidnight(new Date());
            Calendar day = DateUtils.getCalendar();
            // Covers today and the 89 following days, each placed a fixed 86400000 ms step after
            // today's midnight.
            for (int i = 0; i < 90; i++) {
                Date tmpDate = new Date(startDate.getTime() + i * 86400000L);
                day.setTime(tmpDate);
                int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
                // Each weekday value is routed to its matching WeekSchedule flag; a flag of 1 adds
                // the day and anything else removes it.
                if (dayOfWeek == 1) {
                    addOrDeleteSchedule(mWeekSchedule.getSunday() == 1, tmpDate);
                } else if (dayOfWeek == 2) {
                    addOrDeleteSchedule(mWeekSchedule.getMonday() == 1, tmpDate);
                } else if (dayOfWeek == 3) {
                    addOrDeleteSchedule(mWeekSchedule.getTuesday() == 1, tmpDate);
                } else if (dayOfWeek == 4) {
                    addOrDeleteSchedule(mWeekSchedule.getWednesday() == 1, tmpDate);
                } else if (dayOfWeek == 5) {
                    addOrDeleteSchedule(mWeekSchedule.getThursday() == 1, tmpDate);
                } else if (dayOfWeek == 6) {
                    addOrDeleteSchedule(mWeekSchedule.getFriday() == 1, tmpDate);
                } else if (dayOfWeek == 7) {
                    addOrDeleteSchedule(mWeekSchedule.getSaturday() == 1, tmpDate);
                }
            }
        }
    }

    /**
     * 从今天起的90天全部加入ui集合
     */
    private void addAllThirtyDay() {
        Date startDate = DateUtils.setToMidnight(new Date());

        // i is a long, so the product is computed in long. For i = 89 it is 7,689,600,000, which
        // is larger than the int range.
        for (long i = 0; i < 90; i++) {
            Date tmpDate = new Date(startDate.getTime() + i * 24 * 3600 * 1000);
            addOrDeleteSchedule(true, tmpDate);
        }
    }

    /**
     * 增加或者删除uiShow数据
     *
     * @param isAdd
     * @param key
     */
    private void addOrDeleteSchedule(boolean isAdd, Date key) {
        LogUtils.d("isAdd = " + isAdd + ", date key = " + key);
        if (isAdd) {
            // An existing entry is kept rather than replaced, so repeated fills do not create new
            // entities.
            if (!mUIShowDataMap.containsKey(key)) {
                mUIShowDataMap.put(key, createNewSchedule(key));
            }
        } else {
            // Deselecting the day removes it from the UI map only if it is present.
            if (mUIShowDataMap.containsKey(key)) {
                mUIShowDataMap.remove(key);
            }
            if (mUploadDataMap.containsKey(mSelectedDay) && mUploadDataMap.get(mSelectedDay) != null) {
                //原来是不在add中的，所以不能直接remove
                mUploadDataMap.get(mSelectedDay).setStatus(2);
            }
        }
    }

}
