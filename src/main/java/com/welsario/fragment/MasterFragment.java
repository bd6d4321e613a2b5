package com.welsario.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.AuthenTeacherSuccessActivity;
import com.welsario.activity.CommentManageActivity;
import com.welsario.activity.HelpActivity;
import com.welsario.activity.HomePageActivity;
import com.welsario.activity.InvitationActivity;
import com.welsario.activity.NoticeActivity;
import com.welsario.activity.PhoneBindActivity;
import com.welsario.activity.ScheduleManageActivity;
import com.welsario.activity.ToBeAlumniActivityV3;
import com.welsario.activity.album.MasterAlbumsActivity;
import com.welsario.activity.askanswer.AskAnswerSettingActivity;
import com.welsario.activity.askanswer.InvitedMeAnswerActivity;
import com.welsario.activity.askanswer.MyAnswerActivity;
import com.welsario.activity.operativeModules.FastLoginActivity;
import com.welsario.activity.operativeModules.SettingsActivity;
import com.welsario.activity.personModules.AlumniHomeActivity;
import com.welsario.activity.personModules.AlumniPersonActivity2;
import com.welsario.activity.personModules.CouponsActivity;
import com.welsario.activity.personModules.UserCenterActivity;
import com.welsario.activity.personModules.UserInfoActivity;
import com.welsario.activity.serviceModules.MyServiceOrdersActivity;
import com.welsario.activity.serviceModules.ServiceConfigActivity;
import com.welsario.activity.wallet.WalletDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.BaseFragment;
import com.welsario.httpentity.AlumniAuthProxy;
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
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.ChangeColorIconWithText;
import com.welsario.view.CustomOperativeDialog;
import com.welsario.view.CustomeVipCardDialog;
import com.welsario.wxy.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MasterFragment extends BaseFragment {
	private RelativeLayout rl_top_bar;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_right;
	private ImageView iv_user_protocol;
	private TextView tv_user_name;
	private TextView tv_alumin_editor;
	private RelativeLayout rl_my_messages;
	private RelativeLayout rl_my_coupons;
	private RelativeLayout rl_my_wallet;
	private TableRow tr_invite_friend;
	private TableRow tr_need_help;
	private TableRow tr_kefu;
	private ImageView mIvMsgNotice;

	public static final int OPEN_MENU_FLAG = 1;

	@ViewInject(R.id.ll_order_done)
	private LinearLayout ll_order_done;
	@ViewInject(R.id.tv_done_order_count)
	private TextView tv_done_order_count;

	@ViewInject(R.id.ll_my_answer)
	private LinearLayout ll_my_answer;
	@ViewInject(R.id.tv_my_answer_count)
	private TextView tv_my_answer_count;

	@ViewInject(R.id.ll_rated)
	private LinearLayout ll_rated;
	@ViewInject(R.id.tv_rate_me_count)
	private TextView tv_rate_me_count;

	@ViewInject(R.id.tv_service_wait_confirm)
	private TextView tv_service_wait_confirm;
	@ViewInject(R.id.tv_bumber_text0)
	private TextView tv_bumber_text0;

	@ViewInject(R.id.rl_service_ongoing)
	private RelativeLayout rl_service_ongoing;
	@ViewInject(R.id.tv_bumber_text1)
	private TextView tv_bumber_text1;

	@ViewInject(R.id.tv_service_has_done)
	private TextView tv_service_has_done;

	@ViewInject(R.id.tv_service_talk_history)
	private TextView tv_service_talk_history;
	//沟通历史消息数量
	@ViewInject(R.id.tv_conversation_num)
	private TextView mTvConversationNum;

	@ViewInject(R.id.tr_my_date)
	private TableRow tr_my_date;

	@ViewInject(R.id.tr_service_manager)
	private TableRow tr_service_manager;

	@ViewInject(R.id.tv_answer_invite_me)
	private TextView tv_answer_invite_me;

	@ViewInject(R.id.tr_my_answer)
	private TableRow tr_my_answer;

	@ViewInject(R.id.tr_manager_answer)
	private TableRow tr_manager_answer;

	@ViewInject(R.id.tr_my_album)
	private TableRow tr_my_album;

	private ImageView iv_vip_img;

	@Override
	protected void initView(LayoutInflater inflater) {
		setContentView(R.layout.fragment_master_center);
		rl_top_bar = (RelativeLayout) findViewById(R.id.rl_top_bar);

		UIUtils.setViewLayouParams(rl_top_bar, RelativeLayout.LayoutParams.MATCH_PARENT, (int) (88.0f * UIUtils.getParamRatio(1)),
				2);
		rl_top_bar.setBackgroundColor(this.getResources().getColor(R.color.white));

		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		mIvMsgNotice = (ImageView) findViewById(R.id.iv_msg_notice_action);
		iv_user_protocol = (ImageView) findViewById(R.id.iv_user_protocol);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_alumin_editor = (TextView) findViewById(R.id.tv_alumin_editor);
		rl_my_messages = (RelativeLayout) findViewById(R.id.rl_my_messages);
		rl_my_coupons = (RelativeLayout) findViewById(R.id.rl_my_coupons);
		rl_my_wallet = (RelativeLayout) findViewById(R.id.rl_my_wallet);
		tr_need_help = (TableRow) findViewById(R.id.tr_need_help);
		tr_kefu = (TableRow) findViewById(R.id.tr_kefu);
		tr_invite_friend = (TableRow) findViewById(R.id.tr_invite_friend);
		tv_title.setTextColor(getResources().getColor(R.color.black));
		tv_title.setText("我的");
		tv_right.setText("个人主页");
		iv_back.setImageResource(R.drawable.icon_bt_setting);
		ll_order_done = (LinearLayout) findViewById(R.id.ll_order_done);
		tv_done_order_count = (TextView) findViewById(R.id.tv_done_order_count);
		ll_my_answer = (LinearLayout) findViewById(R.id.ll_my_answer);
		tv_my_answer_count = (TextView) findViewById(R.id.tv_my_answer_count);
		ll_rated = (LinearLayout) findViewById(R.id.ll_rated);
		tv_rate_me_count = (TextView) findViewById(R.id.tv_rate_me_count);

		tv_service_wait_confirm = (TextView) findViewById(R.id.tv_service_wait_confirm);
		tv_bumber_text0 = (TextView) findViewById(R.id.tv_bumber_text0);

		rl_service_ongoing = (RelativeLayout) findViewById(R.id.rl_service_ongoing);
		tv_bumber_text1 = (TextView) findViewById(R.id.tv_bumber_text1);

		tv_service_has_done = (TextView) findViewById(R.id.tv_service_has_done);

		tv_service_talk_history = (TextView) findViewById(R.id.tv_service_talk_history);
		mTvConversationNum = (TextView) findViewById(R.id.tv_conversation_num);

		tr_my_date = (TableRow) findViewById(R.id.tr_my_date);

		tr_service_manager = (TableRow) findViewById(R.id.tr_service_manager);

		tv_answer_invite_me = (TextView) findViewById(R.id.tv_answer_invite_me);// 等我回复的

		tr_my_answer = (TableRow) findViewById(R.id.tr_my_answer);

		tr_manager_answer = (TableRow) findViewById(R.id.tr_manager_answer);// 设置答题
		tr_my_album = (TableRow) findViewById(R.id.tr_my_album);// 我的相册
		iv_vip_img = (ImageView) findViewById(R.id.iv_vip_img);

	}

	@Override
	public void onResume() {
		super.onResume();
		checkAlumniQualify(false);
		updateUserInfo(); // 更新前端显示的用户信息
		checkUnReadMsg();
		if (BaseApplication.IS_SHOW_REGISTER_OK) {
			getRegisterOK();
		}
		if (AppUtils.isUserLogin()) {
			httpGetMasterCenterCount();

			httpVipCheck();

		} else {
			vip_level = 0;
			iv_vip_img.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initAfterUI() {

		iv_user_protocol.setOnClickListener(this);
		tv_user_name.setOnClickListener(this);
		tv_alumin_editor.setOnClickListener(this);
		rl_my_messages.setOnClickListener(this);
		rl_my_coupons.setOnClickListener(this);
		rl_my_wallet.setOnClickListener(this);
		tr_invite_friend.setOnClickListener(this);
		tr_need_help.setOnClickListener(this);
		tr_kefu.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		ll_order_done.setOnClickListener(this);
		ll_my_answer.setOnClickListener(this);
		ll_rated.setOnClickListener(this);
		tv_service_wait_confirm.setOnClickListener(this);
		rl_service_ongoing.setOnClickListener(this);
		tv_service_has_done.setOnClickListener(this);
		tv_service_talk_history.setOnClickListener(this);
		tr_my_date.setOnClickListener(this);
		tr_service_manager.setOnClickListener(this);
		tv_answer_invite_me.setOnClickListener(this);
		tr_my_answer.setOnClickListener(this);
		tr_manager_answer.setOnClickListener(this);
		tr_my_album.setOnClickListener(this);
		iv_vip_img.setOnClickListener(this);
	}

	@Override
	public void onViewClick(View v) {
		super.onViewClick(v);

		switch (v.getId()) {
		case R.id.ll_order_done: // 已完成订单
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "finishedOd_top_alc",
					"");
			if (!AppUtils.isUserLoginWithDialog()) {
				return;
			}
			Bundle bundle_s = new Bundle();
			bundle_s.putInt("order_type", 2);
			BaseActivity.JumpActivity(MyServiceOrdersActivity.class, bundle_s);
			break;
		case R.id.ll_my_answer: // 我的答题
			LogCollectionUtils
					.onEvent(getActivity(), 17, "myAnswer_top_alc", "");
			BaseActivity.JumpActivity(MyAnswerActivity.class);
			break;
		case R.id.ll_rated: // 评价管理
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "mycomment_alc", "");
			if (AppUtils.isUserLoginWithDialog()) {
				Bundle bd2 = new Bundle();
				bd2.putInt("id", UserInfoEntity.getInstance().getAlumni_id());
				JumpActivity(CommentManageActivity.class, bd2);
			}
			break;
		case R.id.tv_service_wait_confirm: // 等待确认
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "waitingConfirmOd_alc", "");
			if (!AppUtils.isUserLoginWithDialog()) {
				return;
			}
			Bundle bundle2 = new Bundle();
			bundle2.putInt("order_type", 0);
			BaseActivity.JumpActivity(MyServiceOrdersActivity.class, bundle2);
			break;
		case R.id.rl_service_ongoing: // 服务中
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "ordering_alc", "");
			if (!AppUtils.isUserLoginWithDialog()) {
				return;
			}
			Bundle bundle3 = new Bundle();
			bundle3.putInt("order_type", 1);
			BaseActivity.JumpActivity(MyServiceOrdersActivity.class, bundle3);
			break;
		case R.id.tv_service_has_done: // 服务已完成
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "finishedOd_alc", "");
			if (!AppUtils.isUserLoginWithDialog()) {
				return;
			}
			Bundle bundle4 = new Bundle();
			bundle4.putInt("order_type", 2);
			BaseActivity.JumpActivity(MyServiceOrdersActivity.class, bundle4);
			break;
		case R.id.tv_service_talk_history: // 服务沟通记录
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "chatRecord_alc", "");
			if (!AppUtils.isUserLoginWithDialog()) {
				return;
			}
			JumpActivity(IMMainActivity.class);
			break;
		case R.id.tr_my_date: // 我的日程
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "myschedule_alc", "");
			if (!AppUtils.isUserLoginWithDialog()) {
				return;
			}
			BaseActivity.JumpActivity(ScheduleManageActivity.class);
			break;

		case R.id.tr_service_manager: // 服务配置
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "configService_alc", "");
			if (!AppUtils.isUserLoginWithDialog()) {
				return;
			}
			JumpActivity(ServiceConfigActivity.class);
			break;
		case R.id.tv_answer_invite_me: // 等我回复的
			BaseActivity.JumpActivity(InvitedMeAnswerActivity.class);
			break;
		case R.id.tr_my_answer:
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "myAnswer_alc", "");
			BaseActivity.JumpActivity(MyAnswerActivity.class);
			break;
		case R.id.tr_manager_answer:
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "setAnswer_alc", "");
			BaseActivity.JumpActivity(AskAnswerSettingActivity.class);
			break;
		case R.id.tr_my_album:
			startActivity(MasterAlbumsActivity.getIntent(getActivity()));
			break;

		case R.id.iv_back:
			BaseActivity.JumpActivity(SettingsActivity.class);
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "setting_me", "");
			break;
		case R.id.iv_user_protocol:// 头像
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "portraitLogin_me", "");
			if (!AppUtils.isUserLogin()) {// 未登录
				AppUtils.collectLogin();
				BaseActivity.JumpActivity(FastLoginActivity.class);
				return;
			}
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "portrait_me", "");
			if (AppUtils.isUserLogin()) {
				JumpActivity(UserInfoActivity.class);
			} else {
				ToastUtil.showToastSafe("请登录后再试");
			}
			break;
		case R.id.iv_vip_img:
			showVipOrSvip();
			break;
		case R.id.tv_right:// 我的主页
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "myhomepage_alc", "");
			if (AppUtils.isUserLoginWithDialog()) {
				JumpActivity(AlumniPersonActivity2.class);
			}
			break;
		case R.id.tv_user_name:
			if (!AppUtils.isUserLogin()) {// 未登录
				AppUtils.collectLogin();
				BaseActivity.JumpActivity(FastLoginActivity.class);
			} else {
				JumpActivity(UserInfoActivity.class);
			}
			break;
		case R.id.tv_alumin_editor:// 成为导师 / 导师中心
			startActivity(UserCenterActivity.getIntent(getActivity()));
			break;

		case R.id.rl_my_messages:
			LogCollectionUtils.onEvent(getActivity(), LogCollectionUtils.EVT_CLICK, "message_me", "");
			if (!AppUtils.isUserLoginWithDialog()) {
				return;
			}
			BaseActivity.JumpActivity(NoticeActivity.class);
			UserInfoEntity.getInstance().setMsg_count(0);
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
		case R.id.iv_right:
			// 判断是否认证为Alumni
			if (AppUtils.isUserLoginWithDialog() && !AppUtils.isAlumni()) {
				startActivity(new Intent(getActivity(), AlumniHomeActivity.class));
			}
			break;
		}
	}

	public void toRegisterMaster() {
		if (AppUtils.isUserLoginWithDialog()) {
			String phone = UserInfoEntity.getInstance().getMobile();
			String email = UserInfoEntity.getInstance().getEmail();
			if (TextUtils.isEmpty(phone)) { // phone = null
				if (TextUtils.isEmpty(email)) { // phone,email都是null
					Bundle bundle = new Bundle();
					bundle.putInt("PHONE_FLAG", 2);
					JumpActivity(PhoneBindActivity.class, bundle);
				} else {
					// 绑定邮箱
					SettingsActivity.showBindEmail(2);
				}
			} else {
				if (AppUtils.isAlumni()) {
					Intent intent = new Intent(getActivity(),
							AuthenTeacherSuccessActivity.class);
					startActivityForResult(intent, OPEN_MENU_FLAG);
				} else {
					checkAlumniQualify(true);

				}
			}
		}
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
			// 昵称
			tv_user_name.setText(UserInfoEntity.getInstance().getNick_name());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				tv_user_name.setBackground(null);
			} else {
				tv_user_name.setBackgroundDrawable(null);
			}
			tv_user_name.setOnClickListener(null);
		} else {
			tv_alumin_editor.setVisibility(View.INVISIBLE);
			tv_user_name.setText("点击登录/注册");
			tv_user_name.setOnClickListener(this);
			iv_user_protocol.setImageResource(R.drawable.icon_my_protocol);

		}
	}

	private void updateAlumniUI() {
		if (!(AppUtils.isUserLogin() && AppUtils.isAlumni())) {// 未登录和未取得资格需要去认证
			tv_alumin_editor.setText("成为导师");
			tv_alumin_editor.setVisibility(View.VISIBLE);
		} else {
			tv_alumin_editor.setText("导师中心");
			tv_alumin_editor.setVisibility(View.VISIBLE);
		}
	}

	private void checkUnReadMsg() {
		LogUtils.d("开始检测消息数量");
		int localMsgCount = 0;
		int RIMUreadCount = RongIM.getInstance().getUnreadCount(Conversation.ConversationType.GROUP);
		setTalkNotice(RIMUreadCount);
		if (AppUtils.isUserLogin()) {
			NoticeActivity.syncDb(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					setAllNoticeNum(RIMUreadCount + getAndSetMessageUI());
					LogUtils.d("同步后台检测消息数量检测");
				}
			});
		} else {
			localMsgCount = getAndSetMessageUI();
		}
		int noticeCount = localMsgCount + RIMUreadCount;
		setAllNoticeNum(noticeCount);
		LogUtils.d("不同步后台检测消息数量检测");
	}

	/**
	 * 获取消息记录并且更改消息红点
	 * 
	 * @return 本地未读消息数量
	 */
	private int getAndSetMessageUI() {

		int localMsgCount = AppUtils.getEnableMsgCount();
		LogUtils.d("localMsgCount = " + localMsgCount);

		if (localMsgCount > 0) {
			mIvMsgNotice.setVisibility(View.VISIBLE);
		} else {
			mIvMsgNotice.setVisibility(View.GONE);
		}
		return localMsgCount;
	}

	private void setAllNoticeNum(int noticeCount) {
		if (getActivity() instanceof HomePageActivity) {
			ChangeColorIconWithText four = ((HomePageActivity) getActivity()).getFourText();
			if (noticeCount > 0 && noticeCount < 100) {
				four.setShowNotice(true);
				four.setNoticeCount(noticeCount);
			} else if (noticeCount >= 100) {
				four.setShowNotice(true);
				four.setNoticeCount(99);
			} else {
				four.setShowNotice(false);
				four.setNoticeCount(0);
			}
		}
	}

	public void setTalkNotice(int notice) {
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

	private void checkAlumniQualify(final boolean isJumpToBeAlumni) {
		if (!AppUtils.isUserLogin()) {// 未登录
			tv_alumin_editor.setVisibility(View.INVISIBLE);
			return;
		}
		HttpClient.httpGetAlumniStatus(new HttpUtils.HttpCallback<AlumniAuthProxy>() {

			@Override
			public void onFinish() {
				super.onFinish();
				updateUserInfo();
				if (isJumpToBeAlumni) {
					JumpActivity(ToBeAlumniActivityV3.class, new Bundle());
				}
			}

			@Override
			public void onOk(AlumniAuthProxy arg0) {
				AlumniAuthProxy.AlumniAuthResp data = arg0.getData();
				LogUtils.d("data.getAlumni_id() = " + data.getAlumni_id());

				UserInfoEntity.getInstance().setAlumni_id(data.getAlumni_id());

				if (data.getAlumni_status() == 1)
					UserInfoEntity.getInstance().setAlumni_status(1);
				else
					UserInfoEntity.getInstance().setAlumni_status(-1);
				UserInfoEntity.getInstance().setAlumni_id(data.getAlumni_id());
				LogUtils.d("--------------get data user_icon_url:"
						+ data.getUser_icon_url());
				UserInfoEntity.getInstance().setUser_icon_url(
						data.getUser_icon_url());

				UserInfoEntity.getInstance().saveObject();
			}
		});
	}

	public void httpGetCount() {
		if (AppUtils.isUserLogin()) {
			HttpClient.httpGetUserCenterCount(new HttpUtils.HttpCallback<BaseRespProxy>() {
				@Override
				public void onOk(BaseRespProxy result) {
					String jsonStr = result.getRespondStr();
					try {
						new JSONObject(jsonStr)
								.getJSONObject("data");

					} catch (Exception e) {
					}

				}

				@Override
				public void onFailed(BaseRespProxy result) {
					super.onFailed(result);
				}

				@Override
				public void onError() {
					super.onError();
				}
			});
		}
	}

	private void httpGetMasterCenterCount() {
		HttpClient.httpGetMasterCenterCount(new HttpUtils.HttpCallback<BaseRespProxy>() {
			@Override
			public void onOk(BaseRespProxy result) {
				String jsonStr = result.getRespondStr();
				LogUtils.d("------------jsonStr:" + jsonStr);
				try {
					JSONObject jsonObj = new JSONObject(jsonStr)
							.getJSONObject("data");
					int answerCount = jsonObj.getInt("answerCount");// 我的答题
					showCount1(answerCount, tv_my_answer_count);
					int commentCount = jsonObj.getInt("commentCount");// 评价数
					showCount1(commentCount, tv_rate_me_count);
					int finishedOrderCount = jsonObj
							.getInt("finishedOrderCount");// 已完成订单
					showCount1(finishedOrderCount, tv_done_order_count);
					int inProgressOrderCount = jsonObj
							.getInt("inProgressOrderCount");// 服务中
					showCount2(inProgressOrderCount, tv_bumber_text1);
					int waitConfirmOrderCount = jsonObj
							.getInt("waitConfirmOrderCount");// 待确认
					showCount2(waitConfirmOrderCount, tv_bumber_text0);

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToastSafe("查询服务订单数量出错!");
				}
			}

			@Override
			public void onFailed(BaseRespProxy result) {
				super.onFailed(result);
				if (result != null) {
					ToastUtil.showToastSafe(result.getMessage());
				}
			}

			@Override
			public void onError() {
				super.onError();
				ToastUtil.showToastSafe("查询服务订单数量出错!");
			}
		});
	}

	private void getRegisterOK() {
		BaseApplication.IS_SHOW_REGISTER_OK = false;
		HttpClient.httpGetOperationData("10", new HttpUtils.HttpCallback<OperationDataListProxy>() {

			@Override
			public void onOk(OperationDataListProxy result) {
				if (result != null && result.getData() != null && !result.getData().isEmpty()
						&& result.getData().get(0) != null) {
					OperationEntity topTopicPic = (OperationEntity) result.getData().get(0);

					CustomOperativeDialog dialog = new CustomOperativeDialog(
							BaseApplication.getCurruntContext());
					dialog.setCanceledOnTouchOutside(false);
					dialog.setAction(
							topTopicPic.getAction()).
							setOprativeImg(topTopicPic.getAd_img_url())
							.setEventKey("register_ok_pop")
							.showOprativeDialog();
				}
			}

			@Override
			public void onFailed(OperationDataListProxy result) {
				super.onFailed(result);
			}
		});
	}

	private void showCount1(int count, TextView tv) {
		if (count > 0)
			tv.setText(String.valueOf(count));
		else
			tv.setText("0");
	}

	private void showCount2(int count, TextView tv) {
		if (count > 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(String.valueOf(count));
		} else
			tv.setVisibility(View.INVISIBLE);
	}

	private int vip_level = 0;
	private String svip_action = "";
	private long end_at = 0;

	private void showVipOrSvip() {
		CustomeVipCardDialog vipDialog = new CustomeVipCardDialog(getContext());
		vipDialog.setVipFlag(vip_level);
		vipDialog.setUserInfo(UserInfoEntity.getInstance().getUser_icon_url(), UserInfoEntity.getInstance().getNick_name());
		vipDialog.setEndTime(end_at);
		vipDialog.setSVIPAction(svip_action);
		vipDialog.showDialog();
	}

	public void httpVipCheck() {
		HttpClient.httpVipCheck(new HttpUtils.HttpCallback<BaseRespProxy>() {
			@Override
			public void onOk(BaseRespProxy result) {
				try {
					if (!StringUtils.isEmpty(result.getRespondStr())) {
						JSONObject json = new JSONObject(result.getRespondStr()).getJSONObject("data");
						int level = json.getInt("vip_level");
						end_at = json.getInt("end_at");
						svip_action = json.getString("action");
						vip_level = level;
					}
				} catch (Exception e) {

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

			@Override
			public void onFailed(BaseRespProxy result) {
				super.onFailed(result);
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}

}
