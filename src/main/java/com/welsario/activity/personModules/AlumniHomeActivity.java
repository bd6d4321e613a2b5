/*
 * Shows one alumnus's profile page: it resolves the alumnus id from an intent extra or from action
 * parameters, fetches the profile over HTTP, and setData spreads the response over the photo
 * gallery, school card, video, bio, service, answer and comment sections. The response is kept in
 * mAlumniInfo, and the id in mAlumniUserId; click handlers read both, so most of them do nothing
 * until a load has succeeded. isFollow mirrors the server's follow flag and picks POST or DELETE
 * when the follow button is tapped. Clicks are routed by view id or by list identity to other
 * activities, a popup service list, a share sheet, or a refetch of the page.
 */
package com.welsario.activity.personModules;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.media.UMImage;
import com.welsario.activity.CommentListActivity;
import com.welsario.activity.SchoolDetailActivity;
import com.welsario.activity.VideoPlayActivity;
import com.welsario.activity.askanswer.MediaPlayerActivity;
import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.activity.askanswer.SubmitQuestionActivity;
import com.welsario.activity.serviceModules.ServiceDetailActivity;
import com.welsario.adapter.AlumniAlbumAdapter;
import com.welsario.adapter.AlumniCommentAdapterV2;
import com.welsario.adapter.AlumniPushServiceAdapter;
import com.welsario.adapter.AlumniQuestionAnswerAdapter;
import com.welsario.adapter.AlumniServiceAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.httpentity.AlumniHomeProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.GetBonusProxy;
import com.welsario.httpentity.SchoolInfoProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.im.IMUtils;
import com.welsario.model.AlumniHomeEntity;
import com.welsario.model.AlumniRequestEntity;
import com.welsario.model.AskAnswerAlumni;
import com.welsario.model.BaseDialog;
import com.welsario.model.PurchasedAnswerEntity;
import com.welsario.model.Service;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.AddFocusPointView;
import com.welsario.view.AnswerAudioPlayer;
import com.welsario.view.LinearLayoutForListView;
import com.welsario.view.ObservableScrollView;
import com.welsario.view.UGallery;
import com.welsario.wxy.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
    * @ClassName: AlumniHomeActivity
    * @Description:校友主页
    *
 */
public class AlumniHomeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ObservableScrollView.ScrollViewListener,
		SwipeRefreshLayout.OnRefreshListener,
		LinearLayoutForListView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Used in two ways: as the int intent extra holding the alumnus id, and as a key in the action
	 * parameters whose value only decides whether an expired-link dialog is shown.
	 */
	public static final String KEY_ALUMNI_USER_ID = "id";
	/**
	 * Boolean intent extra; onResume removes it after reading it, so it triggers at most one
	 * reload.
	 */
	public static final String KEY_NEED_REFRESH = "need_refresh";
	/**
	 * Action-parameter key whose string value is parsed as the alumnus id when the intent extra is
	 * missing or 0.
	 */
	public static final String KEY_ACTION_ALUMNI_USER_ID = "uid";

	// 校友头像
	private String mAlumniIconUrl;
	// 视频是否存在
	private String videoId = "";
	/**
	 * videoId takes precedence over videoUrl when the video area is tapped; when both are empty,
	 * setData hides the video area.
	 */
	private String videoUrl = "";

	// 网格照片
	@ViewInject(R.id.ugallery_pic)
	private UGallery mUGalleryPic;
	// 关注状态
	@ViewInject(R.id.tv_focus_status)
	private TextView mTvFocusStatus;
	// 校友视频
	@ViewInject(R.id.rl_alumni_video)
	private RelativeLayout mRlAlumniVideo;
	// 校友视频封面
	@ViewInject(R.id.iv_alumni_video)
	private ImageView mIvAlumniVideo;
	// 播放按钮
	@ViewInject(R.id.iv_play)
	private ImageView mIvPlay;

	// 我的学校
	@ViewInject(R.id.rl_my_school)
	private RelativeLayout mRlMySchool;
	// 学校logo
	@ViewInject(R.id.iv_my_school_pic)
	private ImageView mIvMySchoolPic;
	// 中文名称
	@ViewInject(R.id.tv_school_zh_name)
	private TextView mTvSchoolzhName;
	// 英文名称
	@ViewInject(R.id.tv_school_en_name)
	private TextView mTvSchoolenName;
	// 地区
	@ViewInject(R.id.tv_school_location)
	private TextView mTvSchoolLocation;
	// 查看更多学校按钮
	@ViewInject(R.id.tv_see_more)
	private TextView mTvSeeMore;

	// 校友名称
	@ViewInject(R.id.tv_name)
	private TextView mTvAlumniName;
	// 校友学校和专业
	@ViewInject(R.id.tv_school_addr_major)
	private TextView mTvSchoolAddrMajor;
	// 校友服务地址
	@ViewInject(R.id.tv_service_place)
	private TextView mTvServicePlace;
	// 一句话简介
	@ViewInject(R.id.tv_one_word_desc)
	private TextView mTvOneWordDesc;
	// 关于我
	@ViewInject(R.id.tv_about_me_detail)
	private TextView mTvAboutMeDetail;
	// 展开全部
	@ViewInject(R.id.tv_expansion_more)
	private TextView mTvExpansionMore;

	// 我的关注区域布局
	@ViewInject(R.id.lin_want_see)
	private LinearLayout mLinWantSee;
	// 我的关注
	@ViewInject(R.id.iv_want_see_pic)
	private ImageView mIvWantSeePic;

	// 服务区域
	@ViewInject(R.id.lin_service)
	private LinearLayout mLinSevice;
	// 一对一咨询服务
	@ViewInject(R.id.tv_one_to_one_service)
	private TextView mLinOnToOneService;
	// 服务列表
	@ViewInject(R.id.list_my_server)
	private LinearLayoutForListView mListMyService;

	// 一键咨询区域
	@ViewInject(R.id.lin_recommended)
	private LinearLayout mLinRecommended;

	// 问答区域
	@ViewInject(R.id.lin_question)
	private LinearLayout mLinQuestion;
	// 查看更多按钮
	@ViewInject(R.id.tv_see_more_answer)
	private TextView mTvSeeMoreAnswer;
	// 付费约答
	@ViewInject(R.id.tv_question_answer)
	private TextView mTvQuestionAnswer;
	// 已经回答的问题列表
	@ViewInject(R.id.list_my_question_answer)
	private LinearLayoutForListView mListQuestionAnswer;

	// 评价区域
	@ViewInject(R.id.lin_evaluation)
	private LinearLayout mLinEvaluation;
	// 查看更多评价
	@ViewInject(R.id.tv_see_more_evaluation)
	private TextView mTvSeeMoreEvaluation;
	// 评价列表
	@ViewInject(R.id.list_evaluation)
	private LinearLayoutForListView mListEvaluation;

	// 顶部标题栏
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	// 返回键
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	// 分享按钮
	@ViewInject(R.id.iv_right)
	private ImageView mIvShare;

	// 新手引导界面
	@ViewInject(R.id.rl_first_use_alumni_guide)
	private RelativeLayout mRlFirstGuide;
	// 校友服务list框以及取消按钮
	@ViewInject(R.id.lin_service_list)
	private LinearLayout mLinServiceList;
	@ViewInject(R.id.list_service)
	private ListView mListService;
	@ViewInject(R.id.tv_cancel)
	private TextView mTvCancel;
	@ViewInject(R.id.view_dissmiss)
	private View mViewDismiss;

	// 私信按钮
	@ViewInject(R.id.lin_private_msg)
	private LinearLayout mLinCustomer;
	// 推荐服务列表
	@ViewInject(R.id.list_related_recommended)
	private ListView mListRelatedService;

	@ViewInject(R.id.view_add_point)
	private AddFocusPointView mAddPointView;

	@ViewInject(R.id.swipe_refresh_scrollview)
	private SwipeRefreshLayout mSwipRefresh;

	@ViewInject(R.id.scroll_out)
	private ObservableScrollView mScrollOut;

	/**
	 * Backs the popup service list; it is created with no data in initListener and refilled from
	 * mAlumniServiceList by every setData call.
	 */
	private CommonAdapter<Service> mFirstOrderAdapter;
	/**
	 * Line cap for the collapsed bio; also passed to StringUtils.isEllipsis to decide whether the
	 * expand toggle is shown.
	 */
	private final int MAX_LINE = 12;
	/* 将输入的用户ID-- user_id -- 暂时命名为mAlumniUserId吧 */
	private int mAlumniUserId = 0;
	/* 推荐服务列表 */
	private List<ServiceDetailRespProxy.ServiceDetail> mPushServiceList;
	private AlumniPushServiceAdapter mAlumniPushAdapter;

	/**
	 * Last profile that loaded successfully; null until the first code-0 response arrives, which
	 * is why the click handlers check it and its parts for null.
	 */
	private AlumniHomeEntity mAlumniInfo;

	/**
	 * Set from is_follow in setData and flipped only after a follow request succeeds, so between
	 * those points it still names the state before the tap.
	 */
	private boolean isFollow;

	private AlumniCommentAdapterV2 mCommentAdapter;
	/* 将输入的学ID校ID -- school_id --命名为mSchoolID */
	private int mSchoolId = 0;

	/*** 上述内容中的Adapter在此呈现 ***/
	/* 校友学校中校友的专辑Adapter */
	private AlumniAlbumAdapter mAlbumAdapter;
	/* 校友学校中校友的服务Adapter */
	private AlumniServiceAdapter mAlumniServiceAdapter;
	/* 校友学校校友问答的Adapter */
	private AlumniQuestionAnswerAdapter mAnswerAdapter;

	/*** 上述列表内容输入框在此呈现 ***/
	/* 某个校友的服务 */
	private List<Service> mAlumniServiceList;
	/* 某个校友的回答列表 */
	private List<PurchasedAnswerEntity> mAnswerList;
	/* 某个校友的评价列表 */
	private List<AlumniHomeEntity.AlumniComment> mCommentList;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_alumni_home);
		x.view().inject(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.str_alumni_home);
		mIvShare.setImageResource(R.drawable.pic_share);

		// The evaluation list is built from the comment adapter alone, with its footer turned off.
		mListEvaluation.setFooterEnable(false);

		// 若没有弹出过新手引导界面
		if (!AppUtils.getSPBoolean(this,
				"is_guide_user_alumni_home")) {
			// The flag is stored before the guide is shown, so the guide overlay appears only on
			// the first visit; tapping it hides it.
			AppUtils.setSPBoolean(this, "is_guide_user_alumni_home",
					true);
			mRlFirstGuide.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取校友的id
	 */
	private boolean getAlumniId() {
		// Resolution order: the int extra first, then the action parameters; false means the
		// activity is finishing or showing the expired dialog, and the caller must not load.
		mAlumniUserId = getIntent().getIntExtra(KEY_ALUMNI_USER_ID, 0);
		if (mAlumniUserId == 0) {
			// With no extra and no action parameters, there is nothing to show, so the activity
			// closes.
			Map<String, String> params = getActionParams();
			if (params == null) {
				finish();
				return false;
			}
			int actionAlumniId = 0;
			try {
				// Both parses share one try block, so if "uid" is missing or not a number, the
				// exception also skips the "id" parse and actionAlumniId stays 0. Example: uid
				// absent gives a silent finish; uid "0" with id "7" leaves mAlumniUserId 0 and
				// actionAlumniId 7, which leads to the expired-link dialog.
				mAlumniUserId = Integer.parseInt(params.get(KEY_ACTION_ALUMNI_USER_ID));
				LogUtils.d("----------------mAlnmniUserId:" + mAlumniUserId);
				actionAlumniId = Integer.parseInt(params.get(KEY_ALUMNI_USER_ID));
				LogUtils.d("----------------mAlnmniUserId:" + mAlumniUserId);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mAlumniUserId == 0) {
				if (actionAlumniId != 0) {
					// The dialog cannot be cancelled, so its single button is the only way out,
					// and that button also finishes the activity.
					UIUtils.showDefaultDialog(new BaseDialog.Builder()
							.setTitleStr(getString(R.string.str_uploade_order_title))
							.setMsgStr("很抱歉，无法打开该链接，该链接已经过期！")
							.setCancelAble(false)
							.setBtn1Str(getString(R.string.str_i_see))
							.setBtn1Listener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UIUtils.closeDialogSafe();
									finish();
								}
							}).build());
					return false;
				} else {
					finish();
					return false;
				}
			}
		}
		LogUtils.d("mAlumniUserId = " + mAlumniUserId);
		// Reached only with a nonzero mAlumniUserId.
		return true;
	}

	/**
	 * The activity itself is the click listener for every tappable view; onClick tells them apart
	 * by view id. The two list types use the two onItemClick overloads.
	 */
	@Override
	protected void initListener() {
		mRlFirstGuide.setOnClickListener(this);
		mUGalleryPic.setOnItemSelectedListener(this);

		mRlAlumniVideo.setOnClickListener(this);
		mTvSeeMoreEvaluation.setOnClickListener(this);
		mTvSeeMore.setOnClickListener(this);
		mTvExpansionMore.setOnClickListener(this);
		mLinWantSee.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mRlMySchool.setOnClickListener(this);
		mTvQuestionAnswer.setOnClickListener(this);
		mLinOnToOneService.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		mViewDismiss.setOnClickListener(this);
		mListMyService.setOnItemClickListener(this);
		mListQuestionAnswer.setOnItemClickListener(this);
		mTvSeeMoreAnswer.setOnClickListener(this);
		mLinCustomer.setOnClickListener(this);

		mListRelatedService.setOnItemClickListener(this);

		mSwipRefresh.setOnRefreshListener(this);

		mScrollOut.setScrollViewListener(this);

		// Rows show only the service title; the list stays empty until setData calls updateDatas.
		mFirstOrderAdapter = new CommonAdapter<Service>(this, null,
				R.layout.item_text_arrow) {
			@Override
			public void convertView(ViewHolder viewHolder, Service itemData,
									int position) {
				TextView name = (TextView) viewHolder.getView(R.id.text);
				name.setText(itemData.getService_title());
			}
		};
		mListService.setAdapter(mFirstOrderAdapter);
		mListService.setOnItemClickListener(this);
	}

	/**
	 * The first load is attempted only when an id could be resolved.
	 */
	@Override
	protected void initAfterUI() {
		if (getAlumniId()) {
			getAlumniInfoFromServer();
		}
	}

	/**
	 * Removing the extra after reading it keeps later resumes from refetching again; a fresh
	 * intent carrying the flag triggers one more reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent() != null
				&& getIntent().getBooleanExtra(KEY_NEED_REFRESH, false)) {
			getIntent().removeExtra(KEY_NEED_REFRESH);
			if (getAlumniId()) {
				getAlumniInfoFromServer();
			}
		}
	}

	/**
	 * 设置服务
	 */
	public void setServicePrice(int number) {
	}

	/**
	 * 接口获取校友相关信息
	 */
	private void getAlumniInfoFromServer() {
		// Called on first load, pull-to-refresh, resume with the refresh flag, and related-service
		// selection. Exceptions thrown while building or sending the request are caught and only
		// printed.
		try {
			// Stops the shared answer audio player before the page content is replaced.
			AnswerAudioPlayer.getInstence().onDestroy();
			// The URL is the API constant followed directly by the numeric id, for example id 42
			// appended to the base path.
			HttpUtils.get(Constant.API_GetAlumniInfoV2 + mAlumniUserId, "2.0",
					(String[][]) null, new HttpUtils.HttpCallback<AlumniHomeProxy>() {
						@Override
						public void onOk(AlumniHomeProxy proxy) {
							// Only a code-0 response reaches setData; other codes in onOk leave
							// the old page as it is.
							if (proxy.getCode() == 0) {
								setData(proxy.getData());
							}
						}

						@Override
						public void onError() {
							super.onError();
							ToastUtil.showToastSafe("没有获取到校友的信息哦，请稍后再试");
							AppUtils.zhugeCollect("服务-查看校友主页",
									new String[][]{{"who", "-接口出错"}});
						}

						@Override
						public void onFailed(AlumniHomeProxy result) {
							super.onFailed(result);
							if (result != null) {
								ToastUtil.showToastSafe(result.getMessage());
								AppUtils.zhugeCollect("服务-查看校友主页",
										new String[][]{{"who", "-接口出错："
												+ result.getMessage()}});
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish runs on every outcome here, so the refresh spinner and the
							// wheel dialog are cleared even after an error or a failure.
							UIUtils.dismissWheelDialogSafe();
							mSwipRefresh.setRefreshing(false);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// While the popup service list is open, back closes it instead of leaving the page.
		if (mLinServiceList.getVisibility() == View.VISIBLE) {
			dismissFirstOrder();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 收起第一层list
	 */
	private void dismissFirstOrder() {
		mLinServiceList.setVisibility(View.GONE);
	}

	/**
	 * Dispatches every click registered in initListener by view id; ids with no case fall through
	 * to the empty default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_first_use_alumni_guide:
				if (mRlFirstGuide.getVisibility() == View.VISIBLE) {
					mRlFirstGuide.setVisibility(View.GONE);
				}
				break;
			case R.id.rl_alumni_video:
				LogCollectionUtils.onEvent(this,
						LogCollectionUtils.EVT_CLICK, "aboutMe_video", "");
				// Prefers the video id player in portrait mode and falls back to the plain media
				// player with the URL; with neither set, the tap only logs.
				if (!StringUtils.isEmpty(videoId)) {
					VideoPlayActivity.intentTo(this, VideoPlayActivity.PlayMode.portrait,
							VideoPlayActivity.PlayType.vid, videoId, false);
				} else if (!StringUtils.isEmpty(videoUrl)) {
					startActivity(MediaPlayerActivity.getIntent(this, videoUrl,
							false));
				}
				break;

			case R.id.tv_expansion_more:// 展开全部
				LogCollectionUtils.onEvent(this,
						LogCollectionUtils.EVT_CLICK, "aboutMe_more", "");
				// State is read back from the label text: if it reads "expand", the bio is
				// expanded and the label switches to "collapse", and the reverse. A label that
				// matches neither string is treated as expanded.
				if (mTvExpansionMore.getText().toString()
						.equals(mContext.getResources().getString(R.string.str_expansion_more))) {
					mTvExpansionMore.setText(R.string.str_unexpansion);
					// Leaving single-line mode and clearing the ellipsis lets the whole bio show;
					// the other branch restores the MAX_LINE cap with an end ellipsis.
					mTvAboutMeDetail.setSingleLine(false);
					mTvAboutMeDetail.setEllipsize(null);
				} else {
					mTvExpansionMore.setText(R.string.str_expansion_more);
					mTvAboutMeDetail.setMaxLines(MAX_LINE);
					mTvAboutMeDetail.setEllipsize(TextUtils.TruncateAt.END);
				}
				break;
			case R.id.tv_see_more_answer:// 查看更多回答
				LogCollectionUtils.onEvent(this,
						LogCollectionUtils.EVT_CLICK, "answer_list", "");
				seeMoreAnswer();
				break;
			case R.id.rl_my_school:// 跳转到学校详情
			case R.id.tv_see_more:// 查看更多学校
				LogCollectionUtils.onEvent(this,
						LogCollectionUtils.EVT_ID, "school", ""
								+ mSchoolId);
				// mSchoolId stays 0 until a response with at least one school arrives, so an early
				// tap opens the school detail with id 0.
				Bundle bdl = new Bundle();
				bdl.putInt("id", mSchoolId);
				JumpActivity(SchoolDetailActivity.class, bdl, true);
				break;
			case R.id.tv_see_more_evaluation:// 查看更多评价
				// The comment list needs the alumni_id from the loaded profile; with no profile,
				// or an id of 0, the tap is ignored.
				if (null == mAlumniInfo
						|| null == mAlumniInfo.getAlumni()
						|| mAlumniInfo.getAlumni().getAlumni_id() == 0) {
					LogUtils.d("null == mAlumniInfo || null == mAlumniInfo.getAlumni() || mAlumniInfo.getAlumni().getAlumni_id() == 0");
					return;
				} else {
					LogCollectionUtils.onEvent(this,
							LogCollectionUtils.EVT_CLICK, "more_comment",
							"");
					Bundle bundle = new Bundle();
					bundle.putInt("id", mAlumniInfo
							.getAlumni().getAlumni_id());
					JumpActivity(CommentListActivity.class, bundle);
				}

				break;
			case R.id.lin_want_see:// 我来关注
				// Following requires login; isUserLoginWithDialog handles the not-logged-in case,
				// and nothing else happens here in that case.
				if (AppUtils.isUserLoginWithDialog()) {
					LogCollectionUtils.onEvent(this,
							LogCollectionUtils.EVT_CLICK, "care_alumni",
							"");
					OpWantSeeV2();
				}
				break;

			case R.id.lin_private_msg:// 私信给校友
				LogCollectionUtils.onEvent(this,
						LogCollectionUtils.EVT_CLICK, "call_alumni", "");
				if (mAlumniInfo != null && mAlumniInfo.getUser() != null) {
					AppUtils.zhugeCollect("服务-私信", new String[][]{{"who", mAlumniInfo.getUser().getNick_name()}});
				}
				toCallAlumni();
				break;
			case R.id.tv_question_answer:// 向校友提问
				LogUtils.d("点击了付费约答");
				toAskAlumni();
				break;
			case R.id.tv_one_to_one_service:// 一对一咨询服务
				// The button is also made unclickable in setData when there are no services; this
				// check covers taps before the first load.
				if (mAlumniServiceList == null || mAlumniServiceList.size() <= 0) {
					return;
				} else {
					LogCollectionUtils.onEvent(this,
							LogCollectionUtils.EVT_CLICK,
							"one_to_one_service_alumni", "");
					mLinServiceList.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.view_dissmiss:
			case R.id.tv_cancel:
				dismissFirstOrder();
				break;
			case R.id.iv_back:
				onBackPressed();
				break;

			case R.id.iv_right:// 分享
				LogCollectionUtils.onEvent(this,
						LogCollectionUtils.EVT_CLICK, "share_alumni", "");
				doShare();
				break;

			default:
				break;
		}
	}

	/**
	 * 私信功能
	 */
	private void toCallAlumni() {
		if (AppUtils.isUserLoginWithDialog()) {
			if (mAlumniInfo != null && mAlumniInfo.getAlumni() != null) {
				// The IM target is the alumnus's user_id, not the id used to load this page.
				String userId = "" + mAlumniInfo.getAlumni().getUser_id();
				LogUtils.d("userId = " + userId);
				IMUtils.callByUserId(userId);
			}

		}
	}

	private boolean isFollowWithToast() {
		if (!isFollow) {
			ToastUtil.showToastSafe(getResources().getString(R.string.str_follow_first));
		}
		return isFollow;
	}

	/**
	 * 查看更多某个校友的回答
	 */
	private void seeMoreAnswer() {
		Bundle bdl = new Bundle();
		bdl.putInt("user_id", mAlumniUserId);
		JumpActivity(AlumniAnswerListActivity.class, bdl);
	}

	/**
	 * 付费约答
	 */
	private void toAskAlumni() {
		// After the login check, copies the alumnus's question settings, user, school and major
		// into an AskAnswerAlumni and opens SubmitQuestionActivity with it. It needs the nested
		// user, so it returns quietly if any level is missing.
		if (AppUtils.isUserLoginWithDialog()) {
			if (mAlumniInfo == null || mAlumniInfo.getAlumni() == null
					|| mAlumniInfo.getAlumni().getUser() == null) {
				LogUtils.d("null == mAlumniInfo && null == mAlumniInfo.getAlumni() && null == mAlumniInfo.getAlumni().getUser()");
				return;
			}
			LogCollectionUtils.onEvent(this,
					LogCollectionUtils.EVT_CLICK, "ask_alumni", "");
			LogUtils.d("付费约答数据不为空");
			AlumniHomeEntity.AlumniHome alumniHome = mAlumniInfo.getAlumni();
			AskAnswerAlumni askAnswerAlumni = new AskAnswerAlumni();
			askAnswerAlumni.setAlumni_id(alumniHome.getAlumni_id());
			askAnswerAlumni.setQuestion_instro(alumniHome.getQuestion_instro());
			askAnswerAlumni.setQuestion_price(alumniHome.getQuestion_price());
			askAnswerAlumni.setUser_name(alumniHome.getUser().getNick_name());
			askAnswerAlumni.setUser_icon_url(alumniHome.getUser()
					.getUser_icon_url());
			askAnswerAlumni.setQuestion_tag(alumniHome.getQuestion_tag());
			askAnswerAlumni.setSchool(alumniHome.getSchool());
			askAnswerAlumni.setSchool_degree(alumniHome.getSchool_degree());
			askAnswerAlumni.setSchool_major(alumniHome.getSchool_major());
			startActivity(SubmitQuestionActivity.getIntent(this, askAnswerAlumni));
		}
	}

	/**
	 * doShare reads the nested user's nickname and the first school entry, so both must be
	 * present; each missing part shows its own toast and blocks sharing.
	 */
	private boolean checkShare() {
		boolean check = true;
		if (mAlumniInfo == null || mAlumniInfo.getAlumni() == null
				|| mAlumniInfo.getAlumni().getUser() == null) {
			ToastUtil.showToastSafe("无法获取到您的信息，请完善之后再试哦~");
			check = false;
		} else if (mAlumniInfo.getSchool() == null
				|| mAlumniInfo.getSchool().size() <= 0) {
			ToastUtil.showToastSafe("无法获取到您的学校信息，请完善之后再试哦~");
			check = false;
		} else {
			check = true;
		}
		return check;
	}

	private void doShare() {
		if (checkShare()) {
			UMImage mImage = null;
			// Without an alumnus icon URL, the share image falls back to the local logo file path
			// from FileUtils.
			if (StringUtils.isEmpty(mAlumniIconUrl)) {
				mImage = new UMImage(this, new File(FileUtils.getLogoUrl()));
			} else {
				mImage = new UMImage(this, mAlumniIconUrl);
			}
			// Title: the share-title string, then the nickname, "-", and the first school's
			// Chinese name. The content format receives the school name first and the nickname
			// second. The link is built from ALUMNI_END and the alumnus user_id.
			AppUtils.callShare(
					mImage,
					getString(R.string.str_share_title_alumni)
							+ mAlumniInfo.getAlumni().getUser().getNick_name() + "-"
							+ ((SchoolInfoProxy.SchoolBaseInfo) mAlumniInfo.getSchool().get(0)).getSchool_name_zh(),
					String.format(
							getString(R.string.str_share_content_alumni),
							((SchoolInfoProxy.SchoolBaseInfo) mAlumniInfo.getSchool().get(0)).getSchool_name_zh(),
							mAlumniInfo.getAlumni().getUser().getNick_name()),
					AppUtils.getShareUrl(Constant.ALUMNI_END, mAlumniInfo
							.getAlumni().getUser_id()), null, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// When the share flow posts a message with what == -1 to this handler,
							// a bonus request follows; other values are ignored.
							if (msg.what == -1) {
								getBonus();
							}
						}
					});
		}
	}

	private void getBonus() {
		// Only a successful response gives feedback, a toast; failures and errors keep
		// HttpCallback's default handling.
		HttpClient.httpGetBonus(
				30,
				new HttpUtils.HttpCallback<GetBonusProxy>() {
					@Override
					public void onOk(GetBonusProxy result) {
						ToastUtil.showToastSafe("领取成功\n^_^");
					}

				});
	}

	/**
	 * Not following sends POST and following sends DELETE, both to the API constant + id +
	 * "/follow". The local state and icon change only after the server accepts.
	 */
	private void OpWantSeeV2() {
		HttpMethod method = null;
		if (!isFollow) {
			method = HttpMethod.POST;
		} else {
			method = HttpMethod.DELETE;
		}

		HttpUtils.request(method, Constant.API_OP_Focus_Alumni_V2
						+ mAlumniUserId + "/follow", "2.0", 15000, true, "",
				new HttpUtils.HttpCallback<BaseRespProxy>() {
					@Override
					public void onOk(BaseRespProxy result) {
						// The flip happens only on success, so a failed request leaves the button
						// as it was.
						isFollow = !isFollow;
						switchFolllow(isFollow);
					}

					@Override
					public void onFailed(BaseRespProxy result) {
						super.onFailed(result);
						// isFollow has not changed yet, so it still tells which action failed:
						// false means following failed, true means unfollowing failed.
						if (!isFollow) {
							ToastUtil.showToastSafe("关注失败：" + result.getMessage());
						} else {
							ToastUtil.showToastSafe("取消关注失败：" + result.getMessage());
						}
					}

					@Override
					public void onError() {
						super.onError();
						if (!isFollow) {
							ToastUtil.showToastSafe("关注失败");
						} else {
							ToastUtil.showToastSafe("取消关注失败");
						}
					}
				});
	}

	private void OpWantSee() {
		String url;
		if (!isFollow) {
			url = Constant.API_AddWatchedAlumni;
		} else {
			url = Constant.API_RemoveWatchedAlumni;
		}

		AlumniRequestEntity entity = new AlumniRequestEntity();
		entity.setAlumni_id(mAlumniUserId);
		entity.setUser_id(mAlumniUserId);
		entity.setLang(0);
		entity.setToken(UserInfoEntity.getInstance().getToken());
		String requestStr = new Gson().toJson(entity);

		HttpUtils.post(url, requestStr, true,
				new HttpUtils.HttpCallback<AlumniAuthProxy>() {
					@Override
					public void onOk(AlumniAuthProxy result) {
						if (result.getCode() == 0) {
							isFollow = !isFollow;
							switchFolllow(isFollow);
						}

					}
				});
	}

	/**
	 * Only updates the icon and label; the caller owns the isFollow field.
	 */
	private void switchFolllow(boolean isFollow) {
		if (isFollow) {
			mIvWantSeePic.setImageResource(R.drawable.icon_alumni_focused);
			mTvFocusStatus.setText(R.string.str_focus_already);
		} else {
			mIvWantSeePic.setImageResource(R.drawable.icon_alumni_focuse_not);
			mTvFocusStatus.setText(R.string.str_focus);
		}
	}

	/**
	 * A null response is ignored. Each call rebuilds the album, service, answer and comment
	 * adapters from the new data, so repeated loads replace the earlier ones rather than append to
	 * them.
	 */
	private void setData(AlumniHomeEntity data) {
		if (data != null) {
			mAlumniInfo = data;

			List<AlumniHomeEntity.Album> album = data.getAlbum();
			mAlbumAdapter = new AlumniAlbumAdapter(this, album);
			mUGalleryPic.setAdapter(mAlbumAdapter);
			// One indicator point per album photo, with the first one marked; an empty or null
			// album hides the points and shows the default background instead.
			if (album != null && album.size() > 0) {
				mUGalleryPic.setBackgroundDrawable(null);
				mAddPointView.setVisibility(View.VISIBLE);
				mAddPointView.addPointView(album.size());
				mAddPointView.setShowPicPoint(0);
			} else {
				mAddPointView.setVisibility(View.GONE);
				mUGalleryPic.setBackgroundResource(R.drawable.img_alumni_default);
			}

			// Collects "school | major | " fragments, each only when present; the trailing
			// separator is cut off further down.
			String schoolAddrMajor = "";
			if(data.getSchool() != null && data.getSchool().size() > 0){
				// 学校
				SchoolInfoProxy.SchoolBaseInfo schoolInfo = (SchoolInfoProxy.SchoolBaseInfo) data.getSchool().get(0);
				mSchoolId = schoolInfo.getSchool_id();
				x.image().bind(mIvMySchoolPic, schoolInfo.getLogo_img_url(),
						new ImageOptions.Builder()
								.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
								.setFailureDrawableId(R.drawable.school_default)
								.setLoadingDrawableId(R.drawable.school_default)
								.build());
				mTvSchoolzhName.setText(schoolInfo.getSchool_name_zh());
				mTvSchoolenName.setText(schoolInfo.getSchool_name_en());
				mTvSchoolLocation.setText(schoolInfo.getSchool_addr());

				if (!StringUtils.isEmpty(schoolInfo.getSchool_name_zh())) {
					schoolAddrMajor += schoolInfo.getSchool_name_zh() + " | ";
				}
			}
			// 校友信息
			if (data.getAlumni() != null) {
				AlumniHomeEntity.AlumniHome alumni = data.getAlumni();

				// These fields are updated only when the response has an alumni block, so without
				// one the previous video values stay in place.
				videoId = alumni.getVid();
				videoUrl = alumni.getVideo_url();
				// 设置视频区域
				try{
					if (StringUtils.isEmpty(videoId) && StringUtils.isEmpty(videoUrl)) {
						mRlAlumniVideo.setVisibility(View.GONE);
					} else {
						mRlAlumniVideo.setVisibility(View.VISIBLE);
						x.image().bind(mIvAlumniVideo, alumni.getBkg_img_url(), new ImageOptions.Builder()
								.setLoadingDrawableId(R.drawable.img_alumni_default)
								.setFailureDrawableId(R.drawable.img_alumni_default).build());
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				if (!StringUtils.isEmpty(alumni.getSchool_major())) {
					schoolAddrMajor += alumni.getSchool_major() + " | ";
				}
				// 服务地址
				if (alumni.getUser() != null
						&& !StringUtils.isEmpty(alumni.getUser().getAddress())) {
					mTvServicePlace.setText(alumni.getUser().getAddress());
					mTvServicePlace.setVisibility(View.VISIBLE);
				} else {
					mTvServicePlace.setVisibility(View.GONE);
				}

				if (alumni.getUser() != null) {
					mTvAlumniName.setText(alumni.getUser().getNick_name());
					mAlumniIconUrl = alumni.getUser().getUser_icon_url();

					AppUtils.zhugeCollect("服务-查看校友主页",
							new String[][]{{"who", alumni.getUser().getNick_name()}});
				}

				// 一句话简介
				if (!StringUtils.isEmpty(alumni.getQuestion_instro())) {
					mTvOneWordDesc.setText(alumni.getQuestion_instro());
					mTvOneWordDesc.setBackgroundResource(R.drawable.btn_corner_gray_orange);
					mTvOneWordDesc.setPadding(
							AppUtils.getDimenFromId(R.dimen.px20), AppUtils
									.getDimenFromId(R.dimen.px8), AppUtils
									.getDimenFromId(R.dimen.px20), AppUtils
									.getDimenFromId(R.dimen.px8));
				} else {
					mTvOneWordDesc.setText("");
					mTvOneWordDesc.setBackgroundDrawable(null);
					mTvOneWordDesc.setPadding(0, 0, 0, 0);
				}

				if (!StringUtils.isEmpty(alumni.getResume())) {
					mTvAboutMeDetail.setText(StringUtils.dealDesc(alumni.getResume()));
					mTvAboutMeDetail.setGravity(Gravity.START);
					// 至少显示一行文字
					mTvAboutMeDetail.setMinLines(1);
				} else {
					mTvAboutMeDetail.setHint("这个导师很神秘，简介还在更新中，请持续关注...");
				}

				// Paid questions are enabled only when the viewer is not this alumnus, compared by
				// alumni_id, and question_active equals 1.
				mTvQuestionAnswer.setEnabled(!(UserInfoEntity.getInstance().getAlumni_id() == alumni.getAlumni_id())
						&& (alumni.getQuestion_active() == 1));

			}
			if (!StringUtils.isEmpty(schoolAddrMajor)) {
				// Cuts at the last " | ". Example: "Oxford | Law | " becomes "Oxford | Law", and
				// "Law | " becomes "Law". If both parts are missing, the label keeps its previous
				// text.
				mTvSchoolAddrMajor.setText(schoolAddrMajor.substring(0, schoolAddrMajor
						.lastIndexOf(" | ")));
			}

			// Any nonzero is_follow counts as followed.
			isFollow = !(data.getIs_follow() == 0);
			switchFolllow(isFollow);

			// 设置服务
			mAlumniServiceList = data.getService();
			if (mAlumniServiceList != null && mAlumniServiceList.size() > 0) {
				mLinSevice.setVisibility(View.VISIBLE);
				mAlumniServiceAdapter = new AlumniServiceAdapter(this,
						mAlumniServiceList);
				mListMyService.setAdapter(mAlumniServiceAdapter);
				mListMyService.bindLinearLayout();
			} else {
				mLinSevice.setVisibility(View.GONE);
			}

			// The popup list gets the same list as the inline service list, including null when
			// there are no services.
			if (mFirstOrderAdapter != null) {
				mFirstOrderAdapter.updateDatas(mAlumniServiceList);
			}

			//如果校友服务不为空的话设置为一对一咨询
			if (mAlumniServiceList != null && mAlumniServiceList.size() > 0) {
				// 设置橙色
				mLinOnToOneService.setBackgroundColor(getResources().getColor(
						R.color.col_my_orange));
				// 使得一对一咨询按钮可以被点击
				mLinOnToOneService.setClickable(true);
			} else {

				// 设置灰色
				mLinOnToOneService.setBackgroundColor(getResources().getColor(
						R.color.col_gray));
				// 使得一对一咨询按钮不能被点击
				mLinOnToOneService.setClickable(false);
			}

			// 设置问答
			mAnswerList = data.getAnswer();
			if (mAnswerList != null && mAnswerList.size() > 0) {
				mLinQuestion.setVisibility(View.VISIBLE);
				mAnswerAdapter = new AlumniQuestionAnswerAdapter(this, mAnswerList);
				// Answer rows are shown with their already-bought marking on, and the answer
				// list's footer is off.
				mAnswerAdapter.setShowAlreadyBuy(true);
				mListQuestionAnswer.setFooterEnable(false);
				mListQuestionAnswer.setAdapter(mAnswerAdapter);
			} else {
				mLinQuestion.setVisibility(View.GONE);
			}

			// 设置评论
			mCommentList = data.getComment();
			if (mCommentList != null && mCommentList.size() > 0) {
				mLinEvaluation.setVisibility(View.VISIBLE);
				mCommentAdapter = new AlumniCommentAdapterV2(this, mCommentList);
				// The comment adapter can post to mUpdateViewHandler to get the evaluation list
				// redrawn.
				mCommentAdapter.setHandler(mUpdateViewHandler);
				mListEvaluation.setAdapter(mCommentAdapter);
			} else {
				mLinEvaluation.setVisibility(View.GONE);
			}

			// 简介超过最大行数时显示“展开全部”
			ViewTreeObserver vto = mTvAboutMeDetail.getViewTreeObserver();
			// Line counts are known only after layout, so the check waits for the next global
			// layout and removes itself, running once per setData call.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mTvAboutMeDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					if(StringUtils.isEllipsis(mTvAboutMeDetail, MAX_LINE))
						mTvExpansionMore.setVisibility(View.VISIBLE);
					else
						mTvExpansionMore.setVisibility(View.GONE);
				}
			});

			// Once the related-service list has laid out, the page scrolls back to the top; the
			// direct scroll below covers the case where layout has already settled.
			vto = mListRelatedService.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mListRelatedService.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					mScrollOut.smoothScrollTo(0, 0);
				}
			});

			mSwipRefresh.setRefreshing(false);
			mScrollOut.smoothScrollTo(0, 0);
		}
	}

	/**
	 * 刷新评论列表
	 */
	@SuppressWarnings("deprecation")
	private Handler mUpdateViewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Message 17 redraws the evaluation list; every other value is ignored.
				case 17:
					mListEvaluation.invalidate();
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		if (parent == mListRelatedService) {
			ServiceDetailRespProxy.ServiceDetail serviceDetail = mPushServiceList
					.get(position);
			mAlumniUserId = serviceDetail.getAlumni_id();
			getAlumniInfoFromServer();
		} else if (parent == mListService && mAlumniServiceList != null
				&& mAlumniServiceList.size() > 0) {
			// A row of the popup service list opens ServiceDetailActivity with the service id and
			// enter_way 34, the same extras as the inline list.
			LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_ID,
					"service_detail", "" + mAlumniServiceList.get(position).getService_id());
			Bundle bdl = new Bundle();
			bdl.putInt("id",
					mAlumniServiceList.get(position).getService_id());
			bdl.putInt("enter_way", 34);
			BaseActivity.JumpActivity(ServiceDetailActivity.class, bdl);
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int scrollX,
								int scrollY, int oldx, int oldy) {
		// Scroll positions are only logged; no UI reacts to scrolling.
		LogUtils.d("scrollX = " + scrollX + ", scrollY = " + scrollY
				+ ", oldx = " + oldx + ", oldy = " + oldy);
	}

	@Override
	public void onScrollFinish(ObservableScrollView scrollView, int x, int y) {
	}

	@Override
	public void onRefresh() {
		// The spinner is stopped in the request's onFinish, or in setData on success.
		getAlumniInfoFromServer();
	}

	/**
	 * Click callback of the two LinearLayoutForListView lists, told apart by view identity.
	 * Service rows open the service detail; answer rows open the question detail only when the
	 * position is in range and the entry has a question.
	 */
	@Override
	public void onItemClick(int position, View view) {
		if (view == mListMyService) {

			if (mAlumniServiceList != null && mAlumniServiceList.size() > 0) {
				LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_ID,
						"service_detail", "" + mAlumniServiceList.get(position).getService_id());
				Bundle bdl = new Bundle();
				bdl.putInt("id",
						mAlumniServiceList.get(position).getService_id());
				bdl.putInt("enter_way", 34);
				BaseActivity.JumpActivity(ServiceDetailActivity.class, bdl);
			}
		} else if (view == mListQuestionAnswer) {

			if (mAnswerList != null && mAnswerList.size() > position
					&& mAnswerList.get(position).getQuestion() != null) {
				LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_ID,
						"question_detail", "" + mAnswerList.get(position).getQuestion().getQuestion_id());
				Bundle bdl = new Bundle();
				bdl.putInt("id", mAnswerList.get(position)
						.getQuestion().getQuestion_id());
				BaseActivity.JumpActivity(QuestionDetailActivity.class, bdl);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (mAddPointView != null) {
			// Gallery positions match album indices, so the selected photo's indicator point is
			// marked.
			mAddPointView.setShowPicPoint(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
