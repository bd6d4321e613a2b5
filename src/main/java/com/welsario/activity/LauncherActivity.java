/*
 * Shows the splash screen and, on early launches, a four-page guide before opening the home
 * screen. initView starts the database and directory tasks, sets up push and analytics, picks the
 * splash image, and schedules a runnable 3 seconds later. That runnable either jumps home or fades
 * out the logo and fills the ViewPager adapter with the guide pages. The adapter is created empty
 * in initListener. Every exit goes through jumpToHome, which passes along any incoming intent
 * data.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.welsario.adapter.LauncherViewAdapter;
import com.welsario.base.BaseApplication;
import com.welsario.base.BaseTaskActivity;
import com.welsario.base.Task;
import com.welsario.base.TaskService;
import com.welsario.db.MessageEntity;
import com.welsario.model.BootImage;
import com.welsario.task.InitDataBase;
import com.welsario.task.SyncDirectoryTask;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UmengOperationUtils;
import com.welsario.view.AddFocusPointView;
import com.welsario.wxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.DbManager;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LauncherActivity extends BaseTaskActivity {

    private boolean isFinish;

    @ViewInject(R.id.iv_logo)
    private ImageView logoImage;

    @ViewInject(R.id.guide_view_pager)
    private ViewPager mGuideViewPager;

    @ViewInject(R.id.focus_layout)
    private AddFocusPointView mFocusLayout;

    private ArrayList<View> mViews;

    @ViewInject(R.id.tv_skip)
    private TextView mTvSkip;

    @ViewInject(R.id.tv_use_now)
    private TextView mTvUseNow;
    private LauncherViewAdapter mGuideViewAdapter;
    /**
     * Set to true only when the guide pages are built; onBackPressed reads it.
     */
    private boolean initLancher;
    private PushAgent mPushAgent;

    @Override
    protected void initView() {
        // 初始化database
        TaskService.newTask(new InitDataBase(this, this));
        TaskService.newTask(new SyncDirectoryTask(this, this));

        // Removes any leftover downloaded APK on each launch.
        FileUtils.delete(FileUtils.getDownloadApkPath());

        setContentView(R.layout.activity_launcher);
        x.view().inject(this);

        // 判断是否跳转到第一个界面 //
        if (BaseApplication.getInstance().isHomeLaunch()) {
            jumpToHome();
            return;
        }

        if (!LogUtils.DEBUG) {
            // 获取友盟参数配置 仅在线上使用
            MobclickAgent.updateOnlineConfig(getApplicationContext());
            // 关闭页面统计
            MobclickAgent.openActivityDurationTrack(false);
        }

        // 开启推送
        if (!AppUtils.getSPBoolean(mContext, "close_notice")) {
            mPushAgent = PushAgent.getInstance(this);
            if (TextUtils.isEmpty(mPushAgent.getRegistrationId())) {
                LogUtils.e("友盟后台没有注册，需要注册完毕在设置标签");
                UmengOperationUtils.register();
            } else {
                LogUtils.e("友盟后台已经完成注册，可以直接设置标签");
                setUmengParams();
            }
        }

        // 将ViewPager需要展示的View放入到等待队列中
        mViews = new ArrayList<>();
        BootImage bootImg = BootImage.getInstance();
        ImageOptions options = new ImageOptions.Builder()
                .setFadeIn(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.img_boot).build();

        // 首先设置启动图
        if (bootImg != null && !StringUtils.isEmpty(bootImg.getBoot_img_url())
                && new File(bootImg.getBoot_img_url()).exists()) {
            x.image().bind(logoImage, bootImg.getBoot_img_url(), options);
        } else {
            logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            logoImage.setImageResource(R.drawable.img_boot);
        }

        // 新手指引第一次安装后会显示
        if (!AppUtils.getSPBoolean(this, "hasCreateFirstNotice")) {
            AppUtils.setSPBoolean(this, "hasCreateFirstNotice", true);
            createFirstNotice();
        }

        // 延迟3s后再进行界面展示操作 //
        UIUtils.postDelayed(runnable, 3000);
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Any exception while building the guide, such as a missing boot image, falls back to
            // going straight home.
            try {
                // 已经安装过使用新版本界面了直接跳转主界面
                if (AppUtils.getSPBoolean(mContext, "hasFirstBooted")
                        && AppUtils.getSPBoolean(mContext, "notNewGuidePic")) {
                    jumpToHome();
                } else {
                    initLancher = true;

                    // 已经启动过时将新手指引图片标记为已展示
                    if (AppUtils.getSPBoolean(mContext, "hasFirstBooted")) {
                        AppUtils.setSPBoolean(mContext, "notNewGuidePic", true);
                    }

                    // 设置第一次已经安装
                    AppUtils.setSPBoolean(mContext, "hasFirstBooted", true);

                    // 创建退出动画对象
                    Animation mAnimOut = AnimationUtils.loadAnimation(getApplicationContext(),
                            android.R.anim.fade_out);

                    mAnimOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hiding the logo only after the fade ends keeps it from blocking the
                            // guide pages underneath.
                            logoImage.setVisibility(View.GONE);
                        }
                    });

                    logoImage.startAnimation(mAnimOut);

                    int[] guideImgArr = new int[]{
                            R.drawable.img_guide1, R.drawable.img_guide2,
                            R.drawable.img_guide3, R.drawable.img_guide4
                    };

                    // Builds pages 0 to 2. The fourth page, with its button, comes from
                    // createFourPage using index 3. Remote images are used only when the server
                    // list has exactly four entries; each page falls back to its bundled drawable.
                    for (int i = 0; i < 3; i++) {
                        ImageView guide = new ImageView(mContext);
                        UIUtils.setViewLayouParams(guide, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        BootImage bootImg = BootImage.getInstance();
                        LogUtils.d("wizard url = " + bootImg.getBoot_img_url());
                        if ( bootImg.getWizard_img() != null && bootImg.getWizard_img().size() == 4) {
                            ImageOptions options = new ImageOptions.Builder()
                                    .setFadeIn(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                    .setFailureDrawableId(guideImgArr[i]).build();
                            x.image().bind(guide, bootImg.getWizard_img().get(i).getImg_url(), options);
                        } else {
                            guide.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            guide.setImageResource(guideImgArr[i]);
                        }
                        mViews.add(guide);
                    }

                    mViews.add(createFourPage());

                    // 数据更新
                    mGuideViewAdapter.update(mViews);
                }
            } catch (Exception e) {
                e.printStackTrace();
                jumpToHome();
            }
        }
    };

    /**
     * Inflates the last guide page. Its button is tv_use_now, so onClick handles it like the skip
     * button. The background follows the same exactly-four rule, using the fourth remote image or
     * img_guide4.
     */
    private View createFourPage() {
        View outView = getLayoutInflater().inflate(R.layout.view_lauch_four_page, null);
        TextView tvUseNow = (TextView) outView.findViewById(R.id.tv_use_now);
        tvUseNow.setOnClickListener(this);
        ImageView ivBg = (ImageView) outView.findViewById(R.id.iv_bg);
        BootImage bootImg = BootImage.getInstance();

        if (bootImg.getWizard_img() != null && bootImg.getWizard_img().size() == 4) {
            ImageOptions options = new ImageOptions.Builder()
                    .setFadeIn(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setFailureDrawableId(R.drawable.img_guide4).build();
            x.image().bind(ivBg, bootImg.getWizard_img().get(3).getImg_url(), options);
        } else {
            ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivBg.setImageResource(R.drawable.img_guide4);
        }
        return outView;
    }

    /**
     * Stores a local system message with id -1 and the current time. A failed save is only
     * printed.
     */
    private void createFirstNotice() {
        MessageEntity notice = new MessageEntity();
        notice.setMsg_id(-1);
        notice.setTitle(getString(R.string.str_first_notice_title));
        notice.setContent(getString(R.string.str_first_notice_msg));
        notice.setType("type_systems");
        notice.setAction("http://mp.weixin.qq.com/s?__biz=MzAxNTg3NTE5NA==&mid=506459324&idx=1&sn=41fc1580c71ec3ae89677449ca47d19c&scene=1&srcid=0525B557pk9akLrPML4vTEb8#wechat_redirect");
        notice.setCreated_at(new Date().getTime());
        DbManager db = BaseApplication.getDb();
        try {
            db.save(notice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only after a registration id exists. It logs the id and records in preferences that
     * notices are on.
     */
    public void setUmengParams() {
        final String device_token = mPushAgent.getRegistrationId();
        LogUtils.d("## device_token = " + device_token);

        // 保存开启推送的状态到本地
        AppUtils.setSPBoolean(mContext, "close_notice", false);
    }

    @Override
    protected void initListener() {
        mTvSkip.setOnClickListener(this);
        mTvUseNow.setOnClickListener(this);

        // The adapter starts with no pages. The delayed runnable later gives it the real guide
        // list.
        mGuideViewAdapter = new LauncherViewAdapter(null);
        mGuideViewPager.setAdapter(mGuideViewAdapter);
        mGuideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the dot indicator in step with the current page.
                mFocusLayout.setShowPicPoint(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mGuideViewAdapter.update(mViews);
        mTvSkip.setVisibility(View.VISIBLE);
        // Four dots, one for each guide page built by the runnable.
        mFocusLayout.addPointView(4);
        mFocusLayout.setShowPicPoint(0);

    }

    @Override
    protected void initAfterUI() {
        // 获取位置信息
        AppUtils.getAMPLocation();
        // The IM connection is opened only for a logged-in user.
        if (AppUtils.isUserLogin()) {
            // 建立IM连接
            BaseApplication.connectIM();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip:
            case R.id.tv_use_now:
                jumpToHome();
                break;

        }
    }

    private void jumpToHome() {
        Bundle bdl = new Bundle();
        // Forwards the launching intent's data string as "schema_string", so a link that opened
        // the app still reaches the home screen.
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getDataString())) {
            bdl.putString("schema_string", getIntent().getDataString());
        }
        JumpActivity(HomePageActivity.class, bdl, true, new int[]{
                android.R.anim.fade_in,
                android.R.anim.fade_out
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing during the splash delay. Once the guide is showing, back closes
        // the activity without going home.
        if (initLancher) {
            finish();
        }
    }

    /**
     * The database and directory tasks report here, but their results do not affect the launch
     * flow.
     */
    @Override
    public void onTaskOk(Task task, Object msg) {
    }

    @Override
    public void onTaskFailed(Task task, Object msg) {
    }

    @Override
    public void onTaskCanceled(Task task) {
    }

}
