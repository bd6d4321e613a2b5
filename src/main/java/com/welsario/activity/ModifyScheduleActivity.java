/*
 * Loads one service by the "id" extra, lets the user change when it can be booked and where it is
 * given, and posts the whole service back to the server. The detail fetched in initAfterUI is kept
 * in mServiceDetail, and its schedule, which arrives in seconds, is regrouped into mScheduleMap by
 * day in milliseconds. A date picker (AddScheduleActivity) gets and returns that map through the
 * application's share store. saveModifySchedul2Model converts the returned map back into seconds
 * on the detail. Either a picked schedule or a long-term 08:00–22:00 slot goes out in
 * modifyService. mServiceDetail stays null until the fetch succeeds, yet the date picker and
 * submit both read it.
 */
package com.welsario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.adapter.AddressAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.ScheduleEntity;
import com.welsario.model.Service;
import com.welsario.model.ServiceModel;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.AddressListView;
import com.welsario.wxy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModifyScheduleActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	@ViewInject(R.id.radio_select_date)
	private RadioButton mRadioSelectDate;
	/**
	 * One handler serves every view registered in initListener; the two radios are kept exclusive
	 * here by hand, each click unchecking the other.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_select_date:
			mRadioAllMonth.setChecked(false);
			// mDuration is set only when the service loads, so re-selecting this radio shows the
			// loaded range rather than one picked later.
			if (StringUtils.isEmpty(mDuration)) {
				mTvDate.setText(getString(R.string.str_please_select));
			} else {
				mTvDate.setText(mDuration);
			}
			break;
		case R.id.tv_service_date:
		case R.id.iv_service_date:
			// The picker opens only while the date radio is checked.
			if (mRadioSelectDate.isChecked()) {
				// The first HashMap entry is arbitrary; a status 3 slot there is the long-term
				// slot modifyService builds, so that map is dropped and the picker starts empty,
				// otherwise the map is handed over through the share store keyed by
				// AddScheduleActivity.
				if(mScheduleMap != null && mScheduleMap.size() > 0){
					Iterator<Map.Entry<Date, List<ScheduleEntity>>> iter = mScheduleMap.entrySet().iterator();
					Map.Entry<Date, List<ScheduleEntity>> entry = iter.next();
					List<ScheduleEntity> scheduleList = entry.getValue();
					if(scheduleList.size() > 0 && scheduleList.get(0).getStatus() == 3){
						mScheduleMap.clear();
					}else {
						BaseApplication.getApplication().setShareData(AddScheduleActivity.class,mScheduleMap);
					}
				}

				final int duration = mServiceDetail.getDuration();
				Bundle bdl = new Bundle();
				bdl.putInt("service_duration", duration);
				JumpActivityForResult(AddScheduleActivity.class, 1332,bdl);
				// The listener answers request 1332: it reads the map back from the share store,
				// writes it into mServiceDetail in seconds, and redraws the range text.
				setOnActivityResultListener(new OnActivityResultListener() {
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						if(requestCode == 1332 && resultCode == Activity.RESULT_OK){
							mScheduleMap = (HashMap<Date, List<ScheduleEntity>>) BaseApplication.getApplication().digShareData(AddScheduleActivity.class);
							saveModifySchedul2Model();
							mTvDate.setText(getDuration(mScheduleMap));
						}
					}
				});
			}

			break;
		case R.id.radio_select_month:
			mRadioSelectDate.setChecked(false);
			// Clearing the text is harmless here because checkUserInput demands a date only while
			// the date radio is checked.
			mTvDate.setText("");
			break;

		case R.id.btn_add_addr:
			// An empty address row is appended for the user to fill in, and the adapter is told to
			// redraw.
			mAddrListData.add(new Service.ServiceAddress());
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_submit:
			if (checkUserInput()){
				modifyService();
			}

			break;
		case R.id.iv_back:
			finish();
			break;
		}

	}

	/**
	 * Both checks run before one toast is shown. mAddrListData always has an element here:
	 * initAfterUI seeds one and replaces the list only with a non-empty one. Only the first
	 * address is checked.
	 */
	private boolean checkUserInput() {
		boolean result = true;
		if (mRadioSelectDate.isChecked() && StringUtils.isEmpty(mTvDate.getText().toString())){
			result = false;
		}
		if (StringUtils.isEmpty(mAddrListData.get(0).getAddress())){
			result = false;
		}

		if(!result){
			ToastUtil.showToastSafe("请完善服务信息");
		}
		return result;
	}
	/** 服务时长*/
	@ViewInject(R.id.tv_service_date)
	private TextView mTvDate;

	/**
	 * Range text built from the server schedule at load, kept so the date radio can restore it.
	 */
	private String mDuration;

	@ViewInject(R.id.iv_service_date)
	private ImageView mIvDate;

	/** 长期约定 */
	@ViewInject(R.id.radio_select_month)
	private RadioButton mRadioAllMonth;

	/** 服务地址 */
	@ViewInject(R.id.list_addr)
	private AddressListView mListViewAddrs;
	/**
	 * Shared with mAdapter and the submit request; never empty once initAfterUI has run.
	 */
	private List<Service.ServiceAddress> mAddrListData = new ArrayList<Service.ServiceAddress>();
	@ViewInject(R.id.btn_add_addr)
	private Button mBtnAddAddr;

	@ViewInject(R.id.btn_submit)
	private Button mBtnSubmit;

	/**
	 * Taken from the "id" extra; 0 means no id was passed and the screen closes.
	 */
	private int mServiceId; // 服务ID


	private AddressAdapter mAdapter;

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	/**
	 * 服务价格及时长选择数据
	 */
	private List<Service.ServicePrice> mServicePrice;


	// 修改服务
	@ViewInject(R.id.iv_icon)
	private ImageView mIvIcon;
	@ViewInject(R.id.tv_name)
	private TextView mTvUserName;
	@ViewInject(R.id.tv_school_zh)
	private TextView mTvSchoolName;
	@ViewInject(R.id.tv_degree)
	private TextView mTvDegree;
	@ViewInject(R.id.tv_service_title)
	private TextView mTvServiceTitle;
	@ViewInject(R.id.tv_hour)
	private TextView mTvHour;
	@ViewInject(R.id.tv_price)
	private TextView mTvPrice;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;

	/**
	 * Set only on a fetch with code 0; modifyService copies most outgoing fields from it.
	 */
	protected ServiceDetailRespProxy.ServiceDetail mServiceDetail;

	@Override
	protected void initView() {
		setContentView(R.layout.act_modify_schedule);
		// Injection binds the annotated fields to views of the layout just set, so it must follow
		// setContentView.
		x.view().inject(this);

		mTvTitle.setText(R.string.str_modify_service);

		mIvRight.setVisibility(View.GONE);
			// 档期设置
		UIUtils.setViewPadding(findViewById(R.id.lin_service_during_time),
				40, 40, 40, 0, 1);
		UIUtils.setTextSize(((TextView) findViewById(R.id.tv_service_time)),26.0F, 1);
		// 服务日期
		UIUtils.setViewPadding(findViewById(R.id.lin_service_duration),
				0, 40, 0, 40, 1);
		UIUtils.setTextSize(mRadioSelectDate, 26.0F, 1);

		mRadioSelectDate.setCompoundDrawablePadding(
				(int)(UIUtils.getParamRatio(1) * 15.0F));
		UIUtils.setTextSize(mTvDate, 26.0F, 1);

		// 长期约定
		UIUtils.setTextViewPadding(mRadioAllMonth, 26.0F, 0,
				40, 0, 40, 1);

		// 分割线
		UIUtils.setViewLayouParams(findViewById(R.id.view_duration_divide),
				ViewGroup.LayoutParams.MATCH_PARENT, 20, 1);

		// 服务地址
		UIUtils.setViewPadding(findViewById(R.id.lin_service_addr),
				40, 0, 40, 0, 1);
		UIUtils.setTextViewMargin(((TextView)findViewById(R.id.tv_addr_title)), 26.0F,
				0, 40, 80, 0, 1);

		UIUtils.setTextViewLayouParams(mBtnAddAddr, ViewGroup.LayoutParams.MATCH_PARENT,
				105, 26.0F, 1);

	}

	@Override
	protected void initListener() {
		mBtnAddAddr.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mRadioSelectDate.setOnClickListener(this);
		mTvDate.setOnClickListener(this);
		mRadioAllMonth.setOnClickListener(this);
		mIvDate.setOnClickListener(this);
		mIvBack.setOnClickListener(this);

	}

	@Override
	protected void initAfterUI() {

		// An absent extra yields 0, which is treated as missing.
		mServiceId = getIntent().getIntExtra("id", 0);
		if (mServiceId == 0) {
			finish();
			LogUtils.e("服务ID为空");
		} else {
			// Adapter
			mAddrListData.add(new Service.ServiceAddress());
			// Seeding a blank row gives the address list and checkUserInput an entry before the
			// server replies.
			mAdapter = new AddressAdapter(ModifyScheduleActivity.this, mAddrListData);
			mListViewAddrs.setAdapter(mAdapter);

			String params = String.format("{\"lang\":0, \"service_id\":%d, \"token\":\"%s\"}", mServiceId,
					UserInfoEntity.getInstance().getToken());

			// 获取服务详情,用于修改
			HttpClient.httpGetServiceDetailsV2(mServiceId, new HttpUtils.HttpCallback<ServiceDetailRespProxy>() {

				@Override
				public void onError() {
					ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
				}

				@Override
				public void onOk(ServiceDetailRespProxy arg0) {
					// Any other code leaves the screen empty and mServiceDetail unset.
					if (arg0.getCode() == 0) {
						mServiceDetail = arg0.getData();
						// processServiceSchedule must fill mScheduleMap before getDuration reads
						// it.
						processServiceSchedule();
						mDuration = getDuration(mScheduleMap);
						// An empty range leaves the date radio unchecked.
						if(!StringUtils.isEmpty(mDuration)) {
							mRadioSelectDate.setChecked(true);
							mTvDate.setText(mDuration);
						}

						List<Service.ServiceAddress> addrListData = mServiceDetail.getService_address();
						if(addrListData != null && addrListData.size() > 0){
							// The server list replaces the seeded row only when it has entries,
							// keeping the list non-empty.
							mAddrListData = addrListData;
							mAdapter.updateDatas(mAddrListData);
						}

						mTvServiceTitle.setText(mServiceDetail.getService_title());
						// 头像、姓名、时长及最低价
						mTvUserName.setText(mServiceDetail.getAlumni().getNick_name());
						mTvSchoolName.setText(mServiceDetail.getAlumni().getSchool());
						String thumb = QiniuUtil.getQiniuCenterCutThumbnail(
								mServiceDetail.getAlumni().getUser_icon_url(),
									96, 0);
						ImageOptions option = new ImageOptions.Builder()
								.setCircular(true)
								.setFailureDrawableId(R.drawable.usericon_default)
								.setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
						x.image().bind(mIvIcon, thumb, option);

						mTvDegree.setText(mServiceDetail.getAlumni().getSchool_major());
						String hour = String.format(getString(R.string.str_serve_hour),
								mServiceDetail.getDuration());
						mTvHour.setText(hour);
						// 计算服务价格
						List<Service.ServicePrice> prices = mServiceDetail.getService_price();
						// Element 0 seeds the minimum; e.g. prices 300, 200 and 500 give 200, and
						// an empty list shows 0.
						int min = 0;
						for (int i = 0; i < prices.size(); i++) {
							if(i == 0)
								min = prices.get(0).getPrice();
							if (min > prices.get(i).getPrice()) {
								min = prices.get(i).getPrice();
							}
						}
						mTvPrice.setText(UIUtils.getString(R.string.str_cell_money) + min);
					}
				}

			});

		}
	}

	/**
	 * Rebuilds the outgoing schedule from mScheduleMap, converting milliseconds to seconds;
	 * the outgoing entities are copies, so mScheduleMap keeps milliseconds after this call.
	 */
	private void saveModifySchedul2Model() {
		// Writes into the detail's own schedule list in place; entries follow HashMap order, not
		// date order, and each keeps its status.
		List<ScheduleEntity> scheduleList = mServiceDetail.getService_schedule();
		scheduleList.clear();
		for(Iterator<Map.Entry<Date, List<ScheduleEntity>>> iter = mScheduleMap.entrySet().iterator(); iter.hasNext();){
			Map.Entry<Date, List<ScheduleEntity>> entry = iter.next();
			Date key = entry.getKey();
			List<ScheduleEntity> schedule = entry.getValue();
			for (int i = 0; i < schedule.size(); i++) {
				long start = schedule.get(i).getStart_at()/1000;
				long end = schedule.get(i).getEnd_at()/1000;
				long day = schedule.get(i).getService_date()/1000;
				scheduleList.add(new ScheduleEntity(day, start, end, schedule.get(i).getStatus()));
			}
		}

	}

	private HashMap<Date, List<ScheduleEntity>> mScheduleMap = new HashMap<Date, List<ScheduleEntity>>();
	/**
	 * 解析服务时间段并存储,解析成每天的时间段,为初始化充当CalendarView使用的数据
	 */
	private void processServiceSchedule() {
		// Builds copies, leaving the detail's list in seconds; the map is not cleared first, so
		// each call adds to it.
		final List<ScheduleEntity> scheduleList = mServiceDetail.getService_schedule();
		if (scheduleList != null) {
			for (int i = 0; i < scheduleList.size(); i++) {
				final ScheduleEntity entity = new ScheduleEntity();
				// The server sends schedule times in seconds; this map works in milliseconds and
				// saveModifySchedul2Model divides copies back by 1000.
				entity.setStart_at(scheduleList.get(i).getStart_at()*1000L);
				entity.setStatus(scheduleList.get(i).getStatus());
				Calendar day = DateUtils.getCalendar();
				day.setTimeInMillis(entity.getStart_at());
				// Status 2 and 3 slots last 14 hours, the span of the 08:00–22:00 long-term slot;
				// others last the service duration in hours, e.g. a 09:00 start with duration 2
				// ends at 11:00.
				if(entity.getStatus() == 2 || entity.getStatus() == 3) {
					day.add(Calendar.HOUR, 14);
				}else {
					day.add(Calendar.HOUR, mServiceDetail.getDuration());
				}
				entity.setEnd_at(day.getTimeInMillis());
				// The day key is taken from the start, so a slot crossing midnight is filed under
				// its start day, e.g. 20:00 plus 6 hours stays on the same day.
				day.setTimeInMillis(entity.getStart_at());
				setToMidnight(day);
				entity.setService_date(day.getTimeInMillis());
				LogUtils.d(" day " + mFormater.format(day.getTime()) + " start: " + mFormater.format(new Date(entity.getStart_at())) + " end :"+mFormater.format(new Date(entity.getEnd_at())));
				// Date equality compares milliseconds, so every slot of one day, all keyed at that
				// midnight, lands in one list.
				List<ScheduleEntity> schedules = mScheduleMap.get(day.getTime());
				if (schedules == null) {
					List<ScheduleEntity> schedules1 = new ArrayList<ScheduleEntity>();
					schedules1.add(entity);
					mScheduleMap.put(day.getTime(), schedules1);
				} else {
					schedules.add(entity);
				}
			}
		}
	}

	/**
	 * Truncates the calendar in place to 00:00:00.000 of its day.
	 */
	private void setToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	private SimpleDateFormat mFormater = DateUtils.getSimpleDateFormat("yyyy-MM-dd");
	/**
	 * Starts from sentinels, the latest and earliest possible dates, and narrows them to the first
	 * and last scheduled days.
	 */
	private String getDuration(HashMap<Date, List<ScheduleEntity>> scheduleMap) {
		Date startDay = new Date(Long.MAX_VALUE);
		Date endDay = new Date(0);

		if (scheduleMap != null) {

			// For one day, a single status 2 slot is shown as that date plus the all-day text;
			// anything else shows the day as both start and end.
			if (scheduleMap.size() == 1) {
				Iterator<Map.Entry<Date, List<ScheduleEntity>>> iter = scheduleMap.entrySet().iterator();
				Map.Entry<Date, List<ScheduleEntity>> entry = iter.next();
				Date date = entry.getKey();
				List<ScheduleEntity> scheduleList = entry.getValue();
				startDay = date;
				endDay = date;
				if(scheduleList.size() == 1 && scheduleList.get(0).getStatus() == 2){
					return mFormater.format(date)+getString(R.string.str_service_all_day);
				}
			}else {
				// Also reached for an empty map, which leaves the sentinels unchanged; days with
				// empty lists are skipped, so days A < B < C give the range A to C.
				Iterator<Map.Entry<Date, List<ScheduleEntity>>> iter = scheduleMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Date, List<ScheduleEntity>> entry = iter.next();
					Date date = entry.getKey();
					List<ScheduleEntity> scheduleList = entry.getValue();
						if(scheduleList.size() > 0){
							if (startDay.after(date)) {
								startDay = date;
							}
							if (endDay.before(date)) {
								endDay = date;
							}
						}
				}
			}

		}

		// An unchanged sentinel means no day was found, shown as empty text.
		if (startDay.getTime() == Long.MAX_VALUE || endDay.getTime() == 0)
			return "";
		return String.format(
					getString(R.string.str_service_date)
					, mFormater.format(startDay)
					, mFormater.format(endDay));

	}


	/**
	 * 修改服务
	 */
	private void modifyService(){

		ServiceModel model = new ServiceModel();
		model.setToken(UserInfoEntity.getInstance().getToken());
		model.setAlumni_id(mServiceDetail.getAlumni_id());
		model.setService_id(mServiceDetail.getService_id());
		model.setService_title(mServiceDetail.getService_title());
		model.setService_content(mServiceDetail.getService_content());
		model.setService_category_id(mServiceDetail.getService_category_id());
		model.setDuration_seconds(mServiceDetail.getDuration_seconds());
		model.setUser_add_tag(mServiceDetail.getUser_add_tag());
		// The server sends tag objects, but only their ids are sent back.
		if(mServiceDetail.getService_tag() != null){
			List<Integer> tags = new ArrayList<Integer>();
			for(int i = 0;i <mServiceDetail.getService_tag().size();i++){
				tags.add(mServiceDetail.getService_tag().get(i).getTag_id());
			}
			model.setService_tag(tags);
		}

		//默认价格
		model.setService_price(mServiceDetail.getService_price());

		//可预约时间
		if(mRadioAllMonth.isChecked()){ //长期服务

			// Long-term: one status 3 slot, anchored by default at now.
			Date nowDate =new Date(); //使用当前时间
			Date starTime = nowDate;
			Date endDate = nowDate;
			if (mScheduleMap != null && mScheduleMap.size() > 0 || mScheduleMap.get(0) != null){
				Iterator<Map.Entry<Date, List<ScheduleEntity>>> iter = mScheduleMap.entrySet().iterator();
				Map.Entry<Date, List<ScheduleEntity>> entry = iter.next();
				List<ScheduleEntity> scheduleList = entry.getValue();
				if (scheduleList.size() > 0) {
					// The window is the first found slot's start plus 30 days.
					starTime = new Date(scheduleList.get(0).getStart_at());
					endDate = new Date(scheduleList.get(0).getStart_at() + 30L * 24 * 60 * 60 * 1000);
				}

				// If that window is already over, e.g. a start 40 days ago ends 10 days ago, the
				// anchor moves to now.
				if(endDate.before(nowDate)){
					starTime = new Date();
				}
			}

			Calendar day = DateUtils.getCalendar();
			day.setTime(starTime);
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			// Midnight, 08:00 and 22:00 of the anchor day, all in seconds as the server expects.
			long midNightDay = day.getTimeInMillis()/1000;
			day.set(Calendar.HOUR_OF_DAY, 8);
			long start = day.getTimeInMillis()/1000;
			day.set(Calendar.HOUR_OF_DAY,22);
			long end = day.getTimeInMillis()/1000;
			ScheduleEntity entity = new ScheduleEntity(midNightDay,start,end, 3);
			List<ScheduleEntity> listSchedule = new ArrayList<>();
			listSchedule.add(entity);

			mServiceDetail.setService_schedule(listSchedule);
		}

		// If neither the picker nor the long-term branch changed it, this is the server's schedule
		// as loaded, still in seconds.
		model.setService_schedule(mServiceDetail.getService_schedule());
		//服务地址
		model.setService_address(mAddrListData);


		String jsonStr = new Gson().toJson(model, ServiceModel.class);

		HttpUtils.post(Constant.API_ModifyService, jsonStr,true,new HttpUtils.HttpCallback<BaseRespProxy>() {

			@Override
			public void onError() {
					ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
			}

			@Override
			public void onFailed(BaseRespProxy bean) {
				super.onFailed(bean);
				if(bean != null)
					ToastUtil.showToastSafe(bean.getMsg());
			}

			@Override
			public void onOk(BaseRespProxy arg0) {
				// A reply with code 0 closes the screen; any other code shows the server message.
				if(arg0.getCode() == 0){
					finish();
				}else {
					ToastUtil.showToastSafe(arg0.getMsg());
				}
			}

		} );


	}


}
