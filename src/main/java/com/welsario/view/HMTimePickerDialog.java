/*
 * Shows an hour-and-minute picker made of two wheel views, with a label that echoes the current
 * pick as HH时:MM分. An optional default time, given in seconds, is split into hour and minute
 * indexes in the constructor. Those indexes are applied to the wheels in onCreate, so the default
 * must be passed before the dialog is first shown. Each wheel's endSelect posts message 20 to a
 * Handler, which refreshes the label. Pressing sure dismisses, toasts the label text and hands the
 * listener both that text and the parsed numbers.
 */
package com.welsario.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;

/**
 * 时分选择dialog
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class HMTimePickerDialog extends AlertDialog implements View.OnClickListener {

	private WheelView wheelHour;
	private WheelView wheelMinute;
	private TextView tv_show_result;
	private TextView btDissmiss;
	private TextView btSure;

	/**
	 * Wheel indexes to preselect. Entry i of each list is the value i, so an index equals the hour
	 * or minute itself.
	 */
	private int defaultHour = 0, defaultMinu = 0;

	private OnSelectTimeListener onSelectTimeListener;
	private Context context;

	public HMTimePickerDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public HMTimePickerDialog(Context context) {
		// null matches only the Long overload, so this ends in the themed constructor with both
		// defaults left at 0, which shows 00时 and 00分.
		this(context, null);
		this.context = context;
	}

	public HMTimePickerDialog(Context context, Long defaultTime) {
		this(context, R.style.Custom_Progress);
		this.context = context;
		if (defaultTime != null) {
			// Seconds are split into whole hours and the remaining minutes; leftover seconds are
			// dropped. For example, 3725 gives hour 1 and (3725 - 3600) / 60 = 2.
			int hour = (int) (defaultTime / 3600);
			int minute = (int) (defaultTime - hour * 3600) / 60;
			defaultHour = hour;
			defaultMinu = minute;
		}
	}

	public void setOnSelectTimeListener(
			OnSelectTimeListener onSelectTimeListener) {
		this.onSelectTimeListener = onSelectTimeListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custome_hm_picker);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = UIUtils.getScreenWidth();
		getWindow().setAttributes(lp);

		wheelHour = (WheelView) findViewById(R.id.wheel_time_hour);
		wheelMinute = (WheelView) findViewById(R.id.wheel_time_minute);
		tv_show_result = (TextView) findViewById(R.id.tv_show_result);
		btDissmiss = (TextView) findViewById(R.id.tv_cancel);
		btSure = (TextView) findViewById(R.id.tv_sure);
		wheelHour.setData(getHours());
		wheelMinute.setData(getMinutes());
		wheelHour.setDefault(defaultHour);
		wheelMinute.setDefault(defaultMinu);
		// Fills the label once here, so the default pick shows before any scrolling.
		showSelectTime();
		initListener();

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 20:
				showSelectTime();
				break;

			default:
				break;
			}

		}
	};

	public void initListener() {
		btDissmiss.setOnClickListener(this);
		btSure.setOnClickListener(this);
		wheelHour.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				// Only the end of a scroll updates the label. selecting is left empty, so the text
				// does not change while the wheel is still moving.
				Message msg = handler.obtainMessage();
				msg.what = 20;
				handler.sendMessage(msg);

			}
		});
		wheelMinute.setOnSelectListener(new WheelView.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				Message msg = handler.obtainMessage();
				msg.what = 20;
				handler.sendMessage(msg);

			}
		});
	}

	private void showSelectTime() {
		String hour = wheelHour.getSelectedText();
		String minute = wheelMinute.getSelectedText();
		String text = hour + ":" + minute;
		tv_show_result.setText(text);
	}

	public ArrayList<String> getHours() {
		ArrayList<String> hours = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				// Hours below 10 get a leading zero, giving 24 entries from 00时 to 23时.
				hours.add("0" + i + "时");
			} else {
				hours.add(i + "时");
			}
		}
		return hours;
	}

	public ArrayList<String> getMinutes() {
		ArrayList<String> minutes = new ArrayList<String>();
		// Minutes run from 0 to 59 inclusive, giving 00分 to 59分.
		for (int i = 0; i <= 59; i++) {
			if (i < 10) {
				minutes.add("0" + i + "分");
			} else {
				minutes.add(i + "分");
			}
		}
		return minutes;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_sure:
			dismiss();
			String time = tv_show_result.getText().toString();
			ToastUtil.showToastSafe(time);
			// 去掉末尾的"时"/"分"取数值
			String hour_str = wheelHour.getSelectedText();
			int hour = Integer.valueOf(hour_str.substring(0,
					hour_str.length() - 1));
			String min_str = wheelMinute.getSelectedText();
			int minute = Integer.valueOf(min_str.substring(0,
					min_str.length() - 1));
			if (onSelectTimeListener != null) {
				// Both overloads are called in turn: the label text first, then the numbers.
				onSelectTimeListener.onGetSelectTime(time);
				onSelectTimeListener.onGetSelectTime(hour, minute);
			}
			break;
		default:
			break;
		}
	}

	public interface OnSelectTimeListener {
		public void onGetSelectTime(String time);

		public void onGetSelectTime(int hour, int minute);
	}
}
