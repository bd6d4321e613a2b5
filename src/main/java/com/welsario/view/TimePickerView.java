/*
 * Builds an hour picker: a wheel of 24 "H:00" entries, a title showing the chosen hour, and
 * cancel, all-day and confirm buttons. Views are found in onFinishInflate, so the panel must be
 * inflated from XML before setDate is called. setDate reads the hour from a timestamp, fills the
 * wheel and posts title and wheel updates to an internal handler, and wheel selections update
 * mHour and the title the same way. Confirm sends SEND_DATE with the hour to the handler from
 * setSendHandler, all-day sends SEND_ALL_DAY with no payload, and every button then calls
 * UIUtils.closeDialogSafe.
 */
package com.welsario.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends LinearLayout {

    private TextView mPickerTitle;
    private WheelView mWheelHour;
    private TextView mCancelBtn;
    private TextView mConfirmBtn,mAllDayBtn;

    private int mDefaultDayWhellIndex = 0;

    private Calendar mCalendar;
    private String mHourDetail;
    private int mHour;

    private Context mContext;
    private Handler mSendHandler;

    private static final int UPDATE_TITLE_MSG = 0x111;
    private static final int UPDATE_WHEEL = 0x112;

    public static final String PICKED_TIME_EXT = "picked_time";

    /**
     * Message code for confirm; msg.obj carries the hour as an Integer from 0 to 23.
     */
    public static final int SEND_DATE = 0x33;

    public static final int SEND_ALL_DAY = 0x44;

    public void setSendHandler(Handler mSendHandler) {
        this.mSendHandler = mSendHandler;
    }

    public TimePickerView(Context context) {
        this(context, null);
    }

    /**
     * Neither constructor inflates anything; children exist only after onFinishInflate, which runs
     * when the view is inflated from XML, so a view made directly with new stays empty and its
     * fields stay null.
     */
    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.view_time_picker, this);
        mPickerTitle = (TextView) findViewById(R.id.picker_title);
        UIUtils.setTextSize(mPickerTitle, 32f, 1);

        mWheelHour = (WheelView) findViewById(R.id.hour);

        mCancelBtn = (TextView) findViewById(R.id.cancel);
        UIUtils.setTextViewLayouParams(mCancelBtn, 260, 70, 30f, 1);

        mAllDayBtn = (TextView) findViewById(R.id.tv_all_day);
        UIUtils.setTextViewLayouParams(mAllDayBtn, 260, 70, 30f, 1);

        mConfirmBtn = (TextView) findViewById(R.id.confirm);
        UIUtils.setTextViewLayouParams(mConfirmBtn, 260, 70, 30f, 1);

        mWheelHour.setOnSelectListener(mHourListener);

        mConfirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSendHandler != null) {
                    Message msg = mSendHandler.obtainMessage();
                    msg.what = SEND_DATE;
                    // mHour is boxed into an Integer; it holds the last hour from setDate or the
                    // wheel, or 0 if neither has run.
                    msg.obj = mHour;
                    mSendHandler.sendMessage(msg);
                    LogUtils.d("发送信息 day = " + mHour);
                }
                UIUtils.closeDialogSafe();
            }
        });

        mCancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtils.closeDialogSafe();

            }
        });

        mAllDayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSendHandler!=null){
                    Message msg = mSendHandler.obtainMessage();
                    msg.what = SEND_ALL_DAY;
                    mSendHandler.sendMessage(msg);
                    LogUtils.d("发送信息 day = " + mHour);
                }
                UIUtils.closeDialogSafe();
            }
        });

    }

    public void setDate(long date) {
        // Hour of day comes from the default time zone; a timestamp at 14:30 local time gives
        // mHour 14 and the title text "14:00".
        mCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar.setTimeInMillis(date);
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);

        mHourDetail = mHour + ":00";

        // Entry i of the list is "i:00", so an hour value is also its wheel index, which
        // updateWheel relies on when it passes mHour to setDefault.
        mWheelHour.setData(getStartHourData());

        // Updates are posted rather than run directly, so they happen on the handler's thread
        // after setDate returns; the handler binds to the looper of the thread that created the
        // view.
        mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
        mHandler.sendEmptyMessage(UPDATE_WHEEL);

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_TITLE_MSG:
                    updateTitle();
                    break;
                case UPDATE_WHEEL:
                    updateWheel();
                    break;

            }
        }
    };

    private WheelView.OnSelectListener mHourListener = new WheelView.OnSelectListener() {

        @Override
        public void endSelect(int hour, String text) {
            mHour = hour;
            mHourDetail = text;
            mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
        }

        @Override
        public void selecting(int day, String text) {
        }
    };

    private void updateTitle() {
        mPickerTitle.setText(mContext.getString(R.string.str_picker_title,
                mHourDetail));
    }

    private void updateWheel() {
        mWheelHour.setDefault(mHour);
    }

    /**
     * Produces "0:00" through "23:00" without zero padding, in hour order.
     */
    private ArrayList<String> getStartHourData() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            list.add(i+":00");
        }
        return list;
    }
}
