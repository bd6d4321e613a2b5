/*
 * Shows one of two child screens in the fl_center_fragment container and passes a stored notice
 * count to it. The choice is made again on each resume, based on whether the user is logged in and
 * is an alumnus. setTalkNotice only records the count, and the child receives it on the next
 * onResume.
 */
package com.welsario.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;

import com.welsario.base.BaseFragment;
import com.welsario.utils.AppUtils;
import com.welsario.wxy.R;

public class NewUserCenterFragment extends BaseFragment {

	private MasterFragment master_fragment;
	private UserCenterFragmentV2 user_fragment;
	/**
	 * Holds the count between setTalkNotice and the next onResume.
	 */
	private int mNoticeNum;
	public static final int OPEN_MENU_FLAG = 1;
	public NewUserCenterFragment() {
	}

	@Override
	protected void initView(LayoutInflater inflater) {
		setContentView(R.layout.fragment_new_user_center);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This must run before the forwarding below, so that the count goes to the freshly created
		// child.
		showCenterSwitch();
		if (AppUtils.isUserLogin() && AppUtils.isAlumni()) {
			if(master_fragment!=null){
				master_fragment.setTalkNotice(mNoticeNum);
			}
		} else {
			if(user_fragment!=null){
				user_fragment.setTalkNotice(mNoticeNum);
			}
		}
	}

	@Override
	protected void initAfterUI() {

	}
	
	/**
	 * Each call creates a new child and replaces the previous one. The commit is asynchronous, so
	 * the new child may not be attached yet when it receives the count.
	 */
	private void showCenterSwitch() {
		if (AppUtils.isUserLogin() && AppUtils.isAlumni()) {
			master_fragment = new MasterFragment();
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.fl_center_fragment, master_fragment);
			transaction.commit();
		} else {
			user_fragment = new UserCenterFragmentV2();
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.fl_center_fragment, user_fragment);
			transaction.commit();
		}
	}

	public void setTalkNotice(int notice) {
		this.mNoticeNum = notice;
	}
}
