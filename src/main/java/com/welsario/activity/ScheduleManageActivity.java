/*
 * Shows a month calendar of the user's service orders and, below it, the orders of the chosen day.
 * After the views are set up, getOrderdata fetches the orders. dealData then groups them into
 * mOrderData and builds one ScheduleEntity per day in mDataMap, and each entry's status decides
 * the marker that addEventsFromSchedule draws. clickDate moves the selected status to the tapped
 * day, redraws all markers and hands that day's orders to updateScheduleList. Both maps are keyed
 * by the Date values DateUtils.setToMidnight returns, so a lookup matches only a Date with exactly
 * the same millisecond value.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.adapter.ServiceOrdersPinnedAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.model.ScheduleEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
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

public class ScheduleManageActivity extends BaseActivity {
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_pre_month)
    private ImageView mIvPreMonth;
    @ViewInject(R.id.iv_next_month)
    private ImageView mIvNextMonth;
    @ViewInject(R.id.iv_today)
    private ImageView mIvToday;
    @ViewInject(R.id.tv_date)
    private TextView mTvToday;
    @ViewInject(R.id.compactcalendar_view)
    private CompactCalendarViewV2 mCompactCalendarView;
    @ViewInject(R.id.lin_no_schedule_order)
    private LinearLayout mLinNoScheduleOder;
    @ViewInject(R.id.bookings_listview)
    private ListView mBookingsListView;

    private ServiceOrdersPinnedAdapter mListAdapter;

    /**
     * Month label pattern, created in the constructor so it is ready before initView and the
     * calendar callbacks format with it.
     */
    private SimpleDateFormat mFormat;
    /**
     * Per-day marker state: status 7 marks the selected day, 6 a day whose tips text (the order
     * count) is non-empty, and 0 a day with neither; entries are added here but never removed.
     */
    private HashMap<Date, ScheduleEntity> mDataMap = new HashMap<Date, ScheduleEntity>();
    /**
     * Raw order list from the last response with code 0; dealData walks it.
     */
    private List<AllOrderDataProxy.OrderEntity> mAllData;
    /**
     * Orders grouped by the midnight of their service day; updateScheduleList reads one group for
     * the selected day.
     */
    private HashMap<Date, List<AllOrderDataProxy.OrderEntity>> mOrderData = new HashMap<Date, List<AllOrderDataProxy.OrderEntity>>();
    /**
     * Last day passed to clickDate, kept as given and compared against the mDataMap keys.
     */
    private Date mSelectedDay;

    public ScheduleManageActivity() {
        mFormat = DateUtils.getSimpleDateFormat("yyyy-MM");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_manage_schedule);
        x.view().inject(this);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        mTvTitle.setText("我的日程");
        // Shows the current month before any data arrives; later clicks and month scrolls
        // overwrite it.
        mTvToday.setText(mFormat.format(new Date()));
    }

    @Override
    protected void initAfterUI() {
        mCompactCalendarView.drawSmallIndicatorForEvents(true);
        mCompactCalendarView.setShouldShowMondayAsFirstDay(false);
        mCompactCalendarView.setDayColumnNames(new String[]{"日", "一", "二", "三", "四", "五", "六"});
        mListAdapter = new ServiceOrdersPinnedAdapter(this);
        mListAdapter.setIsDismissBottom(true);
        mBookingsListView.setAdapter(mListAdapter);

        // The request is asynchronous, so the calendar stays without markers and no day is
        // selected until onOk runs.
        getOrderdata();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvPreMonth.setOnClickListener(this);
        mIvNextMonth.setOnClickListener(this);
        mIvToday.setOnClickListener(this);

        mCompactCalendarView.setListener(new CompactCalendarViewV2.CompactCalendarViewListener() {

            @Override
            public void onDayClick(Date dateClicked) {
                clickDate(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Only the label follows scrolling; the markers and the order list stay on the
                // last clicked day.
                mTvToday.setText(mFormat.format(firstDayOfNewMonth));
            }
        });
    }

    private void clickDate(Date dateClicked) {
        String dateText = (String) mFormat.format(dateClicked);
        mTvToday.setText(dateText);

        mSelectedDay = dateClicked;
        LogUtils.d("inside onclick " + dateClicked);
        if (mDataMap != null) {
            // Clear the selection state of every other day
            Iterator<Map.Entry<Date, ScheduleEntity>> iter = mDataMap.entrySet()
                                                                 .iterator();
            while (iter.hasNext()) {
                Map.Entry<Date, ScheduleEntity> entry = iter.next();
                Date date = entry.getKey();
                ScheduleEntity schedule = entry.getValue();
                // Any other day still at 7 falls back to 0 if it has no tips or to 6 if it has, so
                // only one day carries the selected marker; an empty future day clicked earlier
                // therefore ends at 0 and draws nothing.
                if (!date.equals(mSelectedDay))
                    if (schedule != null)
                        if (schedule.getStatus() == 7) {
                            if (StringUtils.isEmpty(schedule.getTips())) {
                                schedule.setStatus(0);
                            } else {
                                schedule.setStatus(6);
                            }
                        }
            }
            if (mDataMap.containsKey(mSelectedDay)) {
                ScheduleEntity schedule = mDataMap.get(mSelectedDay);
                schedule.setStatus(7);
            } else {
                // A past day without an entry gets no new entry, and the method returns before
                // redrawing, so the screen is not refreshed although earlier entries were already
                // reset in the loop above.
                if (mSelectedDay.before(DateUtils.setToMidnight(new Date())))
                    return;
                // A current or future day without orders gets a placeholder with null tips, which
                // createNewSchedule gives status 7.
                mDataMap.put(mSelectedDay, createNewSchedule(mSelectedDay, null));
            }
            addEventsFromSchedule(mCompactCalendarView, mDataMap);
            // Orders are looked up under the midnight of the day, the same key dealData files them
            // under.
            updateScheduleList(DateUtils.setToMidnight(mSelectedDay));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_pre_month:
                if (mCompactCalendarView != null)
                    mCompactCalendarView.showPreviousMonth();
                break;
            case R.id.iv_next_month:
                if (mCompactCalendarView != null)
                    mCompactCalendarView.showNextMonth();
                break;
            case R.id.iv_today:
                if (mCompactCalendarView != null)
                    mCompactCalendarView.setCurrentDate(new Date());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller for every exit, whether through the back key or the back
        // icon.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * With a non-empty group, the adapter gets exactly one section. Its header key is the day in
     * epoch seconds, the milliseconds divided by 1000 to match the seconds unit of service_day.
     * Its children are that day's orders. A missing or empty group clears the adapter and shows
     * the empty-state layout instead.
     */
    private void updateScheduleList(Date selectDay) {
        List<AllOrderDataProxy.OrderEntity> orderList = mOrderData.get(selectDay);
        LogUtils.d("orderList == null : " + (orderList == null));
        if (orderList != null && orderList.size() > 0) {
            List<Long> groupList = new ArrayList<>();
            LogUtils.d("selectDay.getTime()/1000 = " + selectDay.getTime() / 1000);
            groupList.add(selectDay.getTime() / 1000);
            List<List<AllOrderDataProxy.OrderEntity>> allOrderList = new ArrayList<>();
            allOrderList.add(orderList);
            mListAdapter.setDatas(groupList, allOrderList);
            mListAdapter.notifyDataSetChanged();

            LogUtils.d("groupList size = " + groupList.size() + ", allOrderList size = " + allOrderList.size() + ", orderList size = " + orderList.size());
            mLinNoScheduleOder.setVisibility(View.GONE);
            mBookingsListView.setVisibility(View.VISIBLE);
        } else {
            mListAdapter.setDatas(null, null);
            mListAdapter.notifyDataSetChanged();
            LogUtils.d("orderList == null ");
            mLinNoScheduleOder.setVisibility(View.VISIBLE);
            mBookingsListView.setVisibility(View.GONE);
        }
    }

    private void addEventsFromSchedule(CompactCalendarViewV2 compactCalendarView, HashMap<Date, ScheduleEntity> mScheduleMap) {
        // Every marker is rebuilt from scratch, so calling this after each status change keeps the
        // calendar in step with mDataMap.
        compactCalendarView.removeAllEvents();
        if (mScheduleMap != null) {
            Iterator<Map.Entry<Date, ScheduleEntity>> iter = mScheduleMap.entrySet()
                                                                     .iterator();
            while (iter.hasNext()) {
                Map.Entry<Date, ScheduleEntity> entry = iter.next();
                Date date = entry.getKey();
                ScheduleEntity schedule = entry.getValue();
                if (schedule != null) {
                    // Statuses 6 and 7 draw the same colour with the tips text and differ only in
                    // the last argument, 19 or 17; status 0 and any other value draw nothing.
                    switch (schedule.getStatus()) {
                        case 6:
                            compactCalendarView.addEvent(new CalendarDayEvent(date.getTime(), schedule.getTips(), AppUtils.getColorFromResID(R.color.col_my_blue), 19), false);
                            break;
                        case 7:
                            compactCalendarView.addEvent(new CalendarDayEvent(date.getTime(), schedule.getTips(), AppUtils.getColorFromResID(R.color.col_my_blue),
                                                                              17), false);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
        compactCalendarView.invalidate();
    }

    /**
     * Builds a day entry. start and end set the hour of selectedDay to 8 and to 22, keeping its
     * minutes and seconds. date is read after DateUtils.setToMidnight is applied to the same
     * calendar. Null or empty tips give status 7, any other text gives 6; for example, tips "3"
     * gives status 6.
     */
    private ScheduleEntity createNewSchedule(Date selectedDay, String tips) {
        Calendar day = DateUtils.getCalendar();
        day.setTime(selectedDay);

        day.set(Calendar.HOUR_OF_DAY, 8);
        long start = day.getTimeInMillis();
        day.set(Calendar.HOUR_OF_DAY, 22);
        long end = day.getTimeInMillis();
        int status;
        if (StringUtils.isEmpty(tips)) {
            status = 7;
        } else {
            status = 6;
        }
        DateUtils.setToMidnight(day);
        long date = day.getTimeInMillis();
        ScheduleEntity schedule = new ScheduleEntity(date, start, end, status);
        schedule.setTips(tips);
        return schedule;
    }

    /**
     * 获取订单列表
     */
    public void getOrderdata() {
        HttpClient.httpGetOrdersV2(
                "b",
                2,
                new HttpUtils.HttpCallback<AllOrderDataProxy>() {       // 回调
                    @Override
                    public void onOk(AllOrderDataProxy result) {
                        // A non-zero code only shows the message; an empty data list leaves the
                        // calendar blank and selects nothing.
                        if (result.getCode() == 0) {
                            mAllData = result.getData();
                            if (mAllData != null && mAllData.size() > 0) {
                                dealData();
                                addEventsFromSchedule(mCompactCalendarView, mDataMap);
                                // Selecting today's midnight fills the list and adds the selected
                                // marker; it runs after dealData so both maps already hold the
                                // orders.
                                clickDate(DateUtils.setToMidnight(new Date()));
                            }
                        } else {
                            ToastUtil.showToastSafe(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Each order's service_day, in seconds, is multiplied by 1000L so the product is computed as a
     * long, then reduced to midnight, and the order is appended to that day's list. Afterwards
     * each day's tips become its order count as text. For example, three orders on one day give
     * tips "3" and a new entry with status 6.
     */
    private void dealData() {
        Date keyDate = null;
        for (AllOrderDataProxy.OrderEntity orderEntity : mAllData) {
            Date tmpDate = DateUtils.setToMidnight(new Date(orderEntity.getService_day() * 1000L));
            LogUtils.d("tmpDate = " + tmpDate);
            // keyDate always ends up with tmpDate's millisecond value, so each order is filed
            // under its own day even when the list is not sorted by day.
            if (keyDate == null)
                keyDate = tmpDate;
            else if (tmpDate.getTime() != keyDate.getTime())
                keyDate = tmpDate;
            List<AllOrderDataProxy.OrderEntity> tmpOrderList;
            if (!mOrderData.containsKey(keyDate))
                tmpOrderList = new ArrayList<AllOrderDataProxy.OrderEntity>();
            else tmpOrderList = mOrderData.get(keyDate);
            tmpOrderList.add(orderEntity);
            mOrderData.put(keyDate, tmpOrderList);
            LogUtils.d("keyDate = " + keyDate + ", tmpOrderList.size = " + tmpOrderList.size());
        }
        Iterator<Map.Entry<Date, List<AllOrderDataProxy.OrderEntity>>> iter = mOrderData.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Date, List<AllOrderDataProxy.OrderEntity>> entry = iter.next();
            Date date = entry.getKey();
            List<AllOrderDataProxy.OrderEntity> orderList = entry.getValue();
            // An entry already created by a click only gets its tips replaced and keeps its
            // status, so a selected day stays at 7.
            if (mDataMap.containsKey(date)) {
                ScheduleEntity schedule = mDataMap.get(date);
                schedule.setTips(orderList.size() + "");
            } else {
                mDataMap.put(date, createNewSchedule(date, "" + orderList.size()));
            }
        }
    }
}
