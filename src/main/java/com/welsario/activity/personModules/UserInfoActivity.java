/*
 * Shows and edits the logged-in user's profile. It fills the name, location and gender widgets and
 * a circular avatar from the UserInfoEntity singleton. A new avatar is taken from the camera or
 * album, sent through CropImageActivity, uploaded with QiniuUtil, and kept in mUserIcon until
 * save. Saving posts the edited fields as JSON, then copies them back into the singleton and
 * finishes. mUserIcon and mGender are the shared state that the listeners, upload callback and
 * save request read and write.
 */
package com.welsario.activity.personModules;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.CropImageActivity;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.im.IMUtils;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ImageUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.GenderPickerDialog;
import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	/**
	 * These view fields are filled by xUtils reflection in initView and stay null until
	 * x.view().inject(this) has run.
	 */
	@ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_right)
    private TextView mTvSave;
    @ViewInject(R.id.iv_user_icon)
    private ImageView mIvUserIcon;
    @ViewInject(R.id.et_name)
    private EditText mEtName;
    @ViewInject(R.id.rb_sir)
    private RadioButton mRbSir;
    @ViewInject(R.id.rb_women)
    private RadioButton mRbWomen;
    @ViewInject(R.id.et_study_aim)
    private EditText mEtStudyAim;
    @ViewInject(R.id.et_location)
    private EditText mEtLocation;
    @ViewInject(R.id.et_ielts_score)
    private EditText mEtIeltsScore;
    @ViewInject(R.id.et_toefl_score)
    private EditText mEtToeflScore;
    @ViewInject(R.id.et_SAT_score)
    private EditText mEtSATScore;
    @ViewInject(R.id.et_other_score)
    private EditText mEtOtherScore;
    @ViewInject(R.id.et_tel_addr)
    private EditText mEtTelAddr;
    @ViewInject(R.id.tv_status_detail)
    private TextView mTvStatusDetail;
    @ViewInject(R.id.tr_set_gender)
    private TableRow tr_set_gender;
    @ViewInject(R.id.tr_updata_user_photo)
    private TableRow tr_updata_user_photo;
    @ViewInject(R.id.tv_show_gender)
    private TextView tv_show_gender;
	@ViewInject(R.id.iv_user_icon1)
	private ImageView iv_user_icon1;
    
    
    /**
     * The avatar URL sent on save; it starts as the stored URL and is replaced only by a
     * successful upload.
     */
    private String mUserIcon;
    /**
     * 1 means mRbSir and 2 means mRbWomen; any other value leaves both unchecked and is sent with
     * an empty gender string.
     */
    private int mGender;
    
    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info);
        // Injection must come before any field access; calling setText on mTvSave earlier would
        // throw a NullPointerException.
        x.view().inject(this);

        ((TextView)findViewById(R.id.tv_title)).setText(R.string.str_user_info);
        mTvSave.setText(R.string.de_save);
    }
    
    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mIvUserIcon.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mRbSir.setOnCheckedChangeListener(this);
        mRbWomen.setOnCheckedChangeListener(this);
           tr_updata_user_photo.setOnClickListener(this);
        tr_set_gender.setOnClickListener(this);
        
        // The radio listeners are already attached, so setChecked also fires onCheckedChanged,
        // which reassigns the same value to mGender.
        mGender = UserInfoEntity.getInstance().getGender();
        if (mGender == 1) {
            mRbSir.setChecked(true);
        } else if (mGender == 2) {
            mRbWomen.setChecked(true);
        }
    }

    @Override
    protected void initAfterUI() {
        // set user info
        final UserInfoEntity userInfo = UserInfoEntity.getInstance();
        // mUserIcon must be loaded before updateUserInfo() runs, because the avatar is bound from
        // it.
        mUserIcon = userInfo.getUser_icon_url();

        mEtName.setText(userInfo.getNick_name());
        mEtLocation.setText(userInfo.getAddress());
        // The no-argument overload only redraws the avatar; it posts nothing.
        updateUserInfo();
    }

    /**
     * 按钮的点击
     * */
    @Override
    public void onViewClick(View v){
        super.onViewClick(v);

         /**选择按钮*/
        switch (v.getId()){
            case R.id.iv_back:
                UserInfoActivity.this.finish();
                break;
                
            case R.id.iv_user_icon:
            case R.id.tr_updata_user_photo:
    	        LogCollectionUtils.onEvent(this,LogCollectionUtils.EVT_CLICK, "protrait_personal", "");
            	updataUserPhoto();
            	break;
            	
            case R.id.tr_set_gender:
            	selectGender();
            	break;
               
            case R.id.tv_right:
                LogCollectionUtils.onEvent(this,LogCollectionUtils.EVT_CLICK, "save_personalData", "");
                String user_name = StringUtils.getTextStr(mEtName);
                // A blank name shows a toast and returns before any request, so the dialog is
                // never shown.
                if (TextUtils.isEmpty(user_name)) {
                   ToastUtil.showToastSafe("请取个美美的用户名哦");
                   return;
                }
                // The signature is passed as null, and updateUserInfo turns it into an empty
                // string before sending.
                updateUserInfo(user_name, null, mGender, mUserIcon,
                		StringUtils.getTextStr(mEtLocation));
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 124 is the request code passed to JumpActivityForResult in updataUserPhoto; a cancelled
        // crop returns another result code and uploads nothing.
        if (requestCode == 124 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("photo_path");
            uploadUserImage(path);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button counts; the unchecked event from the other button in the
        // group is ignored.
        if (isChecked) {
            if (buttonView == mRbSir) {
                mGender = 1;
            } else if (buttonView == mRbWomen) {
                mGender = 2;
            }
        }
    }

    /**上传主体*/
    private void uploadUserImage(String localPath) {
        // The wheel dialog is dismissed in both upload callbacks, so it never stays up after a
        // finished upload.
        UIUtils.showWheelDialogSafe(100, "正在上传头像");
        QiniuUtil.upload(this, QiniuUtil.UploadType.TYPE_USER_ICON,localPath, new QiniuUtil.UploadCallback() {
            
            @Override
            public void onSucess(String url, long fileSize, String key) {
                // upload success
                mUserIcon = url;
                // The new URL lives only in memory here; it reaches the server and the singleton
                // only when the user saves.
                UIUtils.dismissWheelDialogSafe();
                
                updateUserInfo();
            }
            
            @Override
            public void onError(String msg) {
                // upload error
                UIUtils.dismissWheelDialogSafe();
            }
        });
    }
    
    public void updataUserPhoto(){
    	if(!AppUtils.isUserLogin()){
            ToastUtil.showToastSafe(getString(R.string.str_not_login));
    	}else{
        	// The Handler is created on the UI thread, so the crop launch in handleMessage runs
        	// there; ImageUtils delivers the picked path in msg.obj with what 111.
        	final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (msg.what == 111) {
                        if (msg.obj == null) {
                            LogUtils.e("获取到的图片列表为空");
                        } else {
                            //使用截图
                            String path = (String) msg.obj;

                            Bundle bdl = new Bundle();
                            bdl.putString("photo_path", path);
                            // An aspect ratio of 1.0 gives a square crop, which fits the circular
                            // avatar.
                            bdl.putDouble("aspect_radio", 1.0);
                            
                            BaseActivity.JumpActivityForResult(CropImageActivity.class, 124, bdl);
                        }
                    }
                }
            };

            UIUtils.popOptionMenu(this, UIUtils.getString(R.string.str_camera_select),UIUtils.getString(R.string.str_album_select),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageUtils.localCamera(UserInfoActivity.this, handler);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageUtils.localFile(UserInfoActivity.this, handler);
                        }
                    }
            );
    	}
    }
    
    public void selectGender(){

    	 // The gender text currently shown preselects the dialog; an empty label uses the default
    	 // constructor.
    	 String user_gender_str = tv_show_gender.getText().toString().trim();//用户选中性别
       	 GenderPickerDialog gpd;
         if (TextUtils.isEmpty(user_gender_str)) {
           gpd =  new GenderPickerDialog(UserInfoActivity.this);
         } else {
           gpd =  new GenderPickerDialog(UserInfoActivity.this,user_gender_str);
         }
    	gpd.setOnSelectGenderListener(new GenderPickerDialog.OnSelectGenderListener() {
			@Override
			public void onGetSelectTime(String gender) {
				if (!TextUtils.isEmpty(gender)) {
					// Any non-empty value other than "男" is logged as female and checks mRbWomen.
					if (gender.equals("男")) {
						LogCollectionUtils.onEvent(UserInfoActivity.this, LogCollectionUtils.EVT_CLICK,"male","");
					} else {
						LogCollectionUtils.onEvent(UserInfoActivity.this, LogCollectionUtils.EVT_CLICK,"female","");
					}
					// The matching radio button is checked too, and it sets mGender.
					tv_show_gender.setText(gender);
					(gender.equals("男") ? mRbSir : mRbWomen).setChecked(true);
				}
			}
		});
    	gpd.show();
    }

    /**
     * Sends the profile and, only on success, stores it locally. It returns silently when logged
     * out. Inside the callbacks it uses the final copies of the values, because the anonymous
     * class captures them. On error it dismisses the dialog and shows a toast, and the screen
     * stays open so the user can retry. On success it updates the singleton, saves it and finishes
     * the activity.
     */
    private void updateUserInfo(final String nick_name, String user_sign, final int gender, String url, final String address) {
        if (!AppUtils.isUserLogin()) { return;}

        UIUtils.showWheelDialogSafe();

        final String finalNickName = StringUtils.isEmpty(nick_name) ? "" : nick_name;
        user_sign = StringUtils.isEmpty(user_sign) ? "" : user_sign;

        // For example, mGender 2 stores "女" as the gender string and 2 as the numeric gender.
        final String finalGenderStr;
        if (gender == 1) {
            finalGenderStr = "男";
        } else if (gender == 2) {
            finalGenderStr = "女";
        } else {
            finalGenderStr = "";
        }

        final String finalIconUrl;
        finalIconUrl = StringUtils.isEmpty(url) ? "" : url;

        final String token = UserInfoEntity.getInstance().getToken();
        // Free-text fields go through escapeJson, so a name like a"b is sent as a\"b and the JSON
        // stays well formed.
        String jsonStr = String.format("{\"lang\":0, \"token\":\"%s\", \"nick_name\":\"%s\",\"user_signature\":\"%s\"" +
                ",\"gender\":\"%s\",\"user_icon_url\":\"%s\",\"address\":\"%s\"}",
                token, escapeJson(nick_name), escapeJson(user_sign), gender, finalIconUrl, escapeJson(address));

        HttpUtils.post(Constant.API_UpdateUserInfo, jsonStr, false, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onError() {
                UIUtils.dismissWheelDialogSafe();
                ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
            }

            @Override
            public void onOk(BaseRespProxy obj) {
                // save user info to local
                UserInfoEntity userinfo = UserInfoEntity.getInstance();
                userinfo.setUser_icon_url(finalIconUrl);
                userinfo.setNick_name(finalNickName);
                userinfo.setGenderAsString(finalGenderStr);
                userinfo.setGender(gender);
                userinfo.setAddress(address);

                userinfo.saveObject();
                // Cached IM user info is cleared after the profile changes.
                IMUtils.clearIMUserInfo();
                UserInfoActivity.this.finish();
            }
        });
    }

    /** 转义用户输入，使其可以安全地放入 JSON 字符串中 */
    private static String escapeJson(String value) {
        // Null passes through unchanged.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first. If quotes were escaped first, a"b would become a\"b and
        // then a\\"b, and the quote would end the string.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void updateUserInfo() {
        // A logged-out user always sees the default icon, whatever mUserIcon holds.
        if (!AppUtils.isUserLogin()) { //如果用户没有登录
        	mIvUserIcon.setImageResource(R.drawable.usericon_default);
        	return;
        }

        // With no URL, the image already set in the layout is kept.
        if (StringUtils.isEmpty(mUserIcon)) return;

        ImageOptions options = new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.drawable
                .usericon_default).setLoadingDrawableId(R.drawable.usericon_default)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();

        // A 600x600 center-cut thumbnail URL is requested from the full image; the options show
        // the default icon while loading or on failure and draw the result as a circle.
        String thumbnail = QiniuUtil.getQiniuCenterCutThumbnail(mUserIcon, 600,600);
        x.image().bind(mIvUserIcon, thumbnail, options);
    }

}
