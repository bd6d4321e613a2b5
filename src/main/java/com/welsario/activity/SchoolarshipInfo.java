/*
 * Shows a fixed screen from the activity_schoolarship_info layout, with the header's back arrow
 * and title shown and its right icon hidden; the back arrow, its only action, acts like the system
 * back key.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SchoolarshipInfo extends BaseActivity {
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_schoolarship_info);
		// Injection must follow setContentView, because the annotated views are looked up in that
		// layout.
		x.view().inject(this);
		mIvBack.setVisibility(View.VISIBLE);
		mTvTitle.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		
	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		
	}

	@Override
	protected void initAfterUI() {
		
	}

	@Override
	public void onClick(View v) {
		if (v == mIvBack) {
			onBackPressed();
		}
	}

}
