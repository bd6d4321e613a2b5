/*
 * Shows the alumni the logged-in user watches, as a fragment. initAfterUI creates an empty list
 * and adapter, then requests the watched list using the user's token. A reply with code 0
 * refreshes the adapter and switches between the list and the empty view. Tapping a row opens
 * AlumniHomeActivity with that alumnus's numeric id.
 */
package com.welsario.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.adapter.AlumniPushServiceAdapter;
import com.welsario.base.BaseFragment;
import com.welsario.constant.Constant;
import com.welsario.httpentity.ServiceDetailListRespProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.wxy.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAlumniActivity extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView mFavoriteAlumniList;
    private List<ServiceDetailRespProxy.ServiceDetail> mFavoriteList;
    private AlumniPushServiceAdapter mAdapter;
    private LinearLayout mLlNullView;


    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.act_favorite_alumni);
        mFavoriteAlumniList = (ListView) getView(R.id.list_favorite);
        mLlNullView = (LinearLayout) getView(R.id.lin_null_view);
        mFavoriteAlumniList.setOnItemClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // The adapter is created before the request so the callback always has one to update.
        mFavoriteList = new ArrayList<>();
        mAdapter = new AlumniPushServiceAdapter(getActivity(), mFavoriteList);
        mFavoriteAlumniList.setAdapter(mAdapter);
        mAdapter.setIconLeftMargin(46);
        getFavoriteAlumni();
    }


    private void getFavoriteAlumni() {
        // The token comes from the UserInfoEntity singleton and is joined into the JSON text.
        String requestStr = "{\"lang\": 0," +
                "\"token\":\"" + UserInfoEntity.getInstance().getToken()
                + "\"}";
        HttpUtils.post(Constant.API_GetWatchAlumni, requestStr, true, new HttpUtils.HttpCallback<ServiceDetailListRespProxy>() {
            @Override
            public void onOk(ServiceDetailListRespProxy result) {
                // A non-zero code leaves the previous list and visibility unchanged. onFailed and
                // onError are not overridden, so the base callback handles them.
                if (result.getCode() == 0) {
                    mFavoriteList = result.getData();
                    mAdapter.updateDatas(mFavoriteList);
                    // Null data is passed to the adapter as well, and is treated here the same as
                    // an empty list.
                    if (mFavoriteList == null || mFavoriteList.size() <= 0) {
                        mLlNullView.setVisibility(View.VISIBLE);
                        mFavoriteAlumniList.setVisibility(View.GONE);
                    } else {
                        mLlNullView.setVisibility(View.GONE);
                        mFavoriteAlumniList.setVisibility(View.VISIBLE);

                    }


                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the adapter's data, which updateDatas filled, not from
        // mFavoriteList.
        String user_id = ((ServiceDetailRespProxy.ServiceDetail) mAdapter.getDatas().get(position)).getAlumni().getUser_id();
        int u_id;
        // A non-numeric or null id falls back to 0; for example, "abc" opens the home screen with
        // id 0.
        try {
            u_id = Integer.valueOf(user_id);
        } catch (Exception e) {
            u_id = 0;
        }
        Bundle bdl = new Bundle();
        bdl.putInt("id", u_id);
        JumpActivity(AlumniHomeActivity.class, bdl);
    }
}
