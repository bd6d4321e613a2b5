/*
 * Shows a user's service orders as a sectioned list, with one header per day and one card per
 * order. A header reads its day from `groupDatas` and its count from the list at the same index in
 * `childDatas`. The callers fill both through the setters. Each card shows the other side's name
 * and avatar, plus action buttons chosen from the order's status code and `userType`. A bottom row
 * chosen by `show_flag` appears unless `isDismissBottom` hides them all. One shared listener reads
 * the order from the tapped view's tag and opens detail, cancel, pay, contact, comment or
 * messaging screens. Confirming service posts to the server, then on success notifies
 * `OnDoWithOrderListener` and opens the comment screen.
 */
package com.welsario.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welsario.activity.AbnormalOrderActivity;
import com.welsario.activity.OrderCommentActivity;
import com.welsario.activity.pay.PayOrderActivity;
import com.welsario.activity.serviceModules.OrderDetailActivity;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.httpentity.OrderDetailRespProxy;
import com.welsario.im.IMMainActivity;
import com.welsario.im.IMUtils;
import com.welsario.im.lib.RongCallKit;
import com.welsario.interfaces.NoDoubleClickListener;
import com.welsario.model.AllOrderDataProxy.OrderEntity;
import com.welsario.model.BaseDialog;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogCollectionUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.CustomeConfirmDialog;
import com.welsario.wxy.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 预约列表
 */
public class UserServiceOrdersAdapter extends SectionedBaseAdapter {
	/**
	 * These flags pick which bottom `TableRow` `switchShowView` shows. A value outside 1–3 leaves
	 * the rows as they were last set.
	 */
	public final static int SHOW_FLAG_ONGOING = 1;
	public final static int SHOW_FLAG_WAITING = 2;
	public final static int SHOW_FLAG_DONE = 3;
	/**
	 * Circular avatar options, read each time a card binds. A later `initImgOp` call therefore
	 * affects only cards bound afterwards.
	 */
	protected ImageOptions mImgOp;

	private int show_flag = SHOW_FLAG_ONGOING;
	private int defaultLoadDrawRes = R.drawable.img_unormal_grey;
	private int defaultFailDrawRes = R.drawable.img_unormal_grey;
	/**
	 * Parallel to `groupDatas`: entry i holds the orders under header i. Header binding reads this
	 * list at the same index, so both lists are expected to have equal length.
	 */
	private List<List<OrderEntity>> childDatas;
	/**
	 * Header times in epoch seconds. Their count is the section count.
	 */
	private List<Long> groupDatas;
	/**
	 * When true, all three bottom rows and `view_divid_line2` are hidden, whatever `show_flag`
	 * holds.
	 */
	private boolean isDismissBottom = false;
	private Context context;
	/**
	 * One instance serves every clickable view on every card. It tells the cards apart only by the
	 * `OrderEntity` set as each view's tag.
	 */
	private ServiceOrderOnViewClick serviceOrderOnViewClick;
	/**
	 * Whose orders these are: "c" the customer's, "b" the master's (ServiceOrdersPinnedAdapter). A
	 * card shows the other side's person, and a tap opens the order as this side.
	 */
	protected String userType = "c";

	/**
	 * Builds the shared click listener and the avatar options, using the same grey placeholder for
	 * both loading and failure.
	 */
	public UserServiceOrdersAdapter(Context c) {
		this.context = c;
		if (serviceOrderOnViewClick == null) {
			serviceOrderOnViewClick = new ServiceOrderOnViewClick();
		}

		initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
	}

	public void initImgOp(int loadingRes, int failedRes) {
		mImgOp = new ImageOptions.Builder().setCircular(true).setLoadingDrawableId(loadingRes).setFailureDrawableId(failedRes).build();
	}

	public void setIsDismissBottom(boolean isDismiss) {
		this.isDismissBottom = isDismiss;
	}

	public void setOnDoWithOrderListener(OnDoWithOrderListener onDoWithOrderListener) {
		this.onDoWithOrderListener = onDoWithOrderListener;
	}

	/**
	 * Nothing is redrawn here. The new flag takes effect as cards are next bound, since
	 * `switchShowView` runs on every bind.
	 */
	public void setShowType(int show_type) {
		this.show_flag = show_type;
	}

	/**
	 * Only the references are stored. The caller must refresh the list view afterwards for the
	 * change to show.
	 */
	public void setDatas(List<Long> g_datas, List<List<OrderEntity>> c_datas) {
		groupDatas = g_datas;
		childDatas = c_datas;
	}

	public void setGroupDatas(List<Long> g_datas) {
		groupDatas = g_datas;
	}

	public void setChildDatas(List<List<OrderEntity>> c_datas) {
		childDatas = c_datas;
	}

	/**
	 * Items are never looked up through these two methods. Cards read their orders straight from
	 * `childDatas`.
	 */
	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return groupDatas == null ? 0 : groupDatas.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Yields 0 when there are no child lists, when the list is shorter than `section`, or when
		// that section's entry is null.
		if (childDatas == null || childDatas.size() <= section) {
			return 0;
		}
		List<OrderEntity> c_datas = childDatas.get(section);
		return c_datas == null ? 0 : c_datas.size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		// A holder is created only for a freshly inflated view and kept in its tag. Recycled views
		// reuse it and are fully rebound by `bindDatas`.
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_order_child, parent, false);
			holder = new ChildViewHolder();
			holder.bindView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// bindDatas
		holder.bindDatas(section, position);
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_service_order_group, parent, false);
			holder = new GroupViewHolder();
			holder.bindView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.bindDatas(section);
		return convertView;
	}

	private class GroupViewHolder {
		private TextView tv_group_text;

		public void bindView(View v) {
			tv_group_text = (TextView) v.findViewById(R.id.tv_group_text);
		}

		/**
		 * `time` is in epoch seconds, so it is scaled to milliseconds for `Date`. When `time` is
		 * zero or negative, the text leaves out the date and keeps only the count.
		 */
		public void bindDatas(int group_position) {
			Long time = groupDatas.get(group_position);
			List<OrderEntity> orders = childDatas.get(group_position);
			int size = orders == null ? 0 : orders.size();
			if (time > 0) {
				Calendar calendar = DateUtils.getCalendar();
				calendar.setTime(new Date(time * 1000));
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				// Zero-pads month and day. `Calendar.MONTH` is 0-based, so March 5 gives month
				// 2+1=3 and the text "03-05".
				String dastr = (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
				String str = "您在北京时间 " + dastr + " 有" + size + "个预约";
				tv_group_text.setText(str);
			} else {
				String str = "您在  有" + size + "个预约";
				tv_group_text.setText(str);
			}
		}
	}

	private class ChildViewHolder {
		private LinearLayout ll_order_content;
		private View view_divid_line0;
		private View view_divid_line1;
		private View view_divid_line2;
		private View view_divid_line, v_line3;
		private ImageView iv_icon;
		private TextView tv_name, tv_status_word;
		private TextView service_title, connect_type, connect_begin_time, service_order_number, service_order_time;
		private TableRow tr_on_going, tr_wait_waiting, tr_done;
		private Button bt_cancle, bt_to_pay;
		private TextView tv_waiting;
		// done
		private TextView tv_done;

		public void bindView(View v) {
			ll_order_content = (LinearLayout) v.findViewById(R.id.ll_order_content);
			view_divid_line0 = v.findViewById(R.id.view_divid_line0);
			view_divid_line1 = v.findViewById(R.id.view_divid_line1);
			view_divid_line2 = v.findViewById(R.id.view_divid_line2);
			view_divid_line = v.findViewById(R.id.view_divid_line);
			v_line3 = v.findViewById(R.id.v_line3);

			iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
			tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_status_word = (TextView) v.findViewById(R.id.tv_status_word);

			service_title = (TextView) v.findViewById(R.id.service_title);
			connect_type = (TextView) v.findViewById(R.id.connect_type);
			connect_begin_time = (TextView) v.findViewById(R.id.connect_begin_time);
			service_order_number = (TextView) v.findViewById(R.id.service_order_number);
			service_order_time = (TextView) v.findViewById(R.id.service_order_time);

			tr_on_going = (TableRow) v.findViewById(R.id.tr_on_going);
			tr_wait_waiting = (TableRow) v.findViewById(R.id.tr_wait_waiting);
			tr_done = (TableRow) v.findViewById(R.id.tr_done);

			bt_cancle = (Button) v.findViewById(R.id.bt_cancle);
			bt_to_pay = (Button) v.findViewById(R.id.bt_to_pay);

			tv_waiting = (TextView) v.findViewById(R.id.tv_waiting);
			tv_done = (TextView) v.findViewById(R.id.tv_done);
			// The constructor has already created the listener, so this branch only matters if the
			// field is null at this point.
			if (serviceOrderOnViewClick == null) {
				serviceOrderOnViewClick = new ServiceOrderOnViewClick();
			}
			ll_order_content.setOnClickListener(serviceOrderOnViewClick);
			bt_cancle.setOnClickListener(serviceOrderOnViewClick);
			bt_to_pay.setOnClickListener(serviceOrderOnViewClick);
			tv_waiting.setOnClickListener(serviceOrderOnViewClick);
			tv_done.setOnClickListener(serviceOrderOnViewClick);
			// Sets the first bottom-row visibility for a freshly inflated card, before any data is
			// bound.
			switchShowView();
		}

		public void bindDatas(int group_position, int child_position) {

			// Each clickable view gets the same order as its tag. This is how the shared listener
			// learns which card was tapped.
			OrderEntity order = childDatas.get(group_position).get(child_position);
			// tag
			ll_order_content.setTag(order);
			bt_cancle.setTag(order);
			bt_to_pay.setTag(order);
			tv_waiting.setTag(order);
			tv_done.setTag(order);
			// 分割line
			if (child_position == childDatas.get(group_position).size() - 1) {
				view_divid_line.setVisibility(View.VISIBLE);
			} else {
				view_divid_line.setVisibility(View.GONE);
			}
			if (child_position == 0) {
				view_divid_line1.setVisibility(View.GONE);
				view_divid_line0.setVisibility(View.GONE);
			} else {
				view_divid_line0.setVisibility(View.VISIBLE);
				view_divid_line1.setVisibility(View.VISIBLE);
			}
			// 取消/支付/等待评论/已完成
			int status = order.getOrder_status_code();
			if ("b".equals(userType)) {
				// 导师端: status 1 offers decline and accept, status 3 contact and finish, others none.
				int shown = status == 1 || status == 3 ? View.VISIBLE : View.GONE;
				bt_cancle.setText(status == 1 ? R.string.str_can_not_order : R.string.str_call_user);
				bt_to_pay.setText(status == 1 ? R.string.str_ensure_order : R.string.str_confirm_service);
				bt_cancle.setVisibility(shown);
				bt_to_pay.setVisibility(shown);
				v_line3.setVisibility(shown);
			} else if (status == 1 || status == 8 || status == 11) {
				bt_cancle.setVisibility(View.GONE);
				bt_to_pay.setVisibility(View.GONE);
				v_line3.setVisibility(View.GONE);
			} else if (status == 3) {
				bt_cancle.setText("联系校友");
				bt_to_pay.setText("服务完成");
				bt_cancle.setVisibility(View.VISIBLE);
				bt_to_pay.setVisibility(View.VISIBLE);
				v_line3.setVisibility(View.VISIBLE);
			} else if (status == 2) {
				bt_cancle.setText("取消订单");
				bt_to_pay.setText("去付款");
				bt_cancle.setVisibility(View.VISIBLE);
				bt_to_pay.setVisibility(View.VISIBLE);
				v_line3.setVisibility(View.VISIBLE);
			} else if (status == 4) {
				tv_waiting.setVisibility(View.GONE);
				v_line3.setVisibility(View.GONE);
			} else if (status == 5) {
				tv_waiting.setVisibility(View.VISIBLE);
				v_line3.setVisibility(View.VISIBLE);
			} else if (status == 6) {
				tv_done.setVisibility(View.VISIBLE);
				v_line3.setVisibility(View.VISIBLE);
			} else {
				tv_done.setVisibility(View.GONE);
				v_line3.setVisibility(View.GONE);
			}

			// name
			String nick_name = "b".equals(userType) ? order.getCustomer().getNick_name() : order.getAlumni().getNick_name();
			if (!TextUtils.isEmpty(nick_name)) {
				tv_name.setText(nick_name);
			}

			// icon
			String usericon = "b".equals(userType) ? order.getCustomer().getUser_icon_url() : order.getAlumni().getUser_icon_url();
			x.image().bind(iv_icon, usericon, mImgOp);

			// status word
			String status_text = "b".equals(userType) ? ListOrderAdapter.GetStatusName(context, order, userType) : order.getOrder_status_name();
			if (!TextUtils.isEmpty(status_text)) {
				tv_status_word.setText(status_text);
			}
			// service_title
			String title = order.getService_title();
			if (!TextUtils.isEmpty(title)) {
				service_title.setText(title);
			}
			// service type
			int service_type = order.getService_type_id();
			if (service_type == 1) {
				connect_type.setText(R.string.str_meeting_way);
			} else if (service_type == 2) {
				connect_type.setText(R.string.str_video_chat);
			}
			// service begin time
			long apppointment_time = order.getAppointment_time();
			int hour = (int) apppointment_time / 3600;
			int minute = (int) (apppointment_time - hour * 3600) / 60;
			String timeStr = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
			connect_begin_time.setText(timeStr + "(北京时间)");
			// service order number
			String order_number = order.getOrder_number();
			if (!TextUtils.isEmpty(order_number)) {
				service_order_number.setText(order_number);
			}
			// service order time
			long order_time = order.getOrder_date();
			if (order_time > 0) {
				String time = DateUtils.getStringDateByFormat(String.valueOf(order_time * 1000), "yyyy-MM-dd HH:mm:ss");
				service_order_time.setText(time);
			}

			// tableRow
			switchShowView();
		}

		/**
		 * Shows exactly one bottom row per flag. `view_divid_line2` appears only with the waiting
		 * and done rows.
		 */
		public void switchShowView() {
			if (!isDismissBottom) {
				if (show_flag == SHOW_FLAG_ONGOING) {
					tr_on_going.setVisibility(View.VISIBLE);
					tr_wait_waiting.setVisibility(View.GONE);
					tr_done.setVisibility(View.GONE);
					view_divid_line2.setVisibility(View.GONE);
				} else if (show_flag == SHOW_FLAG_WAITING) {
					tr_wait_waiting.setVisibility(View.VISIBLE);
					tr_on_going.setVisibility(View.GONE);
					tr_done.setVisibility(View.GONE);
					view_divid_line2.setVisibility(View.VISIBLE);
				} else if (show_flag == SHOW_FLAG_DONE) {
					tr_wait_waiting.setVisibility(View.GONE);
					tr_on_going.setVisibility(View.GONE);
					tr_done.setVisibility(View.VISIBLE);
					view_divid_line2.setVisibility(View.VISIBLE);
				}
			} else {
				tr_on_going.setVisibility(View.GONE);
				tr_wait_waiting.setVisibility(View.GONE);
				tr_done.setVisibility(View.GONE);
				view_divid_line2.setVisibility(View.GONE);
			}
		}
	}

	private class ServiceOrderOnViewClick extends NoDoubleClickListener {

		@Override
		public void onViewClick(View v) {
			// A view without an order tag gets status -1, which matches none of the status
			// branches below.
			OrderEntity mOrder = (OrderEntity) v.getTag();
			int status = mOrder == null ? -1 : mOrder.getOrder_status_code();
			LogUtils.d("---------------status:" + status);
			switch (v.getId()) {
			// ll_order_content
			case R.id.ll_order_content:
				// Logs the tap, then opens the order detail screen with the order id and this
				// adapter's side.
				LogCollectionUtils.onEvent(context, LogCollectionUtils.EVT_CLICK, "service_mysvs", mOrder.getOrder_id() + "");
				// to service detail
				Bundle bdl = new Bundle();
				bdl.putString("user_type", userType);
				bdl.putInt("order_id", mOrder.getOrder_id());
				BaseActivity.JumpActivity(OrderDetailActivity.class, bdl);
				break;

			// 取消订单/联系校友 (导师端: 拒绝预约/联系用户)
			case R.id.bt_cancle:
				// 取消订单 (导师端: 拒绝预约)
				if (status == 2 || status == 1) {
					LogCollectionUtils.onEvent(context, LogCollectionUtils.EVT_ID, "cancle_myOd", mOrder.getOrder_id() + "");
					BaseApplication.getApplication().setShareData(AbnormalOrderActivity.class, mOrder);
					Bundle bundle = new Bundle();
					bundle.putInt("user_request_type", status == 1 ? 22 : 21);
					bundle.putString("user_type", userType);
					BaseActivity.JumpActivityForResult(AbnormalOrderActivity.class, 1234, bundle);
					// 联系校友
				} else if (status == 3) {
					LogUtils.d("alumni_user_id = " + mOrder.getAlumni_user_id());
					String targetId = mOrder.getAlumni_user_id();
					if (StringUtils.isEmpty(targetId)) {
						targetId = mOrder.getAlumni().getUser_id() + "";
					}
					LogUtils.d("alumni_user_id = " + targetId);
					chooseCallWay("b".equals(userType) ? mOrder.getCustomer_user_id() : targetId, mOrder.getChat_group_id());
				}
				break;
			// 去付款/服务完成 (导师端: 确认预约/确认服务完成)
			case R.id.bt_to_pay:
				// 去付款
				if (status == 2) {
					LogCollectionUtils.onEvent(context, LogCollectionUtils.EVT_ID, "pay_myOd", mOrder.getOrder_id() + "");
					PayOrderActivity.jump(mOrder);
					// 服务完成
				} else if (status == 3) {
					LogCollectionUtils.onEvent(context, LogCollectionUtils.EVT_ID, "confirmOd_myOd", mOrder.getOrder_id() + "");
					showConfirmDialog(context.getString(R.string.str_confirm_c1), "b".equals(userType) ? "" : context.getResources().getString(R.string.str_confirm_c2), mOrder.getOrder_id(), mOrder);
					// 确认预约 (导师端)
				} else if (status == 1) {
					httpSureServiceOrderV2(mOrder.getOrder_id(), mOrder);
				}
				break;
			// `tv_waiting` stashes the order for `OrderCommentActivity` and opens it. `tv_done`
			// opens the messaging main screen without any order data.
			case R.id.tv_waiting:
				LogCollectionUtils.onEvent(context, LogCollectionUtils.EVT_ID, "commentOd_myOd", mOrder.getOrder_id() + "");
				// to 评论
				BaseApplication.getApplication().setShareData(OrderCommentActivity.class, mOrder);
				Bundle bdl2 = new Bundle();
				bdl2.putInt("order_id", mOrder.getOrder_id());
				BaseActivity.JumpActivity(OrderCommentActivity.class, bdl2);
				break;
			case R.id.tv_done:
				// to 私信
				LogCollectionUtils.onEvent(context, LogCollectionUtils.EVT_ID, "privateMsg_myOd", mOrder.getOrder_id() + "");
				BaseActivity.JumpActivity(IMMainActivity.class);
				break;
			default:
				break;
			}

		}

	}

	// 融云
	public static void chooseCallWay(final String targetId, int groupId) {
		final Context mContext = BaseApplication.getCurruntContext();
		UIUtils.popOptionMenu(BaseApplication.getCurruntContext(), "发消息", "语音通话", "视频通话", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMUtils.callByUserId(targetId);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongCallKit.startSingleCall(mContext, targetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongCallKit.startSingleCall(mContext, targetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);

			}
		});
	}

	/**
	 * 服务完成提示
	 * 
	 * @param order_id
	 * @param order
	 */
	public void showSureServiceDialog(final int order_id, final OrderEntity order) {
		BaseDialog sureDialog = new BaseDialog.Builder().setTitleStr("确认服务完成")
				.setMsgStr(context.getString(R.string.str_confirm_c1) + "\n" + context.getResources().getString(R.string.str_confirm_c2))
				.setBtn1Str("确认完成").setBtn1Listener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UIUtils.closeDialogSafe();
						httpSureServiceOrderV2(order_id, order);
					}
				}).setBtn3Str("取消").setBtn3Listener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UIUtils.closeDialogSafe();
					}
				}).build();
		UIUtils.showDefaultDialog(sureDialog);
	}

	// 倒计时确认框，确认后提交服务完成
	private void showConfirmDialog(String title, String str, final int order_id, final OrderEntity order) {
		CustomeConfirmDialog dialog = new CustomeConfirmDialog(context);
		dialog.setTimeCount(5);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnClickBtnListener(new CustomeConfirmDialog.OnClickBtnListener() {
			@Override
			public void onClickSure() {
				httpSureServiceOrderV2(order_id, order);
			}
		});
		dialog.setContentTitle(title);
		dialog.setContentStr(str);
		dialog.showDialog();
	}

	// 用户确认服务完成
	public void httpSureServiceOrder(String requestData, final OrderEntity order) {
		HttpUtils.post(Constant.API_ConfirmService, requestData, true, new HttpUtils.HttpCallback<OrderDetailRespProxy>() {

			@Override
			public void onError() {
				ToastUtil.showToastSafe("确认服务失败，请稍后再试");
			}

			@Override
			public void onOk(OrderDetailRespProxy result) {
				// if result= 0
				if (result.getCode() == 0) {
					if (onDoWithOrderListener != null) {
						onDoWithOrderListener.onOrderChanged();
					}
					ToastUtil.showToastSafe("确认成功,给导师评价一下吧");
					// to 评论
					BaseApplication.getApplication().setShareData(OrderCommentActivity.class, order);
					Bundle bdl = new Bundle();
					bdl.putInt("order_id", order.getOrder_id());
					BaseActivity.JumpActivity(OrderCommentActivity.class, bdl);
				} else {
					ToastUtil.showToastSafe("确认订单失败：" + result.getMsg());
				}
			}

			@Override
			public void onFailed(OrderDetailRespProxy result) {
				super.onFailed(result);
				ToastUtil.showToastSafe(result.getMessage());
			}
		});
	}

	// 用户确认服务
	public void httpSureServiceOrderV2(final int order_id, final OrderEntity order) {
		HttpClient.httpCustomerConfirmServiceV2(order_id, new HttpUtils.HttpCallback<BaseRespProxy>() {

			@Override
			public void onError() {
				ToastUtil.showToastSafe("确认服务失败，请稍后再试");
			}

			@Override
			public void onOk(BaseRespProxy result) {
				// if result= 0
				if (result.getCode() == 0) {
					if (onDoWithOrderListener != null) {
						onDoWithOrderListener.onOrderChanged();
					}
					ToastUtil.showToastSafe("确认成功,给导师评价一下吧");
					// to 评论
					BaseApplication.getApplication().setShareData(OrderCommentActivity.class, order);
					Bundle bdl = new Bundle();
					bdl.putInt("order_id", order.getOrder_id());
					BaseActivity.JumpActivity(OrderCommentActivity.class, bdl);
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

	/**
	 * Set through `setOnDoWithOrderListener`. When it is null, a successful confirmation still
	 * opens the comment screen but notifies no one.
	 */
	protected OnDoWithOrderListener onDoWithOrderListener;

	public interface OnDoWithOrderListener {
		/**
		 * 有订单状态被改变
		 */
		void onOrderChanged();
	}
}
