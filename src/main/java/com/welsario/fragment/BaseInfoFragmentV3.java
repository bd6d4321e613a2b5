/*
 * Collects the profile part of an alumni application and submits it. Fields come from text inputs,
 * a school picker screen, a two-wheel start-year and length dialog, a degree list and two cropped
 * images. setData supplies the record that initAfterUI prefills from, and each edit re-runs
 * isComplete to enable the host screen's button. uploadData copies the inputs into that record,
 * then doNext uploads the icon and the ID photo if they are still local paths, and finally sends
 * the record as JSON. The result is posted to the caller's Handler.
 */
package com.welsario.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.CropImageActivity;
import com.welsario.activity.SelectSchoolActivity;
import com.welsario.activity.ToBeAlumniActivityV3;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseFragment;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.httpentity.TagsRespProxy;
import com.welsario.model.AlumniAuthEntity_V2;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ImageUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.WheelView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.http.HttpMethod;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Result handlers for the image crop and school picker are registered on the host BaseActivity
 * just before each launch, so only the most recent request's listener receives results.
 */
public class BaseInfoFragmentV3 extends BaseFragment {

    private ImageView   mIvUserIcon;
    private EditText    mEtZhName, mEtEnName, mEtMajor, mEtVoucherName;
    private TextView    mTvDuration, mTvSchoolName, mTvDegree;
    private LinearLayout mLinDegree, mLinIcon, mLinSchool, mLinDuration;
	private ImageView mIvIDPhoto;
	private EditText mEtVoucherMobile;
    /**
     * Together with TYPE_BG, tells the shared crop result listener whether the returned path is
     * the user icon or the ID photo.
     */
    private final int TYPE_ICON = 0x00000012;//头像
	private final int TYPE_BG = 0x00000013;
	/**
	 * Set by mIconHandler or mPicHandler at the moment the crop screen is opened, and read when
	 * its result comes back.
	 */
	private int selectType = TYPE_ICON;
	/**
	 * Holds either a local file path, before upload, or the uploaded URL; doNext tells them apart
	 * by the "http" prefix.
	 */
	private String mIdPhotoUrl = "";
	/**
 	 * 保存的学校id
 	 * */
    private int mSchoolId;
    /**
     * Supplied by uploadData; it receives message 19 carrying the server response after a
     * successful submit.
     */
    private Handler mHandler;

    /**
     * The record that prefills the form and that saveDate and uploadData write to; it is null
     * until setData is called.
     */
    private AlumniAuthEntity_V2 mSaveData;

    /**
     * Like mIdPhotoUrl, this is a local cropped-image path until uploadIcon replaces it with the
     * returned URL.
     */
    private String mUserIconUrl;

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_base_info_v3);
        mIvUserIcon = (ImageView) getView(R.id.iv_user_icon);
        mEtZhName = (EditText) getView(R.id.et_zh_name);
        mEtEnName = (EditText) getView(R.id.et_en_name);
        mEtMajor = (EditText) getView(R.id.et_major);
        mTvDuration = (TextView) getView(R.id.tv_study_duration);
        mTvSchoolName = (TextView) getView(R.id.tv_school_name);
        mTvDegree = (TextView) getView(R.id.tv_degree);
        mLinDegree = (LinearLayout) getView(R.id.lin_edu_degree);
        mLinIcon = (LinearLayout) getView(R.id.lin_upload_icon);
        mLinSchool = (LinearLayout) getView(R.id.lin_school);
        mLinDuration = (LinearLayout) getView(R.id.lin_study_duration);
        mIvIDPhoto = (ImageView) getView(R.id.iv_id_pic);
        mEtVoucherName = (EditText) getView(R.id.et_prove_name);
        mEtVoucherMobile = (EditText) getView(R.id.et_prove_mobile);
    }

    @Override
    protected void initAfterUI() {

        // A single onClick dispatches on view id for these rows and for the ID photo image.
        mLinDegree.setOnClickListener(this);
        mLinIcon.setOnClickListener(this);
        mLinSchool.setOnClickListener(this);
        mLinDuration.setOnClickListener(this);

        // Prefill runs only if setData was called before the view was built; otherwise the form
        // starts empty.
        if (mSaveData != null){
            mUserIconUrl = mSaveData.getUser_icon_url();
            showIcon();
            mEtZhName.setText(mSaveData.getReal_name());
            mEtEnName.setText(mSaveData.getReal_name_en());
            mTvSchoolName.setText(mSaveData.getSchool_name());
            mSchoolId = mSaveData.getSchool_id();
            mEtMajor.setText(mSaveData.getMajor());
            // Shown only when both parts exist, joined by mThreeSpace, which is the same layout
            // that saveDate later splits.
            if (mSaveData.getEnrolment_date()!= null && mSaveData.getSchool_years() != null)
            mTvDuration.setText(mSaveData.getEnrolment_date() +mThreeSpace +mSaveData.getSchool_years());
            mTvDegree.setText(mSaveData.getQualification());
        }
        mIvIDPhoto.setOnClickListener(this);
        if (mSaveData != null) {
            mIdPhotoUrl = mSaveData.getImg_url();
            showImg();
            mEtVoucherName.setText(mSaveData.getVoucher_name());
            mEtVoucherMobile.setText(mSaveData.getVoucher_cellphone());
        }
        // Watchers are attached after prefilling so the setText calls above do not each trigger a
        // status update; the single explicit call below covers them.
        mEtVoucherName.addTextChangedListener(mWatcher);
        mEtVoucherMobile.addTextChangedListener(mWatcher);
        mEtEnName.addTextChangedListener(mWatcher);
        mEtZhName.addTextChangedListener(mWatcher);
        mEtMajor.addTextChangedListener(mWatcher);
        setParenButtonStatus();
        isInit = true;
    }


    private void showImg() {
        x.image().bind(mIvIDPhoto, mIdPhotoUrl, new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCrop(true).setFailureDrawableId(R.drawable.img_teacher_border_add).build());
    }

    private void showIcon() {
        ImageOptions options = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.drawable.usericon_default)
                .build();

        // Asks QiniuUtil for a 600 by 600 center-cut thumbnail of the icon URL and shows it as a
        // circle, falling back to the default icon if loading fails.
        String thumb = QiniuUtil.getQiniuCenterCutThumbnail(mUserIconUrl, 600, 600);
        x.image().bind(mIvUserIcon, thumb, options);

    }



    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit in any of the five watched fields re-checks completeness, so the host
            // button tracks the form live.
            setParenButtonStatus();
        }
    };

    private void setParenButtonStatus() {
        // Does nothing when hosted by any other activity, so the button state is only pushed to
        // ToBeAlumniActivityV3.
        if(getActivity() instanceof ToBeAlumniActivityV3){
            ((ToBeAlumniActivityV3) getActivity()).setButtonClickable(isComplete());
        }
    }

    private void closeKeyboard() {
        UIUtils.closeKeybord(mEtEnName,getActivity());
        UIUtils.closeKeybord(mEtZhName,getActivity());
        UIUtils.closeKeybord(mEtMajor,getActivity());
        UIUtils.closeKeybord(mEtVoucherMobile,getActivity());
        UIUtils.closeKeybord(mEtVoucherName,getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_upload_icon:
                // Hides the keyboard before the camera or album menu opens; the ID photo branch
                // below skips this step.
                closeKeyboard();
                UIUtils.popOptionMenu(getActivity(), UIUtils.getString(R.string.str_camera_select),
                        UIUtils.getString(R.string.str_album_select), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both choices report the picked image path to mIconHandler as message
                        // 111, which then opens the crop screen.
                        ImageUtils.localCamera((BaseActivity) getActivity(), mIconHandler);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtils.localFile((BaseActivity) getActivity(), mIconHandler);
                    }
                });
                break;

            case R.id.lin_school:
                selectSchool();
                break;
            case R.id.lin_study_duration:
                callDuration();
                break;
            case R.id.lin_edu_degree:
                callDegree();
                break;
            case R.id.iv_id_pic:
				UIUtils.popOptionMenu(getActivity(), UIUtils.getString(R.string.str_camera_select),
						UIUtils.getString(R.string.str_album_select), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Same menu as the icon, but the result goes to mPicHandler, which
								// crops with a different aspect ratio and marks the ID photo as
								// the target.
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

    private void selectSchool() {
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == BaseActivity.RESULT_OK && requestCode == 999 && data != null) {
                        // If the picker omits the extra, mSchoolId becomes -1 while the displayed
                        // name stays as it was.
                        mSchoolId = data.getIntExtra("school_id", -1);
                        String schoolName = data.getStringExtra("school_name");
                        // An empty name leaves the previous school text in place, so isComplete
                        // still sees the old value.
                        if (!StringUtils.isEmpty(schoolName)) {
                            mTvSchoolName.setText(schoolName);
                        }
                        setParenButtonStatus();
                    }
                }
            });
        }
        BaseActivity.JumpActivityForResult(SelectSchoolActivity.class,999);
    }

    private void callDuration() {
        // The dialog replies with message 20 holding "year" + mThreeSpace + "length", which
        // becomes the duration text that saveDate later parses.
        popStudyDuration(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 20:
                        if(msg.obj!=null){
                            mTvDuration.setText((String) msg.obj);
                            LogUtils.d("接收到数据，并设置的textview");
                            setParenButtonStatus();
                        }
                        break;
                }
            }
        });
    }
    /**
     * Shared separator between the start year and the study length; saveDate splits on its first
     * and last space, so it must stay spaces only.
     */
    private final String mThreeSpace = "   ";
    private  void popStudyDuration(final Handler handler){
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.Custom_Progress).create();
        alertDialog.show();
        alertDialog.setContentView(R.layout.view_study_duration);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = UIUtils.getScreenWidth();
        alertDialog.getWindow().setAttributes(lp);
        // Back cancels the dialog yet returns false, so the key event is not marked as consumed.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.cancel();
                }
                return false;
            }
        });
        View dismiss = alertDialog.findViewById(R.id.view_dissmiss);
        TextView cancel = (TextView)alertDialog.findViewById(R.id.tv_cancel);
        final TextView sure = (TextView)alertDialog.findViewById(R.id.tv_sure);
        WheelView startYear = (WheelView) alertDialog.findViewById(R.id.start_yeaer);
        WheelView duration = (WheelView) alertDialog.findViewById(R.id.study_duration);
        // The year list covers 1988 through the current year inclusive, so size equals currentYear
        // - 1988 + 1.
        Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
        long now = new Date().getTime();
        mCalendar.setTimeInMillis(now);
        int curruntYear = mCalendar.get(Calendar.YEAR);
        int beginYear = 1988;
        int size = curruntYear - beginYear + 1;
        final ArrayList<String> yearList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            yearList.add(""+(i+beginYear));
        }
        startYear.setData(yearList);
        final TagsRespProxy.Tag yearnTag = new TagsRespProxy.Tag();
        startYear.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                LogUtils.d("year = "+text);
                yearnTag.setTag_name(text);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        // Index size-4 holds 1988 + size - 4, which works out to the current year minus three, and
        // the tag is primed to match because endSelect only fires after the user scrolls.
        startYear.setDefault(size-4);
        yearnTag.setTag_name(yearList.get(size -4));

        ArrayList<String> durationList = new ArrayList<>();
        // Offers lengths 1 to 10 with a suffix; the default index 0 is the first entry and is
        // primed into the tag the same way as the year.
        for (int i = 1; i <= 10; i++) {
            durationList.add(i+"年");
        }
        duration.setData(durationList);
        final TagsRespProxy.Tag durationTag = new TagsRespProxy.Tag();
        duration.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                LogUtils.d("duration = "+text);
                durationTag.setTag_name(text);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        duration.setDefault(0);
        durationTag.setTag_name(durationList.get(0));

        // Confirm, cancel and the outside area share one listener; only the confirm view sends the
        // message, and every one of them closes the dialog.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == sure) {
                    if(handler!=null){
                        Message msg = handler.obtainMessage();
                        msg.what = 20;
                        // For example, with the default year and the first length, the text is
                        // that year, three spaces, then the first length entry.
                        msg.obj = yearnTag.getTag_name()+mThreeSpace+durationTag.getTag_name();
                        handler.sendMessage(msg);
                        LogUtils.d("obj = "+msg.obj.toString());
                    }
                }
                alertDialog.cancel();
            }
        };

        sure.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        dismiss.setOnClickListener(clickListener);

    }

    private void callDegree() {
        // Four fixed degree options; popListSelectView returns the chosen string in msg.obj, which
        // becomes the degree text.
        List<String> data = new ArrayList<>();
        data.add("本科");
        data.add("硕士");
        data.add("博士");
        data.add("博士后");
        UIUtils.popListSelectView(data, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String selected = (String) msg.obj;
                mTvDegree.setText(selected);
                setParenButtonStatus();
            }
        }, "学历");
    }


    /**
     * Requires the Chinese name, school, major, duration and degree to be non-empty; the English
     * name, voucher fields and both images do not count.
     */
    @Override
    public boolean isComplete() {
        return !StringUtils.isEmpty(StringUtils.getTextStr(mEtZhName)) &&
                !StringUtils.isEmpty(StringUtils.getTextStr(mTvSchoolName))
                && !StringUtils.isEmpty(StringUtils.getTextStr(mEtMajor))
                && !StringUtils.isEmpty(StringUtils.getTextStr(mTvDuration))
                && !StringUtils.isEmpty(StringUtils.getTextStr(mTvDegree));
    }

    /**
     * Shows a progress dialog, uploads the local icon file, and on success stores the URL and
     * calls doNext again, which then moves on to the ID photo or the submit.
     */
    private void uploadIcon() {
        UIUtils.showWheelDialogSafe(100, "正在上传头像");
        if(!mUserIconUrl.startsWith("http://")){
            QiniuUtil.upload(getActivity(), QiniuUtil.UploadType.TYPE_USER_ICON, mUserIconUrl, new QiniuUtil.UploadCallback() {
                // Each upload attempt reuses this callback, so the counter spans all retries: the
                // first try plus four retries at 1.5 s intervals, since the count is checked
                // before it goes from 3 to 4.
                int count = 0;
                @Override
                public void onSucess(String url, long fileSize, String key) {
                    mUserIconUrl = url;
                    if(mSaveData!=null)
                        mSaveData.setUser_icon_url(mUserIconUrl);
                    UIUtils.dismissWheelDialogSafe();
                    doNext();
                }

                @Override
                public void onError(String msg) {
                    LogUtils.e("upload icon error :" + msg);
                    if (count <= 3) {
                        final QiniuUtil.UploadCallback callback = this;
                        UIUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                count++;
                                LogUtils.e("upload icon error, try agains = " + count);
                                QiniuUtil.upload(getActivity(), QiniuUtil.UploadType.TYPE_USER_ICON, mUserIconUrl, callback);
                            }
                        }, 1500l);
                    } else {
                        UIUtils.dismissWheelDialogSafe();
                        ToastUtil.showToastSafe("上传头像失败");
                    }

                }
            });
        }

    }

    private BaseActivity.OnActivityResultListener onActivityListener = new BaseActivity.OnActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Handles only crop results with request 124 and RESULT_OK; cancelled crops leave both
            // images unchanged.
            if (124 != requestCode || BaseActivity.RESULT_OK != resultCode) {
                return;
            }
            String path = data.getStringExtra("photo_path");
            // selectType decides whether the cropped path replaces the icon or the ID photo, and
            // updates mSaveData to match.
            if(selectType == TYPE_ICON){
                mUserIconUrl = path;
                showIcon();
                if(mSaveData!=null)
                    mSaveData.setUser_icon_url(mUserIconUrl);
                setParenButtonStatus();
            }else if(selectType == TYPE_BG){
                mIdPhotoUrl = path;
                showImg();
                if(mSaveData!=null)
                    mSaveData.setImg_url(mIdPhotoUrl);
                setParenButtonStatus();
            }
        }
    };

    /**
     * Receives the path picked from the camera or album as message 111 and sends it to a square
     * crop with aspect 1.
     */
    private Handler mIconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                if (msg.obj == null) {
                    LogUtils.e("获取到的图片为空");
                } else {
                    // The icon path is stored only when the crop result arrives, so a cancelled
                    // crop keeps the previous icon.
                    if (getActivity() instanceof BaseActivity) {
                        String path = (String) msg.obj;
                        Bundle bdl = new Bundle();
                        bdl.putString("photo_path", path);
                        bdl.putDouble("aspect_radio", 1f);
                        BaseActivity.JumpActivityForResult(CropImageActivity.class, 124, bdl);
                        ((BaseActivity) getActivity()).setOnActivityResultListener(onActivityListener);
                        selectType = TYPE_ICON;

                    }
                }
            }
        }
    };

	private float mRatio = UIUtils.getParamRatio(1);

	/**
	 * Same flow as mIconHandler but crops at aspect 0.448 and marks the result as the ID photo
	 * through TYPE_BG.
	 */
	private Handler mPicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 111) {
				if (msg.obj == null) {
					LogUtils.e("获取到的图片列表为空");
				} else {
					if (getActivity() instanceof BaseActivity) {
						String path = (String) msg.obj;
						Bundle bdl = new Bundle();
						bdl.putString("photo_path", path);
						bdl.putDouble("aspect_radio",0.448);
						BaseActivity.JumpActivityForResult(CropImageActivity.class, 124, bdl);
						((BaseActivity) getActivity()).setOnActivityResultListener(onActivityListener);
						selectType = TYPE_BG;
					}
				}
			}
		}
	};

    /**
     * Copies every form value into the given record, overwriting its fields; the image fields
     * receive whatever path or URL is current at this point.
     */
    public void saveDate(AlumniAuthEntity_V2 mSaveData) {
        mSaveData.setUser_icon_url(mUserIconUrl);
        mSaveData.setReal_name(StringUtils.getTextStr(mEtZhName));
        mSaveData.setReal_name_en(StringUtils.getTextStr(mEtEnName));
        mSaveData.setSchool_name(StringUtils.getTextStr(mTvSchoolName));
        mSaveData.setSchool_id(mSchoolId);
        mSaveData.setMajor(StringUtils.getTextStr(mEtMajor));
        String duration = StringUtils.getTextStr(mTvDuration);
       // The enrolment date is the text before the first space, so "2015   4年" gives "2015".
       if(!StringUtils.isEmpty(duration)){
           mSaveData.setEnrolment_date(duration.substring(0,duration.indexOf(" ")));
       }
        if(!StringUtils.isEmpty(duration)){
            // The school years part runs from after the last space to the end, so for "2015   4年"
            // it becomes "4年".
            mSaveData.setSchool_years(duration.substring(duration.lastIndexOf(" ") + 1,duration.length()));
        }
        mSaveData.setQualification(StringUtils.getTextStr(mTvDegree));
        // The voucher fields are written only when their views exist; their values are never
        // checked by isComplete.
        if(mEtVoucherName!=null)
        mSaveData.setVoucher_name(StringUtils.getTextStr(mEtVoucherName));
        if(mEtVoucherMobile!=null)
        mSaveData.setVoucher_cellphone(StringUtils.getTextStr(mEtVoucherMobile));
        mSaveData.setImg_url(mIdPhotoUrl);
    }
    public void setData(AlumniAuthEntity_V2 data) {
        mSaveData = data;
    }

    /**
     * Entry point for submission: stores the reply Handler, snapshots the form into mSaveData,
     * then starts the upload chain.
     */
    public void uploadData(Handler handler) {
        mHandler = handler;
        saveDate(mSaveData);
        doNext();
    }
    /**
     * Runs one step per call: the icon first, then the ID photo, and once both are empty or
     * already "http" URLs, the data request; each upload's success calls back here.
     */
    private void doNext(){
        if(!StringUtils.isEmpty(mUserIconUrl)&&!mUserIconUrl.startsWith("http")){
            uploadIcon();
        }else if(!StringUtils.isEmpty(mIdPhotoUrl)&&!mIdPhotoUrl.startsWith("http")){
            uploadDegreePhoto();
        }else{
            uploadData();
        }
    }

    /**
     * Unlike the icon, a failed ID photo upload is not retried; it closes the dialog, shows a
     * toast, and ends the chain.
     */
    private void uploadDegreePhoto() {
        UIUtils.showWheelDialogSafe(100, "正在上传学历");
        QiniuUtil.upload(getActivity(), QiniuUtil.UploadType.TYPE_USER_ICON, mIdPhotoUrl, new QiniuUtil.UploadCallback() {
            @Override
            public void onSucess(String url, long fileSize, String key) {
                mIdPhotoUrl = url;
                if(mSaveData!=null)
                    mSaveData.setImg_url(mIdPhotoUrl);
                UIUtils.dismissWheelDialogSafe();
                doNext();
            }

            @Override
            public void onError(String msg) {
                UIUtils.dismissWheelDialogSafe();
                ToastUtil.showToastSafe("上传学历失败");
            }
        });
    }

    /**
     * Without a record set by setData, nothing is sent and mHandler is never notified.
     */
    private void uploadData() {
        if(mSaveData == null)
            return;
        // Marks that both images are now remote URLs before the record is serialized with Gson.
        mSaveData.setPicHasUploaded(true);
        int type = -1;
        if (getActivity() instanceof ToBeAlumniActivityV3) {
            ToBeAlumniActivityV3 activity = (ToBeAlumniActivityV3) getActivity();
            // Host status 2 switches the request to a PUT on the certification endpoint; any other
            // status, or any other host, sends a POST to API_Alumni_V2.
            if(activity.getStatus()==2){
                type = 2;
            }
        }
        HttpMethod method = HttpMethod.POST;
        String requestUrl = Constant.API_Alumni_V2;
        if(type == -1){
            method = HttpMethod.POST;
            requestUrl = Constant.API_Alumni_V2;
        }else if(type == 2){
            method = HttpMethod.PUT;
            requestUrl = Constant.API_Alumni_CERTIFICATION_V2;
        }
        // Sends the whole record as a JSON body with a 60-second timeout (60 * 1000 ms).
        HttpUtils.request(method, requestUrl, "2.0", 60 * 1000, true, new Gson().toJson(mSaveData), new HttpUtils.HttpCallback<AlumniAuthProxy>() {


            @Override
            public void onOk(AlumniAuthProxy result) {
                // Success needs code 0 and a non-null data part; any other response only shows the
                // server's message.
                if(result.getCode() == 0 && result.getData()!=null){
                    AlumniAuthProxy.AlumniAuthResp data = result.getData();
                    AppUtils.zhugeCollect("申请导师-申请成功", (String[][]) null);
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage();
                        // Message 19 carries the AlumniAuthResp to the Handler passed in
                        // uploadData.
                        message.what = 19;
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }
                }else{
                    ToastUtil.showToastSafe(result.getMessage());
                }
            }
            @Override
            public void onError() {
                AppUtils.zhugeCollect("申请导师-申请失败", new String[][]{{"why", "请求失败接口，不知道具体错误"}});
                ToastUtil.showToastSafe("申请校友失败");
            }

            @Override
            public void onFailed(AlumniAuthProxy result) {
                super.onFailed(result);
                // The reason prefers getMsg and falls back to getMessage when getMsg is empty; the
                // toast always shows getMessage.
                AppUtils.zhugeCollect("申请导师-申请失败", new String[][]{{"why", StringUtils.isEmpty(result.getMsg()) ? result.getMessage() : result.getMsg()}});
                ToastUtil.showToastSafe(result.getMessage());
            }

        });
    }
}
