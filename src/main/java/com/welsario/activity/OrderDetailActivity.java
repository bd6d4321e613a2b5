/*
 * Shows one service order's details and, depending on its status code and which side opened it
 * ("c" or "b", defaulting to "c"), offers the actions for that state. initAfterUI resolves an
 * order id from an order left in share data, the intent extra or the action params.
 * getOrderInfoByID then posts a detail request, and a successful reply replaces mOrder and drives
 * setdata. setdata fills the fields, computes the payable amount and calls showStatusName and
 * showTargetView; the latter records the status in mOrderCode, which leftClick and rightClick
 * later switch on. Actions either open another screen, handing mOrder over through BaseApplication
 * share data keyed by the target class, or post a request and re-fetch the detail once it
 * succeeds.
 */
package com.welsario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.OrderDetailRespProxy;
import com.welsario.im.IMMainActivity;
import com.welsario.model.AbnormalOrderRequestEntity;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @category 订单详情
 */

public class OrderDetailActivity extends BaseActivity{
	//上一个界面传递的操作对象标识key
	public static final String KEY_ORDER_ID = "order_id";
    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.lin_alumi_info)
    private LinearLayout mLinAlumiInfo;
    @ViewInject(R.id.iv_alumi_icon)
    private ImageView mIvAlumiIcon;
    @ViewInject(R.id.tv_alumi_name)
    private TextView mTvAlumiName;
    @ViewInject(R.id.iv_right_arrow)
    private ImageView mIvRightArrow;
    @ViewInject(R.id.lin_order_server)
    private LinearLayout mLinOrderServer;
    @ViewInject(R.id.tv_server)
    private TextView mTvServer;
    @ViewInject(R.id.tv_server_name)
    private TextView mTvServerName;
    @ViewInject(R.id.lin_order_date)
    private LinearLayout mLinOrderData;
    @ViewInject(R.id.tv_date)
    private TextView mTvDate;
    @ViewInject(R.id.tv_date_detail)
    private TextView mTvDateDetail;
    @ViewInject(R.id.lin_order_place)
    private LinearLayout mLinOrderPlace;
    @ViewInject(R.id.tv_place)
    private TextView mTvPlace;
    @ViewInject(R.id.tv_place_detail)
    private TextView mTvPlaceDetail;
    @ViewInject(R.id.tv_server_typ_desc)
    private TextView mTvServiceTypeDesc;
    @ViewInject(R.id.lin_order_num)
    private LinearLayout mLinOrderNum;
    @ViewInject(R.id.tv_order_num)
    private TextView mTvOrderNum;
    @ViewInject(R.id.tv_order_num_detail)
    private TextView mTvOrderNumDetail;
    @ViewInject(R.id.lin_order_status)
    private LinearLayout mLinOrderStatus;
    @ViewInject(R.id.tv_order_status)
    private TextView mTvOrderStatus;
    @ViewInject(R.id.tv_order_status_detail)
    private TextView mTvOrderStatusDetail;
    @ViewInject(R.id.lin_order_cancel_reason)
    private LinearLayout mLinOrderCancel;
    @ViewInject(R.id.tv_order_cancel_reason)
    private TextView mTvOrderCancelReason;
    @ViewInject(R.id.tv_order_cancel_tip)
    private TextView mTvOrderCancelTip;
    @ViewInject(R.id.lin_order_time)
    private LinearLayout mLinOrderTime;
    @ViewInject(R.id.tv_order_time)
    private TextView mTvOrderTime;
    @ViewInject(R.id.tv_order_time_detail)
    private TextView mTvOrderTimeDetail;
    @ViewInject(R.id.lin_user_introduce)
    private LinearLayout mLinUserIntroduce;
    @ViewInject(R.id.tv_user_introduce)
    private TextView mTvUserIntroduce;
    @ViewInject(R.id.tv_introduce_desc)
    private TextView mTvIntroduceDetail;
    @ViewInject(R.id.tv_see_more_introduce)
    private TextView mTvSeeMoreIntroduce;
    @ViewInject(R.id.lin_user_need)
    private LinearLayout mLinUserNeed;
    @ViewInject(R.id.tv_user_need)
    private TextView mTvUserNeed;
    @ViewInject(R.id.tv_need_desc)
    private TextView mTvNeedDetail;
    @ViewInject(R.id.tv_see_more_need)
    private TextView mTvSeeMoreNeed;
    @ViewInject(R.id.rl_order_server_price)
    private RelativeLayout mRlOrderServerPrice;
    @ViewInject(R.id.tv_order_server_price)
    private TextView mTvOrderServerPrice;
    @ViewInject(R.id.tv_order_server_price_detail)
    private TextView mTvOrderServerPriceDetail;
    @ViewInject(R.id.tv_order_money_cell)
    private TextView mTvOrderMoneyCell;
    @ViewInject(R.id.rl_coupons)
    private RelativeLayout mRlCoupons;
    @ViewInject(R.id.tv_coupons)
    private TextView mTvCoupons;
    @ViewInject(R.id.tv_minus)
    private TextView mTvMinus;
    @ViewInject(R.id.tv_coupons_detail)
    private TextView mTvCouponsDetail;
    @ViewInject(R.id.tv_coupons_money_cell)
    private TextView mTvCoupomsCell;
    @ViewInject(R.id.rl_should_pay)
    private RelativeLayout mRlShouldPay;
    @ViewInject(R.id.tv_should_pay_price)
    private TextView mTvShouldPayPrice;
    @ViewInject(R.id.tv_should_pay_detail)
    private TextView mTvShouldPayDetail;
    @ViewInject(R.id.tv_should_pay_money_cell)
    private TextView mTvShouldPayCell;
    @ViewInject(R.id.lin_bottom)
    private LinearLayout mLinBottom;
    @ViewInject(R.id.btn_left)
    private Button mBtnLeft;
    @ViewInject(R.id.btn_right)
    private Button mBtnRight;
    @ViewInject(R.id.btn_bottom)
    private Button mBtnBottom;
    //服务方式数组
    private String[] mAllType;

    //订单实体
    private AllOrderDataProxy.OrderEntity mOrder;
    //进入的方式 c: 用户端 b: 校友端
	private String mUserType;
	/**
	 * Sizes, margins, paddings and text sizes for each row are applied in code through UIUtils
	 * after the views are injected, so a row's dimensions are changed here; the button sizes set
	 * at the end are only starting values that showTargetView later replaces per status.
	 */
	@Override
	protected void initView() {
		// setContentView must come before the injection below, because injection resolves each
		// annotated id against this content view.
		setContentView(R.layout.activity_order_detail);
		//xUtils框架注入
		x.view().inject(this);
		//标题栏
		UIUtils.setViewLayouParams(mRlTopBar, ViewGroup.LayoutParams.MATCH_PARENT, 128, 1);
		UIUtils.setTextSize(mTvTitle, 40, 1);
		mTvTitle.setText(R.string.str_order_detail);
        UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
        UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
		// The title bar's right icon has no role on this screen, so it is removed from layout.
		mIvRight.setVisibility(View.GONE);
		//成员基本信息
		UIUtils.setViewLayouParams(mLinAlumiInfo, ViewGroup.LayoutParams.MATCH_PARENT, 106, 1);
		UIUtils.setViewLayouParams(mIvAlumiIcon, 65, 65, 40, 0, 21, 0, 1);
		UIUtils.setTextSize(mTvAlumiName, 30, 1);
		UIUtils.setViewLayouParams(mIvRightArrow, 15, 27, 24, 0, 0, 0, 1);
		//服务名
		UIUtils.setViewLayouParams(mLinOrderServer, ViewGroup.LayoutParams.MATCH_PARENT, 86, 1);
		UIUtils.setTextViewMargin(mTvServer, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvServerName, 26, 105, 0, 0, 0, 1);
		//服务时间
		UIUtils.setViewLayouParams(mLinOrderData, ViewGroup.LayoutParams.MATCH_PARENT, 86, 1);
		UIUtils.setTextViewMargin(mTvDate, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvDateDetail, 26, 105, 0, 0, 0, 1);
		//服务地点
		UIUtils.setViewLayouParams(mLinOrderPlace, ViewGroup.LayoutParams.MATCH_PARENT, 86, 1);
		UIUtils.setTextViewMargin(mTvPlace, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvPlaceDetail, 26, 105, 0, 0, 0, 1);
		//服务方式
		UIUtils.setViewLayouParams(findViewById(R.id.lin_service_type), ViewGroup.LayoutParams.MATCH_PARENT, 86, 1);
		// tv_server_type has no injected field, so it is looked up and cast here; the same holds
		// for lin_service_type just above, and the cast requires that id to be a TextView.
		UIUtils.setTextViewMargin((TextView)findViewById(R.id.tv_server_type), 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvServiceTypeDesc, 26, 53, 0, 0, 0, 1);
		//订单编号
		UIUtils.setViewLayouParams(mLinOrderNum, ViewGroup.LayoutParams.MATCH_PARENT, 105, 0, 20, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvOrderNum, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvOrderNumDetail, 26, 78, 0, 0, 0, 1);
		//订单状态
		UIUtils.setViewLayouParams(mLinOrderStatus, ViewGroup.LayoutParams.MATCH_PARENT, 105, 1);
		UIUtils.setTextViewMargin(mTvOrderStatus, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvOrderStatusDetail, 26, 105, 0, 0, 0, 1);
		//订单取消原因[显示与否由状态来判断]
		UIUtils.setViewLayouParams(mLinOrderCancel, ViewGroup.LayoutParams.MATCH_PARENT, 105, 1);
		UIUtils.setTextViewMargin(mTvOrderCancelTip, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvOrderCancelReason, 26, 53, 0, 0, 0, 1);
		//下单时间
		UIUtils.setViewLayouParams(mLinOrderTime, ViewGroup.LayoutParams.MATCH_PARENT, 105, 1);
		UIUtils.setTextViewMargin(mTvOrderTime, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvOrderTimeDetail, 26, 53, 0, 0, 0, 1);
		//自我介绍
		UIUtils.setViewPadding(mLinUserIntroduce, 41, 50, 55, 50, 1);
		UIUtils.setViewMargin(mLinUserIntroduce, 0, 20, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvUserIntroduce, 26, 0, 0, 50, 0, 1);
		UIUtils.setTextSize(mTvIntroduceDetail, 26, 1);
		UIUtils.setTextSize(mTvSeeMoreIntroduce, 26, 1);
		//你的需求
		UIUtils.setViewPadding(mLinUserNeed, 41, 50, 55, 50, 1);
		UIUtils.setViewMargin(mLinUserNeed, 0, 20, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvUserNeed, 26, 0, 0, 50, 0, 1);
		UIUtils.setTextSize(mTvNeedDetail, 26, 1);
		UIUtils.setTextSize(mTvSeeMoreNeed, 26, 1);
		//订单金额
		UIUtils.setViewLayouParams(mRlOrderServerPrice, ViewGroup.LayoutParams.MATCH_PARENT,105, 0, 20, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvOrderServerPrice, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvOrderServerPriceDetail, 35, 0, 0, 52, 0, 1);
		UIUtils.setTextSize(mTvOrderMoneyCell, 26, 1);
		//实付金额
		UIUtils.setViewLayouParams(mRlShouldPay, ViewGroup.LayoutParams.MATCH_PARENT, 105, 1);
		UIUtils.setTextViewMargin(mTvShouldPayPrice, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvShouldPayDetail, 35, 0, 0, 52, 0, 1);
		UIUtils.setTextSize(mTvShouldPayCell, 26, 1);
		//左右按钮
		UIUtils.setViewLayouParams(mLinBottom, ViewGroup.LayoutParams.MATCH_PARENT, 135, 1);
		// Initial button sizes only: showTargetView re-applies them per status, e.g. 222 wide with
		// a 154 offset on the right button when both buttons show, or 358 with no offset for the
		// single right button on the b side at status 3.
		UIUtils.setTextViewLayouParams(mBtnLeft, 358, 74, 30, 1);
        UIUtils.setTextViewLayouParams(mBtnRight, 222, 74, 30, 154, 0, 0, 0, 1);
        UIUtils.setTextViewMargin(mBtnBottom, 26, 0, 0, 76, 76, 1);
	}

	/**
	 * Every clickable view is routed to this activity's own onClick, so this activity serves as
	 * the View.OnClickListener for all of them.
	 */
	@Override
	protected void initListener() {
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mBtnBottom.setOnClickListener(this);
		mTvSeeMoreIntroduce.setOnClickListener(this);
		mTvSeeMoreNeed.setOnClickListener(this);
		mLinAlumiInfo.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id; the two button cases defer to leftClick and rightClick, whose action
	 * depends on the status stored by the most recent showTargetView call rather than on the
	 * button's label.
	 */
	@Override
	public void onClick(View v) {
		//对应布局的按钮或者文本对应的ID
		switch (v.getId()) {
		    // Only the c side opens the alumni home page, and only after an order has been loaded;
		    // on the b side the tap does nothing.
		    case R.id.lin_alumi_info:
                if(mUserType.equals("c") && mOrder != null){
                    Bundle bdl = new Bundle();
                    bdl.putInt("id", mOrder.getAlumni_id());
                    JumpActivity(AlumniHomeActivity.class, bdl);
                }
        		break;
			case R.id.tv_see_more_introduce:
			    // The toggle state is read back from the label itself: if it currently reads
			    // str_see_all the text is expanded to all lines with no ellipsis, otherwise it is
			    // collapsed to 5 lines ending in an ellipsis, so the label strings and this
			    // comparison must stay in step.
			    if(mTvSeeMoreIntroduce.getText().toString().equals(mContext.getResources().getString(R.string.str_see_all))){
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
			    // Same label-driven expand and collapse as the introduction, applied to the need
			    // text and its own toggle.
			    if(mTvSeeMoreNeed.getText().toString().equals(mContext.getResources().getString(R.string.str_see_all))){
                    mTvSeeMoreNeed.setText(R.string.str_unexpansion);
                    mTvNeedDetail.setSingleLine(false);
                    mTvNeedDetail.setEllipsize(null);
                } else {
                    mTvSeeMoreNeed.setText(R.string.str_see_all);
                    mTvNeedDetail.setMaxLines(5);
                    mTvNeedDetail.setEllipsize(TextUtils.TruncateAt.END);
                }
			    break;
			case R.id.btn_left:
                leftClick();
				break;
			case R.id.btn_right:
                rightClick();
				break;
			case R.id.btn_bottom:
                // Acts only at status 3; for any other status a tap on this button does nothing
                // here. The c side passes user_type c and request type 24 to
                // AbnormalOrderActivity, the b side passes an empty bundle, and in both cases
                // mOrder is stored in share data before the jump.
                if(mOrder != null) {
                    if(mOrder.getOrder_status_code() == 3){
                        Bundle bdl = new Bundle();
                        if (mUserType.equals("c")) {
                            bdl.putString("user_type", "c");
                            bdl.putInt("user_request_type", 24);
                        }
                        BaseApplication.getApplication().setShareData(
                                AbnormalOrderActivity.class, mOrder);
                        JumpActivity(AbnormalOrderActivity.class, bdl);
                    }
                }
				break;
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Works out which order to load in three steps: an order left in share data for this class,
	 * else the order_id intent extra, else the order_id string and user_type in the action params.
	 * Whichever source supplies the id, the full detail is always fetched again, and the screen is
	 * filled only when that reply arrives.
	 */
	@Override
	protected void initAfterUI() {
        // Loaded before the fetch so setdata can index it; it needs at least two entries because
        // setdata reads indexes 0 and 1.
        mAllType = getResources().getStringArray(R.array.array_service_type);
	    Intent intent = getIntent();
	    mUserType = intent.getStringExtra("user_type");
	    // A missing user_type is treated as the c side, so every later equals call on mUserType
	    // has a non-null receiver.
	    mUserType = mUserType != null ? mUserType : "c";
	    // -1 marks "no id supplied" and is checked against in the branches below.
	    int id = intent.getIntExtra(KEY_ORDER_ID, -1);
	    //首先获取已有的基本信息
        mOrder = (AllOrderDataProxy.OrderEntity) BaseApplication.getApplication().digShareData(
                OrderDetailActivity.class);
        // When share data holds an order, only its order id is used, because the detail reply
        // below replaces mOrder anyway.
        if(mOrder == null){
            if(id == -1){
                //没有对象也没有id，则从动作参数中获取
                if(getActionParams() == null){
                    ToastUtil.showToastSafe("没有订单数据");
                    finish();
                    return;
                }
                // The action params carry the id as a String, so it is parsed; a null or
                // non-numeric value makes parseInt throw, the exception is swallowed and id stays
                // -1, so the check below closes the screen. Example: "42" loads order 42, while
                // "abc" ends with the toast and finish.
                String idStr = (String)getActionParams().get("order_id");
                // The action params' user_type replaces the intent's, again defaulting to c when
                // absent.
                mUserType = (String)getActionParams().get("user_type");
                mUserType = mUserType != null ? mUserType : "c";
                try{
                    id = Integer.parseInt(idStr);
                } catch (Exception e){ }
                if(id == -1){
                    ToastUtil.showToastSafe("没有订单数据");
                    finish();
                    return;
                }
            }
        } else{
            if(mOrder == null){
                ToastUtil.showToastSafe("没有订单数据");
                return;
            }
            id = mOrder.getOrder_id();
        }
		//获取订单详情
		getOrderInfoByID(id);
	}

	//设置数据
	private void setdata() {
        // Fills every field from mOrder, which must already hold a server reply; it is called only
        // from the successful detail callback and runs again after each re-fetch. Dates arrive in
        // seconds and are multiplied by 1000L, which forces long arithmetic, so 1500000000 becomes
        // 1500000000000 ms for Date.
        mTvServerName.setText(mOrder.getService_title());
        int apm = DateUtils.morningOrAfter(mOrder.getService_date() * 1000L);
        // The morning and afternoon words are literals inside the pattern, since non-Latin
        // characters are not pattern letters, and HH is the 24-hour clock; the 上午 form is built
        // first and replaced by the 下午 form only when DateUtils.morningOrAfter returns 1.
        String fomatDate = new SimpleDateFormat("yyyy-MM-dd 上午 HH:mm:ss")
                    .format(new Date(mOrder.getService_date() * 1000L));
        if(1 == apm){
            fomatDate = new SimpleDateFormat("yyyy-MM-dd 下午 HH:mm:ss")
                    .format(new Date(mOrder.getService_date() * 1000L));
        }
        mTvDateDetail.setText(fomatDate);
        //服务方式：1.线下，在地址面板上显示地址信息；2.线上，在服务地址上显示在线
        if(mOrder.getService_type_id() == 1){
            // Type 1 shows the second array entry plus the address, type 2 shows the first entry
            // plus the fixed text 在线, and any other id falls back to the type-1 display.
            mTvServiceTypeDesc.setText(mAllType[1]);
            mTvPlaceDetail.setText(mOrder.getService_address());
        } else if(mOrder.getService_type_id() == 2){
            mTvServiceTypeDesc.setText(mAllType[0]);
            mTvPlaceDetail.setText("在线");
        } else {//错乱的数据简单的处理，不再另外列出
            mTvServiceTypeDesc.setText(mAllType[1]);
            mTvPlaceDetail.setText(mOrder.getService_address());
        }
        mTvOrderNumDetail.setText(mOrder.getOrder_number());
        // The server's status name is set first and then replaced by showStatusName for the codes
        // and sides it knows.
        mTvOrderStatusDetail.setText(mOrder.getOrder_status_name());
        //刷新状态文本
        showStatusName(mOrder.getOrder_status_code(), mUserType);
        //显示取消原因
        if((mOrder.getOrder_status_code() == 12
                || mOrder.getOrder_status_code() == 7)
                && !StringUtils.isEmpty(mOrder.getRemark())){
            // The reason row shows only for status 7 or 12 with a non-empty remark; otherwise it
            // is hidden explicitly, because setdata runs again after each re-fetch and the row may
            // have been shown for an earlier status.
            mLinOrderCancel.setVisibility(View.VISIBLE);
            mTvOrderCancelReason.setText(mOrder.getRemark());
        } else{
            mLinOrderCancel.setVisibility(View.GONE);
        }
        // Order time uses the same seconds-to-milliseconds conversion and morning/afternoon label
        // choice as the service date above.
        apm = DateUtils.morningOrAfter((mOrder.getOrder_date() * 1000L));
        fomatDate = new SimpleDateFormat("yyyy-MM-dd 上午 HH:mm:ss")
                .format(new Date(mOrder.getOrder_date() * 1000L));
        if(1 == apm){
            fomatDate = new SimpleDateFormat("yyyy-MM-dd 下午 HH:mm:ss")
                    .format(new Date(mOrder.getOrder_date() * 1000L));
        }
        mTvOrderTimeDetail.setText(fomatDate);
        //用户的需求
        mTvNeedDetail.setText(mOrder.getUser_need());
        // The header shows the alumni by default; the b side sees the customer's icon and name
        // instead when the reply includes a customer.
        String iconUrl = mOrder.getAlumni().getUser_icon_url();
        String nameStr = mOrder.getAlumni().getNick_name();
        if(mUserType.equals("b") && mOrder.getCustomer() != null){
            iconUrl = mOrder.getCustomer().getUser_icon_url();
            nameStr = mOrder.getCustomer().getNick_name();
        }
        // Stays 0 when there is no coupon or its value string does not parse, so the payable
        // amount then equals the total price; after a parse failure the coupon row still displays
        // the raw string.
        float bonusValue = 0f;
        //设置优惠券
        if(mOrder.getBonus_item() != null){
            mRlCoupons.setVisibility(View.VISIBLE);
            try{
                bonusValue = Float.valueOf(mOrder.getBonus_item().getBonus_value());
            } catch (Exception e){
                e.printStackTrace();
            }
            mTvCouponsDetail.setText(mOrder.getBonus_item().getBonus_value());
        } else{
            mRlCoupons.setVisibility(View.GONE);
        }
        mTvOrderServerPriceDetail.setText(""+mOrder.getTotal_price());
        //实际支付
        float shouldpay = mOrder.getTotal_price() - bonusValue;
        if(shouldpay != mOrder.getReal_pay_value() && shouldpay < 1){
            shouldpay = 1;//最低按1显示
        }
		mTvShouldPayDetail.setText(""+shouldpay);
        mTvAlumiName.setText(nameStr);
        // The avatar loads asynchronously as a circle and falls back to usericon_default when
        // loading fails.
        x.image().bind(mIvAlumiIcon,iconUrl, new ImageOptions.Builder().setCircular(true)
                .setFailureDrawableId(R.drawable.usericon_default).build());
        //显示底部按钮等控件
        showTargetView(mOrder.getOrder_status_code(), mUserType);

        //用户的问题与介绍
        mTvNeedDetail.setText(mOrder.getCustomer_question());

        mTvIntroduceDetail.setText(mOrder.getCustomer_introduction());
        // Whether the text exceeds 5 lines is only known after layout, so each text view gets a
        // one-shot global-layout listener that removes itself first and then asks
        // StringUtils.isEllipsis to decide the toggle's visibility; each setdata call registers a
        // fresh pair.
        ViewTreeObserver vto = mTvNeedDetail.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTvNeedDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if(StringUtils.isEllipsis(mTvNeedDetail, 5)){
                    mTvSeeMoreNeed.setVisibility(View.VISIBLE);
                } else{
                    mTvSeeMoreNeed.setVisibility(View.GONE);
                }
            }
        });
        // Same one-shot layout check for the introduction text and its see-more toggle.
        vto = mTvIntroduceDetail.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTvIntroduceDetail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if(StringUtils.isEllipsis(mTvIntroduceDetail, 5)){
                    mTvSeeMoreIntroduce.setVisibility(View.VISIBLE);
                } else{
                    mTvSeeMoreIntroduce.setVisibility(View.GONE);
                }
            }
        });
    }

    //根据订单状态代码，来显示状态文字
    private void showStatusName(int statusCode, String userType) {
		// Starts from the server-supplied name and replaces it with a per-side string resource for
		// codes 1 to 12; 4 and 5 share texts and 6 uses one text for both sides. An unknown code,
		// or a user type other than b or c, keeps the server name. Example: code 2 on the c side
		// shows str_order_wait_pay_C.
		String statusStr = mOrder.getOrder_status_name();
        switch (statusCode) {
            case 1:
                if(userType.equals("b")){
                    statusStr = getString(R.string.str_order_wait_comfirm_B);
                } else if(userType.equals("c")){
                    statusStr = getString(R.string.str_order_wait_comfirm_C);
                }
                break;
            case 2:
                if(userType.equals("b")){
                    statusStr = getString(R.string.str_order_wait_pay_B);
                } else if(userType.equals("c")){
                    statusStr = getString(R.string.str_order_wait_pay_C);
                }
                break;
            case 3:
                if(userType.equals("b")){
                    statusStr = getString(R.string.str_order_pay_ok_B);
                } else if(userType.equals("c")){
                    statusStr = getString(R.string.str_order_pay_ok_C);
                }
                break;
            case 4:
            case 5:
                if(userType.equals("b")){
                    statusStr = getString(R.string.str_order_wait_comment_B);
                } else if(userType.equals("c")){
                    statusStr = getString(R.string.str_order_wait_comment_C);
                }
                break;
            case 6:
                        statusStr = getString(R.string.str_order_finish);
                break;
            case 7:
                    if(userType.equals("b")){
                        statusStr = getString(R.string.str_order_cancel_B);
                    } else if(userType.equals("c")){
                        statusStr = getString(R.string.str_order_cancel_C);
                    }
                break;
            case 8:
                if(userType.equals("b")){
                    statusStr = getString(R.string.str_order_refunding_B);
                } else if(userType.equals("c")){
                    statusStr = getString(R.string.str_order_refunding_C);
                }
                break;
            case 9:
                if(userType.equals("b")){
                    statusStr = getString(R.string.str_order_refund_over_B);
                } else if(userType.equals("c")){
                    statusStr = getString(R.string.str_order_refund_over_C);
                }
                break;
            case 10:
                if(userType.equals("b")){
                    statusStr = getString(R.string.str_order_closed_B);
                } else if(userType.equals("c")){
                    statusStr = getString(R.string.str_order_closed_C);
                }
                break;
            case 11:
                if(userType.equals("b")){
                    statusStr = getString(R.string.str_order_delay_B);
                } else if(userType.equals("c")){
                    statusStr = getString(R.string.str_order_delay_C);
                }

                break;
            case 12:
                if(userType.equals("b")){
                    statusStr = getString(R.string.str_order_refuse_B);
                } else if(userType.equals("c")){
                    statusStr = getString(R.string.str_order_refuse_C);
                }
                break;
            default:

                break;
        }
		mTvOrderStatusDetail.setText(statusStr);
	}

	//根据订单状态和用户类型显示底部按钮
    private void showTargetView(int statusCode, String userType) {
        // Stores the side and status that leftClick and rightClick dispatch on, so the buttons act
        // on the status last rendered; before the first reply mOrderCode is 0 and both handlers
        // fall through to default.
        mUserType = userType;
        mOrderCode = statusCode;
        switch (statusCode) {
            case 1:
            case 10:
            case 8:
            case 11:
                // Codes 1, 8, 10 and 11 share this branch; only code 1 on the b side gets two
                // buttons, and every other combination hides both.
                if("b".equals(userType) &&
                        statusCode == 1){
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mBtnLeft.setText(R.string.str_can_not_order);
                    mBtnRight.setVisibility(View.VISIBLE);
                    mBtnRight.setText(R.string.str_ensure_order);
                    UIUtils.setTextViewLayouParams(mBtnLeft, 222, 74, 30, 1);
                    UIUtils.setTextViewLayouParams(mBtnRight, 222, 74, 30, 154, 0, 0, 0, 1);
                } else {
                    mBtnLeft.setVisibility(View.GONE);
                    mBtnRight.setVisibility(View.GONE);
                }
                break;
            case 2:
                if("c".equals(userType)){
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mBtnLeft.setText(R.string.str_cancel_order);
                    mBtnRight.setVisibility(View.VISIBLE);
                    mBtnRight.setText(R.string.str_to_pay);
                    UIUtils.setTextViewLayouParams(mBtnLeft, 222, 74, 30, 1);
                    UIUtils.setTextViewLayouParams(mBtnRight, 222, 74, 30, 154, 0, 0, 0, 1);
                } else {
                    mBtnLeft.setVisibility(View.GONE);
                    mBtnRight.setVisibility(View.GONE);
                }
                break;
            // At status 3 the bottom button is hidden on both sides; the c side gets two buttons,
            // while the b side shows only a wider right button (358, no offset) and keeps the left
            // one hidden.
            case 3:
                if("c".equals(userType)){
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mBtnLeft.setText(R.string.str_call_schoolmate);
                    mBtnRight.setVisibility(View.VISIBLE);
                    mBtnRight.setText(R.string.str_ensure_server);
                    mBtnBottom.setVisibility(View.GONE);
                    mBtnBottom.setText(R.string.str_raise_objection);
                    UIUtils.setTextViewLayouParams(mBtnLeft, 222, 74, 30, 1);
                    UIUtils.setTextViewLayouParams(mBtnRight, 222, 74, 30, 154, 0, 0, 0, 1);
                } else {
                    mBtnBottom.setVisibility(View.GONE);
                    mBtnLeft.setVisibility(View.GONE);
                    mBtnLeft.setText(R.string.str_to_refund);
                    UIUtils.setTextViewLayouParams(mBtnRight, 358, 74, 30, 0, 0, 0, 0, 1);
                    mBtnRight.setVisibility(View.VISIBLE);
                    mBtnRight.setText(R.string.str_call_user);
                }
                break;
            case 4:
            case 5:
                if("c".equals(userType)){
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mBtnLeft.setText(R.string.str_to_comment);
                    mBtnRight.setVisibility(View.GONE);
                } else {
                    mBtnLeft.setVisibility(View.GONE);
                    mBtnRight.setVisibility(View.GONE);
                }
                break;
            // Status 6 shows the same two buttons for both sides, plus the bottom button as a
            // full-width, centred label that is made non-clickable.
            case 6:
                mBtnLeft.setVisibility(View.VISIBLE);
                mBtnLeft.setText(R.string.str_DMS_record);
                mBtnRight.setVisibility(View.VISIBLE);
                mBtnRight.setText(R.string.str_see_comment);
                UIUtils.setTextViewLayouParams(mBtnLeft, 222, 74, 30, 1);
                UIUtils.setTextViewLayouParams(mBtnRight, 222, 74, 30, 154, 0, 0, 0, 1);
                mBtnBottom.setVisibility(View.VISIBLE);
                mBtnBottom.setText(R.string.str_meeting_finish);
                mBtnBottom.setClickable(false);
                UIUtils.setTextViewLayouParams(mBtnBottom,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 26, 0, 80, 0, 0, 1);
                mBtnBottom.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            // Codes 7, 9 and 12 give the c side a single left button; the b side gets none.
            case 7:
            case 9:
            case 12:
                if("c".equals(userType)){
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mBtnLeft.setText(R.string.str_fast_meeting);
                    mBtnRight.setVisibility(View.GONE);
                } else {
                    mBtnLeft.setVisibility(View.GONE);
                    mBtnRight.setVisibility(View.GONE);
                }
                break;
            default:

                break;
        }
    }


    /**
     * Status code last passed to showTargetView; it stays 0 until the first detail reply has been
     * rendered.
     */
    private int mOrderCode;
    //根据不同的状态，做不同的事件
    private void leftClick() {
        // Actions follow the labels showTargetView set for the same status and side; a status or
        // side that showed no left button does nothing. AbnormalOrderActivity receives the order
        // through share data plus user_type and a request type: 22 for the b side at status 1, 21
        // for c at status 2, 23 for b at status 3.
        switch (mOrderCode) {
            case 1:
                if("b".equals(mUserType)){
                    //拒绝接受订单
                    Bundle bdl = new Bundle();
                    bdl.putString("user_type", "b");
                    bdl.putInt("user_request_type", 22);
                    BaseApplication.getApplication().setShareData(
                            AbnormalOrderActivity.class, mOrder);
                    JumpActivity(AbnormalOrderActivity.class, bdl);
                }
                break;
            case 2:
                if("c".equals(mUserType)){
                    //取消订单
                    Bundle bdl = new Bundle();
                    bdl.putString("user_type", "c");
                    bdl.putInt("user_request_type", 21);
                    BaseApplication.getApplication().setShareData(
                            AbnormalOrderActivity.class, mOrder);
                    JumpActivity(AbnormalOrderActivity.class, bdl);
                }
                break;
            case 3:
                if("c".equals(mUserType)){
                    //进入群聊界面
                    Bundle bdl = new Bundle();
                    // The chat screen is opened with the order's chat group id.
                    bdl.putInt("group_id", mOrder.getChat_group_id());
                    JumpActivity(IMMainActivity.class, bdl);
                } else if("b".equals(mUserType)){
                    //b端的退款功能请求
                    Bundle bdl = new Bundle();
                    bdl.putString("user_type", "b");
                    bdl.putInt("user_request_type", 23);
                    BaseApplication.getApplication().setShareData(
                            AbnormalOrderActivity.class, mOrder);
                    JumpActivity(AbnormalOrderActivity.class, bdl);
                }
                break;
            case 4:
            case 5:
                //去评论
                if("c".equals(mUserType)){
                    BaseApplication.getApplication().setShareData(
                            OrderCommentActivity.class, mOrder);
                    JumpActivity(OrderCommentActivity.class,
                            new Bundle());
                }
                break;
            case 6:
                //进入群聊
                JumpActivity(IMMainActivity.class);
                break;
            case 7:
            case 9:
            case 12:
                if("c".equals(mUserType)) {
                    // Needs a loaded order with a positive service id; otherwise the tap does
                    // nothing.
                    if(mOrder != null && mOrder.getService_id() > 0){
                        //再次约见，进入服务详情
                        Bundle bdl = new Bundle();
                        bdl.putInt("service_id", mOrder.getService_id());
                        JumpActivity(ServiceDetailActivity.class,
                                bdl,
                                true);
                    }
                }
                break;
            default:
                break;
        }
    }
    
    //根据不同的状态，做不同的事件
    private void rightClick() {
        // Same status and side dispatch as leftClick: status 1 on the b side confirms the order
        // directly, status 2 on the c side starts payment for a result, status 3 confirms service
        // (c) after a dialog or opens chat (b), and status 6 opens the comment detail screen.
        switch (mOrderCode) {
            case 1:
                if("b".equals(mUserType)){
                    //确认接受订单
                    AbnormalOrderRequestEntity entity = new AbnormalOrderRequestEntity();
                    // Action 1 together with the token and order id forms the confirm request; the
                    // loading wheel is shown before posting and dismissed in onFinish, and onOk
                    // closes this screen without reading the reply code.
                    entity.setAction(1);
                    entity.setLang(0);
                    entity.setToken(UserInfoEntity.getInstance().getToken());
                    entity.setOrder_id(mOrder.getOrder_id());
                    String jsonstr = new Gson().toJson(entity);
                    UIUtils.showWheelDialogSafe();
                    HttpUtils.post(Constant.API_AlumniConfirmOrder, jsonstr, true,
                            new HttpUtils.HttpCallback<OrderDetailRespProxy>() {
                                @Override
                                public void onError() {
                                    ToastUtil.showToastSafe("确认订单失败，请稍后再试");
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    UIUtils.dismissWheelDialogSafe();
                                }

                                @Override
                                public void onOk(OrderDetailRespProxy arg0) {
                                    finish();
                                }
                            });
                }
                break;
            case 2:
                if("c".equals(mUserType)){
                    //支付,必须将当前对象保存起来
                    Bundle bdl = new Bundle();
                    // Request code 1234 must match the check in onActivityResult, which re-fetches
                    // the order after a successful payment.
                    bdl.putInt(KEY_ORDER_ID, mOrder.getOrder_id());
                    BaseApplication.getApplication().setShareData(
                            PayActivity.class, mOrder);
                    JumpActivityForResult(PayActivity.class, 1234, bdl);
                }
                break;
            case 3:
                if("c".equals(mUserType)){
                    //点击确认服务，先弹窗
                    String requestStr = "{" +
                            "\"lang\": 0,"+
                            "\"token\": \""+UserInfoEntity.getInstance().getToken()+"\","+
                            "\"order_id\":"+mOrder.getOrder_id()+
                            "}";
                    // The body carries lang 0, the token and the order id, and is sent only if the
                    // user confirms in the dialog.
                    showSureServiceDialog(requestStr);
                } else if("b".equals(mUserType)){
                    //进入群聊界面
                    Bundle bdl = new Bundle();
                    bdl.putInt("group_id", mOrder.getChat_group_id());
                    JumpActivity(IMMainActivity.class, bdl);
                }
                break;
            case 6:
                //进入评论界面
                Bundle bdl = new Bundle();
                // The comment detail screen receives the order through share data; the bundle
                // passed with the jump is empty.
                BaseApplication.getApplication().setShareData(
                        OrderCommentDetailActivity.class, mOrder);
                JumpActivity(OrderCommentDetailActivity.class,
                        bdl);
                break;
            default:
                break;
        }
    }

    /**
     * Posts lang 0, the order id and the user token as JSON; only a reply with code 0 replaces
     * mOrder and repaints through setdata, so a non-zero code leaves the screen unchanged with no
     * message, while a request error shows a toast.
     */
    private void getOrderInfoByID(int orderId){
        AbnormalOrderRequestEntity entity = new AbnormalOrderRequestEntity();
        entity.setLang(0);
        entity.setOrder_id(orderId);
        entity.setToken(UserInfoEntity.getInstance().getToken());
        Gson gson = new Gson();
        String requestStr = gson.toJson(entity);
        HttpUtils.post(Constant.API_GetOrderDetail, requestStr, false,
                new HttpUtils.HttpCallback<OrderDetailRespProxy>() {

                    @Override
                    public void onError() {
                        ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
                    }

                    @Override
                    public void onOk(OrderDetailRespProxy data) {
                        if(data.getCode() == 0){
                            mOrder = data.getData();
                            setdata();
                        }
                    }
                });
    }

    //显示确定服务的弹窗
    public void showSureServiceDialog(final String requestData){
        // Button 1 sends the confirmation and then closes the dialog; button 2 only has its text
        // set, with no listener of its own.
        BaseDialog sureDialog = new BaseDialog.Builder().setTitleStr("确认服务完成")
                .setMsgStr(mContext.getString(R.string.str_sure_service_order_message)).setBtn1Str("确认完成")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击确认完成监听
                        sureServiceOrder(requestData);
                        UIUtils.closeDialogSafe();
                    }
                })
                .setBtn2Str(getString(R.string.str_cancel_value)).build();
        UIUtils.showDefaultDialog(sureDialog);
    }

    //确认服务完成，成功后刷新数据
    public void sureServiceOrder(String requestData){
        // On code 0 the order is fetched again by its id, which re-runs setdata and so refreshes
        // the status text and buttons; any other code shows the server's message in a toast.
        HttpUtils.post(Constant.API_ConfirmService, requestData, true,
                new HttpUtils.HttpCallback<OrderDetailRespProxy>() {
                    @Override
                    public void onError() {
                        ToastUtil.showToastSafe("确认服务失败，请稍后再试");
                    }

                    @Override
                    public void onOk(OrderDetailRespProxy result) {
                        if(result.getCode() == 0){
                            getOrderInfoByID(mOrder.getOrder_id());
                            LogUtils.d("更新数据完毕");
                        } else{
                            ToastUtil.showToastSafe("确认订单失败："+result.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment request (1234) returning RESULT_OK triggers a re-fetch; a cancelled or
        // failed payment leaves the displayed data untouched.
        if(requestCode == 1234 && resultCode == RESULT_OK){
            //支付成功更新
            getOrderInfoByID(mOrder.getOrder_id());
        }
    }
}
