/*
 * Edits the work-experience list of an alumni-auth entity. setData takes the entity's list before
 * the UI exists. initAfterUI binds that list to an AlumniWorkExpAdapter, or seeds one blank
 * WorkingInfo when there is none. saveDate writes the adapter's list back into an entity. The
 * add-more button, which appends blank entries, is hidden in initView.
 */
package com.welsario.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.welsario.adapter.AlumniWorkExpAdapter;
import com.welsario.base.BaseFragment;
import com.welsario.model.AlumniAuthEntity;
import com.welsario.model.WorkingInfo;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

public class WorkExpFragment extends BaseFragment {
    private ListView mListInfo;
    private Button mBtnAddMore;

    /**
     * Assigned in setData; stays null until then, or when the entity holds no list.
     */
    private List<WorkingInfo> mWorkExpData;

    private AlumniWorkExpAdapter mAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_more:
                addEmpty();
                break;
        }
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_edu_info);
        mListInfo = (ListView) getView(R.id.list_info);
        // The divider is 20 scaled by getParamRatio(1) and cut to an int; for example, a ratio of
        // 1.5 gives 30.
        mListInfo.setDividerHeight((int) (UIUtils.getParamRatio(1) * 20));

        mBtnAddMore = (Button) getView(R.id.btn_add_more);
        UIUtils.setTextViewLayouParams(mBtnAddMore, ViewGroup.LayoutParams.MATCH_PARENT, 87, 25, 0, 20, 0, 0, 1);
        mBtnAddMore.setVisibility(View.GONE);
    }

    @Override
    protected void initAfterUI() {
        mBtnAddMore.setOnClickListener(this);
        // The adapter is built even when the list is null, and the branch below then either
        // refreshes it with the data or adds the first blank entry.
        mAdapter = new AlumniWorkExpAdapter(getActivity(), mWorkExpData);
        mListInfo.setAdapter(mAdapter);
        if (mWorkExpData != null) {
            mAdapter.updateDatas(mWorkExpData);
        } else {
            addEmpty();
        }

        // Set only after the adapter is in place.
        isInit = true;
    }

    private void addEmpty() {
        WorkingInfo entity = new WorkingInfo();

        if (mWorkExpData == null) {
            mWorkExpData = new ArrayList<>();
        }

        mWorkExpData.add(entity);

        mAdapter.updateDatas(mWorkExpData);

        // The ListView's height is recomputed from its rows after each added entry.
        UIUtils.setListViewHeightBasedOnChildren(mListInfo);
    }

    @Override
    public boolean isComplete() {
        // Always true, because no entry is checked.
        boolean isComplete = true;

        return isComplete;
    }

    /**
     * Must be called before initAfterUI to affect the first display; a null entity leaves the
     * current list unchanged.
     */
    public void setData(AlumniAuthEntity entity) {
        if (entity != null) {
            mWorkExpData = entity.getWorking();
        }
    }

    public void saveDate(AlumniAuthEntity entity) {
        // Before initAfterUI, mAdapter is null, so the entity gets a new empty list even if
        // setData supplied one.
        if (mAdapter != null && mAdapter.getDatas() != null) {
            entity.setWorking(mAdapter.getDatas());
        } else {
            entity.setWorking(new ArrayList<WorkingInfo>());
        }
    }
}
