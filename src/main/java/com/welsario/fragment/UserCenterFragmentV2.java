package com.welsario.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsario.activity.AuthenTeacherSuccessActivity;
import com.welsario.activity.HelpActivity;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.InvitationActivity;
import com.welsario.activity.NoticeActivity;
import com.welsario.activity.PhoneBindActivity;
import com.welsario.activity.album.MyShoppingAlbumsActivity;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.activity.operativeModules.SettingsActivity;
import com.welsario.activity.personModules.CouponsActivity;
import com.welsario.activity.personModules.MyFocusActivity;
import com.welsario.activity.personModules.UserInfoActivity;
import com.welsario.activity.serviceModules.UserOrder2Activity;
import com.welsario.activity.wallet.WalletDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.BaseFragment;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.OperationDataListProxy;
import com.welsario.im.IMMainActivity;
import com.welsario.im.IMUtils;
import com.welsario.model.OperationEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.QiniuUtil;
import com.welsario.utils.StringUtils;
import com.welsario.view.ChangeColorIconWithText;
import com.welsario.view.CustomOperativeDialog;
import com.welsario.view.CustomeVipCardDialog;
import com.welsario.wxy.R;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 普通用户（游客和非导师）的个人中心：登录入口、我的订单、消息、沟通记录、关注、课程、优惠券、钱包等
 */
public class UserCenterFragmentV2 extends BaseFragment {
    public static final int OPEN_MENU_FLAG = 1;

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_right;
    private ImageView iv_user_protocol;
    private TextView tv_user_name;
    private TextView tv_alumin_editor;
    private ImageView iv_vip_img;
    private View rl_my_orders;
    private TextView tv_order_ongoing;
    private TextView tv_order_waiting;
    private TextView tv_order_done;
    private View rl_my_messages;
    private ImageView mIvMsgNotice;
    private View rl_talk_history;
    private TextView mTvConversationNum;
    private View rl_my_focus;
    private View rl_my_courses;
    private View rl_my_coupons;
    private View rl_my_wallet;
    private View tr_invite_friend;
    private View tr_kefu;
    private View tr_need_help;

    /**
     * 在 UserCenterActivity 中显示时有返回按钮
     */
    private boolean mIfShowBackImg = false;
    private int mTalkNotice = 0;

    private int vip_level = 0;
    private String svip_action = "";
    private long end_at = 0;

    public UserCenterFragmentV2() {
    }

    public void setIfShowBackImg(boolean ifShowBackImg) {
        this.mIfShowBackImg = ifShowBackImg;
        if (iv_back != null) {
            iv_back.setVisibility(ifShowBackImg ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        setContentView(R.layout.fragment_user_center_v2);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_right = findViewById(R.id.iv_right);
        iv_user_protocol = findViewById(R.id.iv_user_protocol);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_alumin_editor = findViewById(R.id.tv_alumin_editor);
        iv_vip_img = findViewById(R.id.iv_vip_img);
        rl_my_orders = findViewById(R.id.rl_my_orders);
        tv_order_ongoing = findViewById(R.id.tv_order_ongoing);
        tv_order_waiting = findViewById(R.id.tv_order_waiting);
        tv_order_done = findViewById(R.id.tv_order_done);
        rl_my_messages = findViewById(R.id.rl_my_messages);
        mIvMsgNotice = findViewById(R.id.iv_msg_notice_action);
        rl_talk_history = findViewById(R.id.rl_talk_history);
        mTvConversationNum = findViewById(R.id.tv_conversation_num);
        rl_my_focus = findViewById(R.id.rl_my_focus);
        rl_my_courses = findViewById(R.id.rl_my_courses);
        rl_my_coupons = findViewById(R.id.rl_my_coupons);
        rl_my_wallet = findViewById(R.id.rl_my_wallet);
        tr_invite_friend = findViewById(R.id.tr_invite_friend);
        tr_kefu = findViewById(R.id.tr_kefu);
        tr_need_help = findViewById(R.id.tr_need_help);
    }

    @Override
    protected void initAfterUI() {
        tv_title.setText("我的");
        iv_back.setVisibility(mIfShowBackImg ? View.VISIBLE : View.INVISIBLE);

        View[] clickViews = {iv_back, iv_right, iv_user_protocol, tv_user_name, tv_alumin_editor, iv_vip_img,
                rl_my_orders, tv_order_ongoing, tv_order_waiting, tv_order_done, rl_my_messages,
                rl_talk_history, rl_my_focus, rl_my_courses, rl_my_coupons, rl_my_wallet,
                tr_invite_friend, tr_kefu, tr_need_help};
        for (View view : clickViews) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
        checkAlumniQualify();
        checkUnReadMsg();
        setTalkNotice(mTalkNotice);
        if (BaseApplication.IS_SHOW_REGISTER_OK) {
            getRegisterOK();
        }
        if (AppUtils.isUserLogin()) {
            httpVipCheck();
        } else {
            vip_level = 0;
            iv_vip_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.iv_right:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "setting_me", "");
                BaseActivity.JumpActivity(SettingsActivity.class);
                break;
            case R.id.iv_user_protocol:
            case R.id.tv_user_name:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "portrait_me", "");
                if (!AppUtils.isUserLogin()) {// 未登录
                    AppUtils.collectLogin();
                    BaseActivity.JumpActivity(FastLoginActivity.class);
                } else {
                    JumpActivity(UserInfoActivity.class);
                }
                break;
            case R.id.tv_alumin_editor:// 成为导师 / 导师中心
                if (AppUtils.isUserLogin() && AppUtils.isAlumni() && mIfShowBackImg) {
                    // 导师从导师中心切换过来，返回即回到导师中心
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    toRegisterMaster();
                }
                break;
            case R.id.iv_vip_img:
                showVipOrSvip();
                break;
            case R.id.rl_my_orders:
                jumpToOrders(UserOrder2Activity.SELECT_TYPE_ONGOING);
                break;
            case R.id.tv_order_ongoing:
                jumpToOrders(UserOrder2Activity.SELECT_TYPE_ONGOING);
                break;
            case R.id.tv_order_waiting:
                jumpToOrders(UserOrder2Activity.SELECT_TYPE_WAITING);
                break;
            case R.id.tv_order_done:
                jumpToOrders(UserOrder2Activity.SELECT_TYPE_DONE);
                break;
            case R.id.rl_my_messages:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "message_me", "");
                if (!AppUtils.isUserLoginWithDialog()) {
                    return;
                }
                BaseActivity.JumpActivity(NoticeActivity.class);
                UserInfoEntity.getInstance().setMsg_count(0);
                break;
            case R.id.rl_talk_history:
                if (!AppUtils.isUserLoginWithDialog()) {
                    return;
                }
                JumpActivity(IMMainActivity.class);
                break;
            case R.id.rl_my_focus:
                if (!AppUtils.isUserLoginWithDialog()) {
                    return;
                }
                JumpActivity(MyFocusActivity.class);
                break;
            case R.id.rl_my_courses:
                if (!AppUtils.isUserLoginWithDialog()) {
                    return;
                }
                startActivity(MyShoppingAlbumsActivity.getIntent(getActivity()));
                break;
            case R.id.rl_my_coupons:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "bonus_me", "");
                if (!AppUtils.isUserLoginWithDialog()) {
                    return;
                }
                BaseActivity.JumpActivity(CouponsActivity.class);
                break;
            case R.id.rl_my_wallet:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "wallet_me", "");
                if (!AppUtils.isUserLoginWithDialog()) {
                    return;
                }
                JumpActivity(WalletDetailActivity.class, false);
                break;
            case R.id.tr_invite_friend:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "shareApp_me", "");
                // 无需登录
                JumpActivity(InvitationActivity.class);
                break;
            case R.id.tr_kefu:// 客服
                if (!AppUtils.isUserLoginWithDialog()) {
                    return;
                }
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "kefu", "");
                IMUtils.connectUs(getActivity());
                break;
            case R.id.tr_need_help:
                LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "help_me", "");
                JumpActivity(HelpActivity.class);
                break;
            default:
                break;
        }
    }

    private void jumpToOrders(int orderType) {
        if (!AppUtils.isUserLoginWithDialog()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(UserOrder2Activity.BUNDLE_TAKE_PARAM, orderType);
        BaseActivity.JumpActivity(UserOrder2Activity.class, bundle);
    }

    /**
     * 成为导师：先要绑定手机或邮箱，已是导师时打开认证成功页，否则刷新资格后去申请
     */
    private void toRegisterMaster() {
        if (AppUtils.isUserLoginWithDialog()) {
            String phone = UserInfoEntity.getInstance().getMobile();
            String email = UserInfoEntity.getInstance().getEmail();
            if (TextUtils.isEmpty(phone)) {
                if (TextUtils.isEmpty(email)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("PHONE_FLAG", 2);
                    JumpActivity(PhoneBindActivity.class, bundle);
                } else {
                    // 绑定邮箱
                    SettingsActivity.showBindEmail(2);
                }
            } else {
                if (AppUtils.isAlumni()) {
                    startActivityForResult(new android.content.Intent(getActivity(),
                            AuthenTeacherSuccessActivity.class), OPEN_MENU_FLAG);
                } else {
                    UserCenterFragmentOld.checkAlumniQualify(true, null);
                }
            }
        }
    }

    private void checkAlumniQualify() {
        if (!AppUtils.isUserLogin()) {
            return;
        }
        UserCenterFragmentOld.checkAlumniQualify(false, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isAdded()) {
                    updateUserInfo();
                }
            }
        });
    }

    private void updateUserInfo() {
        if (AppUtils.isUserLogin()) {
            String user_icon = UserInfoEntity.getInstance().getUser_icon_url();
            if (!StringUtils.isEmpty(user_icon)) {
                ImageOptions options = new ImageOptions.Builder()
                        .setCircular(true)
                        .setFailureDrawableId(R.drawable.icon_my_protocol)
                        .setLoadingDrawableId(R.drawable.icon_my_protocol)
                        .build();
                String thumbnail = QiniuUtil.getQiniuCenterCutThumbnail(user_icon, 600, 600);
                x.image().bind(iv_user_protocol, thumbnail, options);
            }
            tv_user_name.setText(UserInfoEntity.getInstance().getNick_name());
        } else {
            tv_user_name.setText("点击登录/注册");
            iv_user_protocol.setImageResource(R.drawable.icon_my_protocol);
        }
        if (AppUtils.isUserLogin() && AppUtils.isAlumni()) {
            tv_alumin_editor.setText("导师中心");
        } else {
            tv_alumin_editor.setText("成为导师");
        }
    }

    private void checkUnReadMsg() {
        final int imUnreadCount = RongIM.getInstance().getUnreadCount(Conversation.ConversationType.GROUP);
        if (AppUtils.isUserLogin()) {
            NoticeActivity.syncDb(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (isAdded()) {
                        setAllNoticeNum(imUnreadCount + getAndSetMessageUI());
                    }
                }
            });
        }
        setAllNoticeNum(imUnreadCount + getAndSetMessageUI());
    }

    /**
     * 本地未读消息数，并显示消息红点
     */
    private int getAndSetMessageUI() {
        int localMsgCount = AppUtils.getEnableMsgCount();
        mIvMsgNotice.setVisibility(localMsgCount > 0 ? View.VISIBLE : View.GONE);
        return localMsgCount;
    }

    /**
     * 底部“我的”标签上的未读数，最多显示 99
     */
    private void setAllNoticeNum(int noticeCount) {
        if (getActivity() instanceof HomePageActivity) {
            ChangeColorIconWithText four = ((HomePageActivity) getActivity()).getFourText();
            if (noticeCount > 0) {
                four.setShowNotice(true);
                four.setNoticeCount(Math.min(noticeCount, 99));
            } else {
                four.setShowNotice(false);
                four.setNoticeCount(0);
            }
        }
    }

    /**
     * 沟通记录的未读数
     */
    public void setTalkNotice(int notice) {
        mTalkNotice = notice;
        if (mTvConversationNum != null) {
            if (notice > 0) {
                mTvConversationNum.setVisibility(View.VISIBLE);
                mTvConversationNum.setText(notice + "");
            } else {
                mTvConversationNum.setVisibility(View.GONE);
                mTvConversationNum.setText("");
            }
        }
    }

    /**
     * 注册成功后弹出运营图
     */
    private void getRegisterOK() {
        BaseApplication.IS_SHOW_REGISTER_OK = false;
        HttpClient.httpGetOperationData("10", new HttpUtils.HttpCallback<OperationDataListProxy>() {
            @Override
            public void onOk(OperationDataListProxy result) {
                if (result != null && result.getData() != null && !result.getData().isEmpty()
                        && result.getData().get(0) != null) {
                    OperationEntity topTopicPic = (OperationEntity) result.getData().get(0);
                    CustomOperativeDialog dialog = new CustomOperativeDialog(BaseApplication.getCurruntContext());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setAction(topTopicPic.getAction())
                            .setOprativeImg(topTopicPic.getAd_img_url())
                            .setEventKey("register_ok_pop")
                            .showOprativeDialog();
                }
            }
        });
    }

    private void showVipOrSvip() {
        CustomeVipCardDialog vipDialog = new CustomeVipCardDialog(getContext());
        vipDialog.setVipFlag(vip_level);
        vipDialog.setUserInfo(UserInfoEntity.getInstance().getUser_icon_url(), UserInfoEntity.getInstance().getNick_name());
        vipDialog.setEndTime(end_at);
        vipDialog.setSVIPAction(svip_action);
        vipDialog.showDialog();
    }

    private void httpVipCheck() {
        HttpClient.httpVipCheck(new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                try {
                    if (!StringUtils.isEmpty(result.getRespondStr())) {
                        JSONObject json = new JSONObject(result.getRespondStr()).getJSONObject("data");
                        vip_level = json.getInt("vip_level");
                        end_at = json.getInt("end_at");
                        svip_action = json.getString("action");
                    }
                } catch (Exception e) {
                    LogUtils.e("vip check: " + e.getMessage());
                }
                if (vip_level == 1) {
                    iv_vip_img.setBackgroundResource(R.drawable.vip_button);
                    iv_vip_img.setVisibility(View.VISIBLE);
                } else if (vip_level == 2) {
                    iv_vip_img.setBackgroundResource(R.drawable.svip_button);
                    iv_vip_img.setVisibility(View.VISIBLE);
                } else {
                    iv_vip_img.setVisibility(View.GONE);
                }
            }
        });
    }
}
