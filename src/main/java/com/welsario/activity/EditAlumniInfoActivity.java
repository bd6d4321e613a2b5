/*
 * Edits the user's "about me" text. eventBundle stores any incoming "alumniInfo" string in
 * edit_text, and initAfterUI copies it into the field, so the prefill appears only if eventBundle
 * ran first. Save rejects empty or unchanged text and sends the rest through
 * HttpClient.httpUpdateAlumniInfo. On success it shows a toast and hands the new text back to the
 * caller with result code 51 before finishing.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.httpentity.AlumniInfoProxy;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑校友个人信息界面 
 */

public class EditAlumniInfoActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView mIvback;
	@ViewInject(R.id.tv_right)
	private TextView tv_right_text;
	@ViewInject(R.id.et_alumni_info_text)
	private EditText etInfoText;
	/**
	 * The last known saved text, or "" when no bundle value came in; it serves both for prefill
	 * and for the unchanged check.
	 */
	private String edit_text = "";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_edit_alumni_person_info);
		x.view().inject(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.str_about_me);
		tv_right_text.setText("保存");
	}

	@Override
	protected void initListener() {
		mIvback.setOnClickListener(this);
		tv_right_text.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		if (!TextUtils.isEmpty(edit_text)) {
			etInfoText.setText(edit_text);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_right:
			String data = etInfoText.getText().toString();
			if (TextUtils.isEmpty(data)) {
				ToastUtil.showToastSafe("请输入介绍信息");
				return;
			}
			// The compare uses the raw text without trimming, so adding only a trailing space
			// still counts as a change.
			if (edit_text.equals(data)) {
				ToastUtil.showToastSafe("未做改变");
				return;
			}
			uploadAlumniInfo(data);
			break;

		default:
			break;
		}
	}

	@Override
	public void eventBundle(Bundle bundle) {
		super.eventBundle(bundle);
		String bundletext = bundle.getString("alumniInfo");
		LogUtils.d("----------------bundletext:" + bundletext);
		// A missing or empty bundle value leaves edit_text as "".
		if (!TextUtils.isEmpty(bundletext)) {
			edit_text = bundletext;
		}
	}

	public void uploadAlumniInfo(String data) {
		updateAlumniInfo(data);
	}

	public void backToLastActivity(String data) {
		Intent intent = new Intent(this, AlumniPersonActivity.class);
		Bundle bundle = new Bundle();
		// Null or empty data is sent back as "", so the caller never reads null under this key.
		bundle.putString("alumniInfo", TextUtils.isEmpty(data) ? "" : data);
		intent.putExtras(bundle);
		// The caller tells this result apart by code 51 and reads the text from the "alumniInfo"
		// extra.
		setResult(51, intent);
		finish();
	}

	/**
	 * 上传数据到服务器 然后更新
	 * 
	 * @param resume
	 *            介绍信息
	 */

	public void updateAlumniInfo(final String resume) {
		// The save path in onClick already rejects empty text, so this guard only matters for
		// other callers.
		if (TextUtils.isEmpty(resume)) {
			ToastUtil.showToastSafe("请修改信息");
			LogUtils.d("-----------------传递参数不合法(all is empty)");
		} else {
			// Only onOk is handled here; the caller is updated and the page closed only after the
			// server accepts the change.
			HttpClient.httpUpdateAlumniInfo(resume, null,
					new HttpUtils.HttpCallback<AlumniInfoProxy>() {
						@Override
						public void onOk(AlumniInfoProxy result) {
							ToastUtil.showToastSafe("修改成功");
							backToLastActivity(resume);
						}
					});
		}
	}

}
