/*
 * Shows one micro course's detail page with an embedded video player, loading the course details
 * and paged comments over HTTP and reshaping the layout when the screen rotates. The course id
 * comes from the launch bundle or the action parameters. Each onResume fetches details into
 * microCourse, and showMicroCourseDetails uses its purchase flag to choose between full playback
 * and a trial with buy and VIP entries. The first tap on a play control requests a playback or
 * trial URL, stores it in video_path and starts the player; later taps resume, pause or replay,
 * tracked by isFirstPlay, ifNeedInitVideo and isPlayPause. The container's margins and portrait
 * height are captured after the first layout and restored when the screen returns to portrait.
 */
package com.welsario.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.welsario.activity.VIPRuleWebActivity;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.adapter.CourseJudesAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.SyLinearLayoutManager;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlbumDetailsProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.MicroCourseCommentProxy;
import com.welsario.httpentity.MicroCourseDetailProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UrlTools;
import com.welsario.view.SenMessageDialog;
import com.welsario.view.WXYVideoView.WXYVideoView;
import com.welsario.wxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 微课详情-带视频
 * 需要处理屏幕旋转时候的操作
 */
public class VideoCourseActivity extends BaseActivity implements WXYVideoView.OnWXYVideoViewListener {

    @ViewInject(R.id.iv_back)
    private ImageView mIvback;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;

    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout swipe_refresh;

    @ViewInject(R.id.scro_scrollview)
    private ScrollView scro_scrollview;

    /**
     * Player view; this activity registers itself as its listener in initListener and reacts to
     * its prepared, start, pause and completion callbacks.
     */
    @ViewInject(R.id.wxy_video_view)
    private WXYVideoView wxy_video_view;

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout rl_top_bar;
    /**
     * Video container whose size and margins setSurfaceRel rewrites on rotation: full display size
     * with zero margins in landscape, the measured portrait height with the original margins in
     * portrait.
     */
    @ViewInject(R.id.rl_video_content)
    private RelativeLayout rl_video_content;
    /**
     * Overlay that showVideoNormal shows after an unpurchased video finishes; while it is visible,
     * tryToSee ignores taps.
     */
    @ViewInject(R.id.rl_video_normal)
    private RelativeLayout rl_video_normal;

    @ViewInject(R.id.bt_vip_login)
    private Button bt_vip_login;
    //游客购买
    @ViewInject(R.id.bt_visiter_buy)
    private Button bt_visiter_buy;

    /**
     * Filled from the str_course_details_info3 format string with the price, or with "0" when the
     * price is empty.
     */
    @ViewInject(R.id.tv_show_charge1)
    private TextView tv_show_charge1;
    @ViewInject(R.id.tv_now_price)
    private TextView tv_now_price;
    @ViewInject(R.id.tv_buy_album)
    private TextView tv_buy_album;

    @ViewInject(R.id.tv_pay_people)
    private TextView tv_pay_people;
    @ViewInject(R.id.tv_to_buy)
    private TextView tv_to_buy;
    @ViewInject(R.id.iv_back2)
    private ImageView iv_back2;
    @ViewInject(R.id.iv_back3)
    private ImageView iv_back3;

    @ViewInject(R.id.tv_see_people_number)
    private TextView tv_see_people_number;

    /**
     * Course brief whose line limit tv_show_more switches between 3 (collapsed) and 200
     * (expanded).
     */
    @ViewInject(R.id.tv_show_more_info)
    private TextView tv_show_more_info;

    /**
     * Its tag holds the expand state: 1 means collapsed and 0 means expanded; initView sets 1 and
     * onClick flips it.
     */
    @ViewInject(R.id.tv_show_more)
    private TextView tv_show_more;

    @ViewInject(R.id.tv_to_judge)
    private TextView tv_to_judge;

    /**
     * Comment list; it is hidden and tv_judge_normal shown instead whenever the merged comment
     * list is empty.
     */
    @ViewInject(R.id.rcl_judge)
    private RecyclerView rcl_judge;

    @ViewInject(R.id.ll_master_info)
    private LinearLayout ll_master_info;

    @ViewInject(R.id.tv_show_course_title)
    private TextView tv_show_course_title;

    @ViewInject(R.id.tv_judge_normal)
    private TextView tv_judge_normal;

    @ViewInject(R.id.ll_try_watch)
    private LinearLayout ll_try_watch;

    @ViewInject(R.id.iv_course_img)
    private ImageView iv_course_img;
    @ViewInject(R.id.iv_course_play_img)
    private ImageView iv_course_play_img;
    @ViewInject(R.id.iv_visiter_play)
    private ImageView iv_visiter_play;
    /**
     * Bottom buy row, shown only for unpurchased courses and left unchanged while the video is
     * playing.
     */
    @ViewInject(R.id.tr_bottom_content)
    private TableRow tr_bottom_content;

    @ViewInject(R.id.iv_master_image)
    private ImageView iv_master_image;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_resume)
    private TextView tv_resume;

    @ViewInject(R.id.tv_to_be_VIP)
    private TextView tv_to_be_VIP;
    /**
     * Purchase row over the video; showVipBar shows it only for unpurchased courses and hides the
     * player's own bottom bar at the same time.
     */
    @ViewInject(R.id.tr_course_item)
    private TableRow tr_course_item;

    @ViewInject(R.id.rl_album_master)
    private RelativeLayout rl_album_master;


    //==================竖屏专用=============================

    @ViewInject(R.id.v_details_line)
    private View v_details_line;
    /**
     * Hidden in landscape and shown again in portrait by onConfigurationChanged, together with
     * rl_bottom_content and the top bar.
     */
    @ViewInject(R.id.video_info_content)
    private LinearLayout video_info_content;
    @ViewInject(R.id.rl_bottom_content)
    private RelativeLayout rl_bottom_content;

    private CourseJudesAdapter courseJudesAdapter;

    /**
     * These four margins are copied from the container in initAfterUI so that portrait mode can
     * restore them after landscape sets all of them to zero.
     */
    private int marginTop = 0;
    private int marginBottom = 0;
    private int marginLeft = 0;
    private int marginRight = 0;
    /**
     * Portrait height of the video container, read in a runnable posted after layout; it stays 0
     * until that runnable runs, and setSurfaceRel uses it as the portrait height.
     */
    private int nomor_height = 0;

    //是否旋转过屏幕后第一次获取位置
    private boolean firstGetHeight = true;
    //是否需要初始化视频内容
    private boolean ifNeedInitVideo = true;
    //是否需要显示底部
    private boolean ifShowBottomProgress = true;

    /**
     * Builds an explicit intent with no extras, so the course id must arrive through the bundle or
     * the action parameters that eventBundle reads.
     */
    public static Intent getIntent(Activity act) {
        Intent intent = new Intent(act, VideoCourseActivity.class);
        return intent;
    }

    //屏幕方向，竖屏为1
    private int screen_orientation_flag = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Key used both for the bundle int and for the string in the action parameters.
     */
    private static final String KEY_ID = "id";
    private static int PROGRESS_DURATION = 1000;
    /**
     * 0 means no id has been resolved yet; the refresh listener and initAfterUI only issue
     * requests when it is above 0.
     */
    private int micro_course_id = 0;

    /**
     * Stays null until the first details response arrives, so most methods check it before reading
     * purchase or comment flags.
     */
    private MicroCourseDetailProxy.MicroCourseEntity microCourse = null;
    /**
     * Last URL handed to the player; a URL response only resets the player's path when it differs
     * from this value.
     */
    private String video_path = "";
    //评论页数
    private int pageCount = 0;
    /**
     * Current comment page reported by the server, set in setPageDatas.
     */
    private int currentPage = 0;

    //是否是第一次播放，第一次播放会先请求播放地址或试看地址
    private boolean isFirstPlay = true;

    //是否需要提示非WiFi网络
    private boolean ifShowWifiDialog = true;

    @Override
    public void eventBundle(Bundle bundle) {
        super.eventBundle(bundle);
        // A null bundle leaves the id at 0, which sends the code to the action-parameter fallback
        // below.
        if (bundle != null) {
            micro_course_id = bundle.getInt(KEY_ID);
        }
        try {
            //没有从bundle中取到ID时，从action参数中获取
            if (micro_course_id == 0) {
                String idStr = "";
                if (getActionParams().containsKey(KEY_ID)) {
                    idStr = (String) getActionParams().get(KEY_ID);
                } else if (getActionParams().containsKey(KEY_ID)) {
                    idStr = (String) getActionParams().get(KEY_ID);
                }
                // An empty or non-numeric string makes Integer.valueOf throw, and the catch then
                // closes the activity; for example, a missing key leaves idStr as "" and leads to
                // finish.
                micro_course_id = Integer.valueOf(idStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_course);
        // Injection has to follow setContentView so that the annotated view fields find their
        // views in the inflated layout.
        x.view().inject(this);

        tv_title.setText("我主讲的课程");
        iv_right.setImageResource(R.drawable.pic_share);

        // Underlines the "see more" buy link through its paint flags rather than through span
        // markup.
        tv_to_buy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        rcl_judge.setLayoutManager(new SyLinearLayoutManager(this));
        rcl_judge.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; httpGetCourseComment fills it once the first page
        // arrives.
        courseJudesAdapter = new CourseJudesAdapter(this,null);
        rcl_judge.setAdapter(courseJudesAdapter);

        // Starts in the collapsed state that the tv_show_more branch of onClick reads.
        tv_show_more.setTag(1);
    }

    //旧的购买状态
    private int old_purchase = 0;

    //是否是暂停了视频
    private boolean isPlayPause = false;

    /**
     * Re-fetches details on each resume unless the video was playing when the activity paused;
     * isPlayPause only goes back to false in onCompletion, so after such a pause resumes skip the
     * refresh until the video ends.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Forces the next play tap through firstSee, so a fresh play or trial URL is requested
        // after returning to the page.
        isFirstPlay = true;
        if (!isPlayPause){
            httpGetCourseDetails(micro_course_id);
        }
        //那就是当VIP用户登录后，将底部的VIP购买入口隐藏
        if (AppUtils.isVip()) {
            tv_to_be_VIP.setVisibility(View.GONE);
        } else {
            tv_to_be_VIP.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released here only when it reports that it is playing.
        if (wxy_video_view.isPlaying()) {
            wxy_video_view.setVideoStop();
            wxy_video_view.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Records that playback was running so that onResume does not reload the details and
        // disturb the current player state.
        if(wxy_video_view.isPlaying()){
            isPlayPause = true;
        }
        super.onPause();
    }

    @Override
    protected void initListener() {
        // Every click listener is this activity, so all taps are dispatched by view id in onClick.
        mIvback.setOnClickListener(this);
        iv_back2.setOnClickListener(this);
        iv_back3.setOnClickListener(this);
        wxy_video_view.setOnWXYVideoViewListener(this);
        tv_to_be_VIP.setOnClickListener(this);
        //试看播放按钮
        iv_visiter_play.setOnClickListener(this);
        ll_try_watch.setOnClickListener(this);

        iv_course_play_img.setOnClickListener(this);

        tv_to_buy.setOnClickListener(this);
        tv_show_more.setOnClickListener(this);
        tv_to_judge.setOnClickListener(this);
        tv_to_buy.setOnClickListener(this);
        bt_visiter_buy.setOnClickListener(this);
        tv_buy_album.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        bt_vip_login.setOnClickListener(this);
        rl_album_master.setOnClickListener(this);

        // Pull-to-refresh reloads the details and the first comment page; the comment request's
        // onFinish turns the spinner off.
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (micro_course_id > 0) {
                    httpGetCourseDetails(micro_course_id);
                    httpGetCourseComment(micro_course_id, 0);
                }
            }
        });

    }

    @Override
    protected void initAfterUI() {
        //获取边界
        ViewGroup.MarginLayoutParams pm = (ViewGroup.MarginLayoutParams) rl_video_content.getLayoutParams();
        // Saved before any rotation changes them; setSurfaceRel later writes them back for
        // portrait.
        marginTop = pm.topMargin;
        marginBottom = pm.bottomMargin;
        marginLeft = pm.leftMargin;
        marginRight = pm.rightMargin;

        // Posting waits until the container has been laid out, so getHeight returns the measured
        // portrait height instead of 0.
        rl_video_content.post(new Runnable() {
            @Override
            public void run() {
                if (firstGetHeight) {
                    nomor_height = rl_video_content.getHeight();
                }
            }
        });

        // Hands the course id to the adapter and loads the first comment page; page 0 counts as a
        // first page because the response handler clears the list when page is at most 1.
        if (micro_course_id > 0) {
            courseJudesAdapter.setMicroVideoId(micro_course_id);
            httpGetCourseComment(micro_course_id, 0);
        }

        //那就是当VIP用户登录后，将底部的VIP购买入口隐藏
        if (AppUtils.isVip()) {
            tv_to_be_VIP.setVisibility(View.GONE);
        } else {
            tv_to_be_VIP.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示微课详情
     */
    private void showMicroCourseDetails() {
        // Nothing is shown until a details response has set microCourse.
        if(microCourse == null ){
            return;
        }
        // A change in purchase state, such as after buying, resets isFirstPlay so that the next
        // play tap requests the URL that matches the new state: the full URL once bought, the
        // trial URL before.
        if(old_purchase != microCourse.getIs_purchase()){
            old_purchase = microCourse.getIs_purchase();
            isFirstPlay = true;
        }
        // Purchased: the poster and replay button return only when nothing is playing, and the
        // trial and buy rows plus the ended overlay are hidden.
        if (microCourse.getIs_purchase() == 1) {//已经买过播放wxyVideoView
            //是否已经播放过，播放过不显示大图
            if(!wxy_video_view.isPlaying()){
                // Keeping the poster hidden during playback stops it from covering the running
                // video when details are refreshed.
                iv_course_img.setVisibility(View.VISIBLE);
                iv_course_play_img.setVisibility(View.VISIBLE);
            }

            tr_course_item.setVisibility(View.GONE);
            tr_bottom_content.setVisibility(View.GONE);
            rl_video_normal.setVisibility(View.GONE);
            showVipBar(false);
        } else {//没有购买
            iv_course_play_img.setVisibility(View.GONE);
            if(!wxy_video_view.isPlaying()){
                tr_course_item.setVisibility(View.VISIBLE);
                tr_bottom_content.setVisibility(View.VISIBLE);
                showVipBar(true);
            }
            //游客登录
            if (AppUtils.isUserLogin()) {
                // The login button is hidden for logged-in users; it is not made visible here for
                // guests.
                bt_vip_login.setVisibility(View.GONE);
            }
        }
        // A comment flag of 1 hides the comment entry so that a user cannot post twice.
        int is_comment = microCourse.getIs_comment();
        if (is_comment == 1) {//已经发表评论
            tv_to_judge.setVisibility(View.GONE);
        } else {//没有发表评论
            tv_to_judge.setVisibility(View.VISIBLE);
        }
        // The bottom buy row and the bar choice again follow the purchase state, still left
        // unchanged while the video plays.
        if (microCourse.getIs_purchase() == 1) {//已经买过就隐藏底部购买入口
            tr_bottom_content.setVisibility(View.GONE);
            showVipBar(false);
        } else {

            if(!wxy_video_view.isPlaying()) {
                tr_bottom_content.setVisibility(View.VISIBLE);
                showVipBar(true);
            }
        }

        //大图
        x.image().bind(iv_course_img, microCourse.getBanner(), new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.banner_default).setLoadingDrawableId(R.drawable.banner_default).setImageScaleType(ImageView.ScaleType.FIT_XY).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).build());
        //标题
        String title = microCourse.getTitle();
        // An empty title shows a generic fallback and leaves the player's title unchanged;
        // otherwise the same title goes to the top bar, the player and the course header.
        if(TextUtils.isEmpty(title)){
            tv_title.setText("微课");
            tv_show_course_title.setText("微课");
        }else{
            tv_title.setText(title);
            wxy_video_view.setVideoTitle(title);
            tv_show_course_title.setText(title);
        }
        //价格
        String price = microCourse.getPrice();
        // With price "9.9" the charge text is the format string filled with "9.9"; with an empty
        // price it is filled with "0" and tv_now_price keeps its previous text.
        String pr = getResources().getString(R.string.str_course_details_info3);
        if (!TextUtils.isEmpty(price)) {
            tv_show_charge1.setText(String.format(pr, price));
            tv_now_price.setText(price);
        } else {
            tv_show_charge1.setText(String.format(pr, "0"));
        }

        // View and purchase counts are shortened by numberPurcher, so 15000 plays show as "1+万".
        int see_number = microCourse.getPlay_count();
        String f_see_str = getResources().getString(R.string.str_course_see_people_number);
        tv_see_people_number.setText(String.format(f_see_str,""+numberPurcher(see_number)));

        int buy_number = microCourse.getPurchase_count();
        tv_pay_people.setText( numberPurcher(buy_number)+"人购买");

        String vide_info = microCourse.getBrief();
        if (!TextUtils.isEmpty(vide_info)) {
            tv_show_more_info.setText(vide_info);
        }

        // With no presenter the teacher panel is hidden; otherwise icon, name and brief are bound,
        // and each empty text field keeps its layout default.
        AlbumDetailsProxy.AlbumDetailEntity.Presenter presenter = microCourse.getPresenter();

        if (presenter == null) {
            ll_master_info.setVisibility(View.GONE);
        } else {
            ll_master_info.setVisibility(View.VISIBLE);

            String master_image = presenter.getUser_icon_url();
            x.image().bind(iv_master_image, master_image, new ImageOptions.Builder()
                    .setFailureDrawableId(R.drawable.usericon_default).setLoadingDrawableId(R.drawable.usericon_default)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(true).build());

            String master_name = presenter.getUser_name();
            if (!TextUtils.isEmpty(master_name)) {
                tv_name.setText(master_name);
            }

            String brief = presenter.getBrief();
            if (!TextUtils.isEmpty(brief)) {
                tv_resume.setText(brief);
            }
            //以上信息都为空，不需要显示讲师信息
            if (presenter != null) {
                // When icon URL, name and brief are all empty, the panel is hidden again even
                // though a presenter object exists.
                if (TextUtils.isEmpty(master_image) && TextUtils.isEmpty(master_name) && TextUtils.isEmpty(brief)) {

                    ll_master_info.setVisibility(View.GONE);
                }
            }
        }

    }

    private void showVideoNormal() {
        boolean flag = true;

        // With no details, flag stays true after the toast, so the ended overlay is still shown; a
        // purchased course leaves the overlay as it is.
        if (microCourse == null) {
            ToastUtil.showToastSafe("未获取到视频信息");
        } else if (microCourse.getIs_purchase() == 1) {
            flag = false;
        } else {
            flag = true;
        }

        // The overlay offers login only to guests; logged-in users see it without the login
        // button.
        if (flag == true) {
            rl_video_normal.setVisibility(View.VISIBLE);
            //游客登录
            if (!AppUtils.isUserLogin()) {
                bt_vip_login.setVisibility(View.VISIBLE);
            } else {
                bt_vip_login.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy_album:
                // Buying only continues when the login check returns true; the same gate guards
                // the other two buy entries.
                if(AppUtils.isUserLoginWithDialog()){
                    toBuy();
                }
                break;
            case R.id.tv_to_be_VIP://点击去成为VIP
                Bundle bdl = new Bundle();
                // The VIP rule page address is built from the user's uuid and passed under the
                // "urltools.action" key that the web activity reads.
                bdl.putString("urltools.action", Constant.getVIPRule(AppUtils.getUUid()));
                JumpActivity(VIPRuleWebActivity.class, bdl);
                break;
            case R.id.rl_album_master://讲师信息
                if (microCourse != null && microCourse.getPresenter() != null) {
                    // The teacher's action string is handed to UrlTools to route; a missing course
                    // or presenter does nothing.
                    String action = microCourse.getPresenter().getAction();
                    UrlTools.processAction(action);
                }
                break;
            case R.id.iv_back://返回按钮
                onBackPressed();
                break;
            case R.id.iv_back3://返回按钮
                onBackPressed();
                break;
            case R.id.iv_course_play_img://播放按钮，用于继续播放，和试看不一样
                // On a mobile network showNetTypeInfo shows a notice and returns false; the flag
                // is then cleared, so this tap is dropped and the next tap skips the network check
                // for the rest of the activity's life.
                if(ifShowWifiDialog){
                    //如果不是WiFi拒绝使用
                    if (!showNetTypeInfo()) {
                        ifShowWifiDialog = false;
                        break;
                    }
                }
                // The first tap requests a URL through firstSee; later taps replay the stored path
                // directly and need a non-empty video_path.
                if (isFirstPlay) {
                    firstSee();
                } else {
                    if (microCourse != null && !TextUtils.isEmpty(video_path)) {
                        iv_course_img.setVisibility(View.GONE);
                        iv_course_play_img.setVisibility(View.GONE);
                        wxy_video_view.playVideo();
                        wxy_video_view.setKeepScreenOn(true);
                    } else {
                        ToastUtil.showToastSafe("视频信息错误,请刷新重试");
                    }
                }
                break;
            case R.id.iv_visiter_play://试看时候的播放按钮
                if(ifShowWifiDialog){
                    //如果不是WiFi拒绝使用
                    if (!showNetTypeInfo()) {
                        ifShowWifiDialog = false;
                        break;
                    }
                }
                // The trial play button follows the same network and first-play rules but
                // continues through tryToSee, which pauses or resumes an existing trial.
                if (isFirstPlay) {
                    firstSee();
                } else {
                    iv_course_img.setVisibility(View.GONE);
                    tryToSee();
                }
                break;
            case R.id.bt_visiter_buy://游客登录的直接去购买按钮
                if(AppUtils.isUserLoginWithDialog()){
                    toBuy();
                }
                break;
            case R.id.bt_vip_login:
                JumpActivity(FastLoginActivity.class);
                break;
            case R.id.tv_to_buy://底部观看更多，带横线，未购买状态才有
                if(AppUtils.isUserLoginWithDialog()){
                    toBuy();
                }
                break;
            case R.id.iv_back2://返回按钮
                onBackPressed();
                break;

            case R.id.tv_show_more://展示更多
                // Tag 1 (collapsed) expands the brief to 200 lines and stores 0; any other tag
                // collapses it back to 3 lines and stores 1.
                int t = (int) tv_show_more.getTag();
                if(t == 1){
                    tv_show_more_info.setMaxLines(200);
                    tv_show_more.setText("收回");
                    tv_show_more.setTag(0);
                }else{
                    tv_show_more.setTag(1);
                    tv_show_more_info.setMaxLines(3);
                    tv_show_more.setText("展示更多");
                }
                break;
            case R.id.tv_to_judge://去评价
                if(AppUtils.isUserLoginWithDialog()){
                    // Commenting requires a logged-in user, a loaded course, a purchase flag of 1
                    // and a comment flag of 0; each failed condition shows its own toast or does
                    // nothing.
                    if (microCourse != null) {
                        if (microCourse.getIs_purchase() == 1) {
                            if (microCourse.getIs_comment() == 0)// 代表没有评论过,需要评论入口
                            {
                                showJudgeDialog();
                            } else {
                                ToastUtil.showToastSafe("您已经发表过评论哦");
                            }
                        } else {
                            ToastUtil.showToastSafe("购买课程才能发表评论哦");
                        }
                    }
                }
                break;
            case R.id.ll_try_watch://试看按钮
                if(ifShowWifiDialog){
                    //如果不是WiFi拒绝使用
                    if (!showNetTypeInfo()) {
                        ifShowWifiDialog = false;
                        break;
                    }
                }
                if(isFirstPlay){
                    firstSee();
                }else{
                    iv_course_img.setVisibility(View.GONE);
                    // Scrolls to the top so that the player is on screen before the trial starts
                    // or toggles.
                    scro_scrollview.smoothScrollTo(0, 0);
                    tryToSee();
                }
                break;
            case R.id.iv_right:
                doShare();
                break;
        }
    }

    //第一次看视频，此时要获取视频链接
    private void firstSee(){
        if(microCourse!= null){
            // Purchased courses request the full play URL and unpurchased ones the trial URL; each
            // response handler starts playback itself.
            if(microCourse.getIs_purchase() == 1){//已经购买用播放地址
                httpGetCoursePlayUrl(microCourse.getCourse_video_id());
            }else{//没有购买用试看地址
                httpGetCourseTryUrl(microCourse.getCourse_video_id());
            }
        }
    }


    /**
     * 去试看
     */
    private void tryToSee() {
        // Trials apply only to loaded, unpurchased courses.
        if (microCourse == null || microCourse.getIs_purchase() == 1) {//没有课程信息或买过的不可以试看
            return;
        }
        // While the ended overlay is visible, taps on the trial controls are ignored.
        if (rl_video_normal.getVisibility() == View.VISIBLE) {//普通界面的时候不享接受事件
            return;
        }
        // An empty video_path means the trial URL request returned no usable URL, so the course
        // has no trial.
        if (microCourse != null && !TextUtils.isEmpty(video_path)) {
            isFirstPlay = false;
            //第一次播放视频的时候，需要马上隐藏图标
            if (ifNeedInitVideo) {
                // First start after a new path or a completion: the player is started and the flag
                // cleared so that later taps toggle pause and resume instead.
                iv_visiter_play.setImageResource(R.drawable.icon_video_play);
                wxy_video_view.playVideo();
                wxy_video_view.setKeepScreenOn(true);
                ifNeedInitVideo = false;
                showVipBar(false);
            } else {
                //如果当前正在播放
                if (wxy_video_view.isPlaying()) {
                    // Toggle: a playing video is stopped and the purchase bar offered; a stopped
                    // one restarts and the bar is hidden.
                    wxy_video_view.setVideoStop();
                    iv_visiter_play.setImageResource(R.drawable.icon_video_stop);
                    showVipBar(true);

                } else {
                    wxy_video_view.setVideoStart();
                    iv_visiter_play.setImageResource(R.drawable.icon_video_play);
                    showVipBar(false);
                }
            }
        } else {
            ToastUtil.showToastSafe("本视频不支持试看，购买观看完整版");
        }
    }

    //去购买
    private void toBuy() {
        if (microCourse != null && micro_course_id > 0) {
            // The price string is parsed for the float argument; a null or unparsable price leaves
            // 0 and still opens the order page with the raw string.
            float price_f = 0;
            try {
                price_f = Float.valueOf(microCourse.getPrice());
            } catch (Exception ex) {
            }
            PayOrderActivity.jumpToMicroCourse(microCourse.getTitle(), microCourse.getPrice(), price_f, microCourse.getCourse_video_id());
        } else {
            ToastUtil.showToastSafe("课程信息错误，请刷新重试!");
        }
    }

    //展示评论dialog
    private void showJudgeDialog() {
        SenMessageDialog dialog = new SenMessageDialog(this);
        // The entered text is posted through httpSendComment; on success that method reloads
        // comments and hides the entry.
        dialog.setOnClickSendListener(new SenMessageDialog.OnClickSendListener() {
            @Override
            public void onSendAction(String message) {
                httpSendComment(micro_course_id, message);
            }
        });
        dialog.showDialog();
    }

    /**
     * The player's bar is hidden once the video is prepared.
     */
    @Override
    public void onWXYVideoPrapred() {
        wxy_video_view.setIsShowVideoBar(false);
    }

    /**
     * Playback start hides the poster, shows the playing icon on the trial button and switches to
     * the player's bottom bar.
     */
    @Override
    public void onWXYVideoStart() {
        iv_course_img.setVisibility(View.GONE);
        iv_visiter_play.setImageResource(R.drawable.icon_video_play);
        showVipBar(false);
    }

    /**
     * On pause the stop icon is shown and showVipBar(true) offers the purchase row, which it only
     * shows for unpurchased courses.
     */
    @Override
    public void onWXYVideoPause() {
        iv_visiter_play.setImageResource(R.drawable.icon_video_stop);
        showVipBar(true);
    }

    @Override
    public void onCompletion() {
        // Purchased courses get the replay button back when the video ends.
        if (microCourse != null && microCourse.getIs_purchase() == 1) {//已经买过播放wxyVideoView
            iv_course_play_img.setVisibility(View.VISIBLE);
        }
        boolean flag = false;
        if (screen_orientation_flag == Configuration.ORIENTATION_PORTRAIT) {//竖屏不现实
            flag = true;
        } else {//横屏
            flag = false;
        }
        // The iv_back3 back button appears only in landscape with the replay button visible; in
        // portrait it is hidden.
        if (flag == false && iv_course_play_img.getVisibility() == View.VISIBLE) {
            iv_back3.setVisibility(View.VISIBLE);
        } else {
            iv_back3.setVisibility(View.GONE);
        }

        iv_course_img.setVisibility(View.VISIBLE);
        // Resetting these makes the next trial tap start playback from scratch and lets onResume
        // reload details again.
        ifNeedInitVideo = true;
        isPlayPause = false;

        wxy_video_view.setVideoStop();
        wxy_video_view.setKeepScreenOn(false);

        showVipBar(false);
        // Bars are reset, and unpurchased courses get the ended overlay through showVideoNormal.
        showVideoNormal();
    }

    //==============显示流量提醒，在非Wifi情况下==================
    private boolean showNetTypeInfo() {
        // Returns true for any network type other than "mobile"; on mobile it shows the notice and
        // returns false, and both dialog buttons only close it without starting playback.
        boolean flag = true;
        String netType = AppUtils.getNetworkType(this);
        if (netType.equals("mobile")) {
            flag = false;
            UIUtils.showDefaultDialog(new BaseDialog.Builder().setTitleStr("温馨提示")
                    .setMsgStr("您目前处非wifi网络环境，页面内视频播放将消耗流量")
                    .setBtn1Str("知道了").setBtn2Str("退出").setBtn1Listener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtils.closeDialogSafe();
                        }
                    }).setBtn2Listener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtils.closeDialogSafe();
                        }
                    }).build());
        }
        return flag;
    }

    //=============底部视频播放控制==============
    private void showVipBar(boolean flag) {
        //是否准许展示底部
        boolean flag2 = true;
        // Without details the user is told so and the course is treated as unpurchased, so a
        // request to show the bar still shows it.
        if (microCourse == null) {
            ToastUtil.showToastSafe("未获取到视频信息");
            flag2 = true;
        } else {
            if (microCourse.getIs_purchase() == 1) {
                flag2 = false;
            } else {
                flag2 = true;
            }
        }

        // The purchase row shows only when the caller asks for it and the course is not purchased;
        // in every other case the player's bottom bar is shown, so the two are not visible
        // together here.
        if (flag == true && flag2 == true) {
            tr_course_item.setVisibility(View.VISIBLE);
            wxy_video_view.setIsShowVideoBottomBar(false);
        } else {
            tr_course_item.setVisibility(View.GONE);
            wxy_video_view.setIsShowVideoBottomBar(true);
        }
    }

    /**
     * 适配横竖屏
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //这里一定要调用下父类的方法
        super.onConfigurationChanged(newConfig);
        // The orientation is stored for onBackPressed and onCompletion, which use it to tell
        // landscape from portrait.
        screen_orientation_flag = getResources().getConfiguration().orientation;
        boolean flag = false;
        if (screen_orientation_flag == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            flag = true;
        } else {//横屏
            flag = false;
        }
        if (flag == false) {//横屏
            iv_back2.setVisibility(View.VISIBLE);
            // In landscape pull-to-refresh is disabled and every surrounding panel hidden while
            // setSurfaceRel enlarges the video; portrait undoes each step.
            swipe_refresh.setEnabled(false);
            setSurfaceRel();
            rl_top_bar.setVisibility(View.GONE);
            video_info_content.setVisibility(View.GONE);
            rl_bottom_content.setVisibility(View.GONE);
        } else {//竖屏
            // Both landscape-only back buttons are hidden when returning to portrait.
            iv_back2.setVisibility(View.GONE);
            iv_back3.setVisibility(View.GONE);
            swipe_refresh.setEnabled(true);
            setSurfaceRel();
            rl_top_bar.setVisibility(View.VISIBLE);
            video_info_content.setVisibility(View.VISIBLE);
            rl_bottom_content.setVisibility(View.VISIBLE);
        }
    }

    private void setSurfaceRel() {
        boolean flag = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            flag = true;
        } else {//横屏
            flag = false;
        }
        if (flag == false) {//横屏
            int n_width = 0;//宽
            int n_height = 0;//高
            Point size = new Point();
            // The current display size is read on each call, so it reflects the orientation just
            // applied.
            getWindowManager().getDefaultDisplay().getSize(size);
            n_width = size.x;
            n_height = size.y;

            ViewGroup.LayoutParams param = rl_video_content.getLayoutParams();
            param.width = n_width;
            param.height = n_height;

            // In landscape the container takes the whole display with no margins; for example a
            // display reported as 1920 by 1080 sizes it to exactly that.
            ViewGroup.MarginLayoutParams lap = (ViewGroup.MarginLayoutParams) rl_video_content.getLayoutParams();
            lap.setMargins(0, 0, 0, 0);
        } else {//竖屏
            int n_width = 0;//宽
            int n_height = 0;//高
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            n_width = size.x;
            // Portrait keeps the full width but returns to the height measured after the first
            // layout, then restores the saved margins.
            n_height = nomor_height;


            ViewGroup.LayoutParams param = rl_video_content.getLayoutParams();
            param.width = n_width;
            param.height = n_height;

            ViewGroup.MarginLayoutParams lap = (ViewGroup.MarginLayoutParams) rl_video_content.getLayoutParams();
            lap.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        }
    }


    //处理返回
    @Override
    public void onBackPressed() {
        // In landscape, back does not leave the page: it asks the player to switch to orientation
        // 1 and scrolls to the top.
        if (screen_orientation_flag == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            super.onBackPressed();
        } else {//横屏
            wxy_video_view.showOrientation(1);//切换回竖屏
            scro_scrollview.smoothScrollTo(0, 0);
        }
    }


    //请求微课视频的详情
    private void httpGetCourseDetails(int id) {
        HttpClient.httpGetMicroCourseDetails(id, new HttpUtils.HttpCallback<MicroCourseDetailProxy>() {
            @Override
            public void onOk(MicroCourseDetailProxy result) {
                // Each response replaces microCourse entirely and redraws the page from it.
                microCourse = result.getData();
                showMicroCourseDetails();
            }

            @Override
            public void onFailed(MicroCourseDetailProxy result) {
                super.onFailed(result);
                // The server message is shown when present, otherwise a generic failure text.
                if (TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe("查询微课详情失败");
                } else {
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("查询微课详情出错");
            }
        });
    }

    //请求微课评论
    private void httpGetCourseComment(int id, final int page) {
        HttpClient.httpGetMicroCourseComment(id, page, new HttpUtils.HttpCallback<MicroCourseCommentProxy>() {
            @Override
            public void onOk(MicroCourseCommentProxy result) {
                List<MicroCourseCommentProxy.MicroCourseCommentEntity> comments = result.getData();
                // Pages 0 and 1 clear the adapter first, so an initial load or refresh replaces
                // the list while later pages append to it.
                if (page <= 1) {
                    courseJudesAdapter.setDatas(null);
                }
                // The merge puts the existing comments first and the new page after them.
                List<MicroCourseCommentProxy.MicroCourseCommentEntity> new_comments = getNewCoursesComments((List) courseJudesAdapter.getDatas(), comments);
                courseJudesAdapter.setDatas(new_comments);
                // An empty merged list hides the RecyclerView and shows the empty-comments text
                // instead.
                if(StringUtils.isListEmpty(new_comments)){
                    rcl_judge.setVisibility(View.GONE);
                    tv_judge_normal.setVisibility(View.VISIBLE);
                }else{
                    rcl_judge.setVisibility(View.VISIBLE);
                    tv_judge_normal.setVisibility(View.GONE);
                }
                // Total and current page come from the response header and decide whether the
                // adapter offers more pages.
                int totalPage = HttpClient.getTotalCount(result.getHeader());
                int cPage = HttpClient.getCurrentPage(result.getHeader());
                setPageDatas(totalPage, cPage);
            }

            @Override
            public void onFailed(MicroCourseCommentProxy result) {
                super.onFailed(result);
                if (TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe("查询微课详情失败");
                } else {
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("查询微课详情出错");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the refresh spinner stops in either case.
                swipe_refresh.setRefreshing(false);
            }
        });
    }


    //发表评论
    private void httpSendComment(int course_id, String content) {
        HttpClient.httpSendMicroCourseComment(course_id, content, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // After a successful post, page 0 is reloaded, the local flag is set so the
                // comment entry stays hidden on redraw, and the saved draft is cleared.
                httpGetCourseComment(micro_course_id, 0);
                microCourse.setIs_comment(1);
                tv_to_judge.setVisibility(View.GONE);
                SenMessageDialog.clearMessageCache(VideoCourseActivity.this);

            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                } else {
                    ToastUtil.showToastSafe("发表评论失败");
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("发表评论出错");

            }
        });
    }

    //获取正式地址接口
    private void httpGetCoursePlayUrl(int course_id) {
        HttpClient.httpSendMicroPlyUrl(course_id, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // The URL is read from data.url in the raw JSON; a parse failure leaves path
                // empty, which leads to the error toast below.
                String path = "";
                try {
                    JSONObject output = new JSONObject(result.getRespondStr());
                    JSONObject data = output.getJSONObject("data");
                    path = data.getString("url");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Only a URL that differs from the stored one resets the player's path and marks
                // the video as needing a fresh start.
                if(!video_path.equals(path)) {
                    video_path = path;
                    ifNeedInitVideo = true;
                    wxy_video_view.setVideoPath(video_path);
                }
                LogUtils.d("--------------------video_path:"+video_path);
                if (microCourse != null && !TextUtils.isEmpty(video_path)) {
                    iv_course_img.setVisibility(View.GONE);
                    iv_course_play_img.setVisibility(View.GONE);
                    wxy_video_view.playVideo();
                    wxy_video_view.setKeepScreenOn(true);
                    // Clearing isFirstPlay sends later taps on the replay button straight to
                    // playVideo without another request.
                    isFirstPlay = false;
                    int see_number = microCourse.getPlay_count();
                    String f_see_str = getResources().getString(R.string.str_course_see_people_number);
                    // The shown count is raised by one locally without refetching; 9999 plays
                    // become 10000, displayed as "1+万".
                    tv_see_people_number.setText(String.format(f_see_str,""+numberPurcher(see_number+1)));//播放人加一

                } else {
                    ToastUtil.showToastSafe("视频信息出错，请刷新重试");
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                } else {
                    ToastUtil.showToastSafe("获取微课视频信息失败");
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("获取微课视频信息出错");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                swipe_refresh.setRefreshing(false);
            }
        });
    }

    //获取试看地址接口
    private void httpGetCourseTryUrl(int course_id) {
        HttpClient.httpSendMicroTryUrl(course_id, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                String path = "";
                try {
                    JSONObject output = new JSONObject(result.getRespondStr());
                    JSONObject data = output.getJSONObject("data");
                    path = data.getString("url");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Same path handling as the play URL: an unchanged URL keeps ifNeedInitVideo as it
                // was.
                if(!video_path.equals(path)) {
                    video_path = path;
                    ifNeedInitVideo = true;
                    wxy_video_view.setVideoPath(video_path);
                }

                if (microCourse != null && !TextUtils.isEmpty(video_path)) {
                    LogUtils.d("--------------------video_path:"+video_path);
                    iv_course_img.setVisibility(View.GONE);
                    scro_scrollview.smoothScrollTo(0, 0);
                    // With a new path tryToSee starts playback; with the same path and a started
                    // player it toggles pause instead, and it does nothing while the ended overlay
                    // is visible.
                    tryToSee();
                    int see_number = microCourse.getPlay_count();
                    String f_see_str = getResources().getString(R.string.str_course_see_people_number);
                    tv_see_people_number.setText(String.format(f_see_str,""+numberPurcher(see_number+1)));//播放人加一

                } else {
                    ToastUtil.showToastSafe("本视频不支持试看，购买观看完整版");
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if (!TextUtils.isEmpty(result.getMessage())) {
                    ToastUtil.showToastSafe(result.getMessage());
                } else {
                    ToastUtil.showToastSafe("获取微课视频信息失败");
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("获取微课视频信息失败出错");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                swipe_refresh.setRefreshing(false);
            }
        });
    }


    /**
     * 设置分页数据
     * @param
     */
    public void setPageDatas(int totalPage,int currentPage){
        // Stores the paging state and tells the adapter whether to offer loading of further pages.
        pageCount = totalPage;
        this.currentPage= currentPage;
        // More pages exist when the total is above 0 and differs from the current page: total 3
        // with current 1 gives true, total 3 with current 3 or total 0 gives false.
        if(pageCount>0&& currentPage!=pageCount) {//服务器回调，如果最大页面不为0且不等于当前页面意为还有数据，显示加载
            courseJudesAdapter.setIsHasPages(true);
            courseJudesAdapter.notifyDataSetChanged();
        }else{
            courseJudesAdapter.setIsHasPages(false);
            courseJudesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 新老评论数据的合并操作
     * @param oldCourses
     * @param newCourses
     */
    public List<MicroCourseCommentProxy.MicroCourseCommentEntity> getNewCoursesComments(List<MicroCourseCommentProxy.MicroCourseCommentEntity> oldCourses, List<MicroCourseCommentProxy.MicroCourseCommentEntity> newCourses) {
        // A null old list returns the new list object itself, and a null new list returns the old
        // one; otherwise a fresh list holds both, with duplicates kept.
        if(oldCourses==null) return newCourses;
        if(newCourses==null) return oldCourses;
        List<MicroCourseCommentProxy.MicroCourseCommentEntity> courses = new ArrayList<>();
        for (MicroCourseCommentProxy.MicroCourseCommentEntity c:oldCourses) {
            courses.add(c);
        }
        for (MicroCourseCommentProxy.MicroCourseCommentEntity media:newCourses) {
            courses.add(media);
        }
        return courses;
    }

    /**
     * 按照一万的划分
     * @param number
     * @return
     */
    private String numberPurcher(long number){
        // Counts below 10000 are shown as digits; for example 9999 gives "9999".
        String date = "";
        if(number<10000){
            date = number+"";
        }else if(number<100000000){
            // Below 100000000 the count is divided by 10000 with truncation, so 123456 gives
            // "12+万".
            date = number/10000+"+万";
        }else if(number<1000000000){
            // Below 1000000000 it is divided by 100000000, so 250000000 gives "2+亿".
            date = number/100000000+"+亿";
        }else{
            // Anything larger is divided by 1000000000, so 3500000000 gives "3+十亿".
            date = number/1000000000+"+十亿";
        }
        return  date;
    }

    /**
     * 分享
     */
    private boolean checkShare(){
        // Sharing only needs loaded details; every shared field comes from microCourse.
        if(microCourse==null){
            return false;
        }
        return  true;
    }

    private void doShare() {
        if(!checkShare()){
            ToastUtil.showToastSafe("分享数据错误，请稍后重试...");
            return;
        }

        UMImage mImage;
        // Requests a square center-cut thumbnail with both sides equal to the poster view's
        // height; an empty result or empty banner falls back to the app logo file.
        String picPath = QiniuUtil.getQiniuCenterCutThumbnail(microCourse.getBanner(), iv_course_img.getHeight(), iv_course_img.getHeight());
        if (StringUtils.isEmpty(picPath) || StringUtils.isEmpty(microCourse.getBanner())) { // 没有课程图片
            mImage = new UMImage(this, new File(FileUtils.getLogoUrl()));
        } else {
            mImage = new UMImage(this, picPath);
        }

        String uuid = "";
        if (UserInfoEntity.getInstance() != null && UserInfoEntity.getInstance().getUuid() != null) {
            uuid = UserInfoEntity.getInstance().getUuid();
        }
        // The share link is the micro-course share URL plus "id=" and the course video id, with
        // the title and brief as share text.
        AppUtils.callShare(mImage, microCourse.getTitle(), microCourse.getBrief(), Constant.API_ALBUM_SHARE_MICRO_URL + "id=" + microCourse.getCourse_video_id(), null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The handler only reacts to a message code of -1, which shows a success toast;
                // every other code is ignored.
                switch (msg.what) {
                    case -1:
                        ToastUtil.showToastSafe("分享成功");
                        break;
                }
            }
        });
    }
}
