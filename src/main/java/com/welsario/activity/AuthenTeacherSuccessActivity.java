/*
 * Shows the screen that follows a successful teacher authentication, with the user's avatar, share
 * actions and a link to publishing a service. The static IF_SHOW_BUTTON chooses between the
 * open-menu button with its entrance animations and the decoration panel. Pressing the button sets
 * the flag to false, and because it is static that choice holds for later instances in the same
 * process. Sharing uses the avatar URL when one exists, otherwise a local logo file.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.welsario.activity.personModules.AlumniPersonActivity2;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.fragment.UserCenterFragmentOld;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AnimatorUtils;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @description：认证成功界面
 */
public class AuthenTeacherSuccessActivity extends BaseActivity {
    /**
     * Static, so it outlives this activity: once cleared, later openings skip the button and the
     * animations.
     */
    public static boolean IF_SHOW_BUTTON = true;
    /**
     * Base animation length in milliseconds; the other durations are offsets from it.
     */
    private static final long DURATION = 2000;

    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.iv_back)
    private ImageView mIvback;

    @ViewInject(R.id.tv_authen_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_teacher_flower_img2)
    private TextView tv_paper;

    @ViewInject(R.id.btn_update_person)
    private Button btZhuangban;

    @ViewInject(R.id.btn_update_password)
    private Button btOpenMenu;

    @ViewInject(R.id.ll_zhuangban_zhuye)
    private LinearLayout llZhuangban;

    @ViewInject(R.id.iv_icon)
    private ImageView iv_protocol;

    @ViewInject(R.id.iv_teacher_flower_img1)
    private ImageView iv_flower;

    @ViewInject(R.id.tv_to_share)
    private TextView tvShare;
    @ViewInject(R.id.tv_to_add_service)
    private TextView mTvAddService;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_authen_teacher_success);
        x.view().inject(this);
        ((TextView) findViewById(R.id.tv_title)).setText("认证成功");
        mIvRight.setImageResource(R.drawable.pic_share);
        if (IF_SHOW_BUTTON) {
            btOpenMenu.setVisibility(View.VISIBLE);
            llZhuangban.setVisibility(View.GONE);
        } else {
            btOpenMenu.setVisibility(View.GONE);
            llZhuangban.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        mIvback.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        btOpenMenu.setOnClickListener(this);
        btZhuangban.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        mTvAddService.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        if (!StringUtils.isEmpty(UserInfoEntity.getInstance().getUser_icon_url())) {
            final ImageOptions options = new ImageOptions.Builder()
                    .setCircular(true)
                    .setFailureDrawableId(R.drawable.usericon_default)
                    .setLoadingDrawableId(R.drawable.usericon_default)
                    .build();
            // Requests a 600 by 600 center-cut thumbnail of the avatar, shown circular, with the
            // default icon while loading or on failure.
            String thumbnail = QiniuUtil.getQiniuCenterCutThumbnail(UserInfoEntity.getInstance().getUser_icon_url(),
                    600, 600);
            x.image().bind(iv_protocol, thumbnail, options);
        }
        if (IF_SHOW_BUTTON) {
            // Each view slides in from the right screen edge to its laid-out left position.
            // Durations: title 2000 ms, paper text 1800, button 1900, flower grow 1200, avatar
            // fade 3000.
            float from = UIUtils.getScreenWidth();
            AnimatorUtils.startMoveAnima(tvTitle, "x", from, tvTitle.getLeft(), DURATION);
            AnimatorUtils.startMoveAnima(tv_paper, "x", from, tv_paper.getLeft(), DURATION - 200);
            AnimatorUtils.startAlphaAnima(iv_protocol, 0, 1, DURATION + 1000);
            AnimatorUtils.startSmallToBigAnima(iv_flower, DURATION - 800);
            AnimatorUtils.startMoveAnima(btOpenMenu, "x", from, btOpenMenu.getLeft(), DURATION - 100);
        }
        UserCenterFragmentOld.checkAlumniQualify(false, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Swaps the button for the decoration panel and clears the static flag, so later
            // openings show the panel directly.
            case R.id.btn_update_password:
                ToastUtil.showToastSafe("打开菜单成功");
                btOpenMenu.setVisibility(View.GONE);
                llZhuangban.setVisibility(View.VISIBLE);
                IF_SHOW_BUTTON = false;
                break;
            case R.id.btn_update_person:
                ToAlumiHome();
                break;
            case R.id.tv_to_share:
                share();
                break;
            case R.id.tv_to_add_service:
                //去发布服务页面！
                JumpActivity(AddServiceAcitivity.class,true);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                share();
                break;
        }
    }

    public void share() {
        UMImage mImage = null;
        // With no avatar URL, a local logo file is shared instead of the network image.
        if (StringUtils.isEmpty(UserInfoEntity.getInstance().getUser_icon_url())) {
            mImage = new UMImage(this, new File(FileUtils.getLogoUrl()));
        } else {
            mImage = new UMImage(this, UserInfoEntity.getInstance().getUser_icon_url());//网络图片
        }
        // The share link is built from Constant.ALUMNI_END and the current user id; the last two
        // arguments are passed as null.
        AppUtils.callShare(mImage,
                "我在问校友等你来问！",
                "聚集全球名校精英校友，等你来约！等你来问！",
                AppUtils.getShareUrl(Constant.ALUMNI_END, UserInfoEntity.getInstance().getUser_id()), null, null);
    }

    /**
     * Returns result code 1 with if_open_menu set to true in the extras, then leaves through
     * onBackPressed.
     */
    public void openMenuBack() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("if_open_menu", true);
        intent.putExtras(bundle);
        setResult(1, intent);
        onBackPressed();
    }

    public void ToAlumiHome() {
        Bundle bdl = new Bundle();
        // The alumni profile page receives the current user's alumni id under the key "id".
        bdl.putInt("id", UserInfoEntity.getInstance().getAlumni_id());
        JumpActivity(AlumniPersonActivity2.class, bdl, true);
    }
}
