/*
 * Shows one school's home page. initAfterUI takes a HighSchoolEntity from BaseApplication's
 * shared-data store, keyed by this class. setData then fills in the cover, logo, names, address,
 * follower count, follow state and brief. onClick handles the taps: expanding or collapsing the
 * brief, following or unfollowing through OpFocus, opening the service list, or closing the
 * screen. OpFocus posts a JSON request. Only when the server reports success does it flip isFollow
 * and mAlumniCount and call switchFollow to redraw the button and count. initView must inject the
 * views before initListener registers listeners on them.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.activity.serviceModules.ServiceListActivity;
import com.welsario.adapter.AlumniCommentAdapter;
import com.welsario.adapter.AlumniPushServiceAdapter;
import com.welsario.adapter.SchoolNewsAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.HighSchoolProxy;
import com.welsario.httpentity.SchoolInfoProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.CommentEntity;
import com.welsario.model.HttpImageView;
import com.welsario.model.SchoolFousRequestEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 高校详情
 */
public class HighSchoolDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.iv_right)
	private ImageView mIvShare;
	/**
	 * Key "id", looked up by getSchoolId first among the Intent extras and then among the action
	 * params.
	 */
	public static final String KEY_SCHOOLE_ID = "id";
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.iv_top_info_pic)
	private ImageView mIvTopBg;
	@ViewInject(R.id.iv_school_logo)
	private ImageView mIvSchoolLogo;
	@ViewInject(R.id.tv_zh_name)
	private TextView mTvZhName;
	@ViewInject(R.id.tv_en_name)
	private TextView mTvEnName;
	@ViewInject(R.id.tv_place)
	private TextView mTvPlace;
	@ViewInject(R.id.tv_focus_num)
	private TextView mTvFocusNum;
	@ViewInject(R.id.lin_top_select)
	private LinearLayout mLinTopSelect;
	@ViewInject(R.id.iv_plus)
	private ImageView mIvplus;
	@ViewInject(R.id.tv_focus)
	private TextView mTvFocus;
	@ViewInject(R.id.lin_second_select)
	private LinearLayout mLinSecondSelect;
	@ViewInject(R.id.lin_select)
	private LinearLayout mLinSelect;
	@ViewInject(R.id.tv_school_introduce_detail)
	private TextView mTvSchoolInstroduceDetail;
	@ViewInject(R.id.tv_see_more)
	private TextView mTvSeeMore;
	@ViewInject(R.id.tv_school_introduce)
	private TextView mTvSchoolInstroduce;
	@ViewInject(R.id.iv_base_info)
	private ImageView mIvBaseInfo;
	@ViewInject(R.id.tv_base_info)
	private TextView mTvBaseInfo;
	@ViewInject(R.id.lin_base_info)
	private LinearLayout mLinBaseInfo;
	@ViewInject(R.id.lin_school_introduce)
	private LinearLayout mLinSchoolInstroduce;
	@ViewInject(R.id.iv_bachelor)
	private ImageView mIvBachelor;
	@ViewInject(R.id.tv_bachelor)
	private TextView mTvBachelor;
	@ViewInject(R.id.lin_bachelor)
	private LinearLayout mLinBachelor;
	@ViewInject(R.id.iv_bachelor_conditions)
	private ImageView mIvBachelorConditons;
	@ViewInject(R.id.tv_bachelor_conditons)
	private TextView mTvBachelorConditions;
	@ViewInject(R.id.lin_bachelor_conditions)
	private LinearLayout mLinBachelorConditons;
	@ViewInject(R.id.iv_postgraduate_apply)
	private ImageView mIvPostgraduateApply;
	@ViewInject(R.id.tv_postgraduate_apply)
	private TextView mTvPostgraduateApply;
	@ViewInject(R.id.lin_postgraduate_apply)
	private LinearLayout mLinPostgraduateApply;
	@ViewInject(R.id.iv_ranking)
	private ImageView mIvRanking;
	@ViewInject(R.id.tv_ranking)
	private TextView mTvRanking;
	@ViewInject(R.id.lin_ranking)
	private LinearLayout mLinRaking;
	@ViewInject(R.id.iv_school_around)
	private ImageView mIvSchoolAround;
	@ViewInject(R.id.tv_school_around)
	private TextView mTvSchoolAround;
	@ViewInject(R.id.lin_school_around)
	private LinearLayout mLinSchoolAround;
	@ViewInject(R.id.list_news)
	private ListView mLiStNews;
	@ViewInject(R.id.lin_news)
	private LinearLayout mLinNew;
	@ViewInject(R.id.tv_news)
	private TextView mTvNews;
	@ViewInject(R.id.view_divid_line)
	private View mViewDividLine;
	@ViewInject(R.id.list_alumni_server)
	private ListView mListAlumniServer;
	@ViewInject(R.id.lin_alumni_server)
	private LinearLayout mLInAlunmniServer;
	@ViewInject(R.id.tv_see_more_server)
	private TextView mTvSeeMoreServer;
	@ViewInject(R.id.tv_alumni_server)
	private TextView mTvAlumniServer;
	@ViewInject(R.id.list_alumni_say)
	private ListView mListAlumniSay;
	@ViewInject(R.id.lin_alumni_say)
	private LinearLayout mLinAlumniSay;
	@ViewInject(R.id.tv_alumni_say)
	private TextView mTvAlumniSay;
	private HighSchoolProxy.HighSchoolEntity mHighschoolData;//通过activity之间引用传递获取
	private AlumniPushServiceAdapter mServiceAdapter;
	private List<ServiceDetailRespProxy.ServiceDetail> mServiceDatas;

	private SchoolNewsAdapter mNewsAdapter;
	private List<HttpImageView> mNewsData;
	@ViewInject(R.id.lin_focus_btn)
	private LinearLayout mLinFocusBtn;
	/**
	 * Starts from the entity's alumni count and then changes by one on each successful follow or
	 * unfollow, without asking the server again. For example, 10 becomes 11 after following and
	 * goes back to 10 after unfollowing.
	 */
	private int mAlumniCount = 0;
	/**
	 * True only when the entity's is_follow is 1; OpFocus uses it to choose which endpoint to
	 * call.
	 */
	private boolean isFollow;
	private AlumniCommentAdapter mAlumniSayAdapter;
	private List<CommentEntity> mAlumniSayDatas;
	/**
	 * Set by setData or getSchoolId, and sent as school_id in follow requests; 0 means no school
	 * has been resolved yet.
	 */
	private int mSchoolId;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_high_school_detail);
		// Injection looks the annotated fields up in the layout just inflated, so it must come
		// after setContentView, or every view field stays null.
		x.view().inject(this);
		mTvTitle.setText(R.string.str_school_home);
		mIvShare.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		// All button clicks go to this activity's onClick, and list item taps go to onItemClick.
		mIvBack.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
		mLinFocusBtn.setOnClickListener(this);
		mTvSeeMore.setOnClickListener(this);
		mTvSeeMoreServer.setOnClickListener(this);
		mLinBaseInfo.setOnClickListener(this);
		mLinBachelor.setOnClickListener(this);
		mLinBachelorConditons.setOnClickListener(this);
		mLinPostgraduateApply.setOnClickListener(this);
		mLinRaking.setOnClickListener(this);
		mLinSchoolAround.setOnClickListener(this);
		mListAlumniServer.setOnItemClickListener(this);
		mLiStNews.setOnItemClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		mHighschoolData = (HighSchoolProxy.HighSchoolEntity) BaseApplication.getInstance().digShareData
				(HighSchoolDetailActivity.class);
		// When nothing was shared, the screen keeps its layout defaults and mSchoolId stays 0.
		if (mHighschoolData != null) {
			setData(mHighschoolData);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_see_more:
				// The label itself records the state: if it currently reads "see more", the brief
				// is collapsed. Removing the single-line limit and the ellipsis expands it;
				// otherwise it goes back to at most 4 lines ending in an ellipsis.
				if (mTvSeeMore.getText().toString().equals(AppUtils.getStringFromResID(R.string.str_see_more))) {
					mTvSeeMore.setText(R.string.str_unexpansion);
					mTvSchoolInstroduceDetail.setSingleLine(false);
					mTvSchoolInstroduceDetail.setEllipsize(null);
				} else {
					mTvSeeMore.setText(R.string.str_see_more);
					mTvSchoolInstroduceDetail.setMaxLines(4);
					mTvSchoolInstroduceDetail.setEllipsize(TextUtils.TruncateAt.END);
				}
				break;
			case R.id.lin_focus_btn:
				// Guests are shown the login prompt; a logged-in user follows or unfollows.
				if (!AppUtils.isUserLogin())
					UIUtils.showNoLoginDialog();
				else
					OpFocus();
				break;
			case R.id.tv_see_more_server:
				Bundle bdl = new Bundle();
				// The service list always opens with id 0, whichever school is being shown.
				bdl.putInt("id", 0);
				JumpActivity(ServiceListActivity.class, bdl);
				break;
			case R.id.iv_back:
				finish();
				break;
		}

	}

	private void OpFocus() {
		// Taken before the request so the error callback can name the school in its message.
		final String schoolName = StringUtils.getTextStr(mTvZhName);
		String url;
		// A followed school calls the remove endpoint and an unfollowed one calls the add
		// endpoint.
		if (isFollow) {
			url = Constant.API_RemoveFollowSchool;
		} else {
			url = Constant.API_AddFollowSchool;
		}
		SchoolFousRequestEntity entity = new SchoolFousRequestEntity();
		// The request carries lang 0, the school id and the current user's token, serialised to
		// JSON by Gson.
		entity.setLang(0);
		entity.setSchool_id(mSchoolId);
		entity.setToken(UserInfoEntity.getInstance().getToken());
		String jsonData = new Gson().toJson(entity);
		HttpUtils.post(url, jsonData, true, new HttpUtils.HttpCallback<SchoolInfoProxy>() {
			@Override
			public void onOk(SchoolInfoProxy result) {
				// Code 0 is success, and only then is local state flipped. For example, not
				// followed with 10 followers becomes followed with 11.
				if (result.getCode() == 0) {
					if (isFollow) {
						isFollow = false;
						mAlumniCount--;

					} else {
						isFollow = true;
						mAlumniCount++;
					}
					switchFollow(isFollow);
				} else {
					// Any other code leaves isFollow and the count unchanged and shows the
					// server's message.
					ToastUtil.showToastSafe(result.getMsg());
				}
			}

			@Override
			public void onFailed(SchoolInfoProxy result) {
				super.onFailed(result);
				// The failure result can be null, and in that case nothing is shown.
				if (result != null)
					ToastUtil.showToastSafe(result.getMsg());
			}

			@Override
			public void onError() {
				super.onError();
				String errorStr;
				// isFollow still holds its value from before the request, because it only changes
				// on success. So the message names the action that was attempted.
				if (isFollow) {
					errorStr = "取消关注" + schoolName + "失败";
				} else {
					errorStr = "关注" + schoolName + "失败";
				}
				ToastUtil.showToastSafe(mContext, 0, errorStr, 2000);
			}
		});
	}

	/**
	 * true shows the "already followed" label on gray with the plus icon hidden; false shows
	 * "follow" on orange with the plus. In both cases the follower count is redrawn from
	 * mAlumniCount.
	 */
	private void switchFollow(boolean b) {
		if (b) {
			mTvFocus.setText(R.string.str_focus_already);
			mIvplus.setVisibility(View.GONE);
			mLinFocusBtn.setBackgroundResource(R.color.item_gray);
		} else {
			mTvFocus.setText(R.string.str_focus);
			mIvplus.setVisibility(View.VISIBLE);
			mLinFocusBtn.setBackgroundResource(R.color.col_my_orange);
		}
		// The resource string is a format pattern that takes the follower count as its single
		// argument.
		mTvFocusNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_focus_num), mAlumniCount));
	}

	private void setData(HighSchoolProxy.HighSchoolEntity data) {
		if (data != null) {
			//封面
			x.image().bind(mIvTopBg, data.getSchool_img_url());
			//校徽
			x.image().bind(mIvSchoolLogo,data.getLogo_img_url(), new ImageOptions.Builder()
					.setFailureDrawableId(R.drawable.img_unormal_grey).build());
			mTvZhName.setText(data.getName_zh());
			mTvEnName.setText(data.getName_en());
			mTvPlace.setText(data.getAddress());
			// Must be set before switchFollow runs, because switchFollow prints it.
			mAlumniCount = data.getAlumni_count();
			//关注与否
			mSchoolId = data.getSchool_id();
			// Any value other than 1, 0 included, counts as not followed.
			isFollow = data.getIs_follow()==1?true:false;
			switchFollow(isFollow);
			//简介
			mTvSchoolInstroduceDetail.setText(data.getBrief());

		}
	}

	/**
	 * Returns true once a nonzero id is found, and otherwise finishes the activity and returns
	 * false. For example, action params {"id":"25"} give 25, while "abc" or a missing key makes
	 * parsing throw, leaves the id at 0 and closes the screen.
	 */
	private boolean getSchoolId() {
		mSchoolId = getIntent().getIntExtra(KEY_SCHOOLE_ID, 0);
		if (mSchoolId == 0) {
			// 没有通过 Intent 传入时，从 action 参数中读取
			Map<String, String> params = getActionParams();
			if (params == null) {
				finish();
				return false;
			}
			try {
				// A missing key gives parseInt a null, which throws; the catch below absorbs it,
				// and the zero check that follows handles the result.
				mSchoolId = Integer.parseInt(params.get(KEY_SCHOOLE_ID));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mSchoolId == 0) {
				finish();
				return false;
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		/**
		 * 跳转到校友主页
		 */
		if (parent == mListAlumniServer) {
			// If the lookup or the number parse throws, the exception is swallowed and the alumni
			// home still opens, with id 0.
			int u_id = 0;
			try {
				u_id = Integer.valueOf(mServiceDatas.get(position).getAlumni().getUser_id());
			} catch (Exception e) {
			}
			Bundle bdl = new Bundle();
			bdl.putInt("id", u_id);
			JumpActivity(AlumniHomeActivity.class, bdl);
		} else if (parent == mLiStNews) {

		}

	}
}
