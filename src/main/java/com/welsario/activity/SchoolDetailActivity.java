/*
 * Shows one school's profile page: header images, names, address, follow buttons, description,
 * alumni comments, services, news, a masters strip and a photo banner. The school id comes from
 * the launching intent or, failing that, from the action parameters. Every load, whether from
 * resume, a new intent or pull-to-refresh, goes through httpGetDataV2, whose callback hands the
 * response to setData. setData caches the response in dataDetail and the album in school_album,
 * which the tap handlers and the banner point handler read later. Follow state lives in isFollow
 * and mFollowCount; setData seeds it, OpFocus flips it only after the server returns code 0, and
 * switchFollow repaints both follow buttons.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.activity.serviceModules.AllMastersOfSchoolActivity;
import com.welsario.activity.serviceModules.ServiceListActivity;
import com.welsario.adapter.AlumniHomeCommentAdapter;
import com.welsario.adapter.AlumniPushServiceAdapter;
import com.welsario.adapter.ImageGalleryAdapter;
import com.welsario.adapter.MastersOfSchoolAdapter;
import com.welsario.adapter.SchoolNewsAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.SyLinearLayoutManager;
import com.welsario.constant.Constant;
import com.welsario.httpentity.SchoolInfoProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.AlumniHomeEntity;
import com.welsario.model.AlumniNewsEntity;
import com.welsario.model.AlumniSayEntity;
import com.welsario.model.SchoolFousRequestEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.AddFocusPointView;
import com.welsario.view.ObservableScrollView;
import com.welsario.view.SwipeRefreshLayoutCompat;
import com.welsario.view.UGallery;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SchoolDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener
        ,SwipeRefreshLayout.OnRefreshListener{
    /**
     * Intent extra holding the school id. When the extra is absent, the same key "id" is looked up
     * in the action parameters.
     */
    public static final String KEY_SCHOOLE_ID = "id";


    /**
     * 跳转到学校详情页,此页默认为搜索学校结果页（从java代码跳转可带此字段传入）
     */
    public static final String KEY_IS_BACK_ALUMNI = "is_back_alumni";


    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.iv_right)
    private ImageView mIvShare;
    /**
     * 顶栏大图
     */
    @ViewInject(R.id.iv_top_info_pic)
    private ImageView mIvTopBg;

    @ViewInject(R.id.iv_school_logo)
    private ImageView mIvSchoolLogo;

    @ViewInject(R.id.tv_zh_name)
    private TextView mTvZhName;

    @ViewInject(R.id.tv_en_name)
    private TextView mTvEnName;

    @ViewInject(R.id.lin_focus_btn)
    private LinearLayout mLinFocusBtn;

    /**
     * 两个显示关注文字的内容
     */
    @ViewInject(R.id.tv_focus)
    private TextView mTvFocus;
    @ViewInject(R.id.tv_focus2)
    private TextView tv_focus2;
    @ViewInject(R.id.tv_focus_num)
    private TextView mTvFocusNum;

    @ViewInject(R.id.tv_place)
    private TextView mTvPlace;

    @ViewInject(R.id.scroll_out)
    private ObservableScrollView mScrollOut;


    @ViewInject(R.id.tv_school_introduce)
    private TextView mTvSchoolInstroduce;

    @ViewInject(R.id.tv_school_introduce_detail)
    private TextView mTvSchoolInstroduceDetail;

    @ViewInject(R.id.lin_select)
    private LinearLayout mLinSelect;

    @ViewInject(R.id.lin_top_select)
    private LinearLayout mLinTopSelect;

    @ViewInject(R.id.lin_second_select)
    private LinearLayout mLinSecondSelect;

    @ViewInject(R.id.lin_base_info)
    private LinearLayout mLinBaseInfo;

    @ViewInject(R.id.iv_base_info)
    private ImageView mIvBaseInfo;

    @ViewInject(R.id.tv_base_info)
    private TextView mTvBaseInfo;

    @ViewInject(R.id.lin_bachelor)
    private LinearLayout mLinBachelor;

    @ViewInject(R.id.iv_bachelor)
    private ImageView mIvBachelor;

    /**
     * 本科生
     */
    @ViewInject(R.id.tv_bachelor)
    private TextView mTvBachelor;


    @ViewInject(R.id.lin_bachelor_conditions)
    private LinearLayout mLinBachelorConditons;

    @ViewInject(R.id.iv_bachelor_conditions)
    private ImageView mIvBachelorConditons;

    @ViewInject(R.id.tv_bachelor_conditons)
    private TextView mTvBachelorConditions;

    @ViewInject(R.id.lin_postgraduate_apply)
    private LinearLayout mLinPostgraduateApply;

    @ViewInject(R.id.iv_postgraduate_apply)
    private ImageView mIvPostgraduateApply;


    @ViewInject(R.id.tv_postgraduate_apply)
    private TextView mTvPostgraduateApply;

    @ViewInject(R.id.lin_ranking)
    private LinearLayout mLinRaking;

    @ViewInject(R.id.iv_ranking)
    private ImageView mIvRanking;

    @ViewInject(R.id.tv_ranking)
    private TextView mTvRanking;

    @ViewInject(R.id.lin_school_around)
    private LinearLayout mLinSchoolAround;

    @ViewInject(R.id.iv_school_around)
    private ImageView mIvSchoolAround;

    @ViewInject(R.id.tv_school_around)
    private TextView mTvSchoolAround;

    @ViewInject(R.id.lin_alumni_say)
    private LinearLayout mLinAlumniSay;

    @ViewInject(R.id.tv_alumni_say)
    private TextView mTvAlumniSay;


    @ViewInject(R.id.list_alumni_say)
    private ListView mListAlumniSay;

    @ViewInject(R.id.tv_see_more)
    private TextView mTvSeeMore;

    @ViewInject(R.id.lin_alumni_server)
    private LinearLayout mLInAlunmniServer;

    @ViewInject(R.id.tv_see_more_server)
    private TextView mTvSeeMoreServer;

    @ViewInject(R.id.tv_see_all_masters)
    private TextView tv_see_all_masters;

    @ViewInject(R.id.rl_school_masters)
    private RecyclerView rl_school_masters;

    @ViewInject(R.id.tv_alumni_server)
    private TextView mTvAlumniServer;


    @ViewInject(R.id.list_alumni_server)
    private ListView mListAlumniServer;

    @ViewInject(R.id.lin_news)
    private LinearLayout mLinNew;

    @ViewInject(R.id.tv_news)
    private TextView mTvNews;

    @ViewInject(R.id.list_news)
    private ListView mLiStNews;

    private List<AlumniSayEntity> mAlumniSayDatas;

    /**
     * News rows of the last response; onItemClick opens the URL of the row at the tapped position.
     */
    private List<AlumniNewsEntity> mNewsData;

    private AlumniHomeCommentAdapter mAlumniSayAdapter;

    private SchoolNewsAdapter mNewsAdapter;

    /**
     * Last non-null school detail passed to setData. It stays null until the first successful
     * load, and while it is null the address and more-services taps do nothing.
     */
    private SchoolInfoProxy.SchoolInfoDetail dataDetail;


    /**
     * Service rows of the last response; onItemClick reads the alumni user id from the row at the
     * tapped position.
     */
    private List<ServiceDetailRespProxy.ServiceDetail> mServiceDatas;

    private AlumniPushServiceAdapter mServiceAdapter;

    private MastersOfSchoolAdapter mstersAdapter;

    @ViewInject(R.id.lin_focus_btn2)
    private LinearLayout lin_focus_btn2;

    @ViewInject(R.id.iv_left_icon)
    private ImageView iv_left_icon;

    @ViewInject(R.id.view_divid_line)
    private View mViewDividLine;

    @ViewInject(R.id.ugallery_pic)
    private UGallery ugallery_pic;

    @ViewInject(R.id.ap_add_news_point)
    private AddFocusPointView ap_add_news_point;

    @ViewInject(R.id.iv_plus)
    private ImageView mIvplus;

    private SyLinearLayoutManager layoutManager;

    private ImageGalleryAdapter bannerAdapter;


    /**
     * 关注人数
     */
    private int mFollowCount = 0;

    /**
     * Resolved again by getSchoolId before each request. A value of 0 means no id was found, and
     * in that case the activity finishes.
     */
    private int mSchoolId;



    private int alumniId;


    /**
     * Whether the current user follows this school. It chooses the add or remove endpoint in
     * OpFocus and the button look in switchFollow.
     */
    private boolean isFollow;


    /**
     * 跳转是否是从第一次搜索学校跳过来(isBackAlumni:搜索学校跳简介)
     */
    private boolean isBackAlumni;

    /**
     * 小圆点handler
     */
    private Handler mPointHandler = new Handler(){
        // The handler is built with the no-argument Handler constructor during field
        // initialisation, so it runs on the looper of the thread creating the activity. The
        // gallery sends it position messages tagged 4097, the same value given to setPutFlag in
        // initView.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    // obj is unboxed as an Integer; any other object type would throw
                    // ClassCastException here.
                    int number = (int) msg.obj;
                    changeTopPoint(number);
                    break;
            }
        }
    };

    @ViewInject(R.id.tv_see_more_service)
    private TextView tv_see_more_service;

    @ViewInject(R.id.srl_fresh)
    private SwipeRefreshLayoutCompat srl_fresh;


    @Override
    protected void initView() {

        // The layout must be set before x.view().inject(this) so that each @ViewInject field
        // resolves to a view inside it.
        setContentView(R.layout.activity_school_detail);
        x.view().inject(this);


        // The sizes, text sizes, paddings and margins below all go through UIUtils with a trailing
        // argument of 1, the same argument passed to getParamRatio for the list divider heights.
        UIUtils.setViewLayouParams(mRlTopBar, LinearLayout.LayoutParams.MATCH_PARENT, 128, 1);
        UIUtils.setTextSize(mTvTitle, 40, 1);
        mTvTitle.setText(R.string.str_school_home);

        UIUtils.setViewLayouParams(mIvShare, 95, 1333, 1);

        UIUtils.setViewPadding(mIvShare, 30, 0, 30, 0, 1);
        mIvShare.setVisibility(View.GONE);

        UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);


        UIUtils.setViewLayouParams(mIvTopBg, -1, 400, 1);


        UIUtils.setTextSize(mTvZhName, 40, 1);
        UIUtils.setTextSize(mTvEnName, 25, 1);


        UIUtils.setTextViewMargin(mTvFocusNum, 25, 0, 8, 0, 0, 1);


        UIUtils.setViewLayouParams(mLinFocusBtn, 140, 56, 1);
        UIUtils.setViewLayouParams(mIvplus, 22, 22, 1);
        UIUtils.setTextViewMargin(mTvFocus, 25, 8, 0, 0, 0, 1);


        UIUtils.setTextSize(mTvSchoolInstroduce, 31, 1);


        UIUtils.setViewMargin(mLinSelect, 0, 0, 0, 20, 1);
        UIUtils.setViewPadding(mLinSelect, 40, 50, 40, 50, 1);


        UIUtils.setViewLayouParams(mLinTopSelect, 1333, 146, 1);


        UIUtils.setViewLayouParams(mLinSecondSelect, 1333, 146, 1);


        UIUtils.setViewLayouParams(mIvBaseInfo, 46, 52, 1);
        UIUtils.setTextViewMargin(mTvBaseInfo, 24, 0, 23, 0, 0, 1);

        UIUtils.setViewLayouParams(mIvBachelor, 57, 52, 1);
        UIUtils.setTextViewMargin(mTvBachelor, 24, 0, 23, 0, 0, 1);

        UIUtils.setViewLayouParams(mIvBachelorConditons, 51, 51, 1);
        UIUtils.setTextViewMargin(mTvBachelorConditions, 24, 0, 24, 0, 0, 1);

        UIUtils.setViewLayouParams(mIvPostgraduateApply, 55, 58, 1);
        UIUtils.setTextViewMargin(mTvPostgraduateApply, 24, 0, 18, 0, 0, 1);

        UIUtils.setViewLayouParams(mIvRanking, 51, 51, 1);
        UIUtils.setTextViewMargin(mTvRanking, 24, 0, 24, 0, 0, 1);

        UIUtils.setViewLayouParams(mIvSchoolAround, 52, 51, 1);
        UIUtils.setTextViewMargin(mTvSchoolAround, 24, 0, 24, 0, 0, 1);

        UIUtils.setViewMargin(mLinAlumniSay, 0, 0, 0, 20, 1);
        UIUtils.setViewPadding(mLinAlumniSay, 38, 52, 38, 20, 1);
        UIUtils.setTextSize(mTvAlumniSay, 31, 1);

        UIUtils.setViewMargin(mListAlumniSay, 0, 20, 0, 0, 1);
        // The divider height is 53 times the ratio, truncated to int; with a ratio of 0.5 that
        // gives 26 pixels.
        mListAlumniSay.setDividerHeight((int) (53 * UIUtils.getParamRatio(1)));

        UIUtils.setTextViewPadding(mTvSeeMoreServer, 25, 0, 30, 0, 30, 1);


        UIUtils.setViewPadding(mLinNew, 40, 40, 40, 40, 1);
        UIUtils.setViewMargin(mLinNew, 0, 0, 0, 20, 1);
        UIUtils.setTextViewMargin(mTvNews, 31, 0, 0, 0, 40, 1);
        mLiStNews.setDividerHeight((int) (53 * UIUtils.getParamRatio(1)));


        // Horizontal, non-reversed layout for the masters strip. Its adapter starts with null data
        // and is filled by setData.
        layoutManager = new SyLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);

        rl_school_masters.setLayoutManager(layoutManager);

        mstersAdapter = new MastersOfSchoolAdapter(this,null);

        rl_school_masters.setAdapter(mstersAdapter);

        // This flag equals the what value the point handler switches on, so gallery position
        // changes reach changeTopPoint.
        ugallery_pic.setPutFlag(4097);

        // The banner adapter also starts empty; setData feeds it either the album URLs or the
        // single background image.
        bannerAdapter = new ImageGalleryAdapter(this,null,R.layout.item_image_gallery_view);

        ugallery_pic.setAdapter(bannerAdapter);

        ugallery_pic.setChangePointHandler(mPointHandler);

        srl_fresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        srl_fresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner's end offset is 24dp converted to pixels for the screen density, for example
        // 48 pixels at density 2.0.
        srl_fresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the page when the activity is brought back with a new intent; the id is still
        // resolved through getSchoolId.
        httpGetDataV2();//从web跳转过来需要刷新数据
    }

    @Override
    protected void initListener() {
        // Clicks are dispatched by view id in onClick. Row taps on the service and news lists go
        // to onItemClick, which tells the two lists apart by the parent view.
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mLinFocusBtn.setOnClickListener(this);
        lin_focus_btn2.setOnClickListener(this);
        mTvSeeMore.setOnClickListener(this);
        mTvPlace.setOnClickListener(this);
        mTvSeeMoreServer.setOnClickListener(this);
        mLinBaseInfo.setOnClickListener(this);
        mLinBachelor.setOnClickListener(this);
        mLinBachelorConditons.setOnClickListener(this);
        mLinPostgraduateApply.setOnClickListener(this);
        mLinRaking.setOnClickListener(this);
        mLinSchoolAround.setOnClickListener(this);
        mListAlumniServer.setOnItemClickListener(this);
        mLiStNews.setOnItemClickListener(this);
        srl_fresh.setOnRefreshListener(this);
        tv_see_all_masters.setOnClickListener(this);
        tv_see_more_service.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {

    }

    @Override
    public void onRefresh() {
        // Keeps the spinner showing until the request's onFinish clears it.
        srl_fresh.setRefreshing(true);
        httpGetDataV2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the page returns to the foreground, so follow counts and lists pick
        // up changes made on other pages.
        httpGetDataV2();
    }

    /**
     * 线程回调，改变小圆点选中状态
     * @param position
     */
    private void changeTopPoint(int position) {
        // Guards against a message arriving before any album is loaded, since modulo by a size of
        // zero would throw. The gallery position is folded into the album size: position 7 with 3
        // images lights point 1.
        if (school_album != null && school_album.size() > 0) {
            int changPoint = position % school_album.size();
            ap_add_news_point.setShowPicPoint(changPoint);
        }
    }

    /**
     * 网络请求
     */
    public void httpGetData(){
        // 如果获取学校id失败
        if(!getSchoolId()) {
            // getSchoolId may already have called finish. Clearing the spinner here stops a
            // pull-to-refresh from staying stuck.
            srl_fresh.setRefreshing(false);
            return;
        }
        // The request body holds language 0, status 0, the school id and the current user's token,
        // serialized to JSON with Gson.
        SchoolFousRequestEntity entity = new SchoolFousRequestEntity();
        entity.setLang(0);
        entity.setSchool_id(mSchoolId);
        entity.setStatus(0);
        entity.setToken(UserInfoEntity.getInstance().getToken());
        // Shows the wheel dialog before the request goes out.
        UIUtils.showWheelDialogSafe();
        String requestStr = new Gson().toJson(entity);
        HttpUtils.post(Constant.API_GetSchoolInfo, requestStr, true, new HttpUtils.HttpCallback<SchoolInfoProxy>() {
            @Override
            public void onError() {
                ToastUtil.showToastSafe("获取学校信息失败");
            }

            @Override
            public void onOk(SchoolInfoProxy result) {
                // getData() may return null; setData ignores a null detail and leaves the page as
                // it was.
                setData(result.getData());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The spinner is cleared from the finish hook rather than from onOk or onError.
                srl_fresh.setRefreshing(false);
            }
        });
    }

    /**
     * 刷新数据新接口
     */

    public void httpGetDataV2(){
        // 如果获取学校id失败
        if(!getSchoolId()) {
            srl_fresh.setRefreshing(false);
            return;
        }
        // Passes only the school id and the callback to HttpClient; the callbacks match those of
        // httpGetData.
        HttpClient.httpGetMSchoolDetailsV2(mSchoolId, new HttpUtils.HttpCallback<SchoolInfoProxy>() {
            @Override
            public void onError() {
                ToastUtil.showToastSafe("获取学校信息失败");
            }

            @Override
            public void onOk(SchoolInfoProxy result) {
                setData(result.getData());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                srl_fresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_see_more:
                // The toggle state is read back from the link text. If the link shows the see-all
                // string, the description is expanded; otherwise it is cut back to four lines with
                // a trailing ellipsis.
                if(mTvSeeMore.getText().toString().equals(AppUtils.getStringFromResID(R.string.str_see_all))){
                    mTvSeeMore.setText(R.string.str_unexpansion);
                    // setSingleLine(false) removes the line cap that setMaxLines(4) set, and
                    // clearing the ellipsize shows the whole text.
                    mTvSchoolInstroduceDetail.setSingleLine(false);
                    mTvSchoolInstroduceDetail.setEllipsize(null);
                }else{
                    mTvSeeMore.setText(R.string.str_see_all);
                    mTvSchoolInstroduceDetail.setMaxLines(4);
                    mTvSchoolInstroduceDetail.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
            case R.id.tv_place:

                //1、检测是否已经存在经纬度，
                //1.1、存在经纬度，按经纬度跳转地图
                //1.2、不存在则直接跳转地址搜索
                if (dataDetail!=null){
                    // Coordinates are used when both are present. If either one is empty, the map
                    // is opened by the address text instead.
                    String lat = dataDetail.getLatitude();
                    String lng = dataDetail.getLongitude();
                    if (TextUtils.isEmpty(lat)||TextUtils.isEmpty(lng)){

                        UrlTools.processAction(HttpClient.getURLMapSchoolAddressV2(dataDetail.getSchool_addr()));

                    }else {
                        UrlTools.processAction(HttpClient.getURLMapSchoolAddressV2(lat,lng));
                    }
                }

                break;

            case R.id.lin_focus_btn:
                // Both follow buttons share this path: logged-in users toggle the follow state,
                // and everyone else gets the login prompt.
                if(AppUtils.isUserLogin()){
                    OpFocus();
                }else{
                    UIUtils.showNoLoginDialog();
                }
                break;
            case R.id.lin_focus_btn2:
                if(AppUtils.isUserLogin()){
                    OpFocus();
                }else{
                    UIUtils.showNoLoginDialog();
                }
                break;
            case R.id.tv_see_all_masters:
                // Uses mSchoolId directly, so this works even before the first response. The
                // more-services tap instead needs dataDetail for the school type and id.
                startActivity(AllMastersOfSchoolActivity.getIntent(this, mSchoolId));
                break;
            case R.id.tv_see_more_service:
                if (null != dataDetail) {
                    int schoolType = dataDetail.getSchool_type_id();
                    int school_id = dataDetail.getSchool_id();
                    startActivity(ServiceListActivity.getIntent(this, schoolType, school_id));
                }
                break;

        }

    }

    private List<String> getTestData(){
        List<String> datas = new ArrayList<>();
        for (int i = 0; i<10; i++){
            datas.add("number"+i);
        }
        return datas;
    }

    /**
     * 操作新增关注或取消关注
     */
    private void OpFocus() {
        // The name is read from the header before the request so that the error toast can name the
        // school.
        final String  schoolName=StringUtils.getTextStr(mTvZhName);
        String url;
        // The current state picks the endpoint: if the user already follows the school the remove
        // endpoint is called, otherwise the add endpoint.
        if (isFollow) {
            url = Constant.API_RemoveFollowSchool;
        } else {
            url = Constant.API_AddFollowSchool;
        }

        SchoolFousRequestEntity entity = new SchoolFousRequestEntity();
        entity.setLang(0);
        entity.setSchool_id(mSchoolId);
        entity.setToken(UserInfoEntity.getInstance().getToken());

        String jsonData = new Gson().toJson(entity);


        HttpUtils.post(url, jsonData, true, new HttpUtils.HttpCallback<SchoolInfoProxy>() {
            @Override
            public void onFailed(SchoolInfoProxy result) {
                super.onFailed(result);
                if (result != null) {
                    ToastUtil.showToastSafe(result.getMsg());
                }
            }

            @Override
            public void onOk(SchoolInfoProxy result) {
                // Only a code of 0 flips the local state, and the count moves by one in the same
                // direction. For example, not following with 12 followers becomes following with
                // 13.
                if (result.getCode() == 0) {
                    if (isFollow) {
                        isFollow = false;
                        mFollowCount --;
                    } else {
                        isFollow = true;
                        mFollowCount ++;
                    }

                    // switchFollow repaints both buttons and the count from the new values.
                    switchFollow(isFollow);
                }else {
                    ToastUtil.showToastSafe(result.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
                String errorStr;
                // isFollow has not been flipped on error, so it still names the attempted action:
                // true means an unfollow failed.
                if(isFollow){
                    errorStr ="取消关注"+schoolName+"失败";
                }else{
                    errorStr ="关注"+schoolName+"失败";
                }
                ToastUtil.showToastSafe(mContext, 0, errorStr,2000);
            }
        });
    }

    /**
     * 切换是否关注
     *
     * @param follow
     */
    private void switchFollow(boolean follow) {

        // Both button sets, the header button and lin_focus_btn2, are repainted together so they
        // show the same state. They turn gray when followed, and orange with the plus and left
        // icons when not.
        if(follow){
            mTvFocus.setText(R.string.str_focus_already);
            mIvplus.setVisibility(View.GONE);
            mLinFocusBtn.setBackgroundResource(R.color.item_gray);



            //复用新任务需要修改的时候注意检查id
            tv_focus2.setText(R.string.str_focus_already);
            tv_focus2.setText(R.string.str_focus_already);
            tv_focus2.setTextColor(getResources().getColor(R.color.col_text_gray));
            iv_left_icon.setVisibility(View.GONE);
            lin_focus_btn2.setBackgroundResource(R.drawable.btn_gray_kuang);

        }else{

            mTvFocus.setText(R.string.str_focus);
            mIvplus.setVisibility(View.VISIBLE);
            mLinFocusBtn.setBackgroundResource(R.color.col_my_orange);


            //复用新任务需要修改的时候注意检查id
            tv_focus2.setText(R.string.str_focus);
            tv_focus2.setTextColor(getResources().getColor(R.color.col_my_orange));
            iv_left_icon.setVisibility(View.VISIBLE);
            lin_focus_btn2.setBackgroundResource(R.drawable.btn_orange_kuang);


        }

        // The count text is the str_focus_num format string filled with mFollowCount, so the count
        // must be updated before this call.
        mTvFocusNum.setText(String.format(AppUtils.getStringFromResID(R.string.str_focus_num),mFollowCount));

    }

    /**
     * Fills the whole page from one response; a null detail leaves every view and the cached state
     * unchanged. Each list section is hidden when its list is null or empty.
     */
    private void setData(SchoolInfoProxy.SchoolInfoDetail dataDetail) {
        if (dataDetail != null) {
            this.dataDetail = dataDetail;

            x.image().bind(mIvTopBg, dataDetail.getSchool_img_url());

            x.image().bind(mIvSchoolLogo, dataDetail.getLogo_img_url(), new ImageOptions.Builder()
                    //设置加载失败的图片
                    .setFailureDrawableId(R.drawable.school_default)
                    //设置加载过程中的图片
                    .setLoadingDrawableId(R.drawable.school_default)
                    .build());
            mTvZhName.setText(dataDetail.getSchool_name_zh());
            mTvEnName.setText(dataDetail.getSchool_name_en());
            mTvPlace.setText(dataDetail.getSchool_addr());
            // Server values replace any locally toggled follow state on each load.
            mFollowCount = dataDetail.getFollow_count();
            isFollow = dataDetail.getIs_follow() != 0;
            switchFollow(isFollow);

            mTvSchoolInstroduceDetail.setText(dataDetail.getSchool_desc());


            // 布局完成后判断简介是否超过4行，决定是否显示"查看全部"
            ViewTreeObserver vto = mTvSchoolInstroduceDetail.getViewTreeObserver();
            // The line count is known only after layout, so the check runs in a global layout
            // listener that first removes itself, which makes it fire once per setData. The
            // see-more link and divider are shown only when the text is ellipsized at four lines.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mTvSchoolInstroduceDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    if(StringUtils.isEllipsis(mTvSchoolInstroduceDetail, 4)){
                        mTvSeeMore.setVisibility(View.VISIBLE);
                        mViewDividLine.setVisibility(View.VISIBLE);
                    }else{
                        mViewDividLine.setVisibility(View.GONE);
                        mTvSeeMore.setVisibility(View.GONE);

                    }

                }

            });


            mAlumniSayDatas = dataDetail.getAlumni_comment();
            if (mAlumniSayDatas != null && mAlumniSayDatas.size()>0) {
                // A new adapter is built for each load. UIUtils then sizes the list from its
                // children after the adapter is set, so the measured height covers the new rows.
                mAlumniSayAdapter = new AlumniHomeCommentAdapter(this, mAlumniSayDatas);
                mListAlumniSay.setAdapter(mAlumniSayAdapter);
                UIUtils.setListViewHeightBasedOnChildren(mListAlumniSay);
                mLinAlumniSay.setVisibility(View.VISIBLE);
            }else {
                mLinAlumniSay.setVisibility(View.GONE);
            }

            mServiceDatas = dataDetail.getService();
            if (mServiceDatas != null && mServiceDatas.size()>0) {
                mServiceAdapter = new AlumniPushServiceAdapter(this, mServiceDatas);
                mListAlumniServer.setAdapter(mServiceAdapter);
                UIUtils.setListViewHeightBasedOnChildren(mListAlumniServer);
                mLInAlunmniServer.setVisibility(View.VISIBLE);
            }else {
                mLInAlunmniServer.setVisibility(View.GONE);
            }

            mNewsData = dataDetail.getNews();

            if (mNewsData != null && mNewsData.size()>0) {
                mNewsAdapter = new SchoolNewsAdapter(this, mNewsData);
                mLiStNews.setAdapter(mNewsAdapter);
                UIUtils.setListViewHeightBasedOnChildren(mLiStNews);
                mLinNew.setVisibility(View.VISIBLE);

            }else {
                mLinNew.setVisibility(View.GONE);
            }

            String bkg_url=dataDetail.getSchool_img_url();

            // Kept in a field because changeTopPoint reads its size whenever the gallery reports a
            // position.
            school_album = dataDetail.getSchool_album();

            if(!StringUtils.isListEmpty(school_album)){
                List<String> paths = getSchoolBannerPath(school_album);

                // The selection that follows starts at (count / images / 2) * images, evaluated
                // left to right in integer math, which gives a multiple of the image count near
                // the middle. If getCount returned 1000 with 3 images, that gives 333, then 166,
                // then 498, which maps to image 0 and matches point 0.
                bannerAdapter.updateDatas(paths);
                bannerAdapter.notifyDataSetChanged();
                // 选中位置取在中间，且为图片数量的整数倍
                ugallery_pic.setSelection(bannerAdapter.getCount() / paths.size() / 2*paths.size());
                ap_add_news_point.addPointView(paths.size());
                ap_add_news_point.setShowPicPoint(0);
            }else {
                // Without an album, the banner shows the school background image alone with a
                // single point.
                List<String> banners = new ArrayList<>();
                banners.add(bkg_url);
                bannerAdapter.updateDatas(banners);
                bannerAdapter.notifyDataSetChanged();
                ap_add_news_point.addPointView(1);
                ap_add_news_point.setShowPicPoint(0);
            }

            List<AlumniHomeEntity.AlumniHome> alumnis = dataDetail.getAlumni();

            // An empty or missing masters list leaves the adapter holding whatever it had before.
            if(!StringUtils.isListEmpty(alumnis)){
                mstersAdapter.setDatas(alumnis);
                mstersAdapter.notifyDataSetChanged();
            }

            mScrollOut.smoothScrollBy(0, 0);
        }
    }

    /**
     * Album of the last loaded school, null before the first load; shared by setData and
     * changeTopPoint.
     */
    private List<SchoolInfoProxy.SchoolAalbum> school_album;

    /**
     * 获取banner图片地址
     */

    private List<String> getSchoolBannerPath(List<SchoolInfoProxy.SchoolAalbum> school_album){

        // Copies the image URLs in album order; an empty album gives an empty list.
        List<String> paths = new ArrayList<>();
        for (SchoolInfoProxy.SchoolAalbum sa : school_album) {
            paths.add(sa.getImg_url());
        }
        return paths;
    }




    /**
     * Re-reads the extras on every call. An id of 0 means the page was opened from a URL, so the
     * id is parsed from the action parameter "id"; a missing parameter or a non-numeric value
     * throws, the exception is caught, and the id stays 0. In either failure case the activity
     * finishes and the false result tells the caller to skip the request.
     */
    private boolean getSchoolId() {
        Intent intent = getIntent();
        mSchoolId = intent.getIntExtra(KEY_SCHOOLE_ID, 0);
        alumniId = intent.getIntExtra(KEY_SCHOOLE_ID, 0);
        isBackAlumni = intent.getBooleanExtra(KEY_IS_BACK_ALUMNI, false);

        if(mSchoolId==0) {//跳转网址过来的可能页面
            Map<String, String> params = getActionParams();
            if (params == null) {
                finish();
                return false;
            }

            try {
                mSchoolId = Integer.parseInt(params.get("id"));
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

        // Rows are told apart by comparing the parent view with each list.
        if (parent == (ListView)mListAlumniServer){

            // The user id stays 0 when parsing fails or any link in the lookup chain is null,
            // because every exception is caught and dropped.
            int u_id=0;
            try {
                u_id=Integer.valueOf(mServiceDatas.get(position).getAlumni().getUser_id());
            }catch (Exception e){
            }

            //跳转到校友页面
            Bundle bdl = new Bundle();
            bdl.putInt("id", u_id);
            JumpActivity(AlumniHomeActivity.class,bdl);

        }else if (parent == (ListView)mLiStNews){
            //跳转到新闻

            Bundle bdl = new Bundle();
            // The news URL is passed to WebViewActivity2 under the urltools.action key.
            bdl.putString("urltools.action", mNewsData.get(position).getNews_url());
            BaseActivity.JumpActivity(WebViewActivity2.class, bdl);


        }


    }
}
