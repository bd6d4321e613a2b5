/*
 * Edits a user's profile: icon, name, gender, location, a list of active areas, phone, email,
 * description and cover image. initView binds and sizes the views, and initAfterUI wires
 * listeners, builds the area-row adapter and fills the form from mSaveData, falling back to
 * UserInfoEntity. setData must come before initAfterUI for the saved values to be shown. A picked
 * image goes from ImageUtils to a handler, then to CropImageActivity, and its cropped path is
 * stored by onactivityListener. isComplete validates the form and uploads local images, and
 * saveDate copies the form into an entity.
 */
package com.welsario.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsario.activity.CropImageActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseFragment;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.AlumniAuthEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.ImageUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.ExtendEditText;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 修改个人信息
 */
public class BaseInfoFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

	/**
	 * TYPE_ICON and TYPE_BG are the two values of selectType, which tells the crop-result listener
	 * whether a cropped path becomes the icon or the cover.
	 */
	private final int TYPE_ICON = 18;
	private final int TYPE_BG = 19;
	/**
	 * Written by whichever handler launched the crop and read in onactivityListener; if no crop
	 * has been started yet, it defaults to the icon.
	 */
	private int selectType = TYPE_ICON;

	private ImageView mIvUserIcon;
	private TextView mTvChangeIconTips;
	private EditText mEtName;
	private EditText mEtLocation;
	private ListView mListArea;
	private EditText mEtPhone;
	private EditText mEtEmail;
	private EditText mEtPersonDesc;
	private TextView mTvUpload;
	private ImageView mIvCover;

	private RadioButton mRbSir;
	private RadioButton mRbWomen;

	/**
	 * The adapter is backed by mAddrData, and each row's TextWatcher writes into its AddStr, so
	 * the list always holds the current text without reading the row views.
	 */
	private CommonAdapter<AddStr> mAdapter;
	private List<AddStr> mAddrData;

	private String mUserIconUrl;
	private String mBgImgUrl;

	/**
	 * Supplied through setData; when it is null at initAfterUI, the form starts with one empty
	 * area row instead of saved values.
	 */
	private AlumniAuthEntity mSaveData;

	@Override
	protected void initView(LayoutInflater inflater) {
		setContentView(R.layout.fragment_base_info);

		mIvUserIcon = (ImageView) getView(R.id.iv_user_icon);
		UIUtils.setViewLayouParams(mIvUserIcon, 148, 148, 0, 30, 0, 0, 1);

		mTvChangeIconTips = (TextView) getView(R.id.tv_change_icon_tips);
		UIUtils.setTextViewMargin(mTvChangeIconTips, 25, 0, 20, 0, 40, 1);

		LinearLayout mLinInfoArea = (LinearLayout) getView(R.id.lin_info_area);
		UIUtils.setViewPadding(mLinInfoArea, 40, 10, 40, 10, 1);
		UIUtils.setViewMargin(mLinInfoArea, 0, 20, 0, 20, 1);

		LinearLayout mLinName = (LinearLayout) getView(R.id.lin_name);
		UIUtils.setViewLayouParams(mLinName, ViewGroup.LayoutParams.MATCH_PARENT, 85, 1);
		TextView tvName = (TextView) getView(R.id.tv_name);
		UIUtils.setTextSize(tvName, 25, 1);
		mEtName = (EditText) getView(R.id.et_name);
		UIUtils.setTextViewMargin(mEtName, 25, 140, 0, 0, 0, 1);
		View mViewNameDividLine = getView(R.id.view_name_divid_line);
		UIUtils.setViewMargin(mViewNameDividLine, 110, 0, 0, 0, 1);

		RadioGroup mRgGender = (RadioGroup) getView(R.id.rg_gender);
		UIUtils.setViewLayouParams(mRgGender, ViewGroup.LayoutParams.MATCH_PARENT, 100, 1);
		mRbSir = (RadioButton) getView(R.id.rb_sir);
		UIUtils.setTextViewMargin(mRbSir, 25, 111, 0, 114, 0, 1);
		mRbWomen = (RadioButton) getView(R.id.rb_women);
		UIUtils.setTextSize(mRbWomen, 25, 1);

		TextView tvLocation = (TextView) getView(R.id.tv_location);
		UIUtils.setTextSize(tvLocation, 25, 1);
		mEtLocation = (EditText) getView(R.id.et_location);
		UIUtils.setTextViewMargin(mEtLocation, 25, 90, 40, 0, 40, 1);

		TextView mTvArea = (TextView) getView(R.id.tv_area);
		UIUtils.setTextSize(mTvArea, 25, 1);
		mListArea = (ListView) getView(R.id.list_area);
		UIUtils.setViewMargin(mListArea, 65, 40, 20, 40, 1);

		TextView tvPhone = (TextView) getView(R.id.tv_phone);
		UIUtils.setTextSize(tvPhone, 25, 1);
		mEtPhone = (EditText) getView(R.id.et_phone);
		UIUtils.setTextViewMargin(mEtPhone, 25, 115, 40, 0, 40, 1);
		// Phone and email are first filled from the user singleton; initAfterUI may overwrite them
		// with the saved entity's values.
		if(!StringUtils.isEmpty(UserInfoEntity.getInstance().getMobile())){
			mEtPhone.setText(UserInfoEntity.getInstance().getMobile());
		}

		TextView tvEmail = (TextView) getView(R.id.tv_email);
		UIUtils.setTextSize(tvEmail, 25, 1);
		mEtEmail = (EditText) getView(R.id.et_email);
		UIUtils.setTextViewMargin(mEtEmail, 25, 140, 40, 0, 40, 1);
		if(!StringUtils.isEmpty(UserInfoEntity.getInstance().getEmail())){
			mEtEmail.setText(UserInfoEntity.getInstance().getEmail());
		}

		LinearLayout linPersonDesc = (LinearLayout) getView(R.id.lin_desc_area);
		UIUtils.setViewMargin(linPersonDesc, 0, 20, 0, 0, 1);
		UIUtils.setViewPadding(linPersonDesc, 40, 40, 40, 40, 1);
		TextView tvPersonDesc = (TextView) getView(R.id.tv_desc);
		UIUtils.setTextSize(tvPersonDesc, 30, 1);
		mEtPersonDesc = (EditText) getView(R.id.et_desc);
		UIUtils.setTextViewMargin(mEtPersonDesc, 26, 0, 26, 0, 0, 1);

		LinearLayout linCover = (LinearLayout) getView(R.id.lin_cover_area);
		UIUtils.setViewMargin(linCover, 0, 20, 0, 0, 1);
		UIUtils.setViewPadding(linCover, 40, 40, 40, 40, 1);
		TextView tvCover = (TextView) getView(R.id.tv_cover);
		UIUtils.setTextSize(tvCover, 30, 1);
		mTvUpload = (TextView) getView(R.id.tv_upload);
		mIvCover = (ImageView) getView(R.id.iv_cover);
		UIUtils.setViewLayouParams(mIvCover, ViewGroup.LayoutParams.MATCH_PARENT, 336, 1);
		mIvCover.setAdjustViewBounds(true);
	}

	@Override
	protected void initAfterUI() {
		// The icon and its tip text lead to the same picker branch in onClick, while the upload
		// text opens the cover picker.
		mIvUserIcon.setOnClickListener(this);
		mTvChangeIconTips.setOnClickListener(this);
		mTvUpload.setOnClickListener(this);

		// Listeners are registered before the gender buttons are checked below, so the preselected
		// button gets its checked drawable through onCheckedChanged.
		mRbSir.setOnCheckedChangeListener(this);
		mRbWomen.setOnCheckedChangeListener(this);

		// Gender 1 checks the first button and 2 the second; any other value leaves both
		// unchecked, which isComplete rejects.
		int gender = UserInfoEntity.getInstance().getGender();
		if(gender == 1){
			mRbSir.setChecked(true);
		}else if(gender == 2){
			mRbWomen.setChecked(true);
		}

		// Created with no data; rows appear only after updateDatas is called from addEmptyAddr or
		// from the saved hot-spot string.
		mAdapter = new CommonAdapter<AddStr>(getActivity(), null, R.layout.item_single_edittext) {

			@Override
			public void convertView(ViewHolder viewHolder, final AddStr itemDate, final int position) {
				final ExtendEditText addrInput = (ExtendEditText) viewHolder.getView(R.id.et_text);
				addrInput.clearFocus();
				// Recycled rows would otherwise keep the watcher from an earlier bind, which would
				// write this row's typing into a different AddStr.
				addrInput.clearTextChangedListeners();

				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) addrInput.getLayoutParams();
				// Height is 80 scaled by mRatio; zero width with weight 1 lets the input take the
				// space left beside the op icon.
				param.height = (int)(80 * mRatio);
				param.width = 0;
				param.weight = 1;
				addrInput.setLayoutParams(param);
				UIUtils.setTextSize(addrInput, 25, 1);
				addrInput.setSingleLine(true);

				ImageView mIvOp = (ImageView) viewHolder.getView(R.id.iv_op);
				UIUtils.setViewLayouParams(mIvOp, 80, 80, 1);
				UIUtils.setViewPadding(mIvOp, 25, 0, 25, 0, 1);

				// Row 0 shows the add icon, and every other row shows a minus icon. The add icon
				// is shown only while there are fewer than 3 rows: with 2 rows, a tap adds a
				// third, and on rebind row 0's icon becomes invisible. INVISIBLE keeps its space
				// so the input width stays the same.
				if(position == 0){
					if(getCount() < 3){
						mIvOp.setVisibility(View.VISIBLE);
					}else{
						mIvOp.setVisibility(View.INVISIBLE);
					}
					mIvOp.setImageResource(R.drawable.pic_add_addr);
				}else{
					mIvOp.setVisibility(View.VISIBLE);
					mIvOp.setImageResource(R.drawable.icon_minus);
				}

				// A null item leaves the input's text unchanged.
				if(itemDate != null){
					if(StringUtils.isEmpty(itemDate.getAddr())){
						addrInput.setText("");
					}else{
						addrInput.setText(itemDate.getAddr());
					}
				}

				mIvOp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position and itemDate are captured when the row is bound. Row 0 appends
						// a blank row. Other rows clear their text and remove their own AddStr;
						// because AddStr does not override equals, remove matches by identity, so
						// two rows with equal text cannot remove the wrong one. The list height is
						// recomputed after each change in row count.
						if(position == 0){
							addEmptyAddr();
						}else{
							itemDate.setAddr("");
							mAddrData.remove(itemDate);
							updateDatas(mAddrData);
							UIUtils.setListViewHeightBasedOnChildren(mListArea);
						}
					}
				});

				addrInput.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Text is trimmed before storing, so a row holding only spaces counts as
						// blank in isComplete's area check.
						String addr = s.toString().trim();
						itemDate.setAddr(addr);
					}
				});
			}
		};
		mListArea.setAdapter(mAdapter);

		// Without saved data, one blank row is added so that row 0 with its add button always
		// exists.
		if(mSaveData == null){
			addEmptyAddr();
		}else{
			//头像、背景
			mUserIconUrl = mSaveData.getUser_icon_url();
			ImageOptions options = new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.drawable.usericon_default).build();
			// The icon is loaded as a 600x600 center-cut thumbnail and shown circular, with the
			// default icon on failure. The cover is requested at width 700 with height 0 and bound
			// with no options.
			String thumb = QiniuUtil.getQiniuCenterCutThumbnail(mUserIconUrl, 600, 600);
			x.image().bind(mIvUserIcon, thumb, options);
			mBgImgUrl = mSaveData.getBkg_img_url();
			thumb = QiniuUtil.getQiniuThumbnail(mBgImgUrl, 700, 0);
			x.image().bind(mIvCover, thumb);
			//姓名
			mEtName.setText(mSaveData.getReal_name());
			//地址
			mEtLocation.setText(mSaveData.getAddress());
			//手机号
			if(StringUtils.isEmpty(mSaveData.getMobile())){
				if(!StringUtils.isEmpty(UserInfoEntity.getInstance().getMobile())){
					mEtPhone.setText(UserInfoEntity.getInstance().getMobile());
				}
			}else{
				mEtPhone.setText(mSaveData.getMobile());
			}
			//邮箱
			if(StringUtils.isEmpty(mSaveData.getEmail())){
				if(!StringUtils.isEmpty(UserInfoEntity.getInstance().getEmail())){
					mEtEmail.setText(UserInfoEntity.getInstance().getEmail());
				}
			}else{
				mEtEmail.setText(mSaveData.getEmail());
			}
			//个人简介
			mEtPersonDesc.setText(mSaveData.getUser_signature());
			//性别
			gender = mSaveData.getGender();
			// A saved gender of 0 falls back to the singleton's gender; any final value other than
			// 1 or 2 unchecks both buttons.
			if(gender == 0){
				gender = UserInfoEntity.getInstance().getGender();
			}
			if(gender == 1){
				mRbSir.setChecked(true);
			}else if(gender == 2){
				mRbWomen.setChecked(true);
			}else{
				mRbSir.setChecked(false);
				mRbWomen.setChecked(false);
			}
			//活跃区间
			String address = mSaveData.getHot_spot();
			// The saved hot spot is one comma-joined string split back into one row per entry, so
			// "A,B" gives two rows. String.split drops trailing empty pieces, so "A,," gives one
			// row, and an empty string gives a single blank row.
			if(address != null){
				mAddrData = new ArrayList<>();
				String[] split = address.split(",");
				for (int i = 0; i < split.length; i++) {
					AddStr entity = new AddStr();
					entity.setAddr(split[i]);
					mAddrData.add(entity);
				}
				mAdapter.updateDatas(mAddrData);
				UIUtils.setListViewHeightBasedOnChildren(mListArea);
			}else{
				addEmptyAddr();
			}
		}

		// Set only after every view and value above has been loaded.
		isInit = true;
	}

	/**
	 * Creates the backing list on first use, appends a blank row, refreshes the adapter and
	 * recomputes the list height.
	 */
	private void addEmptyAddr(){
		AddStr entity = new AddStr();
		entity.setAddr("");

		if(mAddrData == null){
			mAddrData = new ArrayList<>();
		}
		mAddrData.add(entity);
		mAdapter.updateDatas(mAddrData);
		UIUtils.setListViewHeightBasedOnChildren(mListArea);
	}

	/**
	 * Hides the soft keyboard for each text field so it does not cover the picker menu.
	 */
	private void closeKeyboard(){
		UIUtils.closeKeybord(mEtEmail, getActivity());
		UIUtils.closeKeybord(mEtLocation, getActivity());
		UIUtils.closeKeybord(mEtName, getActivity());
		UIUtils.closeKeybord(mEtPersonDesc, getActivity());
		UIUtils.closeKeybord(mEtPhone, getActivity());
	}

	@Override
	public void onClick(View v) {
		// Both icon ids fall through to one branch. The handler passed to ImageUtils decides
		// whether the picked image is cropped as the icon or as the cover.
		switch (v.getId()) {
		case R.id.iv_user_icon:
		case R.id.tv_change_icon_tips:
			closeKeyboard();
			UIUtils.popOptionMenu(getActivity(), UIUtils.getString(R.string.str_camera_select), UIUtils.getString(R.string.str_album_select),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageUtils.localCamera((BaseActivity)getActivity(), mIconHandler);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageUtils.localFile((BaseActivity)getActivity(), mIconHandler);
						}
					});
			break;
		case R.id.tv_upload:
			closeKeyboard();
			UIUtils.popOptionMenu(getActivity(), UIUtils.getString(R.string.str_camera_select), UIUtils.getString(R.string.str_album_select),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageUtils.localCamera((BaseActivity)getActivity(), mBgHandler);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ImageUtils.localFile((BaseActivity)getActivity(), mBgHandler);
						}
					});
			break;
		}
	}

	@Override
	public boolean isComplete() {
		// Fields are checked in this order, and the first failure shows its toast and returns
		// false before any upload starts.
		if (StringUtils.isEmpty(mUserIconUrl)) {
			ToastUtil.showToastSafe(R.string.str_user_icon_err);
			return false;
		}else if (StringUtils.isEmpty(StringUtils.getTextStr(mEtName))) {
			ToastUtil.showToastSafe(R.string.str_name_tips_err);
			return false;
		}else if(!mRbSir.isChecked() && !mRbWomen.isChecked()){
			ToastUtil.showToastSafe(R.string.str_gender_err);
			return false;
		}else if(StringUtils.isEmpty(StringUtils.getTextStr(mEtLocation))){
			ToastUtil.showToastSafe(R.string.str_location_tips_err);
			return false;
		}else if(StringUtils.isEmpty(getHotSpot(mAdapter.getDatas()).replace(",", ""))){
			ToastUtil.showToastSafe(R.string.str_area_err);
			return false;
		}else if(StringUtils.isEmpty(StringUtils.getTextStr(mEtPhone))){
			ToastUtil.showToastSafe(R.string.str_phone_err);
			return false;
		}else if(StringUtils.isEmpty(StringUtils.getTextStr(mEtEmail))){
			ToastUtil.showToastSafe(R.string.str_email_err);
			return false;
		}else if(StringUtils.isEmpty(StringUtils.getTextStr(mEtPersonDesc))){
			ToastUtil.showToastSafe(R.string.str_person_desc_err);
			return false;
		}else if(StringUtils.isEmpty(mBgImgUrl)){
			ToastUtil.showToastSafe(R.string.str_person_home_cover_err);
			return false;
		}

		// Local images are uploaded first; the form is not complete until both URLs are remote.
		boolean uploading = false;
		if(!mUserIconUrl.startsWith("http://")){
			uploading = true;
			final String iconPath = mUserIconUrl;
			QiniuUtil.upload(getActivity(), QiniuUtil.UploadType.TYPE_USER_ICON, iconPath, new QiniuUtil.UploadCallback() {

				@Override
				public void onSucess(String url, long fileSize, String key) {
					// A newer pick made during the upload keeps its own path.
					if (iconPath.equals(mUserIconUrl)) {
						mUserIconUrl = url;
					}
				}

				// On error the local path is kept, so the next isComplete call starts the upload
				// again.
				@Override
				public void onError(String msg) {
					ToastUtil.showToastSafe(R.string.str_user_icon_err);
				}
			});
		}

		if(!mBgImgUrl.startsWith("http://")){
			uploading = true;
			final String bgPath = mBgImgUrl;
			QiniuUtil.upload(getActivity(), QiniuUtil.UploadType.TYPE_USER_ICON, bgPath, new QiniuUtil.UploadCallback() {

				@Override
				public void onSucess(String url, long fileSize, String key) {
					// As with the icon, a cover picked while this upload runs keeps its newer
					// path.
					if (bgPath.equals(mBgImgUrl)) {
						mBgImgUrl = url;
					}
				}

				@Override
				public void onError(String msg) {
					ToastUtil.showToastSafe(R.string.str_person_home_cover_err);
				}
			});
		}

		return !uploading;
	}

	/**
	 * Copies the current form into the entity; gender is 0 when neither button is checked. The two
	 * image fields are copied as they stand, so they are remote URLs only after isComplete has
	 * returned true.
	 */
	public void saveDate(AlumniAuthEntity entity) {
		entity.setReal_name(StringUtils.getTextStr(mEtName));//姓名

		int gender = 0;
		if(mRbSir.isChecked()){
			gender = 1;
		}else if(mRbWomen.isChecked()){
			gender = 2;
		}
		entity.setGender(gender);//性别

		entity.setAddress(StringUtils.getTextStr(mEtLocation));//地址
		entity.setHot_spot(getHotSpot(mAdapter.getDatas()));//活跃区间
		entity.setEmail(StringUtils.getTextStr(mEtEmail));//邮箱
		entity.setMobile(StringUtils.getTextStr(mEtPhone));//手机号
		entity.setUser_signature(StringUtils.getTextStr(mEtPersonDesc));//个人简介
		entity.setBkg_img_url(mBgImgUrl);//背景
		entity.setUser_icon_url(mUserIconUrl);//头像
	}

	/**
	 * Only stores the entity; it affects the form only if called before initAfterUI reads
	 * mSaveData.
	 */
	public void setData(AlumniAuthEntity entity){
		this.mSaveData = entity;
	}

	/**
	 * Joins the rows with commas and no trailing comma, returning "" for a null or empty list.
	 * Blank rows keep their slot: "A", "" and "B" give "A,,B".
	 */
	public String getHotSpot(List<AddStr> datas){
		String str = "";
		if(datas != null && datas.size() > 0){
			for (int i = 0; i < datas.size(); i++) {
				str += datas.get(i).getAddr();
				if(i < (datas.size() - 1)){
					str += ",";
				}
			}
		}
		return str;
	}

	/**
	 * One area row's text; it starts as "" so a row that was never typed into joins as an empty
	 * segment.
	 */
	public class AddStr{
		private String addr = "";

		public String getAddr() {
			return addr;
		}

		public void setAddr(String addr) {
			this.addr = addr;
		}
	}

	/**
	 * Swaps the button's drawable to match its state. Since both buttons share this listener,
	 * checking one also redraws the one the RadioGroup unchecks.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if(isChecked){
			buttonView.setButtonDrawable(R.drawable.img_complete);
		}else{
			buttonView.setButtonDrawable(R.drawable.btn_empty_circle);
		}

	}

	/**
	 * Handles only messages with what 111 whose obj is the picked image path. It opens the crop
	 * screen with aspect_radio 1 under request code 124, the code onactivityListener checks,
	 * registers that listener and marks the result as the icon.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mIconHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 111) {
				if(msg.obj == null){
					LogUtils.e("获取到的图片为空");
				}else{
					// The icon path is stored only when the crop result arrives, so a cancelled
					// crop keeps the previous icon.

					if(getActivity() instanceof BaseActivity){
						String path = (String) msg.obj;

						Bundle bdl = new Bundle();
						bdl.putString("photo_path", path);
						bdl.putDouble("aspect_radio", (double)1);
						BaseActivity.JumpActivityForResult(CropImageActivity.class, 124, bdl);
						((BaseActivity)getActivity()).setOnActivityResultListener(onactivityListener);

						selectType = TYPE_ICON;
					}
				}
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler mBgHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 111) {
				if(msg.obj == null){
					LogUtils.e("获取到的图片为空");
				}else{
					// As with the icon, the cover path is stored only when the crop result arrives.
					String path = (String) msg.obj;
					LogUtils.d("获取到的图片为" + path);

					if(getActivity() instanceof BaseActivity){
						Bundle bdl = new Bundle();
						bdl.putString("photo_path", path);
						// Same flow as the icon handler, but with the cover's own aspect ratio and
						// selectType set to TYPE_BG.
						bdl.putDouble("aspect_radio", 0.44722222222222224);
						BaseActivity.JumpActivityForResult(CropImageActivity.class, 124, bdl);
						((BaseActivity)getActivity()).setOnActivityResultListener(onactivityListener);

						selectType = TYPE_BG;
					}
				}
			}
		};
	};

	/**
	 * Computed when the fragment is created and used by the adapter to scale each area row's
	 * height.
	 */
	private float mRatio = UIUtils.getParamRatio(1);
	/**
	 * Both handlers register this one listener and share selectType, so the last crop launched
	 * decides which image a result updates.
	 */
	private BaseActivity.OnActivityResultListener onactivityListener = new BaseActivity.OnActivityResultListener() {
		@Override
		public void onActivityResult(final int requestCode, int resultCode, Intent data) {
			// Only request 124 with RESULT_OK is handled; a cancelled crop leaves both image
			// fields unchanged.
			if(requestCode == 124 && Activity.RESULT_OK == resultCode){
				String path = data.getStringExtra("photo_path");
				if(selectType == TYPE_ICON){
					// The local path is stored and shown straight away; isComplete uploads it
					// later and replaces it with the remote URL.
					mUserIconUrl = path;
					ImageOptions options = new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.drawable.img_unormal_grey).build();
					x.image().bind(mIvUserIcon, mUserIconUrl, options);
				}else{
					mBgImgUrl = path;
					ImageOptions options = new ImageOptions.Builder().setFailureDrawableId(R.drawable.img_unormal_grey).build();
					x.image().bind(mIvCover, mBgImgUrl, options);
				}
			}
		}
	};

}
