/*
 * Edits the logged-in user's profile. It fills name, location, gender and avatar from the
 * UserInfoEntity singleton, and two radio buttons change the gender. The avatar is replaced by
 * picking a photo, cropping it and uploading it to Qiniu. mGender and mUserIcon hold the pending
 * choices between these steps. The avatar path runs changeUserPortrait, then the handler (message
 * 111), then CropImageActivity under request code 124, then onActivityResult and uploadUserImage,
 * which only redraws the avatar. Nothing reaches the server until Save posts name, gender and
 * avatar URL. A successful save writes the singleton back, persists it and closes the screen.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.im.IMUtils;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ImageUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_right)
    private TextView  mTvSave;

    @ViewInject(R.id.iv_user_icon)
    private ImageView mIvUserIcon;
    @ViewInject(R.id.tv_change_icon_tips)
    private TextView  mTvChangeIconTips;
    @ViewInject(R.id.et_name)
    private EditText  mEtName;
    @ViewInject(R.id.et_location)
    private EditText  mEtLocation;

    @ViewInject(R.id.rb_sir)
    private RadioButton mRbSir;
    @ViewInject(R.id.rb_women)
    private RadioButton mRbWomen;

    @ViewInject(R.id.et_ielts_score)
    private EditText mEtIeltsScore;
    @ViewInject(R.id.et_tel_addr)
    private EditText mEtTelAddr;
    @ViewInject(R.id.et_other_score)
    private EditText mEtOtherScore;
    @ViewInject(R.id.et_study_aim)
    private EditText mEtStudyAim;
    @ViewInject(R.id.et_toefl_score)
    private EditText mEtToeflScore;
    @ViewInject(R.id.et_SAT_score)
    private EditText mEtSATScore;
    @ViewInject(R.id.tv_status_detail)
    private TextView mTvStatusDetail;

    /**
     * Seeded from the stored profile in initListener and then rewritten by onCheckedChanged; the
     * value is sent as it stands on save.
     */
    private int    mGender;// 用户性别 (1:男，2：女， 0：未设置)
    private String mUserIcon; // 用户头像URL

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info);
        // Injection has to follow setContentView so the @ViewInject fields resolve; mTvSave is
        // used right below and would be null otherwise.
        x.view().inject(this);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.str_user_info);
        mTvSave.setText(R.string.de_save);

        UIUtils.setViewLayouParams(mIvUserIcon, 148, 148, 0, 30, 0, 0, 1);

        UIUtils.setTextViewMargin(mTvChangeIconTips, 25, 0, 20, 0, 40, 1);
        LinearLayout linInfoArea = (LinearLayout) findViewById(R.id.lin_info_area);
        UIUtils.setViewPadding(linInfoArea, 40, 10, 40, 10, 1);
        UIUtils.setViewMargin(linInfoArea, 0, 20, 0, 20, 1);

        LinearLayout linName = (LinearLayout) findViewById(R.id.lin_name);
        UIUtils.setViewLayouParams(linName, -1, 85, 1);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        UIUtils.setTextSize(tvName, 25, 1);
        UIUtils.setTextViewMargin(mEtName, 25, 140, 0, 0, 0, 1);
        View viewNameDividLine = findViewById(R.id.view_name_divid_line);
        UIUtils.setViewMargin(viewNameDividLine, 110, 0, 0, 0, 1);

        RadioGroup rgGender = (RadioGroup) findViewById(R.id.rg_gender);
        UIUtils.setViewLayouParams(rgGender, -1, 100, 1);
        UIUtils.setTextViewMargin(mRbSir, 25, 111, 0, 114, 0, 1);
        UIUtils.setTextSize(mRbWomen, 25, 1);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvUserIcon.setOnClickListener(this);
        mTvSave.setOnClickListener(this);

        // Listeners are attached before the stored gender is applied, so setChecked below fires
        // onCheckedChanged, which writes the same value back into mGender; a stored 0 leaves both
        // buttons unchecked.
        mRbSir.setOnCheckedChangeListener(this);
        mRbWomen.setOnCheckedChangeListener(this);

        mGender = UserInfoEntity.getInstance().getGender();
        if (mGender == 1) {
            mRbSir.setChecked(true);
        } else if (mGender == 2) {
            mRbWomen.setChecked(true);
        }

    }

    @Override
    protected void initAfterUI() {
        // The avatar URL is kept in mUserIcon so that a save without a new photo resends the
        // current one.
        UserInfoEntity userInfo = UserInfoEntity.getInstance();

        mUserIcon = userInfo.getUser_icon_url();
        mEtName.setText(userInfo.getNick_name());
        mEtLocation.setText(userInfo.getAddress());

        // The no-argument overload only draws the avatar; it sends nothing to the server.
        updateUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.iv_user_icon: // 头像
            changeUserPortrait();
            break;
        case R.id.tv_right:
            // An empty name blocks the save with a toast; otherwise the signature is passed as
            // null, which updateUserInfo turns into an empty string.
            String user_name = StringUtils.getTextStr(mEtName);
            if (TextUtils.isEmpty(user_name)) {
                ToastUtil.showToastSafe("请取个美美的用户名哦");
            } else {
                updateUserInfo(user_name, null, mGender, mUserIcon);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 上传图片
     */
    Handler handler = new Handler() {
        // Created on the thread that constructs the activity, so the image pickers' messages are
        // handled there. A message with what 111 must carry the picked file path as a String; it
        // opens CropImageActivity with ratio 1.0 under request code 124, which onActivityResult
        // waits for. A null path is logged and dropped.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 111) {
                if (msg.obj == null) {
                    LogUtils.e("获取到的图片列表为空");
                    return;
                }
                String path = (String) msg.obj;
                Bundle bdl = new Bundle();
                bdl.putString("photo_path", path);
                bdl.putDouble("aspect_radio", 1.0);
                JumpActivityForResult(CropImageActivity.class, 124, bdl);
            }
        }
    };


    /**
     * 更换头像
     */
    private void changeUserPortrait() {
        // Avatar changes require a login; otherwise a toast is shown and no picker opens.
        if (!AppUtils.isUserLogin()) {
            ToastUtil.showToastSafe(getString(R.string.str_not_login));
            return;
        }

        // Offers camera or album; both pass the handler above, which is where a chosen path turns
        // into a crop request.
        UIUtils.popOptionMenu(this, UIUtils.getString(R.string.str_camera_select), UIUtils.getString(R.string.str_album_select), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.localCamera(UserInfoActivity.this, handler);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.localFile(UserInfoActivity.this, handler);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the crop launched with code 124 and finished with RESULT_OK is uploaded; a
        // cancelled crop leaves the avatar untouched.
        if (requestCode == 124 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("photo_path");
            // 使用七牛上传
            uploadUserImage(path);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button counts, so the uncheck event of the other button is
        // ignored and mGender ends as 1 for the first button or 2 for the second.
        if (isChecked) {
            if (buttonView == mRbSir) {
                mGender = 1;
            } else if (buttonView == mRbWomen) {
                mGender = 2;
            }
        }
    }

    private void uploadUserImage(String localPath) {
        QiniuUtil.upload(this, QiniuUtil.UploadType.TYPE_USER_ICON, localPath, new QiniuUtil.UploadCallback() {
            @Override
            public void onSucess(String url, long fileSize, String key) {
                // The uploaded URL replaces mUserIcon and the avatar is redrawn from it; the
                // server profile changes only when the user saves.
                mUserIcon = url;
                updateUserInfo();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /** 更新服务器上用户信息 */
    private void updateUserInfo(final String nick_name, String user_sign,
            final int gender, final String url) {
        // Without a login the request is skipped silently, with no toast.
        if (!AppUtils.isUserLogin()) {
            return;
        }

        UIUtils.showWheelDialogSafe();
        // Null or empty inputs become empty strings. genderStr maps 1 to 男, 2 to 女 and anything
        // else to an empty label and is stored locally, while the request carries the number
        // itself, so gender 2 is sent as "2".
        String nickName = StringUtils.isEmpty(nick_name) ? "" : nick_name;
        String user_signature = StringUtils.isEmpty(user_sign) ? "" : user_sign;
        final String genderStr = gender == 1 ? "男" : gender == 2 ? "女" : "";
        final String userIconUrl = StringUtils.isEmpty(url) ? "" : url;
        final String finalNickName = nickName;
        String token = UserInfoEntity.getInstance().getToken();
        // 用户输入的文本需转义后再放入JSON
        String jsonStr = String.format(
                "{\"lang\":0, \"token\":\"%s\", \"nick_name\":%s,\"user_signature\":%s,\"gender\":\"%s\",\"user_icon_url\":\"%s\"}",
                token, JSONObject.quote(nick_name), JSONObject.quote(user_signature), gender, userIconUrl);
        // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so a
        // name typed as a"b is sent as "a\"b".
        HttpUtils.post(Constant.API_UpdateUserInfo, jsonStr, false,
                new HttpUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onOk(BaseRespProxy obj) {
                        // On success the singleton takes the values that were sent and is
                        // persisted, the IM user info is cleared, and the screen closes.
                        UserInfoEntity userinfo = UserInfoEntity.getInstance();
                        userinfo.setUser_icon_url(userIconUrl);
                        userinfo.setNick_name(finalNickName);
                        userinfo.setGenderAsString(genderStr);
                        userinfo.setGender(gender);
                        userinfo.saveObject();
                        IMUtils.clearIMUserInfo();
                        finish();
                    }

                    @Override
                    public void onError() {
                        // On failure the loading wheel is dismissed and the screen stays open, so
                        // the user can press Save again.
                        UIUtils.dismissWheelDialogSafe();
                        ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
                    }
                });
    }

    /** 更新头像 */
    private void updateUserInfo() {
        // With a login and a stored URL, the avatar is loaded as a circular 600x600 center-cut
        // thumbnail, showing the default icon while loading or on failure. A logged-in user
        // without a URL keeps whatever the view shows, and a logged-out user gets the default
        // icon.
        if (AppUtils.isUserLogin()) {
            if (!StringUtils.isEmpty(mUserIcon)) {
                ImageOptions options = new ImageOptions.Builder()
                        .setCircular(true)
                        .setFailureDrawableId(R.drawable.usericon_default)
                        .setLoadingDrawableId(R.drawable.usericon_default)
                        .build();
                String thumbnail = QiniuUtil.getQiniuCenterCutThumbnail(
                        mUserIcon, 600, 600);
                x.image().bind(mIvUserIcon, thumbnail, options);
            }
        } else {
            mIvUserIcon.setImageResource(R.drawable.usericon_default);
        }
    }

}
