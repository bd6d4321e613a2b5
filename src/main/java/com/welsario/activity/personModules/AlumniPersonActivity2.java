/*
 * Loads, shows and lets the signed-in alumnus manage their own profile page: photo album, school,
 * basic info, about-me text, services, answered questions and comments. After initView injects the
 * views and initListener wires the clicks, initAfterUI reads the alumni id from the user
 * singleton. Only when that id is positive does it fetch the profile and enable pull-to-refresh.
 * Each successful fetch hands the entity to setData, which rebuilds the adapters, toggles the
 * empty-state views and stores mAlumniInfo and mSchoolId. The click handlers later read those
 * fields, and pull-to-refresh and OK returns from the editing screens repeat the same fetch.
 */
package com.welsario.activity.personModules;

import android.content.Intent;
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

import com.umeng.socialize.media.UMImage;
import com.welsario.activity.AddServiceAcitivity;
import com.welsario.activity.CommentListActivity;
import com.welsario.activity.CommentManageActivity;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.SchoolDetailActivity;
import com.welsario.activity.askanswer.AskAnswerSettingActivity;
import com.welsario.activity.askanswer.MyAnswerActivity;
import com.welsario.activity.askanswer.QuestionDetailActivity;
import com.welsario.activity.serviceModules.ServiceConfigActivity;
import com.welsario.activity.serviceModules.ServiceDetailActivity;
import com.welsario.adapter.AlumniAlbumAdapter;
import com.welsario.adapter.AlumniCommentAdapterV2;
import com.welsario.adapter.AlumniPushServiceAdapter;
import com.welsario.adapter.AlumniQuestionAnswerAdapter;
import com.welsario.adapter.AlumniServiceAdapter;
import com.welsario.adapter.WorkExpAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlumniHomeProxy;
import com.welsario.httpentity.GetBonusProxy;
import com.welsario.httpentity.SchoolInfoProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.AlumniHomeEntity;
import com.welsario.model.PurchasedAnswerEntity;
import com.welsario.model.Service;
import com.welsario.model.UserInfoEntity;
import com.welsario.model.WorkingInfo;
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
import com.welsario.view.LinearLayoutForListView;
import com.welsario.view.ObservableScrollView;
import com.welsario.view.UGallery;
import com.welsario.wxy.R;

import java.io.File;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AlumniPersonActivity2 extends BaseActivity implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, ObservableScrollView.ScrollViewListener,
        AdapterView.OnItemSelectedListener, LinearLayoutForListView.OnItemClickListener {
    /**
     * Extra key that onItemClick uses to put a related service's alumni id into the bundle when it
     * opens a new instance of this activity.
     */
    public static final String KEY_ALUMNI_ID = "id";
    /**
     * Extra keys for the edit screens: editAlumniInfo sends nick name, location and one-word
     * intro, and editAlumniAboutMe sends the about-me text.
     */
    public static final String KEY_NICK_NAME = "alumni_nick_name";
    public static final String KEY_ABOUT_ME = "alumni_about_me";
    public static final String KEY_LOCATION = "alumni_location";
    public static final String KEY_ONE_WORD = "alumni_one_word";
    /**
     * Line count at which the about-me text collapses with an end ellipsis; the layout listener in
     * setData uses the same threshold to decide whether the expand toggle appears.
     */
    private final int MAX_LINE = 12;
    /**
     * Request code shared by the photo, about-me and basic-info edit screens; onActivityResult
     * handles it like the other two codes and refetches on RESULT_OK.
     */
    private final int CODE_EDIT_ALUMNI = 6521;
    private final int CODE_CREATE_SERVICE = 6544;
    /**
     * Request code for the ask-answer settings screen, opened from the to-answer button when
     * question answering is inactive.
     */
    private final int CODE_EDIT_ASK_CONFIG = 0x1991;
    @ViewInject(R.id.swipe_refresh_scrollview)
    private SwipeRefreshLayout mSwipRefresh;
    @ViewInject(R.id.scroll_out)
    private ObservableScrollView mScrollOut;
    @ViewInject(R.id.tv_to_answer)
    private TextView mTvToAnswer;
    @ViewInject(R.id.tv_no_question_answer)
    private TextView mTvNoQuestionAnsewr;
    /* 照片墙组件 */
    @ViewInject(R.id.view_add_point)
    private com.welsario.view.AddFocusPointView mAddPointView;
    /**
     * Rebuilt on every setData call from the latest album list; the selected gallery position
     * moves the point indicator through onItemSelected.
     */
    private AlumniAlbumAdapter mAlbumAdapter;
    @ViewInject(R.id.tv_expansion_more)
    private TextView mTvExpansionMore;
    @ViewInject(R.id.ugallery_pic)
    private UGallery mUGalleryPic;
    @ViewInject(R.id.lin_add_photo)
    private LinearLayout mLinAddPhoto;

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_right)
    private ImageView mIvShare;
    /* 校友基本信息 */
    @ViewInject(R.id.tv_name)
    private TextView mTvAlumniName;
    @ViewInject(R.id.tv_service_place)
    private TextView mTvServicePlace;
    /* 学校的信息 */
    @ViewInject(R.id.iv_my_school_pic)
    private ImageView mIvMySchoolPic;
    @ViewInject(R.id.tv_school_en_name)
    private TextView mTvSchoolenName;
    @ViewInject(R.id.tv_school_addr_major)
    private TextView mTvSchoolAddrMajor;
    @ViewInject(R.id.tv_school_zh_name)
    private TextView mTvSchoolzhName;
    @ViewInject(R.id.tv_school_location)
    private TextView mTvSchoolLocation;
    @ViewInject(R.id.rl_my_school)
    private RelativeLayout mRlMySchool;
    // 一句话简介
    @ViewInject(R.id.tv_one_word_desc)
    private TextView mTvOneWordDesc;

    @ViewInject(R.id.lin_work_exp)
    private LinearLayout mLinWorkExp;
    @ViewInject(R.id.list_exp)
    private ListView mListWorkExp;
    private WorkExpAdapter mWorkExpAdapter;
    private List<WorkingInfo> mWorkExpData;
    @ViewInject(R.id.lin_recommended)
    private LinearLayout mLinRecommended;
    @ViewInject(R.id.tv_comment_num)
    private TextView mTvCommentNum;
    @ViewInject(R.id.tv_see_more)
    private TextView mTvSeeMore;

    @ViewInject(R.id.list_related_recommended)
    private ListView mListRelatedService;
    @ViewInject(R.id.tv_about_me_detail)
    private TextView mTvAboutMeDetail;
    @ViewInject(R.id.tv_about_me_edit)
    private TextView mTvAboutMeEdit;
    @ViewInject(R.id.tv_alumni_info_edit)
    private TextView mTvAlumniInfoEdit;

    @ViewInject(R.id.tv_no_evaluation)
    private TextView noEvaluationInfo;
    @ViewInject(R.id.list_evaluation)
    private LinearLayoutForListView mListEvaluation;
    private AlumniCommentAdapterV2 mCommentAdapter;
    @ViewInject(R.id.tv_see_more_evaluation)
    private TextView mTvSeeMoreEvaluation;

    @ViewInject(R.id.tv_no_server_info)
    private TextView tvNoServerInfo;
    @ViewInject(R.id.list_my_server)
    private LinearLayoutForListView mListMyService;
    private AlumniServiceAdapter mAlumniServiceAdapter;

    @ViewInject(R.id.list_my_question_answer)
    private LinearLayoutForListView mListQuestionAnswer;
    private AlumniQuestionAnswerAdapter mQuestionAdapter;

    @ViewInject(R.id.v_evaluation_line)
    private View evaluationLine;

    @ViewInject(R.id.tv_manage_evaluation)
    private TextView mTvManageEvaluation;
    @ViewInject(R.id.tv_manage_service)
    private TextView mTvManageService;
    @ViewInject(R.id.tv_create_service)
    private TextView mTvCreateService;

    @ViewInject(R.id.tv_manage_question_answer)
    private TextView mTvManageQuestionAnswer;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    /* 学校 */
    private int mSchoolId = 0;
    /**
     * Set only by getAlumniId; the fetch refuses to run while it is not positive, and it goes into
     * the bundles for the comment, photo and comment-manage screens.
     */
    private int mAlumniUserId = 0;
    /**
     * Icon url from the last fetch; doShare falls back to the logo file when it is empty.
     */
    private String mAlumniIconUrl;
    /**
     * Last fetched profile, null until the first successful response; checkShare, editAlumniInfo,
     * isShowQuestion and the to-answer click all read it.
     */
    private AlumniHomeEntity mAlumniInfo;
    private List<AlumniHomeEntity.AlumniComment> mCommentList;
    private List<Service> mAlumniServiceList;
    private List<ServiceDetailRespProxy.ServiceDetail> mPushServiceList;
    private List<PurchasedAnswerEntity> mQuestionList;
    private AlumniPushServiceAdapter mAlumniPushAdapter;

    /**
     * Passed to the comment adapter in setData; a message with code 17 makes the comment list
     * invalidate and redraw, and all other codes are ignored.
     */
    private Handler mUpdateViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 17:
                    mListEvaluation.invalidate();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // The layout must be set before the xUtils injection, or the @ViewInject fields stay null.
        setContentView(R.layout.activity_alumni_person2);
        x.view().inject(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_my_home);
        mIvShare.setImageResource(R.drawable.pic_share);
        mListEvaluation.setFooterEnable(false);
    }

    /**
     * Copies the alumni id from the user singleton only when it is positive and returns whether it
     * did; on zero or a negative id the field keeps its old value and initAfterUI skips loading.
     */
    private boolean getAlumniId() {
        boolean resetFlag = false;
        int alumniId = UserInfoEntity.getInstance().getAlumni_id();
        if (alumniId > 0) {
            mAlumniUserId = alumniId;
            resetFlag = true;
            LogUtils.d("-----------------mAlumniUserId:" + mAlumniUserId);
        }
        return resetFlag;
    }

    @Override
    protected void initListener() {
        mUGalleryPic.setOnItemSelectedListener(this);
        mTvSeeMoreEvaluation.setOnClickListener(this);
        mTvSeeMore.setOnClickListener(this);
        mTvExpansionMore.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mRlMySchool.setOnClickListener(this);

        mLinAddPhoto.setOnClickListener(this);
        mListRelatedService.setOnItemClickListener(this);

        mTvCreateService.setOnClickListener(this);
        mTvAboutMeEdit.setOnClickListener(this);
        mTvAlumniInfoEdit.setOnClickListener(this);
        mTvManageEvaluation.setOnClickListener(this);
        mTvManageService.setOnClickListener(this);
        mTvManageQuestionAnswer.setOnClickListener(this);

        mTvToAnswer.setOnClickListener(this);
        mListMyService.setOnItemClickListener(this);
        mListQuestionAnswer.setOnItemClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The refresh listener is attached only when an id was found, so without one the page
        // neither loads nor responds to pull-to-refresh.
        if (getAlumniId()) {
            getAlumniInfoFromServer();
            mSwipRefresh.setOnRefreshListener(this);
        }
    }

    /**
     * 通过服务器获取校友入驻的信息
     */
    private void getAlumniInfoFromServer() {
        // This guard also protects onRefresh and onActivityResult, which call this method
        // directly.
        if (mAlumniUserId <= 0) {
            ToastUtil.showToastSafe("未获取到校友信息!");
            return;
        }
        try {
            // No query parameters are sent, so the alumni id is not part of the request; in onOk
            // only response code 0 reaches setData, and any other code is dropped without a
            // message.
            HttpUtils.get(Constant.API_GetAlumniSelfInfoV2, "2.0", (String[][]) null,
                    new HttpUtils.HttpCallback<AlumniHomeProxy>() {
                        @Override
                        public void onOk(AlumniHomeProxy arg0) {
                            if (arg0.getCode() == 0) {
                                setData(arg0.getData());
                            }
                        }

                        @Override
                        public void onError() {
                            super.onError();
                            ToastUtil.showToastSafe("没有获取到校友的信息，请稍后再试");
                        }

                        @Override
                        public void onFailed(AlumniHomeProxy result) {
                            super.onFailed(result);
                            if (result != null) {
                                ToastUtil.showToastSafe(result.getMessage());
                            }
                        };

                        @Override
                        public void onFinish() {
                            // Stopping the spinner and the wheel dialog here covers responses that
                            // never reach setData, which also stops the spinner itself.
                            super.onFinish();
                            mSwipRefresh.setRefreshing(false);
                            UIUtils.dismissWheelDialogSafe();
                        };
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_expansion_more:
                /* 点击展开更多 */
                if (mTvExpansionMore.getText().toString().equals(mContext.getResources().getString(R.string.str_expansion_more))) {
                    mTvExpansionMore.setText(R.string.str_unexpansion);
                    mTvAboutMeDetail.setSingleLine(false);
                    mTvAboutMeDetail.setEllipsize(null);
                } else {
                    mTvExpansionMore.setText(R.string.str_expansion_more);
                    mTvAboutMeDetail.setMaxLines(MAX_LINE);
                    mTvAboutMeDetail.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
            case R.id.rl_my_school:
            // The school card and see-more both open school detail; the event is logged even when
            // mSchoolId is 0, but navigation happens only for a nonzero id.
            case R.id.tv_see_more:
                /* 查看学校 */
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_ID, "school", String.valueOf(mSchoolId));
                if (mSchoolId != 0) {
                    Bundle bdl = new Bundle();
                    bdl.putInt("id", mSchoolId);
                    JumpActivity(SchoolDetailActivity.class, bdl, true);
                }
                break;
            case R.id.tv_see_more_evaluation:
                /* 查看更多评论 */
                LogCollectionUtils.onEvent(AlumniPersonActivity2.this, LogCollectionUtils.EVT_CLICK, "more_comment", "");
                // This bdl is declared in the switch's shared scope, which is why the later cases
                // reassign it without declaring it again.
                Bundle bdl = new Bundle();
                bdl.putInt("id", mAlumniUserId);
                JumpActivity(CommentListActivity.class, bdl);
                break;
            case R.id.lin_add_photo: // 添加图片
                bdl = new Bundle();
                bdl.putInt("id", mAlumniUserId);
                // Any OK return from photo config triggers a full refetch through
                // onActivityResult.
                JumpActivityForResult(AlumniPhotoConfigActivity.class, CODE_EDIT_ALUMNI, bdl);
                break;
            case R.id.tv_alumni_info_edit: // 编辑校友个人信息
                editAlumniInfo();
                break;
            case R.id.tv_about_me_edit: // 编辑关于我
                // The currently displayed about-me text becomes the edit screen's starting value.
                String textData = StringUtils.getTextStr(mTvAboutMeDetail);
                LogUtils.d("--------------------alumni edit person info:" + textData);
                editAlumniAboutMe(textData);
                break;
            case R.id.tv_manage_service:
                /* 管理服务 */
                JumpActivity(ServiceConfigActivity.class);
                break;
            case R.id.tv_create_service:
                JumpActivityForResult(AddServiceAcitivity.class, CODE_CREATE_SERVICE);
                break;
            case R.id.tv_manage_question_answer:
                /* 管理我的问答 */
                JumpActivity(AskAnswerSettingActivity.class);
                break;
            case R.id.tv_to_answer:
                // With at least one answer listed, it opens my-answers. Otherwise, once the
                // profile is loaded, question_active 0 opens settings for a result so an OK return
                // refetches; any other value opens the home page with that boolean extra. With no
                // answers and no profile, nothing happens.
                if (mQuestionAdapter != null && mQuestionAdapter.getCount() > 0) {
                    JumpActivity(MyAnswerActivity.class);
                } else if (mAlumniInfo != null && mAlumniInfo.getAlumni() != null) {
                    if (mAlumniInfo.getAlumni().getQuestion_active() == 0) {
                        JumpActivityForResult(AskAnswerSettingActivity.class, CODE_EDIT_ASK_CONFIG);
                    } else {
                        bdl = new Bundle();
                        bdl.putBoolean("key_yueda_wait_me_answer", true);
                        JumpActivity(HomePageActivity.class, bdl);
                    }
                }
                break;
            case R.id.tv_manage_evaluation: // 管理评论
                bdl = new Bundle();
                bdl.putInt("id", mAlumniUserId);
                JumpActivity(CommentManageActivity.class, bdl);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                LogCollectionUtils.onEvent(AlumniPersonActivity2.this, LogCollectionUtils.EVT_CLICK, "share_alumni", "");
                doShare();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the alumni, its user and at least one school are present; otherwise a
     * toast names the missing part. doShare reads school index 0 and the user nick name relying on
     * this check.
     */
    private boolean checkShare() {
        boolean result = false;
        if (mAlumniInfo != null && mAlumniInfo.getAlumni() != null && mAlumniInfo.getAlumni().getUser() != null) {
            if (mAlumniInfo.getSchool() != null && mAlumniInfo.getSchool().size() > 0) {
                result = true;
            } else {
                ToastUtil.showToastSafe("无法获取到您的学校信息，请完善之后再试哦~");
            }
        } else {
            ToastUtil.showToastSafe("无法获取到您的信息，请完善之后再试哦~");
        }
        return result;
    }

    private void doShare() {
        if (checkShare()) {
            UMImage mImage = null;
            // An empty icon url shares the local logo file instead of a remote image.
            if (StringUtils.isEmpty(mAlumniIconUrl)) {
                mImage = new UMImage(AlumniPersonActivity2.this, new File(FileUtils.getLogoUrl()));
            } else {
                mImage = new UMImage(AlumniPersonActivity2.this, mAlumniIconUrl);
            }
            // The title is the share-title string followed by the nick name, a dash and the first
            // school's Chinese name. The content fills the format string with the school name and
            // then the nick name. The url comes from ALUMNI_END and the alumni's user id.
            AppUtils.callShare(mImage, getString(R.string.str_share_title_alumni) + mAlumniInfo.getAlumni().getUser().getNick_name() + "-" + ((SchoolInfoProxy.SchoolBaseInfo) mAlumniInfo.getSchool().get(0)).getSchool_name_zh(),
                    String.format(getString(R.string.str_share_content_alumni), ((SchoolInfoProxy.SchoolBaseInfo) mAlumniInfo.getSchool().get(0)).getSchool_name_zh(), mAlumniInfo.getAlumni().getUser().getNick_name()),
                    AppUtils.getShareUrl(Constant.ALUMNI_END, mAlumniInfo.getAlumni().getUser_id()), null, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case -1:
                                    getBonus();
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    private void getBonus() {
        // Only the success path is overridden and shows a toast; errors and failures fall to the
        // callback's default handling.
        HttpClient.httpGetBonus(30, new HttpUtils.HttpCallback<GetBonusProxy>() {
            @Override
            public void onOk(GetBonusProxy result) {
                ToastUtil.showToastSafe("领取成功\n^_^");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three request codes refetch the whole profile on RESULT_OK; a cancelled or other
        // result leaves the page unchanged.
        switch (requestCode) {
        // 编辑校友基本信息帖时返回
            case CODE_EDIT_ALUMNI:
            case CODE_CREATE_SERVICE:
            case CODE_EDIT_ASK_CONFIG:
                if (resultCode == RESULT_OK) {
                    /* 从服务器获取最新的信息 */
                    getAlumniInfoFromServer();
                }
                break;
        }
    }

    // 设置好数据
    private void setData(AlumniHomeEntity data) {
        // Null data leaves both the page and mAlumniInfo as they were.
        if (data == null) {
            return;
        }
        // Stored before the sections are built because isShowQuestion, later in this method, reads
        // mAlumniInfo.
        mAlumniInfo = data;
        /* 相册信息 */
        List<AlumniHomeEntity.Album> album = data.getAlbum();
        // The adapter is rebuilt even for a null or empty album, so the gallery never keeps a
        // previous fetch's photos.
        mAlbumAdapter = new AlumniAlbumAdapter(this, album);
        mUGalleryPic.setAdapter(mAlbumAdapter);
        if (album != null && album.size() > 0) {
            mUGalleryPic.setBackgroundDrawable(null);
            mAddPointView.setVisibility(View.VISIBLE);
            mLinAddPhoto.setVisibility(View.VISIBLE);
            // One point per photo with the first one highlighted; onItemSelected moves the
            // highlight as the gallery scrolls.
            mAddPointView.addPointView(album.size());
            mAddPointView.setShowPicPoint(0);
        } else {
            mAddPointView.setVisibility(View.GONE);
            mLinAddPhoto.setVisibility(View.VISIBLE);
            mUGalleryPic.setBackgroundResource(R.drawable.img_alumni_default);
        }
        // Collects the school name and major, each followed by " | ". For school "A" and major "B"
        // it becomes "A | B | ", which the step after the alumni section trims to "A | B".
        String schoolAddrMajor = "";
        /* 查询学校的信息 */
        List<?> schoolList = data.getSchool();
        if (schoolList != null && schoolList.size() > 0) {
            // Only the first school is shown; the cast is needed because the list is
            // wildcard-typed.
            SchoolInfoProxy.SchoolBaseInfo schoolInfo = (SchoolInfoProxy.SchoolBaseInfo) schoolList.get(0);
            mSchoolId = schoolInfo.getSchool_id();
            x.image().bind(
                    mIvMySchoolPic,
                    schoolInfo.getLogo_img_url(),
                    new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                            .setFailureDrawableId(R.drawable.school_default)
                            .setLoadingDrawableId(R.drawable.school_default).build());
            mTvSchoolzhName.setText(schoolInfo.getSchool_name_zh());
            mTvSchoolenName.setText(schoolInfo.getSchool_name_en());
            mTvSchoolLocation.setText(schoolInfo.getSchool_addr());
            if (!StringUtils.isEmpty(schoolInfo.getSchool_name_zh())) {
                schoolAddrMajor += schoolInfo.getSchool_name_zh() + " | ";
            }
        }

        /* 校友基本信息 */
        AlumniHomeEntity.AlumniHome alumni = data.getAlumni();
        if (alumni != null) {
            mAlumniIconUrl = alumni.getUser_icon_url();
            if (!StringUtils.isEmpty(alumni.getSchool_major())) {
                schoolAddrMajor += alumni.getSchool_major() + " | ";
            }
            // The location line hides when the user is missing or the address is empty, so a
            // refresh can remove a stale address.
            if (alumni.getUser() != null && !StringUtils.isEmpty(alumni.getUser().getAddress())) {
                mTvServicePlace.setText(alumni.getUser().getAddress());
                mTvServicePlace.setVisibility(View.VISIBLE);
            } else {
                mTvServicePlace.setVisibility(View.GONE);
            }
            if (alumni.getUser() != null) {
                mTvAlumniName.setText(alumni.getUser().getNick_name());
            }
            // With an intro, the label gets a rounded background and padding; without one, text,
            // background and padding are all cleared so an earlier style does not remain after a
            // refresh.
            if (!StringUtils.isEmpty(alumni.getQuestion_instro())) {
                mTvOneWordDesc.setText(alumni.getQuestion_instro());
                mTvOneWordDesc.setBackgroundResource(R.drawable.btn_corner_gray_orange);
                // 设置一下padding
                mTvOneWordDesc.setPadding(AppUtils.getDimenFromId(R.dimen.px20), AppUtils.getDimenFromId(R.dimen.px8),
                        AppUtils.getDimenFromId(R.dimen.px20), AppUtils.getDimenFromId(R.dimen.px8));
            } else {
                mTvOneWordDesc.setText("");
                mTvOneWordDesc.setBackgroundDrawable(null);
                mTvOneWordDesc.setPadding(0, 0, 0, 0);
            }
            // 初始化关于我
            if (!StringUtils.isEmpty(

            alumni.getResume())) {
                mTvAboutMeDetail.setText(StringUtils.dealDesc(alumni.getResume()));
                mTvAboutMeDetail.setGravity(Gravity.START);
                mTvAboutMeDetail.setMinLines(1);
            }

        }
        // 开始设置学校和专业的信息
        if (!StringUtils.isEmpty(schoolAddrMajor)) {
            // lastIndexOf always finds the separator here, because every appended part ends with "
            // | "; the substring drops only the trailing one. When both parts are empty, the label
            // keeps its previous text.
            mTvSchoolAddrMajor.setText(schoolAddrMajor.substring(0, schoolAddrMajor.lastIndexOf(" | ")));
        }

        // ***********************************我的服务基本信息
        mAlumniServiceList = data.getService();
        if (mAlumniServiceList != null && mAlumniServiceList.size() > 0) {
            isShowService(true);
            mAlumniServiceAdapter = new AlumniServiceAdapter(this, mAlumniServiceList);
            mListMyService.setAdapter(mAlumniServiceAdapter);
            mListMyService.bindLinearLayout();
        } else {
            isShowService(false);
        }
        // **********************************我的回答的信息处理
        mQuestionList = data.getAnswer();
        // The false branch of isShowQuestion reads getAlumni().getQuestion_active() when the
        // alumni part is present; without it the not-activated label is shown.
        if (mQuestionList != null && mQuestionList.size() > 0) {
            isShowQuestion(true);
            mQuestionAdapter = new AlumniQuestionAnswerAdapter(this, mQuestionList);
            // The footer is disabled before the adapter is set.
            mListQuestionAnswer.setFooterEnable(false);
            mListQuestionAnswer.setAdapter(mQuestionAdapter);
        } else {
            isShowQuestion(false);
        }

        // **********************************我的评论信息处理
        mCommentList = data.getComment();

        // mTvCommentNum receives the fixed my-evaluation string, not a count, and comments get the
        // shared handler so code 17 can redraw the list.
        if (mCommentList != null && mCommentList.size() > 0) {
            isShowEvaluation(true);
            mTvCommentNum.setText(getString(R.string.str_my_evaluation));
            mCommentAdapter = new AlumniCommentAdapterV2(this, mCommentList);
            mCommentAdapter.setHandler(mUpdateViewHandler);

            mListEvaluation.setAdapter(mCommentAdapter);
        } else {
            isShowEvaluation(false);
        }
        // The ellipsis check has to wait until the text view is laid out, because its line count
        // is only known then; the listener removes itself so it runs once per setData.
        ViewTreeObserver vto = mTvAboutMeDetail.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTvAboutMeDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (StringUtils.isEllipsis(mTvAboutMeDetail, MAX_LINE)) {
                    // 有效的分行长度大于最大长度
                    mTvExpansionMore.setVisibility(View.VISIBLE);
                } else {
                    mTvExpansionMore.setVisibility(View.GONE);
                }
            }
        });
        // A second one-shot listener scrolls back to the top once the related list has laid out,
        // so content that grows after binding does not leave the page scrolled down.
        vto = mListRelatedService.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListRelatedService.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mScrollOut.smoothScrollTo(0, 0);
            }
        });
        // The spinner also stops and the page scrolls to the top right away, before either layout
        // pass.
        mSwipRefresh.setRefreshing(false);
        mScrollOut.smoothScrollTo(0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the related service list is handled by this overload; it opens another instance of
        // this activity and, through the true flag passed to JumpActivity, the school and
        // related-service jumps share that argument.
        if (parent == mListRelatedService) {
            ServiceDetailRespProxy.ServiceDetail serviceDetail = mPushServiceList.get(position);
            Bundle bdl = new Bundle();
            bdl.putInt(KEY_ALUMNI_ID, serviceDetail.getAlumni_id());
            JumpActivity(AlumniPersonActivity2.class, bdl, true);
        }
    }

    /**
     * With answers, the button reads see-more and the list shows. Without them, the labels depend
     * on question_active: 1 gives go-to-answer and the configured tips, and any other value, or a
     * missing alumni part, gives the activation wording.
     */
    private void isShowQuestion(boolean hasAnswer) {
        if (hasAnswer) {
            mTvToAnswer.setBackgroundDrawable(null);
            mTvToAnswer.setText(R.string.str_see_more);
            mTvNoQuestionAnsewr.setVisibility(View.GONE);
            mListQuestionAnswer.setVisibility(View.VISIBLE);
        } else {
            if (mAlumniInfo.getAlumni() != null && mAlumniInfo.getAlumni().getQuestion_active() == 1) {
                mTvToAnswer.setText(R.string.str_go_to_answer);
                mTvNoQuestionAnsewr.setText(R.string.str_config_question_answer_tips);
            } else {
                mTvToAnswer.setText("去开通");
                mTvNoQuestionAnsewr.setText(R.string.str_config_question_answer_no_active_tips);
            }
            mTvToAnswer.setVisibility(View.VISIBLE);
            mTvNoQuestionAnsewr.setVisibility(View.VISIBLE);
            mListQuestionAnswer.setVisibility(View.GONE);
        }
    }

    /**
     * 是否有评价
     * 
     * @param flag
     *            该参数表示是否有评价，如果为ture,则表明有评价，否则为没有评价
     */
    public void isShowEvaluation(boolean flag) {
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
     * 是否有服务
     * 
     * @param flag
     *            该参数表示是否有服务，如果为ture,则表明有服务，否则为没有服务
     */
    public void isShowService(boolean flag) {
        // The no-service label and the service list are always shown opposite each other.
        if (flag) {
            tvNoServerInfo.setVisibility(View.GONE);
            mListMyService.setVisibility(View.VISIBLE);
        } else {
            tvNoServerInfo.setVisibility(View.VISIBLE);
            mListMyService.setVisibility(View.GONE);
        }
    }

    /** 编辑关于我 */
    public void editAlumniAboutMe(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ABOUT_ME, data);
        JumpActivityForResult(EditAlumniAboutMeActivity.class, CODE_EDIT_ALUMNI, bundle);
    }

    /** 编辑校友基本信息 */
    public void editAlumniInfo() {
        if (mAlumniInfo != null && mAlumniInfo.getAlumni() != null) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_NICK_NAME, com.welsario.utils.StringUtils.getTextStr(mTvAlumniName));
            bundle.putString(KEY_LOCATION, com.welsario.utils.StringUtils.getTextStr(mTvServicePlace));
            bundle.putString(KEY_ONE_WORD, com.welsario.utils.StringUtils.getTextStr(mTvOneWordDesc));
            JumpActivityForResult(EditAlumniInfoActivity.class, CODE_EDIT_ALUMNI, bundle);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh runs the same fetch as the first load; the spinner stops in onFinish or in
        // setData.
        getAlumniInfoFromServer();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onScrollFinish(ObservableScrollView scrollView, int x, int y) {

    }

    /**
     * Keeps the point indicator in step with the gallery's selected photo.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mAddPointView != null) {
            mAddPointView.setShowPicPoint(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Callback from LinearLayoutForListView; the source view picks the list. The size checks skip
     * positions beyond the current data, so a stale row after a refresh cannot index out of range.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (view == mListMyService) {
            if (mAlumniServiceList != null && mAlumniServiceList.size() > position) {
                Bundle bdl = new Bundle();
                // The service id is logged before the detail screen opens, and the fixed enter_way
                // value 34 is passed along with it.
                LogCollectionUtils.onEvent(mContext, LogCollectionUtils.EVT_ID, "service_detail", ""
                        + mAlumniServiceList.get(position).getService_id());
                bdl.putInt("id", mAlumniServiceList.get(position).getService_id());
                bdl.putInt("enter_way", 34);
                JumpActivity(ServiceDetailActivity.class, bdl);
            }
        } else if (view == mListQuestionAnswer) {
            // An answer entry without a question object is ignored, since the question id is the
            // only thing passed to the detail screen.
            if (mQuestionList != null && mQuestionList.size() > position && mQuestionList.get(position).getQuestion() != null) {
                Bundle bdl = new Bundle();
                bdl.putInt("id", mQuestionList.get(position).getQuestion().getQuestion_id());
                JumpActivity(QuestionDetailActivity.class, bdl);
            }
        }
    }

}
