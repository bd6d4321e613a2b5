/*
 * Lets the user switch a weekly time schedule on or off and open a per-day editor, syncing both
 * with the API_CALENDERS endpoint. initAfterUI fetches the calendar list and weekly settings into
 * mScheduleList, mWeekSchedule, mIsOpen and mSelectType, then showIsOpen updates the screen.
 * AddScheduleActivityV2 receives and returns data through BaseApplication share data keyed by
 * class. The day list is turned into a date-keyed map by parseList and back into a list by
 * parseMap. Pressing back posts the whole state as JSON, and the screen closes only when that post
 * succeeds.
 */
package com.welsario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.ScheduleProxy;
import com.welsario.model.ScheduleEntity;
import com.welsario.model.WeekSchedule;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TimeManageActivity extends BaseActivity {

    /**
     * Values of the weekly is_on field, used both when reading the fetched schedule and when
     * posting it back.
     */
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;

    @ViewInject(R.id.cb_time_swich)
    private CheckBox mIvTimeSwitch;

    @ViewInject(R.id.rl_manage_time)
    private RelativeLayout mRlManageTime;

    @ViewInject(R.id.tv_time_tips)
    private TextView mTvTimeTips;

    private boolean mIsOpen;
    private int mSelectType;

    /**
     * Request code that onActivityResult checks before accepting the editor's result.
     */
    private final int CODE_ADD_TIME = 0x022a;

    private List<ScheduleEntity> mScheduleList;
    private WeekSchedule mWeekSchedule;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_time_manage);
        x.view().inject(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_time_manage);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvTimeSwitch.setOnClickListener(this);
        mRlManageTime.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        HttpUtils.get(Constant.API_CALENDERS, "2.0", null, new HttpUtils.HttpCallback<ScheduleProxy>() {
            @Override
            public void onOk(ScheduleProxy result) {
                // The data, its calendar and its weekly part are used without null checks, so a
                // successful response must carry all of them.
                ScheduleProxy.Schedule schedule = result.getData();
                mScheduleList = schedule.getCalendar();
                mWeekSchedule = schedule.getWeekly();
                mIsOpen = mWeekSchedule.getIs_on() == STATUS_ON;
                mSelectType = mWeekSchedule.getType();
                showIsOpen();
            }

            @Override
            public void onFailed(ScheduleProxy result) {
                super.onFailed(result);
                // On failure a toast appears only when the server sent a message, and the fields
                // keep their previous values.
                if (!StringUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.cb_time_swich:
                // The checkbox toggles itself on click. Flipping mIsOpen and calling showIsOpen
                // keeps the box, the manage row and the tips text in step with it.
                mIsOpen = !mIsOpen;
                showIsOpen();
                break;

            case R.id.rl_manage_time:
                // The editor gets the weekly settings and a map of days keyed by midnight Date
                // through application share data. It also gets the current select_type in the
                // bundle.
                BaseApplication.getInstance().setShareData(WeekSchedule.class, mWeekSchedule);
                HashMap<Date, ScheduleEntity> mDataMap = parseList(mScheduleList);
                BaseApplication.getInstance().setShareData(AddScheduleActivityV2.class, mDataMap);
                Bundle bdl = new Bundle();
                bdl.putInt("select_type", mSelectType);
                JumpActivityForResult(AddScheduleActivityV2.class, CODE_ADD_TIME, bdl);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It posts the current list, the on/off state and the select
        // type, creating an empty WeekSchedule if the fetch never filled one.
        ScheduleProxy.Schedule requestEntity = new ScheduleProxy.Schedule();
        requestEntity.setCalendar(mScheduleList);
        if (mWeekSchedule == null) {
            mWeekSchedule = new WeekSchedule();
        }
        mWeekSchedule.setIs_on(mIsOpen ? STATUS_ON : STATUS_OFF);
        mWeekSchedule.setType(mSelectType);
        requestEntity.setWeekly(mWeekSchedule);
        String requestStr = new Gson().toJson(requestEntity);
        HttpUtils.post(Constant.API_CALENDERS, "2.0", requestStr, new HttpUtils.HttpCallback<ScheduleProxy>() {
            @Override
            public void onOk(ScheduleProxy result) {
                LogUtils.d("时间修改成功");
                // Only a successful save closes the screen. On failure the screen stays open and
                // any error message is just logged.
                finish();
            }

            @Override
            public void onFailed(ScheduleProxy result) {
                super.onFailed(result);
                if (!StringUtils.isEmpty(result.getMessage())) {
                    LogUtils.d("时间修改失败：" + result.getMessage());
                }
            }

        });
    }

    private void showIsOpen() {
        // The open state shows the manage row and hides the tips text; the closed state does the
        // reverse.
        mIvTimeSwitch.setChecked(mIsOpen);
        mRlManageTime.setVisibility(mIsOpen ? View.VISIBLE : View.GONE);
        mTvTimeTips.setVisibility(mIsOpen ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the editor replaces state; any other result keeps the values
        // loaded before.
        if (requestCode == CODE_ADD_TIME && resultCode == Activity.RESULT_OK) {
            Object obj = BaseApplication.getApplication().digShareData(AddScheduleActivityV2.class);
            HashMap<Date, ScheduleEntity> uploadDataMap;
            if (obj != null) {
                uploadDataMap = (HashMap<Date, ScheduleEntity>) obj;
            } else {
                // If no map was shared back, an empty map is used, so mScheduleList becomes an
                // empty list.
                uploadDataMap = new HashMap<>();
            }
            mScheduleList = parseMap(uploadDataMap);
            obj = BaseApplication.getApplication().digShareData(WeekSchedule.class);
            if (obj != null) {
                mWeekSchedule = (WeekSchedule) obj;
            }
            if (data != null) {
                // Keeps the current select type when the result intent has no select_type.
                mSelectType = data.getIntExtra("select_type", mSelectType);
            }
        }
    }

    /**
     * 将List<ScheduleEntity>对象转换成HashMap容器
     *
     * @param scheduleList List<ScheduleEntity>对象
     * @return HashMap容器
     */
    public static HashMap<Date, ScheduleEntity> parseList(List<ScheduleEntity> scheduleList) {
        // A null list returns null rather than an empty map, and that null is what the editor then
        // receives as its shared map.
        HashMap<Date, ScheduleEntity> dataMap = null;
        if (scheduleList == null) {
            LogUtils.d("scheduleList == null");
        } else {
            dataMap = new HashMap<>();
            for (ScheduleEntity entity : scheduleList) {
                Calendar day = DateUtils.getCalendar();
                // start_at is in seconds and is turned into milliseconds here. Only the hour is
                // set, so the minutes and seconds of start_at carry over. For example, a start_at
                // of 13:45:10 gives a start of 08:45:10 and an end of 22:45:10 on the same day.
                day.setTime(new Date(entity.getStart_at() * 1000L));
                day.set(Calendar.HOUR_OF_DAY, 8);
                long start = day.getTimeInMillis();
                day.set(Calendar.HOUR_OF_DAY, 22);
                long end = day.getTimeInMillis();
                int status = entity.getStatus();
                // After DateUtils.setToMidnight, day's millis serve as both the entity's date and
                // the map key. Two entries on the same day therefore share one key, and the later
                // one replaces the earlier.
                DateUtils.setToMidnight(day);
                long date = day.getTimeInMillis();
                ScheduleEntity schedule = new ScheduleEntity(date, start, end, status);
                dataMap.put(day.getTime(), schedule);
            }
        }
        return dataMap;
    }

    /**
     * 将存储好的ScheduleEntity的容器转换成列表
     *
     * @param scheduleMap 存储好的ScheduleEntity的容器
     * @return ScheduleEntity列表
     */
    public static List<ScheduleEntity> parseMap(HashMap<Date, ScheduleEntity> scheduleMap) {
        List<ScheduleEntity> dataList = new ArrayList<>();
        if (scheduleMap != null) {
            Iterator<Map.Entry<Date, ScheduleEntity>> iter = scheduleMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Date, ScheduleEntity> entry = iter.next();
                Date key = entry.getKey();
                ScheduleEntity schedule = entry.getValue();
                // Converts start_at from milliseconds back to seconds by changing the entity held
                // in the map itself, not a copy.
                schedule.setStart_at(schedule.getStart_at() / 1000L);
                if (schedule != null) {
                    dataList.add(schedule);
                }
            }
        }
        return dataList;
    }
}
