/*
 * Runs one checkout screen for six kinds of purchase: answer listening, question invitation,
 * service order, course, micro course or VIP. A view flag picks the kind; the static launchers put
 * it into the launch bundle and eventBundle reads it back. initAfterUI draws that flow's layout
 * and fetches the wallet balance, and the balance callback redraws the layout and decides whether
 * balance payment can be chosen. The amount due lives in the string field real_price, which coupon
 * selection, coupon list loading and the four-character course code rewrite before the balance
 * check reads it. Tapping pay takes the first checked method, sends balance payments through the
 * pay-password checks, then creates or uses the server order for the flow and either settles it
 * from the balance or hands the returned payment data to WXYPayFactory. Paths that end a purchase
 * close the screen with a PAY_RESULT code from WXYPayActivity.
 */
package com.welsario.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.media.UMImage;
import com.welsario.activity.askanswer.SelectCouponsActivity;
import com.welsario.activity.operativeModules.SetPayPasswordActivity;
import com.welsario.activity.wallet.RechargeBalanceActivity;
import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.CouponsProxy;
import com.welsario.httpentity.GetBonusProxy;
import com.welsario.httpentity.NewOrderDetailProxy;
import com.welsario.httpentity.OrderPayInfoProxy;
import com.welsario.httpentity.WXYPaymentInfoProxy;
import com.welsario.httpentity.Wxpay;
import com.welsario.method.AllCapToUp;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.Coupon;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.CusPayPasswordDialog;
import com.welsario.wxy.R;
import com.welsario.wxy.WXYPayFactory;
import com.welsario.wxy.WXYPaymentInfo;
import com.welsario.wxy.WXYPayActivity;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * View fields are injected by xUtils in initView, so none of them may be touched before that call.
 * Prices are held as strings (charge, real_price) and parsed with StringUtils.getDouble wherever a
 * comparison or subtraction is needed, so each calculation works from the current text of those
 * fields.
 */
public class PayOrderActivity extends BaseActivity {

    /**
     * Bundle keys written by the static launchers and read back in eventBundle; a launcher and
     * eventBundle must use the same constant, or the value falls back to eventBundle's default.
     */
    private static final String PUT_BUNDLE_PARAMS_VIEW_FLAG = "view_flag";
    private static final String PUT_BUNDLE_PARAMS_QUESTION_MASTERS = "question_masters_number";
    private static final String PUT_PARAMS_QUESTION_MASTERS_NAMES = "question_masters_names";
    private static final String PUT_BUNDLE_PARAMS_CHARGE = "charge";
    private static final String PUT_BUNDLE_PARAMS_QUESTION_CONTENT = "question_info";
    private static final String PUT_BUNDLE_PARAMS_SERVICE_MASTER = "service_master";
    private static final String PUT_BUNDLE_PARAMS_REAL = "real_price";
    private static final String BUNDLE_BONUS_NAME = "bonus_name";
    private static final String BUNDLE_BONUS_VALUE = "bonus_value";
    /**
     * Values for view_flag. Each one selects a show method in initAfterUI and checkBalance, a
     * branch in doPay and a coupon type in onViewClick (10, 20, 30 or 50; VIP keeps the default 10
     * but hides the coupon row).
     */
    private static final int PAY_VIEW_FOR_ANSWER_SERVICE = 1;
    private static final int PAY_VIEW_FOR_QUESTION_INVITE = 2;
    private static final int PAY_VIEW_FOR_SERVICE = 3;
    private static final int PAY_VIEW_FOR_COURSE = 4;
    private static final int PAY_VIEW_FOR_MIOCRO_COURSE = 5;
    private static final int PAY_VIEW_FOR_VIP = 6;
    private static String PUT_BUNDLE_PARAMS_ANSWER_ID = "answer_order_id";
    private static String PUT_BUNDLE_ANSWER_ID = "answer_id";
    /**
     * Carries the question id in the answer and invite flows, but the service order id when the
     * screen is opened by jump.
     */
    private static String PUT_BUNDLE_PARAMS_QUESTION_ID = "question_order_id";
    private static String PUT_PARAMS_SERVICE_ORDER = "service_order";
    private static String PUT_COURSE_ID = "course_id";
    private static String PUT_PARAMS_TOTAL_NUM = "course_total_num";
    private static String PUT_PARAMS_CURRENT_NUM = "course_current_num";
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvSearch;
    @ViewInject(R.id.cb_pay_wechat)
    private CheckBox cb_pay_wechat;// 微信单选按钮
    @ViewInject(R.id.cb_pay_alipay)
    private CheckBox cb_pay_alipay;// 支付宝单选按钮

    @ViewInject(R.id.cb_pay_balance_pay)
    private CheckBox cb_pay_balance_pay;  //余额支付单选按钮

    @ViewInject(R.id.tr_pay_alipay)
    private TableRow tr_pay_alipay;// 选择支付宝

    @ViewInject(R.id.tr_pay_wechat)
    private TableRow tr_pay_wechat;// 选择微信

    @ViewInject(R.id.tr_balance)
    private TableRow tr_pay_balance;  //选择余额支付

    @ViewInject(R.id.tr_coupon)
    private TableRow tr_coupon; //选择优惠券

    @ViewInject(R.id.tr_to_recharge_balance)
    private TableRow tr_to_recharge_balance; //去充值

    @ViewInject(R.id.bt_pay_money)
    private Button bt_pay_money;// 立即支付

    @ViewInject(R.id.tv_question_info)
    private TextView tv_question_info; // 描述

    @ViewInject(R.id.tv_show_master_info)
    private TextView tv_show_master_info; // 导师信息

    @ViewInject(R.id.tv_order_money)
    private TextView tv_order_money;// 金额

    @ViewInject(R.id.tv_will_pay_money)
    private TextView tv_will_pay_money; //将支付金额

    @ViewInject(R.id.tv_bonus_price)
    private TextView tv_bonus_price; //优惠券金额

    @ViewInject(R.id.tv_coupon_name)
    private TextView tv_coupon_name; // 优惠券item

    @ViewInject(R.id.lin_price_num)
    private LinearLayout mlinPriceNum;

    @ViewInject(R.id.tv_title_bonus)
    private TextView mTvTitleBonus;

    @ViewInject(R.id.tv_title_order)
    private TextView mTvTitleOrder;


    @ViewInject(R.id.v_line5)
    private View v_line5;

    @ViewInject(R.id.tv_service_price)
    private TextView mTvServicePrice;  //服务的时候用到 的textview

    @ViewInject(R.id.et_course_code)
    private EditText etCourseCode;  //输入果蔬码

    @ViewInject(R.id.tv_course_price)
    private TextView tv_course_price;  //课程价格

    @ViewInject(R.id.tv_course_info)
    private TextView tv_course_info; //课程描述

    @ViewInject(R.id.tv_course_num)
    private TextView tv_course_num;  //课程数量  x/y

    @ViewInject(R.id.tv_course_cheap_money)
    private TextView tv_course_cheap_money;

    @ViewInject(R.id.tv_bonus_price)
    private TextView mTvBonusPrice;
    @ViewInject(R.id.tv_balance_num)
    private TextView mTvBalanceNum;  //余额
    @ViewInject(R.id.v_to_recharge_balance_line)
    private View v_to_recharge_balance_line;

    /**
     * Wallet balance parsed in checkBalance; it stays 0 until the first balance reply, so any
     * dealBalanceEnable call before that treats the balance as empty.
     */
    private double mBalance;  //当前余额

    private boolean isNoticeNoEnoughBalance = false; //是否 已经提示 过充值

    /**
     * Request code for RechargeBalanceActivity; onActivityResult refetches the balance for it
     * whatever result code comes back, so several recharges in a row each refresh the balance.
     */
    private final int REQUEST_RECHARGE_BALANCE = 2546; //充值余额 -- 支付

    /**
     * Payment method codes. TYPE_ALIPAY and TYPE_WECHAT_PAY are also sent as pay_type in
     * servicePay and getPayInfo, and VIPOrderPay and getPayInfo compare against the literals 1 and
     * 2, so these values must stay as they are.
     */
    private final int TYPE_ALIPAY = 1;     //支付宝支付

    private final int TYPE_WECHAT_PAY = 2; // 微信支付

    private final int TYPE_BALANCE_PAY = 3; //余额支付

    private final String STR_ALREADY_DISCOUBT = "已经优惠￥"; //已经优惠

    /**
     * SelectCouponsActivity is started with this code; onActivityResult accepts its reply only
     * when the result code is 1.
     */
    private static final int BUNDLE_SELECT_COUPON_REQUEST_CODE = 2023;  //选择优惠券
    /**
     * Public so the caller of jumpToBuyVIP can match the reply, which carries the PAY_RESULT code
     * this screen sets before it finishes.
     */
    public static final int REQUEST_BUY_VIP = 2616; //购买VIP

    /**
     * Starts as the answer flow, which is also what eventBundle falls back to when the bundle has
     * no flag.
     */
    private int view_flag = PAY_VIEW_FOR_ANSWER_SERVICE;  //处理视图的分支变量

    private String question_info; // 问题描述

    private String service_master; // 服务导师

    /**
     * List price as a string; eventBundle sets "0.00" when it is absent. Discounts are subtracted
     * from it, and it is the price sent to analytics.
     */
    private String charge;  //应支付

    private int question_masters_number; // 导师数量

    private String question_masters_names; // 导师名字

    private AllOrderDataProxy.OrderEntity mOrder; //服务详情

    private int answer_id;

    /**
     * Amount currently due, as a string. It is null when no launcher put it; coupon selection, the
     * course-code handlers and the text watcher's reset all overwrite it, and dealBalanceEnable
     * compares it with the balance.
     */
    private String real_price; //实际支付的价格

    private String bonus_name; //优惠券名称

    private String bonus_value;  //优惠券金额

    /**
     * Price after a course or VIP code, or 0 when no code discount is active. A value above 0
     * makes the text watcher restore the undiscounted price once the code is edited away, and
     * showSelectCoupon uses it as the course base price.
     */
    private double disCount;  //兑换码优惠后的价格

    /**
     * Selected coupon, or null. Its bonus code is sent when course, micro-course, answer and
     * invite orders are created or paid.
     */
    private Coupon coupon; //当前选择的优惠券实体类

    /**
     * Opens the screen for a service order. Total and real prices are stored only when above 0, so
     * a free order leaves charge at its "0.00" default and real_price null. The order id travels
     * under the question-id key, which servicePay later sends as order_id, and the whole order is
     * serialized for the service analytics.
     */
    public static void jump(AllOrderDataProxy.OrderEntity order) {
        Bundle bundle = new Bundle();
        bundle.putInt(PUT_BUNDLE_PARAMS_VIEW_FLAG, PAY_VIEW_FOR_SERVICE);
        if (!TextUtils.isEmpty(order.getService_title()))
            bundle.putString(PUT_BUNDLE_PARAMS_QUESTION_CONTENT, order.getService_title());
        if (order.getTotal_price() > 0)
            bundle.putString(PUT_BUNDLE_PARAMS_CHARGE, order.getTotal_price() + "");
        if (order.getReal_pay_value() > 0) {
            bundle.putString(PUT_BUNDLE_PARAMS_REAL, String.valueOf(order.getReal_pay_value()));
            LogUtils.d("--------------------------put masters realPayPrice: " + order.getReal_pay_value());
        }
        if (order.getBonus_item() != null) {
            if (!StringUtils.isEmpty(order.getBonus_item().getBonus_name())) {
                bundle.putString(BUNDLE_BONUS_NAME, order.getBonus_item().getBonus_name());
                LogUtils.d("--------------------------put coupon bonus name:" + order.getBonus_item().getBonus_name());
            }
            if (!StringUtils.isEmpty(order.getBonus_item().getBonus_value())) {
                bundle.putString(BUNDLE_BONUS_VALUE, order.getBonus_item().getBonus_value());
                LogUtils.d("--------------------------put coupon bonus name:" + order.getBonus_item().getBonus_value());
            }
        } else
            LogUtils.d("-------- bonus == null --------------");
        bundle.putInt(PayOrderActivity.PUT_BUNDLE_PARAMS_QUESTION_ID, order.getOrder_id());
        bundle.putSerializable(PUT_PARAMS_SERVICE_ORDER, order);
        JumpActivity(PayOrderActivity.class, bundle);
    }

    /**
     * Opens the course flow. realPayPrice is stored only when positive, in its string form (9.9f
     * becomes "9.9"); totalNum and currentNum fill the lesson count text in showViewCourse.
     */
    public static void jumpToCourse(String course_desc, String charge, float realPayPrice, int course_id,
                                    int totalNum, int currentNum) {
        Bundle bundle = new Bundle();
        bundle.putInt(PUT_BUNDLE_PARAMS_VIEW_FLAG, PAY_VIEW_FOR_COURSE);
        if (!TextUtils.isEmpty(course_desc))
            bundle.putString(PUT_BUNDLE_PARAMS_QUESTION_CONTENT, course_desc);
        if (!TextUtils.isEmpty(charge))
            bundle.putString(PUT_BUNDLE_PARAMS_CHARGE, charge);
        if (realPayPrice > 0) {
            bundle.putString(PUT_BUNDLE_PARAMS_REAL, String.valueOf(realPayPrice));
            LogUtils.d("--------------------------put masters realPayPrice: " + realPayPrice);
        }

        bundle.putInt(PayOrderActivity.PUT_COURSE_ID, course_id);
        bundle.putInt(PUT_PARAMS_TOTAL_NUM, totalNum);
        bundle.putInt(PUT_PARAMS_CURRENT_NUM, currentNum);
        JumpActivity(PayOrderActivity.class, bundle);
    }

    /**
     * Same as jumpToCourse without the lesson counts; showViewMicroCourse hides that text.
     */
    public static void jumpToMicroCourse(String course_desc, String charge, float realPayPrice, int course_id) {
        Bundle bundle = new Bundle();
        bundle.putInt(PUT_BUNDLE_PARAMS_VIEW_FLAG, PAY_VIEW_FOR_MIOCRO_COURSE);
        if (!TextUtils.isEmpty(course_desc))
            bundle.putString(PUT_BUNDLE_PARAMS_QUESTION_CONTENT, course_desc);
        if (!TextUtils.isEmpty(charge))
            bundle.putString(PUT_BUNDLE_PARAMS_CHARGE, charge);
        if (realPayPrice > 0) {
            bundle.putString(PUT_BUNDLE_PARAMS_REAL, String.valueOf(realPayPrice));
            LogUtils.d("--------------------------put masters realPayPrice: " + realPayPrice);
        }
        bundle.putInt(PayOrderActivity.PUT_COURSE_ID, course_id);
        JumpActivity(PayOrderActivity.class, bundle);
    }

    //跳转购买VIP
    public static void jumpToBuyVIP(String vipPrice) {
        // Charge and real price are both the VIP price, so the amount due starts at the list price
        // and only a valid code lowers it; the screen is opened for a result under
        // REQUEST_BUY_VIP.
        Bundle bundle = new Bundle();
        bundle.putInt(PUT_BUNDLE_PARAMS_VIEW_FLAG, PAY_VIEW_FOR_VIP);
        bundle.putString(PUT_BUNDLE_PARAMS_QUESTION_CONTENT, "开通即得6项专属权益，全年免费畅听专家课程");
        bundle.putString(PUT_BUNDLE_PARAMS_CHARGE, vipPrice);
        bundle.putString(PUT_BUNDLE_PARAMS_REAL, vipPrice);
        JumpActivityForResult(PayOrderActivity.class, REQUEST_BUY_VIP, bundle);
    }


    /**
     * Builds the intent for paying to listen to an answer. question_id and answer_id are both
     * needed later by getOrderPay to create the order; empty strings are left out so eventBundle's
     * defaults apply.
     */
    public static Intent getIntent(Activity ac, String question_info, String service_master, String charge, int question_id, int answer_id) {
        Intent intent = new Intent(ac, PayOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(PUT_BUNDLE_PARAMS_VIEW_FLAG, PAY_VIEW_FOR_ANSWER_SERVICE);
        if (!TextUtils.isEmpty(question_info))
            bundle.putString(PUT_BUNDLE_PARAMS_QUESTION_CONTENT, question_info);
        if (!TextUtils.isEmpty(service_master))
            bundle.putString(PUT_BUNDLE_PARAMS_SERVICE_MASTER, service_master);
        if (!TextUtils.isEmpty(charge))
            bundle.putString(PUT_BUNDLE_PARAMS_CHARGE, charge);
        bundle.putInt(PayOrderActivity.PUT_BUNDLE_PARAMS_QUESTION_ID, question_id);
        bundle.putInt(PayOrderActivity.PUT_BUNDLE_ANSWER_ID, answer_id);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds the intent for inviting masters to answer. When realPrice is non-empty, the invite
     * screen treats the price as already settled: it shows this price and the passed coupon and
     * disables coupon selection. With an empty realPrice it loads coupons of type 20 instead.
     */
    public static Intent getIntent(Activity ac, String question_info, int question_masters_number,
                                   String masterNames, int question_id, String totalPrice, String realPrice, Coupon coupon) {
        Intent intent = new Intent(ac, PayOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(PUT_BUNDLE_PARAMS_VIEW_FLAG, PAY_VIEW_FOR_QUESTION_INVITE);
        if (!TextUtils.isEmpty(question_info))
            bundle.putString(PUT_BUNDLE_PARAMS_QUESTION_CONTENT, question_info);
        bundle.putInt(PUT_BUNDLE_PARAMS_QUESTION_MASTERS, question_masters_number);
        bundle.putString(PUT_PARAMS_QUESTION_MASTERS_NAMES, masterNames);
        LogUtils.d("--------------------------put masters number:" + question_masters_number);
        if (!TextUtils.isEmpty(totalPrice)) {
            bundle.putString(PUT_BUNDLE_PARAMS_CHARGE, totalPrice);
            LogUtils.d("--------------------------put masters totalPrice:" + totalPrice);
        }
        if (!TextUtils.isEmpty(realPrice)) {
            bundle.putString(PUT_BUNDLE_PARAMS_REAL, realPrice);
            LogUtils.d("--------------------------put masters realPayPrice:" + realPrice);
        }
        if (coupon != null) {
            if (!StringUtils.isEmpty(coupon.getBonus_name())) {
                bundle.putString(BUNDLE_BONUS_NAME, coupon.getBonus_name());
                LogUtils.d("--------------------------put coupon bonus name:" + coupon.getBonus_name());
            }

            if (!StringUtils.isEmpty(coupon.getBonus_value())) {
                bundle.putString(BUNDLE_BONUS_VALUE, coupon.getBonus_value());
                LogUtils.d("--------------------------put coupon bonus name:" + coupon.getBonus_value());
            }
        }

        bundle.putInt(PayOrderActivity.PUT_BUNDLE_PARAMS_QUESTION_ID, question_id);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Shorthand with no real price and no coupon, so the screen takes the coupon-loading branch of
     * showViewInvite.
     */
    public static Intent getIntent(Activity ac, String question_info, int question_masters_number,
                                   String masterNames, String charge, int question_id) {
        return getIntent(ac, question_info, question_masters_number, masterNames, question_id, charge, "", null);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_answer);
        x.view().inject(this);
        mTvTitle.setText("订单支付");
        mIvSearch.setVisibility(View.GONE);
    }

    /**
     * Fetches the wallet balance, then redraws the current flow's view before dealBalanceEnable so
     * the balance row is judged against the prices that view sets. Commas are removed before
     * parsing, so "1,250.00" becomes 1250.0. Any exception in the callback is printed and ignored.
     */
    private void checkBalance() {
        HttpClient.httpGetCurrentBalance(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject jso = new JSONObject(result.getRespondStr());
                    JSONObject jdo = jso.getJSONObject("data");
                    String balanceStr = jdo.getString("current_amount").replaceAll(",", "");
                    mBalance = StringUtils.getDouble(balanceStr);
                    // Redrawing here repeats the view's whole setup, including the coupon list
                    // request in the flows that have one.
                    if (view_flag == PAY_VIEW_FOR_ANSWER_SERVICE) {
                        showViewAnswer();
                    } else if (view_flag == PAY_VIEW_FOR_QUESTION_INVITE) {
                        showViewInvite();
                    } else if (view_flag == PAY_VIEW_FOR_SERVICE) {
                        showViewService();
                    } else if (view_flag == PAY_VIEW_FOR_COURSE) {
                        showViewCourse();
                    } else if (view_flag == PAY_VIEW_FOR_MIOCRO_COURSE) {
                        showViewMicroCourse();
                    } else if (view_flag == PAY_VIEW_FOR_VIP) {
                        showViewBuyVIP();
                    }
                    dealBalanceEnable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 处理 余额选项 的样式
     */
    private void dealBalanceEnable() {

        boolean enable;

        LogUtils.d("mBalance = " + mBalance);

        // Picks the amount to compare: real_price when it is set and not negative, otherwise
        // charge. For example, real_price "80.0" with a balance of 50 disables balance payment and
        // shows the recharge row, while a real_price of "0.0" is enabled by any non-negative
        // balance.
        if (StringUtils.isEmpty(real_price) || StringUtils.getDouble(real_price) < 0) {
            LogUtils.d(">>>> charge = " + StringUtils.getDouble(charge));
            enable = StringUtils.getDouble(charge) <= mBalance;
        } else {
            LogUtils.d(">>>> real_price = " + StringUtils.getDouble(real_price));
            enable = StringUtils.getDouble(real_price) <= mBalance;
        }

        if (!enable) {
            mTvBalanceNum.setText("余额(￥" + mBalance + ") 余额不足");
            mTvBalanceNum.setTextColor(getResources().getColor(R.color.col_text_gray2));
        } else {
            mTvBalanceNum.setText("余额(￥" + mBalance + ")");
            mTvBalanceNum.setTextColor(getResources().getColor(R.color.black));
        }
        // When enabled, the balance box is also checked, and its listener (when registered) clears
        // WeChat and Alipay, so balance becomes the default method whenever it covers the amount.
        // When disabled, the box is unchecked and neither it nor its row can be clicked.
        showRechargeBalanceItem(!enable);
        cb_pay_balance_pay.setBackgroundResource(enable ? R.drawable.check_selectced : R.drawable.check_balance_selectctor);
        cb_pay_balance_pay.setChecked(enable);
        cb_pay_balance_pay.setClickable(enable);
        cb_pay_balance_pay.setEnabled(enable);
        tr_pay_balance.setClickable(enable);
        tr_pay_balance.setEnabled(enable);
    }

    /**
     * 提示 用户 余额不足充值
     */
    private void noticeNoEnoughBalance() {
        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                .setTitleStr("温馨提示")
                .setMsgStr("您的余额不够啦，去充值吧~")
                .setBtn1Str("去充值")
                .setBtn2Str("不了")
                .setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        JumpActivityForResult(RechargeBalanceActivity.class, REQUEST_RECHARGE_BALANCE);
                    }
                })
                .build());
    }

    @Override
    protected void initListener() {
        // The activity handles these clicks in onViewClick; the coupon and balance rows are
        // registered in initAfterUI instead.
        mIvBack.setOnClickListener(this);// 返回
        tr_pay_wechat.setOnClickListener(this);// 微信
        bt_pay_money.setOnClickListener(this);// 去支付
        tr_pay_alipay.setOnClickListener(this);// 支付宝
        tr_to_recharge_balance.setOnClickListener(this);

        // Together the three listeners keep at most one method checked: checking any box unchecks
        // the other two. Unchecking a box does nothing, so no method may be checked at all, which
        // switchPay reports with a toast.
        cb_pay_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 微信开关
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cb_pay_balance_pay.setChecked(false);
                    cb_pay_alipay.setChecked(false);  //去掉 支付宝 的选择
                }
            }
        });
        cb_pay_alipay
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            cb_pay_balance_pay.setChecked(false);
                            cb_pay_wechat.setChecked(false); //去掉 微信 的选择
                        }
                    }
                });

        // The balance listener is attached only if the box is enabled when this runs, so whether
        // it clears the other two boxes depends on the box's state at that moment.
        if (cb_pay_balance_pay.isEnabled()) {
            cb_pay_balance_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cb_pay_wechat.setChecked(false);  //去掉 微信 的选择
                        cb_pay_alipay.setChecked(false);  //去掉 支付宝 的选择
                    }
                }
            });
        }

        etCourseCode.setTransformationMethod(new AllCapToUp());
        etCourseCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A code is checked only at exactly four characters; typing or deleting to any
                // other length goes to the reset branch.
                if (s.length() == 4) {
                    String codeStr = s.toString().toUpperCase();
                    checkShareCode(codeStr);

                } else {
                    // Undoes a code discount once: disCount is zeroed, the amount due returns to
                    // charge, and a selected coupon with a positive value is subtracted again,
                    // floored at 0. Example: charge "100" with a coupon of "20" gives real_price
                    // "80.0" and a saving text of 20.
                    if (disCount > 0) {
                        disCount = 0;
                        String cheapStr = "已经优惠￥0.00";
                        real_price = charge;
                        tv_will_pay_money.setText("￥" + charge);
                        if (coupon != null) {
                            if (StringUtils.getDouble(coupon.getBonus_value()) > 0) {
                                cheapStr = "已经优惠￥" + coupon.getBonus_value();
                                double discount = StringUtils.getDouble(charge);
                                discount -= StringUtils.getDouble(coupon.getBonus_value());
                                if (!(discount > 0))
                                    discount = 0;
                                String disCountPrice = String.valueOf(discount);
                                real_price = disCountPrice;
                                tv_will_pay_money.setText("￥" + disCountPrice);
                            }
                        }

                        tv_course_cheap_money.setText(cheapStr);
                        dealBalanceEnable();
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether the code is valid (is_valid == 1). A valid code is priced by the
     * server for courses and computed locally for VIP; other flows do nothing with it. A null
     * result, an invalid code or malformed JSON all end in onError, which shows the invalid-code
     * toast.
     */
    private void checkShareCode(String codeStr) {
        HttpClient.checkShareCode(codeStr, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    if (result == null) {
                        onError();
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result.getRespondStr());
                    JSONObject jobj = jsonObject.getJSONObject("data");
                    boolean valid = jobj.getInt("is_valid") == 1;
                    if (valid) {  //兑换码有效
                        if (view_flag == PAY_VIEW_FOR_COURSE) {
                            getDisCountPrice();
                        } else if (view_flag == PAY_VIEW_FOR_VIP) {
                            getViPCheap();
                        }
                    } else {
                        onError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("该兑换码无效哦~");
            }
        });
    }

    //获取VIP的优惠价格 果蔬码优惠15%
    private void getViPCheap() {
        // Takes 15 percent of the amount due, truncated to whole units, and above 10 rounds it
        // down to a multiple of ten. Example: real_price "298" gives 44.7, then 44, then 40, so
        // real_price becomes "258.0"; a price of 60 gives 9, which is kept. The saving is taken
        // off charge, not off the current real_price.
        int cheapNum = (int) (StringUtils.getDouble(real_price) * 0.15);
        if (cheapNum > 10) {
            cheapNum = (cheapNum / 10) * 10;  //取整到十位
        }
        tv_course_cheap_money.setText("已经优惠￥" + cheapNum + ".00");
        real_price = String.valueOf((StringUtils.getDouble(charge) - cheapNum));
        // disCount takes the new price, so that editing the code later restores the full price
        // through the text watcher.
        disCount = StringUtils.getDouble(real_price);
        tv_will_pay_money.setText("￥" + real_price);
        dealBalanceEnable();
    }

    private void getDisCountPrice() {
        // Gets the server's discounted course price, where value is the saving and price the new
        // price. A selected coupon adds to the saving and is subtracted from the price, floored at
        // 0, while disCount keeps the server price without the coupon. Example: charge 100, value
        // "15", price "85" and coupon "20" give a saving of 35.0, real_price "65.0" and disCount
        // 85.0.
        HttpClient.getDiscountPrice(courseId, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                // A null result is dropped without any message.
                if (result == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(result.getRespondStr());
                    JSONObject job = jsonObject.getJSONObject("data");
                    String cheapStr = job.getString("value");
                    String disCountPrice = job.getString("price");  //优惠以后的价格

                    if (!StringUtils.isEmpty(cheapStr)) {
                        if (coupon != null) {
                            if (StringUtils.getDouble(coupon.getBonus_value()) > 0) {
                                double cheapCount = StringUtils.getDouble(cheapStr);
                                cheapCount += StringUtils.getDouble(coupon.getBonus_value());
                                if (!(cheapCount > 0))
                                    cheapCount = 0;

                                cheapStr = String.valueOf(cheapCount);
                            }
                        }
                        tv_course_cheap_money.setText("已经优惠￥" + cheapStr);
                    }
                    if (!StringUtils.isEmpty(disCountPrice)) {
                        disCount = StringUtils.getDouble(disCountPrice);
                        if (coupon != null) {
                            if (StringUtils.getDouble(coupon.getBonus_value()) > 0) {
                                double discount = disCount;
                                discount -= StringUtils.getDouble(coupon.getBonus_value());
                                if (!(discount > 0))
                                    discount = 0;
                                disCountPrice = String.valueOf(discount);
                            }
                        }
                        real_price = disCountPrice;
                        tv_will_pay_money.setText("￥" + disCountPrice);
                        dealBalanceEnable();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void eventBundle(Bundle bundle) {
        // Reads what the launchers wrote. Missing ints become 0 and missing strings take the given
        // default or null, so real_price, bonus_name and bonus_value stay null unless a launcher
        // put them.
        super.eventBundle(bundle);
        if (bundle != null) {
            question_info = bundle.getString(PUT_BUNDLE_PARAMS_QUESTION_CONTENT, "");
            charge = bundle.getString(PUT_BUNDLE_PARAMS_CHARGE, "0.00");
            view_flag = bundle.getInt(PUT_BUNDLE_PARAMS_VIEW_FLAG, PAY_VIEW_FOR_ANSWER_SERVICE);
            service_master = bundle.getString(PUT_BUNDLE_PARAMS_SERVICE_MASTER, "");
            question_masters_number = bundle.getInt(PUT_BUNDLE_PARAMS_QUESTION_MASTERS, 0);
            question_masters_names = bundle.getString(PUT_PARAMS_QUESTION_MASTERS_NAMES);
            answer_order_id = bundle.getInt(PUT_BUNDLE_PARAMS_ANSWER_ID, 0);
            question_order_id = bundle.getInt(PayOrderActivity.PUT_BUNDLE_PARAMS_QUESTION_ID, 0);
            answer_id = bundle.getInt(PayOrderActivity.PUT_BUNDLE_ANSWER_ID);
            real_price = bundle.getString(PUT_BUNDLE_PARAMS_REAL);
            bonus_name = bundle.getString(BUNDLE_BONUS_NAME);
            bonus_value = bundle.getString(BUNDLE_BONUS_VALUE);
            courseId = bundle.getInt(PUT_COURSE_ID);
            courseTotalNum = bundle.getInt(PUT_PARAMS_TOTAL_NUM);
            courseCurrentNum = bundle.getInt(PUT_PARAMS_CURRENT_NUM);
            mOrder = (AllOrderDataProxy.OrderEntity) bundle.getSerializable(PUT_PARAMS_SERVICE_ORDER);
        }
    }

    /**
     * Ids filled from the bundle. answer_order_id is replaced by the server's id in getOrderPay.
     */
    private int answer_order_id; // 订单号
    private int question_order_id;
    private int courseId;
    private int courseTotalNum;
    private int courseCurrentNum;

    /**
     * Runs after the views exist: registers the two remaining rows, starts the balance request and
     * draws the flow at once, so the layout appears before the balance is known and is drawn again
     * when it arrives.
     */
    @Override
    protected void initAfterUI() {
        tr_coupon.setOnClickListener(this);
        tr_pay_balance.setOnClickListener(this);
        checkBalance();
        if (view_flag == PAY_VIEW_FOR_ANSWER_SERVICE) {
            showViewAnswer();
        } else if (view_flag == PAY_VIEW_FOR_QUESTION_INVITE) {
            showViewInvite();
        } else if (view_flag == PAY_VIEW_FOR_SERVICE) {
            showViewService();
        } else if (view_flag == PAY_VIEW_FOR_COURSE) {
            showViewCourse();
        } else if (view_flag == PAY_VIEW_FOR_MIOCRO_COURSE) {
            showViewMicroCourse();
        } else if (view_flag == PAY_VIEW_FOR_VIP) {
            showViewBuyVIP();
        }
    }

    //购买VIP 信息
    private void showViewBuyVIP() {
        // VIP layout: the course panel with the code row but without the coupon row and the lesson
        // count; the saving text is struck through.
        setTitleStr("确认支付");
        findViewById(R.id.ll_question).setVisibility(View.GONE);
        findViewById(R.id.ll_question2).setVisibility(View.VISIBLE);
        findViewById(R.id.lin_course_pay_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.view_course_code).setVisibility(View.VISIBLE);
        findViewById(R.id.tr_course_code).setVisibility(View.VISIBLE);
        tv_course_cheap_money.setVisibility(View.VISIBLE);
        tv_course_cheap_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        tr_coupon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(question_info)) {
            tv_course_info.setText(question_info);
        }

        tv_course_num.setVisibility(View.GONE);

        findViewById(R.id.tv_course_tips2).setVisibility(View.GONE);

        TextView course_pay_tips = ((TextView) findViewById(R.id.tv_course_pay_tips));
        course_pay_tips.setText(R.string.str_vip_pay_tip);

        mTvTitleOrder.setVisibility(View.GONE);
        tv_order_money.setVisibility(View.GONE);
        mTvTitleBonus.setVisibility(View.GONE);
        tv_bonus_price.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_wait_pay_title)).setGravity(Gravity.LEFT);
        double price;
        // Whole prices drop the decimal part: 298.0 shows as "￥298", while 19.9 stays "￥19.9". The
        // other views format prices the same way.
        if (!TextUtils.isEmpty(charge)) {
            price = StringUtils.getDouble(charge);
            String charge_str = "￥" + (price > (int) price ? price : ((int) price));
            tv_course_price.setText(charge_str);
        }
        if (!StringUtils.isEmpty(real_price) && StringUtils.getDouble(real_price) > 0) {
            tv_will_pay_money.setText("￥" + real_price);
        }
        // The VIP view checks the balance here itself because it loads no coupon list that would
        // do it through showSelectCoupon.
        dealBalanceEnable();
    }

    /**
     * Micro-course layout: the course panel without the code row and the lesson count. The WeChat
     * and Alipay rows are hidden, leaving balance as the only visible method. The type 50 coupon
     * list is loaded last and may then lower the amount due.
     */
    private void showViewMicroCourse() { //微课
        findViewById(R.id.ll_question).setVisibility(View.GONE);
        findViewById(R.id.ll_question2).setVisibility(View.VISIBLE);
        findViewById(R.id.lin_course_pay_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.view_course_code).setVisibility(View.VISIBLE);
        findViewById(R.id.tr_course_code).setVisibility(View.GONE);
        tv_course_cheap_money.setVisibility(View.VISIBLE);
        tv_course_cheap_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        tr_coupon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(question_info)) {
            tv_course_info.setText(question_info);
        }

        tv_course_num.setVisibility(View.GONE);

        TextView tv_course_tips2 = (TextView) findViewById(R.id.tv_course_tips2);
        tv_course_tips2.setText("1、购买后永久有效");

        TextView course_pay_tips = ((TextView) findViewById(R.id.tv_course_pay_tips));
        course_pay_tips.setText(R.string.str_course_pay_tip2);

        mTvTitleOrder.setVisibility(View.GONE);
        tv_order_money.setVisibility(View.GONE);
        mTvTitleBonus.setVisibility(View.GONE);
        tv_bonus_price.setVisibility(View.GONE);
        tr_pay_wechat.setVisibility(View.GONE);
        findViewById(R.id.v_line_wechat).setVisibility(View.GONE);
        tr_pay_alipay.setVisibility(View.GONE);
        findViewById(R.id.v_line_ali).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.tv_wait_pay_title)).setGravity(Gravity.LEFT);

        double price;
        if (!TextUtils.isEmpty(charge)) {
            price = StringUtils.getDouble(charge);
            String charge_str = "￥" + (price > (int) price ? price : ((int) price));
            tv_course_price.setText(charge_str);
        }
        if (!StringUtils.isEmpty(real_price) && StringUtils.getDouble(real_price) > 0) {
            tv_will_pay_money.setText("￥" + real_price);
        }
        getBonusList(50);
    }

    /**
     * Course layout: like the micro course, but with the code row and the lesson count, filled as
     * total then current into the format string.
     */
    private void showViewCourse() { //课程
        findViewById(R.id.ll_question).setVisibility(View.GONE);
        findViewById(R.id.ll_question2).setVisibility(View.VISIBLE);
        findViewById(R.id.lin_course_pay_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.view_course_code).setVisibility(View.VISIBLE);
        findViewById(R.id.tr_course_code).setVisibility(View.VISIBLE);
        tv_course_cheap_money.setVisibility(View.VISIBLE);
        tv_course_cheap_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        tr_coupon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(question_info)) {
            tv_course_info.setText(question_info);
        }

        String service_m_str = getString(R.string.str_pay_course_number);
        String new_ma_name = String.format(service_m_str, String.valueOf(courseTotalNum), String.valueOf(courseCurrentNum));
        tv_course_num.setText(new_ma_name);

        mTvTitleOrder.setVisibility(View.GONE);
        tv_order_money.setVisibility(View.GONE);
        mTvTitleBonus.setVisibility(View.GONE);
        tv_bonus_price.setVisibility(View.GONE);
        tr_pay_wechat.setVisibility(View.GONE);
        findViewById(R.id.v_line_wechat).setVisibility(View.GONE);
        tr_pay_alipay.setVisibility(View.GONE);
        findViewById(R.id.v_line_ali).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.tv_wait_pay_title)).setGravity(Gravity.LEFT);

        double price;
        if (!TextUtils.isEmpty(charge)) {
            price = StringUtils.getDouble(charge);
            String charge_str = "￥" + (price > (int) price ? price : ((int) price));
            tv_course_price.setText(charge_str);
        }
        if (!StringUtils.isEmpty(real_price) && StringUtils.getDouble(real_price) > 0) {
            tv_will_pay_money.setText("￥" + real_price);
        }
        getBonusList(50);
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Row taps toggle their check box, so the exclusivity listeners from initListener apply to
        // them as well.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tr_pay_wechat:
                cb_pay_wechat.setChecked(!cb_pay_wechat.isChecked());

                break;
            case R.id.tr_pay_alipay:
                cb_pay_alipay.setChecked(!cb_pay_alipay.isChecked());
                break;
            // dealBalanceEnable makes this row unclickable while the balance is short, so this
            // toggle only happens when balance can pay.
            case R.id.tr_balance:
                cb_pay_balance_pay.setChecked(!cb_pay_balance_pay.isChecked());
                break;
            case R.id.tr_to_recharge_balance:
                startActivityForResult(RechargeBalanceActivity.getIntent(this), REQUEST_RECHARGE_BALANCE);
                break;
            // The click is logged before switchPay decides the method.
            case R.id.bt_pay_money:
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "yuedaPay_confirmPay", "");
                switchPay();
                break;
            case R.id.tr_coupon:  //选择优惠券
                LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, "yuedaPay_bonus", "");
                // Maps the flow to the coupon type SelectCouponsActivity should list; any flag not
                // matched keeps 10.
                int couponType = 10;
                if (view_flag == PAY_VIEW_FOR_ANSWER_SERVICE) {//听见
                    couponType = 10;
                } else if (view_flag == PAY_VIEW_FOR_QUESTION_INVITE) {//约见
                    couponType = 20;
                } else if (view_flag == PAY_VIEW_FOR_SERVICE) {//服务
                    couponType = 30;
                } else if (view_flag == PAY_VIEW_FOR_COURSE || view_flag == PAY_VIEW_FOR_MIOCRO_COURSE) { // 课程 || 微课
                    couponType = 50;
                }
                startActivityForResult(SelectCouponsActivity.getIntent(this,
                        1, couponType), BUNDLE_SELECT_COUPON_REQUEST_CODE);
                break;
            // Shares the question, using its first 20 characters as title and text; a handler
            // message with what == -1 triggers getBonus.
            case R.id.tv_to_share:
                UMImage mImage;
                mImage = new UMImage(PayOrderActivity.this, new File(FileUtils.getLogoUrl()));

                String s1;

                if (question_info.length() > 20) {
                    s1 = question_info.substring(0, 20);
                } else {
                    s1 = question_info;
                }
                AppUtils.callShare(mImage, "【约答】" + s1, s1,
                        AppUtils.getShareUrl(Constant.QUESTIOIN_END,
                                question_order_id), null, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                LogUtils.d("share >>> msg.what = " + msg.what);
                                if (msg.what == -1) {
                                    getBonus();
                                }
                            }
                        });
                break;
            default:
                break;
        }

    }

    /**
     * Claims a bonus of type 50 and reports only success; failures get the callback's default
     * handling.
     */
    private void getBonus() {
        HttpClient.httpGetBonus(50, new HttpUtils.HttpCallback<GetBonusProxy>() {
            @Override
            public void onOk(GetBonusProxy result) {
                ToastUtil.showToastSafe("领取成功\n^_^");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving through back always returns PAY_RESULT_CANCLE.
        setResult(WXYPayActivity.PAY_RESULT_CANCLE);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three replies are handled: a chosen coupon, the outcome of an external payment, and a
        // return from recharging.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("----------------------------resultCode:" + resultCode);
        LogUtils.d("----------------------------requestCode:" + requestCode);
        switch (requestCode) {
            case BUNDLE_SELECT_COUPON_REQUEST_CODE:
                // The coupon screen signals a choice with result code 1 and puts the coupon under
                // "SELECT_COUPON"; a missing coupon there becomes null, and showSelectCoupon then
                // resets the price to charge.
                if (resultCode == 1) {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            coupon = (Coupon) bundle.getSerializable("SELECT_COUPON");
                            showSelectCoupon(coupon);
                        }
                    }
                }
                break;
            case WXYPayActivity.PAY_REQUEST_CODE:  //第三方支付返回
                // Analytics run first because doCollection reads the flag and the check boxes
                // before the screen finishes; the external result code is passed on unchanged to
                // this screen's caller.
                doCollection(resultCode);
                setResult(resultCode);
                finish();  //关闭当前界面
                break;
            case REQUEST_RECHARGE_BALANCE:  //允许多次充值，充值返回后 更新余额
                checkBalance(); //更新余额信息
                break;
        }
    }

    /**
     * 数据埋点  支付成功
     *
     * @param resultCode
     */
    private void doCollection(int resultCode) {
        // Statistics are recorded only for PAY_RESULT_OK, the code this activity sets after its own
        // completed payments. Balance payments record their own events in their callbacks, so here
        // only WeChat and Alipay are checked. For VIP it only sets the local VIP level.
        if (resultCode == WXYPayActivity.PAY_RESULT_OK) {
            if (view_flag == PAY_VIEW_FOR_QUESTION_INVITE) {//邀请回答
                // The boxes still checked when the payment returns decide the label, with WeChat
                // tested before Alipay.
                if (cb_pay_wechat.isChecked()) {
                    collectQuestionInvite("微信");
                } else if (cb_pay_alipay.isChecked()) {
                    collectQuestionInvite("支付宝");
                }
            } else if (view_flag == PAY_VIEW_FOR_ANSWER_SERVICE) {//旁听
                if (cb_pay_wechat.isChecked()) {
                    collectAnswer("微信");
                } else if (cb_pay_alipay.isChecked()) {
                    collectAnswer("支付宝");
                }
            } else if (view_flag == PAY_VIEW_FOR_SERVICE) {//服务
                if (cb_pay_wechat.isChecked()) {
                    collectionService("微信");
                } else if (cb_pay_alipay.isChecked()) {
                    collectionService("支付宝");
                }
            } else if (view_flag == PAY_VIEW_FOR_VIP) {
                setVIP2USer();
            }
        }
    }

    /**
     * 展示 选中的 优惠券item 信息
     *
     * @param coupon
     */
    private void showSelectCoupon(Coupon coupon) {
        // Also stores the coupon so later order requests send its code. Each branch rewrites
        // real_price and the shown amount, then dealBalanceEnable checks the balance against the
        // new value.
        this.coupon = coupon;
        if (coupon != null) {
            String name = coupon.getBonus_name();
            String bonusValue = coupon.getBonus_value();
            // The label shows the value only when it is positive; for example, value "20" and a
            // name give "20￥ " followed by the name.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(bonusValue)) {
                String bonusStr = "";
                if (StringUtils.getDouble(bonusValue) > 0)
                    bonusStr += bonusValue + "￥ ";
                bonusStr += name;
                tv_coupon_name.setText(bonusStr);
            }
            // In the answer flow, choosing a coupon sets the shown amount due to 0 whatever its
            // value; the order status from getOrderPay then decides whether payment is still
            // needed.
            if (view_flag == PAY_VIEW_FOR_ANSWER_SERVICE) {  //旁听不优惠
                String charge_str = "￥" + 0 + ".00";
                real_price = "0.0";
                tv_will_pay_money.setText(charge_str);
            } else {
                try {
                    tv_bonus_price.setText("- ￥" + coupon.getBonus_value()); //优惠券item的展示，选择优惠券后，最终默认的展示值
                    double shouldPay;
                    String cheapStr = "已经优惠￥" + coupon.getBonus_value();
                    if (view_flag == PAY_VIEW_FOR_COURSE) { // 课程
                        // For courses the coupon comes off the code price when one is active.
                        // Example: charge 100, disCount 85 and coupon 20 give a payable 65.0 and a
                        // saving of 100 - 85 + 20 = 35.0.
                        double basePrice = disCount > 0 ? disCount : StringUtils.getDouble(charge);
                        shouldPay = basePrice - StringUtils.getDouble(coupon.getBonus_value());
                        //优惠了多少
                        double cheapCount = StringUtils.getDouble(charge) - basePrice + StringUtils.getDouble(coupon.getBonus_value());
                        if (!(cheapCount > 0))
                            cheapCount = 0;

                        cheapStr = String.valueOf(cheapCount);
                        tv_course_cheap_money.setText("已经优惠￥" + cheapStr);
                    } else {
                        // Other flows subtract the coupon from the list price, such as 50 - 20 =
                        // 30; a coupon worth more than the price floors the amount at 0.
                        shouldPay = StringUtils.getDouble(charge) - StringUtils.getDouble(coupon.getBonus_value());
                        tv_course_cheap_money.setText(cheapStr);
                    }
                    if (!(shouldPay > 0))
                        shouldPay = 0;

                    real_price = String.valueOf(shouldPay);

                    // Shown without decimals when whole, so 30.0 displays as "￥30".
                    String charge_str = "￥" + (shouldPay > (int) shouldPay ? shouldPay : ((int) shouldPay));
                    tv_will_pay_money.setText(charge_str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no coupon the amount due returns to the list price.
            tv_bonus_price.setText("￥0.00");
            tv_coupon_name.setText("暂无可用的优惠券");
            real_price = charge;
            tv_will_pay_money.setText(charge);
        }

        dealBalanceEnable();
    }

    /**
     * 选择支付方式
     */
    private void switchPay() {
        // Checks WeChat, then Alipay, then balance, so the first checked box wins; type stays 0
        // when none is checked.
        int type = 0;
        String payPlatform = null;
        if (cb_pay_wechat.isChecked()) {
            type = TYPE_WECHAT_PAY;
            payPlatform = "yuedaPay_wxp";
        } else if (cb_pay_alipay.isChecked()) {
            payPlatform = "yuedaPay_alp";
            type = TYPE_ALIPAY;
        } else if (cb_pay_balance_pay.isChecked()) {
            payPlatform = "yuedaPay_balance";
            type = TYPE_BALANCE_PAY;
        }

        LogCollectionUtils.onEvent(this, LogCollectionUtils.EVT_CLICK, payPlatform, "");
        LogUtils.d("type = " + type);

        if (type == 0) {
            ToastUtil.showToastSafe("请选择支付方式");
        } else if (type == TYPE_BALANCE_PAY) {
            checkSetPwd(type);
        } else {
            doPay(type);
        }
    }

    /**
     * 处理支付
     *
     * @param type 1支付宝，2微信，3余额
     */
    private void doPay(int type) {
        // Dispatches on the flow. Answer, course, micro-course and VIP first create an order on
        // the server and read its status; invite and service pay an existing order id straight
        // away.
        if (view_flag == PAY_VIEW_FOR_ANSWER_SERVICE) {//听见
            getOrderPay(type);
        } else if (view_flag == PAY_VIEW_FOR_QUESTION_INVITE) {//约见
            // An invite without a question id cannot be paid, so only a toast is shown.
            if (question_order_id > 0) {
                if (type == TYPE_WECHAT_PAY) {
                    LogUtils.d("-------约答阿里支付");
                    getQuestionPayInfo(question_order_id, "wxpay");
                } else if (type == TYPE_ALIPAY) {
                    LogUtils.d("-------约答阿里支付");
                    getQuestionPayInfo(question_order_id, "alipay");
                } else if (type == TYPE_BALANCE_PAY) {
                    LogUtils.d("-------约答余额支付");
                    invitePayByBalance(question_order_id);
                }
            } else {
                ToastUtil.showToastSafe("支付出错");
            }
        } else if (view_flag == PAY_VIEW_FOR_SERVICE) {//服务
            servicePay(type);
        } else if (view_flag == PAY_VIEW_FOR_COURSE) {//课程
            getCourseOrder(type);
        } else if (view_flag == PAY_VIEW_FOR_MIOCRO_COURSE) {//微课
            getMicroCourseOrder(type);
        } else if (view_flag == PAY_VIEW_FOR_VIP) {//VIP
            getVIPOrder(type);  //获取VIP 订单的ID
        }
    }

    //获取VIP 的订单ID
    private void getVIPOrder(final int type2) {
        // The code is sent upper-cased, and an empty field sends an empty code. A positive
        // common_order_id is then paid with the chosen method; a non-positive one only shows a
        // toast.
        String shareCode = StringUtils.getTextStr(etCourseCode);
        HttpClient.createByVIPOrder(shareCode.toUpperCase(), "", new HttpUtils.HttpCallback<BaseRespProxy>() {

            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    //获取VIP的订单ID
                    JSONObject jsonObject = new JSONObject(result.getRespondStr());
                    JSONObject data = jsonObject.getJSONObject("data");
                    int vipOrderId = data.getInt("common_order_id");

                    if (vipOrderId > 0) {  //完成支付
                        VIPOrderPay(vipOrderId, type2);
                    } else {
                        ToastUtil.showToastSafe("支付出错");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe(result.getMessage());
            }
        });
    }

    //VIP 订单支付
    private void VIPOrderPay(final int orderID, final int payType) {
        // For external payment, the channel is "alipay" unless the type is 2. The reply's data
        // object holds the Alipay order string under "alipay" or the WeChat parameters as JSON
        // under "wxpay"; Gson turns the latter into Wxpay before WXYPayFactory starts the payment.
        if (payType == TYPE_BALANCE_PAY) { //通过余额支付
            VIPOrderPayByBalance(orderID);
        } else {
            String channel = "alipay";
            if (payType == 2) {
                channel = "wxpay";
            }
            HttpClient.payVIPOrderByThird(channel, orderID, new HttpUtils.HttpCallback<BaseRespProxy>() {
                @Override
                public void onOk(BaseRespProxy result) {
                    try {
                        JSONObject obj = new JSONObject(result.getRespondStr());
                        WXYPaymentInfo paymentInfo = new WXYPaymentInfo();
                        JSONObject payInfoObj = obj.getJSONObject("data");
                        if (payType == 1) {
                            paymentInfo.setAlipay(payInfoObj.getString("alipay"));
                            WXYPayFactory.getInstance().aliPay(paymentInfo);
                        } else if (payType == 2) {
                            paymentInfo.setWxpay(new Gson().fromJson(payInfoObj.getString("wxpay"), Wxpay.class));
                            WXYPayFactory.getInstance().WXPay(paymentInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToastSafe("支付出错");
                    }
                }
            });
        }
    }

    /**
     * Status 10 in the reply means the VIP order is paid: the local user is upgraded and the
     * screen closes with PAY_RESULT_OK. Any other status leaves the screen open with no message.
     */
    private void VIPOrderPayByBalance(int orderID) {
        HttpClient.payVIPOrderByBalance(orderID, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getRespondStr());
                    JSONObject jobj = jsonObject.getJSONObject("data");
                    int status = jobj.getInt("order_status"); //订单的状态
                    if (status == 10) {
                        LogUtils.d("VIP支付支付成功");
                        ToastUtil.showToastSafe("购买VIP会员成功!");
                        setVIP2USer();
                        setResult(WXYPayActivity.PAY_RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe(result.getMessage());
            }
        });
    }

    //设置VIP
    private void setVIP2USer() {
        // Marks the cached user as VIP level 1 and saves it, so the change holds without a new
        // profile request.
        UserInfoEntity user = UserInfoEntity.getInstance();
        user.setVip_level(1);
        user.saveObject();
    }

    /**
     * 获取课程的订单的ID
     */
    private void getCourseOrder(final int type2) {
        // Creates the course order with the upper-cased code and the coupon's bonus code, or an
        // empty string when no coupon is chosen.
        String shareCode = StringUtils.getTextStr(etCourseCode);
        HttpClient.createCourseOrder(courseId, shareCode.toUpperCase(), coupon != null ? coupon.getBonus_code() : "",
                new HttpUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onFailed(BaseRespProxy result) {
                        super.onFailed(result);
                        ToastUtil.showToastSafe(result.getMessage());
                    }

                    @Override
                    public void onOk(BaseRespProxy result) {
                        try {
                            //获取课程的订单ID和订单状态
                            JSONObject jsonObject = new JSONObject(result.getRespondStr());
                            JSONObject data = jsonObject.getJSONObject("data");
                            int courseOrderId = data.getInt("course_order_id");
                            int orderStatus = data.getInt("order_status");
                            // Status 3 ends the flow as paid with PAY_RESULT_OK and makes no payment
                            // call; the inline comment ties it to a coupon covering the price.
                            if (orderStatus == 3) { //课程，红包金额大于支付金额
                                LogUtils.d("课程，红包金额大于支付金额");
                                setResult(WXYPayActivity.PAY_RESULT_OK);
                                finish();
                            } else {  //课程非0元，需要继续支付
                                if (courseOrderId > 0) {  //完成支付
                                    coursePay(courseOrderId, type2);
                                } else {
                                    ToastUtil.showToastSafe("支付出错");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 课程支付
    private void coursePay(final int orderId, final int payType) {
        // Only the balance type sends a request here; the course and micro-course layouts hide the
        // WeChat and Alipay rows.
        if (payType == TYPE_BALANCE_PAY) { //通过余额支付
            coursePayByBalance(orderId);
        }
    }

    /**
     * 获取微课的订单信息
     */
    private void getMicroCourseOrder(final int type2) {
        // Same flow as getCourseOrder, except that no code is sent; the micro-course layout hides
        // the code row.
        HttpClient.createMicroCourseOrder(courseId, coupon != null ? coupon.getBonus_code() : "",
                new HttpUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onFailed(BaseRespProxy result) {
                        super.onFailed(result);
                        ToastUtil.showToastSafe(result.getMessage());
                    }

                    @Override
                    public void onOk(BaseRespProxy result) {
                        try {
                            //获取课程的订单ID和订单状态
                            JSONObject jsonObject = new JSONObject(result.getRespondStr());
                            JSONObject data = jsonObject.getJSONObject("data");
                            int courseOrderId = data.getInt("course_order_id");
                            int orderStatus = data.getInt("order_status");
                            if (orderStatus == 3) { //课程，红包金额大于支付金额
                                LogUtils.d("课程，红包金额大于支付金额");
                                setResult(WXYPayActivity.PAY_RESULT_OK);
                                finish();
                            } else {  //课程非0元，需要继续支付
                                if (courseOrderId > 0) {  //完成支付
                                    coursePay(courseOrderId, type2);
                                } else {
                                    ToastUtil.showToastSafe("支付出错");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    // 课程余额支付
    private void coursePayByBalance(final int orderId) {
        // Order status 3 in the reply means paid; any other status leaves the screen open without
        // a message.
        HttpClient.coursePayByBalance(orderId, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getRespondStr());
                    JSONObject jobj = jsonObject.getJSONObject("data");
                    int status = jobj.getInt("order_status"); //订单的状态
                    if (status == 3) { //已经支付
                        LogUtils.d("课程，支付支付成功");
                        ToastUtil.showToastSafe("课程购买成功!");
                        setResult(WXYPayActivity.PAY_RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe(result.getMessage());
            }
        });
    }

    /**
     * 获取订单
     */
    private void getOrderPay(final int pay_type) {
        // Creates the answer order from the question id, answer id and coupon code, and keeps the
        // returned answer_order_id in the field. Status 3 means the coupon covered the price, so
        // the purchase is logged as paid by coupon and the screen closes; otherwise a positive id
        // is paid through getPayInfo.
        try {
            JSONObject jso = new JSONObject();
            jso.put("question_id", question_order_id);
            jso.put("answer_id", answer_id);
            jso.put("bonus_code", coupon != null ? coupon.getBonus_code() : "");
            String jsonStr = jso.toString();
            HttpUtils.post(Constant.API_GET_ANSWER_PRICE_V2, "2.0", jsonStr, new HttpUtils.HttpCallback<BaseRespProxy>() {

                @Override
                public void onOk(BaseRespProxy result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getRespondStr());
                        JSONObject data = jsonObject.getJSONObject("data");
                        answer_order_id = data.getInt("answer_order_id");
                        int orderStatus = data.getInt("order_status");
                        if (orderStatus == 3) { //旁听，红包金额大于支付金额
                            LogUtils.d("旁听，红包金额大于支付金额");
                            collectAnswer("优惠券");
                            setResult(WXYPayActivity.PAY_RESULT_OK);
                            finish();
                        } else {  //旁听非0元，需要继续支付
                            if (answer_order_id > 0) {
                                getPayInfo(answer_order_id, pay_type);
                            } else {
                                ToastUtil.showToastSafe("支付出错");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(BaseRespProxy result) {
                    super.onFailed(result);
                    ToastUtil.showToastSafe(result.getMessage());
                }

            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Service layout. Without a positive real price, the list price is due. With one, the coupon
     * fixed on the order is shown and the coupon row is disabled, so the order's price cannot
     * change here. The coupon arrow is hidden in both cases.
     */
    private void showViewService() {
        if (!TextUtils.isEmpty(question_info)) {
            tv_question_info.setText(question_info);
        }
        tv_show_master_info.setVisibility(View.GONE);

        mTvServicePrice.setVisibility(View.VISIBLE);

        double price;
        if (!TextUtils.isEmpty(charge)) {
            try {
                price = StringUtils.getDouble(charge);
                String charge_str = "￥" + (price > (int) price ? price : ((int) price));
                tv_order_money.setText(charge_str);
                mTvServicePrice.setText(charge_str);
                findViewById(R.id.iv_bonus_right_arrow).setVisibility(View.GONE);
                if (StringUtils.isEmpty(real_price) || StringUtils.getDouble(real_price) <= 0) {
                    tv_will_pay_money.setText(charge_str);
                } else {
                    charge_str = "￥" + real_price;

                    if (!StringUtils.isEmpty(bonus_name)) {
                        tv_coupon_name.setText(bonus_value + "￥ " + bonus_name);
                        try {
                            // Float.valueOf throws on a non-numeric value; the catch lets the rest
                            // of the setup continue.
                            if (!StringUtils.isEmpty(bonus_value) && Float.valueOf(bonus_value) > 0) {
                                tv_bonus_price.setText("- ￥" + bonus_value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        tv_coupon_name.setText("该订单未选择优惠券");
                    }
                    tr_coupon.setClickable(false);
                    tr_coupon.setEnabled(false);
                    tv_will_pay_money.setText(charge_str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Answer layout: the question and a coupon row, without the order and coupon price lines. The
     * type 10 coupon list is requested before the charge is shown, but its reply arrives later and
     * may then set the amount to 0 through showSelectCoupon.
     */
    public void showViewAnswer() {
        tr_coupon.setVisibility(View.VISIBLE);
        v_line5.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(question_info)) {
            tv_question_info.setText(question_info);
        }
        tv_show_master_info.setVisibility(View.GONE);
        mTvTitleOrder.setVisibility(View.GONE);
        tv_order_money.setVisibility(View.GONE);
        mTvTitleBonus.setVisibility(View.GONE);
        tv_bonus_price.setVisibility(View.GONE);
        getBonusList(10);
        double price;
        if (!TextUtils.isEmpty(charge)) {
            price = StringUtils.getDouble(charge);
            String charge_str = "￥" + (price > (int) price ? price : ((int) price));
            tv_will_pay_money.setText(charge_str);
        }
    }

    /**
     * Invite layout. The master count fills a format string. A positive real price means the
     * caller already fixed the price and coupon, so coupon selection is disabled; otherwise
     * coupons of type 20 are loaded and the list price shows until one is applied.
     */
    public void showViewInvite() {
        if (!TextUtils.isEmpty(question_info)) {
            tv_question_info.setText(question_info);
        }
        String service_m_str = getString(R.string.str_pay_answer_master_invite_number_text);
        String new_ma_name = String.format(service_m_str, String.valueOf(question_masters_number));
        tv_show_master_info.setText(new_ma_name);
        double price;
        if (!TextUtils.isEmpty(charge)) {
            try {
                price = StringUtils.getDouble(charge);
                String charge_str = "￥" + (price > (int) price ? price : ((int) price));
                tv_order_money.setText(charge_str);
                if (StringUtils.isEmpty(real_price) || StringUtils.getDouble(real_price) <= 0) {
                    getBonusList(20);
                } else {
                    findViewById(R.id.iv_bonus_right_arrow).setVisibility(View.GONE);
                    charge_str = "￥" + real_price;
                    if (!StringUtils.isEmpty(bonus_name)) {
                        tv_coupon_name.setText(bonus_value + "￥ " + bonus_name);
                        try {
                            if (!StringUtils.isEmpty(bonus_value) && Float.valueOf(bonus_value) > 0) {
                                tv_bonus_price.setText("- ￥" + bonus_value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        tv_coupon_name.setText("该订单未选择优惠券");
                    }
                    tr_coupon.setClickable(false);
                    tr_coupon.setEnabled(false);
                }
                // Written after the branch, so it shows the list price in the coupon-loading case
                // and the fixed real price otherwise.
                tv_will_pay_money.setText(charge_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads coupons of the given type. A coupon already chosen is kept; otherwise the best valid
     * one is applied, and if none is valid, showSelectCoupon(null) resets the price. An empty list
     * or a failed request changes only the label.
     */
    private void getBonusList(final int type) {
        HttpClient.httpGetCouponsList(type, new HttpUtils.HttpCallback<CouponsProxy>() {

            @Override
            public void onOk(CouponsProxy result) {
                final CouponsProxy.ConponAndAd data = result.getData();
                List<Coupon> bonusList = data.getBonus();
                if (bonusList != null && bonusList.size() > 0) {
                    LogUtils.d("bonusList.size = " + bonusList.size());
                    Coupon data1 = coupon != null ? coupon : getValidCoupon(bonusList, type);
                    showSelectCoupon(data1);
                } else {
                    tv_coupon_name.setText("暂无可用的优惠券");
                }
            }

            @Override
            public void onFailed(CouponsProxy result) {
                super.onFailed(result);
                tv_coupon_name.setText("暂无可用的优惠券");
            }

            @Override
            public void onError() {
                super.onError();
                tv_coupon_name.setText("暂无可用的优惠券");
            }
        });
    }

    /**
     * Keeps coupons of the same type with status 1 whose window contains now: start <= now < end,
     * with times in seconds scaled to milliseconds. Among those the highest value wins and ties
     * keep the earlier one, so values 10, 30, 30 pick the first 30. Returns null when none
     * qualify.
     */
    private Coupon getValidCoupon(List<Coupon> bonusList, int type) {
        Coupon data = null;
        try {
            long nowTime = System.currentTimeMillis();
            for (Coupon entity : bonusList) {
                if (type != entity.getBonus_type() ||
                        entity.getBonus_status() != 1 ||
                        entity.getBonus_available_end_time() * 1000l <= nowTime ||
                        entity.getBonus_available_start_time() * 1000l > nowTime) {
                    continue;
                }
                if (data == null) {
                    data = entity;
                } else {
                    if (StringUtils.getDouble(data.getBonus_value()) < StringUtils.getDouble(entity.getBonus_value())) {
                        data = entity;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Service orders are paid with question_order_id, which holds the service order id put by
     * jump. Balance goes through servicePayByBalance; otherwise the request JSON is assembled by
     * hand with lang 0, the user's token, the type as pay_type and the order id.
     */
    private void servicePay(int type) {
        if (type == TYPE_BALANCE_PAY) {
            servicePayByBalance(question_order_id);
        } else {
            String requestStr = "{" +
                    "\"lang\": 0," +
                    "\"token\": \"" + UserInfoEntity.getInstance().getToken() + "\"," +
                    "\"pay_type\":" + type + "," +
                    "\"order_id\":" + question_order_id +
                    "}";
            HttpUtils.post(Constant.API_GetOrderPayInfo, requestStr, false, new HttpUtils.HttpCallback<OrderPayInfoProxy>() {

                @Override
                public void onError() {
                    super.onError();
                    ToastUtil.showToastSafe(R.string.str_payment_failure);
                }

                @Override
                public void onOk(OrderPayInfoProxy arg0) {
                    // Only code 0 counts as success; any other code shows the payment failure
                    // string.
                    if (arg0.getCode() == 0) {
                        OrderPayInfoProxy.PaymentInfo data = arg0.getData();
                        String paymentInfo = data.getPayment_info();
                        LogUtils.d("paymentInfo = " + paymentInfo);
                        if (type == TYPE_ALIPAY) {
                            WXYPayFactory.getInstance().aliPay(data);
                        } else if (type == TYPE_WECHAT_PAY) {
                            WXYPayFactory.getInstance().WXPay(data);
                        }
                    } else {
                        ToastUtil.showToastSafe(R.string.str_payment_failure);
                    }
                }

                @Override
                public void onFailed(OrderPayInfoProxy result) {
                    super.onFailed(result);
                    if (result != null)
                        ToastUtil.showToastSafe(result.getMsg());
                }
            });
        }
    }


    /**
     * 获取问题支付信息
     */
    public void getQuestionPayInfo(int question_id, final String pay_text) {
        // Asks for payment data for the question with the chosen channel and coupon. Status 13
        // means the coupon covered the amount, so the payment is logged as paid by coupon and the
        // screen closes with PAY_RESULT_OK. Otherwise the data is read as WXYPaymentDetailEntity
        // and its payment info goes to Alipay or WeChat according to pay_text. Any error closes
        // the screen through failedBack.
        HttpClient.httpGetSubmitQuestionPayInfoV2(question_id, pay_text, coupon != null ? coupon.getBonus_code() : "",
                new HttpUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onOk(BaseRespProxy result) {
                        try {
                            JSONObject jso = new JSONObject(result.getRespondStr());
                            JSONObject respondJso = jso.getJSONObject("data");
                            if (respondJso.getInt("status") == 13) {  //优惠券 抵用了应付款，返回成功
                                LogUtils.d("问题支付，红包金额大于支付金额");
                                collectQuestionInvite("优惠券");
                                ToastUtil.showToastSafe("支付成功");
                                setResult(WXYPayActivity.PAY_RESULT_OK);
                                finish();
                            } else {
                                WXYPaymentInfoProxy.WXYPaymentDetailEntity payDetails = new Gson().fromJson(respondJso.toString(),
                                        WXYPaymentInfoProxy.WXYPaymentDetailEntity.class);
                                WXYPaymentInfo paymentInfo = payDetails.getPayment_info();
                                LogUtils.d("------------------paymentInfo:" + paymentInfo.toString());
                                if (pay_text.equals("alipay")) {
                                    WXYPayFactory.getInstance().aliPay(paymentInfo);
                                } else if (pay_text.equals("wxpay")) {
                                    WXYPayFactory.getInstance().WXPay(paymentInfo);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToastSafe("支付出错!");
                            failedBack();
                        }

                    }

                    @Override
                    public void onFailed(BaseRespProxy result) {
                        super.onFailed(result);
                        ToastUtil.showToastSafe(result.getMessage());
                        failedBack();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        ToastUtil.showToastSafe("支付出错!");
                        failedBack();
                    }


                });

    }

    /**
     * 获取支付信息
     */
    private void getPayInfo(int orderId, final int payType) {
        // Balance goes straight to answerPayByBalance. For the other types, data is the payment
        // payload itself: a string for Alipay (1) or WeChat parameters as JSON (2), where the VIP
        // reply nests them under named keys.
        if (payType == TYPE_BALANCE_PAY) { //余额支付
            answerPayByBalance(orderId);
        } else {
            HttpUtils.get(Constant.API_CREATE_ANSWER_ORDER_V2, "2.0", false,
                    new String[][]{
                            {"answer_order_id", orderId + ""},
                            {"pay_type", payType + ""},}, new HttpUtils.HttpCallback<BaseRespProxy>() {
                        @Override
                        public void onError() {
                            super.onError();
                            failedBack();
                        }

                        @Override
                        public void onFailed(BaseRespProxy result) {
                            super.onFailed(result);
                            ToastUtil.showToastSafe(result.getMessage());
                            failedBack();
                        }

                        @Override
                        public void onOk(BaseRespProxy result) {
                            try {
                                JSONObject obj = new JSONObject(result.getRespondStr());
                                WXYPaymentInfo paymentInfo = new WXYPaymentInfo();
                                if (payType == 1) {
                                    paymentInfo.setAlipay(obj.getString("data"));
                                    WXYPayFactory.getInstance().aliPay(paymentInfo);
                                } else if (payType == 2) {
                                    paymentInfo.setWxpay(new Gson().fromJson(obj.getString("data"), Wxpay.class));
                                    WXYPayFactory.getInstance().WXPay(paymentInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                failedBack();
                            }
                        }


                    });
        }
    }

    // 服务余额支付
    private void servicePayByBalance(final int orderId) {
        // Any successful reply counts as paid; no status in the body is checked. The purchase is
        // logged as paid from the balance and the screen closes with PAY_RESULT_OK.
        HttpClient.ServicePayByBalance(orderId, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                collectionService("余额");
                setResult(WXYPayActivity.PAY_RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                if (result != null)
                    ToastUtil.showToastSafe(result.getMessage());
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("支付失败");
            }
        });
    }

    //旁听余额支付
    private void answerPayByBalance(final int orderId) {
        // Pays the answer order from the balance with the coupon code; any successful reply is
        // logged and closes the screen with PAY_RESULT_OK. Failures get only the callback's
        // default handling.
        HttpClient.answerPayByBalance(orderId, coupon != null ? coupon.getBonus_code() : ""
                , new HttpUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onOk(BaseRespProxy result) {
                        collectAnswer("余额");
                        setResult(WXYPayActivity.PAY_RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Same as answerPayByBalance, for the invite's question order id.
     */
    private void invitePayByBalance(final int orderId) {
        HttpClient.invitePayByBalance(orderId, coupon != null ? coupon.getBonus_code() : ""
                , new HttpUtils.HttpCallback<BaseRespProxy>() {
                    @Override
                    public void onOk(BaseRespProxy result) {
                        collectQuestionInvite("余额");
                        setResult(WXYPayActivity.PAY_RESULT_OK);
                        finish();
                    }
                });
    }

    public void failedBack() {
        // Request failures on the invite and answer payment paths return PAY_RESULT_FAILED and close the
        // screen.
        setResult(WXYPayActivity.PAY_RESULT_FAILED);
        finish();
    }

    /**
     * 检查用户是否已经设置了支付密码
     */
    private void checkSetPwd(final int type) {
        // First step of a balance payment. If "data" reports a password is set, the password-free
        // check runs after 500 ms. Otherwise a dialog that cannot be cancelled sends the user to
        // SetPayPasswordActivity; the payment does not resume afterwards, so pay must be tapped
        // again.
        HttpClient.httpGetExistPayPassword(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject jso = new JSONObject(result.getRespondStr());
                    if (jso.has("data") &&
                            jso.getJSONObject("data").getBoolean("is_password_set")) { //已经设置了密码
                        UIUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkIsNoPwd(type);
                            }
                        }, 500);
                    } else {
                        UIUtils.showDefaultDialog(new BaseDialog.Builder()
                                .setMsgStr("首次支付，为了保障资金安全请设置支付密码。")
                                .setCancelAble(false)
                                .setBtn1Str("去设置")
                                .setBtn1Listener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UIUtils.closeDialogSafe();
                                        startActivity(SetPayPasswordActivity.getIntent(PayOrderActivity.this, true));
                                    }
                                })
                                .build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastSafe("支付出错");
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe("支付出错");
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("支付出错");
            }
        });
    }

    /**
     * 检查用户是否设置了免密支付
     */
    private void checkIsNoPwd(final int type) {
        // A value of 1 for password_free_payment pays at once. Any other value, a parse error, a
        // failed request or a network error falls back to asking for the password, so no outcome
        // of this check skips the password step.
        HttpClient.httpCheckIsPasswordFree(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    JSONObject jso = new JSONObject(result.getRespondStr());
                    if (jso.has("data") &&
                            jso.getJSONObject("data").getInt("password_free_payment") == 1) {  //打开了免密支付，直接支付
                        doPay(type);
                    } else {
                        showInputPasswordDialog(type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showInputPasswordDialog(type);
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                showInputPasswordDialog(type);
            }

            @Override
            public void onError() {
                super.onError();
                showInputPasswordDialog(type);
            }
        });
    }

    /**
     * 支付的时候需要输入支付密码
     */
    private void showInputPasswordDialog(final int type) {
        // A correct password starts doPay; a wrong one clears the input and leaves the dialog open
        // for another try.
        final CusPayPasswordDialog cusPayPasswordDialog = new CusPayPasswordDialog(this);
        cusPayPasswordDialog.setOnInputedPassword(new CusPayPasswordDialog.OnInputedPasswordListener() {
            @Override
            public void onValidateSuccess() {
                doPay(type);
            }

            @Override
            public void onValidateFailed() {
                cusPayPasswordDialog.clearInput();
            }
        });

        cusPayPasswordDialog.showDialog();
    }

    //数据埋点
    private void collectQuestionInvite(String pay_type) {
        // Reports a paid invite with the question, master names, method label and list price;
        // charge is reported even when a coupon lowered the amount.
        AppUtils.zhugeCollect("提问-支付成功", new String[][]{
                {"question", question_info},
                {"who", question_masters_names},
                {"type", pay_type},
                {"price", charge}
        });
    }

    //数据埋点
    private void collectAnswer(String pay_type) {
        // Same event name as collectQuestionInvite, but the answerer goes under
        // answer_alumni_name.
        AppUtils.zhugeCollect("提问-支付成功", new String[][]{
                {"question", question_info},
                {"answer_alumni_name", service_master},
                {"type", pay_type},
                {"price", charge}
        });
    }

    //数据埋点
    private void collectionService(String payType) {
        // Needs the order passed by jump; without it nothing is reported. Detailed orders give
        // their appointment date directly; others join the formatted service day with the
        // secToTime string minus its last three characters. Service type 1 is reported with the
        // meeting string and any other type as video chat.
        if (mOrder != null) {
            String whenTime;
            if (mOrder instanceof NewOrderDetailProxy.OrderDetailEntity) {
                whenTime = ((NewOrderDetailProxy.OrderDetailEntity) mOrder).getAppointment_date();
            } else {
                String timestr = DateUtils.secToTime(mOrder.getAppointment_time());
                whenTime = DateUtils.getFormatedTimeStr(mOrder.getService_day(), "yyyy-MM-dd") + "  " + timestr.substring(0, timestr.length() - 3);
            }
            AppUtils.zhugeCollect("服务-付款成功", new String[][]{
                    {"question", mOrder.getCustomer_question()},
                    {"about", mOrder.getCustomer_introduction()},
                    {"service", question_info},
                    {"when", whenTime},
                    {"pay_type", payType},
                    {"type", mOrder.getService_type_id() == 1 ? getResources().getString(R.string.str_meeting_way)
                            : getResources().getString(R.string.str_video_chat)},
                    {"price", charge}
            });
        }
    }

    /**
     * Shows or hides the recharge row and its divider together; dealBalanceEnable shows them only
     * while the balance is short.
     */
    private void showRechargeBalanceItem(boolean ifShow) {
        if (ifShow) {
            v_to_recharge_balance_line.setVisibility(View.VISIBLE);
            tr_to_recharge_balance.setVisibility(View.VISIBLE);
        } else {
            v_to_recharge_balance_line.setVisibility(View.GONE);
            tr_to_recharge_balance.setVisibility(View.GONE);
        }
    }


}
