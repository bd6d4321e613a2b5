/*
 * Builds and submits a booking order for one service. The service detail arrives through the
 * application's share data from the detail screen, and a draft order entity is restored from local
 * storage or created fresh. The user picks a meeting type (1 offline, 2 online), a schedule on a
 * screen that returns a result, an address from a popup list and a coupon, and types into two text
 * fields whose lengths are counted against 300. Text edits, schedule results and address picks
 * rerun checkInvalidate to toggle the order button. doOrder fills the entity, serialises it with
 * Gson and posts it; the draft is saved on destroy or by the save action and cleared after a
 * successful order.
 */
package com.welsario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.askanswer.SelectCouponsActivity;
import com.welsario.activity.serviceModules.OrderDetailActivity;
import com.welsario.activity.serviceModules.ServiceDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.constant.Constant;
import com.welsario.httpentity.CouponsProxy;
import com.welsario.httpentity.CreatOrderRespProxy;
import com.welsario.httpentity.ServiceDetailRespProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.Bonus;
import com.welsario.model.Coupon;
import com.welsario.model.CreateOrderEntity;
import com.welsario.model.ScheduleEntity;
import com.welsario.model.Service;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as its own text watcher for both input fields and as their touch listener, so scrolling
 * inside a multi-line field is not taken over by the parent view.
 */
public class CreateOrderActivity extends BaseActivity implements TextWatcher, View.OnTouchListener {

    /**
     * Intent extra for the initially selected service type, read with default 0; a value other
     * than 1 or 2 is written to the entity but changes no views in showViewByType.
     */
    public static final String KEY_SERVICE_TYPE_ID = "service_type_id";

    /**
     * One-shot flags so each length warning toast appears once per field; they are not reset when
     * the text gets shorter, so the toast does not repeat.
     */
    private boolean isIntroduceClose2Max;
    private boolean isIntroduceMax;
    private boolean isQuestionClose2Max;
    private boolean isQuestionMax;

    @ViewInject(R.id.btn_order)
    private Button mBtnOrder;
    @ViewInject(R.id.et_introduction)
    private EditText mEtIntroduction;
    @ViewInject(R.id.et_question)
    private EditText mEtQuestion;
    @ViewInject(R.id.iv_arrow_right4)
    private ImageView mIvAddrArrow;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.iv_icon)
    private ImageView mIvIcon;
    @ViewInject(R.id.iv_offline)
    private ImageView mIvOffline;
    @ViewInject(R.id.iv_online)
    private ImageView mIvOnline;
    @ViewInject(R.id.lin_offline)
    private LinearLayout mLinOffline;
    @ViewInject(R.id.lin_online)
    private LinearLayout mLinOnline;
    /**
     * Draft order being assembled; restored in initAfterUI and set to null after a successful
     * order, so neither onDestroy nor the save action writes it back.
     */
    private CreateOrderEntity mOrderEntity;
    @ViewInject(R.id.rel_service_addr)
    private RelativeLayout mRelServiceAddr;
    @ViewInject(R.id.rel_service_date)
    private RelativeLayout mRelServiceDate;
    @ViewInject(R.id.rel_service_type)
    private RelativeLayout mRelServiceType;

    @ViewInject(R.id.rel_service_bonus)
    private RelativeLayout mRlBonus;

    /**
     * Schedule returned by the date screen; while null, checkInvalidate reports ERR_SELECT_TIME.
     */
    private ScheduleEntity mSelectSchedule;
    private String mServiceAddr;
    /**
     * Service being ordered, taken from share data; prices, addresses, alumni fields and the
     * service id are all read from it.
     */
    private ServiceDetailRespProxy.ServiceDetail mServiceDetail;
    @ViewInject(R.id.tv_service_date)
    private TextView mTvDate;
    @ViewInject(R.id.tv_degree)
    private TextView mTvDegree;
    @ViewInject(R.id.tv_introduction_num)
    private TextView mTvIntroctionNum;
    @ViewInject(R.id.tv_offline_price_hour)
    private TextView mTvOfflinePriceHour;
    @ViewInject(R.id.tv_online_price_hour)
    private TextView mTvOnlinePriceHour;
    @ViewInject(R.id.tv_question_num)
    private TextView mTvQuestionNum;
    @ViewInject(R.id.tv_right)
    private TextView mTvRight;
    @ViewInject(R.id.tv_school_zh)
    private TextView mTvSchoolName;
    @ViewInject(R.id.tv_service_addr)
    private TextView mTvServiceAddr;

    @ViewInject(R.id.tv_service_bonus)
    private TextView mTvServiceBonus;
    @ViewInject(R.id.tv_service_title)
    private TextView mTvServiceTitle;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_name)
    private TextView mTvUserName;
    @ViewInject(R.id.view_divid_location)
    private View mViewDicidLocation;

    /**
     * Keys under which each guide dialog's "do not show again" choice is stored as a boolean
     * preference.
     */
    private final String SP_SERVICE_ADDR_GUID = "service_addr_guid";
    private final String SP_SERVICE_WAY_GUID = "service_way_guid";
    private final String SP_SERVICE_DATE_GUID = "service_date_guid";
    private final String SP_SERVICE_INFO_GUID = "service_info_guid";

    /**
     * Codes returned by checkInvalidate and turned into toasts by showErrWord; ERR_OK means the
     * order may be sent.
     */
    private final int ERR_OK = 0;

    private final int ERR_SELECT_TIME = 17;
    private final int ERR_SELECT_ADDR = 18;
    private final int ERR_SELECT_INTROCTION = 19;
    private final int ERR_SELECT_QUESTION = 20;
    private Coupon mCoupon;   //优惠券

    /**
     * Labels and type ids of the offered service types, appended in the order the price entries
     * arrive in initAfterUI.
     */
    private List<String> mServiceType = new ArrayList<>();
    private List<Integer> mTypeId = new ArrayList<>();

    /**
     * Appointment start handed back by the schedule screen through share data; 0 means none has
     * been chosen, and the value is sent as appointment_time unchanged.
     */
    private Long beginTime = 0L;

    /**
     * Request code for the coupon picker; its result is handled in onActivityResult, not by the
     * listener that callServiceDate registers.
     */
    private final int CODE_GET_BONUS = 2210;

    @Override
    protected void initView() {
        setContentView(R.layout.act_create_order);
        // xUtils injection must follow setContentView, because every @ViewInject field stays null
        // until this call finds the views in the inflated layout.
        x.view().inject(this);
        mTvTitle.setText(getString(R.string.str_order));
        mTvRight.setText(R.string.str_save);
    }

    @Override
    protected void initListener() {
        mTvRight.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the previous clickable state is saved and
        // restored; showViewByType decides later whether the address row reacts to taps.
        boolean clickablie = mRelServiceAddr.isClickable();
        mRelServiceAddr.setOnClickListener(this);
        mRelServiceAddr.setClickable(clickablie);
        mLinOffline.setOnClickListener(this);
        mLinOnline.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mEtQuestion.addTextChangedListener(this);
        mEtIntroduction.addTextChangedListener(this);

        // The fields are filled only if a draft entity exists at this point; setText also fires
        // afterTextChanged, which refreshes the counters and the button state.
        if (mOrderEntity != null){
            mEtIntroduction.setText(mOrderEntity.getCustomer_introduction());
            mEtQuestion.setText(mOrderEntity.getCustomer_question());
        }

        // Touch listeners let a scrollable field keep its own vertical drags; see onTouch.
        mEtQuestion.setOnTouchListener(this);
        mEtIntroduction.setOnTouchListener(this);

        mRlBonus.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        // 这里接受传递过来的服务信息
        mServiceDetail = (ServiceDetailRespProxy.ServiceDetail) BaseApplication.getApplication().digShareData(ServiceDetailActivity
                .class);

        // Without a service detail or an address list there is nothing to order, so the screen
        // closes. finish() only schedules the close, so the else chain is what keeps the rest of
        // the method from running.
        if (mServiceDetail == null) {
            LogUtil.e("没有服务信息");
            finish();
        } else if (mServiceDetail.getService_address() == null) {
            finish();
            LogUtil.e("没有服务地点");
        } else {
            // Date selection is disabled and the label reads fully booked when calendar or weekly
            // data is missing, when weekly is switched off, or when weekly type 2 is cleared and
            // the calendar is empty.
            if (mServiceDetail.getCalendar() == null || mServiceDetail.getWeekly() == null ||
                    mServiceDetail.getWeekly().getIs_on() == 0 ||
                    (mServiceDetail.getWeekly().getType() == 2
                            && mServiceDetail.getWeekly().isClear() && mServiceDetail.getCalendar().size
                            () <= 0)) {
                mTvDate.setText("已约满");
                mRelServiceDate.setOnClickListener(null);
            } else {
                mRelServiceDate.setOnClickListener(this);
            }
            // Restores the draft saved by onDestroy or the save action, so an unfinished order
            // survives leaving the screen; a fresh entity is used when none is stored.
            mOrderEntity = (CreateOrderEntity) CreateOrderEntity.readObject(CreateOrderEntity.class);
            if (mOrderEntity == null) {
                mOrderEntity = new CreateOrderEntity();
            }

            // 设置用户信息
            String thumb = QiniuUtil.getQiniuCenterCutThumbnail(mServiceDetail.getAlumni().getUser_icon_url()
                    , 300, 300);
            // Loads the avatar as a circle from a 300x300 center-cut thumbnail URL, falling back
            // to the default user icon if loading fails.
            ImageOptions option = new ImageOptions.Builder()
                    .setFailureDrawableId(R.drawable.usericon_default)
                    .setCircular(true)
                    .build();
            x.image().bind(mIvIcon, thumb, option);
            mTvServiceTitle.setText(mServiceDetail.getService_title());
            mTvUserName.setText(mServiceDetail.getAlumni().getNick_name());
            mTvSchoolName.setText(mServiceDetail.getAlumni().getSchool());
            mTvDegree.setText(mServiceDetail.getAlumni().getSchool_major());

            mServiceDetail.getDuration();
            int priceHour = 0;
            List<Service.ServicePrice> prices = mServiceDetail.getService_price();
            // Requested type from the intent; it is overridden to 2 below when no usable offline
            // address exists.
            int type_id = 0;
            Intent intent = getIntent();
            if (intent != null) {
                type_id = intent.getIntExtra(KEY_SERVICE_TYPE_ID, 0);
            }
            // Walks every price entry. priceHour tracks the minimum, seeded from the first entry
            // while it is 0; for example, prices 200, 150, 300 give 150. An entry with type id 1
            // shows the offline row, id 2 the online row, each labelled as currency sign + price +
            // per session.
            for (int i = 0; i < prices.size(); i++) {
                if (priceHour == 0) {
                    priceHour = prices.get(0).getPrice();
                }
                if (priceHour > prices.get(i).getPrice()) {
                    priceHour = prices.get(i).getPrice();
                }
                if (prices.get(i).getService_type_id() > 0) {
                    if (prices.get(i).getService_type_id() == 1) {
                        mLinOffline.setVisibility(View.VISIBLE);
                        mServiceType.add(getString(R.string.str_meeting_way));
                        mTypeId.add(prices.get(i).getService_type_id());
                        mTvOfflinePriceHour.setText(getString(R.string.str_cell_money) + prices.get(i).getPrice
                                () + "/次");
                    } else if (prices.get(i).getService_type_id() == 2) {
                        mLinOnline.setVisibility(View.VISIBLE);
                        mServiceType.add(getString(R.string.str_video_chat));
                        mTypeId.add(prices.get(i).getService_type_id());
                        mTvOnlinePriceHour.setText(getString(R.string.str_cell_money) + prices.get(i).getPrice
                                () + "/次");
                    }
                }
            }

            List<Service.ServiceAddress> address = mServiceDetail.getService_address();

            // Offline needs an address: an empty list or a blank first address forces online (2)
            // and hides the offline choice, even when a price for it was listed.
            if (address == null || address.size() < 1) {
                type_id = 2;
                mLinOffline.setVisibility(View.GONE);
            } else {
                String address_text = address.get(0).getAddress();
                if (StringUtils.isEmpty(address_text)) {
                    type_id = 2;
                    mLinOffline.setVisibility(View.GONE);
                }
            }


            // Writes the type into the entity and updates the views; it must run after
            // mOrderEntity has been assigned.
            showViewByType(type_id);

            mRlBonus.setVisibility(View.VISIBLE);
            // Fetches coupons and preselects the best valid one once the response arrives.
            getBonusList();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for the rows and buttons registered in initListener and initAfterUI; most
        // branches log an analytics click event before acting.
        switch (v.getId()) {
            case R.id.lin_online:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "servetype_online_order", "");
                showViewByType(2);
                break;
            case R.id.lin_offline:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "servetype_offline_order", "");
                showViewByType(1);
                break;
            case R.id.rel_service_date:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "service_time", "");
                // A guide dialog comes before the date screen until the user ticks "do not show
                // again". The tick is read from UIUtils when the button is pressed, and
                // callServiceDate runs after the dialog closes whether or not it was ticked.
                if (!AppUtils.getSPBoolean(mContext, SP_SERVICE_DATE_GUID)) {
                    BaseDialog dialogEntity = new BaseDialog.Builder()
                            .setTitleStr(getString(R.string.str_uploade_order_title))
                            .setMsgStr(getString(R.string.str_service_date_tips))
                            .setBtn1Str(getString(R.string.str_i_see))
                            .setCheckBoxStr(getString(R.string.str_not_notice_next))
                            .setBtn1Listener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (UIUtils.getIsChecked()) {
                                        AppUtils.setSPBoolean(mContext, SP_SERVICE_DATE_GUID, true);
                                    }
                                    UIUtils.closeDialogSafe();
                                    callServiceDate();
                                }
                            }).build();
                    UIUtils.showDefaultDialog(dialogEntity);
                } else {
                    callServiceDate();
                }
                break;
            case R.id.rel_service_addr:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "service_address", "");
                // Same guide flow as the date row, stored under the address key and ending in
                // callServiceAddr.
                if (!AppUtils.getSPBoolean(mContext, SP_SERVICE_ADDR_GUID)) {
                    BaseDialog dialogEntity = new BaseDialog.Builder()
                            .setTitleStr(getString(R.string.str_uploade_order_title))
                            .setMsgStr(getString(R.string.str_service_addr_tips))
                            .setBtn1Str(getString(R.string.str_i_see))
                            .setCheckBoxStr(getString(R.string.str_not_notice_next))
                            .setBtn1Listener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (UIUtils.getIsChecked()) {
                                        AppUtils.setSPBoolean(mContext, SP_SERVICE_ADDR_GUID, true);
                                    }
                                    UIUtils.closeDialogSafe();
                                    callServiceAddr();
                                }
                            }).build();
                    UIUtils.showDefaultDialog(dialogEntity);
                } else {
                    callServiceAddr();
                }
                break;
            case R.id.rel_service_bonus:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "service_bonus", "");
                // Opens the coupon picker with arguments 1 and 30, where 30 is the same value
                // passed to httpGetCouponsList and checked in getValidCoupon; the choice comes
                // back through onActivityResult under CODE_GET_BONUS.
                startActivityForResult(SelectCouponsActivity.getIntent(this, //将抵用券状态传参数过去
                        1, 30), CODE_GET_BONUS);
                break;
            case R.id.btn_order:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "service_order", "");
                doOrder();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // The save action copies the current texts into the draft and persists it; after a
                // successful order the entity is null, so nothing is saved.
                if (mOrderEntity != null) {
                    mOrderEntity.setCustomer_introduction(StringUtils.getTextStr(mEtIntroduction));
                    mOrderEntity.setCustomer_question(StringUtils.getTextStr(mEtQuestion));
                    mOrderEntity.saveObject();
                    ToastUtil.showToastSafe("已保存");
                }
                break;
            default:
                break;
        }
    }

    // 需要登录；校验通过后提交订单
    private void doOrder() {
        // Returns early unless the login check passes.
        if (!AppUtils.isUserLoginWithDialog()) return;
        int resultCode = checkInvalidate();

        if (resultCode != ERR_OK) {
            showErrWord(resultCode);
        } else {
            // A coupon code is sent only when a coupon is held and the label differs from the
            // "please select" text; otherwise an empty code replaces any code left in the restored
            // draft.
            if (null != mCoupon &&
                    !getString(R.string.str_please_select).equals(StringUtils.getTextStr(mTvServiceBonus))) {
                mOrderEntity.setBonus_item_code(mCoupon.getBonus_code());
            } else {
                mOrderEntity.setBonus_item_code("");
            }
            // The entity is completed from current UI, session and service values right before
            // sending, so stale values from a restored draft are overwritten.
            mOrderEntity.setCustomer_introduction(StringUtils.getTextStr(mEtIntroduction));
            mOrderEntity.setCustomer_question(StringUtils.getTextStr(mEtQuestion));
            mOrderEntity.setToken(UserInfoEntity.getInstance().getToken());
            mOrderEntity.setService_id(mServiceDetail.getService_id());
            mOrderEntity.setChannel_code(AppUtils.getChannelCode(this));
            mOrderEntity.setAppointment_time(beginTime);

            String jsonStr = new Gson().toJson(mOrderEntity, CreateOrderEntity.class);
            // The button is disabled during the request to block double submission; every failure
            // path turns it back on, while success leaves it off and leaves the screen.
            mBtnOrder.setClickable(false);
            HttpUtils.post(Constant.API_CREATE_ORDER_V2, "2.0", jsonStr,
                    new HttpUtils.HttpCallback<CreatOrderRespProxy>() {
                        @Override
                        public void onError() {
                            ToastUtil.showToastSafe(getString(R.string.str_order_failed));
                            mBtnOrder.setClickable(true);
                        }

                        @Override
                        public void onOk(CreatOrderRespProxy response) {
                            // Response code 0 is success; any other code shows the server message
                            // and re-enables the button.
                            if (response.getCode() == 0) {
                                UIUtils.dismissWheelDialogSafe();
                                ToastUtil.showToastSafe("提交成功");
                                // Analytics get a readable type and the service date as
                                // yyyy-MM-dd; service_date is stored in seconds, hence the
                                // multiplication by 1000.
                                String serviceType = mOrderEntity.getService_type_id() == 2 ? "视频" : "见面";
                                zhugeServiceOrder(mServiceDetail.getService_title(),
                                        mOrderEntity.getCustomer_question(),
                                        mOrderEntity.getCustomer_introduction(),
                                        serviceType,
                                        DateUtils.getDescription(mOrderEntity.getService_date() * 1000l, "yyyy-MM-dd"));
                                // Opens the order detail for the new order id and clears the
                                // stored draft; nulling the entity keeps onDestroy and the save
                                // action from writing it back.
                                int orderId = response.getData().getOrder_id();
                                Bundle bdl = new Bundle();
                                bdl.putString("user_type", "c");
                                bdl.putInt("order_id", orderId);
                                bdl.putBoolean("is_back_home", true);
                                BaseActivity.JumpActivity(OrderDetailActivity.class, bdl, true);
                                mOrderEntity.clearObject();
                                mOrderEntity = null;
                            } else {
                                ToastUtil.showToastSafe(response.getMsg());
                                mBtnOrder.setClickable(true);
                            }
                        }

                        @Override
                        public void onFailed(CreatOrderRespProxy result) {
                            super.onFailed(result);
                            ToastUtil.showToastSafe(result.getMessage());
                            mBtnOrder.setClickable(true);
                        }
                    });
        }
    }

    private void callServiceDate() {
        // Hands the service, the current schedule and the begin time to the schedule screen
        // through share data; the begin time is shared only when one was already chosen, that is
        // when it is above 0.
        BaseApplication.getApplication().setShareData(CreateOrderActivity.class, mServiceDetail);

        BaseApplication.getInstance().setShareData(ScheduleEntity.class, mSelectSchedule);
        if (0l < beginTime) {
            BaseApplication.getInstance().setShareData(Long.class, beginTime);
        }

        // The listener acts only on request code 5884 with RESULT_OK and reads the picked schedule
        // and begin time back from share data.
        setOnActivityResultListener(new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 5884 && resultCode == RESULT_OK) {
                    mSelectSchedule = (ScheduleEntity) BaseApplication.getApplication().digShareData(ScheduleEntity.class);
                    beginTime = (Long) BaseApplication.getApplication().digShareData(Long.class);
                    LogUtils.d("--------------------get begin time:" + String.valueOf(beginTime));
                    // The schedule's service_date is in milliseconds and is stored on the entity
                    // in seconds, for example 1700000000000 becomes 1700000000; the label shows it
                    // as yyyy-MM-dd.
                    mOrderEntity.setService_date(mSelectSchedule.getService_date() / 1000l);
                    Date date = new Date(mSelectSchedule.getService_date());
                    LogUtils.d("Service_date = " + date);
                    SimpleDateFormat formater = DateUtils.getSimpleDateFormat
                            ("yyyy-MM-dd");
                    String day = formater.format(date);
                    mTvDate.setText(day);
                    // Button look and clickability follow checkInvalidate: orange and clickable
                    // when valid, gray and inert otherwise.
                    if (checkInvalidate() == ERR_OK) {
                        mBtnOrder.setClickable(true);
                        mBtnOrder.setBackgroundResource(R.drawable.act_general_orange_coner);
                    } else {
                        mBtnOrder.setClickable(false);
                        mBtnOrder.setBackgroundResource(R.drawable.act_general_btn_gray);
                    }
                }
            }
        });
        JumpActivityForResult(SelectScheduleActivityV2.class, 5884);
    }

    private void callServiceAddr() {
        // Builds display strings that run parallel to the address list, so the position returned
        // by the popup indexes both lists alike.
        final List<String> addrList = new ArrayList<String>();
        final List<Service.ServiceAddress> addr = mServiceDetail.getService_address();
        if (addr != null) {
            for (int i = 0; i < addr.size(); i++) {
                addrList.add(addr.get(i).getAddress());
            }
        }

        UIUtils.popListSelectView(addrList, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only a message carrying an object counts as a selection; its arg1 is used as the
                // index into both lists to set the address id, text and label.
                if (msg.obj != null) {
                    final int position = msg.arg1;
                    mServiceAddr = addrList.get(position);
                    mOrderEntity.setService_address_id(addr.get(position).getService_address_id());
                    mOrderEntity.setService_address(addr.get(position).getAddress());
                    mTvServiceAddr.setText(mServiceAddr);
                    if (checkInvalidate() == ERR_OK) {
                        mBtnOrder.setClickable(true);
                        mBtnOrder.setBackgroundResource(R.drawable.act_general_orange_coner);
                    } else {
                        mBtnOrder.setClickable(false);
                        mBtnOrder.setBackgroundResource(R.drawable.act_general_btn_gray);
                    }
                }
            }
        }, getString(R.string.str_order_addr));
    }

    /**
     * Passes the draft entity to the extra-info screen through share data before opening it.
     */
    private void callServiceInfo() {
        BaseApplication.getApplication().setShareData(OrderExtralInfoActivity.class, mOrderEntity);
        JumpActivity(OrderExtralInfoActivity.class);
    }

    // 验证是否有效，用来设定按钮的点击和字体颜色
    // 规则是：已选择时间、地址（线下）就可点击
    private int checkInvalidate() {
        // Returns ERR_OK, ERR_SELECT_TIME or ERR_SELECT_ADDR. No picked schedule, or the placeholder
        // in the date label, means no time yet; the placeholder in the address label means no
        // address. An address is only required for type 1.
        if (mSelectSchedule == null || getString(R.string.str_please_select).equals(mTvDate.getText().toString())) {
            return ERR_SELECT_TIME;
        }

        if (mOrderEntity.getService_type_id() == 1 && getString(R.string.str_please_select).equals(mTvServiceAddr.getText().toString())) {
            return ERR_SELECT_ADDR;
        }

        return ERR_OK;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for edits in either field, so the button state and both counters are refreshed each
        // time, whichever field changed.
        if (checkInvalidate() == ERR_OK) {
            mBtnOrder.setClickable(true);
            mBtnOrder.setBackgroundResource(R.drawable.act_general_orange_coner);
        } else {
            mBtnOrder.setClickable(false);
            mBtnOrder.setBackgroundResource(R.drawable.act_general_btn_gray);
        }

        // The counter shows the length out of 300. At exactly 300 a limit toast shows once, and
        // from 280 upward a near-limit toast shows once; typing to 285 warns once, and reaching
        // 300 later gives the second toast.
        int length = StringUtils.getTextStr(mEtIntroduction).length();
        mTvIntroctionNum.setText(length + " / 300");
        mEtIntroduction.setTextColor(getResources().getColor(R.color.col_text_black));
        if (length == 300) {
            if (!isIntroduceMax) {
                isIntroduceMax = true;
                ToastUtil.showToastSafe("字数到达上限了~");
            }
        } else if (length >= 280) {
            if (!isIntroduceClose2Max) {
                isIntroduceClose2Max = true;
                ToastUtil.showToastSafe("字数即将到达上限了，请组织好语言哦~");
            }
        }

        // Same counting and warning rules for the question field, with its own pair of flags.
        length = StringUtils.getTextStr(mEtQuestion).length();
        mTvQuestionNum.setText(length + " / 300");
        mEtQuestion.setTextColor(getResources().getColor(R.color.col_text_black));
        if (length == 300) {
            if (!isQuestionMax) {
                isQuestionMax = true;
                ToastUtil.showToastSafe("字数到达上限了~");
            }
        } else if (length >= 280) {
            if (!isQuestionClose2Max) {
                isQuestionClose2Max = true;
                ToastUtil.showToastSafe("字数即将到达上限了，请组织好语言哦~");
            }
        }
    }

    /**
     * Maps a validation code to a toast; codes not listed, including ERR_OK, show nothing.
     */
    private void showErrWord(int errCode) {

        switch (errCode) {
            case ERR_SELECT_TIME:
                ToastUtil.showToastSafe("请选择会见时间");
                break;
            case ERR_SELECT_ADDR:
                ToastUtil.showToastSafe("请选择见面地点");
                break;
            case ERR_SELECT_INTROCTION:
                ToastUtil.showToastSafe("自我介绍至少要20个字哦~");
                break;
            case ERR_SELECT_QUESTION:
                ToastUtil.showToastSafe("请教校友的问题，至少要20个字哦~");
                break;
            default:
                break;
        }
    }

    /**
     * Stores the type first, then shows or hides the address row and swaps the check images; a
     * type other than 1 or 2 changes only the entity.
     */
    private void showViewByType(int type) {
        mOrderEntity.setService_type_id(type);

        if (mOrderEntity.getService_type_id() == 2) {
            mRelServiceAddr.setVisibility(View.GONE);
            mViewDicidLocation.setVisibility(View.GONE);
            mIvOffline.setImageResource(R.drawable.btn_empty_gray);
            mIvOnline.setImageResource(R.drawable.btn_check);
        } else if (mOrderEntity.getService_type_id() == 1) {
            mRelServiceAddr.setVisibility(View.VISIBLE);
            mViewDicidLocation.setVisibility(View.VISIBLE);
            mIvOffline.setImageResource(R.drawable.btn_check);
            mIvOnline.setImageResource(R.drawable.btn_empty_gray);

            List<Service.ServiceAddress> addrLIst = mServiceDetail.getService_address();
            // When switching to offline while the label still shows "please select", the first
            // address is filled in automatically if it exists and is not blank.
            if (getString(R.string.str_please_select).equals(mTvServiceAddr.getText().toString())
                    && addrLIst != null && addrLIst.size() > 0 && addrLIst.get(0) != null && !StringUtils.isEmpty(addrLIst.get(0).getAddress())) {
                mTvServiceAddr.setText(addrLIst.get(0).getAddress());
                mOrderEntity.setService_address(addrLIst.get(0).getAddress());
                mOrderEntity.setService_address_id(addrLIst.get(0).getService_address_id());
            }

            // The row is tappable, with an arrow, only when there are at least two addresses; with
            // a single address it stays on the prefilled one.
            if (addrLIst != null && addrLIst.size() > 1) {
                mRelServiceAddr.setClickable(true);
                mIvAddrArrow.setVisibility(View.VISIBLE);
            } else {
                mRelServiceAddr.setClickable(false);
                mIvAddrArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Persists the draft so initAfterUI can restore it next time; this is skipped after a
        // successful order because the entity is null then.
        super.onDestroy();
        if (mOrderEntity != null)
            mOrderEntity.saveObject();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When the touched field can scroll vertically, the parent is told not to intercept
        // touches until the finger lifts, so the field scrolls its own text; returning false lets
        // the EditText handle the event normally.
        if ((view == mEtQuestion && AppUtils.canVerticalScroll(mEtQuestion)) || (view == mEtIntroduction && AppUtils.canVerticalScroll(mEtIntroduction))) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity without being consumed by a child view hide the keyboard
        // for both fields.
        UIUtils.closeKeybord(mEtIntroduction, this);
        UIUtils.closeKeybord(mEtQuestion, this);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The coupon picker reports with result code 1 rather than RESULT_OK; a missing
        // SELECT_COUPON extra clears the selection back to the prompt.
        if (requestCode == CODE_GET_BONUS) {
            if (resultCode == 1 && data != null) {
                if (data.getSerializableExtra("SELECT_COUPON") != null) {
                    Coupon coupon = (Coupon) data.getSerializableExtra("SELECT_COUPON");
                    showSelectCoupon(coupon);
                } else {
                    showSelectCoupon(null);
                }
            }
        }
    }

    //校验排期列表中是否存在可用的排期
    public static boolean hasEnableSchedule(List<ScheduleEntity> scheduleList){
        // Stops at the first schedule that starts after today's midnight with status 2 or 3;
        // start_at is in seconds. A slot earlier today, even one already past, still counts, and a
        // null or empty list yields false.
        boolean hasEnable = false;
        if(scheduleList != null){
            ScheduleEntity entity = null;
            Date todayDate = DateUtils.setToMidnight(new Date());
            Iterator<ScheduleEntity> iterator = scheduleList.iterator();
            Date eachDate = null;
            while (iterator.hasNext()){
                entity = iterator.next();
                eachDate = new Date(entity.getStart_at() * 1000L);
                if(todayDate.before(eachDate) && (entity.getStatus() == 2 || entity.getStatus() == 3)){
                    hasEnable = true;
                    break;
                }
            }
        }
        return hasEnable;
    }

    /**
     * Requests coupons of type 30. A non-empty list selects the best currently valid coupon, or
     * shows the prompt when none qualifies; failures leave the label unchanged.
     */
    private void getBonusList() {
        HttpClient.httpGetCouponsList(30, new HttpUtils.HttpCallback<CouponsProxy>() {
            @Override
            public void onOk(CouponsProxy result) {
                List<Coupon> bonusList = result.getData().getBonus();
                if (bonusList != null && bonusList.size() > 0) {
                    LogUtils.d("bonusList.size = " + bonusList.size());
                    Coupon data = getValidCoupon(bonusList);
                    showSelectCoupon(data);
                }
            }

            @Override
            public void onFailed(CouponsProxy result) {
                super.onFailed(result);
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Stores the coupon that doOrder reads. Null shows the pick prompt; a coupon lacking a name or
     * value is still stored but leaves the previous label text in place.
     */
    private void showSelectCoupon(Coupon data) {
        mCoupon = data;
        if (mCoupon == null) {
            LogUtils.d("Coupon == null");
            mTvServiceBonus.setText("点击选择");
        } else {
            if (!StringUtils.isEmpty(mCoupon.getBonus_name()) && !StringUtils.isEmpty(mCoupon.getBonus_value())) {
                mTvServiceBonus.setText("￥" + mCoupon.getBonus_value() + " " + mCoupon.getBonus_name());
            }
        }
    }


    /**
     * 获取有效优惠券（面值最大的）
     */
    private Coupon getValidCoupon(List<Coupon> bonusList) {
        // Keeps the highest numeric value among coupons of type 30 with status 1 whose validity
        // window, in seconds, contains now; values "10" and "25" pick 25, and ties keep the
        // earlier one. Any exception ends the scan and returns the best coupon found so far.
        Coupon coupon = null;
        try {
            long nowTime = System.currentTimeMillis();
            for (Coupon entity : bonusList) {
                if (30 == entity.getBonus_type() && entity.getBonus_status() == 1 && entity.getBonus_available_end_time() * 1000L > nowTime && entity.getBonus_available_start_time() * 1000L <= nowTime) {
                    if (coupon == null || StringUtils.getDouble(coupon.getBonus_value()) < StringUtils.getDouble(entity.getBonus_value()))
                        coupon = entity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return coupon;
    }

    /**
     * Single-choice bonus list backed by checkPosition; -1 means none is chosen, and getBonusCode
     * then returns an empty string.
     */
    private class BonusAdapter extends CommonAdapter<Bonus> {
        private int checkPosition = 0;

        public BonusAdapter(Context context, List<Bonus> mDatas) {
            super(context, mDatas, R.layout.view_bonus);
        }

        public String getBonusCode() {
            return (checkPosition >= 0 ? mDatas.get(checkPosition).getBonus_code() : "");
        }

        public void setCheckPosition(int position) {
            checkPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void convertView(ViewHolder viewHolder, Bonus itemData, final int position) {
            if (itemData == null)
                return;

            CheckBox cbBonus = (CheckBox) viewHolder.getView(R.id.cb_coupons);
            cbBonus.setText(String.format(getString(R.string.str_bonus_detail), itemData.getBonus_name(), itemData.getBonus_value()));

            // The listener is attached before the checked state is set, so the setChecked calls
            // below also fire it. Checking the selected row stores the same position again, and
            // unchecking a recycled row at another position leaves checkPosition unchanged.
            cbBonus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setCheckPosition(position);
                    } else if (position == checkPosition) {
                        setCheckPosition(-1);
                    }
                }
            });
            if (checkPosition == position) {
                if (!cbBonus.isChecked())
                    cbBonus.setChecked(true);
            } else {
                cbBonus.setChecked(false);
            }
        }
    }

    /**
     * 服务 - 生成订单 - 诸葛统计
     */
    private void zhugeServiceOrder(String service, String question, String about, String type, String when) {
        // Packs the five name/value pairs as a two-column array, the form zhugeCollect takes,
        // under a fixed event name.
        String[][] params = new String[][]{
                {"service", service},
                {"question", question},
                {"about", about},
                {"type", type},
                {"when", when}
        };
        AppUtils.zhugeCollect("服务-生成订单", params);
    }
}
