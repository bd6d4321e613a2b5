/*
 * Shows one service order's details and the actions open to the viewer, who is either the customer
 * side ("c", the default) or the alumni side ("b"). The order id comes from intent extras, share
 * data or action params. onResume then fetches the order from the server, and setdata fills the
 * screen, ending in showTargetView, which picks the buttons by status code and records mUserType
 * and mOrderCode. The left, middle and right click handlers switch on those recorded values, so
 * they act only after a fetch has been rendered. Confirmations, payment and status changes call
 * the server and then refetch the order or open another screen.
 */
package com.welsario.activity.serviceModules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.AbnormalOrderActivity;
import com.welsario.activity.OrderCommentActivity;
import com.welsario.activity.OrderCommentDetailActivity;
import com.welsario.activity.PayActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.adapter.ListOrderAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.OrderDetailRespProxy;
import com.welsario.im.IMMainActivity;
import com.welsario.model.AbnormalOrderRequestEntity;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.CustomeConfirmDialog;
import com.welsario.view.GuideView.Component;
import com.welsario.view.GuideView.Guide;
import com.welsario.view.GuideView.GuideBuilder;
import com.welsario.wxy.R;

import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewOrderDetailActivity extends BaseActivity {

	@ViewInject(R.id.btn_left)
	private Button mBtnLeft;
	@ViewInject(R.id.btn_right)
	private Button mBtnRight;
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.lin_order_cancel_reason)
	private LinearLayout mLinOrderCancel;// 订单取消原因
	@ViewInject(R.id.tv_order_cancel_reason)
	private TextView mTvOrderCancelReason;// 取消原因描述
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;

	@ViewInject(R.id.tv_server_name)
	private TextView mTvServerName;// 服务名称
	@ViewInject(R.id.tv_date_detail)
	private TextView mTvDateDetail;//  服务时间
	@ViewInject(R.id.tv_server_typ_desc)
	private TextView mTvServiceTypeDesc;// 服务方式描述
	@ViewInject(R.id.tv_place_detail)
	private TextView mTvPlaceDetail;// 服务方式
	@ViewInject(R.id.tv_order_num_detail)
	private TextView mTvOrderNumDetail; // 订单号
	@ViewInject(R.id.tv_order_status_detail)
	private TextView mTvOrderStatusDetail; // 订单状态
	@ViewInject(R.id.tv_order_time_detail)
	private TextView mTvOrderTimeDetail; // 下单时间
	@ViewInject(R.id.tv_need_desc)
	private TextView mTvNeedDetail; // 需求
	@ViewInject(R.id.tv_coupons_detail)
	private TextView mTvCouponsDetail; // 优惠券
	@ViewInject(R.id.tv_order_server_price_detail)
	private TextView mTvOrderServerPriceDetail; // 课程费用
	@ViewInject(R.id.tv_should_pay_detail)
	private TextView mTvShouldPayDetail; // 应付金额

	@ViewInject(R.id.iv_alumi_icon)
	private ImageView mIvAlumiIcon; // 校友icon
	@ViewInject(R.id.tv_alumi_name)
	private TextView mTvAlumiName;
	@ViewInject(R.id.tv_introduce_desc)
	private TextView mTvIntroduceDetail; // 个人介绍
	@ViewInject(R.id.tv_see_more_introduce)
	private TextView mTvSeeMoreIntroduce; // 查看更多个人介绍
	@ViewInject(R.id.tv_see_more_need)
	private TextView mTvSeeMoreNeed; // 查看更多需求
	@ViewInject(R.id.rl_coupons)
	private RelativeLayout mRlCoupons;
	@ViewInject(R.id.lin_alumi_info)
	private LinearLayout mLinAlumiInfo;
	
	@ViewInject(R.id.lin_bottom)
	private LinearLayout mLinBottom;
	@ViewInject(R.id.btn_bottom)
	private Button mBtnBottom;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(R.id.ll_bottom_button)
	private LinearLayout cotent_bottom_button;
	@ViewInject(R.id.btn_middle)
	private Button btn_middle;
	
	/**
	 * Order being shown. It is set from share data in initAfterUI and replaced by each successful
	 * fetch in getOrderInfoByID. setdata and most click paths read it without a null check, so
	 * they rely on a fetch having completed.
	 */
	private AllOrderDataProxy.OrderEntity mOrder;
	/**
	 * Viewer side, compared against "c" and "b". Both initView and initAfterUI default it to "c"
	 * when no value is passed.
	 */
	private String mUserType;
	/**
	 * Status code recorded by showTargetView. It stays 0 until the first render, so leftClick and
	 * rightClick fall to their default branch and do nothing before then.
	 */
	private int mOrderCode;
	/**
	 * Guide overlay most recently built by showGuideView.
	 */
	private Guide guide;
	/**
	 * Guide bubble for any target other than btn_left. It inflates the same layout as MyComponent
	 * and differs only in its X offset (-28 instead of 20).
	 */
	private class MyComponent2 implements Component{

		@Override
		public View getView(LayoutInflater inflater) {
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.custome_guide_comment_view, null);
			return ll;
		}

		@Override
		public int getAnchor() {
			return 5;
		}

		@Override
		public int getFitPosition() {
			return 16;
		}

		@Override
		public int getXOffset() {
			return -28;
		}

		@Override
		public int getYOffset() {
			return -90;
		}
	};
	
	/**
	 * Guide bubble used when the highlighted target is btn_left.
	 */
	private class MyComponent implements Component{

		@Override
		public View getView(LayoutInflater inflater) {
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.custome_guide_comment_view, null);
			return ll;
		}

		@Override
		public int getAnchor() {
			return 5;
		}

		@Override
		public int getFitPosition() {
			return 16;
		}

		@Override
		public int getXOffset() {
			return 20;
		}

		@Override
		public int getYOffset() {
			return -90;
		}
	};

	@Override
	protected void initView() {
		// The layout must be set before injection, because inject looks up each @ViewInject id in
		// it.
		setContentView(R.layout.activity_order_detail);
		x.view().inject(this);
		mTvTitle.setText(R.string.str_order_detail);
		mIvRight.setVisibility(View.GONE);
		Intent intent = getIntent();
		mUserType = intent.getStringExtra("user_type");
		mUserType = mUserType != null?mUserType:"c";
		
		// The id may arrive under either "order_id" or "id". A result of -1 means neither extra
		// was present, which initAfterUI treats as a cue to look in share data or action params.
		id = intent.getIntExtra("order_id", -1);
		if(id==-1){
			id = intent.getIntExtra("id", -1);
		}
		// Read here and used by onBackPressed to decide whether back opens the order list instead
		// of simply closing.
		isBackToHome = intent.getBooleanExtra("is_back_home", false);
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The order is refetched on every resume, so returning from the payment, comment or
		// abnormal-order screens shows the latest status. An id of 0 or below is skipped.
		if(id>0){
			getOrderInfoByID(id);
		}
	}

	/**
	 * Treats appointment_time as a count of seconds and splits it into a zero-padded HH:mm string.
	 * For example, 34200 gives hour 34200/3600 = 9 and minute (34200-32400)/60 = 30, so "09:30".
	 * The value is cast to int before dividing, and hours are not wrapped at 24.
	 */
	public String getBeginTime(AllOrderDataProxy.OrderEntity mOrder) {
		           long timeLong = mOrder.getAppointment_time();
				int hour = ((int) timeLong) / 3600;
				int min = ((int) (timeLong - (hour * 3600))) / 60;
				String beginTime = (hour<10?"0"+hour:hour)+":"+(min<10?"0"+min:min);
				if(TextUtils.isEmpty(beginTime)) beginTime="";
			return beginTime;

	}

	/**
	 * Keys checked in the action params, in this order, when no id came from the intent.
	 */
	public static final String KEY_ORDER_ID="order_id";
	public static final String KEY_ORDER_ID2="id";
	public boolean isBackToHome=false;
	@Override
	protected void initListener() {
		mBtnLeft.setOnClickListener(this);
		btn_middle.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mBtnBottom.setOnClickListener(this);
		mTvSeeMoreIntroduce.setOnClickListener(this);
		mTvSeeMoreNeed.setOnClickListener(this);
		mLinAlumiInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_alumi_info:
			// Only the customer side opens the alumni's home page. The alumni user id is a string
			// that is parsed here. A parse failure, or a missing alumni object, is caught and
			// leaves u_id at 0, and the page still opens.
			if(mUserType.equals("c")){
				if(mOrder!=null){
					int u_id = 0;
					try{
						u_id = Integer.valueOf(mOrder.getAlumni().getUser_id());
					}catch(Exception e){
						
					}
					Bundle bdl = new Bundle();
					bdl.putInt("id", u_id);
					this.JumpActivity(AlumniHomeActivity.class, bdl);				
				}
			}			
			break;
		case R.id.btn_left:
			leftClick();
			break;
		case R.id.btn_middle:
			middleClick();
			break;
		case R.id.btn_right:
			rightClick();
			break;
		case R.id.btn_bottom:
			// The bottom button acts only for status 3, where it opens the abnormal-order screen.
			// The customer side adds request type 24, and any other side passes an empty bundle.
			// The order itself is handed over through share data keyed by AbnormalOrderActivity.
			if (mOrder!=null&&mOrder.getOrder_status_code() == 3) {
				Bundle bdl = new Bundle();
				if (mUserType.equals("c")) {
					bdl.putString("user_type", "c");
					bdl.putInt("user_request_type", 24);
				}
				BaseApplication.getApplication().setShareData(AbnormalOrderActivity.class, mOrder);
				JumpActivity(AbnormalOrderActivity.class, bdl);
			}

			break;
		case R.id.tv_see_more_introduce:
			// The link text doubles as the toggle state. If it matches str_see_all, the
			// introduction is expanded to unlimited lines with no ellipsis; otherwise it is
			// collapsed back to five lines ending in an ellipsis.
			if (mTvSeeMoreIntroduce.getText().toString().equals(mContext.getResources().getString(R.string.str_see_all))) {
				mTvSeeMoreIntroduce.setText(R.string.str_unexpansion);
				mTvIntroduceDetail.setSingleLine(false);
				mTvIntroduceDetail.setEllipsize(null);
			} else {
				mTvSeeMoreIntroduce.setText(R.string.str_see_all);
				mTvIntroduceDetail.setMaxLines(5);
				mTvIntroduceDetail.setEllipsize(TextUtils.TruncateAt.END);
			}
			break;
		case R.id.tv_see_more_need:
			// Same text-driven toggle as for the introduction, applied to the need text.
			if (mTvSeeMoreNeed.getText().toString().equals(mContext.getResources().getString(R.string.str_see_all))) {
				mTvSeeMoreNeed.setText(R.string.str_unexpansion);
				mTvNeedDetail.setSingleLine(false);
				mTvNeedDetail.setEllipsize(null);
			} else {
				mTvSeeMoreNeed.setText(R.string.str_see_all);
				mTvNeedDetail.setMaxLines(5);
				mTvNeedDetail.setEllipsize(TextUtils.TruncateAt.END);
			}
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initAfterUI() {
		// An order handed over through share data is read under OrderDetailActivity's key. When
		// one is present, its own id replaces the id from the intent.
		mOrder = (AllOrderDataProxy.OrderEntity) BaseApplication.getApplication().digShareData(OrderDetailActivity.class);
		if (mOrder == null) {
			if(id==-1){
				// With no shared order and no intent id, the action params are the last source.
				// Without them, or when no usable id can be read from them, the screen shows a
				// toast and closes.
				if (this.getActionParams() == null) {
					ToastUtil.showToastSafe("没有订单数据");
					finish();
					return;
				} else {
					String idStr = "";

					if(getActionParams().containsKey(KEY_ORDER_ID)){
						idStr = (String) getActionParams().get(KEY_ORDER_ID);
					}else if(getActionParams().containsKey(KEY_ORDER_ID2)){
						idStr = (String) getActionParams().get(KEY_ORDER_ID2);
					}
					mUserType = (String) getActionParams().get("user_type");
					mUserType = mUserType != null ? mUserType : "c";
					
					// A missing key or a non-numeric value makes the parse throw, which is
					// ignored, so id stays -1 and the check below closes the screen. A value of
					// "42" would set id to 42.
					try {
						id = Integer.parseInt(idStr);

					} catch (Exception e) {
						
					} 
					
					if (id==-1) {
						ToastUtil.showToastSafe("没有订单数据");
						finish();
						return;
					} 
				}
			}
			
		} else {

			if (mOrder != null) {
				id = mOrder.getOrder_id();
			} else {
				ToastUtil.showToastSafe("没有订单数据");
			}
		}
	}

	/**
	 * Order id used for fetching. -1 means it is not yet known.
	 */
	int id = -1;

	/**
	 * Fills every field from mOrder, which must be non-null, as must getAlumni(). It ends by
	 * choosing the action buttons and by measuring whether the long texts need a "see more" link.
	 */
	private void setdata() {
		mTvServerName.setText(mOrder.getService_title());
		// Dates are stored in seconds. Multiplying by 1000L makes the arithmetic long before
		// converting to milliseconds, so large second counts cannot overflow int.
		int apm = DateUtils.morningOrAfter(mOrder.getService_date() * 1000L);
		String fomatDate = DateUtils.getSimpleDateFormat("yyyy-MM-dd").format(new Date(mOrder.getService_date() * 1000L));
		if (1 == apm) {
			fomatDate = DateUtils.getSimpleDateFormat("yyyy-MM-dd").format(new Date(mOrder.getService_date() * 1000L));
		}
		mTvDateDetail.setText(fomatDate +" "+ getBeginTime(mOrder));
		
		// Type 1 is an in-person meeting and shows the address. Type 2, and any other value, shows
		// the video-chat labels.
		if (mOrder.getService_type_id() == 1) {
			mTvServiceTypeDesc.setText(R.string.str_meeting_way);
			mTvPlaceDetail.setText(mOrder.getService_address());
		} else if (mOrder.getService_type_id() == 2) {
			mTvServiceTypeDesc.setText(R.string.str_video_chat);
			mTvPlaceDetail.setText(R.string.str_video_chat);
		}else{
			mTvServiceTypeDesc.setText(R.string.str_video_chat);
			mTvPlaceDetail.setText(R.string.str_video_chat);
		}

		mTvOrderNumDetail.setText(mOrder.getOrder_number());
		mTvOrderStatusDetail.setText(mOrder.getOrder_status_name());
		showStatusName(mOrder.getOrder_status_code(), mUserType);

		// The cancel-reason row appears only for status 12 or 7, and only when the remark is not
		// empty.
		if ((mOrder.getOrder_status_code() == 12 || mOrder.getOrder_status_code() == 7) && (!StringUtils.isEmpty(mOrder.getRemark()))) {
			mLinOrderCancel.setVisibility(View.VISIBLE);
			mTvOrderCancelReason.setText(mOrder.getRemark());
		} else {
			mLinOrderCancel.setVisibility(View.GONE);
		}

		apm = DateUtils.morningOrAfter(mOrder.getOrder_date() * 1000L);
		fomatDate = DateUtils.getSimpleDateFormat("yyyy-MM-dd").format(new Date(mOrder.getOrder_date() * 1000L));
		if (1 == apm) {
			fomatDate = DateUtils.getSimpleDateFormat("yyyy-MM-dd").format(new Date(mOrder.getOrder_date() * 1000L));
		}
		mTvOrderTimeDetail.setText(fomatDate);
		mTvNeedDetail.setText(mOrder.getUser_need());

		// The header shows the alumni by default. The "b" side sees the customer instead, unless
		// the order has no customer.
		String iconUrl = mOrder.getAlumni().getUser_icon_url();
		String nameStr = mOrder.getAlumni().getNick_name();
		if (mUserType.equals("b")) {
			
			if(mOrder.getCustomer()!=null){
				iconUrl = mOrder.getCustomer().getUser_icon_url();
				nameStr = mOrder.getCustomer().getNick_name();
			}
		}

		//优惠券
		int bonusValue = 0;
		// The coupon value arrives as a string. It is parsed as a float and truncated, so "20.9"
		// shows 20. If parsing fails, the raw string is shown and bonusValue stays 0, so nothing
		// is deducted below.
		if (mOrder.getBonus_item() != null) {
			mRlCoupons.setVisibility(View.VISIBLE);
			try{
				bonusValue = (int) Float.valueOf(mOrder.getBonus_item().getBonus_value()).floatValue();
				mTvCouponsDetail.setText("" + bonusValue);
			}catch(Exception e){
				e.printStackTrace();
				mTvCouponsDetail.setText(mOrder.getBonus_item().getBonus_value());
			}
			
		} else {
			mRlCoupons.setVisibility(View.GONE);
		}
		 mTvOrderServerPriceDetail.setText(""+(int)mOrder.getTotal_price());
		 //应付
		 float shouldpay = mOrder.getTotal_price() - bonusValue;
		 if(shouldpay != mOrder.getReal_pay_value() && shouldpay <0){
			 shouldpay = 0.0f;
		 }
		 mTvShouldPayDetail.setText(""+(int)shouldpay);
		 
		 mTvAlumiName.setText(nameStr);
		 x.image().bind(mIvAlumiIcon, iconUrl,
		 new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.drawable.usericon_default).build());
		showTargetView(mOrder.getOrder_status_code(), mUserType);
		// The need text set earlier from user_need is replaced here by customer_question. That is
		// what the need row displays and what its ellipsis check measures.
		mTvNeedDetail.setText(mOrder.getCustomer_question());
		mTvIntroduceDetail.setText(mOrder.getCustomer_introduction());
		
		// Line counts are only known after layout. Each check therefore waits for the next global
		// layout, unregisters itself so it runs once per setdata call, and shows the "see more"
		// link only when StringUtils.isEllipsis reports truncation at five lines.
		ViewTreeObserver vto = mTvNeedDetail.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override  
	        public void onGlobalLayout() {
				mTvNeedDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if(StringUtils.isEllipsis(mTvNeedDetail, 5)){
					mTvSeeMoreNeed.setVisibility(View.VISIBLE);
				}else{
					mTvSeeMoreNeed.setVisibility(View.GONE);
				}
			}
		});
		
		
		// Same one-shot layout check for the introduction text.
		vto = mTvIntroduceDetail.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override  
	        public void onGlobalLayout() {
				mTvIntroduceDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if(StringUtils.isEllipsis(mTvIntroduceDetail, 5)){
					mTvSeeMoreIntroduce.setVisibility(View.VISIBLE);
				}else{
					mTvSeeMoreIntroduce.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Asks for confirmation before the service-done call. Which call runs on confirm depends on
	 * mUserType; any value other than "c" or "b" does nothing.
	 */
	private void showConfirmDialog(String content) {
		CustomeConfirmDialog dialog = new CustomeConfirmDialog(this);
		dialog.setTimeCount(5);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnClickBtnListener(new CustomeConfirmDialog.OnClickBtnListener() {

			@Override
			public void onClickSure() {
				// The customer request is built by hand as JSON, with lang 0, the session token
				// and the order id.
				if ("c".equals(mUserType)) {
					String requestStr = "{\"lang\": 0,\"token\": \"" + UserInfoEntity.getInstance().getToken()
							+ "\",\"order_id\":" + mOrder.getOrder_id() + "}";
					sureServiceOrder(requestStr);
				} else if ("b".equals(mUserType)) {
					httpMasterConfirmOrder(mOrder);
				}

			}
		});
		dialog.setContentStr(content);
		dialog.showDialog();
	}
	/**
	 * Builds a highlight overlay around the given view, with a bubble beside it, and disables
	 * touches outside it. The built guide is kept in the guide field.
	 */
	private void showGuideView(View view) {
		GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
        .setAlpha(130)
        .setHighTargetGraphStyle(0)
        .setHighTargetCorner(90)
        .setHighTargetPadding(7)
        .setOverlayTarget(false)
        .setOutsideTouchable(false);
        
	builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
		    @Override
		    public void onShown() {

		    }

		    @Override
		    public void onDismiss() {
		    }
		});
		// btn_left gets MyComponent, and every other target gets MyComponent2.
		Component component=null;
	        if(view.getId()==R.id.btn_left){
	        	component = new MyComponent();
	        }else{
	        	component = new MyComponent2();
	        }
		
        builder.addComponent(component);
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(this);
	}


	/**
	 * Both parameters are ignored. The label comes straight from the order's status name, which
	 * setdata has already set as well.
	 */
	private void showStatusName(int statusCode,String userType){
		String statusStr = mOrder.getOrder_status_name();
		
		mTvOrderStatusDetail.setText(statusStr);
		
	}
	/**
	 * The guide is posted to the view's queue rather than shown at once, so it runs after the
	 * caller finishes. In status 3 the customer call happens before mBtnRight is made visible and
	 * labelled, and posting lets those changes apply first.
	 */
	private void showShadowPopView(final View view){
		view.post(new Runnable() {
			
			@Override
			public void run() {
				showGuideView(view);
			}
		});
	}
	/**
	 * Chooses which bottom buttons appear for this status and side, and records both values for
	 * leftClick, middleClick and rightClick to switch on. Unknown codes change no views.
	 */
	private void showTargetView(int statusCode,String userType) {

		mUserType = userType;
		mOrderCode = statusCode;
		
		switch (statusCode) {
		// Statuses 1, 8, 10 and 11 share one branch. Of these, only status 1 on the "b" side gets
		// buttons.
		case 1:
			// 已预定
		case 8:
			// 已确认
		case 10:
			// 待校友确认（B端）
		case 11:
			//待学生确认（B端）
			btn_middle.setVisibility(View.GONE);
			// In that case the left and right buttons map to the cannot-serve and confirm actions
			// in leftClick and rightClick.
			mBtnLeft.setTextColor(getResources().getColor(R.color.black));
			// 现在这个状态只有B端掌导显示
			if ("b".equals(userType) && statusCode == 1) {
				cotent_bottom_button.setVisibility(View.VISIBLE);
				mLinBottom.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.GONE);
				mBtnLeft.setVisibility(View.VISIBLE);
				mBtnLeft.setText(R.string.str_can_not_order);
				mBtnRight.setVisibility(View.VISIBLE);
				mBtnRight.setText(R.string.str_ensure_order);
			} else {
				cotent_bottom_button.setVisibility(View.GONE);
				mBtnLeft.setVisibility(View.GONE);
				mBtnRight.setVisibility(View.GONE);
			}
			break;
		// Only the customer can act on an unpaid order: left cancels and right opens payment.
		case 2:
			// 待付款
			btn_middle.setVisibility(View.GONE);
			mBtnLeft.setTextColor(getResources().getColor(R.color.black));
			if ("c".equals(userType)) {
				cotent_bottom_button.setVisibility(View.VISIBLE);
				mLinBottom.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.GONE);
				mBtnLeft.setVisibility(View.VISIBLE);
				mBtnLeft.setText(R.string.str_cancel_order);
				mBtnRight.setVisibility(View.VISIBLE);
				mBtnRight.setText(R.string.str_to_pay);
			} else {
				cotent_bottom_button.setVisibility(View.GONE);
				mBtnLeft.setVisibility(View.GONE);
				mBtnRight.setVisibility(View.GONE);
			}
			break;
		// On the customer side, status 3 offers contact and confirm. On the alumni side it offers
		// call and change time, plus a confirm button with a guide while is_alumni_confirm is 0.
		case 3:
			// 预约成功
			if ("c".equals(userType)) {
				showShadowPopView(mBtnRight);
				cotent_bottom_button.setVisibility(View.VISIBLE);
				mLinBottom.setVisibility(View.VISIBLE);
				mBtnLeft.setVisibility(View.VISIBLE);
				mBtnLeft.setText(R.string.str_connect_master);
				btn_middle.setVisibility(View.GONE);
				mBtnRight.setVisibility(View.VISIBLE);
				mBtnRight.setText(R.string.str_confirm_service_pingjia);
				mBtnRight.setTextColor(getResources().getColor(R.color.col_my_orange));
				mBtnBottom.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
				mBtnBottom.setText(R.string.str_raise_objection);
				
				
			} else {
				cotent_bottom_button.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.GONE);
				mBtnBottom.setVisibility(View.GONE);
				mLinBottom.setVisibility(View.VISIBLE);
				mBtnLeft.setTextColor(getResources().getColor(R.color.col_my_orange));
				btn_middle.setVisibility(View.VISIBLE);
				btn_middle.setText(R.string.str_call_user);
				mBtnRight.setVisibility(View.VISIBLE);
				mBtnRight.setText(R.string.str_edit_service_time);

				int is_alumni_confirm = mOrder.getIs_alumni_confirm();
				//is_alumni_confirm 校友确认状态：0待确认，1已确认
				if (is_alumni_confirm == 0) {
					mBtnLeft.setVisibility(View.VISIBLE);
					mBtnLeft.setText(R.string.str_confirm_service);
					showShadowPopView(mBtnLeft);
				} else {
					mBtnLeft.setVisibility(View.GONE);
				}
			}
			break;
		// Statuses 4 and 5 give the customer only the comment button. The alumni side gets none.
		case 4:
			// 订单待评价
		case 5:
			// 订单已评价
			btn_middle.setVisibility(View.GONE);
			if ("c".equals(userType)) {
				cotent_bottom_button.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.GONE);
				mLinBottom.setVisibility(View.VISIBLE);
				mBtnLeft.setVisibility(View.VISIBLE);
				mBtnLeft.setText(R.string.str_to_comment);
				mBtnLeft.setTextColor(getResources().getColor(R.color.col_my_orange));
				mBtnRight.setVisibility(View.GONE);
			}else{
				cotent_bottom_button.setVisibility(View.GONE);
				mBtnLeft.setVisibility(View.GONE);
				mBtnRight.setVisibility(View.GONE);
			}
			
			
			break;
		// The in-service status shows the same two buttons to both sides.
		case 6:
			// 服务中
			btn_middle.setVisibility(View.GONE);
			mBtnLeft.setTextColor(getResources().getColor(R.color.black));
			cotent_bottom_button.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.GONE);
			mLinBottom.setVisibility(View.VISIBLE);
			mBtnLeft.setVisibility(View.VISIBLE);
			mBtnLeft.setText(R.string.str_DMS_record);
			mBtnRight.setVisibility(View.VISIBLE);
			mBtnRight.setText(R.string.str_see_comment);
			mBtnBottom.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			mBtnBottom.setClickable(false);
			mBtnBottom.setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		// Closed, expired and cancelled orders let the customer book again with the left button.
		// In this case ll_bottom is shown and the button row is hidden.
		case 7:
			// 已关闭
		case 9:
			// 已过期
		case 12:
			// 已取消
			btn_middle.setVisibility(View.GONE);
			mBtnLeft.setTextColor(getResources().getColor(R.color.black));
			if ("c".equals(userType)) {
				cotent_bottom_button.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.VISIBLE);
				mLinBottom.setVisibility(View.VISIBLE);
				mBtnLeft.setVisibility(View.VISIBLE);
				mBtnLeft.setText(R.string.str_fast_meeting);
				mBtnRight.setVisibility(View.GONE);
			} else {
				cotent_bottom_button.setVisibility(View.GONE);
				mBtnLeft.setVisibility(View.GONE);
				mBtnRight.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}
	
	// 左侧Btn点击
	private void leftClick() {
		// Acts on the status recorded by showTargetView, not on mOrder directly.
		switch (mOrderCode) {
		// When the alumni reports being unable to serve, the abnormal-order screen opens with
		// request type 22.
		case 1:
			// 已预定
			if ("b".equals(mUserType)) {
				// 订单已预定 无法按时服务
				Bundle bdl = new Bundle();
				bdl.putString("user_type", "b");
				bdl.putInt("user_request_type", 22);
				BaseApplication.getApplication().setShareData(AbnormalOrderActivity.class, mOrder);
				JumpActivity(AbnormalOrderActivity.class, bdl);
			}
			break;
		// A customer cancelling an unpaid order uses request type 21.
		case 2:
			// 待付款
			if ("c".equals(mUserType)) {
				// 取消订单
				Bundle bdl = new Bundle();
				bdl.putString("user_type", "c");
				bdl.putInt("user_request_type", 21);
				BaseApplication.getApplication().setShareData(AbnormalOrderActivity.class, mOrder);
				JumpActivity(AbnormalOrderActivity.class, bdl);
			}
			break;
		// The customer contacts the alumni, while the alumni side confirms that the service is
		// done through the dialog.
		case 3:
			if ("c".equals(mUserType)) {
				// 联系校友
				ListOrderAdapter.chooseCallWay(mOrder.getAlumni_user_id(),mOrder.getChat_group_id());
			} else if ("b".equals(mUserType)) {
				// 服务已完成
				showConfirmDialog(getResources().getString(R.string.str_confirm_b2));
			}
			break;
		case 6:
			// 服务中
			BaseActivity.JumpActivity(IMMainActivity.class);
			break;
		// The comment screen receives the order through share data keyed by OrderCommentActivity.
		case 4:
		case 5:
			// 订单待评价
			if ("c".equals(mUserType)) {
				BaseApplication.getApplication().setShareData(OrderCommentActivity.class, mOrder);
				Class<OrderCommentActivity> c = OrderCommentActivity.class;
				Bundle bdl = new Bundle();
				JumpActivity(c, bdl);
			}
			break;
		case 7:
			// 已关闭
		case 9:
			// 已过期
		case 12:
			// 已取消
			if ("c".equals(mUserType)) {
				// 快速约课 点击之后直接进到服务详情页改课程的预约
				if(mOrder!=null&&mOrder.getService_id()>0){
					
					// Rebooking is logged as a service_detail event and opens the service detail
					// for the same service id. An order without a positive service id does
					// nothing.
					LogCollectionUtils.onEvent(mContext, LogCollectionUtils.EVT_ID, "service_detail", mOrder.getService_id()+"");
					Bundle bdl = new Bundle();
					bdl.putInt("id",mOrder.getService_id());
					BaseActivity.JumpActivity(ServiceDetailActivity.class, bdl,true);
				}	
			}
			break;

		default:
			break;
		}

	}

	// 中间点击
	private void middleClick() {
		// Only the alumni side has a middle action, which is contacting the customer.
		if ("c".equals(mUserType)) {

		} else if ("b".equals(mUserType)) {
			// 联系用户
			ListOrderAdapter.chooseCallWay(mOrder.getCustomer_user_id(),mOrder.getChat_group_id());
		}
	}

	// 右侧点击
	private void rightClick() {
		switch (mOrderCode) {
		case 1:
			if ("b".equals(mUserType)) {
				// Builds the alumni confirmation request with action 1. The entity fields are
				// serialized with Gson.
				AbnormalOrderRequestEntity entity = new AbnormalOrderRequestEntity();
				entity.setAction(1);
				entity.setLang(0);
				entity.setToken(UserInfoEntity.getInstance().getToken());
				entity.setOrder_id(mOrder.getOrder_id());
				String jsonstr = new Gson().toJson(entity);
				UIUtils.showWheelDialogSafe();
				// Status 1 alumni confirmation sends action 1. On success the screen closes; a
				// refusal is shown and the screen stays. onFinish hides the wheel dialog shown
				// just before the request.
				HttpUtils.post(Constant.API_AlumniConfirmOrder, jsonstr,false, new HttpUtils.HttpCallback<OrderDetailRespProxy>(){
					@Override
					public void onFinish() {
						super.onFinish();
						UIUtils.dismissWheelDialogSafe();
					}
					@Override
					public void onError() {
						ToastUtil.showToastSafe("确认订单失败，请稍后再试");
					}

					@Override
					public void onOk(OrderDetailRespProxy response) {
						finish();
					}

					@Override
					public void onFailed(OrderDetailRespProxy response) {
						ToastUtil.showToastSafe("确认订单失败：" + response.getMsg());
					}
					
				});
			}
			break;
		case 2:
			if ("c".equals(mUserType)) {
				Bundle bdl = new Bundle();
				// Payment is started for a result with code 1234, which onActivityResult uses to
				// decide whether to refetch.
				bdl.putInt("order_id", mOrder.getOrder_id());
				BaseApplication.getApplication().setShareData(PayActivity.class, mOrder);
				BaseActivity.JumpActivityForResult(PayActivity.class, 1234, bdl);

			}
			break;
		case 3:
			if ("c".equals(mUserType)) {
				showConfirmDialog(getResources().getString(R.string.str_confirm_c2));
			} else if ("b".equals(mUserType)) {
				Bundle bundle = new Bundle();
				// The alumni side opens time editing, passing the order id and the title under
				// "order" and "title".
				bundle.putSerializable("order", mOrder.getOrder_id());
				bundle.putSerializable("title", mOrder.getService_title());
				JumpActivity(ChangeOrderTimeActivity.class, bundle, false);
			}
			break;
		// Status 6 opens the comment detail, with the order passed through share data.
		case 6:
			// 服务中
			Bundle bdl = new Bundle();
			BaseApplication.getApplication().setShareData(OrderCommentDetailActivity.class, mOrder);
			JumpActivity(OrderCommentDetailActivity.class, bdl);
			break;
		case 4:
		case 5:
			// 已评价
			break;

		default:
			break;
		}

	}

	/**
	 * Fetches the order by id. On code 0 it replaces mOrder and re-renders. Other codes are
	 * ignored without a message, and errors show a generic failure toast.
	 */
	private void getOrderInfoByID(int orderId) {
		AbnormalOrderRequestEntity entity = new AbnormalOrderRequestEntity();
		entity.setLang(0);
		entity.setOrder_id(orderId);
		entity.setToken(UserInfoEntity.getInstance().getToken());
		Gson gson = new Gson();
		String requestStr = gson.toJson(entity);
		HttpUtils.post(Constant.API_GetOrderDetail, requestStr,false, new HttpUtils.HttpCallback<OrderDetailRespProxy>() {
			@Override
			public void onError() {
				ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
			}

			@Override
			public void onOk(OrderDetailRespProxy response) {
				if (response.getCode() == 0) {
					mOrder = response.getData();
					setdata();
				}
			}

		});
	}

	/**
	 * 新确认服务dialog
	 * 
	 * @param msg
	 */
	public void showSureServiceDialog(String msg) {
		// A two-step confirmation: the first button closes this dialog and then opens
		// showConfirmDialog with the text for the current side.
		final BaseDialog sureDialog = new BaseDialog.Builder().setTitleStr("确认服务完成").setMsgStr(msg).setBtn1Str("确认完成")
				.setBtn1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtils.closeDialogSafe();
						if ("c".equals(mUserType)) {
							showConfirmDialog(getResources().getString(R.string.str_confirm_c2));
						} else if ("b".equals(mUserType)) {
							showConfirmDialog(getResources().getString(R.string.str_confirm_b2));
						}
					}
				}).setBtn2Str(getString(R.string.str_cancel_value)).build();
		UIUtils.showDefaultDialog(sureDialog);
	}

	/**
	 * 用户确认服务完成，成功后跳转去评价
	 * 
	 * @param requestData
	 */
	public void sureServiceOrder(String requestData) {
		// Customer service confirmation. Only code 0 counts as success, which leads to the comment
		// screen with the current order shared.
		HttpUtils.post(Constant.API_ConfirmService, requestData,true, new HttpUtils.HttpCallback<OrderDetailRespProxy>() {

			@Override
			public void onError() {
				ToastUtil.showToastSafe("确认服务失败，请稍后再试");
			}

			@Override
			public void onOk(OrderDetailRespProxy result) {
				if (result.getCode() == 0) {
					ToastUtil.showToastSafe("确认订单成功，去给导师评价一下吧");
					BaseApplication.getApplication().setShareData(OrderCommentActivity.class, mOrder);
					Class<OrderCommentActivity> c = OrderCommentActivity.class;
					Bundle bdl = new Bundle();
					BaseActivity.JumpActivity(c, bdl);
				} else {
					ToastUtil.showToastSafe("确认订单失败：" + result.getMsg());
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// After a successful payment, the order is refetched using the shared order's id.
		case 1234:
			if (resultCode == Activity.RESULT_OK) {
				getOrderInfoByID(mOrder.getOrder_id());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 掌导确认订单
	 * @param order
	 */
	public void httpMasterConfirmOrder(AllOrderDataProxy.OrderEntity order){
		// A null order is sent as id 0. On success the order is refetched by id, so the screen
		// reflects the new status.
		int orderId = order ==null?0:order.getOrder_id();
		HttpClient.httpMsterConfirmServiceV2(orderId,new HttpUtils.HttpCallback<BaseRespProxy>(){

			@Override
			public void onOk(BaseRespProxy result) {
				ToastUtil.showToastSafe("确认成功");
				if(id>0){
					getOrderInfoByID(id);
				}
			}
			@Override
			public void onError() {
				super.onError();
				ToastUtil.showToastSafe("确认失败");
			}
			
			
		});
	}
	@Override
	public void onBackPressed() {
		// When the screen was opened with is_back_home, back opens the order list with the same
		// flag instead of returning to the previous screen.
		if(isBackToHome){
			Bundle bdl = new Bundle();
			bdl.putBoolean("is_back_home", true);
			JumpActivity(UserOrder2Activity.class, bdl, true);
		}else{
			super.onBackPressed();
		}
		
	}
}
