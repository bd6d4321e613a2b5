/*
 * Runs the alumni application screen: a guide panel, a two-page form (basic info, then
 * qualifications) hosted in one frame, and result pages for the under-review, failed and uploaded
 * states. initAfterUI builds every fragment and loads the locally cached AlumniAuthEntity_V2 draft
 * into both form pages before checkStatus picks the first view, because showViewByType swaps those
 * fragments in at once. mCurruntPosition indexes mFragment, and the code keeps it in step with the
 * top step bar (switchBar) and the next button's label. isEdit is set by showBeginView and cleared
 * by the result views, and it decides whether back steps through the form or just closes. saveData
 * writes both pages into the one shared entity and persists it, both on an explicit save and
 * before an upload.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseFragment;
import com.welsario.constant.Constant;
import com.welsario.fragment.AuthenFailedFragment;
import com.welsario.fragment.BaseInfoFragmentV2;
import com.welsario.fragment.MyQualificationsFragmentV2;
import com.welsario.fragment.ReviewFragment;
import com.welsario.fragment.UploadOverFragmentV2;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.model.AlumniAuthEntity_V2;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @description 申请校友
 */
public class ToBeAlumniActivityV2 extends BaseActivity {
    /**
     * View type for the page shown after a successful upload; it is distinct from the server
     * status codes 0, 1 and 2 that showViewByType also switches on.
     */
    public static final int VIEW_TYPE_SHOW_UPLOAD_OVER = 300;
    @ViewInject(R.id.btn_next)
    private Button mBtnNext;//next步骤按钮
    @ViewInject(R.id.frame_content)
    private FrameLayout mFrameContent;//内容布局

    /**
     * Ordered form pages that the next and back steps walk; index 0 is basic info and index 1
     * qualifications, so mFragment.length - 1 is the page whose button uploads.
     */
    private BaseFragment[] mFragment;
    private BaseInfoFragmentV2 mBaseInfoFrag;//基本信息
    private MyQualificationsFragmentV2 mQualificationFrag;//资历信息
    private AuthenFailedFragment mEvidenceFailed;//审核失败
    private UploadOverFragmentV2 mUploadOver;//上传完成
    private ReviewFragment mEvidencing;//审核中

    @ViewInject(R.id.iv_top_first_circle)
    private ImageView mImg0;//第一个图标
    @ViewInject(R.id.iv_top_second_circle)
    private ImageView mImg1;//第二个图标
    @ViewInject(R.id.iv_top_third_circle)
    private ImageView mImg2;//第三个图标
    @ViewInject(R.id.top_first_line)
    private View mLin0;//第一根短横线
    @ViewInject(R.id.top_second_line)
    private View mLin1;//第2根短横线
    @ViewInject(R.id.top_third_line)
    private View mLin2;//第3根短横线
    @ViewInject(R.id.top_four_line)
    private View mLin3;//第4根短横线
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
    @ViewInject(R.id.rl_guid_bar)
    private RelativeLayout mRlGuidBar;//顶部步骤条
    /**
     * Index into mFragment of the page on screen; reset to 0 whenever showBeginView runs.
     */
    private int mCurruntPosition = 0;
    /**
     * Four connector lines for three circles; the extra line at index 3 turns orange only once the
     * last circle is lit.
     */
    private View[] mTopLineList;
    private ImageView[] mTopCircleList;

    private AlumniAuthEntity_V2 mAuthEntity;//校友认证信息实体类，保存在本地
    private int mStatus;
    private boolean isEdit;//是否能编辑
    private boolean mHasUpload;//是否上传数据了

    @Override
    protected void initView() {
        setContentView(R.layout.activity_to_be_alumni_v2);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_schoolmate_auth);
        mTvRight.setText(R.string.str_save);
        initBlock();
    }

    private void initBlock() {
        // Order matters here, because switchBar pairs mTopLineList[i] with mTopCircleList[i] by
        // index.
        mTopLineList = new View[]{mLin0, mLin1, mLin2, mLin3};
        mTopCircleList = new ImageView[]{mImg0, mImg1, mImg2};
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
        // All fragments are built before checkStatus runs, because showViewByType may swap any of
        // them in straight away.
        mBaseInfoFrag = new BaseInfoFragmentV2();
        mQualificationFrag = new MyQualificationsFragmentV2();
        mFragment = new BaseFragment[]{mBaseInfoFrag, mQualificationFrag};
        mEvidencing = new ReviewFragment();
        mUploadOver = new UploadOverFragmentV2();
        mEvidenceFailed = new AuthenFailedFragment();
        // Restores the draft written by saveData, if any; both form pages get the same instance,
        // so their edits land in one object.
        mAuthEntity = (AlumniAuthEntity_V2) AlumniAuthEntity_V2.readObject(AlumniAuthEntity_V2.class);
        if (mAuthEntity != null) {
            mBaseInfoFrag.setData(mAuthEntity);
            mQualificationFrag.setData(mAuthEntity);
        }

        //设置右上角图标
        UserInfoEntity userdata = UserInfoEntity.getInstance();
        // Without a token the status check is skipped and -1 falls to the default branch, which
        // shows the guide over the empty form.
        if (!StringUtils.isEmpty(userdata.getToken())) {
            if (!StringUtils.isEmpty(userdata.getUser_icon_url())) {
                x.image().bind(mIvUserIcon, userdata.getUser_icon_url(),
                        new ImageOptions.Builder().setCircular(true).build());
            }
            checkStatus(userdata);
        } else {
            showViewByType(-1);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_next:
                // 下一步操作
                if (mCurruntPosition < mFragment.length - 1) {
                    if (mFragment[mCurruntPosition].isComplete()) {
                        mCurruntPosition++;
                        switchFragment(mFragment[mCurruntPosition]);
                        switchBar(mCurruntPosition);
                        if (mCurruntPosition == mFragment.length - 1) {
                            mBtnNext.setText(R.string.str_upload_auth);
                        } else {
                            mBtnNext.setText(R.string.str_save_and_continue);
                        }
                    }
                } else {
                    doUploadData();
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            // Steps back one page and sets the button label to match the new position.
            case R.id.btn_last:
                // 上一步操作
                if (mCurruntPosition > 0) {
                    mCurruntPosition--;
                    switchFragment(mFragment[mCurruntPosition]);
                    switchBar(mCurruntPosition);
                    if (mCurruntPosition == mFragment.length - 1) {
                        mBtnNext.setText(R.string.str_upload_auth);
                    } else {
                        mBtnNext.setText(R.string.str_save_and_continue);
                    }
                }
                break;
            case R.id.tv_application_now:
                //立即申请
                mLinApplicationGuid.setVisibility(View.GONE);
                // Once the guide is gone, the save action is offered; showBeginView checks the
                // same guide visibility to decide this.
                mTvRight.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_agree_item:
                //校友服务协议
                Bundle bdl_webview = new Bundle();
                // The terms URL is passed under the key urltools.action for WebViewActivity2 to
                // load.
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
        // commit() throws once the activity's state has been saved; the exception is caught and
        // printed, so the frame keeps its current page.
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // replace removes whatever page the frame held, so only one fragment is attached at a
            // time.
            transaction.replace(R.id.frame_content, frag);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换顶部步骤条
     */
    private void switchBar(int position) {
        for (int i = 0; i < mTopCircleList.length; i++) {
            if (i <= position) {
                mTopLineList[i].setBackgroundResource(R.color.col_my_orange);
                if (i == position) {
                    mTopCircleList[i].setImageResource(R.drawable.icon_teacher_check);
                } else {
                    mTopCircleList[i].setImageResource(R.drawable.icon_teacher_selected);
                }
                if (i == mTopCircleList.length - 1) {
                    mTopLineList[3].setBackgroundResource(R.color.col_my_orange);
                } else {
                    mTopLineList[3].setBackgroundResource(R.color.col_gray_divider_line);
                }
            } else {
                mTopLineList[i].setBackgroundResource(R.color.col_gray_divider_line);
                mTopCircleList[i].setImageResource(R.drawable.icon_teacher_default);
            }
        }
    }

    /**
     * 缓存上传的数据
     */
    private void saveData() {
        // The first save without a cached draft creates the entity that later readObject calls
        // restore.
        if (mAuthEntity == null) {
            mAuthEntity = new AlumniAuthEntity_V2();
        }
        // Each page copies its fields into the shared entity before it is persisted.
        mBaseInfoFrag.saveDate(mAuthEntity);
        mQualificationFrag.saveDate(mAuthEntity);
        mAuthEntity.saveObject();
    }

    /**
     * 进行上传操作
     */
    private void doUploadData() {
        // Only the qualifications page is checked here; the next button reaches this page only
        // after basic info passed isComplete().
        if (mQualificationFrag.isComplete()) {
            saveData();
            // Saving first keeps the draft on disk even if the upload never reports success;
            // position 3 then lights the whole bar.
            switchBar(mTopCircleList.length);
            mQualificationFrag.uploadData(mAuthEntity, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only message code 19 moves on to the result page; any other code leaves the
                    // form in place for another try.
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
        // Re-enters the editable form from page 0, so back steps through the pages again.
        isEdit = true;
        mTvTitle.setText(R.string.str_schoolmate_auth);
        // Content height wraps here, but it fills the screen on the result pages set up by
        // showEvidenceView.
        UIUtils.setViewLayouParams(mFrameContent, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mBtnNext.setVisibility(View.VISIBLE);
        mRlGuidBar.setVisibility(View.VISIBLE);
        // Save is shown only once the guide overlay is dismissed; while the guide is visible, the
        // apply-now tap reveals it instead.
        if (mLinApplicationGuid.getVisibility() == View.GONE) {
            mTvRight.setVisibility(View.VISIBLE);
        }
        switchFragment(mBaseInfoFrag);
        mCurruntPosition = 0;
        switchBar(mCurruntPosition);
        mBtnNext.setText(R.string.str_save_and_continue);
    }

    /**
     * Passes an empty remark; only the failed view (type 2) reads it.
     */
    public void showViewByType(int type) {
        showViewByType(type, "");
    }

    /**
     * 这个是显示view
     */
    public void showViewByType(int type, String remark) {
        // 0, 1 and 2 are server alumni statuses and 300 is the local upload result; any other
        // value, including -1, opens the guide over the empty form.
        switch (type) {
            case 0://审核中
                mTvTitle.setText(R.string.str_review);
                isEdit = false;
                showEvidenceView(mEvidencing);
                break;

            case 1://校友认证通过
                JumpActivity(AuthenTeacherSuccessActivity.class, true);
                break;
            case 2://审核失败
                isEdit = false;
                mTvTitle.setText(R.string.str_service_failed);
                // Hands the server remark to the failed page before that page is swapped in.
                mEvidenceFailed.setFailedStr(remark);
                showEvidenceView(mEvidenceFailed);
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
     * 显示审核及上传结果界面
     */
    private void showEvidenceView(Fragment frag) {
        // mFragment.length (2) lights every circle with the last one checked, even though the bar
        // is hidden a few lines later.
        switchBar(mFragment.length);
        mLinApplicationGuid.setVisibility(View.GONE);
        UIUtils.setViewLayouParams(mFrameContent, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        switchFragment(frag);
        mBtnNext.setVisibility(View.GONE);
        mRlGuidBar.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
    }

    /**
     * 检查状态
     */
    private void checkStatus(UserInfoEntity userdata) {
        // The cached status is rendered at once. The server answer re-renders only when it
        // differs, or when it is failed so the remark is shown. A failed reply drops back to the
        // guide view (-1); a network error does so only when no review or failed status is cached.
        mStatus = userdata.getAlumni_status();//获取状态
        showViewByType(mStatus);

        HttpClient.httpGetAlumniStatus(new HttpUtils.HttpCallback<AlumniAuthProxy>() {
            @Override
            public void onError() {
                if (mStatus != 0 && mStatus != 2) {
                    showViewByType(-1);
                }
            }

            @Override
            public void onFailed(AlumniAuthProxy result) {
                super.onFailed(result);
                showViewByType(-1);
            }

            @Override
            public void onOk(AlumniAuthProxy arg0) {
                AlumniAuthProxy.AlumniAuthResp data = arg0.getData();
                LogUtils.d("申请校友成功校友id为：" + data.getAlumni_id());
                // The server remark reaches the view when the status changes or is failed; the
                // first render from the cached status always uses an empty remark.
                if (mStatus != data.getAlumni_status() || data.getAlumni_status() == 2) {
                    mStatus = data.getAlumni_status();
                    showViewByType(mStatus, data.getRemark());
                }
            }
        });

    }

    /**
     * Returns the last status rendered: the cached one, or a newer server value stored by
     * checkStatus.
     */
    public int getStatus() {
        return mStatus;
    }

    @Override
    public void onBackPressed() {
        // Result pages and the guide overlay close straight away; only the editable form walks
        // back.
        if (!isEdit || mLinApplicationGuid.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }
        // 上一步操作
        if (mCurruntPosition > 0) {
            mCurruntPosition--;
            switchFragment(mFragment[mCurruntPosition]);
            switchBar(mCurruntPosition);
            if (mCurruntPosition == mFragment.length - 1) {
                mBtnNext.setText(R.string.str_upload_auth);
            } else {
                mBtnNext.setText(R.string.str_save_and_continue);
            }
        } else {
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
}
