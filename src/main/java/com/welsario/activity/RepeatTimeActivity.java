/*
 * Lets the user choose how a schedule repeats, either every day or on chosen weekdays, and shows a
 * tip line that sums up the choice. initAfterUI reads the WeekSchedule from the application's
 * shared data and the repeat type from the launching Intent. initListener then wires the clicks
 * and check listeners and pushes that state into the seven day checkboxes. Any checkbox change,
 * row tap or mode switch reruns updateCheckView to rebuild the tip. Leaving through system back,
 * the back icon or the save text writes all seven checkbox states into the schedule, stores it in
 * shared data again and returns the type as the result.
 */
package com.welsario.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.WeekSchedule;
import com.welsario.utils.LogUtils;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 重复周期选择
 */
public class RepeatTimeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    /**
     * 右方按钮文本
     */
    @ViewInject(R.id.tv_right)
    private TextView mTvRight;
    @ViewInject(R.id.rl_everyday)
    private RelativeLayout mRlEveryday;
    @ViewInject(R.id.iv_everyday_check)
    private ImageView mIvEverydayCheck;
    @ViewInject(R.id.rl_every_week)
    private RelativeLayout mRlEveryWeek;
    @ViewInject(R.id.iv_every_week_check)
    private ImageView mIvEveryWeekCheck;
    @ViewInject(R.id.lin_weeks)
    private LinearLayout mLinWeeks;
    @ViewInject(R.id.rl_monday)
    private RelativeLayout mRlMonday;
    @ViewInject(R.id.cb_monday_swich)
    private CheckBox mCbMondaySwitch;
    @ViewInject(R.id.rl_tuesday)
    private RelativeLayout mRlTuesday;
    @ViewInject(R.id.cb_tuesday_swich)
    private CheckBox mCbTuesdaySwitch;
    @ViewInject(R.id.rl_wednesday)
    private RelativeLayout mRlWednesday;
    @ViewInject(R.id.cb_wednesday_swich)
    private CheckBox mCbWednesdaySwitch;
    @ViewInject(R.id.rl_thursday)
    private RelativeLayout mRlThursday;
    @ViewInject(R.id.cb_thursday_swich)
    private CheckBox mCbThursdaySwitch;
    @ViewInject(R.id.rl_friday)
    private RelativeLayout mRlFriday;
    @ViewInject(R.id.cb_friday_swich)
    private CheckBox mCbFridaySwitch;
    @ViewInject(R.id.rl_saturday)
    private RelativeLayout mRlSaturday;
    @ViewInject(R.id.cb_saturday_swich)
    private CheckBox mCbSaturdaySwitch;
    @ViewInject(R.id.rl_sunday)
    private RelativeLayout mRlSunday;
    @ViewInject(R.id.cb_sunday_swich)
    private CheckBox mCbSundaySwitch;
    @ViewInject(R.id.tv_bottom_tips)
    private TextView mTvBottomTips;
    /**
     * 每一天的重复类型
     */
    public static final int TYPE_EVERYDAY = 1;
    /**
     * 每周的重复类型
     */
    public static final int TYPE_EVERY_WEEK = 2;

    /**
     * Current repeat mode, TYPE_EVERYDAY or TYPE_EVERY_WEEK; any other value from the Intent
     * leaves both mode images untouched and the tip empty.
     */
    private int mSelectType;
    /**
     * 重复的范围
     */
    public static final int REPEAT_DAY = 90;
    /**
     * 传递选择类型的key
     */
    public static final String KEY_SELECT_TYPE = "select_type";
    /**
     * Schedule shared with the caller through BaseApplication; setWeekDate treats a day value of 1
     * as on and anything else as off, while onBackPressed writes exactly 1 or 0.
     */
    private WeekSchedule mWeekSchedule;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_repeat_time);
        x.view().inject(this);
        ((TextView) findViewById(R.id.tv_title)).setText("重复");
        mTvRight.setText(R.string.str_save);
        // The save text is hidden, so saving normally happens through the back icon or system
        // back, both of which end in onBackPressed.
        mTvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mRlEveryday.setOnClickListener(this);
        mRlEveryWeek.setOnClickListener(this);
        mRlMonday.setOnClickListener(this);
        mRlTuesday.setOnClickListener(this);
        mRlWednesday.setOnClickListener(this);
        mRlThursday.setOnClickListener(this);
        mRlFriday.setOnClickListener(this);
        mRlSaturday.setOnClickListener(this);
        mRlSunday.setOnClickListener(this);
        // The check listeners are attached before setWeekDate below, so each setChecked there that
        // actually changes a box already fires onCheckedChanged.
        mCbMondaySwitch.setOnCheckedChangeListener(this);
        mCbTuesdaySwitch.setOnCheckedChangeListener(this);
        mCbWednesdaySwitch.setOnCheckedChangeListener(this);
        mCbThursdaySwitch.setOnCheckedChangeListener(this);
        mCbFridaySwitch.setOnCheckedChangeListener(this);
        mCbSaturdaySwitch.setOnCheckedChangeListener(this);
        mCbSundaySwitch.setOnCheckedChangeListener(this);

        // Needs initAfterUI to have already set mWeekSchedule and mSelectType, since setWeekDate
        // reads both.
        setWeekDate();
        // Final refresh covers the case where no checkbox changed state while loading, so the tip
        // still matches the loaded mode.
        updateCheckView();
    }

    private void setWeekDate() {
        mCbMondaySwitch.setChecked(mWeekSchedule.getMonday() == 1);
        mCbTuesdaySwitch.setChecked(mWeekSchedule.getTuesday() == 1);
        mCbWednesdaySwitch.setChecked(mWeekSchedule.getWednesday() == 1);
        mCbThursdaySwitch.setChecked(mWeekSchedule.getThursday() == 1);
        mCbFridaySwitch.setChecked(mWeekSchedule.getFriday() == 1);
        mCbSaturdaySwitch.setChecked(mWeekSchedule.getSaturday() == 1);
        mCbSundaySwitch.setChecked(mWeekSchedule.getSunday() == 1);
        // Going through the select methods also sets the mode images and the weekday list
        // visibility to match the loaded type, not just mSelectType.
        if (mSelectType == TYPE_EVERY_WEEK) {
            //如果是周选择，那么只保留 一周七天的选择状态
            selectEveryWeek();
        } else if (mSelectType == TYPE_EVERYDAY) {
            //如果是每天的选择
            selectEveryDay();
        }
    }

    @Override
    protected void initAfterUI() {
        // Falls back to a fresh WeekSchedule when no shared schedule exists, so later reads of the
        // day fields have an object to work on.
        Object obj = BaseApplication.getInstance().digShareData(WeekSchedule.class);
        if (obj != null) {
            mWeekSchedule = (WeekSchedule) obj;
        } else {
            mWeekSchedule = new WeekSchedule();
        }
        LogUtils.d("monday = " + mWeekSchedule.getMonday() + "\n"
                + "tuesday = " + mWeekSchedule.getTuesday() + "\n"
                + "wednesday = " + mWeekSchedule.getWednesday() + "\n"
                + "thursday = " + mWeekSchedule.getThursday() + "\n"
                + "friday = " + mWeekSchedule.getFriday() + "\n"
                + "saturday = " + mWeekSchedule.getSaturday() + "\n"
                + "sunday = " + mWeekSchedule.getSunday());
        // A missing extra means every-day mode.
        mSelectType = getIntent().getIntExtra(KEY_SELECT_TYPE, TYPE_EVERYDAY);
    }

    /**
     * Hides the weekday list and marks the every-day row; the day checkboxes keep their state, and
     * onBackPressed still saves them in this mode.
     */
    private void selectEveryDay() {
        mLinWeeks.setVisibility(View.GONE);
        mIvEverydayCheck.setImageResource(R.drawable.img_selected_orage);
        mIvEveryWeekCheck.setImageResource(R.color.transparent);
        mSelectType = TYPE_EVERYDAY;
        updateCheckView();

    }

    /**
     * Shows the weekday list and marks the every-week row, then rebuilds the tip from the current
     * boxes.
     */
    private void selectEveryWeek() {
        mLinWeeks.setVisibility(View.VISIBLE);
        mIvEveryWeekCheck.setImageResource(R.drawable.img_selected_orage);
        mIvEverydayCheck.setImageResource(R.color.transparent);
        mSelectType = TYPE_EVERY_WEEK;
        updateCheckView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_everyday:
                selectEveryDay();
                break;
            case R.id.rl_every_week:
                selectEveryWeek();
                break;
            // Tapping a day row toggles its checkbox, which fires onCheckedChanged and refreshes
            // the tip.
            case R.id.rl_monday:
                mCbMondaySwitch.setChecked(!mCbMondaySwitch.isChecked());
                break;
            case R.id.rl_tuesday:
                mCbTuesdaySwitch.setChecked(!mCbTuesdaySwitch.isChecked());
                break;
            case R.id.rl_wednesday:
                mCbWednesdaySwitch.setChecked(!mCbWednesdaySwitch.isChecked());
                break;
            case R.id.rl_thursday:
                mCbThursdaySwitch.setChecked(!mCbThursdaySwitch.isChecked());
                break;
            case R.id.rl_friday:
                mCbFridaySwitch.setChecked(!mCbFridaySwitch.isChecked());
                break;
            case R.id.rl_saturday:
                mCbSaturdaySwitch.setChecked(!mCbSaturdaySwitch.isChecked());
                break;
            case R.id.rl_sunday:
                mCbSundaySwitch.setChecked(!mCbSundaySwitch.isChecked());
                break;

            // The save text falls through to the back path, so saving and going back do the same
            // thing.
            case R.id.tv_right://右方按钮点击事件
            case R.id.iv_back:
                onBackPressed();//返回
                break;
        }
    }

    /**
     * Copies each checkbox into the schedule as 1 or 0, overwriting any 1 set earlier by
     * updateCheckView. It then publishes the schedule under WeekSchedule.class for the caller and
     * returns the mode with RESULT_OK, even for a system back press.
     */
    @Override
    public void onBackPressed() {
        mWeekSchedule.setMonday(mCbMondaySwitch.isChecked() ? 1 : 0);
        mWeekSchedule.setTuesday(mCbTuesdaySwitch.isChecked() ? 1 : 0);
        mWeekSchedule.setWednesday(mCbWednesdaySwitch.isChecked() ? 1 : 0);
        mWeekSchedule.setThursday(mCbThursdaySwitch.isChecked() ? 1 : 0);
        mWeekSchedule.setFriday(mCbFridaySwitch.isChecked() ? 1 : 0);
        mWeekSchedule.setSaturday(mCbSaturdaySwitch.isChecked() ? 1 : 0);
        mWeekSchedule.setSunday(mCbSundaySwitch.isChecked() ? 1 : 0);
        BaseApplication.getInstance().setShareData(WeekSchedule.class, mWeekSchedule);
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECT_TYPE, mSelectType);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * All seven boxes share this listener; the tip is rebuilt from every box, not from buttonView
     * alone.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //根据其中的一个按钮的选项卡内容来做判断
        updateCheckView();
    }

    /**
     * Rebuilds the bottom tip from the mode and the boxes. In every-week mode it also sets each
     * checked day to 1 in mWeekSchedule but never clears unchecked days; clearing happens only in
     * onBackPressed.
     */
    private void updateCheckView() {
        String tipStr = "";
        if (mSelectType == TYPE_EVERYDAY) {//如果是每天重复
            tipStr = REPEAT_DAY + "天内每天可约";
        } else if (mSelectType == TYPE_EVERY_WEEK) {//如果是每周重复
            StringBuilder buffer = new StringBuilder();
            buffer.append(REPEAT_DAY + "天内的每");
            // Counts unchecked days; a count of 7 means no day was chosen.
            int closeCount = 0;
            if (mCbMondaySwitch.isChecked()) {
                buffer.append(getString(R.string.str_monday));
                buffer.append("、");
                mWeekSchedule.setMonday(1);
            } else {
                closeCount++;
            }
            if (mCbTuesdaySwitch.isChecked()) {
                buffer.append(getString(R.string.str_tuesday));
                buffer.append("、");
                mWeekSchedule.setTuesday(1);
            } else {
                closeCount++;
            }
            if (mCbWednesdaySwitch.isChecked()) {
                buffer.append(getString(R.string.str_wednesday));
                buffer.append("、");
                mWeekSchedule.setWednesday(1);
            } else {
                closeCount++;
            }
            if (mCbThursdaySwitch.isChecked()) {
                buffer.append(getString(R.string.str_thursday));
                buffer.append("、");
                mWeekSchedule.setThursday(1);
            } else {
                closeCount++;
            }
            if (mCbFridaySwitch.isChecked()) {
                buffer.append(getString(R.string.str_friday));
                buffer.append("、");
                mWeekSchedule.setFriday(1);
            } else {
                closeCount++;
            }
            if (mCbSaturdaySwitch.isChecked()) {
                buffer.append(getString(R.string.str_saturday));
                buffer.append("、");
                mWeekSchedule.setSaturday(1);
            } else {
                closeCount++;
            }
            if (mCbSundaySwitch.isChecked()) {
                buffer.append(getString(R.string.str_sunday));
                buffer.append("、");
                mWeekSchedule.setSunday(1);
            } else {
                closeCount++;
            }
            if (closeCount < 7) {//如果七天中有一天选中的情况
                // Drops the trailing separator. Example: with only Monday and Friday checked, the
                // buffer ends with the Friday name plus "、"; deleting that last char and adding
                // "可约" gives "90天内的每" + Monday name + "、" + Friday name + "可约".
                buffer.deleteCharAt(buffer.length() - 1);
                buffer.append("可约");
                tipStr = buffer.toString();
            } else {//如果没有一天是选中的
                tipStr = "暂无可约日期";
            }
        }
        mTvBottomTips.setText(tipStr);
    }
}
