package com.welsario.fragment;

import android.app.Activity;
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

import com.welsario.activity.CropImageActivity;
import com.welsario.activity.SelectSchoolActivity;
import com.welsario.activity.ToBeAlumniActivityV2;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseFragment;
import com.welsario.httpentity.TagsRespProxy;
import com.welsario.model.AlumniAuthEntity_V2;
import com.welsario.utils.DateUtils;
import com.welsario.utils.ImageUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.UIUtils;
import com.welsario.view.WheelView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BaseInfoFragmentV2 extends BaseFragment {
    private ImageView mIvUserIcon;
    private EditText mEtZhName, mEtEnName, mEtMajor;
    private TextView mTvDuration, mTvSchoolName, mTvDegree;
    private LinearLayout mLinDegree, mLinIcon, mLinSchool, mLinDuration;
    private String mUserIconUrl;
    private AlumniAuthEntity_V2 mSaveData;
    private int mSchoolId;
    private final int TYPE_ICON = 18;
    private final int TYPE_BG = 19;
    private int selectType = TYPE_ICON;
    private float mRatio = UIUtils.getParamRatio(1);
    private TextWatcher mWatcher = new TextWatcher() {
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
    };
    /**
     * Separator between the start year and the study length in the duration text; saveDate splits
     * on spaces, so neither part may contain one.
     */
    private String mThreeSpace = "   ";

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_base_info_v2);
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
    }

    @Override
    protected void initAfterUI() {
        mLinDegree.setOnClickListener(this);
        mLinIcon.setOnClickListener(this);
        mLinSchool.setOnClickListener(this);
        mLinDuration.setOnClickListener(this);
        // mSaveData is set only through setData, so it must be called before initAfterUI for saved
        // values to show.
        if (mSaveData != null) {
            mUserIconUrl = mSaveData.getUser_icon_url();
            ImageOptions options = new ImageOptions.Builder().setCircular(true)
                    .setFailureDrawableId(R.drawable.usericon_default).build();
            // The saved icon is shown as a 600 by 600 center-cut thumbnail, but mUserIconUrl keeps
            // the full URL that saveDate writes back.
            String thumb = QiniuUtil.getQiniuCenterCutThumbnail(mUserIconUrl, 600, 600);
            x.image().bind(mIvUserIcon, thumb, options);
            mEtZhName.setText(mSaveData.getReal_name());
            mEtEnName.setText(mSaveData.getReal_name_en());
            mTvSchoolName.setText(mSaveData.getSchool_name());
            mSchoolId = mSaveData.getSchool_id();
            mEtMajor.setText(mSaveData.getMajor());
            // The duration row is filled only when both parts exist, so a half-saved period leaves
            // it empty and isComplete stays false.
            if (mSaveData.getEnrolment_date() != null && mSaveData.getSchool_years() != null) {
                mTvDuration.setText(mSaveData.getEnrolment_date() + mThreeSpace + mSaveData.getSchool_years());
            }
            mTvDegree.setText(mSaveData.getQualification());
        }
        // Watchers are attached after the saved text is set, so restoring data does not trigger
        // them; the explicit call below updates the button once instead.
        mEtEnName.addTextChangedListener(mWatcher);
        mEtZhName.addTextChangedListener(mWatcher);
        mEtMajor.addTextChangedListener(mWatcher);
        setParenButtonStatus();
        // Sets the inherited isInit flag only after views are filled and listeners attached.
        isInit = true;
    }

    /**
     * Does nothing unless the host is a ToBeAlumniActivityV2. Because isComplete can start an icon
     * upload, any call here while the icon path is local can begin one.
     */
    private void setParenButtonStatus() {
        if (getActivity() instanceof ToBeAlumniActivityV2) {
            ((ToBeAlumniActivityV2) getActivity()).setButtonClickable(isComplete());
        }
    }

    /**
     * Hides the soft keyboard for all three text fields before the photo menu opens.
     */
    private void closeKeyboard() {
        UIUtils.closeKeybord(mEtEnName, getActivity());
        UIUtils.closeKeybord(mEtZhName, getActivity());
        UIUtils.closeKeybord(mEtMajor, getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_upload_icon:
                closeKeyboard();
                UIUtils.popOptionMenu(getActivity(), UIUtils.getString(R.string.str_camera_select),
                        UIUtils.getString(R.string.str_album_select), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both choices hand the picked path to mIconHandler as message
                                // 111, which sends it on to cropping.
                                ImageUtils.localCamera((BaseActivity) getActivity(),mIconHandler);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageUtils.localFile((BaseActivity) getActivity(),mIconHandler);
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
        }
    }

    /**
     * The result listener is registered on the host before launching the picker with request 999.
     * If the host is not a BaseActivity, the picker still opens but its result is not handled
     * here.
     */
    private void selectSchool() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && requestCode == 999 && data != null) {
                        // A missing school_id extra becomes -1. The name below is only replaced
                        // when non-empty, so the id can change while the old name stays.
                        mSchoolId = data.getIntExtra("school_id", -1);
                        String schoolName = data.getStringExtra("school_name");
                        if (!StringUtils.isEmpty(schoolName))
                            mTvSchoolName.setText(schoolName);
                        setParenButtonStatus();
                    }
                }
            });
        }
        BaseActivity.JumpActivityForResult(SelectSchoolActivity.class, 999);
    }

    /**
     * Opens the study period dialog and receives its choice as message 20, whose obj is the
     * finished duration text.
     */
    private void callDuration() {
        popStudyDuration(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 20:
                        if (msg.obj != null) {
                            mTvDuration.setText((String) msg.obj);
                            LogUtils.d("接收到数据，并设置的textview");
                            setParenButtonStatus();
                        }
                        break;
                }
            }
        });
    }

    private void popStudyDuration(final Handler handler) {
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace a layout set earlier; findViewById also needs that
        // content.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.Custom_Progress).create();
        alertDialog.show();
        alertDialog.setContentView(R.layout.view_study_duration);
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // Widens the dialog to the full screen width.
        lp.width = UIUtils.getScreenWidth();
        alertDialog.getWindow().setAttributes(lp);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back cancels the dialog, and returning false still lets the dialog's default key
                // handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    alertDialog.cancel();
                }
                return false;
            }
        });

        View dismiss = alertDialog.findViewById(R.id.view_dissmiss);
        final TextView cancel = (TextView) alertDialog.findViewById(R.id.tv_cancel);
        final TextView sure = (TextView) alertDialog.findViewById(R.id.tv_sure);

        final WheelView startYear = (WheelView) alertDialog.findViewById(R.id.start_yeaer);
        final WheelView duration = (WheelView) alertDialog.findViewById(R.id.study_duration);

        Calendar calendar = DateUtils.getCalendar();
        long now = new Date().getTime();
        calendar.setTimeInMillis(now);
        // The year wheel lists every year from beginYear up to the current year inclusive, so size
        // is their count.
        int curruntYear = calendar.get(Calendar.YEAR);
        int beginYear = 1988;
        int size = curruntYear - beginYear + 1;
        ArrayList<String> yearList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            yearList.add((i + beginYear) + "");
        }
        startYear.setData(yearList);
        final TagsRespProxy.Tag yearnTag = new TagsRespProxy.Tag();
        startYear.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                LogUtils.d("year = " + text);
                yearnTag.setTag_name(text);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        // Preselects the entry three years before the current year, since index size - 4 counts
        // back from the last entry at size - 1. The tag gets the same text because the wheel's
        // listener only fires when the user scrolls.
        startYear.setDefault(size - 4);
        yearnTag.setTag_name(yearList.get(size - 4));

        ArrayList<String> durationList = new ArrayList<>();
        // Study length choices run from 1年 to 10年, with the first one preselected and copied into
        // durationTag for the same reason.
        for (int i = 1; i <= 10; i++) {
            durationList.add(i + "年");
        }
        duration.setData(durationList);
        final TagsRespProxy.Tag durationTag = new TagsRespProxy.Tag();
        duration.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                LogUtils.d("duration = " + text);
                durationTag.setTag_name(text);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        duration.setDefault(0);
        durationTag.setTag_name(durationList.get(0));


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sure, cancel and the outside area all close the dialog, but only sure sends the
                // year and length, joined by three spaces, to the handler.
                if (v == sure && handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 20;
                    msg.obj = yearnTag.getTag_name() + mThreeSpace + durationTag.getTag_name();
                    handler.sendMessage(msg);
                    LogUtils.d("obj = " + msg.obj.toString());
                }
                alertDialog.cancel();
            }
        };

        sure.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        dismiss.setOnClickListener(clickListener);
    }

    /**
     * Offers three fixed degree labels in a list picker titled 学历 and shows the chosen label in
     * the degree row.
     */
    private void callDegree() {
        List<String> data = new ArrayList<>();
        data.add("本科");
        data.add("硕士");
        data.add("博士");
        UIUtils.popListSelectView(data, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is cast to String without a check, so a null obj sets empty text and
                // keeps the form incomplete.
                String selected = (String) msg.obj;
                mTvDegree.setText(selected);
                setParenButtonStatus();
            }
        }, "学历");
    }

    @Override
    public boolean isComplete() {
        boolean complete = false;
        if (!StringUtils.isEmpty(mUserIconUrl)
                && !StringUtils.isEmpty(StringUtils.getTextStr(mEtZhName))
                && !StringUtils.isEmpty(StringUtils.getTextStr(mTvSchoolName))
                && !StringUtils.isEmpty(StringUtils.getTextStr(mEtMajor))
                && !StringUtils.isEmpty(StringUtils.getTextStr(mTvDuration))
                && !StringUtils.isEmpty(StringUtils.getTextStr(mTvDegree))) {

            // a local icon path is uploaded first; retried on error
            if (!mUserIconUrl.startsWith("http://")) {
                final String localPath = mUserIconUrl;
                QiniuUtil.upload(getActivity(), QiniuUtil.UploadType.TYPE_USER_ICON, localPath,
                        new QiniuUtil.UploadCallback() {
                            // count is shared by all retries of this one callback. Errors while
                            // count is 0 through 3 schedule another attempt 1.5 seconds later, and
                            // count rises just before each one. That gives at most four retries
                            // after the first try, and the fifth failure stops.
                            int count = 0;

                            @Override
                            public void onSucess(String url, long fileSize, String key) {
                                if (localPath.equals(mUserIconUrl)) {
                                    mUserIconUrl = url;
                                    setParenButtonStatus();
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                LogUtils.e("upload icon error :" + msg);
                                if (count <= 3) {
                                    final QiniuUtil.UploadCallback parentCallback = this;
                                    UIUtils.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            count++;
                                            LogUtils.e("upload icon error, try agains = " + count);
                                            QiniuUtil.upload(getActivity(), QiniuUtil.UploadType.TYPE_USER_ICON, localPath, parentCallback);
                                        }
                                    }, 1500);
                                }
                            }
                        });
            }
            // Right after starting an upload this is still false; the form only becomes complete
            // from the success callback.
            complete = mUserIconUrl.startsWith("http://");
        }
        return complete;
    }

    /**
     * Copies the current view values into the given entity, which must not be null.
     */
    public void saveDate(AlumniAuthEntity_V2 entity) {
        entity.setUser_icon_url(mUserIconUrl);
        entity.setReal_name(StringUtils.getTextStr(mEtZhName));
        entity.setReal_name_en(StringUtils.getTextStr(mEtEnName));

        entity.setSchool_name(StringUtils.getTextStr(mTvSchoolName));
        entity.setSchool_id(mSchoolId);

        entity.setMajor(StringUtils.getTextStr(mEtMajor));
        // Both dialog output and restored text use year, three spaces, length. So text like "Y
        // 4年" saves enrolment date "Y" and years "4年"; the text must contain a space or the first
        // substring fails.
        String duration = StringUtils.getTextStr(mTvDuration);
        if (!StringUtils.isEmpty(duration)) {
            entity.setEnrolment_date(duration.substring(0, duration.indexOf(" ")));
        }
        if (!StringUtils.isEmpty(duration)) {
            // Study length runs from just after the last space to the end.
            entity.setSchool_years(duration.substring(duration.lastIndexOf(" ") + 1, duration.length()));
        }
        // Degree is saved as the chosen label text, matching what initAfterUI puts back into
        // mTvDegree.
        entity.setQualification(StringUtils.getTextStr(mTvDegree));
    }

    /**
     * Only stores the entity; the views are filled from it later in initAfterUI.
     */
    public void setData(AlumniAuthEntity_V2 entity) {
        mSaveData = entity;
    }

    /**
     * Receives the picked image path as what 111 from the camera or album pickers and sends it to
     * CropImageActivity with request 124 and aspect ratio 1.0 for a square crop; the icon path is
     * set only when the crop result arrives.
     */
    private Handler mIconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    if (msg.obj == null) {
                        // An empty pick is only logged; the icon and button stay as they were.
                        LogUtils.e("获取到的图片为空");
                    } else {
                        if (getActivity() instanceof BaseActivity) {
                            String path = (String) msg.obj;
                            Bundle bdl = new Bundle();
                            bdl.putString("photo_path", path);
                            bdl.putDouble("aspect_radio",1.0);
                            BaseActivity.JumpActivityForResult(CropImageActivity.class, 124, bdl);
                            ((BaseActivity) getActivity()).setOnActivityResultListener(onActivityListener);
                            // Marks that the crop result is meant for the avatar, the only type
                            // onActivityListener acts on.
                            selectType = TYPE_ICON;
                        }
                    }
            }
        }
    };
    /**
     * Only a successful result for request 124 replaces the icon path; a cancelled crop keeps the
     * previous icon. Only TYPE_ICON is handled.
     */
    private BaseActivity.OnActivityResultListener onActivityListener = new BaseActivity.OnActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 124 && Activity.RESULT_OK == resultCode) {
                // The cropped image path replaces mUserIconUrl as a local path, so the next
                // isComplete call uploads it before the form counts as complete.
                String path = data.getStringExtra("photo_path");
                if (selectType == TYPE_ICON) {
                    mUserIconUrl = path;
                    ImageOptions options = new ImageOptions.Builder()
                            .setCircular(true)
                            .setFailureDrawableId(com.welsario.wxy.R.drawable.img_unormal_grey).build();
                    // The local crop is bound directly without the thumbnail URL that initAfterUI
                    // uses for saved server icons.
                    x.image().bind(mIvUserIcon, mUserIconUrl, options);
                    setParenButtonStatus();
                }
            }
        }
    };
}
