/*
 * Lets the user pick a new agreed time and edit an address for one service order, then saves them
 * to the server. It can also add or remove a matching reminder in the phone's system calendar. The
 * order id and service title come from the launching intent's extras. The picker dialog reports
 * its result through onGetSelectTime, which stores it in selectDate as epoch milliseconds.
 * validateTime gates both saving and reminder creation, and the calendar event id returned by
 * addAlarm is kept in eventID so that unchecking the box can delete that event.
 */
package com.welsario.activity.serviceModules;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.ClearEditText;
import com.welsario.view.CustomTimePickerDialog;
import com.welsario.wxy.R;

import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity implements the picker callback, the checkbox listener and the address TextWatcher
 * itself, so initListener registers this one object on each view.
 */
public class ChangeOrderTimeActivity extends BaseActivity
		implements CustomTimePickerDialog.OnSelectTimeListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher {
	@ViewInject(R.id.cet_show_address)
	private ClearEditText cet_show_address;
	@ViewInject(R.id.tr_select_time)
	private TableRow tr_select_time;
	@ViewInject(R.id.tv_show_time)
	private TextView tv_show_time;
	@ViewInject(R.id.iv_back)
	private ImageView mIvback;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.tv_show_text_number)
	private TextView tv_show_text_number;
	@ViewInject(R.id.cb_add_time_loop)
	private CheckBox cb_add_time_loop;

	/**
	 * Extra keys a caller must use: an int order id under "order" and the service title string
	 * under "title".
	 */
	public static final String BUNDLE_PARAM_KEY = "order";
	public static final String BUNDLE_PARAM_TITLE = "title";
	private int order_id;
	private String address;
	private String service_title;
	private String eventID;

	/**
	 * Stays 0 until the reminder box is first checked with a valid time. That first check shows
	 * the duplicate-reminder warning dialog, and later checks add the event directly. It becomes 1
	 * whichever dialog button is pressed.
	 */
	private int flag = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_change_order_time);
		x.view().inject(this);
		((TextView) findViewById(R.id.tv_title)).setText("修改时间");
		tv_right.setText("保存");
		// Without extras, order_id stays 0 and httpChangeOrderTimeAddr sends nothing, because it
		// requires a positive id.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			order_id = bundle.getInt(BUNDLE_PARAM_KEY);
			service_title = bundle.getString(BUNDLE_PARAM_TITLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initListener() {
		mIvback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tr_select_time.setOnClickListener(this);
		cb_add_time_loop.setOnCheckedChangeListener(this);
		cet_show_address.addTextChangedListener(this);
	}

	@Override
	protected void initAfterUI() {
		showTextLength();
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.tr_select_time:
			CustomTimePickerDialog dialog = new CustomTimePickerDialog(this);
			dialog.setOnSelectTimeListener(this);
			dialog.show();
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_right:
			if (validateTime()) {
				String addr = cet_show_address.getText().toString().trim();
				// The time is sent in seconds, so a selectDate of 1,700,000,000,000 ms becomes
				// 1,700,000,000. When only an address was entered, selectDate is still 0 and 0 is
				// sent.
				httpChangeOrderTimeAddr(order_id, selectDate/1000, addr);
			}
			break;
		}

	}

	@Override
	public void onGetSelectTime(String time) {
		tv_show_time.setText((null == time) ? "" : time);
	}

	/**
	 * Epoch milliseconds of the chosen time. Both validateTime and onCheckedChanged treat 0 or
	 * less as "no time picked yet".
	 */
	private long selectDate = 0l;

	@Override
	public void onGetSelectTime(int year, int month, int day, int hour,
			int minute) {
		LogUtils.d("--------------time:" + year + ":" + month + ";" + day + ":"
				+ hour + ":" + minute);
		Calendar beginTime = DateUtils.getCalendar();
		// The dialog's month is 1-based while Calendar months are 0-based, so month 3 is stored as
		// index 2 (March).
		beginTime.set(year, month - 1, day, hour, minute);
		selectDate = beginTime.getTimeInMillis();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (selectDate <= 0l) {
				ToastUtil.showToastSafe("请先选择商定时间");
				// Calling setChecked(false) re-enters this listener with isChecked false. That
				// branch deletes nothing unless an earlier addAlarm stored an eventID.
				cb_add_time_loop.setChecked(false);
			} else if (validateTime()) {
				if (flag == 0) {
					showDialogMesg();
					flag = 1;
				} else {
					addAlarm();
				}

			}
		} else {
			// eventID is set only after a successful add, so unchecking before any reminder was
			// created does nothing.
			if (!TextUtils.isEmpty(eventID)) {
				int rowNum = DateUtils.deleteEventFromSystem(eventID);
				if (rowNum > 0) {
					ToastUtil.showToastSafe("删除提醒成功");
				}
			}
		}
	}

	/**
	 * Returns true when a future time is picked, or when no time is picked but the address is
	 * non-empty. It returns false with one toast when both are empty, or when the picked time is
	 * not later than now.
	 */
	public boolean validateTime() {
		boolean ret = false;
		String addr = cet_show_address.getText().toString().trim();
		if (selectDate <= 0l && TextUtils.isEmpty(addr)) {
			ToastUtil.showToastSafe("请先填写商定时间或地址");
		} else {
			if (selectDate > 0l) {
				long timeNow = System.currentTimeMillis();
				if (selectDate > timeNow) {
					ret = true;
				} else {
					ToastUtil.showToastSafe("您的协商时间已过期");
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	public void addAlarm() {
		String title = getString(R.string.str_event_title);
		String str_content = getString(R.string.str_event_content);
		String content_str;
		// Falls back to a fixed service name when the intent carried no title. The string resource
		// is then used as a format pattern filled with that name.
		if (service_title == null) {
			content_str = "文校友服务";
		} else {
			content_str = service_title;
		}
		String content = String.format(str_content, content_str);

		LogUtils.d("------------------add time millis:" + selectDate);
		address = cet_show_address.getText().toString().trim();
		// 添加事件到手机日历
		String eventId = DateUtils.addEventToSysterms(selectDate, selectDate
				+ 1800000, 10, title, content, address);
		LogUtils.d("------------------add eventId:" + eventId);
		if (!TextUtils.isEmpty(eventId)) {
			eventID = eventId;
			ToastUtil.showToastSafe("添加提醒成功");
		}else{
			ToastUtil.showToastSafe("添加提醒失败");
		}
	}

	public void showDialogMesg() {
		// The give-up button unchecks the box, which runs onCheckedChanged with false. The
		// continue button creates the event.
		UIUtils.showDefaultDialog(new BaseDialog.Builder().setTitleStr("提醒")
				.setMsgStr("如果已经添加过此服务提醒可在系统日历中取消，继续操作将重复添加")
				.setBtn1Str("放弃").setBtn2Str("继续")
				.setBtn1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtils.closeDialogSafe();
						cb_add_time_loop.setChecked(false);
					}
				}).setBtn2Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtils.closeDialogSafe();
						addAlarm();
					}
				}).build());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		showTextLength();
	}

	/**
	 * Shows the trimmed address length against 40, so "  abc " displays 3/40. The limit itself is
	 * not enforced here.
	 */
	public void showTextLength() {
		String s = cet_show_address.getText().toString().trim();
		if (TextUtils.isEmpty(s)) {
			tv_show_text_number.setText("0/40字");
		} else {
			int length = s.length();
			tv_show_text_number.setText(length + "/40字");
		}
	}

	/**
	 * Does nothing for a non-positive order id. On success it leaves the screen, and on error it
	 * only shows a toast.
	 */
	public void httpChangeOrderTimeAddr(int order_id, long time, String addr) {
		if (order_id > 0) {
			HttpClient.httpChangeOrderTimeAddr(order_id, time, addr,
					new HttpUtils.HttpCallback<BaseRespProxy>(){
						@Override
						public void onOk(BaseRespProxy result) {
							ToastUtil.showToastSafe("修改成功");
							onBackPressed();
						}

						@Override
						public void onError() {
							super.onError();
							ToastUtil.showToastSafe("修改失败");
						}
					});
		}
	}
}
