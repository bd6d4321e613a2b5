/*
 * Shows one alumnus's profile page and lets the user follow them, share the app, and open the
 * related school, comment, video and other profile screens. initView inflates the layout, injects
 * the view fields and scales their sizes; initListener routes taps to onClick; initAfterUI
 * resolves the alumni id and requests the profile. When the request succeeds, setData fills every
 * section and stores mSchoolId, videoId, isFollow and mFollowCount, which the click handlers read
 * later. The view fields stay null until initView's injection runs, so the other setup methods
 * depend on it having run first.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.media.UMImage;
import com.welsario.adapter.AlumniCommentAdapter;
import com.welsario.adapter.AlumniPushServiceAdapter;
import com.welsario.adapter.AlumniServiceAdapterBackup;
import com.welsario.adapter.WorkExpAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.httpentity.AlumniInfoProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.AlumniRequestEntity;
import com.welsario.model.CommentEntity;
import com.welsario.model.ServiceInfo;
import com.welsario.model.ShareDataEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.model.WorkingInfo;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 校友的个人主页
 */

public class AlumniHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvShare;
    @ViewInject(R.id.iv_service_bkg)
    private ImageView mIvTopBkg;
    @ViewInject(R.id.tv_service_place)
    private TextView mTvServicePlace;
    @ViewInject(R.id.iv_play)
    private ImageView mIvPlay;
    @ViewInject(R.id.tv_service_price)
    private TextView service_price;


    @ViewInject(R.id.lin_info)
    private LinearLayout mLinInfo;
    @ViewInject(R.id.tv_name)
    private TextView mTvAlumniName;
    @ViewInject(R.id.tv_school)
    private TextView mTvSchool;
    @ViewInject(R.id.tv_degree)
    private TextView mTvDegree;
    @ViewInject(R.id.tv_school_en)
    private TextView mTvSchoolEn;

    @ViewInject(R.id.tv_about_me)
    private TextView mTvAboutMe;
    @ViewInject(R.id.tv_expansion_more)
    private TextView mTvExpansionMore;
    @ViewInject(R.id.tv_about_me_detail)
    private TextView mTvAboutMeDetail;

    @ViewInject(R.id.tv_meeting_lacation)
    private TextView mTvMeetingLocation;
    @ViewInject(R.id.lin_meeting_way)
    private LinearLayout mLinMeeting;
    @ViewInject(R.id.tv_meeting_lacation_detail)
    private TextView mTvMeettingAddr;

    @ViewInject(R.id.lin_want_see)
    private LinearLayout mLinWantSee;
    @ViewInject(R.id.lin_want_see_pic)
    private LinearLayout mLinWantSeePic;
    @ViewInject(R.id.iv_want_see_pic)
    private ImageView mIvWantSeePic;
    @ViewInject(R.id.tv_want_see_pic)
    private TextView mTvWantSeePic;
    @ViewInject(R.id.tv_want_see_num)
    private TextView mTvWantSeeNum;
    @ViewInject(R.id.lin_work_exp)
    private LinearLayout mLinWorkExp;
    @ViewInject(R.id.list_exp)
    private ListView mListWorkExp;
    /**
     * Work-experience rows are rebuilt in setData from the server's working_info list.
     */
    private WorkExpAdapter mWorkExpAdapter;
    private List<WorkingInfo> mWorkExpData;
    @ViewInject(R.id.list_my_server)
    private ListView mListMyService;
    /**
     * The alumnus's own services, replaced as a whole on every setData call.
     */
    private List<ServiceInfo> mAlumniServiceList;
    private AlumniServiceAdapterBackup mAlumniServiceAdapter;

    @ViewInject(R.id.rl_my_school)
    private RelativeLayout mRlMySchool;
    @ViewInject(R.id.tv_my_school)
    private TextView mTvMySchool;
    @ViewInject(R.id.iv_my_school_pic)
    private ImageView mIvMySchoolPic;
    @ViewInject(R.id.tv_school_zh_name)
    private TextView mTvSchoolzhName;
    @ViewInject(R.id.tv_school_en_name)
    private TextView mTvSchoolenName;
    @ViewInject(R.id.tv_school_location)
    private TextView mTvSchoolLocation;
    @ViewInject(R.id.tv_see_more)
    private TextView mTvSeeMore;
    @ViewInject(R.id.lin_evaluation)
    private LinearLayout mLinEvaluation;
    @ViewInject(R.id.tv_evaluation_title)
    private TextView mTvEvaluationTitle;
    @ViewInject(R.id.tv_evaluation_num)
    private TextView mTvEvaluationNum;
    @ViewInject(R.id.list_evaluation)
    private ListView mListEvaluation;
    /**
     * Comments shown in the evaluation section; a null or empty list hides that section.
     */
    private List<CommentEntity> mCommentList;
    private AlumniCommentAdapter mCommentAdapter;
    @ViewInject(R.id.tv_see_more_evaluation)
    private TextView mTvSeeMoreEvaluation;
    @ViewInject(R.id.lin_recommended)
    private LinearLayout mLinRecommended;
    @ViewInject(R.id.list_related_recommended)
    private ListView mListRelatedService;
    @ViewInject(R.id.tv_recommended_title)
    private TextView mTvRelativeServer;

    @ViewInject(R.id.scroll_out)
    private ScrollView mScrollOut;

    /**
     * Recommended services shown in the list, capped at three by setData. Row positions in
     * mListRelatedService index straight into mPushServiceList in onItemClick, so both must come
     * from the same list.
     */
    private AlumniPushServiceAdapter mAlumniPushAdapter;
    private List<ServiceDetailRespProxy.ServiceDetail> mPushServiceList;
    @ViewInject(R.id.lin_video)
    private LinearLayout mLinVideo;
    @ViewInject(R.id.lin_voice)
    private LinearLayout mLinVoice;
    @ViewInject(R.id.lin_pic_article)
    private LinearLayout mLinPicArticle;

    /**
     * Both start from the server response, then are flipped or stepped locally by OpWantSee after
     * each successful follow or unfollow request.
     */
    private boolean isFollow;
    private int mFollowCount;
    /**
     * 0 means no id has been resolved; getAlumniId treats 0 as missing and closes the screen.
     */
    private int mAlumniId = 0;
    /**
     * Stays 0 until setData runs, so a school tap before the profile loads sends id 0.
     */
    private int mSchoolId = 0;

    /**
     * Empty means the profile has no video; setData uses it to show the play icon and to make the
     * header image clickable.
     */
    private String videoId = "";

    /**
     * The same key is read from the intent extras and from the action params, and is also used
     * when this screen opens another profile.
     */
    public static final String KEY_ALUMNI_ID = "id";

    @Override
    protected void initView() {
        // The layout must be set before injection, otherwise the lookups by id find nothing to
        // bind.
        setContentView(R.layout.activity_schoolmate_home);
        x.view().inject(this);

        mTvTitle.setText(R.string.str_alumni_home);
        mIvShare.setImageResource(R.drawable.pic_share);

        // 校友头部背景
        UIUtils.setViewLayouParams(mIvTopBkg, -1, 336, 1);
        // 校友头部服务地点
        UIUtils.setTextViewMargin(mTvServicePlace, 22.0f, 40, 0, 0, 20, 1);
        // Sizes are given in design units and multiplied by UIUtils.getParamRatio(1), then cast to
        // int, which truncates; with a ratio of 1.5 this padding becomes 12 px.
        mTvServicePlace.setCompoundDrawablePadding((int)(8.0f * UIUtils.getParamRatio(1)));

        // 校友详细信息
        UIUtils.setViewPadding(mLinInfo, 40, 25, 40, 0, 1);
        UIUtils.setTextSize(mTvAlumniName, 40.0f, 1);
        UIUtils.setTextViewMargin(mTvSchool, 26.0f, 0, 15, 0, 0, 1);
        UIUtils.setTextSize(mTvSchoolEn, 26.0f, 1);
        // 关于我
        UIUtils.setTextViewMargin(mTvAboutMe, 30.0f, 0, 30, 0, 15, 1);
        mTvAboutMe.setCompoundDrawablePadding((int)(10.0f * UIUtils.getParamRatio(1)));
        UIUtils.setTextViewPadding(mTvAboutMeDetail, 26.0f, 0, 0, 0, 30, 1);
        // 扩展更多
        UIUtils.setTextViewPadding(mTvExpansionMore, 24.0f, 30, 0, 30, 30, 1);
        // 见面地点
        UIUtils.setTextViewMargin(mTvMeetingLocation, 30.0f, 0, 40, 0, 15, 1);
        mTvMeetingLocation.setCompoundDrawablePadding((int)(15.0f * UIUtils.getParamRatio(1)));
        UIUtils.setTextViewMargin(mTvMeettingAddr, 26.0f, 0, 0, 0, 49, 1);
        // 咨询方式
        TextView tvCousultingWay = (TextView)findViewById(R.id.tv_consulting_way);
        UIUtils.setViewMargin((LinearLayout)findViewById(R.id.lin_consulting_way), 0, 0, 0, 50, 1);
        UIUtils.setTextViewMargin(tvCousultingWay, 31.0f, 0, 45, 0, 35, 1);
        UIUtils.setViewMargin(mLinMeeting, 0, 0, 65, 0, 1);
        ImageView iconWay = (ImageView)findViewById(R.id.iv_meeting_way);
        UIUtils.setViewLayouParams(iconWay, 46, 50, 1);
        UIUtils.setTextViewMargin((TextView)findViewById(R.id.tv_meeting_way), 25.0f, 0, 15, 0, 0, 1);
        UIUtils.setViewMargin(mLinVideo, 0, 0, 65, 0, 1);
        ImageView iconVideo = (ImageView)findViewById(R.id.iv_video);
        UIUtils.setViewLayouParams(iconVideo, 55, 50, 1);
        UIUtils.setTextViewMargin((TextView)findViewById(R.id.tv_video), 25.0f, 0, 15, 0, 0, 1);
        UIUtils.setViewMargin(mLinPicArticle, 0, 0, 56, 0, 1);
        ImageView iconPicArticle = (ImageView)findViewById(R.id.iv_pic_article);
        UIUtils.setViewLayouParams(iconPicArticle, 49, 50, 1);
        UIUtils.setTextViewMargin((TextView)findViewById(R.id.tv_pic_article), 25.0f, 0, 15, 0, 0, 1);
        UIUtils.setViewMargin(mLinVoice, 0, 0, 65, 0, 1);
        ImageView iconVoice = (ImageView)findViewById(R.id.iv_voice);
        UIUtils.setViewLayouParams(iconVoice, 31, 50, 1);
        UIUtils.setTextViewMargin((TextView)findViewById(R.id.tv_voice), 25.0f, 0, 15, 0, 0, 1);

        // 想问他
        UIUtils.setViewMargin(mLinWantSee, 0, 251, 60, 0, 1);
        UIUtils.setViewLayouParams(mLinWantSeePic, 170, 170, 1);
        UIUtils.setViewLayouParams(mIvWantSeePic, 51, 42, 1);
        UIUtils.setTextViewMargin(mTvWantSeePic, 22.0f, 0, 8, 0, 0, 1);
        UIUtils.setTextSize(mTvWantSeeNum, 26.0f, 1);

        // 曾就职经历
        UIUtils.setViewMargin(mLinWorkExp, 0, 20, 0, 0, 1);
        UIUtils.setViewPadding(mLinWorkExp, 40, 40, 40, 40, 1);
        UIUtils.setTextViewMargin((TextView)findViewById(R.id.tv_work_exp), 30.0f, 0, 0, 0, 30, 1);
        // Divider heights use the same ratio scaling; 30 units at a ratio of 0.75 gives 22 px.
        mListWorkExp.setDividerHeight((int)(30.0f * UIUtils.getParamRatio(1)));

        // 服务
        UIUtils.setViewPadding(findViewById(R.id.lin_server), 40, 40, 40, 40, 1);
        mListMyService.setDividerHeight((int)(40.0f * UIUtils.getParamRatio(1)));

        // 我的学校
        UIUtils.setViewPadding(mRlMySchool, 43, 31, 43, 20, 1);
        UIUtils.setViewMargin(mRlMySchool, 0, 0, 0, 20, 1);
        UIUtils.setTextSize(mTvMySchool, 30.0f, 1);
        UIUtils.setViewLayouParams(mIvMySchoolPic, 177, 177, 40, 40, 0, 15, 1);
        UIUtils.setTextViewMargin(mTvSchoolzhName, 33.0f, 40, 20, 0, 0, 1);
        UIUtils.setTextViewMargin(mTvSchoolenName, 25.0f, 0, 8, 0, 8, 1);
        UIUtils.setTextSize(mTvSchoolLocation, 20.0f, 1);

        // 看看更多学校
        UIUtils.setViewMargin(findViewById(R.id.view_divid_line), 0, 20, 0, 20, 1);
        UIUtils.setTextSize(mTvSeeMore, 25.0f, 1);

        // 评价
        UIUtils.setViewMargin(mLinEvaluation, 0, 0, 0, 20, 1);
        UIUtils.setViewPadding(mLinEvaluation, 40, 40, 40, 0, 1);
        UIUtils.setTextSize(mTvEvaluationTitle, 30.0f, 1);
        UIUtils.setTextSize(mTvEvaluationNum, 30.0f, 1);
        UIUtils.setViewMargin(mListEvaluation, 0, 30, 0, 40, 1);
        UIUtils.setTextViewMargin(mTvSeeMoreEvaluation, 25.0f, 0, 25, 0, 25, 1);

        // 可能喜欢
        UIUtils.setViewMargin(mLinRecommended, 0, 0, 0, 20, 1);
        UIUtils.setViewPadding(mLinRecommended, 40, 40, 40, 30, 1);
        UIUtils.setTextSize(mTvRelativeServer, 30.0f, 1);
        UIUtils.setViewMargin(mListRelatedService, 0, 20, 0, 0, 1);


    }

    /**
     * Reads the int extra under KEY_ALUMNI_ID, defaulting to 0. If it is 0, it parses the "id"
     * entry of the action params. A parse failure, including a missing entry, is caught and leaves
     * 0. For example, {"id":"42"} yields 42, while {"id":"abc"} yields 0. Whenever no non-zero id
     * is found, the screen finishes and false is returned so no request is sent.
     */
    private boolean getAlumniId() {
        mAlumniId = getIntent().getIntExtra(KEY_ALUMNI_ID, 0);
        if (mAlumniId == 0) {
            Map<String, String> params = getActionParams();
            if (params == null) {
                finish();
                return false;
            }
            try {
                mAlumniId = Integer.parseInt(params.get(KEY_ALUMNI_ID));
                LogUtils.d("----------------mAlnmniId:"+mAlumniId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mAlumniId == 0) {
                finish();
                return false;
            }
        }
        LogUtils.d("mAlumniId = " + mAlumniId);
        return true;
    }

    /**
     * Every view here routes to this activity's onClick, which dispatches on the view id; the
     * related-services list uses onItemClick instead.
     */
    @Override
    protected void initListener() {
        mTvSeeMoreEvaluation.setOnClickListener(this);
        mTvSeeMore.setOnClickListener(this);
        mTvExpansionMore.setOnClickListener(this);
        mLinWantSeePic.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mRlMySchool.setOnClickListener(this);
        mIvTopBkg.setOnClickListener(this);
        // The header image starts non-clickable, so it cannot launch the player with an empty
        // videoId before setData has checked whether a video exists.
        mIvTopBkg.setClickable(false);
        mListRelatedService.setOnItemClickListener(this);

    }

    /**
     * The profile is only requested once a non-zero id has been resolved; when getAlumniId fails,
     * it has already finished the activity.
     */
    @Override
    protected void initAfterUI() {
        if (getAlumniId()) {
            getAlumniInfoFromServer();
        }
    }

    /**
     * The resource string is used as a format pattern, so its placeholder must accept an int;
     * setData passes the alumnus's bottom price.
     */
    public void setServicePrice(int number) {
        String str_price = getString(R.string.str_service_price2);
        service_price.setText(String.format(str_price, number));
    }

    /**
     * Shows the wheel dialog, serialises a request holding the id, lang 0, status 0 and the user's
     * token, and posts it. Only a response with code 0 reaches setData; any other code is ignored
     * without a message. onFinish dismisses the dialog.
     */
    private void getAlumniInfoFromServer() {
        try {
            UIUtils.showWheelDialogSafe();

            AlumniRequestEntity entity = new AlumniRequestEntity();
            entity.setAlumni_id(mAlumniId);
            entity.setLang(0);
            entity.setStatus(0);
            entity.setToken(UserInfoEntity.getInstance().getToken());
            String requestStr = new Gson().toJson(entity);

            HttpUtils.post(Constant.API_GetAlumniInfo, requestStr,false, new HttpUtils.HttpCallback<AlumniInfoProxy>() {
                @Override
                public void onOk(AlumniInfoProxy result) {
                    // A non-zero code leaves every section with its layout defaults and no toast.
                    if (result.getCode() == 0) {
                        setData(result.getData());
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    ToastUtil.showToastSafe("没有获取到校友的信息哦，请稍后再试");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    UIUtils.dismissWheelDialogSafe();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches taps from the views registered in initListener; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This only fires when setData made the header clickable, that is, when videoId is
            // non-empty.
            case R.id.iv_service_bkg:
                VideoPlayActivity.intentTo(this, VideoPlayActivity.PlayMode.portrait, VideoPlayActivity.PlayType.vid, videoId, false);
                break;
            case R.id.tv_expansion_more:
                // The button's current label is the only record of the expand state: if it shows
                // the expand text, the detail is collapsed.
                String status = mTvExpansionMore.getText().toString();
                if(status.equals(mContext.getResources().getString(R.string.str_expansion_more))){
                    //展开
                    mTvExpansionMore.setText(R.string.str_unexpansion);
                    mTvAboutMeDetail.setSingleLine(false);
                    mTvAboutMeDetail.setEllipsize(null);
                }else{
                    //收起
                    mTvExpansionMore.setText(R.string.str_expansion_more);
                    // Collapsing goes back to 12 lines, the same limit the layout listener in
                    // setData checks when deciding whether to show this button.
                    mTvAboutMeDetail.setMaxLines(12);
                    mTvAboutMeDetail.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
            case R.id.lin_want_see_pic:
                if (AppUtils.isUserLogin()) {
                    OpWantSee();
                } else {
                    UIUtils.showNoLoginDialog();
                }
                break;
            // Both the school card and the "see more" link open the school detail screen for
            // mSchoolId.
            case R.id.rl_my_school:
            case R.id.tv_see_more:
                Bundle bdl = new Bundle();
                bdl.putInt("id", mSchoolId);
                JumpActivity(SchoolDetailActivity.class, bdl, true);
                break;
            // The full comment list is keyed by the alumnus id rather than by a comment id.
            case R.id.tv_see_more_evaluation:
                bdl = new Bundle();
                bdl.putInt("id", mAlumniId);
                JumpActivity(CommentListActivity.class, bdl);
                break;
            case R.id.iv_back:
                finish();
                break;
            // Builds share content from the local logo file and fixed strings, then registers it
            // with BaseApplication under ShareActivity's class before jumping there, so the data
            // is in place when that screen starts.
            case R.id.iv_right:
                String logoUrl = FileUtils.getLogoUrl();
                UMImage mImage = new UMImage(this, new File(logoUrl));
                ShareDataEntity mShareEntity = new ShareDataEntity();
                mShareEntity.setContent(getString(R.string.str_share_content));
                mShareEntity.setImage(mImage);
                mShareEntity.setTargetUrl("http://source.app.example/web/download.html");
                mShareEntity.setTitle(getString(R.string.str_share_title));
                BaseApplication.getInstance().setShareData(ShareActivity.class, mShareEntity);
                JumpActivity(ShareActivity.class);
                break;
        }
    }

    /**
     * Picks the add or remove endpoint from the current isFollow value. Only a code 0 reply
     * changes state: the flag is flipped and the count stepped locally, with no re-fetch. For
     * example, unfollowed with a count of 5 calls add and becomes followed with 6. Any other reply
     * leaves the button as it was.
     */
    private void OpWantSee() {
        String url;
        if (!isFollow) {
            url = Constant.API_AddWatchedAlumni;
        } else {
            url = Constant.API_RemoveWatchedAlumni;
        }

        AlumniRequestEntity entity = new AlumniRequestEntity();
        entity.setAlumni_id(mAlumniId);
        entity.setLang(0);
        entity.setToken(UserInfoEntity.getInstance().getToken());
        String requestStr = new Gson().toJson(entity);

        HttpUtils.post(url, requestStr, true, new HttpUtils.HttpCallback<AlumniAuthProxy>() {
            @Override
            public void onOk(AlumniAuthProxy result) {
                if (result.getCode() == 0) {
                    if (isFollow) {
                        isFollow = false;
                        mFollowCount--;
                    } else {
                        isFollow = true;
                        mFollowCount++;
                    }
                    switchFolllow(isFollow);
                }
            }
        });
    }

    /**
     * Restyles the follow button for the given state and refreshes the count label from
     * mFollowCount. Any count of 0 or below is shown as 0, so a count that local decrements push
     * to -1 still reads 0.
     */
    private void switchFolllow(boolean isFollow) {
        if (isFollow) {
            mLinWantSeePic.setBackgroundResource(R.drawable.pic_want_see_bg_white);
            mIvWantSeePic.setImageResource(R.drawable.icon_wantsee_heart_orange);
            mTvWantSeePic.setText(R.string.str_already_collect);
            mTvWantSeePic.setTextColor(AppUtils.getColorFromResID(R.color.col_my_orange));
        } else {
            mLinWantSeePic.setBackgroundResource(R.drawable.pic_want_see_bg);
            mIvWantSeePic.setImageResource(R.drawable.icon_wantsee_heart);
            mTvWantSeePic.setText(R.string.str_want_ask);
            mTvWantSeePic.setTextColor(AppUtils.getColorFromResID(R.color.white));
        }

        if (mFollowCount > 0) {
            mTvWantSeeNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_want_to_see_num), mFollowCount));
        } else {
            mTvWantSeeNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_want_to_see_num), 0));
        }

    }


    /**
     * Applies one profile response to every section. It stores mSchoolId, videoId, isFollow and
     * mFollowCount for later clicks, hides the sections whose data is absent, and caps the
     * recommendations at three. It then registers one-shot layout listeners that decide whether
     * the expand button is needed and reset the scroll position.
     */
    private void setData(AlumniInfoProxy.AlumniInfo data) {
        mSchoolId = data.getSchool_id();
        ImageOptions iop = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.img_unormal_grey)
                .setFailureDrawableId(R.drawable.img_unormal_grey)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
        // The header loads a Qiniu thumbnail URL derived from the background image URL, with a
        // grey placeholder while loading and on failure.
        String thumb = QiniuUtil.getQiniuThumbnail(data.getBkg_img_url(), 1080, 0);
        x.image().bind(mIvTopBkg, thumb, iop);
        x.image().bind(mIvMySchoolPic, data.getLogo_img_url(), new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.drawable.img_unormal_grey)
                .setLoadingDrawableId(R.drawable.img_unormal_grey).build());
        setServicePrice(data.getBottom_price());
        videoId = data.getVid();
        // The play icon and the clickable header both follow whether a video id is present, so a
        // tap can only reach the video case in onClick when there is something to play.
        if (StringUtils.isEmpty(videoId)) {
            mIvPlay.setVisibility(View.GONE);
            mIvTopBkg.setClickable(false);
        } else {
            mIvPlay.setVisibility(View.VISIBLE);
            mIvTopBkg.setClickable(true);
        }
        mTvServicePlace.setText(data.getService_addr());
        mTvAlumniName.setText(data.getNick_name());
        mTvSchool.setText(data.getSchool_name_zh());
        mTvDegree.setText(data.getSchool_major());
        mTvSchoolEn.setText(data.getSchool_name_en());
        mTvAboutMeDetail.setText(data.getResume());
        mTvMeettingAddr.setText(data.getService_addr());
        // Any non-zero is_follow counts as followed.
        isFollow = data.getIs_follow() != 0 ? true : false;
        mFollowCount = data.getFollow_count();
        switchFolllow(isFollow);

        mTvSchoolzhName.setText(data.getSchool_name_zh());
        mTvSchoolenName.setText(data.getSchool_name_en());
        mTvSchoolLocation.setText(data.getSchool_addr());

        // A null working_info hides the whole work-experience block.
        if (data.getWorking_info() != null) {
            mLinWorkExp.setVisibility(View.VISIBLE);
            mWorkExpData = data.getWorking_info();
            mWorkExpAdapter = new WorkExpAdapter(this, mWorkExpData);
            mListWorkExp.setAdapter(mWorkExpAdapter);
            // The list height is recomputed after each adapter is set so that it reflects the new
            // rows.
            UIUtils.setListViewHeightBasedOnChildren(mListWorkExp);
        } else {
            mLinWorkExp.setVisibility(View.GONE);
        }
        mWorkExpAdapter = new WorkExpAdapter(this, mWorkExpData);
        mListWorkExp.setAdapter(mWorkExpAdapter);
        UIUtils.setListViewHeightBasedOnChildren(mListWorkExp);

        // The service list is used as returned, with no null check, and the list height is
        // recomputed from it.
        mAlumniServiceList = data.getService();
        mAlumniServiceAdapter = new AlumniServiceAdapterBackup(this, mAlumniServiceList);
        mListMyService.setAdapter(mAlumniServiceAdapter);
        UIUtils.setListViewHeightBasedOnChildren(mListMyService);

        mCommentList = data.getComment();
        // The evaluation section is only hidden here, never shown again, so a later setData with
        // comments would leave it hidden.
        if (mCommentList != null && mCommentList.size() > 0) {
            mCommentAdapter = new AlumniCommentAdapter(this, mCommentList);
            mListEvaluation.setAdapter(mCommentAdapter);
            UIUtils.setListViewHeightBasedOnChildren(mListEvaluation);
        } else {
            mLinEvaluation.setVisibility(View.GONE);
        }

        // 最多显示三条推荐服务
        List<ServiceDetailRespProxy.ServiceDetail> push_service = data.getPush_service();
        // A null recommendation list is treated as empty, which then hides the section below.
        if (push_service == null) {
            push_service = new ArrayList<>();
        }
        mPushServiceList = new ArrayList<>();
        // Keeps at most the first three items: 5 returned gives items 0 to 2, and 2 returned gives
        // both.
        if (push_service.size() <= 3){
            mPushServiceList.addAll(push_service);
        }else {
            for (int i = 0; i < 3; i++) {
                mPushServiceList.add(push_service.get(i));
            }
        }
        // mPushServiceList is always a new list here, so only the size test matters; an empty list
        // hides the recommended block.
        if (mPushServiceList != null && mPushServiceList.size() > 0) {
            mAlumniPushAdapter = new AlumniPushServiceAdapter(this, mPushServiceList);
            mListRelatedService.setAdapter(mAlumniPushAdapter);
            mAlumniPushAdapter.updateDatas(mPushServiceList);
            UIUtils.setListViewHeightBasedOnChildren(mListRelatedService);
        } else {
            mLinRecommended.setVisibility(View.GONE);
        }

        // Line counts are only known after layout, so the check waits for the next global layout
        // and removes its listener first so it runs once. The expand button is shown only when the
        // detail text exceeds the 12-line limit also used when collapsing.
        ViewTreeObserver vto = mTvAboutMeDetail.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTvAboutMeDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if(StringUtils.isEllipsis(mTvAboutMeDetail, 12)){
                    mTvExpansionMore.setVisibility(View.VISIBLE);
                }else{
                    mTvExpansionMore.setVisibility(View.GONE);
                }
            }
        });
        // After the recommended list has been laid out and resized, the outer scroll view is reset
        // to the top, once.
        vto = mListRelatedService.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListRelatedService.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mScrollOut.smoothScrollTo(0,0);
            }
        });
    }

    /**
     * Position indexes mPushServiceList directly, which is valid because the adapter was built
     * from that same list. The chosen item's alumni id is passed under KEY_ALUMNI_ID, the key
     * getAlumniId reads, to open another instance of this screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListRelatedService) {
            ServiceDetailRespProxy.ServiceDetail serviceDetail = mPushServiceList.get(position);
            Bundle bdl = new Bundle();
            bdl.putInt(AlumniHomeActivity.KEY_ALUMNI_ID, serviceDetail.getAlumni_id());
            JumpActivity(AlumniHomeActivity.class, bdl, true);
        }
    }
}
