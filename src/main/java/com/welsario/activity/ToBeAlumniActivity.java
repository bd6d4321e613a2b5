/*
 * Runs a four-step alumni verification form: base info, education, work experience and
 * qualifications. Each step is a fragment swapped into one content frame, and a row of guide
 * blocks mirrors progress. initAfterUI builds the fragments, refills them from a locally stored
 * entity and shows the first step. If the user has a token it then asks the server for the
 * application status, and the reply may replace the form with a status page. mCurruntPosition
 * indexes both mFragment and mListBlock, so the two must stay in the same order; the final Next
 * saves and uploads, and data is saved again on destroy.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseFragment;
import com.welsario.constant.Constant;
import com.welsario.fragment.BaseInfoFragment;
import com.welsario.fragment.EduInfoFragment;
import com.welsario.fragment.EvidenceFailedFragment;
import com.welsario.fragment.EvidenceSuccessFragment;
import com.welsario.fragment.EvidencingFragment;
import com.welsario.fragment.MyQualificationsFragment;
import com.welsario.fragment.UploadOverFragment;
import com.welsario.fragment.WorkExpFragment;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.model.AlumniAuthEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.SelectedsSatusView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description(校友认证)
 */
public class ToBeAlumniActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;// 返回按钮
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;// 标题栏
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;// 标题栏文字
	@ViewInject(R.id.rl_icon_bg)
	private RelativeLayout mRlIconBg;// 用户信息
	@ViewInject(R.id.iv_user_icon)
	private ImageView mIvUserIcon;// 用户头像
	@ViewInject(R.id.tv_application_now)
	private TextView mTvApplicationNow;// 立即申请
	@ViewInject(R.id.lin_guid_bar)
	private LinearLayout mLinGuidBar;// guid引导栏
	@ViewInject(R.id.block_base_info)
	private SelectedsSatusView mBlockBaseInfo;// 引导栏块
	@ViewInject(R.id.block_edu_info)
	private SelectedsSatusView mBlockEduInfo;// 引导栏块
	@ViewInject(R.id.block_work_exp)
	private SelectedsSatusView mBlockWorkExp;// 引导栏块
	@ViewInject(R.id.block_my_qualification)
	private SelectedsSatusView mBlockQualification;// 引导栏块
	/**
	 * Guide blocks in step order, filled by initBlock; index i matches mFragment[i], so switchBar
	 * can take the same position as the fragment array.
	 */
	private List<SelectedsSatusView> mListBlock;
	@ViewInject(R.id.frame_content)
	private FrameLayout mFrameContent;// 模块容器
	@ViewInject(R.id.lin_bottom_step)
	private LinearLayout mLinBottom;// 底部栏
	@ViewInject(R.id.tv_agree_item)
	private TextView mTvAlumniItem;// 校友条款
	@ViewInject(R.id.btn_last)
	private Button mBtnLast;// 上一步
	@ViewInject(R.id.btn_next)
	private Button mBtnNext;// 下一步
	@ViewInject(R.id.lin_application_guid)
	private LinearLayout mLinApplicationGuid;// 引导
	private BaseInfoFragment mBaseInfoFrag;// 基础信息
	private EduInfoFragment mEduInfoFrag;// 教育信息
	private WorkExpFragment mWorkExpFrag;// 工作信息
	private MyQualificationsFragment mQualificationFrag;// 资质信息
	/**
	 * Step fragments in form order; the array order defines which fragment each position shows.
	 */
	private BaseFragment[] mFragment;// 模块集合
	private EvidencingFragment mEvidencing;// 取证中，请稍后
	private UploadOverFragment mUploadOver;// 已提交
	private EvidenceSuccessFragment mEvidenceSuccess;// 取证通过，尽情使用校友功能
	private EvidenceFailedFragment mEvidenceFailed;// 取证失败
	/**
	 * Kept in 0..mFragment.length-1 by the Last/Next guards and reset to 0 by showBeginView.
	 */
	private int mCurruntPosition = 0;// 当前模块坐标
	/**
	 * Null until readObject finds a stored copy or saveData creates one.
	 */
	private AlumniAuthEntity mAuthEntity;// 本地信息
	/**
	 * Set when the upload handler receives the completion message.
	 */
	private boolean mHasUpload;// 已提交资料

	@Override
	protected void initView() {
		// The layout must be inflated before inject, because injection looks up the @ViewInject
		// ids in it.
		setContentView(R.layout.activity_to_be_alumni);
		x.view().inject(this);
		// ----------top--------------
		mTvTitle.setText(R.string.str_schoolmate_auth);
		findViewById(R.id.iv_right).setVisibility(View.GONE);

		// ----------middle top--------------
		UIUtils.setViewLayouParams(mRlIconBg, 593, 593, 0, 107, 0, 0,
				1);
		UIUtils.setViewLayouParams(mIvUserIcon, 150, 150, 220, 221, 0, 0,
				1);
		UIUtils.setTextViewLayouParams(mTvApplicationNow, 475, 93, 30, 0, 60,
				0, 0, 1);

		// ----------middle middle--------------
		UIUtils.setViewLayouParams(mLinGuidBar, LayoutParams.MATCH_PARENT, 186,
				1);
		initBlock();

		// ----------middle bottom--------------
		UIUtils.setViewMargin(mLinBottom, 0, 64, 0, 80, 1);
		UIUtils.setTextViewLayouParams(mBtnLast, 193, 74, 30, 0, 0, 30, 0,
				1);
		UIUtils.setTextViewLayouParams(mBtnNext, 375, 74, 30, 1);
	}

	// 初始化引导快
	private void initBlock() {
		// Each block gets the same sizing; the base block keeps its text from the layout, while
		// the others set theirs here.
		mListBlock = new ArrayList<SelectedsSatusView>();
		// 基本信息
		UIUtils.setViewLayouParams(mBlockBaseInfo.getIconView(), 37, 44, 0, 39,
				0, 20, 1);
		UIUtils.setTextSize(mBlockBaseInfo.getTextView(), 26,
				1);
		UIUtils.setViewLayouParams(mBlockBaseInfo.getCompleteView(), 36, 36,
				1);
		UIUtils.setViewLayouParams(mBlockBaseInfo.getBottomLine(),
				LayoutParams.MATCH_PARENT, 5, 1);
		mBlockBaseInfo.setIconRes(R.drawable.icon_base_info,
				R.drawable.icon_base_info_no);
		// Only the first block starts checked; the rest stay unchecked until switchBar advances.
		mBlockBaseInfo.setIsCheck(true);
		// Insertion order defines the block index, so it must match the mFragment order.
		mListBlock.add(mBlockBaseInfo);

		// 教育信息
		UIUtils.setViewLayouParams(mBlockEduInfo.getIconView(), 42, 42, 0, 41,
				0, 20, 1);
		UIUtils.setTextSize(mBlockEduInfo.getTextView(), 26,
				1);
		UIUtils.setViewLayouParams(mBlockEduInfo.getCompleteView(), 36, 36,
				1);
		UIUtils.setViewLayouParams(mBlockEduInfo.getBottomLine(),
				LayoutParams.MATCH_PARENT, 5, 1);
		mBlockEduInfo.setIconRes(R.drawable.icon_edu_info,
				R.drawable.icon_edu_info_no);
		mBlockEduInfo.setText(R.string.str_edu_info);
		mBlockEduInfo.setIsCheck(false);
		mListBlock.add(mBlockEduInfo);

		// 工作信息
		UIUtils.setViewLayouParams(mBlockWorkExp.getIconView(), 46, 39, 0, 43,
				0, 21, 1);
		UIUtils.setTextSize(mBlockWorkExp.getTextView(), 26,
				1);
		UIUtils.setViewLayouParams(mBlockWorkExp.getCompleteView(), 36, 36,
				1);
		UIUtils.setViewLayouParams(mBlockWorkExp.getBottomLine(),
				LayoutParams.MATCH_PARENT, 5, 1);
		mBlockWorkExp.setIconRes(R.drawable.icon_wok_exp,
				R.drawable.icon_wok_exp_no);
		mBlockWorkExp.setText(R.string.str_work_exp);
		mBlockWorkExp.setIsCheck(false);
		mListBlock.add(mBlockWorkExp);

		// 我的资质
		UIUtils.setViewLayouParams(mBlockQualification.getIconView(), 37, 46,
				0, 39, 0, 19, 1);
		UIUtils.setTextSize(mBlockQualification.getTextView(), 26,
				1);
		UIUtils.setViewLayouParams(mBlockQualification.getCompleteView(), 36,
				36, 1);
		UIUtils.setViewLayouParams(mBlockQualification.getBottomLine(),
				LayoutParams.MATCH_PARENT, 5, 1);
		mBlockQualification.setIconRes(R.drawable.icon_qualifation,
				R.drawable.icon_qualifation_no);
		mBlockQualification.setText(R.string.str_my_qualification);
		mBlockQualification.setIsCheck(false);
		mListBlock.add(mBlockQualification);

	}

	@Override
	protected void initListener() {
		// Every listener is this activity, so all clicks go through onClick.
		mIvBack.setOnClickListener(this);
		mBtnLast.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mTvAlumniItem.setOnClickListener(this);
		mTvApplicationNow.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		mBaseInfoFrag = new BaseInfoFragment();
		mEduInfoFrag = new EduInfoFragment();
		mWorkExpFrag = new WorkExpFragment();
		mQualificationFrag = new MyQualificationsFragment();
		// Position 0 is base info and position 3 is qualifications; Next and Last walk this array.
		mFragment = new BaseFragment[] { mBaseInfoFrag, mEduInfoFrag,
				mWorkExpFrag, mQualificationFrag };
		mEvidencing = new EvidencingFragment();
		mUploadOver = new UploadOverFragment();
		mEvidenceSuccess = new EvidenceSuccessFragment();
		mEvidenceFailed = new EvidenceFailedFragment();

		// 本地数据回填
		mAuthEntity = (AlumniAuthEntity) AlumniAuthEntity
				.readObject(AlumniAuthEntity.class);
		// With nothing stored the fragments start empty; each fragment reads its own part from the
		// shared entity.
		if (mAuthEntity != null) {
			mBaseInfoFrag.setData(mAuthEntity);// 基本信息
			mEduInfoFrag.setData(mAuthEntity);// 教育信息
			mWorkExpFrag.setData(mAuthEntity);// 工作信息
			mQualificationFrag.setData(mAuthEntity);// 资质信息
		}

		// --------------------------------------------------------------------------
		// 处理View显示
		showViewByType(-1);

		// --------------------------------------------------------------------------
		// 设置用户信息
		UserInfoEntity userdata = UserInfoEntity.getInstance();
		// The form was already shown above; checkStatus only runs with a non-empty token, and its
		// reply can then switch to a status page.
		if (!StringUtils.isEmpty(userdata.getToken())) {
			// 用户头像
			if (!StringUtils.isEmpty(userdata.getUser_icon_url())) {
				// Circular crop for the avatar.
				ImageOptions homeListImg = new ImageOptions.Builder()
						.setCircular(true).build();
				x.image().bind(mIvUserIcon, userdata.getUser_icon_url(),
						homeListImg);
			}
			checkStatus(userdata);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_last:// 上一步
			// The guard keeps the index from going below 0; Last is hidden again once step 0 is
			// reached.
			if (mCurruntPosition > 0) {
				mCurruntPosition--;
				switchFragment(mFragment[mCurruntPosition]);
				if (mCurruntPosition == 0) {
					mBtnLast.setVisibility(View.GONE);
				} else {
					mBtnLast.setVisibility(View.VISIBLE);
				}
				switchBar(mCurruntPosition);
				// For example, stepping back from 3 to 2 with four fragments sets the button text
				// back to plain next.
				if (mCurruntPosition == mFragment.length - 1) {
					mBtnNext.setText(R.string.str_upload_auth);
				} else {
					mBtnNext.setText(R.string.str_next);
				}
			}
			break;
		case R.id.btn_next:// 下一步
			// Moves forward only if the current fragment reports complete. Example: at index 2, 2
			// < 3, so if work experience is complete the index becomes 3 and the button reads
			// upload. At index 3 the else branch uploads instead.
			if (mCurruntPosition < mFragment.length - 1) {
				if (mFragment[mCurruntPosition].isComplete()) {
					mCurruntPosition++;
					switchFragment(mFragment[mCurruntPosition]);
					switchBar(mCurruntPosition);
					if (mCurruntPosition == mFragment.length - 1) {
						mBtnNext.setText(R.string.str_upload_auth);
					} else {
						mBtnNext.setText(R.string.str_next);
					}
					mBtnLast.setVisibility(View.VISIBLE);
				}
			} else {
				doUploadData();
			}
			break;
		case R.id.tv_application_now:// 立即申请
			// Hides the application guide overlay so the form beneath is reachable.
			mLinApplicationGuid.setVisibility(View.GONE);
			break;
		case R.id.tv_agree_item: {// 校友申请条款
			Bundle bdl = new Bundle();
			// Passes the terms address to the web view screen under this bundle key.
			bdl.putString("urltools.action",
					Constant.STATIC_ALUMNI_TERMS);
			JumpActivity(WebViewActivity2.class, bdl);
		}
			break;
		}
	}

	/** 更改Fragment */
	private void switchFragment(Fragment frag) {
		// replace drops whatever fragment currently occupies frame_content; commit schedules the
		// change rather than running it at once.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.frame_content, frag);
		transaction.commit();
	}

	/** 更新导航栏显示 */
	private void switchBar(int position) {
		// Blocks before the position are marked complete, the block at it is checked but not
		// complete, and later blocks are cleared. Example, position 1: block 0 complete, block 1
		// checked, blocks 2 and 3 cleared. A position of 4 or more marks all four complete.
		for (int i = 0; i < mListBlock.size(); i++) {
			if (i <= position) {
				if (i == position) {
					mListBlock.get(position).isComplete(false);
					mListBlock.get(position).setIsCheck(true);
				} else {
					mListBlock.get(i).isComplete(true);
				}
			} else {
				mListBlock.get(i).isComplete(false);
				mListBlock.get(i).setIsCheck(false);
			}
		}
	}

	/** 保存数据 */
	private void saveData() {
		// Created on demand so the fragments always have an entity to write into.
		if (mAuthEntity == null) {
			mAuthEntity = new AlumniAuthEntity();
		}
		mBaseInfoFrag.saveDate(mAuthEntity);// 基本信息
		mEduInfoFrag.saveDate(mAuthEntity);// 教育信息
		mWorkExpFrag.saveDate(mAuthEntity);// 工作信息
		mQualificationFrag.saveDate(mAuthEntity);// 资质信息
		// Persisted only after all four fragments have written their fields.
		mAuthEntity.saveObject();
	}

	// 上传数据
	private void doUploadData() {
		// Only the qualifications step is checked here; earlier steps were checked by Next when
		// they were left.
		if (mQualificationFrag.isComplete()) {
			saveData();
			// Passing the list size marks every block complete.
			switchBar(mListBlock.size());
			// The handler is created on the UI thread, so the view switch below runs there;
			// message values other than 19 are ignored.
			mQualificationFrag.uploadData(mAuthEntity, new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 19:// 上传完成
						mHasUpload = true;
						showViewByType(VIEW_TYPE_SHOW_UPLOAD_OVER);
						break;
					}
				};
			});
		}
	}

	/** 切换界面 */
	public void showBeginView() {
		// In form mode the frame wraps its content, whereas status pages stretch it to match the
		// parent.
		UIUtils.setViewLayouParams(mFrameContent, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1);
		switchFragment(mBaseInfoFrag);
		// Resets the index so the Last and Next logic starts again from step 0.
		mCurruntPosition = 0;
		switchBar(mCurruntPosition);
		mLinBottom.setVisibility(View.VISIBLE);
		mBtnLast.setVisibility(View.GONE);
		mBtnNext.setText(R.string.str_next);
	}

	/**
	 * 300 lies outside the server status values 0 to 2, so one switch can handle both local and
	 * server states.
	 */
	public static final int VIEW_TYPE_SHOW_UPLOAD_OVER = 300;// 提交成功

	// 根据不同情况，显示框架不同的布局
	private void showViewByType(int type) {
		// Any type not listed leaves the screen unchanged.
		switch (type) {
		case -1: {// 显示普通填写界面
			mLinApplicationGuid.setVisibility(View.VISIBLE);
			showBeginView();
			break;
		}
		case 0: {// 审核中
			showEvidenceView(mEvidencing);
			break;
		}
		case 1: {// 申请成功
			showEvidenceView(mEvidenceSuccess);
			break;
		}
		case 2: {// 申请失败
			showEvidenceView(mEvidenceFailed);
			break;
		}
		case VIEW_TYPE_SHOW_UPLOAD_OVER: {// 提交成功
			showEvidenceView(mUploadOver);
			break;
		}
		}
	}

	/** 切换状态控制 */
	private void showEvidenceView(Fragment frag) {
		// mFragment.length equals the block count, so every guide block shows as complete.
		switchBar(mFragment.length);
		// Status pages hide the guide overlay and the bottom Last/Next bar, so the form cannot be
		// driven from them.
		mLinApplicationGuid.setVisibility(View.GONE);
		UIUtils.setViewLayouParams(mFrameContent, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);
		switchFragment(frag);
		mLinBottom.setVisibility(View.GONE);
	}

	/** 拉去审核状态 */
	private void checkStatus(UserInfoEntity userdata) {
		// The JSON body is built by string concatenation, with lang fixed at 0.
		String jsonStr = "{\"lang\":0,\"token\":"
				+ "\"" + userdata.getToken() + "\"}";
		HttpUtils.post(Constant.API_GetAlumniStatus, jsonStr, true,
				new HttpUtils.HttpCallback<AlumniAuthProxy>() {

					@Override
					public void onError() {
						// On a request error the form view is shown again.
						showViewByType(-1);
					}

					@Override
					public void onOk(AlumniAuthProxy arg0) {
						// Any code other than 121 is treated as carrying data; with 121 the
						// current view is left as it is.
						if (arg0.getCode() != 121) {
							AlumniAuthProxy.AlumniAuthResp data = arg0.getData();
							LogUtils.d("申请校友成功校友id为：" + data.getAlumni_id());
							// Status 0, 1 and 2 map to the pending, success and failure pages;
							// other values change nothing.
							int status = data.getAlumni_status();
							/** 校友的状态：0是待审核，1是审核成功，2是审核 失败 */
							showViewByType(status);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Runs before super so the fragments' current input is stored on every destroy, including
		// after an upload.
		saveData();
		super.onDestroy();
	}
}
