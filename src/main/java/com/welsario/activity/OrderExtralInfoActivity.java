/*
 * Lets the user edit the introduction and question attached to an order being created. initAfterUI
 * reads a CreateOrderEntity from application shared data keyed by this class and closes at once if
 * there is none; otherwise it pre-fills both editors. Text watchers recolor each editor by length
 * as the user types. The order button writes the trimmed texts into that entity before finishing.
 */
package com.welsario.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.CreateOrderEntity;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderExtralInfoActivity extends BaseActivity {
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.btn_order)
	private Button mBtnOrder;
	@ViewInject(R.id.et_introduction)
	private EditText mEtIntroduction;
	@ViewInject(R.id.et_question)
	private EditText mEtQuestion;

	/**
	 * Order under construction; it is the object that receives the edited texts when the order
	 * button is pressed.
	 */
	private CreateOrderEntity mOrderInfo;

	@Override
	protected void initView() {
		setContentView(R.layout.act_order_extral_info);
		x.view().inject(this);

		mTvTitle.setText(getString(R.string.str_input_extra_info));
		mIvRight.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		mBtnOrder.setOnClickListener(this);
		mIvBack.setOnClickListener(this);

		mEtIntroduction.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// A trimmed length from 20 to 300 inclusive is shown gray, and anything else
				// orange: 19 or 301 characters are orange, while 20 and 300 are gray. Pre-filling
				// through setText in initAfterUI also fires this watcher, so loaded text is
				// colored at once.
				if (content.trim().length() >= 20 && content.trim().length() <= 300) {
					mEtIntroduction.setTextColor(getResources().getColor(R.color.TextColorGray));
				} else {
					// Prompt
					mEtIntroduction.setTextColor(getResources().getColor(R.color.col_my_orange));
				}
			}
		});

		mEtQuestion.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Uses the same 20 to 300 trimmed-length rule as the introduction, so both fields
				// change color at the same thresholds.
				if (content.trim().length() >= 20 && content.trim().length() <= 300) {
					mEtQuestion.setTextColor(getResources().getColor(R.color.TextColorGray));
				} else {
					// Prompt
					mEtQuestion.setTextColor(getResources().getColor(R.color.col_my_orange));
				}
			}
		});
	}

	@Override
	protected void initAfterUI() {
		mOrderInfo = (CreateOrderEntity) BaseApplication.getApplication().digShareData(OrderExtralInfoActivity.class);

		if (mOrderInfo == null) {
			finish();
		} else {
			mEtIntroduction.setText(mOrderInfo.getCustomer_introduction());
			mEtQuestion.setText(mOrderInfo.getCustomer_question());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_order) {
			// Relies on mOrderInfo being non-null; initAfterUI finishes the activity when it is
			// null. Trimming means text made only of spaces is stored as an empty string.
			mOrderInfo.setCustomer_introduction(mEtIntroduction.getText().toString().trim());
			mOrderInfo.setCustomer_question(mEtQuestion.getText().toString().trim());
			finish();
		} else if (v == mIvBack) {
			// Routes to onBackPressed so the icon acts like the system back key; the edits are not
			// written back on this path.
			onBackPressed();
		} else if (v == mEtIntroduction) {
			if (UIUtils.isSoftBoardOpen(this)) {
				UIUtils.closeKeybord(mEtIntroduction, this);
				mEtIntroduction.clearFocus();
			} else {
				UIUtils.openKeybord(mEtIntroduction, this);
			}
		} else if (v == mEtQuestion) {
			if (UIUtils.isSoftBoardOpen(this)) {
				UIUtils.closeKeybord(mEtQuestion, this);
				mEtQuestion.clearFocus();
			} else {
				UIUtils.openKeybord(mEtQuestion, this);
			}
		}
	}
	
	/**
	 * Touches that no child view consumes reach here. The keyboard is closed for both editors
	 * before the default handling runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		UIUtils.closeKeybord(mEtIntroduction, this);
		UIUtils.closeKeybord(mEtQuestion, this);
		return super.onTouchEvent(event);
	}

}
