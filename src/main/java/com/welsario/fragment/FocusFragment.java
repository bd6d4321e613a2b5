/*
 * Shows the schools the user follows and opens a school's news list when one is tapped. Each
 * resume posts the user's token to the focus-school endpoint. A code-0 reply replaces the
 * adapter's data, and the empty-data view is shown only when the list is null or empty. A non-zero
 * code, a failure with a result or an error clears the list and shows the empty-data view.
 */
package com.welsario.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.activity.NewsServiceListActivity;
import com.welsario.adapter.FocusDataAdapter;
import com.welsario.base.BaseFragment;
import com.welsario.constant.Constant;
import com.welsario.httpentity.SchoolInfoProxy;
import com.welsario.httpentity.SchoolListProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.util.List;

/**
 * 关注的界面
 */
public class FocusFragment extends BaseFragment implements OnItemClickListener {

	private ImageView iv_back;
	private ImageView iv_right;
	private TextView tv_title;
	private FocusDataAdapter mDataAdapter;
	/**
	 * Stays null until the first code-0 reply arrives, so the adapter is first created with null.
	 */
	private List<SchoolInfoProxy.SchoolInfoDetail> mFocusData;
	private ListView mListFocus;
	private LinearLayout mLinNullData; // 没有内容的界面

	@Override
	protected void initView(LayoutInflater inflater) {
		setContentView(R.layout.fragment_focus);
		tv_title = (TextView) getView(R.id.tv_title);
		iv_back = (ImageView) getView(R.id.iv_back);
		iv_right = (ImageView) getView(R.id.iv_right);
		tv_title.setText("关注的学校");
		iv_right.setVisibility(View.GONE);
		mListFocus = (ListView) findViewById(R.id.list_focus);
		mLinNullData = (LinearLayout) getView(R.id.lin_null_view);
		iv_back.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		mDataAdapter = new FocusDataAdapter(getActivity(), mFocusData);
		mListFocus.setAdapter(mDataAdapter);
		mListFocus.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Builds the JSON body by string concatenation, with the token placed inside quotes.
		String requestStr = "{\"lang\": 0," + "\"token\": \"" + UserInfoEntity.getInstance().getToken() + "\"}";
		HttpUtils.post(Constant.API_GetFocusSchoolList, requestStr, true,
				new HttpUtils.HttpCallback<SchoolListProxy>() {

					@Override
					public void onOk(SchoolListProxy result) {
						if (result.getCode() == 0) {
							mFocusData = result.getData();
							mDataAdapter.updateDatas(mFocusData);
							if (mFocusData != null && mFocusData.size() > 0) { // 当有数据时隐藏掉空数据背景
								mLinNullData.setVisibility(View.GONE);
							} else {
								mLinNullData.setVisibility(View.VISIBLE);
							}
						} else {
							// A non-zero code leaves mFocusData unchanged, while the adapter is
							// cleared.
							mDataAdapter.updateDatas(null);
							mLinNullData.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onFailed(SchoolListProxy result){
						super.onFailed(result);
						// Acts only when the failure carries a result, and shows that result's
						// message in a toast.
						if(result != null){
							mDataAdapter.updateDatas(null);
							mLinNullData.setVisibility(View.VISIBLE);
							ToastUtil.showToastSafe(result.getMsg());
						}
					}
					
					@Override
					public void onError(){
						super.onError();
						mDataAdapter.updateDatas(null);
						mLinNullData.setVisibility(View.VISIBLE);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bdl = new Bundle();
		// The position indexes mFocusData, the same list last handed to the adapter, and the
		// school's Chinese name and id are passed as title and id.
		bdl.putString("title", mFocusData.get(position).getSchool_name_zh());
		bdl.putInt("id", mFocusData.get(position).getSchool_id());
		JumpActivity(NewsServiceListActivity.class, bdl);
	}

}
