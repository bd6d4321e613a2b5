/*
 * Runs a single-page alumni application screen: a guide overlay, one basic-info form page and an
 * upload-result page hosted in the same frame. initAfterUI loads the cached AlumniAuthEntity_V2
 * draft into the form and always opens the guide view. It then asks the server whether applying is
 * allowed and closes the screen when it is not. The next button stays hidden until the guide is
 * dismissed, and then it uploads the form; saveData persists the form into the shared entity both
 * on save and before upload. isEdit is set by showBeginView and cleared by the result view, and it
 * decides whether back closes at once or first asks to save.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.fragment.BaseInfoFragmentV3;
import com.welsario.fragment.UploadOverFragmentV2;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.AlumniAuthEntity_V2;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @description 申请校友
 */
public class ToBeAlumniActivityV3 extends BaseActivity {
    /**
     * Local view type for the upload result; it differs from status 1, the only other case
     * showViewByType handles.
     */
    public static final int VIEW_TYPE_SHOW_UPLOAD_OVER = 300;
    @ViewInject(R.id.btn_next)
    private Button mBtnNext;//next步骤按钮
    @ViewInject(R.id.frame_content)
    private FrameLayout mFrameContent;//内容布局

    private BaseInfoFragmentV3 mBaseInfoFrag;//基本信息
    private UploadOverFragmentV2 mUploadOver;//上传完成

    @ViewInject(R.id.scoll_register_master)
    private ScrollView mScollRegisterMaster;//滚动布局
    @ViewInject(R.id.iv_user_icon)
    private ImageView mIvUserIcon;//用户头像
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;//返回
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;//title
    @ViewInject(R.id.tv_right)
    private TextView mTvRight;//保存
    @ViewInject(R.id.tv_agree_item)
    private TextView mTvAlumniItem;//校友协议
    @ViewInject(R.id.tv_application_now)
    private TextView mTvApplicationNow;//立即申请
    @ViewInject(R.id.lin_application_guid)
    private LinearLayout mLinApplicationGuid;//新手引导界面
    private AlumniAuthEntity_V2 mAuthEntity;//校友认证信息实体类，保存在本地
    private int mStatus;
    private boolean isEdit;//是否能编辑
    private boolean mHasUpload;//是否上传数据了

    @Override
    protected void initView() {
        setContentView(R.layout.activity_to_be_alumni_v3);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_schoolmate_auth);
        mTvRight.setText(R.string.str_save);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mTvAlumniItem.setOnClickListener(this);
        mTvApplicationNow.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mLinApplicationGuid.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        mBaseInfoFrag = new BaseInfoFragmentV3();
        mUploadOver = new UploadOverFragmentV2();
        // Restores any draft written by saveData into the form page.
        mAuthEntity = (AlumniAuthEntity_V2) AlumniAuthEntity_V2.readObject(AlumniAuthEntity_V2.class);
        if (mAuthEntity != null) {
            mBaseInfoFrag.setData(mAuthEntity);
        }

        //设置右上角图标
        UserInfoEntity userdata = UserInfoEntity.getInstance();
        // The token only gates the avatar; the guide view below is shown whatever the login state.
        if (!StringUtils.isEmpty(userdata.getToken())) {
            if (!StringUtils.isEmpty(userdata.getUser_icon_url())) {
                x.image().bind(mIvUserIcon, userdata.getUser_icon_url(),
                        new ImageOptions.Builder().setCircular(true).build());
            }
        }
        // -1 falls to the default branch, which opens the guide over the empty form.
        showViewByType(-1);

        // Runs after the first render, so the guide stays on screen until the server reply may
        // close the screen.
        checkEnableTobeAlumni();
    }

    /**
     * 查询是否允许申请，不允许时提示并关闭页面
     */
    private void checkEnableTobeAlumni() {
        // The reply body is parsed by hand: when data.can_post_alumni is 0, the optional remark
        // shows as a toast and the screen closes. Any parsing error, such as a missing data object
        // or field, is caught and printed, and the screen stays open.
        HttpUtils.get(Constant.API_TO_BE_MASTER_ENABLE, "2.0", (String[][]) null, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject dataJson = new JSONObject(result.getRespondStr())
                            .getJSONObject("data");
                    if (dataJson.getInt("can_post_alumni") == 0) {
                        if (dataJson.has("remark")) {
                            ToastUtil.showToastSafe(dataJson.getString("remark"));
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_next:
                // 下一步操作
                doUploadData();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_application_now:
                //立即申请
                AppUtils.zhugeCollect("申请导师-点击申请", (String[][]) null);
                mLinApplicationGuid.setVisibility(View.GONE);
                mTvRight.setVisibility(View.VISIBLE);
                // showBeginView hid the next button, so it first appears from here.
                mBtnNext.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_agree_item:
                //校友服务协议
                Bundle bdl_webview = new Bundle();
                bdl_webview.putString("urltools.action", Constant.STATIC_ALUMNI_TERMS);
                JumpActivity(WebViewActivity2.class, bdl_webview);
                break;

            case R.id.tv_right:
                // Keeps the draft locally and closes without uploading.
                saveData();
                finish();
                break;
        }
    }

    /**
     * 切换fragment
     */
    private void switchFragment(Fragment frag) {
        // commit() throws once the activity's state has been saved; the error is printed, and the
        // frame keeps its current page.
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.frame_content, frag);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存上传的数据
     */
    private void saveData() {
        // The first save without a cached draft creates the entity that later reads restore.
        if (mAuthEntity == null) {
            mAuthEntity = new AlumniAuthEntity_V2();
        }
        mBaseInfoFrag.saveDate(mAuthEntity);
        mAuthEntity.saveObject();
    }

    /**
     * 进行上传操作
     */
    private void doUploadData() {
        // Nothing is saved or uploaded while the form reports incomplete.
        if (mBaseInfoFrag.isComplete()) {
            saveData();
            mBaseInfoFrag.uploadData(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only message code 19 moves on to the result page; other codes keep the form
                    // for another try.
                    if (msg.what == 19) {
                        //上传成功提示手机校验码的页面
                        mHasUpload = true;
                        showViewByType(VIEW_TYPE_SHOW_UPLOAD_OVER);
                    }
                }
            });
        }
    }

    /**
     * 设置按钮的可点击属性
     */
    public void setButtonClickable(boolean b) {
        // Clickable state and background change together, so a disabled button also looks gray.
        mBtnNext.setClickable(b);
        mBtnNext.setBackgroundResource(b ? R.drawable.act_general_orange_coner
                : R.drawable.act_general_btn_gray);
    }

    /**
     * 显示开始页面
     */
    public void showBeginView() {
        isEdit = true;
        mTvTitle.setText(R.string.str_schoolmate_auth);
        UIUtils.setViewLayouParams(mFrameContent, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Keeps the next button hidden until the apply-now tap dismisses the guide.
        mBtnNext.setVisibility(View.GONE);
        if (mLinApplicationGuid.getVisibility() == View.GONE) {
            mTvRight.setVisibility(View.VISIBLE);
        }
        switchFragment(mBaseInfoFrag);
    }

    /**
     * 这个是显示view
     */
    public void showViewByType(int type) {
        // 1 leaves for the success screen and 300 shows the upload result; any other value,
        // including -1, opens the guide over the form.
        switch (type) {
            case 1://校友认证通过
                JumpActivity(AuthenTeacherSuccessActivity.class, true);
                break;
            case VIEW_TYPE_SHOW_UPLOAD_OVER://本地上传成功
                isEdit = false;
                mTvTitle.setText(R.string.str_change_moblie);
                showEvidenceView(mUploadOver);
                break;

            default://游客状态/刚注册账号
                mLinApplicationGuid.setVisibility(View.VISIBLE);
                showBeginView();
                break;
        }
    }

    /**
     * 显示上传结果界面
     */
    private void showEvidenceView(Fragment frag) {
        mLinApplicationGuid.setVisibility(View.GONE);
        UIUtils.setViewLayouParams(mFrameContent, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        switchFragment(frag);
        mBtnNext.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
        // Lets the result page stretch to the scroll view's full height instead of wrapping its
        // content.
        mScollRegisterMaster.setFillViewport(true);
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public void onBackPressed() {
        // The result page and the guide overlay close straight away; the editable form first asks
        // whether to keep the draft.
        if (!isEdit || mLinApplicationGuid.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }
        //启动弹窗
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setTitleStr(getString(R.string.str_uploade_order_title))
                .setMsgStr(getString(R.string.str_save_or_not))
                .setBtn1Str(getString(R.string.str_give_up))
                .setBtn2Str(getString(R.string.str_save))
                .setBtn1Listener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        finish();
                    }
                })
                .setBtn2Listener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        // Persists the draft before closing, so the next visit restores it.
                        saveData();
                        finish();
                    }
                }).build());
    }
}
