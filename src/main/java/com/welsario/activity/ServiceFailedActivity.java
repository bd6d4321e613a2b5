/*
 * Shows why a submitted service failed review and lets the user resubmit it. initView binds the
 * views and styles the top bar, and initListener wires the modify and back buttons. initAfterUI
 * resolves the service id and title through getServiceId, then posts a request for the rejection
 * reason. If neither the intent extras nor the action parameters supply a usable id, the screen
 * finishes without sending any request.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.ServiceFailedRespProxy;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServiceFailedActivity extends BaseActivity{   

	
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	
	@ViewInject(R.id.tv_service_title)
	private TextView mTvTitle;
	
	@ViewInject(R.id.tv_status)
	private TextView mTvStatus;
	
	@ViewInject(R.id.tv_suggest)
	private TextView mTvSuggest;
	
	@ViewInject(R.id.iv_btn_modify)
	private Button mBtnModify;
	
	private String mServiceTitle;
	
	private int mServiceId;	
	
	@Override
	protected void initView() {
		setContentView(R.layout.act_service_failed);
		x.view().inject(this);
		
		UIUtils.setViewLayouParams(findViewById(R.id.rl_top_bar), -1, 128, 1);
	    
	    // This local view is the top bar title (tv_title), separate from the mTvTitle field, which
	    // is bound to tv_service_title and later shows the service name.
	    TextView mTvTitle = (TextView)findViewById(R.id.tv_title);
	    UIUtils.setTextSize(mTvTitle, 40, 1);
	    mTvTitle.setText(R.string.str_service_failed);
		    
	    UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
	    UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
	    
	    mIvRight.setVisibility(View.GONE);
	    
	}

	
	@Override
	public void onClick(View v) {
		if (v == mBtnModify) {
			// 重新上传服务
			Bundle bdl = new Bundle();
			bdl.putInt("id", mServiceId);
			// Hands the resolved id to the edit screen under the same "id" key that getServiceId
			// reads.
			JumpActivity(ModifyServiceActivity.class, bdl, true);
		}else if (v == mIvBack) {
			finish();
		}
	}



	@Override
	protected void initListener() {
		mBtnModify.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
	}


	@Override
	protected void initAfterUI() {
		if(getServiceId()){
			mTvTitle.setText(mServiceTitle);
			String json = String.format("{\"lang\":0, \"token\":\"%s\", \"service_id\":%d}", 
					UserInfoEntity.getInstance().getToken(), mServiceId);
			HttpUtils.post(Constant.API_GetServiceFailedReason, json, false, 
					new HttpUtils.HttpCallback<ServiceFailedRespProxy>() {
						@Override
						public void onError() {
							super.onError();
							ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
						}
						@Override
						public void onFailed(ServiceFailedRespProxy result) {
							super.onFailed(result);
							if(result!=null)ToastUtil.showToastSafe(result.getMsg());
						}
						@Override
						public void onOk(ServiceFailedRespProxy result) {
							// A parsed response with a non-zero code is treated as a failure even
							// though it reached onOk.
							if(result.getCode() == 0){
								
								// Fills the review suggestion template with the service title
								// followed by the server's reason.
								String str = String.format(getString(R.string.str_review_suggest_default), 
										mServiceTitle, result.getData().getReason());
								
								mTvSuggest.setText(str);
								
							}else{
								ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
							}
						}
			});
		}
	}
	
	/**
	 * Returns true once mServiceId and mServiceTitle are set. The intent's "id" extra wins. Only
	 * when it is 0 or absent are the action parameters consulted, and then both a non-zero id and
	 * a non-empty title are required. An unparsable id such as "abc" leaves mServiceId at 0, so
	 * the activity finishes and returns false.
	 */
	private boolean getServiceId(){
		Intent i = getIntent();
		//先从Intent获取ID，没有则从action参数获取
		mServiceId = i.getIntExtra("id", 0);
		mServiceTitle = i.getStringExtra("service_title");
		if(mServiceId == 0){
			Map<String, String> params = getActionParams();
			if(params==null){
				finish();
				return false;
			}
		
			mServiceTitle = params.get("service_title");
			
			try {
				mServiceId = Integer.parseInt(params.get("id"));
			} catch (Exception e) {}
			
			if(mServiceId ==0 || StringUtils.isEmpty(mServiceTitle)) {
				finish();
				return false;
			}
		}
		return true;
	}

}
