/*
 * Shows one alumnus's profile page. initView inflates and scales the layout, then initAfterUI
 * resolves the alumnus id and posts a GetAlumniInfo request. A code-0 reply goes through setData,
 * which fills the header, bio, follow state, work history, services, comments and recommended
 * services. Pull-down refresh, returning from service creation, editing the profile and replacing
 * the background all re-run that same request. Replacing the background runs in a fixed order:
 * pick an image, crop it, upload it to Qiniu, send its url to the server, then reload. isFollow
 * and mFollowCount hold the follow state locally between reloads.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.welsario.soft.pullrefresh.PullToRefreshBase;
import com.welsario.soft.pullrefresh.PullToRefreshScrollView;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ImageUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Serves as the item-click listener for the related-service list only. View clicks reach onClick
 * through the listeners set in initListener.
 */
public class AlumniPersonActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the alumnus id. onItemClick uses it to open another profile in a new
     * instance of this activity, and getAlumniId reads it back there.
     */
    public static final String KEY_ALUMNI_ID = "id";
    /**
     * Stays 0 until getAlumniId finds a positive id. getAlumniInfoFromServer refuses to send a
     * request while it is not positive.
     */
    private int mAlumniId = 0;
    /**
     * Set from each server response in setData and passed as the "id" extra to the school detail
     * screen. It is 0 if that screen is opened before the first response arrives.
     */
    private int mSchoolId = 0;
    /**
     * Video id from the latest response. When it is empty, setData hides the play icon and makes
     * the header image unclickable, so the video case in onClick cannot be reached.
     */
    private String videoId = "";
    private String path;
    /**
     * Looked up by id in initView rather than injected. Its refresh listener is attached only when
     * a positive alumnus id was found.
     */
    private PullToRefreshScrollView mPullRefreshScrollView;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvShare;
    @ViewInject(R.id.iv_service_bkg)
    private ImageView mIvTopBkg;
    @ViewInject(R.id.iv_play)
    private ImageView mIvPlay;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_service_price)
    private TextView service_price;
    @ViewInject(R.id.ib_edit_person_img_bg)
    private ImageView ibEditPersonImgBg;
    @ViewInject(R.id.ib_edit_alumni_info)
    private ImageView ibEditAlumniInfo;
    //title top begin
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;

    @ViewInject(R.id.tv_service_place)
    private TextView mTvServicePlace;

    //info detail begin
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

    @ViewInject(R.id.tv_about_me_detail)
    private TextView mTvAboutMeDetail;

    /**
     * Its current text records whether the bio is expanded, and onClick compares that text to
     * choose the next state. setData shows it only when the bio is cut off at 12 lines.
     */
    @ViewInject(R.id.tv_expansion_more)
    private TextView mTvExpansionMore;

    @ViewInject(R.id.tv_meeting_lacation)
    private TextView mTvMeetingLocation;

    @ViewInject(R.id.tv_meeting_lacation_detail)
    private TextView mTvMeettingAddr;
    //info detail end

    //meeting begin
    @ViewInject(R.id.lin_meeting_way)
    private LinearLayout mLinMeeting;

    @ViewInject(R.id.lin_video)
    private LinearLayout mLinVideo;

    @ViewInject(R.id.lin_pic_article)
    private LinearLayout mLinPicArticle;

    @ViewInject(R.id.lin_voice)
    private LinearLayout mLinVoice;
    //meeting end

    //want see other universities pic start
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
    //want see other universities pic end


    //work exp begin
    @ViewInject(R.id.lin_work_exp)
    private LinearLayout mLinWorkExp;

    @ViewInject(R.id.list_exp)
    private ListView mListWorkExp;


    private WorkExpAdapter mWorkExpAdapter;
    /**
     * Replaced on every setData call from the response's working info, so a refresh never keeps
     * rows from an earlier load.
     */
    private List<WorkingInfo> mWorkExpData;
    //work exp end

    //my server begin
    private AlumniServiceAdapterBackup mAlumniServiceAdapter;
    /**
     * The alumnus's own services from the latest response. A null or empty list switches the
     * section to its empty-state text and the create-first-service button.
     */
    private List<ServiceInfo> mAlumniServiceList;

    private AlumniPushServiceAdapter mAlumniPushAdapter;
    /**
     * Holds at most the first three recommended services. onItemClick looks up the tapped row by
     * position in this list, so it must match what the adapter was built from.
     */
    private List<ServiceDetailRespProxy.ServiceDetail> mPushServiceList;

    /**
     * Comments from the latest response. Only their presence decides whether the evaluation
     * section shows the list or the empty-state text.
     */
    private List<CommentEntity> mCommentList;
    private AlumniCommentAdapter mCommentAdapter;

    @ViewInject(R.id.list_my_server)
    private ListView mListMyService;

    @ViewInject(R.id.tv_recommended_title)
    private TextView mTvRelativeServer;

    @ViewInject(R.id.list_related_recommended)
    private ListView mListRelatedService;
    @ViewInject(R.id.lin_recommended)
    private LinearLayout mLinRecommended;

    /**
     * Empty-state text. isShowService shows it together with the create button, and hides both
     * when the list has entries.
     */
    @ViewInject(R.id.tv_no_server_info)
    private TextView tvNoServerInfo;
    /**
     * Opens the add-service screen with request code 2184, and the profile reloads when that
     * request returns.
     */
    @ViewInject(R.id.bt_create_first_server)
    private Button btCreateFirstServer;
    //my server end

    //my school begin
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
    //my school end

    //evaluation begin
    @ViewInject(R.id.lin_evaluation)
    private LinearLayout mLinEvaluation;

    @ViewInject(R.id.tv_evaluation_title)
    private TextView mTvEvaluationTitle;

    @ViewInject(R.id.tv_evaluation_num)
    private TextView mTvEvaluationNum;

    @ViewInject(R.id.list_evaluation)
    private ListView mListEvaluation;

    @ViewInject(R.id.v_evaluation_line)
    private View evaluationLine;

    @ViewInject(R.id.tv_no_evaluation)
    private TextView noEvaluationInfo;

    @ViewInject(R.id.tv_see_more_evaluation)
    private TextView mTvSeeMoreEvaluation;
    //evaluation end

    //common flag begin
    private boolean isFollow = false;
    /**
     * Follower count shown next to the want-see button. After each successful toggle it is moved
     * up or down by one locally instead of being fetched again.
     */
    private int mFollowCount;
    //common flag end

    private Handler mBgHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Only message 111 is handled. Its obj is the path of the picked image. mBgHandler is
            // handed to ImageUtils.localCamera and localFile in getBgImg, and a null path is only
            // logged.
            if (msg.what == 111) {
                if (msg.obj == null) {
                    LogUtils.e("获取到的图片为空");
                } else {
                    String mBgImgUrl = (String) msg.obj;
                    LogUtils.d("获取到的图片为" + mBgImgUrl);
                    Bundle bdl = new Bundle();
                    bdl.putString("photo_path", mBgImgUrl);
                    // The crop screen receives the picked path under photo_path and a fixed ratio
                    // under aspect_radio, passed exactly as written.
                    bdl.putDouble("aspect_radio", 0.44722222222222224);
                    JumpActivityForResult(CropImageActivity.class, 124, bdl);
                    // Registering the listener after launching the crop screen still works,
                    // because the result comes back only when that screen finishes. It routes
                    // request 124 to onactivityListener.
                    setOnActivityResultListener(onactivityListener);
                }
            }
        }
    };

    //编辑背景图片回调
    private OnActivityResultListener onactivityListener = new OnActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled crop or a result for another request code leaves the background untouched.
            if (requestCode == 124 && RESULT_OK == resultCode) {
                // The crop screen returns the cropped file under the same photo_path key used to
                // send it the source path. UpdateBKImg uploads that file.
                String path = data.getStringExtra("photo_path");
                LogUtils.d("--------------------edit bkimg local path:" + path);
                UpdateBKImg(path);
            }
        }
    };

    @Override
    protected void initView() {
        // The layout must be set before x.view().inject, which fills every @ViewInject field from
        // it. All the sizing calls below assume those fields are non-null.
        setContentView(R.layout.activity_alumni_person);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_alumni_person_home);
        mIvShare.setImageResource(R.drawable.pic_share);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

        //top begin
        UIUtils.setViewLayouParams(mIvTopBkg, -1, 336, 1);
        // The numbers passed to UIUtils are design sizes. Where this method converts a size
        // itself, it multiplies by UIUtils.getParamRatio(1) and truncates to int. For example,
        // with a ratio of 1.5, a padding of 8 becomes 12 pixels.
        UIUtils.setTextViewMargin(mTvServicePlace, 22, 40, 0, 0, 20, 1);
        mTvServicePlace.setCompoundDrawablePadding((int) (8 * UIUtils
                .getParamRatio(1)));

        //info detail begin
        UIUtils.setViewPadding(mLinInfo, 40, 25, 40, 0, 1);
        UIUtils.setTextSize(mTvAlumniName, 40, 1);
        UIUtils.setTextViewMargin(mTvSchool, 26, 0, 15, 0, 0, 1);
        UIUtils.setTextSize(mTvSchoolEn, 26, 1);
        UIUtils.setTextViewMargin(mTvAboutMe, 30, 0, 30, 0, 15, 1);
        mTvAboutMe.setCompoundDrawablePadding((int) (10 * UIUtils
                .getParamRatio(1)));
        UIUtils.setTextViewPadding(mTvAboutMeDetail, 26, 0, 0, 0, 30, 1);
        UIUtils.setTextViewPadding(mTvExpansionMore, 24, 30, 0, 30, 30, 1);
        UIUtils.setTextViewMargin(mTvMeetingLocation, 30, 0, 40, 0, 15, 1);
        mTvMeetingLocation.setCompoundDrawablePadding((int) (15 * UIUtils
                .getParamRatio(1)));
        UIUtils.setTextViewMargin(mTvMeettingAddr, 26, 0, 0, 0, 49, 1);
        //info detail end

        //服务沟通方式
        //meeting begin
        LinearLayout lin_consulting_way = (LinearLayout) findViewById(R.id.lin_consulting_way);
        TextView tvCousultingWay = (TextView) findViewById(R.id.tv_consulting_way);

        UIUtils.setViewMargin(lin_consulting_way, 0, 0, 0, 50, 1);
        UIUtils.setTextViewMargin(tvCousultingWay, 31, 0, 45, 0, 35, 1);

        UIUtils.setViewMargin(mLinMeeting, 0, 0, 65, 0, 1);
        ImageView iv_meeting_way_pic = (ImageView) findViewById(R.id.iv_meeting_way);
        UIUtils.setViewLayouParams(iv_meeting_way_pic, 46, 50, 1);
        TextView tvMeetingWay = (TextView) findViewById(R.id.tv_meeting_way);
        UIUtils.setTextViewMargin(tvMeetingWay, 25, 0, 15, 0, 0, 1);

        UIUtils.setViewMargin(mLinVideo, 0, 0, 65, 0, 1);
        ImageView iv_video_pic = (ImageView) findViewById(R.id.iv_video);
        UIUtils.setViewLayouParams(iv_video_pic, 55, 50, 1);
        TextView tvVideo = (TextView) findViewById(R.id.tv_video);
        UIUtils.setTextViewMargin(tvVideo, 25, 0, 15, 0, 0, 1);

        UIUtils.setViewMargin(mLinPicArticle, 0, 0, 56, 0, 1);
        ImageView iv_pic_article_pic = (ImageView) findViewById(R.id.iv_pic_article);
        UIUtils.setViewLayouParams(iv_pic_article_pic, 49, 50, 1);
        TextView tvPicArticle = (TextView) findViewById(R.id.tv_pic_article);
        UIUtils.setTextViewMargin(tvPicArticle, 25, 0, 15, 0, 0, 1);

        UIUtils.setViewMargin(mLinVoice, 0, 0, 65, 0, 1);
        ImageView iv_voice_pic = (ImageView) findViewById(R.id.iv_voice);
        UIUtils.setViewLayouParams(iv_voice_pic, 31, 50, 1);
        TextView tvVoice = (TextView) findViewById(R.id.tv_voice);
        UIUtils.setTextViewMargin(tvVoice, 25, 0, 15, 0, 0, 1);
        //meeting end

        //want see other universities pic start
        UIUtils.setViewMargin(mLinWantSee, 0, 251, 60, 0, 1);

        UIUtils.setViewLayouParams(mLinWantSeePic, 170, 170, 1);
        UIUtils.setViewLayouParams(mIvWantSeePic, 51, 42, 1);
        UIUtils.setTextViewMargin(mTvWantSeePic, 22, 0, 8, 0, 0, 1);
        UIUtils.setTextSize(mTvWantSeeNum, 26, 1);
        //want see other universities pic end

        //work exp begin
        UIUtils.setViewMargin(mLinWorkExp, 0, 20, 0, 0, 1);
        UIUtils.setViewPadding(mLinWorkExp, 40, 40, 40, 40, 1);
        TextView tvWorkExp = (TextView) findViewById(R.id.tv_work_exp);
        UIUtils.setTextViewMargin(tvWorkExp, 30, 0, 0, 0, 30, 1);
        // The divider height uses the same scaling: 30 design units times the ratio, truncated. A
        // ratio of 0.9 gives 27 pixels.
        mListWorkExp.setDividerHeight((int) (30 * UIUtils.getParamRatio(1)));
        //work exp end

        //my service begin
        UIUtils.setViewPadding(findViewById(R.id.lin_server), 40, 40, 40, 40, 1);
        // The service list's divider is scaled from 40 design units in the same way as the work
        // list above it.
        mListMyService.setDividerHeight((int) (40 * UIUtils
                .getParamRatio(1)));
        //my service end

        //my school begin
        UIUtils.setViewPadding(mRlMySchool, 43, 31, 43, 20, 1);
        UIUtils.setViewMargin(mRlMySchool, 0, 0, 0, 20, 1);
        UIUtils.setTextSize(mTvMySchool, 30, 1);
        UIUtils.setViewLayouParams(mIvMySchoolPic, 177, 177, 40, 40, 0, 15, 1);
        UIUtils.setTextViewMargin(mTvSchoolzhName, 33, 40, 20, 0, 0, 1);
        UIUtils.setTextViewMargin(mTvSchoolenName, 25, 0, 8, 0, 8, 1);
        UIUtils.setTextSize(mTvSchoolLocation, 20, 1);
        UIUtils.setViewMargin(findViewById(R.id.view_divid_line), 0, 20, 0, 20, 1);
        UIUtils.setTextSize(mTvSeeMore, 25, 1);
        //my school end

        //evaluation begin
        UIUtils.setViewMargin(mLinEvaluation, 0, 0, 0, 20, 1);
        UIUtils.setViewPadding(mLinEvaluation, 40, 40, 40, 0, 1);
        UIUtils.setTextSize(mTvEvaluationTitle, 30, 1);
        UIUtils.setTextSize(mTvEvaluationNum, 30, 1);
        UIUtils.setViewMargin(mListEvaluation, 0, 30, 0, 40, 1);
        UIUtils.setViewMargin(noEvaluationInfo, 0, 30, 0, 40, 1);
        UIUtils.setTextViewMargin(mTvSeeMoreEvaluation, 25, 0, 25, 0, 25, 1);
        //evaluation end

        //相关服务
        UIUtils.setViewMargin(mLinRecommended, 0, 0, 0, 20, 1);
        UIUtils.setViewPadding(mLinRecommended, 40, 40, 40, 30, 1);
        UIUtils.setTextSize(mTvRelativeServer, 30, 1);
        UIUtils.setViewMargin(mListRelatedService, 0, 20, 0, 0, 1);
    }

    /**
     * The id comes from the intent under KEY_ALUMNI_ID, or else from the logged-in user's
     * UserInfoEntity. Only a positive value is accepted; otherwise mAlumniId stays 0 and false is
     * returned.
     */
    private boolean getAlumniId() {
        boolean getSuccess = false;
        int alumniId = getIntent().getIntExtra(KEY_ALUMNI_ID, 0);
        // getIntExtra returns 0 when the extra is missing, so an absent, zero or negative extra
        // falls back to the logged-in user's own alumni id.
        if (alumniId <= 0) {
            alumniId = UserInfoEntity.getInstance().getAlumni_id();
        }
        if (alumniId > 0) {
            mAlumniId = alumniId;
            LogUtils.d("-----------------mAlumniId:" + mAlumniId);
            getSuccess = true;
        }
        return getSuccess;
    }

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
        ibEditPersonImgBg.setOnClickListener(this);
        mListRelatedService.setOnItemClickListener(this);
        btCreateFirstServer.setOnClickListener(this);
        ibEditAlumniInfo.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // If no positive id is found, neither the request nor the refresh listener is set up, and
        // the screen keeps its unfilled layout.
        if (getAlumniId()) {
            getAlumniInfoFromServer();
            mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    getAlumniInfoFromServer();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // Pull-up loads nothing more. It only ends the refresh animation so the view
                    // does not stay in the refreshing state.
                    mPullRefreshScrollView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Fills the placeholder in the str_service_price2 string resource with the given integer.
     * setData calls it with the response's bottom_price.
     */
    public void setServicePrice(int number) {
        String str_price = getString(R.string.str_service_price2);
        service_price.setText(String.format(str_price, number));
    }

    private void getAlumniInfoFromServer() {
        // Guard for a missing id. It shows a toast instead of posting a request without a valid
        // alumni_id.
        if (mAlumniId <= 0) {
            ToastUtil.showToastSafe("未获取到校友信息!");
        } else {
            try {
                // The wheel dialog shown here is closed in onFinish below, which also ends the
                // pull-to-refresh animation started by a pull-down.
                UIUtils.showWheelDialogSafe();
                AlumniRequestEntity entity = new AlumniRequestEntity();
                entity.setAlumni_id(mAlumniId);
                entity.setLang(0);
                entity.setStatus(0);
                // The token from UserInfoEntity is sent with every profile request. Whether a user
                // is logged in is checked only for follow toggling.
                entity.setToken(UserInfoEntity.getInstance().getToken());
                String requestStr = new Gson().toJson(entity);
                HttpUtils.post(Constant.API_GetAlumniInfo, requestStr, false, new HttpUtils.HttpCallback<AlumniInfoProxy>() {
                    @Override
                    public void onOk(AlumniInfoProxy response) {
                        // Only code 0 reaches setData. Any other code leaves the previously shown
                        // data in place and shows no message.
                        if (response.getCode() == 0) {
                            AlumniPersonActivity.this.setData(response.getData());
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
                        mPullRefreshScrollView.onRefreshComplete();
                        UIUtils.dismissWheelDialogSafe();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the views registered in initListener. An id with no case does
        // nothing.
        switch (v.getId()) {
            case R.id.iv_service_bkg:
                // Plays videoId in portrait. This case is reachable only after setData has made
                // the header image clickable, which requires a non-empty videoId.
                VideoPlayActivity.intentTo(AlumniPersonActivity.this, VideoPlayActivity.PlayMode.portrait, VideoPlayActivity.PlayType.vid, videoId, false);
                break;
            case R.id.ib_edit_person_img_bg:
                getBgImg();
                break;
            case R.id.ib_edit_alumni_info: {
                // The bio text currently on screen is passed to the editor as its starting value,
                // not a copy fetched again from the server.
                String textData = mTvAboutMeDetail.getText().toString();
                LogUtils.d("--------------------alumni edit person info:" + textData);
                editAlumniPersonInfo(textData);
            }
            break;
            case R.id.tv_expansion_more:
                // When the label shows the expand string, the bio is collapsed. Expanding removes
                // the single-line and ellipsis limits.
                if (mTvExpansionMore.getText().toString().equals(mContext.getResources().getString(R.string.str_expansion_more))) {
                    mTvExpansionMore.setText(R.string.str_unexpansion);
                    mTvAboutMeDetail.setSingleLine(false);
                    mTvAboutMeDetail.setEllipsize(null);
                } else {
                    mTvExpansionMore.setText(R.string.str_expansion_more);
                    // Collapsing restores the 12-line limit, the same count setData uses to decide
                    // whether the toggle label is needed at all.
                    mTvAboutMeDetail.setMaxLines(12);
                    mTvAboutMeDetail.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
            case R.id.lin_want_see_pic:
                // Following requires a logged-in user. Otherwise the no-login dialog is shown and
                // no request is made.
                if (AppUtils.isUserLogin()) {
                    OpWantSee();
                } else {
                    UIUtils.showNoLoginDialog();
                }
                break;
            case R.id.bt_create_first_server:
                JumpActivityForResult(AddServiceAcitivity.class, 2184);
                setOnActivityResultListener(new OnActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Reloads whenever request 2184 returns, whatever the result code, so
                        // backing out of service creation also refetches the profile.
                        if (requestCode == 2184) {
                            AlumniPersonActivity.this.getAlumniInfoFromServer();
                        }
                    }
                });
                break;

            case R.id.rl_my_school:
            case R.id.tv_see_more:
                Bundle bdl = new Bundle();
                // Passes the school id from the last setData, or 0 if no profile has loaded yet.
                bdl.putInt("id", mSchoolId);
                JumpActivity(SchoolDetailActivity.class, bdl, true);
                break;

            case R.id.tv_see_more_evaluation:
                Bundle bdl1 = new Bundle();
                // The comment list screen receives the alumnus id under "id", not the comment list
                // already held here.
                bdl1.putInt("id", mAlumniId);
                JumpActivity(CommentListActivity.class, bdl1);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right://分享
                // The share content is a fixed app message with the local logo file, not this
                // alumnus's data. The entity is stored on the application keyed by ShareActivity's
                // class before that screen is opened.
                String logoUrl = FileUtils.getLogoUrl();
                UMImage mImage = new UMImage(this, new File(logoUrl));
                ShareDataEntity mShareEntity = new ShareDataEntity();
                mShareEntity.setContent(getString(R.string.str_share_content));
                mShareEntity.setImage(mImage);
                mShareEntity.setTargetUrl("http://source.example/web/download.html");
                mShareEntity.setTitle(getString(R.string.str_share_title));
                BaseApplication.getInstance().setShareData(ShareActivity.class, mShareEntity);
                JumpActivity(ShareActivity.class);
                break;
        }
    }

    /**
     * Chooses the add or remove endpoint from the current isFollow, so each request asks for the
     * opposite state. Local state changes only when the reply has code 0. Example: isFollow false
     * with a count of 4 posts to the add endpoint, and success gives true with a count of 5.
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
                    // Redraws the button and count from the updated local state. No new profile
                    // fetch is made.
                    switchFolllow(isFollow);
                }
            }
        });


    }

    /**
     * 根据当前用户与当前校友的关注关系来改变按钮
     */
    private void switchFolllow(boolean isFollow) {
        // Uses the parameter rather than the field. Both callers pass isFollow right after setting
        // it.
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

        // A count of zero or below is shown as 0. For example, -1 displays the same text as 0.
        if (mFollowCount > 0)

        {
            mTvWantSeeNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_want_to_see_num), mFollowCount));
        } else

        {
            mTvWantSeeNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_want_to_see_num), 0));
        }
    }

    /**
     * Runs only for a code-0 response. Each call rebuilds every adapter from the new lists and
     * re-measures each list's height, because the lists sit inside a scroll view.
     */
    private void setData(AlumniInfoProxy.AlumniInfo data) {

        mSchoolId = data.getSchool_id();

        ImageOptions iop = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.img_unormal_grey).
                setFailureDrawableId(R.drawable.img_unormal_grey).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
        String thumb = QiniuUtil.getQiniuThumbnail(data.getBkg_img_url(), 1080, 0);//利用七牛裁切，减少内存开销
        x.image().bind(mIvTopBkg, thumb, iop);
        x.image().bind(mIvMySchoolPic, data.getLogo_img_url(), new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)//防止拉伸
                .setFailureDrawableId(R.drawable.img_unormal_grey)
                .setLoadingDrawableId(R.drawable.img_unormal_grey)
                .build());
        setServicePrice(data.getBottom_price());
        videoId = data.getVid();
        // An empty video id hides the play icon and disables clicks on the header, so onClick
        // never starts a video without an id.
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
        // Any non-zero is_follow counts as following. mFollowCount is reset from the server, which
        // discards earlier local adjustments.
        isFollow = data.getIs_follow() != 0;
        mFollowCount = data.getFollow_count();
        switchFolllow(isFollow);

        mTvSchoolzhName.setText(data.getSchool_name_zh());
        mTvSchoolenName.setText(data.getSchool_name_en());
        mTvSchoolLocation.setText(data.getSchool_addr());
        // A null working_info hides the work section. An empty list keeps the section visible with
        // no rows.
        if (data.getWorking_info() != null) {
            mLinWorkExp.setVisibility(View.VISIBLE);
            mWorkExpData = data.getWorking_info();
            mWorkExpAdapter = new WorkExpAdapter(this, mWorkExpData);
            mListWorkExp.setAdapter(mWorkExpAdapter);
            UIUtils.setListViewHeightBasedOnChildren(mListWorkExp);
        } else {
            mLinWorkExp.setVisibility(View.GONE);
        }

        mWorkExpAdapter = new WorkExpAdapter(this, mWorkExpData);
        mListWorkExp.setAdapter(mWorkExpAdapter);
        UIUtils.setListViewHeightBasedOnChildren(mListWorkExp);

        mAlumniServiceList = data.getService();
        // Null and empty service lists are handled the same way: the empty-state text and create
        // button show instead of the list.
        if (mAlumniServiceList != null && mAlumniServiceList.size() > 0) {
            isShowService(true);
            mAlumniServiceAdapter = new AlumniServiceAdapterBackup(this, mAlumniServiceList);
            mListMyService.setAdapter(mAlumniServiceAdapter);
            UIUtils.setListViewHeightBasedOnChildren(mListMyService);
        } else {
            isShowService(false);
        }

        mCommentList = data.getComment();
        // A null or empty comment list switches the section to its empty-state text and hides the
        // divider, the list and the see-more link.
        if (mCommentList == null || mCommentList.size() <= 0) {
            isShowEvaluation(false);
        } else {
            isShowEvaluation(true);
            int mCommentSize = mCommentList.size();
            mCommentAdapter = new AlumniCommentAdapter(this, mCommentList);
            mListEvaluation.setAdapter(mCommentAdapter);
            UIUtils.setListViewHeightBasedOnChildren(mListEvaluation);
        }

        List<ServiceDetailRespProxy.ServiceDetail> push_service = data.getPush_service();
        // A null push_service list is treated as empty. Only the first three entries are copied,
        // so five entries keep indices 0 to 2.
        if (push_service == null) {
            push_service = new ArrayList<>();
        }
        mPushServiceList = new ArrayList<>();
        if (push_service.size() <= 3) {
            mPushServiceList.addAll(push_service);
        } else {
            for (int i = 0; i < 3; i++) {
                mPushServiceList.add(push_service.get(i));
            }
        }

        if (mPushServiceList != null && mPushServiceList.size() > 0) {
            mAlumniPushAdapter = new AlumniPushServiceAdapter(this, mPushServiceList);
            mListRelatedService.setAdapter(mAlumniPushAdapter);
            mAlumniPushAdapter.updateDatas(mPushServiceList);
            UIUtils.setListViewHeightBasedOnChildren(mListRelatedService);
        } else {
            // With no recommended services, the whole recommended block is hidden.
            mLinRecommended.setVisibility(View.GONE);
        }

        // Whether the text is cut off can be measured only after layout. The listener waits for
        // the next global layout and removes itself first, so it runs once per setData call.
        ViewTreeObserver vto = mTvAboutMeDetail.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTvAboutMeDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Tests truncation against 12 lines, the same limit the collapse branch in onClick
                // sets.
                if (StringUtils.isEllipsis(mTvAboutMeDetail, 12)) {
                    mTvExpansionMore.setVisibility(View.VISIBLE);
                } else {
                    mTvExpansionMore.setVisibility(View.GONE);
                }
            }
        });

        // Once the related-service list has been laid out, the scroll view is sent back to the
        // top. This runs in addition to the immediate scroll at the end of this method.
        ViewTreeObserver vto1 = mListRelatedService.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListRelatedService.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ((ScrollView) mPullRefreshScrollView.getRefreshableView()).smoothScrollTo(0, 0);
            }
        });

        // Ends any pull-to-refresh animation here as well as in the request's onFinish.
        mPullRefreshScrollView.onRefreshComplete();
        mPullRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mListRelatedService) {
            // The position indexes mPushServiceList directly. This works because the adapter was
            // built from that same list.
            ServiceDetailRespProxy.ServiceDetail serviceDetail = mPushServiceList.get(position);
            Bundle bdl = new Bundle();
            // Opens the tapped service's alumnus in a new instance of this activity. There,
            // getAlumniId reads the id from KEY_ALUMNI_ID.
            bdl.putInt(AlumniPersonActivity.KEY_ALUMNI_ID, serviceDetail.getAlumni_id());
            JumpActivity(AlumniPersonActivity.class, bdl, true);
        }
    }

    /**
     * 获取背景图片
     */
    public void getBgImg() {
        // Offers camera, album and cancel. Both pickers receive mBgHandler, whose message 111
        // opens the crop screen, and cancel does nothing.
        UIUtils.popOptionMenu(mContext, UIUtils.getString(R.string.str_camera_select), UIUtils
                .getString(R.string.str_album_select), UIUtils
                .getString(R.string.str_cancel_value), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageUtils.localCamera((BaseActivity) mContext, mBgHandler);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageUtils.localFile((BaseActivity) mContext, mBgHandler);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 判断评论是否有
     *
     * @param flag
     */
    public void isShowEvaluation(boolean flag) {
        // Switches between the empty-state text and the divider, list and see-more link, so only
        // one of the two states is visible.
        if (flag) {
            noEvaluationInfo.setVisibility(View.GONE);
            evaluationLine.setVisibility(View.VISIBLE);
            mListEvaluation.setVisibility(View.VISIBLE);
            mTvSeeMoreEvaluation.setVisibility(View.VISIBLE);
        } else {
            noEvaluationInfo.setVisibility(View.VISIBLE);
            evaluationLine.setVisibility(View.GONE);
            mListEvaluation.setVisibility(View.GONE);
            mTvSeeMoreEvaluation.setVisibility(View.GONE);
        }
    }

    /**
     * 判断有没有服务
     *
     * @param flag
     */
    public void isShowService(boolean flag) {
        // Switches between the placeholder with its create button and the service list, so only
        // one of the two is visible.
        if (flag) {
            tvNoServerInfo.setVisibility(View.GONE);
            btCreateFirstServer.setVisibility(View.GONE);
            mListMyService.setVisibility(View.VISIBLE);
        } else {
            tvNoServerInfo.setVisibility(View.VISIBLE);
            btCreateFirstServer.setVisibility(View.VISIBLE);
            mListMyService.setVisibility(View.GONE);
        }
    }

    /**
     * 编辑校友个人信息
     */
    public void editAlumniPersonInfo(String data) {
        // The listener is registered before the editor starts. Only result code 51 triggers a
        // reload. The returned alumniInfo extra is only logged, and the screen takes its new data
        // from the server.
        setOnActivityResultListener(new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LogUtils.d("-----------------requestCode:" + requestCode);
                switch (resultCode) {
                    case 51: {
                        String str = data.getExtras().getString("alumniInfo");
                        LogUtils.d("-----------------edit alumni info:" + str);
                        getAlumniInfoFromServer();
                    }
                    break;
                }
            }
        });
        Intent intent = new Intent(this, EditAlumniInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("alumniInfo", data);
        intent.putExtras(bundle);
        // The request code is 51, and the listener above checks for a result code of 51. The
        // editor must return that result code for the profile to reload.
        startActivityForResult(intent, 51);
    }

    /**
     * 更新背景图片
     */
    public void UpdateBKImg(String path) {
        // Uploads the cropped file to Qiniu as the alumni photo type. On success the returned url
        // goes to updateAlumniInfo. On failure a toast is shown and the old background stays.
        QiniuUtil.upload(this, QiniuUtil.UploadType.TYPE_ALUMNU_PHOTO, path, new QiniuUtil.UploadCallback() {
            @Override
            public void onSucess(String url, long fileSize, String key) {
                LogUtils.d("----------------------img qiniu url:" + url);
                updateAlumniInfo(url);
            }

            @Override
            public void onError(String msg) {
                LogUtils.e("----------------------img qiniu upload error:" + msg);
                ToastUtil.showToastSafe("背景图片上传失败，请稍后再试");
            }
        });
    }

    /**
     * 更新校友信息
     */

    public void updateAlumniInfo(String bkImgUrl) {
        // An empty url stops here with a toast. Otherwise only the background url is sent, with
        // null as the first argument.
        if (TextUtils.isEmpty(bkImgUrl)) {
            ToastUtil.showToastSafe("请修改信息");
            LogUtils.d("-----------------传递参数不合法(all is empty)");
        } else {
            HttpClient.httpUpdateAlumniInfo(null, bkImgUrl, new HttpUtils.HttpCallback<AlumniInfoProxy>() {
                @Override
                public void onOk(AlumniInfoProxy result) {
                    // Reloads on any OK callback without checking the reply's code, so the new
                    // background appears through setData.
                    getAlumniInfoFromServer();
                }
            });
        }
    }
}
