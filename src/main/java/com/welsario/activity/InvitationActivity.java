/*
 * Shows an invitation picture fetched from the server and lets a logged-in user share it, then
 * requests a bonus once sharing reports completion. The GET response is kept in mInvitationData,
 * which supplies the image, title, content and link for the share. Each of these falls back to the
 * app logo file, a string resource or a fixed download page when it is empty or the response has
 * not yet arrived.
 */
package com.welsario.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.media.UMImage;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.GetBonusProxy;
import com.welsario.httpentity.InvitationProxy;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvitationActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.iv_invitation)
	private ImageView mIvInvitation;
	@ViewInject(R.id.btn_share_to_friend)
	private Button mBtnShare;

	/**
	 * Null until the invitation request returns, so a share before then uses only the fallbacks.
	 */
	private InvitationProxy.Invitation mInvitationData;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_invitation);
		x.view().inject(this);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.str_invitation_get_bonus);

		findViewById(R.id.iv_right).setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		getInvitation();
	}

	private void getInvitation() {
		HttpUtils.get(Constant.API_GetInvitationV2, "2.0", null, new HttpUtils.HttpCallback<InvitationProxy>() {

			@Override
			public void onOk(InvitationProxy result) {
				mInvitationData = result.getData();
				// The bundled invitation drawable is shown both while the image loads and if
				// loading fails.
				x.image().bind(mIvInvitation, mInvitationData.getAd_img_url(),
						new ImageOptions.Builder().setLoadingDrawableId(R.drawable.img_invitation)
								.setFailureDrawableId(R.drawable.img_invitation).build());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_to_friend:
			// Sharing proceeds only when AppUtils.isUserLoginWithDialog returns true.
			if (AppUtils.isUserLoginWithDialog()) {
				UMImage uImage = null;
				String title = null;
				String content = null;
				String targetUrl = null;

				if (mInvitationData != null) {
					if (!StringUtils.isEmpty(mInvitationData.getExtra_data()))
						uImage = new UMImage(this, mInvitationData.getExtra_data());
					title = mInvitationData.getAd_title();
					content = mInvitationData.getAd_content();
					targetUrl = mInvitationData.getAction();
				}
				// Each share field falls back on its own; for example, a title with an empty
				// content still gets the default content string.
				AppUtils.callShare(uImage == null ? new UMImage(this, new File(FileUtils.getLogoUrl())) : uImage,
						StringUtils.isEmpty(title) ? getString(R.string.str_share_title) : title,
						StringUtils.isEmpty(content) ? getString(R.string.str_share_content) : content,
						StringUtils.isEmpty(targetUrl) ? "http://download.example/web/download.html"
								: targetUrl,
						null, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// Only what == -1 leads to getBonus; other messages from the share
								// handler are ignored.
								switch (msg.what) {
								// share finished
								case -1:
									getBonus();
									break;
								}
							}
						});
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	private void getBonus() {
		// A success toast is shown only on an ok response; this callback defines no other outcome.
		HttpClient.httpGetBonus(20, new HttpUtils.HttpCallback<GetBonusProxy>() {

			@Override
			public void onOk(GetBonusProxy result) {
				ToastUtil.showToastSafe("领取成功\n^_^");
			}
		});
	}
}
