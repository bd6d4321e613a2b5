/*
 * Shows the user's bought courses in a single list backed by BoughtCourseAdapter, which is created
 * once in initAfterUI. The right icon is hidden, and the back icon closes the screen through
 * onClick.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.ListView;

import com.welsario.adapter.BoughtCourseAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyBoughtCourseActivity extends BaseActivity {

	@ViewInject(R.id.list_bought_course)
	private ListView mListBoughtCourse;

	private BoughtCourseAdapter mCourseAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_bought_course);
		x.view().inject(this);

		setTitleStr("我购买的课程");
		findViewById(R.id.iv_right).setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		// The activity itself is the listener, so the click goes to onClick below.
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		mCourseAdapter = new BoughtCourseAdapter(this,null);
		mListBoughtCourse.setAdapter(mCourseAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

}
