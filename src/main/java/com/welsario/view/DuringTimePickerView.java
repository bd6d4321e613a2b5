/*
 * Picks a start month and an end month on four wheels (start year, start month, end year, end
 * month) and reports the range through a Handler supplied by the caller. Views are bound only in
 * onFinishInflate, so the view has to come from an XML layout, and setDate must be called after
 * that to fill the wheels. Each wheel selection updates an index field and a label field, then
 * posts a title refresh to the internal handler. Confirm checks that the end is later than the
 * start, sends the title text as a SEND_DATE message and closes the dialog through UIUtils.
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
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DuringTimePickerView extends LinearLayout {
	private TextView mPickerTitle,mCancelBtn,mConfirmBtn;
	private WheelView mWheelStartYear,mWheelStartMonth,mWheelEndYear,mWheelEndMonth;
	private Context mContext;
	private Handler mSendHandler,mHandler;
	public static final String PICKED_TIME_EXT = "picked_time";
	/**
	 * Message what used for a confirmed range; msg.obj carries the trimmed title string.
	 */
	public static final int SEND_DATE = 1093; //消息
	private static final int UPDATE_TITLE_MSG = 273;
	private static final int UPDATE_WHEEL = 274;
	
	private Calendar mCalendar;
	private int mDefaultDayWhellIndex = 0;
	/**
	 * the start picker date
	 * */
	private int startYear,startMonth;
	/**
	 * the end picker date
	 * */
	private int endYear,endMonth;
	/**
	 * Wheel labels joined into the title; they stay null until setDate or a selection sets them.
	 */
	private String startYearDetail,startMonthDetail;
	private String endYearDetail,endMonthDetail;
	/**
	 * begin year 
	 * */
	private final int beginYear = 1988;
	private int currntMonth,curruntYear;
	
	public void setSendHandler(Handler mSendHandler) {
		this.mSendHandler = mSendHandler;
	}
	
	public DuringTimePickerView(Context context) {
        this(context, null);
    }
	
	public DuringTimePickerView(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Title updates and wheel-default updates are posted here, so they run on this handler's
        // looper after the current call returns rather than inline.
        mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case UPDATE_TITLE_MSG:
					updateTitle();
					break;
				case UPDATE_WHEEL:
					updateWheel();
					break;
				}
			}
        	
        };
    }
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.view_during_time_picker,this);
		
		mPickerTitle = (TextView)findViewById(R.id.picker_title);
		UIUtils.setTextSize(mPickerTitle,32, 1);
		mWheelStartYear = (WheelView)findViewById(R.id.start_year);
		mWheelStartMonth = (WheelView)findViewById(R.id.start_month);
		mWheelEndYear = (WheelView)findViewById(R.id.end_year);
		mWheelEndMonth = (WheelView)findViewById(R.id.end_month);
		mCancelBtn = (TextView)findViewById(R.id.cancel);
		UIUtils.setTextViewLayouParams(mCancelBtn,260,70,30,1);
		mConfirmBtn = (TextView) findViewById(R.id.confirm);
		UIUtils.setTextViewLayouParams(mConfirmBtn,260,70,30,1);
		
		mWheelStartYear.setOnSelectListener(mStartYearListener);
		mWheelStartMonth.setOnSelectListener(mStartMonthListener);
		mWheelEndYear.setOnSelectListener(mEndYearListener);
		mWheelEndMonth.setOnSelectListener(mEndMonthListener);
		
		mConfirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mSendHandler != null) {
					// Rejects any end that is not after the start, so an equal year and month
					// counts as invalid; for example, start index 6 with month 3 and end index 6
					// with month 3 shows the toast and leaves the dialog open.
					if(endYear < startYear || (endYear == startYear && endMonth <= startMonth)){
						ToastUtil.showToastSafe("结束时间要大于开始时间");
						return;
					}
					Message msg = mSendHandler.obtainMessage();
					msg.what = SEND_DATE;
					msg.obj = mPickerTitle.getText().toString().trim();
					mSendHandler.sendMessage(msg);
					LogUtils.d("发送信息 day = "+msg.obj);
				}
				// Also reached when no send handler is set, and in that case no check is made and
				// nothing is sent.
				UIUtils.closeDialogSafe();
			}
		});
		mCancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UIUtils.closeDialogSafe();
			}
		});
	}
	/**
	 * set up the wheels and title from the given date
	 * @param date time in milliseconds
	 */
	public void setDate(long date) {
		mCalendar = Calendar.getInstance(Locale.CHINA);
		mCalendar.setTimeInMillis(date);
		startYear = mCalendar.get(Calendar.YEAR);
		// Example: a date in year beginYear+10 gives the label beginYear+6 and, on the next line,
		// index 6, so the start wheel defaults to four years earlier.
		startYearDetail = (startYear-4)+"年"; //start four years before the given date
		startYear = startYear - beginYear - 4;
		startMonth = mCalendar.get(Calendar.MONTH);
		startMonthDetail = (startMonth+1)+"月";
		
		// The end defaults to the same year and month as the start, so confirming without moving a
		// wheel is rejected.
		endYear = startYear;
		endYearDetail = (endYear + beginYear)+"年";
		endMonth = startMonth;
		endMonthDetail = startMonthDetail;
		
		long now = new Date().getTime();
		mCalendar = Calendar.getInstance(Locale.CHINA);
		mCalendar.setTimeInMillis(now);
		curruntYear = mCalendar.get(Calendar.YEAR);
		currntMonth = mCalendar.get(Calendar.MONTH);
		
		// The start wheel lists every year from beginYear through the current year; a current year
		// of beginYear+30 gives 31 entries, and the end wheel gets 14 more beyond that.
		int yearSize = curruntYear - beginYear+1;
		
		mWheelStartYear.setData(getYearData(yearSize));
		
		mWheelEndYear.setData(getYearData(yearSize+14));
		
		// Month count is chosen once from the initial start index. If that index is the current
		// year's or later, only months up to the current one are listed (current month index 4
		// gives 5 entries); otherwise all 12 are listed. Both month wheels share this size, and it
		// is not recomputed when a year changes.
		int size = (curruntYear - beginYear)<=startYear? (currntMonth+1):12;
		mWheelStartMonth.setData(getMonthData(size));
		mWheelEndMonth.setData(getMonthData(size));
		
		mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
		mHandler.sendEmptyMessage(UPDATE_WHEEL);
	}
	
	private WheelView.OnSelectListener mStartYearListener = new WheelView.OnSelectListener() {
		// The first argument is the wheel index and is stored as such, while detail holds the
		// visible label.
		public void endSelect(int year,String detail) {
			startYear = year;
			startYearDetail = detail;
			mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
		}
		public void selecting(int id, String text) {}
	};
	private WheelView.OnSelectListener mStartMonthListener = new WheelView.OnSelectListener() {
		public void endSelect(int hour,String detail) {
			startMonth = hour;
			startMonthDetail = detail;
			mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
		}
		public void selecting(int id, String text) {}
	};
	private WheelView.OnSelectListener mEndYearListener = new WheelView.OnSelectListener() {
		public void endSelect(int year,String detail) {
			endYear = year;
			endYearDetail = detail;
			mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
		}
		public void selecting(int id, String text) {}
	};
	private WheelView.OnSelectListener mEndMonthListener = new WheelView.OnSelectListener() {
		public void endSelect(int hour,String detail) {
			endMonth = hour;
			endMonthDetail = detail;
			mHandler.sendEmptyMessage(UPDATE_TITLE_MSG);
		}
		public void selecting(int id, String text) {}
	};
	private void updateTitle() {
		// Fills the resource's two placeholders with the start label and the end label, each a
		// year label followed by a month label.
		mPickerTitle.setText(mContext.getString(R.string.str_during_picker_title,startYearDetail+startMonthDetail,endYearDetail+endMonthDetail));
	}
	private void updateWheel() {
		// Applies the indices computed in setDate as each wheel's starting position.
		mWheelStartYear.setDefault(startYear);
		mWheelStartMonth.setDefault(startMonth);
		mWheelEndYear.setDefault(endYear);
		mWheelEndMonth.setDefault(endMonth);
	}
	private ArrayList<String> getYearData(int size) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            // The label for index i is beginYear + i followed by the year suffix.
            list.add((i + beginYear) + "年");
        }
        return list;
    }
	private ArrayList<String> getMonthData(int size) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            // Labels run from 1 to size, so index k shows month k+1.
            list.add((i + 1) + "月");
        }
        return list;
    }

}
