/*
 * Collects user feedback and sends it through Bugtags. The feedback text, the contact entered, the
 * user's gender, the device token and the push agent's registration id are set as user data, and
 * then the text itself is sent. The contact field is prefilled from the stored user's email, or
 * from the mobile number when no email is set. An empty feedback text only shows a prompt; a sent
 * one shows a confirmation and closes the screen.
 */
package com.welsario.activity.operativeModules;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.umeng.message.PushAgent;
import com.welsario.base.BaseActivity;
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

	@ViewInject(R.id.btn_submit)
	private Button mBtnSubmit;

	@ViewInject(R.id.et_feedback_contract)
	private EditText mETContract;

	@ViewInject(R.id.et_feedback_content)
	private EditText mETContent;

	
	@Override
	public void onClick(View v) {
		if (v == mBtnSubmit) {
			// Only the content is required; an empty contact field is still sent as an empty
			// value.
			if (StringUtils.isEmpty(mETContent.getText().toString())) ToastUtil.showToastSafe("写点意见吧。");
			else {
				Bugtags.setUserData("feedback", mETContent.getText().toString());
				Bugtags.setUserData("user", mETContract.getText().toString());
				Bugtags.setUserData("gender", UserInfoEntity.getInstance().getGenderString());
				Bugtags.setUserData("dev_token", AppUtils.getDeviceToken());
				Bugtags.setUserData("ument_token", PushAgent.getInstance(this).getRegistrationId());
				Bugtags.sendFeedback(mETContent.getText().toString());
				ToastUtil.showToastSafe(getString(R.string.str_feedback_ok));
				finish();
			}
		} else if (v == mIvback) {
			// The back icon closes the screen without sending anything.
			finish();
		}
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.act_feedback);
		x.view().inject(this);
		mTvTitle.setText(R.string.str_feedback);
		mIvRight.setVisibility(View.GONE);
		UIUtils.setTextViewLayouParams(mBtnSubmit, 358, 74, 30, 0, 60, 0, 20, 1);
	}
	
	
	@Override
	protected void initListener() {
		mBtnSubmit.setOnClickListener(this);
		mIvback.setOnClickListener(this);
	}
	
	@Override
	protected void initAfterUI() {
		String cons = UserInfoEntity.getInstance().getEmail();
		// Email takes priority over mobile. If both are empty, the field stays blank for the user
		// to fill in.
		if (StringUtils.isEmpty(cons)) cons = UserInfoEntity.getInstance().getMobile();
		if (!StringUtils.isEmpty(cons)) mETContract.setText(cons);
	}


}
