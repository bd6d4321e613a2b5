/*
 * Shows an editable list of education entries backed by AlumniEduInfoAdapter and checks or saves
 * them. setData supplies the entity's list before the view is built, and initAfterUI hands it to
 * the adapter or starts one blank entry when none was given. isComplete and saveDate both read the
 * adapter's current list rather than mEduData.
 */
package com.welsario.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welsario.adapter.AlumniEduInfoAdapter;
import com.welsario.base.BaseFragment;
import com.welsario.model.AlumniAuthEntity;
import com.welsario.model.EducationInfo;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

public class EduInfoFragment extends BaseFragment {

    private ListView mListInfo;
    private Button mBtnAddMore;
    private List<EducationInfo> mEduData;
    private AlumniEduInfoAdapter mAdapter;

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_edu_info);
        mListInfo = (ListView) getView(R.id.list_info);
        // Divider height is 20 scaled by the same ratio used for other layout sizes.
        mListInfo.setDividerHeight((int) (20.0f * UIUtils.getParamRatio(1)));
        mBtnAddMore = (Button) getView(R.id.btn_add_more);
        UIUtils.setTextViewLayouParams(mBtnAddMore,
                LinearLayout.LayoutParams.MATCH_PARENT, 87,
                25.0f, 0, 20, 0, 0, 1);
        // The add-more button starts hidden, so in this state the only blank entry is the one
        // initAfterUI adds.
        mBtnAddMore.setVisibility(View.GONE);
    }

    @Override
    protected void initAfterUI() {
        mBtnAddMore.setOnClickListener(this);
        // The adapter is created even when mEduData is null; addEmpty then builds the list and
        // hands it over through updateDatas.
        mAdapter = new AlumniEduInfoAdapter(getActivity(), mEduData);
        mListInfo.setAdapter(mAdapter);
        if (mEduData != null) {
            mAdapter.updateDatas(mEduData);
            UIUtils.setListViewHeightBasedOnChildren(mListInfo);
        } else {
            addEmpty();

        }
        isInit = true;
    }

    /**
     * Appends a blank EducationInfo and creates the list on first use. It refreshes the adapter
     * and resizes the list view so the new row is shown.
     */
    private void addEmpty() {
        EducationInfo entity = new EducationInfo();
        if (mEduData == null) {
                mEduData = new ArrayList<>();
        }
        mEduData.add(entity);
        mAdapter.updateDatas(mEduData);
        UIUtils.setListViewHeightBasedOnChildren(mListInfo);
    }

    @Override
    public boolean isComplete() {
        // Checks each entry in order and stops at the first empty field, showing its toast. The
        // fields are degree, school, major category, major and duration. An empty list counts as
        // complete, and a null list does not.
        boolean complete = false;
        List<EducationInfo> datas = mAdapter.getDatas();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                EducationInfo educationInfo = datas.get(i);
                if (StringUtils.isEmpty(educationInfo.getQualification())) {
                    ToastUtil.showToastSafe(R.string.str_degree_err);
                    return complete;
                }
                if (StringUtils.isEmpty(educationInfo.getSchool())) {
                    ToastUtil.showToastSafe(R.string.str_study_school_err);
                    return complete;
                }
                if (StringUtils.isEmpty(educationInfo.getMajor_classify())) {
                    ToastUtil.showToastSafe(R.string.str_study_major_for_err);
                    return complete;
                }
                if (StringUtils.isEmpty(educationInfo.getMajor())) {
                    ToastUtil.showToastSafe(R.string.str_study_major_err);
                    return complete;
                }
                if (StringUtils.isEmpty(educationInfo.getDuration())) {
                    ToastUtil.showToastSafe(R.string.str_study_time_err);
                    return complete;
                }
            }
            complete = true;
        }
        return complete;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_more:
                addEmpty();
                break;
        }
    }

    /**
     * A null entity leaves mEduData unchanged, so initAfterUI then starts with one blank entry.
     */
    public void setData(AlumniAuthEntity entity) {
        if (entity != null) {
            mEduData = entity.getEducation();
        }
    }

    /**
     * Writes an empty list instead of null when the view was never built or has no data.
     */
    public void saveDate(AlumniAuthEntity entity) {
        if (mAdapter != null && mAdapter.getDatas() != null) {
            entity.setEducation(mAdapter.getDatas());
        }else {
            entity.setEducation(new ArrayList<EducationInfo>());
        }
    }
}
