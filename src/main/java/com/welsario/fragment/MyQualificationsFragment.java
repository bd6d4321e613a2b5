/*
 * Collects a member's qualification pictures in four grids, one for each picture type 1 to 4, and
 * submits them. setData sorts an entity's pictures into the four lists and puts a placeholder
 * "add" item at the end of each. initAfterUI then binds adapters to those lists. isComplete
 * requires real pictures in the first two grids. saveDate flattens all four grids into one list
 * without their placeholders. uploadData walks that list with a shared position, uploading local
 * pictures one at a time through uploadQiniuPhoto and doNext, then posts the entity as JSON and
 * reports the response to the caller's Handler with what 19.
 */
package com.welsario.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.adapter.AddViewGridAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseFragment;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.model.AlumniAuthEntity;
import com.welsario.model.PictureInfo;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.AutoGridView;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

public class MyQualificationsFragment extends BaseFragment implements BaseActivity.OnActivityResultListener {

    /**
     * Holds the entity's own picture list after setData, and later the flattened list that is
     * uploaded; uploadQiniuPhoto and doNext read it by position.
     */
    private List<PictureInfo> mPhotoList;
    /**
     * Each of the four picture lists is shared with its grid adapter, and its last item is
     * expected to be the placeholder.
     */
    private List<PictureInfo> mHoldIdData;
    private AutoGridView mGridHoldId;
    private AddViewGridAdapter mHoldIdAdapter;

    private List<PictureInfo> mEduDegreeData;
    private AutoGridView mGridEduDegree;
    private TextView mTvEduUpload;
    private ImageView mIvEduUpload;
    private AddViewGridAdapter mEduDegreedAdapter;

    private List<PictureInfo> mNameCardData;
    private AutoGridView mGridNameCard;
    private TextView mTvNameUpload;
    private ImageView mIvNameUpload;
    private AddViewGridAdapter mNameCardAdapter;

    private List<PictureInfo> mOtherData;
    private AutoGridView mGridOtherId;
    private TextView mTvOtherUpload;
    private ImageView mIvOtherUpload;
    private AddViewGridAdapter mOtherAdapter;
    private AlumniAuthEntity mRequestEntity;
    private Handler mHandler;

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_qulifacation);
        // Every size here is scaled by UIUtils with a trailing 1, the same argument used in
        // getParamRatio(1) for the grid spacing.
        UIUtils.setViewPadding((LinearLayout) getView(R.id.lin_info_area), 40, 80, 40, 40, 1);

        UIUtils.setTextSize((TextView) getView(R.id.tv_id_photo), 25.0F, 1);
        mGridHoldId = (AutoGridView) getView(R.id.grid_id_photo);
        UIUtils.setViewMargin(mGridHoldId, 0, 20, 0, 40, 1);
        mGridHoldId.setVerticalSpacing((int) (UIUtils.getParamRatio(1) * 20));
        UIUtils.setViewPadding(getView(R.id.lin_edu_degree), 0, 40, 0, 20, 1);
        UIUtils.setTextSize((TextView) getView(R.id.tv_edu_degree), 25.0F, 1);
        mGridEduDegree = (AutoGridView) getView(R.id.grid_edu_degree);
        UIUtils.setViewMargin(mGridEduDegree, 0, 0, 0, 40, 1);
        mGridEduDegree.setVerticalSpacing((int) (UIUtils.getParamRatio(1) * 20));
        // The three collapsible grids start hidden, and switchView opens them; the ID grid has no
        // toggle and stays visible.
        mGridEduDegree.setVisibility(View.GONE);
        mTvEduUpload = (TextView) getView(R.id.tv_degree_upload);
        UIUtils.setTextViewPadding(mTvEduUpload, 26.0F, 20, 0, 20, 20, 1);
        mIvEduUpload = (ImageView) getView(R.id.iv_degree_upload);
        UIUtils.setViewLayouParams(mIvEduUpload, 32, 32, 1);
        UIUtils.setViewPadding(getView(R.id.lin_hold_name), 0, 40, 0, 20, 1);
        UIUtils.setTextSize((TextView) getView(R.id.tv_hold_name_card), 25.0F, 1);
        mGridNameCard = (AutoGridView) getView(R.id.grid_name_card);
        UIUtils.setViewMargin(mGridNameCard, 0, 0, 0, 40, 1);
        mGridNameCard.setVerticalSpacing((int) (UIUtils.getParamRatio(1) * 20));
        mGridNameCard.setVisibility(View.GONE);
        mTvNameUpload = (TextView) getView(R.id.tv_namecard_upload);
        UIUtils.setTextViewPadding(mTvNameUpload, 26.0F, 20, 0, 20, 20, 1);
        mIvNameUpload = (ImageView) getView(R.id.iv_namecard_upload);
        UIUtils.setViewLayouParams(mIvNameUpload, 32, 32, 1);
        UIUtils.setViewMargin(getView(R.id.lin_qualification), 0, 40, 0, 20, 1);
        UIUtils.setTextSize((TextView) getView(R.id.tv_other_qualification), 25.0F, 1);
        mGridOtherId = (AutoGridView) getView(R.id.grid_other_qualification);
        UIUtils.setViewMargin(mGridOtherId, 0, 0, 0, 40, 1);
        mGridOtherId.setVerticalSpacing((int) (UIUtils.getParamRatio(1) * 20));
        mGridOtherId.setVisibility(View.GONE);
        mTvOtherUpload = (TextView) getView(R.id.tv_other_upload);
        UIUtils.setTextViewPadding(mTvOtherUpload, 26.0F, 20, 0, 20, 20, 1);
        mIvOtherUpload = (ImageView) getView(R.id.iv_other_upload);
        UIUtils.setViewLayouParams(mIvOtherUpload, 32, 32, 1);
    }

    @Override
    protected void initAfterUI() {
        // Lists already filled by setData are kept; only a missing list is created, holding just
        // one placeholder.
        if (mHoldIdData == null) {
            mHoldIdData = createAddData();
        }

        // The last argument, 1 to 4, matches the getType values that setData uses to route
        // pictures into this list.
        mHoldIdAdapter = new AddViewGridAdapter(getActivity(), mHoldIdData, 1);
        mGridHoldId.setAdapter(mHoldIdAdapter);

        if (mEduDegreeData == null) {
            mEduDegreeData = createAddData();
        }

        mEduDegreedAdapter = new AddViewGridAdapter(getActivity(), mEduDegreeData, 2);
        mGridEduDegree.setAdapter(mEduDegreedAdapter);

        if (mNameCardData == null) {
            mNameCardData = createAddData();
        }
        mNameCardAdapter = new AddViewGridAdapter(getActivity(), mNameCardData, 3);
        mGridNameCard.setAdapter(mNameCardAdapter);

        if (mOtherData == null) {
            mOtherData = createAddData();
        }
        mOtherAdapter = new AddViewGridAdapter(getActivity(), mOtherData, 4);
        mGridOtherId.setAdapter(mOtherAdapter);

        mTvEduUpload.setOnClickListener(this);
        mIvEduUpload.setOnClickListener(this);

        mTvNameUpload.setOnClickListener(this);
        mIvNameUpload.setOnClickListener(this);

        mTvOtherUpload.setOnClickListener(this);
        mIvOtherUpload.setOnClickListener(this);


        // isInit is set only after every adapter and listener is in place.
        isInit = true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_degree_upload:
            case R.id.iv_degree_upload:
                switchView(mGridEduDegree, mIvEduUpload);
                break;
            case R.id.tv_namecard_upload:
            case R.id.iv_namecard_upload:
                switchView(mGridNameCard, mIvNameUpload);
                break;
            case R.id.tv_other_upload:
            case R.id.iv_other_upload:
                switchView(mGridOtherId, mIvOtherUpload);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles between VISIBLE and GONE, with the arrow at 0 degrees when open and 180 when closed;
     * an INVISIBLE view is left as it is.
     */
    private void switchView(View view, View arrow) {

        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            arrow.setRotation(180);
        } else if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            arrow.setRotation(0);
        }
    }

    /**
     * A one-item list, so an empty grid still shows the add cell.
     */
    private List<PictureInfo> createAddData() {
        List<PictureInfo> data = new ArrayList<>();
        data.add(addTypeData());
        return data;
    }

    // Placeholder item that shows the "add picture" cell
    private PictureInfo addTypeData() {
        // The null URL and img_type 17 keep this item out of uploads, because uploadQiniuPhoto
        // only sends items with img_type 34.
        PictureInfo entity = new PictureInfo();
        entity.setImg_url(null);
        entity.setImg_type(17);
        return entity;
    }

    /**
     * Example: pictures of types 1, 1 and 2 give hold [p1, p2, placeholder], degree [p3,
     * placeholder], and a lone placeholder in the other two lists. Types outside 1 to 4 are
     * dropped.
     */
    public void setData(AlumniAuthEntity entity) {
        if (mHoldIdData == null) {
            mHoldIdData = new ArrayList<>();
        }

        if (mEduDegreeData == null) {
            mEduDegreeData = new ArrayList<>();
        }

        if (mNameCardData == null) {
            mNameCardData = new ArrayList<>();
        }
        if (mOtherData == null) {
            mOtherData = new ArrayList<>();
        }
        // A null or empty picture list leaves each list with only the placeholder added below.
        mPhotoList = entity.getPicture();
        if (mPhotoList != null && mPhotoList.size() > 0) {
            for (int i = 0; i < mPhotoList.size(); i++) {
                PictureInfo pictureInfo = mPhotoList.get(i);
                if (pictureInfo.getType() == 1) {
                    mHoldIdData.add(pictureInfo);
                } else if (pictureInfo.getType() == 2) {
                    mEduDegreeData.add(pictureInfo);

                } else if (pictureInfo.getType() == 3) {
                    mNameCardData.add(pictureInfo);
                } else if (pictureInfo.getType() == 4) {
                    mOtherData.add(pictureInfo);
                }
            }
        }
        // The placeholder goes last in every list, which is the item saveDate removes.
        mHoldIdData.add(addTypeData());
        mEduDegreeData.add(addTypeData());
        mNameCardData.add(addTypeData());
        mOtherData.add(addTypeData());
    }

    @Override
    public boolean isComplete() {
        boolean complete = true;
        if (mPhotoList != null) {
            mPhotoList.clear();
        } else {
            mPhotoList = new ArrayList<>();
        }
        List<PictureInfo> tmpDate = mHoldIdAdapter.getDatas();
        if (tmpDate == null || tmpDate.size() <= 1) {
            ToastUtil.showToastSafe(R.string.str_hold_id_err);
            complete = false;
        } else {
            mPhotoList.addAll(tmpDate);
            tmpDate = mEduDegreedAdapter.getDatas();
            if (tmpDate == null || tmpDate.size() <= 1) {
                ToastUtil.showToastSafe(R.string.str_edu_degree_err);
                complete = false;
            } else {
                mPhotoList.addAll(tmpDate);
            }
        }

        // The list built here is only for the check; uploadData rebuilds it from all four grids.
        mPhotoList = null;
        return complete;
    }

    /**
     * Example: hold [a, b, ph], degree [ph], name [c, ph], other [ph] gives [a, b, c]. Each grid's
     * items are added and then its trailing placeholder is removed. A grid with only its
     * placeholder adds nothing. If any adapter is still null (before initAfterUI), the entity gets
     * an empty list.
     */
    public void saveDate(AlumniAuthEntity entity) {
        if (mPhotoList != null) {
            mPhotoList.clear();
        } else {
            mPhotoList = new ArrayList<>();
        }

        if (mHoldIdAdapter != null && mEduDegreedAdapter != null && mNameCardAdapter != null && mOtherAdapter != null) {
            List<PictureInfo> tmpDate = mHoldIdAdapter.getDatas();
            if (tmpDate != null && tmpDate.size() > 1) {
                mPhotoList.addAll(tmpDate);
                mPhotoList.remove(mPhotoList.size() - 1);
            }
            tmpDate = mEduDegreedAdapter.getDatas();
            if (tmpDate != null && tmpDate.size() > 1) {
                mPhotoList.addAll(tmpDate);
                mPhotoList.remove(mPhotoList.size() - 1);
            }
            tmpDate = mNameCardAdapter.getDatas();
            if (tmpDate != null && tmpDate.size() > 1) {
                mPhotoList.addAll(tmpDate);
                mPhotoList.remove(mPhotoList.size() - 1);
            }
            tmpDate = mOtherAdapter.getDatas();
            if (tmpDate != null && tmpDate.size() > 1) {
                mPhotoList.addAll(tmpDate);
                mPhotoList.remove(mPhotoList.size() - 1);
            }
        }

        entity.setPicture(mPhotoList);
    }


    /**
     * Index of the picture being processed in mPhotoList, advanced by doNext across the upload
     * callbacks.
     */
    private int position = 0;

    /**
     * mPhotoList is rebuilt only when it is null, which is how isComplete leaves it. When the
     * entity says its pictures are already uploaded, the request is posted at once; otherwise a
     * wheel dialog is shown and the uploads start at position.
     */
    public void uploadData(AlumniAuthEntity entity, Handler handler) {
        mHandler = handler;
        mRequestEntity = entity;
        if (mPhotoList == null) {
            saveDate(mRequestEntity);
        }
        if (mPhotoList != null && mPhotoList.size() > 0) {
            if (mRequestEntity.isPicHasUploaded()) {
                uploadData();
            } else {
                UIUtils.showWheelDialogSafe(30);
                uploadQiniuPhoto();
            }

        } else {
            ToastUtil.showToastSafe("请将数据填写完整");
        }

    }

    /**
     * Example with three pictures: position moves 0, 1, 2. After the item at index 2 it stores the
     * list, with its uploaded URLs, on the entity, marks it uploaded so a retry skips uploading,
     * and posts.
     */
    private void doNext() {
        if (mPhotoList != null && mPhotoList.size() > 0) {
            if (position < mPhotoList.size() - 1) {
                position++;
                uploadQiniuPhoto();
            } else {
                if (mRequestEntity != null) {
                    mRequestEntity.setPicture(mPhotoList);
                    mRequestEntity.setPicHasUploaded(true);
                    uploadData();
                }
            }
        }
    }

    // Uploads local pictures one by one, then submits the request
    private void uploadQiniuPhoto() {
        final PictureInfo pictureInfo = mPhotoList.get(position);
        if (pictureInfo.getImg_type() == 34 && !pictureInfo.getImg_url().startsWith("http://")) {
            QiniuUtil.upload(getActivity(), QiniuUtil.UploadType.TYPE_USER_ICON, pictureInfo.getImg_url(), new QiniuUtil.UploadCallback() {
                @Override
                public void onSucess(String url, long fileSize, String key) {
                    // The local path is replaced with the thumbnail URL built from the uploaded
                    // URL, so the posted JSON carries remote addresses.
                    String thumb = QiniuUtil.getQiniuThumbnail(url, 0, 600);
                    pictureInfo.setImg_url(thumb);
                    doNext();
                }

                @Override
                public void onError(String msg) {
                    // On error the chain stops and position stays at the item that failed.
                    UIUtils.dismissWheelDialogSafe();
                    ToastUtil.showToastSafe(msg);
                }
            });
        } else {
            doNext();
        }
    }

    /**
     * Attaches the current user's token before serialising the whole entity. A nonzero code only
     * shows the server message; code 0 forwards the response data to the Handler given to
     * uploadData, if there is one.
     */
    private void uploadData() {

        mRequestEntity.setToken(UserInfoEntity.getInstance().getToken());

        HttpUtils.post(Constant.API_Certification, new Gson().toJson(mRequestEntity), true, new HttpUtils
                .HttpCallback<AlumniAuthProxy>() {

            @Override
            public void onOk(AlumniAuthProxy response) {

                if (response.getCode() != 0) {
                    ToastUtil.showToastSafe(response.getMsg());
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
