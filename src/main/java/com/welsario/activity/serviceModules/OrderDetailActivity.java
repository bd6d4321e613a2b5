/*
 * Shows one order's detail page for one of two viewer types, "c" or "b", read from the launch
 * extras and defaulting to "c". The page works out the order id from the intent extras, from
 * shared application data or from action params, then fetches the order from the server on every
 * resume. Each successful fetch replaces mOrder and runs setdata, which fills the progress bar,
 * the person card, the comment block, the order and customer info and the status trace. It then
 * picks the bottom buttons from the status code and viewer type. Button clicks switch on the same
 * status code to open other screens or send confirm requests, and most of these end by refetching.
 * Reply text posted as a String on the default EventBus is sent as a reply to the first comment.
 */
package com.welsario.activity.serviceModules;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.activity.AbnormalOrderActivity;
import com.welsario.activity.OrderCommentActivity;
import com.welsario.activity.OrderCommentDetailActivity;
import com.welsario.activity.ReplyCommentActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.adapter.ListOrderAdapter;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.AlumniAuthProxy;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.NewOrderDetailProxy;
import com.welsario.im.IMMainActivity;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.model.BaseDialog;
import com.welsario.model.CommentEntity;
import com.welsario.model.ReplyComment;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.CustomeConfirmDialog;
import com.welsario.view.GuideView.Component;
import com.welsario.view.GuideView.Guide;
import com.welsario.view.GuideView.GuideBuilder;
import com.welsario.wxy.R;

import io.rong.eventbus.EventBus;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Nearly every handler reads mOrder, which stays null until the first fetch returns with code 0.
 * The button meanings set in showTargetView must stay in step with the status switches in
 * leftClick and rightClick, because one button carries different actions per status.
 */
public class OrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_alumi_icon)
    private ImageView iv_alumi_icon;//----------校友头像-------------------

    @ViewInject(R.id.tv_alumi_name)
    private TextView tv_alumi_name;//----------校友名称-------------------

    @ViewInject(R.id.tv_alumi_resume)
    private TextView tv_alumi_resume;//----------校友简介-------------------

    @ViewInject(R.id.tv_order_number)
    private TextView tv_order_number;//----------订单编号-----------------------

    @ViewInject(R.id.tv_order_service_title)
    private TextView tv_order_service_title;//----------项目名称

    @ViewInject(R.id.tv_order_service_time)
    private TextView tv_order_service_time;//----------服务时间

    @ViewInject(R.id.tv_order_service_style)
    private TextView tv_order_service_style;//----------服务方式

    /**
     * Visible only when the service type id is 1, the face-to-face case that has an address.
     */
    @ViewInject(R.id.tr_service_address)
    private TableRow tr_service_address;//----------面对面服务目的地

    @ViewInject(R.id.tv_service_address)
    private TextView tv_service_address;//----------服务目的地

    @ViewInject(R.id.tv_order_service_price)
    private TextView tv_order_service_price;//----------订单总价

    /**
     * This row and the real-payment row are hidden for the "b" viewer whatever their contents.
     */
    @ViewInject(R.id.tr_order_service_conpon_price)
    private TableRow tr_order_service_conpon_price;//----优惠券金额

    @ViewInject(R.id.tv_order_service_conpon_price)
    private TextView tv_order_service_conpon_price;//----优惠券金额

    @ViewInject(R.id.tr_order_service_real_price)
    private TableRow tr_order_service_real_price;//----实际支付

    @ViewInject(R.id.tv_order_service_real_price)
    private TextView tv_order_service_real_price;//----实际支付

    @ViewInject(R.id.tv_my_infomation)
    private TextView tv_my_infomation;//------------------我的信息

    @ViewInject(R.id.tv_my_ask_question)
    private TextView tv_my_ask_question;//-----------------我想请教的问题

    /**
     * Receives every status trace entry joined with line breaks, built in showOrderTimeFollow.
     */
    @ViewInject(R.id.tv_bottom_follow_info)
    private TextView tv_bottom_follow_info;//事件流  ----2st

    @ViewInject(R.id.tv_comment_title)
    private TextView tv_comment_title;// 评论标题

    @ViewInject(R.id.tv_comment_content)
    private TextView tv_comment_content;// 第一条评论

    @ViewInject(R.id.tv_replay_comment)
    private TextView tv_replay_comment;// 校友回复

    /**
     * Shown or hidden per status and viewer type in showTargetView.
     */
    @ViewInject(R.id.ll_bottom_button)
    private LinearLayout cotent_bottom_button;//底部的两个按钮的显示

    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;//底部显示的东西

    @ViewInject(R.id.rl_top_bar)
    private RelativeLayout mRlTopBar;


    @ViewInject(R.id.iv_to_replay_comment)
    private ImageView iv_to_replay_comment;

    @ViewInject(R.id.tv_to_replay_comment)
    private TextView tv_to_replay_comment;

    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    /**
     * Tapping this banner opens a contact choice only while the status code is 3; at other codes
     * the tap does nothing.
     */
    @ViewInject(R.id.rl_status_bg)
    private RelativeLayout rl_status_bg;//状态背景
    @ViewInject(R.id.iv_status_img)
    private ImageView iv_status_img;

    /**
     * Hidden together with the line above it when the order has no comments.
     */
    @ViewInject(R.id.rl_comment_info)
    private RelativeLayout rl_comment_info;// 评论的控制
    @ViewInject(R.id.v_comment_line1)
    private View v_comment_line1; //评论上方的线

    @ViewInject(R.id.bt_untake_order)
    private Button bt_untake_order;//取消接单

    @ViewInject(R.id.bt_take_order)
    private Button bt_take_order;//确认接单

    /**
     * Declared as a TextView even though the id name suggests a divider line.
     */
    @ViewInject(R.id.v_bottom_line)
    private TextView v_bottom_line;


    @ViewInject(R.id.bt_to_do)
    private Button bt_to_do;

    //-----------------校友的信息----------------------------------------
    @ViewInject(R.id.rl_master_info)
    private RelativeLayout rl_master_info;
    @ViewInject(R.id.tv_mas_stu_info_str)
    private TextView tv_mas_stu_info_str;//校友信息
    //-----------------我的信息----------------------------------------
    @ViewInject(R.id.tv_user_instruc_ti)
    private TextView tv_user_instruc_ti;//我的简介/用户的简介
    @ViewInject(R.id.tv_user_question_ti)
    private TextView tv_user_question_ti;//我想请教的问题 /用户请教的问题

    //------------------------时间进度的东西---------------------------------
    @ViewInject(R.id.tv_progress_info1)
    private TextView tv_progress_info1;//-------第一行--------

    @ViewInject(R.id.tv_progress_info2)
    private TextView tv_progress_info2;//-------第二行--------

    @ViewInject(R.id.tv_progress_info3)
    private TextView tv_progress_info3;//-------第三行--------

    /**
     * Made visible only for the "b" viewer at status 3. It opens the same time-change screen as
     * the right button in that state.
     */
    @ViewInject(R.id.tv_edit_serverice)
    private TextView tv_edit_serverice;//-------修改服务时间--------

    @ViewInject(R.id.tv_order_progress_resume)
    private TextView tv_order_progress_resume; //---------当前状态的描述----------

    /**
     * Container for the left, middle and right buttons.
     */
    @ViewInject(R.id.lin_bottom)
    private LinearLayout mLinBottom;
    @ViewInject(R.id.tr_master_todo)
    private TableRow tr_master_todo;
    /**
     * The label and action of this button depend on the status code; leftClick resolves the
     * action.
     */
    @ViewInject(R.id.btn_left)
    private Button mBtnLeft;
    /**
     * Used only by the "b" viewer at status 3 to contact the customer; middleClick ignores "c".
     */
    @ViewInject(R.id.btn_middle)
    private Button btn_middle;
    @ViewInject(R.id.btn_right)
    private Button mBtnRight;
    /**
     * Acts as the appeal button in onClick, but only when the loaded order's status code is 3.
     */
    @ViewInject(R.id.btn_bottom)
    private Button mBtnBottom;

    /**
     * Holds the most recent guide overlay; each showGuideView call replaces it.
     */
    private Guide guide;
    /**
     * Either "c" or "b". Every user-type branch tests for these two exact strings, so any other
     * value falls into whichever branch is the plain else.
     */
    private String mUserType;
    /**
     * Ten line segments, two per stage. Index 2k is the segment before stage k's circle and 2k+1
     * the one after it, counting k from 0.
     */
    private View[] progressView;
    /**
     * The five stage labels, written only when the server sends exactly five stage names.
     */
    private TextView[] progressTextV;
    /**
     * An order handed over through application share data keyed by this class. Only its order id
     * is used, to fetch the full detail.
     */
    private AllOrderDataProxy.OrderEntity cacheOrder;
    /**
     * The latest detail from the server. It is replaced only when a fetch returns code 0.
     */
    private NewOrderDetailProxy.OrderDetailEntity mOrder;
    /**
     * Copied from mOrder at the start of setdata. leftClick, rightClick and the status-banner
     * click all switch on it.
     */
    private int mOrderCode; // 订单的状态码
    /**
     * The five stage circles, filled orange by showColorStr up to the current stage.
     */
    private View[] progressCircleView;

    /**
     * Two extra keys are accepted for the order id. This one is tried first, in both the intent
     * extras and the action params.
     */
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_ORDER_ID2 = "id";

    /**
     * -1 means unknown. Only values above zero trigger a fetch in onResume.
     */
    int id = -1; //订单id
    /**
     * When true, back navigation opens the order list screen instead of just closing this page.
     */
    public boolean isBackToHome = false; //标记是否需要返回主界面


    /**
     * Inflates the layout, binds the annotated fields, builds the progress view arrays and reads
     * the id, viewer type and back flag from the launch intent.
     */
    @Override
    protected void initView() {

        setContentView(R.layout.activity_new_order_detail);
        x.view().inject(this);
        mTvTitle.setText(R.string.str_order_detail);
        mIvRight.setVisibility(View.GONE);
        // The ids follow the pattern v_pN_1 / v_pN_2 / v_pN_3 for stage N. The _1 and _3 views are
        // the segments stored here, and _2 is the circle stored below.
        progressView = new View[10];
        progressView[0] = (View) findViewById(R.id.v_p1_1);
        progressView[1] = (View) findViewById(R.id.v_p1_3);
        progressView[2] = (View) findViewById(R.id.v_p2_1);
        progressView[3] = (View) findViewById(R.id.v_p2_3);
        progressView[4] = (View) findViewById(R.id.v_p3_1);
        progressView[5] = (View) findViewById(R.id.v_p3_3);
        progressView[6] = (View) findViewById(R.id.v_p4_1);
        progressView[7] = (View) findViewById(R.id.v_p4_3);
        progressView[8] = (View) findViewById(R.id.v_p5_1);
        progressView[9] = (View) findViewById(R.id.v_p5_3);

        progressCircleView = new View[5];
        progressCircleView[0] = (View) findViewById(R.id.v_p1_2);
        progressCircleView[1] = (View) findViewById(R.id.v_p2_2);
        progressCircleView[2] = (View) findViewById(R.id.v_p3_2);
        progressCircleView[3] = (View) findViewById(R.id.v_p4_2);
        progressCircleView[4] = (View) findViewById(R.id.v_p5_2);

        progressTextV = new TextView[5];
        progressTextV[0] = (TextView) findViewById(R.id.tv_p1_str1);
        progressTextV[1] = (TextView) findViewById(R.id.tv_p2_str2);
        progressTextV[2] = (TextView) findViewById(R.id.tv_p3_str3);
        progressTextV[3] = (TextView) findViewById(R.id.tv_p4_str4);
        progressTextV[4] = (TextView) findViewById(R.id.tv_p5_str5);

        Intent intent = getIntent();
        mUserType = intent.getStringExtra("user_type");
        // A launch without a user_type extra is treated as the "c" viewer.
        mUserType = mUserType != null ? mUserType : "c";
        id = intent.getIntExtra(KEY_ORDER_ID, -1);
        // The fallback key is read only when the primary key is missing or holds -1. For example,
        // extras {"id": 42} give id 42.
        if (id == -1) {
            id = intent.getIntExtra(KEY_ORDER_ID2, -1);
        }
        isBackToHome = intent.getBooleanExtra("is_back_home", false); //标记是否需要返回主界面

        // Registration is required for onEventMainThread to receive reply text. It is balanced by
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initAfterUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (id > 0) {
            getOrderInfoByID2(id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListener() {
        mBtnLeft.setOnClickListener(this);
        btn_middle.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mBtnBottom.setOnClickListener(this);
        rl_master_info.setOnClickListener(this);
        rl_status_bg.setOnClickListener(this);
        tv_edit_serverice.setOnClickListener(this);
        iv_to_replay_comment.setOnClickListener(this);
        tv_to_replay_comment.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {
        cacheOrder = (AllOrderDataProxy.OrderEntity) BaseApplication.getApplication().digShareData(OrderDetailActivity.class);
        if (cacheOrder == null) {
            if (id == -1) {
                // With no shared order, no intent id and no action params, nothing can be loaded,
                // so the page closes.
                if (getActionParams() == null) {
                    ToastUtil.showToastSafe("没有订单数据");
                    finish();
                } else {
                    String idStr = "";
                    // The action param values are cast to String, so the id must arrive as text,
                    // for example "57".
                    if (getActionParams().containsKey(KEY_ORDER_ID)) {
                        idStr = (String) getActionParams().get(KEY_ORDER_ID);
                    } else if (getActionParams().containsKey(KEY_ORDER_ID2)) {
                        idStr = (String) getActionParams().get(KEY_ORDER_ID2);
                    }
                    // The action params also override the viewer type, falling back to "c" when
                    // that key is absent.
                    mUserType = (String) getActionParams().get("user_type");
                    mUserType = mUserType != null ? mUserType : "c";
                    try {
                        // An empty or non-numeric id string throws here; the exception is
                        // swallowed and id stays -1, so the check below closes the page.
                        id = Integer.parseInt(idStr);
                    } catch (Exception e) {

                    }
                    if (id == -1) {
                        ToastUtil.showToastSafe("没有订单数据");
                        finish();
                    }
                }
            }
        } else {
            if (cacheOrder != null) {
                // The shared order supplies the id. The fetch starts immediately instead of
                // waiting for onResume.
                id = cacheOrder.getOrder_id();
                getOrderInfoByID2(id);
            } else {
                ToastUtil.showToastSafe("没有订单数据");
            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_status_bg://----------点击电话或者聊天
                if (mOrderCode == 3) {
                    // The "c" viewer contacts the alumni user and any other viewer contacts the
                    // customer. Both pass the order's chat group id.
                    if (mUserType.equals("c")) {
                        ListOrderAdapter.chooseCallWay("" + mOrder.getAlumni_user_id(), mOrder.getChat_group_id());
                    } else {
                        ListOrderAdapter.chooseCallWay("" + mOrder.getCustomer_user_id(), mOrder.getChat_group_id());
                    }
                }
                break;
            case R.id.lin_alumi_info: //校友信息
                if (mUserType.equals("c")) {
                    if (mOrder != null) {
                        int u_id = 0;
                        try {
                            // The alumni user id arrives as a string. A parse failure or missing
                            // alumni leaves u_id at 0 and still opens the profile with id 0.
                            u_id = Integer.valueOf(mOrder.getAlumni().getUser_id());
                        } catch (Exception e) {

                        }
                        Bundle bdl = new Bundle();
                        bdl.putInt("id", u_id);
                        JumpActivity(AlumniHomeActivity.class, bdl);
                    }
                }
                break;
            case R.id.rl_master_info: //如果是用户，就跳转到校友信息
                if (mUserType.equals("c")) {
                    int u_id = 0;
                    try {
                        u_id = Integer.valueOf(mOrder.getAlumni().getUser_id());
                    } catch (Exception e) {

                    }
                    // Unlike the branch above, this one opens the alumni profile only when the id
                    // parsed to a positive number.
                    if (u_id > 0) {
                        Bundle bdl = new Bundle();
                        bdl.putInt("id", u_id);
                        JumpActivity(AlumniHomeActivity.class, bdl);
                    }
                }
                break;

            case R.id.iv_to_replay_comment:
            case R.id.tv_to_replay_comment:
                //去回复评论
                replayComment();
                break;
            case R.id.tv_edit_serverice: // 修改服务时间
                // Sends the order id and service title to the time-change screen, the same payload
                // rightClick sends for "b" at status 3.
                Bundle bundle = new Bundle();
                bundle.putSerializable("order", mOrder.getOrder_id());
                bundle.putSerializable("title", mOrder.getService_title());
                JumpActivity(ChangeOrderTimeActivity.class, bundle, false);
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
            case R.id.btn_bottom://申诉
                if (mOrder != null && mOrder.getOrder_status_code() == 3) {
                    Bundle bdl = new Bundle();
                    // Only the "c" viewer gets request type 24 and the user_type extra. A "b"
                    // viewer reaches the appeal screen with an empty bundle.
                    if (mUserType.equals("c")) {
                        bdl.putString("user_type", "c");
                        bdl.putInt("user_request_type", 24);
                    }
                    // The order object goes through application share data keyed by the target
                    // class and must be stored before the jump.
                    BaseApplication.getApplication().setShareData(AbnormalOrderActivity.class, mOrder);
                    JumpActivity(AbnormalOrderActivity.class, bdl);
                }
                break;
            case R.id.iv_back:
                onBackPressed();

                break;
            default:
                break;
        }
    }

    /**
     * Fills the whole page from mOrder. mOrderCode is set first because showTargetView below and
     * later clicks depend on it.
     */
    private void setdata() {
        //-------------1st 每一个的状态文字显示--------------------------
        mOrderCode = mOrder.getOrder_status_code();
        showOrderFollowInfo();
        LogUtils.d("---------showOrderFollowInfo()");
        // Clears and then repaints the progress bar and status banner from the status code.
        showStatusText();
        LogUtils.d("---------showStatusText()");
        //-------------2st 每一个状态对应的图块状态--------------------------
        showImageStatusInfo();
        LogUtils.d("---------showImageStatusInfo()");
        //----------------3st 处理处理简介校友信息---------------------------
        showMasterInfo();
        LogUtils.d("---------showMasterInfo()");
        //----------------4st 处理评论信息---------------------------
        showCommentInfo();
        LogUtils.d("---------showCommentInfo()");
        //----------------5st 处理订单信息---------------------------
        showOrderInfo();
        LogUtils.d("---------showOrderInfo()");
        //----------------处理用户信息---------------------------
        showCustomerInfo();
        LogUtils.d("---------showCustomerInfo()");
        //----------------6st 订单状态流转记录-----------------------------
        showOrderTimeFollow();
        LogUtils.d("---------showOrderTimeFollow()");
        //------------------7st 根据状态显示底部
        showTargetView(mOrderCode, mUserType);
        LogUtils.d("---------showTargetView()");
    }

    private void showImageStatusInfo() {
        // When the server sends no stage text, the two progress lines keep whatever they showed
        // before.
        NewOrderDetailProxy.OrderStage order_stage = mOrder.getOrder_stage_text();
        if (order_stage != null) {
            String title_sta = order_stage.getTitle();
            String desc_sta = order_stage.getDesc();
            tv_progress_info1.setText(title_sta == null ? "" : title_sta);
            tv_progress_info2.setText(desc_sta == null ? "" : desc_sta);

        }

    }

    /**
     * Treats the first comment as the customer's review and the second as the reply. It also
     * stores the first comment's id in comment_id, which onEventMainThread uses as the reply's
     * parent.
     */
    private void showCommentInfo() {
        List<CommentEntity> comments = mOrder.getComment();
        if (StringUtils.isListEmpty(comments)) {
            v_comment_line1.setVisibility(View.GONE);
            rl_comment_info.setVisibility(View.GONE);
        } else {
            v_comment_line1.setVisibility(View.VISIBLE);
            rl_comment_info.setVisibility(View.VISIBLE);
            String replay_comment_str; //回复的前缀
            // The "b" viewer sees the review as the customer's and the reply as its own; "c" sees
            // the reverse. Only the titles and prefixes change.
            if (mUserType.equals("b")) {
                tv_comment_title.setText("用户评价");
                replay_comment_str = "<font color=\"#f86d11\">我的回复：</font>";
            } else {
                tv_comment_title.setText("我的评价");
                replay_comment_str = "<font color=\"#f86d11\">导师回复：</font>";

            }
            CommentEntity comment1 = mOrder.getComment().get(0);
            String cotent1 = comment1.getContent();
            // comment_id keeps this value until the next load. A reply sent from this page is
            // attached to the comment shown first.
            comment_id = comment1 == null ? 0 : comment1.getComment_id();
            tv_comment_content.setText(cotent1 == null ? "" : cotent1);
            // 导师端且还没有回复时显示回复入口
            if (comments.size() < 2 && mUserType.equals("b")) {
                iv_to_replay_comment.setVisibility(View.VISIBLE);
                tv_to_replay_comment.setVisibility(View.VISIBLE);
            } else {
                iv_to_replay_comment.setVisibility(View.GONE);
                tv_to_replay_comment.setVisibility(View.GONE);
                CommentEntity comment2 = mOrder.getComment().size() < 2 ? null : mOrder.getComment().get(1);
                String cotent2 = comment2 == null ? "" : comment2.getContent();
                // An empty or missing second comment hides the reply line. This covers the "c"
                // viewer seeing a review that has no reply yet.
                if (TextUtils.isEmpty(cotent2)) {
                    tv_replay_comment.setVisibility(View.GONE);
                } else {
                    // The coloured prefix is HTML, so the combined string goes through
                    // Html.fromHtml. Any markup inside the reply text is rendered as well.
                    cotent2 = replay_comment_str + cotent2;
                    tv_replay_comment.setText(Html.fromHtml(cotent2));
                    tv_replay_comment.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Writes the order number, title, time, service type, prices and discount, then hides the
     * payment rows for "b".
     */
    private void showOrderInfo() {
        tv_order_number.setText(mOrder.getOrder_number());
        tv_order_service_title.setText(mOrder.getService_title());
        String appointment_data = mOrder.getAppointment_date();
        // A missing appointment date leaves the time empty; otherwise the text gets a Beijing-time
        // suffix.
        tv_order_service_time.setText(appointment_data == null ? "" : appointment_data + "(北京时间)");
        if (!TextUtils.isEmpty(appointment_data)) {
            try {
                // The appointment text is parsed with the pattern "yyyy-MM-dd HH:mm" and divided
                // by 1000, so service_date holds seconds. A parse failure is only printed and
                // leaves service_date unchanged.
                long serv_data = DateUtils.getTimeByFormat(appointment_data, "yyyy-MM-dd HH:mm") / 1000;
                mOrder.setService_date(serv_data);
                LogUtils.d("-------------service_data:" + mOrder.getService_date());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //服务方式
        if (mOrder.getService_type_id() == 1) {
            tv_order_service_style.setText(R.string.str_meeting_way);

            //服务目的地
            tr_service_address.setVisibility(View.VISIBLE);
            String address_str = mOrder.getService_address();
            tv_service_address.setText(address_str == null ? "" : address_str);
        } else if (mOrder.getService_type_id() == 2) {
            tv_order_service_style.setText(R.string.str_video_chat);
            tr_service_address.setVisibility(View.GONE);
        } else {
            tv_order_service_style.setText(R.string.str_video_chat);
            tr_service_address.setVisibility(View.GONE);
        }

        // String concatenation always yields a non-null string, so the total price is always shown
        // as its numeric text.
        String total_price = "" + mOrder.getTotal_price();
        tv_order_service_price.setText(total_price == null ? "" : total_price);


        String bouns_value = mOrder.getBonus_value();
        // An empty or missing bonus value hides the coupon amount text, while the row around it is
        // controlled by the viewer type below.
        if (!TextUtils.isEmpty(bouns_value)) {
            tv_order_service_conpon_price.setVisibility(View.VISIBLE);
            tv_order_service_conpon_price.setText(bouns_value);

        } else {
            tv_order_service_conpon_price.setVisibility(View.GONE);
        }

        try {
            float real_pay_value = mOrder.getReal_pay_value();
            // Zero and positive amounts are shown, for example 0.0 shows "0.0"; a negative amount
            // hides the value.
            if (0 <= real_pay_value) {
                tv_order_service_real_price.setVisibility(View.VISIBLE);
                tv_order_service_real_price.setText("" + real_pay_value);
            } else {
                tv_order_service_real_price.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            tv_order_service_real_price.setVisibility(View.GONE);
        }

        // These row visibilities are applied after the values above, so for "b" both payment rows
        // end up hidden even when they have content.
        if (mUserType.equals("b")) {
            tr_order_service_conpon_price.setVisibility(View.GONE);
            tr_order_service_real_price.setVisibility(View.GONE);
        } else {
            tr_order_service_conpon_price.setVisibility(View.VISIBLE);
            tr_order_service_real_price.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the person card: by default with the alumni's icon, name and school line, but for a
     * "b" viewer with a customer present, with the customer's icon and name. A missing alumni
     * returns early and leaves the card as it was.
     */
    private void showMasterInfo() {
        //校友信息
        if (mOrder == null || mOrder.getAlumni() == null) {
            return;
        }
        String iconUrl = mOrder.getAlumni().getUser_icon_url();
        String nameStr = mOrder.getAlumni().getUser_name();
        // Copies the alumni's user name into its nick name on the shared order object before any
        // display choice is made.
        mOrder.getAlumni().setNick_name(nameStr);

        if (mUserType.equals("b") && mOrder.getCustomer() != null) {
            iconUrl = mOrder.getCustomer().getUser_icon_url();
            nameStr = mOrder.getCustomer().getNick_name();

            // For the "b" branch the resume line is hidden here. The code below only sets its text
            // or hides it again, so it stays hidden.
            tv_alumi_resume.setVisibility(View.GONE);
            tv_mas_stu_info_str.setText("用户信息");
        } else {
            tv_mas_stu_info_str.setText("校友信息");
            tv_alumi_resume.setVisibility(View.VISIBLE);
        }

        tv_alumi_name.setText(nameStr);

        // Loads the icon as a circle and falls back to the default user icon if the load fails.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.drawable.usericon_default)
                .build();
        x.image().bind(iv_alumi_icon, iconUrl, imageOptions);


        // 获取简介的信息
        String school = mOrder.getAlumni().getSchool();
        String degree = mOrder.getAlumni().getSchool_degree();
        String ma_re = school + (TextUtils.isEmpty(degree) ? "" : " | " + degree);
        if (TextUtils.isEmpty(school)) {
            ma_re = TextUtils.isEmpty(degree) ? "" : degree;
        }

        if (!(TextUtils.isEmpty(ma_re))) {
            tv_alumi_resume.setText(ma_re == null ? "" : ma_re);
        } else {
            tv_alumi_resume.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the customer's question and introduction to both viewers. Only the placeholder wording
     * and the section titles change with the viewer type.
     */
    private void showCustomerInfo() {
        //用户信息
        String content = mOrder.getCustomer_question();
        String user_resume = mOrder.getCustomer_introduction();
        // The fallback texts also go through StringUtils.dealDesc, so placeholders and real
        // content are formatted the same way.
        if (!TextUtils.isEmpty(content)) {
            tv_my_ask_question.setText(StringUtils.dealDesc(content));
        } else {
            if (mUserType.equals("b")) {
                tv_my_ask_question.setText(StringUtils.dealDesc("该用户没有填写请教的问题，接单后请与用户及时沟通。"));
            } else {
                tv_my_ask_question.setText(StringUtils.dealDesc("您没有填写请教的问题，导师接单后请与导师及时沟通。"));
            }
        }
        if (!TextUtils.isEmpty(user_resume)) {
            tv_my_infomation.setText(StringUtils.dealDesc(user_resume));
        } else {
            if (mUserType.equals("b")) {
                tv_my_infomation.setText(StringUtils.dealDesc("该用户没有填写个人简介。"));
            } else {
                tv_my_infomation.setText(StringUtils.dealDesc("您没有填写个人简介。"));
            }
        }
        //我想请教的问题
        if (mUserType.equals("b")) {
            tv_user_question_ti.setText("用户请教的问题");
            tv_user_instruc_ti.setText("用户的个人简介");
        } else {
            tv_user_question_ti.setText("我请教的问题");
            tv_user_instruc_ti.setText("我的个人简介");
        }
    }

    /**
     * Stage labels are written only when the list has exactly five entries, matching the five
     * label views. Any other length leaves the labels as they were.
     */
    private void showOrderFollowInfo() {
        List<String> order_stage_list = mOrder.getOrder_stage_list();
        if (StringUtils.isListEmpty(order_stage_list)) {
            return;
        }

        if (order_stage_list.size() == 5) {
            progressTextV[0].setText(order_stage_list.get(0));
            progressTextV[1].setText(order_stage_list.get(1));
            progressTextV[2].setText(order_stage_list.get(2));
            progressTextV[3].setText(order_stage_list.get(3));
            progressTextV[4].setText(order_stage_list.get(4));
        }

    }

    /**
     * Shows the current status name and joins the trace entries as "name： date" lines. For
     * example, entries (A, t1) and (B, null) give "A： t1" and "B： " on two lines.
     */
    private void showOrderTimeFollow() {
        String order_status_name = mOrder.getOrder_status_name();
        tv_order_progress_resume.setText(order_status_name == null ? "" : order_status_name);
        List<NewOrderDetailProxy.OrderStatusTrace> order_status_traces = mOrder.getOrder_status_trace();

        String order_trace = "";
        try {
            // A null trace list throws here. The catch below then leaves the text empty or partly
            // built, and the text view is set anyway.
            for (NewOrderDetailProxy.OrderStatusTrace trace : order_status_traces) {
                // Null entries are skipped so one missing record does not break the remaining
                // lines.
                if (null == trace) continue;
                String key_str = trace.getStatus_name();
                String value_str = trace.getStatus_date();
                String trace_item = (key_str == null ? "" : key_str + "：") + " " + (value_str == null ? "" : value_str);
                // The first line is added without a leading line break and every later line is
                // preceded by one.
                if (TextUtils.isEmpty(order_trace)) {
                    order_trace += trace_item;
                } else {
                    order_trace += "\n" + trace_item;
                }
            }
        } catch (Exception e) {


        }


        tv_bottom_follow_info.setText(order_trace == null ? "" : order_trace);

    }


    /**
     * Maps the status code to how many stages are filled and to the banner look. 1 fills two
     * stages, 2 fills one, 3 fills three, 4 and 5 fill four, 6 fills five, and any other code
     * fills none. Only status 3 uses the blue banner.
     */
    private void showStatusText() {
        LogUtils.d("-----change status text color mOrderCode:" + mOrderCode);
        // Everything is reset to gray first, because changeTextColorStatus only paints orange.
        // Without the reset, a refetch at a lower stage would keep the older orange parts.
        clearLineColor();

        // The code is read again from mOrder, so a null order falls into the default branch.
        int order_code = mOrder == null ? 0 : mOrder.getOrder_status_code();
        switch (order_code) {
            case 1:
                changeTextColorStatus(2);
                rl_status_bg.setBackgroundResource(R.drawable.img_bg_order_status_orange);
                iv_status_img.setImageResource(R.drawable.img_order_status_block);
                iv_status_img.setVisibility(View.VISIBLE);
                break;
            case 2:
                changeTextColorStatus(1);
                rl_status_bg.setBackgroundResource(R.drawable.img_bg_order_status_orange);
                iv_status_img.setImageResource(R.drawable.img_order_status_block);
                iv_status_img.setVisibility(View.VISIBLE);
                break;
            case 3:
                changeTextColorStatus(3);
                rl_status_bg.setBackgroundResource(R.drawable.img_bg_order_status_blue);
                iv_status_img.setImageResource(R.drawable.img_order_status_sweet);
                iv_status_img.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
                changeTextColorStatus(4);
                rl_status_bg.setBackgroundResource(R.drawable.img_bg_order_status_orange);
                iv_status_img.setImageResource(R.drawable.img_order_status_block);
                iv_status_img.setVisibility(View.VISIBLE);
                break;
            case 6:
                changeTextColorStatus(5);
                rl_status_bg.setBackgroundResource(R.drawable.img_bg_order_status_orange);
                iv_status_img.setImageResource(R.drawable.img_order_status_sweet);
                iv_status_img.setVisibility(View.VISIBLE);
                break;
            default://没有的处理方式
                changeTextColorStatus(0);
                rl_status_bg.setBackgroundResource(R.drawable.img_bg_order_status_orange);
                iv_status_img.setImageResource(R.drawable.img_order_status_xin);
                iv_status_img.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * For flag k, the first k circles turn orange, along with segments 0 to 2k, or all ten when k
     * is 5. For example, flag 2 colours segments 0 to 4: both segments of stages one and two plus
     * the lead-in of stage three. Flag 0 and unknown flags paint no segments.
     */
    private void changeTextColorStatus(int flag) {
        showColorStr(flag);
        switch (flag) {
            case 1:
                progressView[0].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[1].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[2].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                break;
            case 2:
                progressView[0].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[1].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[2].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[3].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[4].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                break;
            case 3:
                progressView[0].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[1].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[2].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[3].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[4].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[5].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[6].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                break;
            case 4:
                progressView[0].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[1].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[2].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[3].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[4].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[5].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[6].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[7].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[8].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                break;
            case 5:
                progressView[0].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[1].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[2].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[3].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[4].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[5].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[6].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[7].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[8].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                progressView[9].setBackgroundColor(getResources().getColor(R.color.col_my_orange));
                break;
            default:
                break;
        }
    }

    /**
     * Paints circle i orange when i is below flag and gray otherwise, so flag 3 gives three orange
     * and two gray circles.
     */
    private void showColorStr(int flag) {
        for (int i = 0; i < 5; i++) {
            if (i < flag) {
                progressCircleView[i].setBackgroundResource(R.drawable.bg_circle_oragan);
            } else {
                progressCircleView[i].setBackgroundResource(R.drawable.bg_big_radio_gray);
            }
        }

    }

    /**
     * Must run before any orange painting; see showStatusText.
     */
    private void clearLineColor() {
        for (int i = 0; i < 5; i++) {
            progressCircleView[i].setBackgroundResource(R.drawable.bg_big_radio_gray);
        }

        for (int i = 0; i < 10; i++) {
            progressView[i].setBackgroundColor(getResources().getColor(R.color.col_gray_divider_line));
        }

    }


    /**
     * Shows the confirm-completion dialog. Its sure button sends the customer confirm request for
     * "c" or the mentor confirm request for "b". Any other viewer type does nothing on sure.
     */
    private void showConfirmDialog(String str) {
        CustomeConfirmDialog dialog = new CustomeConfirmDialog(this);
        dialog.setTimeCount(5);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnClickBtnListener(new CustomeConfirmDialog.OnClickBtnListener() {
            @Override
            public void onClickSure() {
                // The customer path sends only the order id. The "b" path passes the whole order,
                // and its success handler refetches by the id field.
                if ("c".equals(mUserType)) {
                    httpSureServiceOrderV2(mOrder.getOrder_id());
                } else if ("b".equals(mUserType)) {
                    httpMasterConfirmService(mOrder);
                }
            }
        });

        dialog.setContentStr(str);
        dialog.showDialog();
    }

    /**
     * Guide bubble used when the highlighted view is the left button; it differs from MyComponent2
     * only in its x offset.
     */
    private class MyComponent implements Component {

        @Override
        public View getView(LayoutInflater inflater) {
            // Inflated with a null parent, so the guide library is left to attach and position the
            // view.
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
    }

    /**
     * Guide bubble used for any other highlighted view, here the right button; it uses a negative
     * x offset where MyComponent uses a positive one.
     */
    private class MyComponent2 implements Component {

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
    }

    /**
     * Builds and shows a guide overlay around the given view, choosing the bubble by the view's
     * id. The new guide replaces the one in the guide field.
     */
    private void showGuideView(View view) {
        GuideBuilder builder = new GuideBuilder();
        builder
                .setTargetView(view)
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
        Component myComponent;
        if (view.getId() == R.id.btn_left) {
            myComponent = new MyComponent();
        } else {
            myComponent = new MyComponent2();
        }
        builder.addComponent(myComponent);
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(this);
    }


    /**
     * The guide needs the target's position and size, which exist only after layout. Posting to
     * the view defers the build until after the visibility changes made in showTargetView are laid
     * out.
     */
    private void showShadowPopView(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // 在主线程中获取到这个View的宽和高
                showGuideView(view);
            }
        });

    }

    // 个状态和用户身份对应的布局的状态
    private void showTargetView(int statusCode, String userType) {
        // Also rewrites the viewer type field, which setdata passes in unchanged.
        mUserType = userType;
        tv_edit_serverice.setVisibility(View.GONE);

        tv_progress_info3.setVisibility(View.GONE);

        switch (statusCode) {
            // Status 3 is the only state with the third progress line and guide overlays. "c" gets
            // contact plus confirm-and-review; "b" gets confirm, call customer and edit time.
            case 3:
                tv_progress_info3.setVisibility(View.VISIBLE);
                if ("c".equals(userType)) {
                    int is_alumni_confirm_service = mOrder.getIs_alumni_confirm_service(); //0 等待校友确认服务 1校友确认服务
                    if (is_alumni_confirm_service == 1) {// b端将服务标记为完成，请评价导师
                        // Once the alumni side has marked the service done, the customer is
                        // pointed at the confirm-and-review button.
                        showShadowPopView(mBtnRight);
                    }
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
                    // The bottom button gets its objection label even though it is hidden in this
                    // state.
                    mBtnBottom.setText(R.string.str_raise_objection);

                } else {
                    cotent_bottom_button.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    mBtnBottom.setVisibility(View.GONE);
                    mLinBottom.setVisibility(View.VISIBLE);
                    mBtnLeft.setTextColor(getResources().getColor(R.color.col_my_orange));
                    btn_middle.setVisibility(View.VISIBLE);
                    btn_middle.setText(R.string.str_call_user);
                    tv_edit_serverice.setVisibility(View.VISIBLE);
                    mBtnRight.setVisibility(View.VISIBLE);
                    mBtnRight.setText(R.string.str_edit_service_time);
                    mBtnRight.setTextColor(getResources().getColor(R.color.black));
                    int is_alumni_confirm_service = mOrder.getIs_alumni_confirm_service(); //0 等待校友确认服务 1校友确认服务

                    // The "b" confirm button and its guide appear only while the alumni
                    // confirmation flag is 0; after confirming, the left button is hidden.
                    if (is_alumni_confirm_service == 0) {// 在b端点击确认完成
                        mBtnLeft.setVisibility(View.VISIBLE);
                        mBtnLeft.setText(R.string.str_confirm_service);
                        showShadowPopView(mBtnLeft);
                    } else {
                        mBtnLeft.setVisibility(View.GONE);
                    }
                }
                break;
            // Status 4 or 5: only the "c" viewer gets a button, the review button on the left; "b"
            // sees no bottom buttons.
            case 4:
            case 5:
                btn_middle.setVisibility(View.GONE);
                if ("c".equals(userType)) {
                    cotent_bottom_button.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    mLinBottom.setVisibility(View.VISIBLE);
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mBtnLeft.setText(R.string.str_to_comment);
                    mBtnLeft.setTextColor(getResources().getColor(R.color.col_my_orange));
                    mBtnRight.setVisibility(View.GONE);
                } else { //b端
                    cotent_bottom_button.setVisibility(View.GONE);
                    mBtnLeft.setVisibility(View.GONE);
                    mBtnRight.setVisibility(View.GONE);
                }
                break;
            // Status 6 looks the same for both viewers: a left button opening the chat screen and
            // a right button opening the comment detail.
            case 6:
                btn_middle.setVisibility(View.GONE);
                mBtnLeft.setTextColor(getResources().getColor(R.color.black));
                cotent_bottom_button.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
                mLinBottom.setVisibility(View.VISIBLE);
                mBtnLeft.setVisibility(View.VISIBLE);

                mBtnLeft.setText(R.string.str_DMS_record);
                mBtnRight.setVisibility(View.VISIBLE);
                mBtnRight.setText(R.string.str_see_comment);
                mBtnRight.setTextColor(getResources().getColor(R.color.black));

                mBtnBottom.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                // The bottom button is made unclickable and centred while hidden in this state.
                mBtnBottom.setClickable(false);
                mBtnBottom.setGravity(Gravity.CENTER_HORIZONTAL);

                break;
            // Among codes 1, 8, 10 and 11, only "b" at status 1 gets buttons: decline on the left,
            // accept on the right. Every other combination hides them.
            case 1:
            case 8:
            case 10:
            case 11:
                btn_middle.setVisibility(View.GONE);
                mBtnLeft.setTextColor(getResources().getColor(R.color.black));
                if ("b".equals(userType) && statusCode == 1) {// 导师端
                    cotent_bottom_button.setVisibility(View.VISIBLE);
                    mLinBottom.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mBtnLeft.setText(R.string.str_can_not_order);
                    mBtnRight.setVisibility(View.VISIBLE);
                    mBtnRight.setText(R.string.str_ensure_order);
                    mBtnRight.setTextColor(getResources().getColor(R.color.col_my_orange));
                } else {
                    cotent_bottom_button.setVisibility(View.GONE);
                    mBtnLeft.setVisibility(View.GONE);
                    mBtnRight.setVisibility(View.GONE);
                }
                break;

            // Status 2 gives "c" cancel and pay buttons and gives "b" nothing.
            case 2:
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
                    mBtnRight.setTextColor(getResources().getColor(R.color.col_my_orange));
                } else {// 导师端
                    cotent_bottom_button.setVisibility(View.GONE);
                    mBtnLeft.setVisibility(View.GONE);
                    mBtnRight.setVisibility(View.GONE);
                }
                break;

            // For codes 7, 9 and 12, "c" gets a rebook button in the left slot. ll_bottom is shown
            // while the two-button row stays hidden.
            case 7:
            case 12:
            case 9:
                btn_middle.setVisibility(View.GONE);
                mBtnLeft.setTextColor(getResources().getColor(R.color.black));
                if ("c".equals(userType)) {
                    cotent_bottom_button.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    mLinBottom.setVisibility(View.VISIBLE);
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mBtnLeft.setText(R.string.str_fast_meeting);
                    mBtnRight.setVisibility(View.GONE);

                } else {// 导师端
                    cotent_bottom_button.setVisibility(View.GONE);
                    mBtnLeft.setVisibility(View.GONE);
                    mBtnRight.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the left-button action matching the label showTargetView gave it for the current status
     * and viewer type. Combinations with no button there do nothing here.
     */
    private void leftClick() {
        switch (mOrderCode) {
            case 2:// 取消订单
                // The customer's cancel goes to the abnormal-order screen with request type 21 and
                // the order in share data.
                if ("c".equals(mUserType)) {
                    Bundle bdl = new Bundle();
                    bdl.putString("user_type", "c");
                    bdl.putInt("user_request_type", 21);
                    BaseApplication.getApplication().setShareData(AbnormalOrderActivity.class, mOrder);
                    JumpActivity(AbnormalOrderActivity.class, bdl);
                }
                break;
            case 1://取消申请
                // The "b" decline at status 1 uses the same screen with request type 22.
                if ("b".equals(mUserType)) {
                    Bundle bdl = new Bundle();
                    bdl.putString("user_type", "b");
                    bdl.putInt("user_request_type", 22);
                    BaseApplication.getApplication().setShareData(AbnormalOrderActivity.class, mOrder);
                    JumpActivity(AbnormalOrderActivity.class, bdl);
                }
                break;
            case 3://和校友沟通
                if ("c".equals(mUserType)) {
                    ListOrderAdapter.chooseCallWay("" + mOrder.getAlumni_user_id(), mOrder.getChat_group_id());
                } else if ("b".equals(mUserType)) {
                    // At status 3 the "b" left button is the confirm-completion button, so it
                    // opens the dialog with the mentor wording.
                    showConfirmDialog(getResources().getString(R.string.str_confirm_b2));

                }
                break;
            case 4:
            case 5:
                if ("c".equals(mUserType)) {
                    //去评价
                    BaseApplication.getApplication().setShareData(OrderCommentActivity.class, mOrder);
                    Bundle bdl = new Bundle();
                    JumpActivity(OrderCommentActivity.class, bdl);
                }
                break;

            case 6: //去聊天界面
                // Status 6 opens IMMainActivity with no extras, whoever is viewing.
                JumpActivity(IMMainActivity.class);
                break;
            case 7://再次预约
            case 9://再次预约
            case 12://再次预约
                // 去服务主页面
                if ("c".equals(mUserType)) {
                    // Rebooking needs a positive service id. The click is logged as a
                    // service-detail view and the service page opens with that id.
                    if (mOrder != null && mOrder.getService_id() > 0) {
                        LogCollectionUtils.onEvent(mContext, LogCollectionUtils.EVT_ID, "service_detail", "" + mOrder.getService_id()); // 点击浏览专家服务详情
                        Bundle bdl = new Bundle();
                        bdl.putInt("id", mOrder.getService_id());
                        JumpActivity(ServiceDetailActivity.class, bdl, true);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * The middle button exists only for "b" at status 3; it offers ways to reach the customer
     * through the order's chat group.
     */
    private void middleClick() {
        if ("b".equals(mUserType)) {
            ListOrderAdapter.chooseCallWay("" + mOrder.getCustomer_user_id(), mOrder.getChat_group_id());

        }
    }

    /**
     * Runs the right-button action for the current status: accept for "b" at 1, pay for "c" at 2,
     * confirm or edit time at 3, and view comments at 6.
     */
    private void rightClick() {
        switch (mOrderCode) {
            case 1:
                if ("b".equals(mUserType)) {
                    httpMasterConfirmOrder();
                }
                break;
            case 2:
                if ("c".equals(mUserType)) {
                    if (mOrder != null) {
                        // Hands the whole order to the pay screen through its static jump method.
                        PayOrderActivity.jump(mOrder);
                    }
                }
                break;
            case 3:
                if ("c".equals(mUserType)) {
                    //弹出确认服务
                    showConfirmDialog(getResources().getString(R.string.str_confirm_c2));

                } else if ("b".equals(mUserType)) {
                    //去修改服务时间
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", mOrder.getOrder_id());
                    bundle.putSerializable("title", mOrder.getService_title());
                    JumpActivity(ChangeOrderTimeActivity.class, bundle, false);
                }
                break;
            case 6:
                //去查看评论
                Bundle bdl = new Bundle();
                // The comment detail screen receives the order through share data keyed by its
                // class.
                BaseApplication.getApplication().setShareData(OrderCommentDetailActivity.class, mOrder);
                JumpActivity(OrderCommentDetailActivity.class, bdl);

                break;
            default:
                break;
        }
    }


    /**
     * Id of the first comment on the loaded order, or 0 before any comment is loaded. It becomes
     * the parent id of a reply sent from this page.
     */
    private int comment_id = 0;

    /**
     * EventBus delivers every String posted on the default bus to this method on the main thread
     * while the activity is registered. A non-empty string is sent as a reply to comment_id, and a
     * successful post reloads the page.
     */
    public void onEventMainThread(String event) {
        //收到回复内容，提交对评论的回复
        LogUtils.d("onEventMainThread收到了消息：= " + event);
        String replyStr = event;
        if (!StringUtils.isEmpty(replyStr)) {


            ReplyComment entity = new ReplyComment();
            entity.setContent(replyStr);
            // The request carries the current user's token, the reply text and the parent comment
            // id, serialized by Gson as the post body.
            entity.setToken(UserInfoEntity.getInstance().getToken());
            entity.setParent_id(comment_id);

            //2.解析对象转成json
            String requestStr = new Gson().toJson(entity);
            LogUtils.d("请求参数为：" + replyStr);
            //3.调取网络请求
            HttpUtils.post(Constant.API_reply_comment, requestStr, false, new HttpUtils.HttpCallback<AlumniAuthProxy>() {
                @Override
                public void onOk(AlumniAuthProxy result) {
                    // Calls onResume directly so the order is refetched and the new reply appears
                    // under the comment.
                    onResume();
                }
            });


        }

    }


    /**
     * Fetches the order detail and, on code 0, replaces mOrder and redraws the whole page. A
     * non-zero code leaves the page as it was without a message, and a non-positive id only shows
     * a toast.
     */
    private void getOrderInfoByID2(final int orderId) {
        if (orderId > 0) {
            HttpClient.httpGetOrderInfoV2(orderId + "", new HttpUtils.HttpCallback<NewOrderDetailProxy>() {
                @Override
                public void onError() {

                    ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
                }

                @Override
                public void onOk(NewOrderDetailProxy arg0) {

                    //订单状态
                    if (arg0.getCode() == 0) {
                        // mOrder is replaced only here, so every handler sees the last order that
                        // loaded with code 0.
                        mOrder = arg0.getData();
                        setdata();


                    }
                }
            });

        } else {
            ToastUtil.showToastSafe("数据错误请返回重试！");
        }
    }

    //----------------------确认服务完成-------------------------------------
    public void showSureServiceDialog(String msg) {
        BaseDialog sureDialog = new BaseDialog.Builder().setTitleStr("确认服务完成").setMsgStr(msg)
                .setBtn1Str("确认完成").setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.closeDialogSafe();
                        if ("c".equals(mUserType)) {
                            showConfirmDialog(getResources()
                                    .getString(R.string.str_confirm_c2));
                        } else if ("b".equals(mUserType)) {
                            showConfirmDialog(getResources()
                                    .getString(R.string.str_confirm_b2));
                        }
                    }
                }).setBtn2Str(getString(R.string.str_cancel_value)).build();
        UIUtils.showDefaultDialog(sureDialog);
    }


    /**
     * Sends the customer's completion confirmation. On code 0 it opens the review screen with the
     * order in share data and its id in the bundle. A non-zero code shows getMsg and a failed call
     * shows getMessage.
     */
    public void httpSureServiceOrderV2(int order_id) {
        HttpClient.httpCustomerConfirmServiceV2(order_id, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onError() {

                ToastUtil.showToastSafe("确认服务失败，请稍后再试");
            }


            @Override
            public void onOk(BaseRespProxy result) {

                if (result.getCode() == 0) {
                    ToastUtil.showToastSafe("确认成功,给导师评价一下吧");
                    // The review screen receives both the order object and its id, the same order
                    // shared by the status 4/5 review button.
                    BaseApplication.getApplication().setShareData(OrderCommentActivity.class, mOrder);
                    Bundle bdl = new Bundle();
                    bdl.putInt("order_id", mOrder.getOrder_id());
                    JumpActivity(OrderCommentActivity.class, bdl);
                } else {
                    ToastUtil.showToastSafe("确认订单失败：" + result.getMsg());
                }
            }


            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe(result.getMessage());
            }


        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            //需要去刷新这个界面
            getOrderInfoByID2(mOrder.getOrder_id());
        }

    }


    @Override
    public void onBackPressed() {
        if (isBackToHome) {
            Bundle bdl = new Bundle();
            bdl.putBoolean("is_back_home", true);
            JumpActivity(UserOrder2Activity.class, bdl, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 导师 确认订单
     */
    private void httpMasterConfirmOrder() {
        if (mOrder == null) {
            ToastUtil.showToastSafe("确认接单出错!");
            return;
        }

        HttpClient.httpMsterConfirmOrderV2(mOrder.getOrder_id(), 1, null, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                if (result.getCode() == 0) {
                    ToastUtil.showToastSafe("确认接单成功!");
                    getOrderInfoByID2(mOrder.getOrder_id());
                } else {
                    ToastUtil.showToastSafe(result.getMessage());
                }

            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe(result.getMessage());
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("确认接单出错!");
            }
        });
    }

    /**
     * 确认完成
     */
    public void httpMasterConfirmService(NewOrderDetailProxy.OrderDetailEntity order) {

        HttpClient.httpMsterConfirmServiceV2(order == null ? 0 : order.getOrder_id(), new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                ToastUtil.showToastSafe("确认成功");
                if (id > 0) {
                    getOrderInfoByID2(id);
                }
            }

            @Override
            public void onError() {
                super.onError();
                ToastUtil.showToastSafe("确认失败");
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                ToastUtil.showToastSafe(result.getMessage());
            }
        });
    }

    /**
     * 去回复客户的评论
     */
    private void replayComment() {
        String hint = String.format(AppUtils.getStringFromResID(R.string.str_reply_someone), mOrder.getCustomer().getNick_name());
        Bundle bdl = new Bundle();
        bdl.putString("hint", hint);
        JumpActivity(ReplyCommentActivity.class, bdl);
    }

}
