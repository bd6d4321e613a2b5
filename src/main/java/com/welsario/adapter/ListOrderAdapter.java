/*
 * Binds each order in a list to a row of the item_list_order layout. It sizes the row's views,
 * then fills in the title, service date, price, status text and the other party's avatar and name.
 * The userType passed to the constructor ("c" or "b") decides which pair of helpers runs: setCView
 * with setCOnclickListener, or setBView with setBOnclickListener, and which strings GetStatusName
 * picks. Click handlers either store the OrderEntity in BaseApplication's shared data and then
 * open the next screen, open the message or call menu through chooseCallWay, or post JSON to the
 * server and reload through UserOrderActivity.getOrderdata. The inherited mContext and the mImgOp
 * options built in the constructor are shared by every row.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.AbnormalOrderActivity;
import com.welsario.activity.OrderCommentActivity;
import com.welsario.activity.OrderCommentDetailActivity;
import com.welsario.activity.PayActivity;
import com.welsario.activity.UserOrderActivity;
import com.welsario.activity.serviceModules.ServiceDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.OrderDetailRespProxy;
import com.welsario.im.IMMainActivity;
import com.welsario.im.IMUtils;
import com.welsario.im.lib.RongCallKit;
import com.welsario.model.AbnormalOrderRequestEntity;
import com.welsario.model.AllOrderDataProxy.OrderEntity;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Rows use two kinds of bottom bar: a pair of buttons (tv_left and tv_right inside lin_double_btn)
 * or a single tv_bottom button. The status code decides which one shows, and the click handlers
 * act on the same status codes, so a visibility mapping and its listener mapping must be changed
 * together.
 */
public class ListOrderAdapter extends CommonAdapter<OrderEntity> {

	/**
	 * Called for each visible row with a possibly recycled ViewHolder. Sizes, text, visibility and
	 * listeners are all applied again on every call, so no value from a previous item can leak
	 * into this row.
	 */
	@Override
	public void convertView(ViewHolder viewHolder, final OrderEntity itemDate,
			int position) {
		
		LinearLayout linIconName = (LinearLayout) viewHolder.getView(R.id.lin_icon_name);
		UIUtils.setViewLayouParams(linIconName, ViewGroup.LayoutParams.MATCH_PARENT, 106, 1);
		
		final ImageView icon = (ImageView) viewHolder.getView(R.id.iv_icon);
		UIUtils.setViewLayouParams(icon, 67, 67, 40, 0, 20, 0, 1);
		
		TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
		UIUtils.setTextSize(tvName, 30,1);
		
		ImageView ivArrow = (ImageView) viewHolder.getView(R.id.iv_arrow);
		UIUtils.setViewLayouParams(ivArrow, 15, 27, 23, 0, 0, 0, 1);
		
		RelativeLayout rlcontent = (RelativeLayout) viewHolder.getView(R.id.rl_order_content);
		UIUtils.setViewPadding(rlcontent, 40, 35, 29, 35,1);
		
		TextView tvServerTitle = (TextView) viewHolder.getView(R.id.tv_server_title);
		UIUtils.setTextSize(tvServerTitle, 26, 1);
		
		TextView tvSubTime = (TextView) viewHolder.getView(R.id.tv_subscribe_time);
		UIUtils.setTextViewMargin(tvSubTime, 26, 0, 25, 0, 0,1);
		
		TextView tvPrice = (TextView) viewHolder.getView(R.id.tv_price);
		UIUtils.setTextSize(tvPrice, 30,1);
		
		TextView tvMoney = (TextView) viewHolder.getView(R.id.tv_money_cell);
		UIUtils.setTextViewMargin(tvMoney, 22, 0, 0, 5, 0, 1);
		
		TextView tvOrderStatus = (TextView) viewHolder.getView(R.id.tv_order_status);
		UIUtils.setTextViewMargin(tvOrderStatus, 25, 0, 10, 0, 0, 1);
		
		TextView tvObjectTip = (TextView) viewHolder.getView(R.id.tv_objection_tip);
		UIUtils.setTextViewMargin(tvObjectTip, 26, 0, 0, 0, 23, 1);
		
		RelativeLayout rlbottom = (RelativeLayout) viewHolder.getView(R.id.rl_order_bottom);
		UIUtils.setViewLayouParams(rlbottom, ViewGroup.LayoutParams.MATCH_PARENT, 105, 1);
		
		TextView tvleft = (TextView) viewHolder.getView(R.id.tv_left);
		UIUtils.setTextSize(tvleft, 26, 1);
		
		TextView tvright = (TextView) viewHolder.getView(R.id.tv_right);
		UIUtils.setTextSize(tvright, 26, 1);
		
		TextView tvpay = (TextView) viewHolder.getView(R.id.tv_right);
		UIUtils.setTextSize(tvpay, 26, 1);
		
		TextView tvbottom = (TextView) viewHolder.getView(R.id.tv_bottom);
		UIUtils.setTextSize(tvbottom, 26, 1);
		
		TextView tvStatusWord = (TextView) viewHolder.getView(R.id.tv_status_word);
		
		// A null item skips all binding, so the row keeps whatever a recycled view last showed.
		if (itemDate != null) {
			tvServerTitle.setText(itemDate.getService_title());
			
			// The service date is used as seconds and multiplied by 1000L to get milliseconds for
			// Date. The long literal keeps the product from overflowing an int, for example
			// 1,700,000,000 seconds becoming 1,700,000,000,000 ms.
			int apm = DateUtils.morningOrAfter(itemDate.getService_date() * 1000L);
			String fomatDate = DateUtils.getSimpleDateFormat("yyyy-MM-dd").format(new Date(itemDate.getService_date() * 1000L));
			
			if (1 == apm) {
				fomatDate = DateUtils.getSimpleDateFormat("yyyy-MM-dd").format(new Date(itemDate.getService_date() * 1000L));
			}
			// The formatted date is inserted into the str_subscribe_time resource through
			// String.format, so that resource must contain a placeholder.
			tvSubTime.setText(String.format(AppUtils.getStringFromResID(R.string.str_subscribe_time), fomatDate));
			
			// The cast to int drops any fraction before display, so a real pay value of 99.9 shows
			// as "99".
			String price = String.valueOf((int)itemDate.getReal_pay_value());
			tvPrice.setText(price);
			tvOrderStatus.setText(itemDate.getOrder_status_name());
			
			// "c": customer side, shows the alumni; "b": alumni side, shows the customer
			if (userType.equals("c")) {
				
				// On the customer side the avatar and name come from getAlumni(), which must be
				// non-null here. The image is loaded through xUtils with circular cropping and
				// usericon_default as the fallback drawable.
				x.image().bind(icon, itemDate.getAlumni().getUser_icon_url(),mImgOp);
				tvName.setText(itemDate.getAlumni().getNick_name());
				setCView(viewHolder,itemDate.getOrder_status_code());
				setCOnclickListener(viewHolder,itemDate.getOrder_status_code(),itemDate);
				
			}else if (userType.equals("b")) {
				
				// On the alumni side the row shows the customer's avatar and name instead, and the
				// B variants of the layout and listeners are used.
				x.image().bind(icon, itemDate.getCustomer().getUser_icon_url(),mImgOp);
				tvName.setText(itemDate.getCustomer().getNick_name());	
				setBView(viewHolder,itemDate.getOrder_status_code());
				setBOnclickListener(viewHolder,itemDate.getOrder_status_code(),itemDate);
			}
			
			// The label is computed after the side branch. If userType is neither "b" nor "c",
			// GetStatusName returns the server's status name unchanged.
			String statusStr = GetStatusName(mContext, itemDate,userType);
			tvStatusWord.setText(statusStr);
		}

	}
	
	/**
	 * Starts from the server-supplied status name and replaces it with a side-specific string
	 * resource for codes 1 to 12. Codes outside that range keep the server text. A known code also
	 * keeps the server text when userType is neither "b" nor "c", except code 6, which uses the
	 * same string for both sides.
	 */
	static String GetStatusName(Context mContext, OrderEntity orderentity,String userType){
		 String statusStr = orderentity.getOrder_status_name(); 		 
	     switch(orderentity.getOrder_status_code()){
	    	 case 1:
     			if (userType.equals("b")) {
     				statusStr = mContext.getString(R.string.str_order_wait_comfirm_B);
				}else if (userType.equals("c")) {
					statusStr = mContext.getString(R.string.str_order_wait_comfirm_C);
				}
	    	 	break;
	     	case 2:
     			if (userType.equals("b")) {
     				statusStr = mContext.getString(R.string.str_order_wait_pay_B);
				}else if (userType.equals("c")) {
					statusStr = mContext.getString(R.string.str_order_wait_pay_C);
				}
	    	 	break;
	     	case 3:
     			if (userType.equals("b")) {
     				statusStr = mContext.getString(R.string.str_order_pay_ok_B);
				}else if (userType.equals("c")) {
					statusStr = mContext.getString(R.string.str_order_pay_ok_C);
				}
	    	 	break;
	     	case 4:
	     	// Codes 4 and 5 share one label and, elsewhere in this adapter, the same buttons and
	     	// actions.
	     	case 5:
     			if (userType.equals("b")) {
     				statusStr = mContext.getString(R.string.str_order_wait_comment_B);
				}else if (userType.equals("c")) {
					statusStr = mContext.getString(R.string.str_order_wait_comment_C);
				}
	    	 	break;
	     	case 6:
					statusStr = mContext.getString(R.string.str_order_finish);
	    	 	break;
	     	case 7:
     			if (userType.equals("b")) {
     				statusStr = mContext.getString(R.string.str_order_cancel_B);
				}else if (userType.equals("c")) {
					statusStr = mContext.getString(R.string.str_order_cancel_C);
				}
	    	 	break;
	     	case 8:
     			if (userType.equals("b")) {
     				statusStr = mContext.getString(R.string.str_order_refunding_B);
				}else if (userType.equals("c")) {
					statusStr = mContext.getString(R.string.str_order_refunding_C);
				}
	    	 	break;
	     	case 9:
     			if (userType.equals("b")) {
     				statusStr = mContext.getString(R.string.str_order_refund_over_B);
				}else if (userType.equals("c")) {
					statusStr = mContext.getString(R.string.str_order_refund_over_C);
				}
	    	 	break;
	     	case 10:
     			if (userType.equals("b")) {
     				statusStr = mContext.getString(R.string.str_order_closed_B);
				}else if (userType.equals("c")) {
					statusStr = mContext.getString(R.string.str_order_closed_C);
				}
	    	 	break;
	     	case 11:
     			if (userType.equals("b")) {
     				statusStr = mContext.getString(R.string.str_order_delay_B);
				}else if (userType.equals("c")) {
					statusStr = mContext.getString(R.string.str_order_delay_C);
				}
	    	 	break;
	     	case 12:
     			if (userType.equals("b")) {
     				statusStr = mContext.getString(R.string.str_order_refuse_B);
				}else if (userType.equals("c")) {
					statusStr = mContext.getString(R.string.str_order_refuse_C);
				}
	    	 	break;
	     }
	    return statusStr;
	}



	/**
	 * userType must not be null, because convertView and GetStatusName call equals on it and would
	 * throw a NullPointerException. The image options are built once here and reused by every row.
	 */
	public ListOrderAdapter(Context context, List<OrderEntity> mDatas,String userType) {
		super(context, mDatas, R.layout.item_list_order);
		this.userType = userType;
		mImgOp = new ImageOptions.Builder().setCircular(true)
				.setFailureDrawableId(R.drawable.usericon_default).build();
	}
	
	/**
	 * Defaults to "c", but the constructor always overwrites it with the argument.
	 */
	private String userType = "c";

	/**
	 * Sets the customer-side bottom bar for a status: whether it shows, whether the two-button
	 * pair or the single button is used, and the labels. setCOnclickListener relies on these
	 * labels matching its actions.
	 */
	private void setCView(ViewHolder viewHolder,int status){
		
		final TextView tvbottom = (TextView) viewHolder.getView(R.id.tv_bottom);
		final TextView tvleft = (TextView) viewHolder.getView(R.id.tv_left);
		final TextView tvright = (TextView) viewHolder.getView(R.id.tv_right);
		final LinearLayout lindoublebtn = (LinearLayout) viewHolder.getView(R.id.lin_double_btn);
        RelativeLayout rlbottom = (RelativeLayout) viewHolder.getView(R.id.rl_order_bottom);

	    // reset, since some states hide the bottom bar
	    rlbottom.setVisibility(View.VISIBLE);
	    
		switch(status){
	    	case 1:
	    		// Status 1 shows no actions to the customer, so the bar is hidden.
	    		rlbottom.setVisibility(View.GONE);  
	    	 	break;
	    	
	    	case 2:
	    		lindoublebtn.setVisibility(View.VISIBLE);
	    		tvbottom.setVisibility(View.GONE);
	    		tvleft.setText(R.string.str_cancel_order);
	    		tvright.setText(R.string.str_to_pay);
	    		break;
	    	
	    	case 3:
	    		lindoublebtn.setVisibility(View.VISIBLE);
	    		tvbottom.setVisibility(View.GONE);
	    		tvleft.setText(R.string.str_call_schoolmate);
	    		tvright.setText(R.string.str_ensure_server);
	    		break;
	    	
	    	case 4:
	    	case 5:
	    		
	    		lindoublebtn.setVisibility(View.GONE);
	    		tvbottom.setVisibility(View.VISIBLE);
	    		tvbottom.setText(R.string.str_to_comment);
	    		 break;
	    	case 6:
	    		lindoublebtn.setVisibility(View.VISIBLE);
	    		tvbottom.setVisibility(View.GONE);
	    		tvleft.setText(R.string.str_DMS_record);
	    		tvright.setText(R.string.str_see_comment);
	    		 break;
	    	// Statuses 7, 9 and 12 share one single button. Its click opens the service detail
	    	// screen.
	    	case 7:
	    	case 9:
	    	case 12:
	    		lindoublebtn.setVisibility(View.GONE);
	    		tvbottom.setVisibility(View.VISIBLE);
	    		tvbottom.setText(R.string.str_fast_meeting);
	    		 break;
	    	case 8:
	    	case 10:
	    	case 11:
	    		rlbottom.setVisibility(View.GONE);
	    		 break;
	    	// Unknown codes leave the bar visible, with whatever children and labels the recycled
	    	// row had.
	    	default:
	    		break;
	    }
	}
	
	/**
	 * One listener serves all three buttons. It dispatches first on the clicked view's id, then on
	 * the captured status. A status with no matching case does nothing, and that includes statuses
	 * whose buttons are hidden.
	 */
	private void setCOnclickListener(ViewHolder viewHolder,int status,final OrderEntity itemDate){
		
		android.view.View.OnClickListener imgclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_left:
					switch (status) {
					case 2:
						// The entity goes into shared data before the jump, so the target screen
						// reads the order from there. Only the request type, 21, and the side
						// travel in the Bundle.
						BaseApplication.getApplication().setShareData(AbnormalOrderActivity.class, itemDate);
						Bundle bdl = new Bundle();
						bdl.putInt("user_request_type", 21);
						bdl.putString("user_type", "c");
						BaseActivity.JumpActivityForResult(AbnormalOrderActivity.class, 1234, bdl);
						break;
					case 3:
						// The customer contacts the alumni, so the alumni user id is the call
						// target. The chat group id is passed along with it.
						chooseCallWay(itemDate.getAlumni_user_id(),itemDate.getChat_group_id());
						break;
					case 6:
						BaseActivity.JumpActivity(IMMainActivity.class);
					    break;
					}
					break;
				case R.id.tv_right:	
					switch (status) {
					case 2:
						Bundle pbdl = new Bundle();
						pbdl.putInt("order_id", itemDate.getOrder_id());
						BaseApplication.getApplication().setShareData(PayActivity.class, itemDate);
						BaseActivity.JumpActivityForResult(PayActivity.class, 1234,pbdl);
						break;
					case 3:
				        // The JSON is built by string concatenation with lang 0, the current token
				        // and the numeric order_id. It is only posted if the user confirms in the
				        // dialog.
				        final String requestStr = "{\"lang\": 0,"
				    			+ "\"token\": \"" + UserInfoEntity.getInstance().getToken() + "\","
				    			+ "\"order_id\":" + itemDate.getOrder_id() + "}";
				        showSureServiceDialog(requestStr);

						break;
					case 6:
						Bundle dbdl = new Bundle();
						// The comment detail screen gets the order through shared data, so the
						// Bundle passed to it stays empty.
						BaseApplication.getApplication().setShareData(OrderCommentDetailActivity.class, itemDate);
						BaseActivity.JumpActivity(OrderCommentDetailActivity.class, dbdl);
						
						break;
					}
					break;
				case R.id.tv_bottom:
					// This Bundle is created on every bottom click, even when the status matches
					// no case.
					Bundle bdl = new Bundle();
					switch (status) {
					case 4:
					case 5:
						BaseApplication.getApplication().setShareData(OrderCommentActivity.class, itemDate);
						bdl.putInt("order_id", itemDate.getOrder_id());
						BaseActivity.JumpActivity(OrderCommentActivity.class,bdl);
						break;
					case 12:
					case 7:
					case 9:
						// Only a positive service id opens the detail screen. A zero id, for
						// example, does nothing. The event is logged with the id as a string
						// before the jump.
						if (itemDate != null && itemDate.getService_id() > 0) {
							LogCollectionUtils.onEvent(mContext, LogCollectionUtils.EVT_ID,
									"service_detail",
									itemDate.getService_id() + "");
							Bundle dictBundle = new Bundle();
							dictBundle.putInt("id", itemDate.getService_id());
							BaseActivity.JumpActivity(ServiceDetailActivity.class, dictBundle, true);
						}
						break;
					}
					break;
				}
				
			}
		};
			
		// Reassigning all three listeners on every bind replaces the listener left by a recycled
		// row, so a click always acts on this row's item and status.
		viewHolder.getView(R.id.tv_right).setOnClickListener(imgclick);
		viewHolder.getView(R.id.tv_left).setOnClickListener(imgclick);
		viewHolder.getView(R.id.tv_bottom).setOnClickListener(imgclick);

	}
	
	
	/**
	 * Sets the alumni-side bottom bar. tv_left visibility is set explicitly in statuses 1, 3 and 6
	 * because status 3 hides it, and a recycled row could otherwise keep it hidden.
	 */
	private void setBView(ViewHolder viewHolder,int status) {
		
		 
		final TextView tvbottom = (TextView) viewHolder.getView(R.id.tv_bottom);
		final TextView tvleft = (TextView) viewHolder.getView(R.id.tv_left);
		final TextView tvright = (TextView) viewHolder.getView(R.id.tv_right);
		final LinearLayout lindoublebtn = (LinearLayout) viewHolder.getView(R.id.lin_double_btn);
        RelativeLayout rlbottom = (RelativeLayout) viewHolder.getView(R.id.rl_order_bottom);

	    // reset, since some states hide the bottom bar
	    rlbottom.setVisibility(View.VISIBLE);
	    
		switch(status){
	    	case 1:
	    		lindoublebtn.setVisibility(View.VISIBLE);
	    		tvbottom.setVisibility(View.GONE);
	    		tvleft.setText(R.string.str_can_not_order);
	    		tvleft.setVisibility(View.VISIBLE);
	    		tvright.setText(R.string.str_ensure_order);
	    		 
	    	 	break;
	    	
	    	case 2:
	    	case 7:
	    	case 8:
	    	case 9:
	    	case 11:
	    	case 10:
	    	case 12:
	    		// All of these statuses leave the alumni with no actions, so the whole bar is
	    		// hidden.
	    		rlbottom.setVisibility(View.GONE);  
	    	 	break;
		    	
	    	
	    	case 3:
	    		lindoublebtn.setVisibility(View.VISIBLE);
	    		tvbottom.setVisibility(View.GONE);
	    		tvleft.setText(R.string.str_to_refund);
	    		// In status 3 the left label is set but then hidden, so only the right button
	    		// (call user) is visible.
	    		tvleft.setVisibility(View.GONE);
	    		tvright.setText(R.string.str_call_user);
	    		break;
	    	
	    	case 4:
	    	case 5:
	    		rlbottom.setVisibility(View.GONE);
	    		 break;
	    	case 6:
	    		lindoublebtn.setVisibility(View.VISIBLE);
	    		tvbottom.setVisibility(View.GONE);
	    		tvleft.setText(R.string.str_DMS_record);
	    		tvright.setText(R.string.str_see_comment);
	    		tvleft.setVisibility(View.VISIBLE);
	    		break;
	    	default:
	    		break;
	    }  
		
	}
	
	/**
	 * Mirrors setCOnclickListener for the alumni side, using the labels set by setBView. Statuses
	 * 1 and 3 on the left button both open the abnormal-order screen, and only the request type
	 * differs between them.
	 */
	private void setBOnclickListener(ViewHolder viewHolder, final int status, final OrderEntity itemDate){
		
		android.view.View.OnClickListener imgclick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_left:
					switch (status) {
					case 3 :
					case 1: {
						// This local variable shadows the userType field. It carries 22 for status
						// 1 and 23 for status 3.
						int userType = 0;
						if (status == 1) {
							userType = 22;
						} else {
							userType = 23;
						}
						Bundle optBdl = new Bundle();
						BaseApplication.getApplication().setShareData(AbnormalOrderActivity.class, itemDate);
						optBdl.putString("user_type", "b");
						optBdl.putInt("user_request_type", userType);
						BaseActivity.JumpActivityForResult(AbnormalOrderActivity.class, 1234, optBdl);
					}
						break;

					case 6:
						BaseActivity.JumpActivity(IMMainActivity.class);
					    break;
					}
					break;
				case R.id.tv_right:		
					switch (status) {
					case 3:
						chooseCallWay(itemDate.getCustomer_user_id(),itemDate.getChat_group_id());
						break;
						
					case 6:
							BaseApplication.getApplication().setShareData(OrderCommentDetailActivity.class, itemDate);
							BaseActivity.JumpActivity(OrderCommentDetailActivity.class);

						break;
					case 1:
						// confirm the order
						AbnormalOrderRequestEntity entity = new AbnormalOrderRequestEntity();
						entity.setAction(1);
						entity.setLang(0);
						entity.setToken(UserInfoEntity.getInstance().getToken());
						entity.setOrder_id(itemDate.getOrder_id());

						String jsonstr = new Gson().toJson(entity);
						
						HttpUtils.post(Constant.API_AlumniConfirmOrder, jsonstr, false,
								new HttpUtils.HttpCallback<OrderDetailRespProxy>() {
									@Override
									public void onError() {
										ToastUtil.showToastSafe("\u786e\u8ba4\u8ba2\u5355\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
									}

									@Override
									public void onOk(OrderDetailRespProxy arg0) {
										// On code 0 the list is reloaded only when the adapter's
										// context is UserOrderActivity. A nonzero code shows a
										// toast with the server's message appended.
										if (arg0.getCode() == 0) {
											if (mContext instanceof UserOrderActivity) {
												LogUtils.d("\u66f4\u65b0\u6570\u636e");
												((UserOrderActivity)mContext).getOrderdata();
											}
											LogUtils.d("\u66f4\u65b0\u6570\u636e\u5b8c\u6bd5");
										} else {
											ToastUtil.showToastSafe("\u786e\u8ba4\u8ba2\u5355\u5931\u8d25\uff1a" + arg0.getMsg());
										}

									}
								});
						// This runs right after the post is queued, without waiting for the
						// response, so it happens whether or not the confirmation succeeds.
						IMUtils.getIMGroupInfo();
						break;
					}
					break;
				case R.id.tv_bottom:
					// setBView never leaves tv_bottom visible for any status it handles, so no
					// action is attached here.
					break;
				}
			}
		};
		
		viewHolder.getView(R.id.tv_right).setOnClickListener(imgclick);
		viewHolder.getView(R.id.tv_left).setOnClickListener(imgclick);
		viewHolder.getView(R.id.tv_bottom).setOnClickListener(imgclick);
	
	}
	
	
	/**
	 * For "b" the alumni-confirm endpoint is used, with action -1 to refuse or 1 to accept. For
	 * "c" the customer-confirm endpoint is used with no action set. Any other type posts an empty
	 * body to an empty api string.
	 */
	private void doFinishOrRefuseService(final String type, final OrderEntity order, final boolean isRefuse) {
		
		String api = "";
		String json = "";
		if (type.equals("b")) {
			 api = Constant.API_AlumniConfirmOrder;
		     AbnormalOrderRequestEntity entity = new AbnormalOrderRequestEntity();
		     entity.setLang(0);
		     if (isRefuse) {
		    	 entity.setAction(-1);
		     }else {
		    	 entity.setAction(1);
		     }
		     
		     entity.setOrder_id(order.getOrder_id());
		     entity.setToken(UserInfoEntity.getInstance().getToken());
		     json = new Gson().toJson(entity);
		}else if(type.equals("c")){ 
			 api = Constant.API_CustomerConfirmOrder;
		     AbnormalOrderRequestEntity entity = new AbnormalOrderRequestEntity();
		     entity.setLang(0);
		     entity.setOrder_id(order.getOrder_id());
		     entity.setToken(UserInfoEntity.getInstance().getToken());
		     json = new Gson().toJson(entity);
		}

		
		HttpUtils.post(api, json, false, new HttpUtils.HttpCallback<BaseRespProxy>() {

			@Override
			public void onOk(BaseRespProxy result) {
				// On success the order's status is updated locally (b: 12 if refused, 2 if
				// accepted; c: 4) and the list is redrawn without a server reload. Because
				// setCView and setBView key off the status code, the row's buttons change at once.
				if(result.getCode()==0){
					ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getResources().getString(R.string.str_operation_success));
					if (type.equals("b")) {
						if (isRefuse) {
							order.setOrder_status_code(12);
						}else {
							order.setOrder_status_code(2);
						}
						
					}else if(type.equals("c")){
						
						order.setOrder_status_code(4); 
					}
					
					notifyDataSetChanged();

				}else{
					ToastUtil.showToastSafe(BaseApplication.getCurruntContext().getResources().getString(R.string.str_operation_success)+":"+result.getMsg());
				}
				
			}
		});
		
	}

	/**
	 * Shows a confirm and cancel dialog. Only the confirm button sends the prepared request. Both
	 * buttons close the dialog through UIUtils.closeDialogSafe.
	 */
	public void showSureServiceDialog(final String requestData) {
		final BaseDialog sureDialog = new BaseDialog.Builder()
				.setTitleStr("\u786e\u8ba4\u670d\u52a1\u5b8c\u6210").setMsgStr(mContext.getString(R.string.str_sure_service_order_message))
				.setBtn1Str("\u786e\u8ba4\u5b8c\u6210").setBtn1Listener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogUtils.d("-------------------\u786e\u8ba4");
						// The request is sent before the dialog closes. Its result arrives later
						// through the callback in sureServiceOrder.
						sureServiceOrder(requestData);
						UIUtils.closeDialogSafe();
					}
				})
				.setBtn3Str("\u53d6\u6d88")
				.setBtn3Listener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogUtils.d("-------------------\u53d6\u6d88");
						UIUtils.closeDialogSafe();
					}
				}).build();
		UIUtils.showDefaultDialog(sureDialog);
	}
	
	
	/**
	 * Confirms that the service has been completed.
	 */
	public void sureServiceOrder(String requestData) {
				// Posts the caller-built JSON to the confirm-service endpoint, passing true as the
				// third argument where the other posts pass false. On code 0 the list reloads only
				// if mContext is UserOrderActivity. Otherwise the server message is shown in a
				// toast.
				HttpUtils.post(Constant.API_ConfirmService, requestData, true, new HttpUtils.HttpCallback<OrderDetailRespProxy>() {

					@Override
					public void onError() {
						ToastUtil.showToastSafe("\u786e\u8ba4\u670d\u52a1\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
					}

					@Override
					public void onOk(OrderDetailRespProxy result) {
						if (result.getCode() == 0) {
							if (mContext instanceof UserOrderActivity) {
								LogUtils.d("\u66f4\u65b0\u6570\u636e");
								((UserOrderActivity)mContext).getOrderdata();
							}
							LogUtils.d("\u66f4\u65b0\u6570\u636e\u5b8c\u6bd5");
						} else {
							ToastUtil.showToastSafe("\u786e\u8ba4\u8ba2\u5355\u5931\u8d25\uff1a" + result.getMsg());
						}

					}
				});
	}
	
	/**
	 * Static, so the contact menu is shown with the application's current context rather than the
	 * adapter's. The three listeners, in order, open a message chat, start an audio call or start
	 * a video call with targetId.
	 */
	public static void chooseCallWay(final String targetId, int groupId){
		// The context is read once, when the menu is built, and is captured by the two call
		// listeners.
		final Context mContext = BaseApplication.getCurruntContext();
		UIUtils.popOptionMenu(BaseApplication.getCurruntContext(), "\u53d1\u6d88\u606f", "\u8bed\u97f3\u901a\u8bdd", "\u89c6\u9891\u901a\u8bdd",
				
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// send a message
						IMUtils.callByUserId(targetId);
						
					}
				},
				
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// voice call
						RongCallKit.startSingleCall(mContext, targetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
						
					}
				},
				
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// video call
						RongCallKit.startSingleCall(mContext, targetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
						
					}
				});
				
		
	}
	

}
