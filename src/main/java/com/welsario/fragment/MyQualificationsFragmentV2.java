/*
 * Shows a one-photo proof form with a voucher name and mobile field, and submits it. Tapping the
 * photo offers camera or album; the chosen path arrives at mPicHandler, which opens
 * CropImageActivity with request code 124. onactivityListener then stores the cropped path in
 * mIdPhotoUrl and in the entity. Every photo change or text edit re-runs isComplete to enable the
 * parent activity's button. uploadData copies the fields into the entity, uploads a local photo
 * through QiniuUtil, then POSTs or PUTs the entity and forwards the result to the caller's Handler
 * with what 19.
 */
package com.welsario.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.welsario.activity.CropImageActivity;
import com.welsario.activity.ToBeAlumniActivityV2;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseFragment;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.model.AlumniAuthEntity_V2;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ImageUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.http.HttpMethod;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyQualificationsFragmentV2 extends BaseFragment implements BaseActivity.OnActivityResultListener, TextWatcher {
    private ImageView mIvIDPhoto; //身份(学历)证明图片
    private EditText mEtName;  //名字
    private EditText mEtMobile; //电话
    private AlumniAuthEntity_V2 mRequestEntity;
    private Handler mHandler;

    /**
     * An empty value means no photo, and a value starting with "http" is already remote. Any other
     * value is a local path that doNext uploads.
     */
    private String mIdPhotoUrl = "";

    private Handler mPicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 111 is handled, and its obj must be a String path; a null obj is logged
            // and nothing opens.
            if (msg.what == 111) {
                if (msg.obj == null) {
                    LogUtils.e("获取到的图片列表为空");
                } else if (getActivity() instanceof BaseActivity) {
                    String path = (String) msg.obj;
                    Bundle bdl = new Bundle();
                    bdl.putString("photo_path", path);
                    bdl.putDouble("aspect_radio", 0.448);
                    // The listener is registered on the activity right after the launch, so the
                    // crop result for code 124 reaches onactivityListener.
                    BaseActivity.JumpActivityForResult(CropImageActivity.class, 124, bdl);
                    ((BaseActivity) getActivity()).setOnActivityResultListener(onactivityListener);
                }
            }

        }
    };

    private BaseActivity.OnActivityResultListener onactivityListener = new BaseActivity.OnActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Other request codes and cancelled crops are ignored.
            if (requestCode == 124 && Activity.RESULT_OK == resultCode) {
                // The cropped path replaces any earlier photo, even a remote URL, so the next
                // uploadData uploads it again.
                mIdPhotoUrl = data.getStringExtra("photo_path");
                showImg();
                if (mRequestEntity != null) {
                    mRequestEntity.setImg_url(mIdPhotoUrl);
                }

                setParenButtonStatus();
            }

        }
    };

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_qulifacation_v2);
        mIvIDPhoto = (ImageView) getView(R.id.iv_id_pic);
        mEtName = (EditText) getView(R.id.et_prove_name);
        mEtMobile = (EditText) getView(R.id.et_prove_mobile);
    }

    @Override
    protected void initAfterUI() {
        mIvIDPhoto.setOnClickListener(this);
        // An entity passed to setData before this point fills the photo and both fields.
        if (mRequestEntity != null) {
            mIdPhotoUrl = mRequestEntity.getImg_url();
            showImg();
            mEtName.setText(mRequestEntity.getVoucher_name());
            mEtMobile.setText(mRequestEntity.getVoucher_cellphone());
        }

        // The watchers are added after the fields are filled, so restoring text fires no
        // callbacks; the button state is then set once explicitly.
        mEtName.addTextChangedListener(this);
        mEtMobile.addTextChangedListener(this);

        setParenButtonStatus();
        isInit = true;
    }

    /**
     * Only a ToBeAlumniActivityV2 host gets the button state; other hosts are skipped.
     */
    private void setParenButtonStatus() {
        if (getActivity() instanceof ToBeAlumniActivityV2) {
            ((ToBeAlumniActivityV2) getActivity()).setButtonClickable(isComplete());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_id_pic:
                // Both menu choices hand mPicHandler to ImageUtils; its what 111 branch then
                // expects the chosen path.
                UIUtils.popOptionMenu(getActivity(), UIUtils.getString(R.string.str_camera_select), UIUtils.getString(R.string
                                .str_album_select),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageUtils.localCamera((BaseActivity) getActivity(), mPicHandler);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageUtils.localFile((BaseActivity) getActivity(), mPicHandler);
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void showImg() {

        // Uses xUtils to centre-crop the photo, local or remote, into the view, with the failure
        // drawable shown when loading fails.
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCrop(true)
                .setFailureDrawableId(R.drawable.img_teacher_border_add)
                .build();
        x.image().bind(mIvIDPhoto, mIdPhotoUrl, options);

    }


    /**
     * Only keeps the reference, so saveDate and the upload callbacks write into the caller's
     * object.
     */
    public void setData(AlumniAuthEntity_V2 entity) {
        mRequestEntity = entity;
    }

    @Override
    public boolean isComplete() {
        return !StringUtils.isEmpty(mIdPhotoUrl) || (!StringUtils.isEmpty(StringUtils.getTextStr(mEtName)) && !StringUtils
                .isEmpty(StringUtils.getTextStr
                        (mEtMobile)));
    }

    /**
     * The field checks cover calls made before initView has created the views; the photo URL is
     * always written, even when empty.
     */
    public void saveDate(AlumniAuthEntity_V2 entity) {
        if (mEtName != null) {
            entity.setVoucher_name(StringUtils.getTextStr(mEtName));
        }
        if (mEtMobile != null) {
            entity.setVoucher_cellphone(StringUtils.getTextStr(mEtMobile));
        }
        entity.setImg_url(mIdPhotoUrl);
    }

    public void uploadData(AlumniAuthEntity_V2 entity, Handler handler) {
        mHandler = handler;
        mRequestEntity = entity;
        saveDate(mRequestEntity);
        doNext();

    }

    // A local photo is uploaded first; a remote one or name and mobile alone go straight to the request
    private void doNext() {
        // Trace: a local path uploads, onSucess sets mIdPhotoUrl to the remote URL and calls
        // doNext again, which now posts. With no photo and only one text field filled, nothing is
        // sent.
        if (!StringUtils.isEmpty(mIdPhotoUrl)) {
            if (!mIdPhotoUrl.startsWith("http")) {
                uploadQiniuPhoto();
            } else {
                uploadData();
            }
        } else if (!StringUtils.isEmpty(StringUtils.getTextStr(mEtMobile)) && !StringUtils.isEmpty(StringUtils.getTextStr
                (mEtName))) {
            uploadData();
        }
    }

    private void uploadQiniuPhoto() {
        UIUtils.showWheelDialogSafe(100, "正在上传图片");
        QiniuUtil.upload(getActivity(), QiniuUtil.UploadType.TYPE_USER_ICON, mIdPhotoUrl, new QiniuUtil.UploadCallback() {
            @Override
            public void onSucess(String url, long fileSize, String key) {
                mIdPhotoUrl = url;
                if (mRequestEntity != null) {
                    mRequestEntity.setImg_url(mIdPhotoUrl);
                }
                UIUtils.dismissWheelDialogSafe();
                doNext();
            }

            @Override
            public void onError(String msg) {
                UIUtils.dismissWheelDialogSafe();
                ToastUtil.showToastSafe(msg);
            }
        });
    }

    private void uploadData() {

        if (mRequestEntity != null) {
            // The flag is set before serialising, so the request body carries it.
            mRequestEntity.setPicHasUploaded(true);
            int type = -1;
            if (getActivity() instanceof ToBeAlumniActivityV2) {
                // A parent status of 2 switches the request from POST on API_Alumni_V2 to PUT on
                // API_Alumni_CERTIFICATION_V2; any other host or status keeps the POST.
                if (((ToBeAlumniActivityV2) getActivity()).getStatus() == 2) {
                    type = 2;
                }
            }
            HttpMethod method = HttpMethod.POST;
            String requestUrl = Constant.API_Alumni_V2;
            if (type == -1) {
                method = HttpMethod.POST;
                requestUrl = Constant.API_Alumni_V2;
            } else if (type == 2) {
                method = HttpMethod.PUT;
                requestUrl = Constant.API_Alumni_CERTIFICATION_V2;
            }

            HttpUtils.request(method, requestUrl, "2.0", 60000, true,
                    new Gson().toJson(mRequestEntity), new HttpUtils.HttpCallback<AlumniAuthProxy>() {

                        @Override
                        public void onOk(AlumniAuthProxy response) {

                            // A zero code with null data is treated as a failure too, so the
                            // Handler never receives a null obj.
                            if (response.getCode() != 0 || response.getData() == null) {
                                ToastUtil.showToastSafe(response.getMessage());
                            } else {
                                AlumniAuthProxy.AlumniAuthResp data = response.getData();
                                if (mHandler != null) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 19;
                                    msg.obj = data;
                                    mHandler.sendMessage(msg);
                                }

                            }
                        }
                    });
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        setParenButtonStatus();
    }

}
