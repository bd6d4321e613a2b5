/*
 * Collects user feedback. Submit requires non-empty content, then attaches the content, the
 * contact text, the user's gender and token, and the device and Umeng tokens to Bugtags as user
 * data. It then sends the content with Bugtags.sendFeedback, shows a thank-you toast and finishes.
 * The back icon just finishes. initAfterUI prefills the contact field from the stored user
 * profile.
 */
package com.welsario.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.umeng.message.UmengRegistrar;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FeedbackActivity extends BaseActivity {
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.iv_back)
	private ImageView mIvback;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.et_feedback_content)
	private EditText mETContent;
	@ViewInject(R.id.et_feedback_contract)
	private EditText mETContract;
	@ViewInject(R.id.btn_submit)
	private Button mBtnSubmit;

	@Override
	public void onClick(View v) {
		// 提交建议
		if (v == mBtnSubmit) {
			if (StringUtils.isEmpty(mETContent.getText().toString())) {
					ToastUtil.showToastSafe("写点意见吧。");
				return;
			}
			// All user data is set before sendFeedback below, so the values are in place when the
			// feedback is sent.
			Bugtags.setUserData("feedback", mETContent.getText().toString());
			Bugtags.setUserData("user", mETContract.getText().toString());

			Bugtags.setUserData("gender", UserInfoEntity.getInstance()
					.getGenderString());
			Bugtags.setUserData("user_token", UserInfoEntity.getInstance()
					.getToken());
			Bugtags.setUserData("dev_token", AppUtils.getDeviceToken());
			Bugtags.setUserData(
					"ument_token",
					UmengRegistrar.getRegistrationId(BaseApplication
							.getCurruntContext()));
			Bugtags.sendFeedback(mETContent.getText().toString());
			ToastUtil.showToastSafe(getString(R.string.str_feedback_ok));
			// The page closes right after sending without waiting for any result from Bugtags.
			finish();
		} else if (v == mIvback) {
			finish();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.act_feedback);
		x.view().inject(this);

		UIUtils.setViewLayouParams(mRlTopBar, -1, 128, 1);
		UIUtils.setTextSize(mTvTitle, 40, 1);// 字号
		mTvTitle.setText(R.string.str_feedback);

		UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);

		mIvRight.setVisibility(View.GONE);

		UIUtils.setTextViewLayouParams(mBtnSubmit, 358, 74, 30, 0, 60, 0, 20,
				1);
	}

	@Override
	protected void initListener() {
		mBtnSubmit.setOnClickListener(this);
		mIvback.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		// Email is preferred, and mobile is used only when email is empty. If both are empty, the
		// contact field keeps whatever the layout gives it.
		String cons = UserInfoEntity.getInstance().getEmail();
		if (StringUtils.isEmpty(cons)) {
			cons = UserInfoEntity.getInstance().getMobile();
		}
		if (!StringUtils.isEmpty(cons)) {
			mETContract.setText(cons);
		}
	}
}
