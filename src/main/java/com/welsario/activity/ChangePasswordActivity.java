/*
 * Runs a password-change form with old, new and repeat fields. Each field has a clear icon that a
 * text watcher shows only while the field has text. Tapping an icon empties its field and its
 * error tip. The update button runs validate, which checks the fields in a fixed order and writes
 * the first failure message into that field's error text. initListener registers this activity as
 * click handler for the back icon, the three clear icons and the button, and initAfterUI attaches
 * the watchers.
 */
package com.welsario.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePasswordActivity extends BaseActivity {
	@ViewInject(R.id.iv_back)
	private ImageView mIvback;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_account_error_tip1)
	private TextView mOldPassErrorText;
	@ViewInject(R.id.mEdit_old_pass)
	private EditText mOldPassText;
	@ViewInject(R.id.medit_newpass)
	private EditText mNewPassText;
	@ViewInject(R.id.medit_repeat_pass)
	private EditText mRepeatPassText;
	@ViewInject(R.id.tv_account_error_tip1)
	private TextView mNewPassErrorText;
	@ViewInject(R.id.tv_account_error_tip1)
	private TextView mRepeatPassErrorText;
	/**
	 * Trimmed values captured by the last validate call; they are filled only as far as validation
	 * got before stopping.
	 */
	String oldPassText = "";
	String newPassText = "";
	String rePassText = "";
	@ViewInject(R.id.iv_clear1)
	private ImageView ivCleaEditText1;
	@ViewInject(R.id.iv_clear2)
	private ImageView ivCleaEditText2;
	@ViewInject(R.id.iv_clear3)
	private ImageView ivCleaEditText3;

	@ViewInject(R.id.btn_update_password)
	private Button btUpdatePassword;

	@Override
	public void onClick(View v) {
		// 清空编辑框，并隐藏错误信息内容
		switch (v.getId()) {
		// Icon 1, 2 and 3 map to the old, new and repeat fields, matching the flag numbers used by
		// cleanErrInfo and checkErrCode.
		case R.id.iv_clear1:
			cleanErrInfo(1);
			break;
		case R.id.iv_clear2:
			cleanErrInfo(2);
			break;
		case R.id.iv_clear3:
			cleanErrInfo(3);
			break;
		// validate writes its own error message, so a true result means all three fields passed.
		case R.id.btn_update_password:
			// 修改密码
			if (validate()) {

			}
			break;
		case R.id.iv_back:

			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_change_password);
		x.view().inject(this);

		UIUtils.setTextSize(mTvTitle, 40, 1);// 字号
		mTvTitle.setText("修改密码");

		UIUtils.setViewPadding(mIvback, 30, 0, 30, 0, 1);
		mIvRight.setVisibility(View.GONE);

	}

	@Override
	protected void initListener() {
		mIvback.setOnClickListener(this);
		ivCleaEditText1.setOnClickListener(this);
		ivCleaEditText2.setOnClickListener(this);
		ivCleaEditText3.setOnClickListener(this);
		btUpdatePassword.setOnClickListener(this);

	}

	@Override
	protected void initAfterUI() {
		// Watchers are attached here rather than in initView; by then the injected EditTexts and
		// icons are already set.
		addTextWatcher();
	}

	/**
	 * 对密码输入进行合法性校验
	 * 
	 * @return 校验是否通过
	 */
	public boolean validate() {
		// Checks stop at the first failure, so one press shows at most one message. Example: old
		// "abc", new " x ", repeat "x" both trim to "x", they are equal, and the result is true.
		boolean isOkPwd = false;
		oldPassText = mOldPassText.getText().toString().trim();
		if (TextUtils.isEmpty(oldPassText)) {
			checkErrCode(1, "请输入旧密码");
			return isOkPwd;
		} else {
			newPassText = mNewPassText.getText().toString().trim();
			if (TextUtils.isEmpty(newPassText)) {
				checkErrCode(2, "请输入新密码");
				return isOkPwd;
			} else {
				rePassText = mRepeatPassText.getText().toString().trim();
				if (TextUtils.isEmpty(rePassText)) {
					checkErrCode(3, "请确认新密码");
					return isOkPwd;
				} else if (!newPassText.equals(rePassText)) {
					checkErrCode(3, "两次密码输入不一致");
					return isOkPwd;

				} else {
					isOkPwd = true;
				}
			}
		}
		return isOkPwd;
	}

	/**
	 * errType 1–3 selects the old, new or repeat error text; any other value is ignored.
	 */
	private void checkErrCode(int errType, String errInfo) {
		switch (errType) {
		case 1:
			mOldPassErrorText.setText(errInfo);
			break;
		case 2:
			mNewPassErrorText.setText(errInfo);
			break;
		case 3:
			mRepeatPassErrorText.setText(errInfo);
			break;
		default:
			break;
		}
	}

	/**
	 * 清空编辑框和错误信息内容
	 * 
	 * @param flag
	 *            输入编辑框标签
	 */
	private void cleanErrInfo(int flag) {
		// setText("") also triggers that field's watcher, which hides the icon as well. The
		// explicit setVisibility keeps the icon hidden no matter the order.
		switch (flag) {
		case 1:
			mOldPassText.setText("");
			mOldPassErrorText.setText("");
			// INVISIBLE rather than GONE keeps the icon's space in the layout, so neighbouring
			// views do not move when it toggles.
			ivCleaEditText1.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mNewPassText.setText("");
			mNewPassErrorText.setText("");
			ivCleaEditText2.setVisibility(View.INVISIBLE);
			break;
		case 3:
			mRepeatPassText.setText("");
			mRepeatPassErrorText.setText("");
			ivCleaEditText3.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加编辑框内容改变监听器
	 */
	public void addTextWatcher() {
		mOldPassText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// TextUtils.isEmpty is true for null or zero length. This runs on every edit,
				// including the clearing done by cleanErrInfo.
				if (TextUtils.isEmpty(s)) {
					ivCleaEditText1.setVisibility(View.INVISIBLE);
				} else {
					ivCleaEditText1.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same show/hide rule as the first watcher, applied to the second clear icon.
		mNewPassText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					ivCleaEditText2.setVisibility(View.INVISIBLE);
				} else {
					ivCleaEditText2.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same rule again, for the repeat field's clear icon.
		mRepeatPassText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					ivCleaEditText3.setVisibility(View.INVISIBLE);
				} else {
					ivCleaEditText3.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

}
