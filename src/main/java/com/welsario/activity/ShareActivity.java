/*
 * Presents a bottom sheet of share targets (Sina Weibo, WeChat, WeChat Moments, QQ, Qzone) plus an
 * optional report entry, and carries out the chosen action. initAfterUI builds the item list,
 * takes share data either from the application-held entity or from intent extras, and binds
 * ShareAdapter to the grid. onItemClick then either opens the report screen or sends a share
 * through UmengOperationUtils with umShareListener attached. The listener sets RESULT_OK,
 * RESULT_FAILED or RESULT_CANCELED and finishes, while onActivityResult forwards results to
 * UMShareAPI so those callbacks can arrive.
 */
package com.welsario.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.welsario.activity.operativeModules.ReportActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.model.ShareDataEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.utils.UmengOperationUtils;
import com.welsario.wxy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	 
	@ViewInject(R.id.grid_share)
	private GridView mGridShare;
	@ViewInject(R.id.view_dissmiss)
	private View mViewDismiss;
	@ViewInject(R.id.view_divid_line)
	private View mViewDividLine;
	@ViewInject(R.id.tv_cancel)
	private TextView mTvCancel;
	
	/**
	 * One grid cell: a drawable id, a string resource id for the label, and either a share
	 * platform or the report flag; report cells carry no platform.
	 */
	class ShareIconEntity{
		private int iconRes;
		//图标下的名称
		private int name;
		private SHARE_MEDIA sharePlatform;
		private boolean isReport = false;

		public boolean isReport() {
			return isReport;
		}

		public void setReport(boolean report) {
			isReport = report;
		}

		public int getName() {
			return name;
		}

		public void setName(int name) {
			this.name = name;
		}
		public SHARE_MEDIA getSharePlatform() {
			return sharePlatform;
		}

		public void setSharePlatform(SHARE_MEDIA sharePlatform) {
			this.sharePlatform = sharePlatform;
		}

		public int getIconRes() {
			return iconRes;
		}

		public void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}
		
	}
	
	private List<ShareIconEntity> mData;
	private ShareAdapter mAdapter;

	//分享的实体类
	private ShareDataEntity mShareEntity;
	//分享的内容，标题，图片，链接
	private String mContent;
	private String mTitle;
	private UMImage mImage;
	private String mTargetUrl;
	private int mGetBonusType = 0;

	//分享失败的结果码
	public static final int RESULT_FAILED = -2;
	public static final int CODE_REQUEST = 5412;

	/**
	 * Intent extra keys read in initAfterUI; the report entry is appended only when
	 * KEY_OPEN_REPORT is true.
	 */
	public static final String KEY_OPEN_REPORT = "open_report";
	public static final String KEY_REPORT_QUESTION_ID = "report_question_id";

	public static final String KEY_TARGET_URL = "target_url";
	public static final String KEY_SHARE_CONTENT = "content";
	public static final String KEY_SHARE_TITLE = "title";
	public static final String KEY_SHARE_LOGO = "logo_url";
	private int mReportQuestionId;

	/**
	 * Every outcome gives the caller a distinct result code and closes the sheet, so one sheet
	 * handles one share.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.showToastSafe("分享成功");
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showToastSafe("分享失败");
			setResult(RESULT_FAILED);
			finish();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showToastSafe("取消分享");
			setResult(RESULT_CANCELED);
			finish();
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.view_bottom_share);
		x.view().inject(this);

		//设置GradView的布局
		UIUtils.setViewPadding(mGridShare, 60, 40, 60, 40, 1);
		// Scales 31 by the ratio and truncates; for example, a ratio of 1.5 gives 46 pixels.
		mGridShare.setVerticalSpacing((int)(UIUtils.getParamRatio(1)*31));
		UIUtils.setViewMargin(mViewDividLine, 44, 0, 44, 0, 1);
		UIUtils.setTextViewLayouParams(mTvCancel, -1, 120, 32, 1);
	}

	@Override
	protected void initListener() {
		mTvCancel.setOnClickListener(this);
		mViewDismiss.setOnClickListener(this);
		mGridShare.setOnItemClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		mData =  new ArrayList<>();

		//初始化分享Icon与分享名称
		ShareIconEntity shareItem = new ShareIconEntity();
		shareItem.setIconRes(R.drawable.ico_weibo);
		shareItem.setName(R.string.str_sina_weibo);
		shareItem.setSharePlatform(SHARE_MEDIA.SINA);
		mData.add(shareItem);

		shareItem = new ShareIconEntity();
		shareItem.setIconRes(R.drawable.ico_weixin);
		shareItem.setName(R.string.str_wechat);
		shareItem.setSharePlatform(SHARE_MEDIA.WEIXIN);
		mData.add(shareItem);

		shareItem = new ShareIconEntity();
		shareItem.setIconRes(R.drawable.ico_wechat_circle);
		shareItem.setName(R.string.str_wechat_circle);
		shareItem.setSharePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
		mData.add(shareItem);

		shareItem = new ShareIconEntity();
		shareItem.setIconRes(R.drawable.ico_qq);
		shareItem.setName(R.string.str_QQ);
		shareItem.setSharePlatform(SHARE_MEDIA.QQ);
		mData.add(shareItem);

		shareItem = new ShareIconEntity();
		shareItem.setIconRes(R.drawable.ico_qq_space);
		shareItem.setName(R.string.str_QQ_space);
		shareItem.setSharePlatform(SHARE_MEDIA.QZONE);
		mData.add(shareItem);

		//借助Application中转的分享数据，有则优先使用
		mShareEntity = (ShareDataEntity) BaseApplication.getInstance().digShareData(ShareActivity.class);

		// Intent extras are read even when an application-held entity exists. In that case they
		// only supply the tracking url, because onItemClick shares mShareEntity with only its
		// platform and listener changed.
		if (getIntent() != null) {
			Intent intent = getIntent();
			mContent = intent.getStringExtra(KEY_SHARE_CONTENT);
			mTitle = intent.getStringExtra(KEY_SHARE_TITLE);
			mTargetUrl = intent.getStringExtra(KEY_TARGET_URL);
			String logoUrl = intent.getStringExtra(KEY_SHARE_LOGO);
			// An empty or missing logo url falls back to a local logo file path from FileUtils.
			if(StringUtils.isEmpty(logoUrl)){
				mImage = new UMImage(ShareActivity.this, new File(FileUtils.getLogoUrl()));
			}else{
				mImage = new UMImage(ShareActivity.this, logoUrl);
			}

			// The report item is appended after the five share items, so when present it is always
			// the last cell.
			if(intent.getBooleanExtra(KEY_OPEN_REPORT,false)){
				shareItem = new ShareIconEntity();
				shareItem.setIconRes(R.drawable.btn_report);
				shareItem.setName(R.string.str_report);
				shareItem.setReport(true);
				mData.add(shareItem);
				mReportQuestionId = intent.getIntExtra(KEY_REPORT_QUESTION_ID, 0);
			}
		}

		mAdapter = new ShareAdapter(ShareActivity.this, mData);
		mGridShare.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.view_dissmiss:
		case R.id.tv_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Ignores positions outside mData.
		if(mData!=null && position < mData.size()){
			if (mData.get(position).isReport()) {
				Intent i = null;
				// With no question id (0), tapping the report cell does nothing and the sheet
				// stays open.
				if(mReportQuestionId!=0){
					i = ReportActivity.getIntent(ShareActivity.this, mReportQuestionId, 0);
					startActivity(i);
					finish();
				}

			}else {
				ShareDataEntity shareEntity;

				// Builds a fresh entity from the intent extras only when no application-held
				// entity was found; otherwise that shared instance itself is modified below.
				if (mShareEntity == null) {
					shareEntity = new ShareDataEntity();
					shareEntity.setContent(mContent);
					shareEntity.setTitle(mTitle);
					shareEntity.setImage(mImage);
					shareEntity.setTargetUrl(mTargetUrl);
				}else{
					shareEntity = mShareEntity;
				}

				// Records the share event with the target url and the label of the tapped
				// platform, resolved from its string resource id.
				AppUtils.zhugeCollect("分享", new String[][] {
						{ "url", mTargetUrl },
						{ "channel", getResources().getString(mData.get(position).getName()) } });

				shareEntity.setSharePlatform(mData.get(position).getSharePlatform());
				shareEntity.setUmShareListener(umShareListener);
				UmengOperationUtils.thridShare(mContext, shareEntity);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands results of activities started during the share back to UMShareAPI so the SDK can
		// deliver its callbacks for that share.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	//Adapter适配器
	class ShareAdapter extends CommonAdapter<ShareIconEntity> {

		public ShareAdapter(Context context, List<ShareIconEntity> mDatas) {
			super(context, mDatas, R.layout.item_img_text);
		}

		@Override
		public void convertView(ViewHolder viewHolder, ShareIconEntity itemDate, int position) {
			ImageView icon = viewHolder.getView(R.id.img);
			UIUtils.setViewLayouParams(icon, 97, 97, 1);
			TextView tvName = viewHolder.getView(R.id.text);
			UIUtils.setTextViewMargin(tvName, 30, 0, 8, 0, 0, 1);
			if(itemDate != null){

				icon.setImageResource(itemDate.getIconRes());

				tvName.setText(itemDate.getName());
			}
		}
	}

}
