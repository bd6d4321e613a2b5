/*
 * Shows the followed-schools screen from its layout only, injecting no views and registering no
 * listeners.
 */
package com.welsario.activity.serviceModules;

import com.welsario.base.BaseActivity;
import com.welsario.wxy.R;

/**
 * 关注学校页面
 */
public class FavoriteSchoolsActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_favorite_schools);
	}

	@Override
	protected void initAfterUI() {
	}

	@Override
	protected void initListener() {
	}

}
