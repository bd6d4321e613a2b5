/*
 * Shows an existing service in an editable form and sends the edited version back to the server.
 * initAfterUI reads the service id from the intent and starts the detail request. Its success
 * callback stores mServiceDetail and fills the header, duration radios, category, price fields,
 * tags and description. The type menu writes the chosen category back into mServiceDetail.
 * Submitting validates the fields, then builds a ServiceModel from mServiceDetail plus the edited
 * fields and PUTs it as JSON. Views must be injected in initView before initListener or any
 * callback touches them.
 */
package com.welsario.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.fragment.HomePageFragment;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.Service;
import com.welsario.model.ServiceModel;
import com.welsario.model.TypeEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModifyServiceActivity extends BaseActivity implements View.OnTouchListener, TextWatcher {

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.tv_service_title)
	private TextView mTvServiceTitle;
	@ViewInject(R.id.tv_name)
	private TextView mTvUserName;
	@ViewInject(R.id.iv_icon)
	private ImageView mIvIcon;
	@ViewInject(R.id.tv_school_zh)
	private TextView mTvSchoolName;
	@ViewInject(R.id.tv_degree)
	private TextView mTvDegree;
	@ViewInject(R.id.tv_price)
	private TextView mTvPrice;
	@ViewInject(R.id.rb_15_minutes)
	private RadioButton mRb15Minutes;
	@ViewInject(R.id.rb_30_minutes)
	private RadioButton mRb30Minutes;
	@ViewInject(R.id.rb_45_minutes)
	private RadioButton mRb45Minutes;
	@ViewInject(R.id.rb_one_hour)
	private RadioButton mRbOneHour;
	@ViewInject(R.id.rb_1_5_hour)
	private RadioButton mRb_1_5_hour;
	@ViewInject(R.id.tv_hour)
	private TextView mTvHour;
	@ViewInject(R.id.tv_select_tag)
	private TextView mTVSelectTag; // 添加标签
	@ViewInject(R.id.tv_select_type)
	private TextView mTVSelectType;
	@ViewInject(R.id.btn_submit)
	private Button mBtnSubmit;
	@ViewInject(R.id.ckbox_offline)
	private CheckBox mCheckBoxOffline;
	@ViewInject(R.id.ckbox_online)
	private CheckBox mCheckBoxOnline;
	@ViewInject(R.id.et_service_price)
	private EditText mETOfflinePrice;
	@ViewInject(R.id.et_service_online_price)
	private EditText mETOnlinePrice;
	@ViewInject(R.id.et_service_type)
	private EditText mETType;
	@ViewInject(R.id.et_service_desc)
	private EditText mETDesc;

	/**
	 * 服务的详细信息
	 */
	private ServiceDetailRespProxy.ServiceDetail mServiceDetail;

	/**
	 * Loaded from HomePageFragment in initAfterUI. It is used to map the loaded category id to a
	 * name and is also the backing list of the type menu, so a menu position indexes straight into
	 * it.
	 */
	private List<TypeEntity> mServiceTypeList;

	/** 服务的id */
	private int mServiceId;

	/** 时间长短，默认30分钟 */
	private long mDurationSeconds = 30 * 60L;

	/** 标签id列表 */
	private ArrayList<Integer> mTagIdList;

	/** 标签列表 */
	private String mTagIdListStr;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_type: {
			popSelectMenu();
		}
			break;
		case R.id.btn_submit: // 提交
			modifyService();
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.act_modify_service);
		// Fills every @ViewInject field. Any use of those fields before this line would hit null.
		x.view().inject(this);

		mTvTitle.setText(R.string.str_modify_service);
		findViewById(R.id.iv_right).setVisibility(View.GONE);

		// 服务方式
		UIUtils.setViewPadding(findViewById(R.id.rl_service_way), 40, 40, 40, 40, 1);
		UIUtils.setTextViewMargin(mCheckBoxOffline, 26, 0, 45, 60, 0, 1);
		mCheckBoxOffline.setCompoundDrawablePadding((int) (UIUtils.getParamRatio(1) * 25));
		UIUtils.setTextSize(mETOfflinePrice, 26, 1);
		UIUtils.setTextViewMargin(mCheckBoxOnline, 26, 0, 45, 60, 0, 1);
		mCheckBoxOnline.setCompoundDrawablePadding((int) (UIUtils.getParamRatio(1) * 25));
		UIUtils.setTextSize(mETOnlinePrice, 26, 1);
		UIUtils.setViewLayouParams(findViewById(R.id.view_offonline_divide), ViewGroup.LayoutParams.MATCH_PARENT, 20, 1);

		// 服务类型
		UIUtils.setTextSize((TextView) findViewById(R.id.tv_type), 26, 1);
		UIUtils.setTextViewLayouParams(mETType, 1333, 90, 26, 50, 0, 30, 0, 1);
		TextView pleaseChoose = (TextView) findViewById(R.id.tv_select_type);
		UIUtils.setTextSize(pleaseChoose, 26, 1);
		pleaseChoose.setCompoundDrawablePadding((int) (UIUtils.getParamRatio(1) * 30));

		// 服务描述
		UIUtils.setTextViewMargin((TextView) findViewById(R.id.tv_service_desc), 26, 0, 30, 0, 0, 1);
		UIUtils.setTextViewMargin(mETDesc, 26, 0, 30, 0, 50, 1);
		UIUtils.setViewPadding(mETDesc, 30, 30, 30, 30, 1);

		// 服务标签
		UIUtils.setTextSize((TextView) findViewById(R.id.tv_category), 26, 1);
	}

	@Override
	protected void initListener() {
		mTVSelectTag.setOnClickListener(this);
		mTVSelectType.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mIvBack.setOnClickListener(this);

		// Gives a starting choice before the service loads. setDuration replaces it once the
		// detail arrives.
		mRb15Minutes.setChecked(true);

		mETDesc.setOnTouchListener(this);

		mETOfflinePrice.addTextChangedListener(this);
		mETOnlinePrice.addTextChangedListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view == mETDesc) {
			// While the description can scroll, the parent is told not to intercept touches so the
			// text scrolls instead of the page. The block is lifted again on ACTION_UP.
			if (AppUtils.canVerticalScroll(mETDesc)) { // 禁止Listview的滑动事件冲突
				view.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					view.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		return false;
	}

	@Override
	protected void initAfterUI() {
		// An id of 0 is treated as missing. The screen closes and returns before any request is
		// sent.
		mServiceId = getIntent().getIntExtra("id", 0);
		if (mServiceId == 0) {
			finish();
			LogUtils.e("服务ID为空");
			return;
		}

		mServiceTypeList = HomePageFragment.getHomeType(mContext);

		// Called before the request so it appears while the detail is loading.
		UIUtils.showWheelDialogSafe();
		getServiceDetails();
	}

	/**
	 * 获取服务的信息
	 */
	private void getServiceDetails() {
		HttpClient.httpGetServiceDetailsV2(mServiceId, new HttpUtils.HttpCallback<ServiceDetailRespProxy>() {

			@Override
			public void onError() {
				// A transport error leaves mServiceDetail null, so a later submit stops with the
				// same message.
				ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
			}

			@Override
			public void onFailed(ServiceDetailRespProxy result) {
				super.onFailed(result);
				if (result != null) {
					ToastUtil.showToastSafe(result.getMessage());
				}
			}

			@Override
			public void onOk(ServiceDetailRespProxy arg0) {
				// Only code 0 fills the form. Any other code leaves the form empty and
				// mServiceDetail null.
				if (arg0.getCode() == 0) {
					mServiceDetail = arg0.getData();

					mTvServiceTitle.setText(mServiceDetail.getService_title());
					mTvUserName.setText(mServiceDetail.getAlumni().getNick_name());
					mTvSchoolName.setText(mServiceDetail.getAlumni().getSchool());

					String thumb = QiniuUtil.getQiniuCenterCutThumbnail(mServiceDetail.getAlumni().getUser_icon_url(), 96, 0);
					ImageOptions option = new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.drawable.usericon_default)
							.setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
					x.image().bind(mIvIcon, thumb, option);

					mTvDegree.setText(mServiceDetail.getAlumni().getSchool_major());

					// 服务时间
					long durationSeconds = mServiceDetail.getDuration_seconds();
					String fomat = getString(R.string.str_serve_hour);

					String hour;

					// Examples: 1800 uses the minutes format and gives 30. 3600 divides evenly and
					// gives 1. 5400 passes 1.5 as a double. 7200 gives 2.
					if (durationSeconds <= 0) { // 时间数据有误,用Duration
						hour = String.format(fomat, mServiceDetail.getDuration());
					} else {
						if (durationSeconds < 60 * 60L) {
							fomat = getString(R.string.str_serve_munites);
						}
						if (durationSeconds % 3600 == 0) {
							hour = String.format(fomat, durationSeconds / 3600);
						} else if (durationSeconds < 60 * 60L) {
							hour = String.format(fomat, durationSeconds / 60);
						} else {
							hour = String.format(fomat, durationSeconds * 1.0d / 3600);
						}
					}

					mTvHour.setText(hour);

					int categoryId = mServiceDetail.getService_category_id();

					// Takes the first type whose id matches. If none matches, the type field keeps
					// its current text.
					for (int i = 0; i < mServiceTypeList.size(); i++) {
						if (categoryId == mServiceTypeList.get(i).getType_id()) {
							mETType.setText(mServiceTypeList.get(i).getType_name());
							break;
						}
					}

					setDuration(mServiceDetail.getDuration_seconds());
					// Returning here also skips the price checkboxes, tags and description.
					if (mServiceDetail.getService_price() == null) {
						return;
					}

					List<Service.ServicePrice> prices = mServiceDetail.getService_price();
					// Minimum over all prices: 200 and 150 show 150 after the currency prefix. An
					// empty list leaves 0.
					int min = 0;
					for (int i = 0; i < prices.size(); i++) {
						if (i == 0) {
							min = prices.get(0).getPrice();
						}
						if (min > prices.get(i).getPrice()) {
							min = prices.get(i).getPrice();
						}
					}
					mTvPrice.setText(UIUtils.getString(R.string.str_cell_money) + min);

					int size = mServiceDetail.getService_price().size();
					for (int i = 0; i < size; i++) {
						// Type 1 fills the offline box and type 2 the online box. Other type ids
						// are ignored, and when the same type repeats, the later entry wins.
						switch (mServiceDetail.getService_price().get(i).getService_type_id()) {
						case 1: // 线下
							mCheckBoxOffline.setChecked(true);
							mETOfflinePrice.setText("" + mServiceDetail.getService_price().get(i).getPrice());
							break;
						case 2: // 线上
							mCheckBoxOnline.setChecked(true);
							mETOnlinePrice.setText("" + mServiceDetail.getService_price().get(i).getPrice());
						}
					}

					if (mServiceDetail.getService_tag() != null && mServiceDetail.getService_tag().size() > 0) {
						mTagIdList = new ArrayList<Integer>();
						for (int i = 0; i < mServiceDetail.getService_tag().size(); i++) {
							mTagIdList.add(mServiceDetail.getService_tag().get(i).getTag_id());
						}
					}

					mETDesc.setText(mServiceDetail.getService_content());
				}
			}
		});
	}

	/**
	 * Matches exact second counts only, e.g. 1.5 * 60 * 60 is 5400. Two hours has no option, so it
	 * clears the 15-minute choice and keeps the loaded value. Other values leave the current
	 * radio choice unchanged.
	 */
	private void setDuration(long duration_seconds) {
		if (duration_seconds == 30 * 60L) {
			mRb30Minutes.setChecked(true);
		} else if (duration_seconds == 60 * 60) {
			mRbOneHour.setChecked(true);
		} else if (duration_seconds == 1.5 * 60 * 60) {
			mRb_1_5_hour.setChecked(true);
		} else if (duration_seconds == 2 * 60 * 60) {
			mRb15Minutes.setChecked(false);
			mDurationSeconds = duration_seconds;
		} else if (duration_seconds == 15 * 60L) {
			mRb15Minutes.setChecked(true);
		} else if (duration_seconds == 45 * 60) {
			mRb45Minutes.setChecked(true);
		}
	}

	/**
	 * 选择服务类型的菜单
	 */
	private void popSelectMenu() {
		UIUtils.popOptionMenu(this, R.layout.view_bottom_select, new UIUtils.ViewInitCallback() {

			@Override
			public void onViewInit(final AlertDialog dialog) {
				// Stretches the dialog window to the full screen width.
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				lp.width = UIUtils.getScreenWidth();
				dialog.getWindow().setAttributes(lp);

				UIUtils.setViewLayouParams(dialog.findViewById(R.id.rl_bottom), ViewGroup.LayoutParams.MATCH_PARENT, 162, 1);

				TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
				UIUtils.setTextViewMargin(tvTitle, 30, 0, 29, 0, 0, 1);
				tvTitle.setText(R.string.str_service_type);
				ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
				UIUtils.setViewLayouParams(close, 30, 30, 0, 29, 35, 0, 1);
				View dissmiss = dialog.findViewById(R.id.view_dissmiss);
				UIUtils.setTextViewMargin((TextView) dialog.findViewById(R.id.tv_please_choose), 30, 48, 110, 0, 0, 1);

				ListView listview = (ListView) dialog.findViewById(R.id.list_data);

				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mETType.setText(mServiceTypeList.get(position).getType_name());
						// The menu can be opened before the detail has loaded. In that case only
						// the visible name changes and submit will stop on the null detail.
						if (mServiceDetail != null) {
							mServiceDetail.setService_category_id(mServiceTypeList.get(position).getType_id());
						}
						dialog.dismiss();
					}
				});
				// 初始化列表
				CommonAdapter<TypeEntity> adapter = new CommonAdapter<TypeEntity>(mContext, mServiceTypeList, R.layout.item_single_text) {

					@Override
					public void convertView(ViewHolder viewHolder, TypeEntity itemDate, int position) {
						if (itemDate != null) {
							TextView name = (TextView) viewHolder.getView(R.id.text);
							UIUtils.setTextViewLayouParams(name, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 25, 50, 25, 0, 25, 1);

							name.setText(itemDate.getType_name());
						}
					}
				};
				listview.setAdapter(adapter);
				listview.setAdapter(adapter);
				if (adapter.getCount() > 5) { // 做个大概的筛选,大于五个做个高度限制,防止遮盖列表
					UIUtils.setViewLayouParams(listview, ViewGroup.LayoutParams.MATCH_PARENT, 420, 1);
				} else {
					UIUtils.setViewLayouParams(listview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				}

				// Both the close icon and the backdrop view cancel the dialog without changing the
				// selection.
				View.OnClickListener clickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.view_dissmiss:
						case R.id.iv_close:
							dialog.cancel();
							break;
						}
					}
				};
				dissmiss.setOnClickListener(clickListener);
				close.setOnClickListener(clickListener);
			}
		});
	}

	/** 判断输入的合法性 */
	private boolean checkUserInput() {
		// Every check runs even after one fails, so each empty field gets an orange hint while
		// only one toast is shown.
		boolean result = true;
		// A price is required only for a mode whose box is checked.
		if (mCheckBoxOffline.isChecked() && StringUtils.isEmpty(mETOfflinePrice.getText().toString())) {
			mETOfflinePrice.setHintTextColor(getResources().getColor(R.color.col_my_orange));
			result = false;
		}

		if (mCheckBoxOnline.isChecked() && StringUtils.isEmpty(mETOnlinePrice.getText().toString())) {
			mETOnlinePrice.setHintTextColor(getResources().getColor(R.color.col_my_orange));
			result = false;
		}

		if (StringUtils.isEmpty(mETDesc.getText().toString())) {
			mETDesc.setHintTextColor(getResources().getColor(R.color.col_my_orange));
			result = false;
		}

		if (!result) {
			ToastUtil.showToastSafe("请完善服务信息");
		}

		return result;
	}

	/**
	 * 提交表单
	 */
	private void modifyService() {
		// Validation runs first, so hints are shown even before the detail has loaded.
		if (!checkUserInput()) { // 输入验证不合法
			return;
		}

		if (mServiceDetail == null) {
			ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
			return;
		}
		ServiceModel model = new ServiceModel();
		model.setToken(UserInfoEntity.getInstance().getToken());
		// Alumni id, title, category, user tags and address come from the loaded detail. The
		// category may have been changed by the type menu.
		model.setAlumni_id(mServiceDetail.getAlumni_id());

		model.setService_id(mServiceDetail.getService_id());
		model.setService_title(mServiceDetail.getService_title());
		model.setService_content(StringUtils.getTextStr(mETDesc));

		model.setService_category_id(mServiceDetail.getService_category_id());
		// Checked in this order. 2 * 60 * 60 / 8 is 900 seconds, which is 15 minutes.
		if (mRb30Minutes.isChecked()) {
			mDurationSeconds = 30 * 60L;
		} else if (mRbOneHour.isChecked()) {
			mDurationSeconds = 60 * 60;
		} else if (mRb_1_5_hour.isChecked()) {
			mDurationSeconds = (long) (1.5 * 60 * 60);
		} else if (mRb15Minutes.isChecked()) {
			mDurationSeconds = 2 * 60 * 60 / 8;
		} else if (mRb45Minutes.isChecked()) {
			mDurationSeconds = 45 * 60;
		}

		model.setDuration_seconds(mDurationSeconds);

		model.setUser_add_tag(mServiceDetail.getUser_add_tag());

		// Falls back to the tag ids of the loaded detail. When those are null, no tag list is set
		// on the model.
		if (mTagIdList != null && mTagIdList.size() > 0) {
			model.setService_tag(mTagIdList);
		} else {
			if (mServiceDetail.getService_tag() != null) {
				List<Integer> tags = new ArrayList<Integer>();
				for (int i = 0; i < mServiceDetail.getService_tag().size(); i++) {
					tags.add(mServiceDetail.getService_tag().get(i).getTag_id());
				}
				model.setService_tag(tags);
			}
		}

		List<Service.ServicePrice> prices = new ArrayList<Service.ServicePrice>();
		// If converting the offline price throws, the online price is skipped too. The list built
		// so far is still sent.
		try {
			if (mCheckBoxOffline.isChecked()) { // 1、线下
				Service.ServicePrice pr = new Service.ServicePrice();
				pr.setPrice(StringUtils.string2int(StringUtils.getTextStr(mETOfflinePrice)));
				pr.setService_type_id(1);
				prices.add(pr);
			}
			if (mCheckBoxOnline.isChecked()) {
				Service.ServicePrice pr = new Service.ServicePrice();
				pr.setPrice(StringUtils.string2int(StringUtils.getTextStr(mETOnlinePrice)));
				pr.setService_type_id(2); // 2、线上
				prices.add(pr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		model.setService_price(prices);

		model.setService_address(mServiceDetail.getService_address());

		String jsonStr = new Gson().toJson(model, ServiceModel.class);

		// The service id is appended to the endpoint path, and the JSON body is sent with "2.0".
		HttpUtils.put(Constant.API_ModifyService_V2 + mServiceDetail.getService_id(), "2.0", jsonStr, new HttpUtils.HttpCallback<BaseRespProxy>() {
			@Override
			public void onOk(BaseRespProxy result) {
				// Shows success and closes the screen.
				ToastUtil.showToastSafe("修改服务成功 ^_^");
				finish();
			}

			@Override
			public void onError() {
				super.onError();
				ToastUtil.showToastSafe("修改服务失败");
			}

			@Override
			public void onFailed(BaseRespProxy result) {
				super.onFailed(result);
				if (result != null) {
					ToastUtil.showToastSafe(result.getMessage());
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() >= 6) {
			ToastUtil.showToastSafe("服务价格不能超过999999哦~");
		}
	}

}
