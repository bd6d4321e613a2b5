/*
 * Lets the user rate and comment on a finished order. initAfterUI first takes the order from
 * application shared data keyed by this class. Failing that, it fetches the order by an id found
 * in the intent extra or the action params. Both paths end in setData, which fills the header
 * views. The submit button builds a CommentRequest from mOrder, the edit text and the rating bar,
 * posts it as JSON, and closes the screen when the server answers with code 0.
 */
package com.welsario.activity;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.OrderDetailRespProxy;
import com.welsario.model.AbnormalOrderRequestEntity;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.model.BaseRequestDataEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.AdjustHeightRatingBar;
import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderCommentActivity extends BaseActivity {
	@ViewInject(R.id.rl_top_bar)
	private RelativeLayout mRlTopBar;
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_alumi_icon)
	private ImageView mIvAlumiIcon;
	@ViewInject(R.id.tv_alumi_name)
	private TextView mTvAlumiName;
	@ViewInject(R.id.tv_server_title)
	private TextView mTvServerTitle;
	@ViewInject(R.id.tv_server_date)
	private TextView mTvServerDate;
	@ViewInject(R.id.lin_server_comment)
	private LinearLayout mLinServerComment;
	@ViewInject(R.id.tv_comprehensive_comment)
	private TextView mTvComprehensiveComment;
	@ViewInject(R.id.rating_server)
	private AdjustHeightRatingBar mRatingServer;
	@ViewInject(R.id.tv_amuli_comment)
	private TextView mTvAlumiComment;
	@ViewInject(R.id.et_alumi_comment)
	private EditText mEtAlumiComment;
	@ViewInject(R.id.btn_submit_commnt)
	private Button mBtnSubmitComment;

	/**
	 * Order being commented on. It stays null until shared data or the detail request supplies it,
	 * and comment() checks it before building a request, so submitting early only shows a toast.
	 */
	private AllOrderDataProxy.OrderEntity mOrder;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_order_comment);
		x.view().inject(this);

		UIUtils.setViewLayouParams(mRlTopBar, LayoutParams.MATCH_PARENT, 128, 1);
		UIUtils.setTextSize(mTvTitle, 40, 1);

		UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
		UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);

		findViewById(R.id.iv_right).setVisibility(View.GONE);

		UIUtils.setViewLayouParams(mIvAlumiIcon, 120, 120, 0, 30, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvAlumiName, 30, 0, 30, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvServerTitle, 26, 40, 20, 40, 0, 1);
		UIUtils.setTextViewMargin(mTvServerDate, 26, 0, 22, 0, 0, 1);

		UIUtils.setViewMargin(mLinServerComment, 0, 47, 0, 0, 1);
		UIUtils.setViewPadding(mLinServerComment, 0, 120, 0, 0, 1);

		UIUtils.setTextViewMargin(mTvComprehensiveComment, 30, 41, 0, 0, 0, 0);
		UIUtils.setViewLayouParams(mRatingServer, LayoutParams.WRAP_CONTENT, 40, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvAlumiComment, 30, 41, 0, 0, 0, 1);
		UIUtils.setTextViewLayouParams(mEtAlumiComment, 668, 245, 26, 0, 22, 0, 42, 1);
		UIUtils.setViewPadding(mEtAlumiComment, 41, 42, 41, 42, 1);

		UIUtils.setTextViewLayouParams(mBtnSubmitComment, 350, 74, 30, 0, 29, 0, 30, 1);
	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
		mBtnSubmitComment.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		// Shared data takes priority; the network lookup below runs only when nothing was stored
		// for this class.
		mOrder = (AllOrderDataProxy.OrderEntity) BaseApplication.getApplication().digShareData(OrderCommentActivity.class);
		if (mOrder != null) {
			setData();
		} else if (mOrder == null) {
			// The id is looked up in two places: first an int intent extra, where -1 means absent,
			// then the string "order_id" in the action params. A param of "42" yields 42. For
			// "abc" or a missing value, parseInt throws, the exception is caught, id stays -1, and
			// the screen closes with a toast.
			int id = getIntent().getIntExtra("order_id", -1);

			if (id == -1) {
				if (getActionParams() == null) {
					ToastUtil.showToastSafe("没有订单数据");
					finish();
					return;
				}
				String idStr = (String) getActionParams().get("order_id");
				try {
					id = Integer.parseInt(idStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (id == -1) {
					ToastUtil.showToastSafe("没有订单数据");
					finish();
					return;
				}
			}

			getOrderInfoByID(id);
		}
	}

	/**
	 * Fetches the order details by id. When the response code is 0, it stores the returned order
	 * and fills the views. On an error only a failure toast is shown and mOrder stays null, so a
	 * later submit stops at the null check in comment().
	 */
	private void getOrderInfoByID(int orderId) {
		AbnormalOrderRequestEntity entity = new AbnormalOrderRequestEntity();
		entity.setLang(0);
		entity.setOrder_id(orderId);
		entity.setToken(UserInfoEntity.getInstance().getToken());
		Gson gson = new Gson();

		String requestStr = gson.toJson(entity);
		HttpUtils.post(Constant.API_GetOrderDetail, requestStr, false, new HttpUtils.HttpCallback<OrderDetailRespProxy>() {
			@Override
			public void onError() {
				ToastUtil.showToastSafe(getString(R.string.str_operation_failed));
			}

			@Override
			public void onOk(OrderDetailRespProxy arg0) {
				if (arg0.getCode() == 0) {
					mOrder = arg0.getData();
					setData();
				}
			}

		});
	}

	/**
	 * Dereferences mOrder and mOrder.getAlumni() without checks, so both must be non-null when
	 * this runs; each caller sets mOrder just before.
	 */
	private void setData() {
		x.image().bind(mIvAlumiIcon, mOrder.getAlumni().getUser_icon_url(), new ImageOptions.Builder().setCircular(true).build());
		mTvAlumiName.setText(mOrder.getAlumni().getNick_name());
		mTvServerTitle.setText(mOrder.getService_title());

		// The service date is in seconds. Multiplying by the long literal converts it to
		// milliseconds in long arithmetic, so 1500000000 becomes 1500000000000 without int
		// overflow.
		long date = mOrder.getService_date() * 1000l;
		int apm = DateUtils.morningOrAfter(date);
		String dateStr = DateUtils.getFormatedTimeStr(date, "yyyy-MM-dd");
		if (1 == apm) {
			dateStr = DateUtils.getFormatedTimeStr(date, "yyyy-MM-dd");
		}
		
		// The formatted date is inserted into the str_meeting_date resource string through
		// String.format.
		mTvServerDate.setText(String.format(AppUtils.getStringFromResID(R.string.str_meeting_date), dateStr));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_submit_commnt:
				comment();
				break;
		}
	}

	private void comment() {
		if (mOrder == null) {
			ToastUtil.showToastSafe("没有订单数据");
			return;
		}
		// An empty comment is not rejected; it is replaced with a default positive text, so the
		// request always carries content.
		String commentStr = StringUtils.getTextStr(mEtAlumiComment);
		if (StringUtils.isEmpty(commentStr)) {
			commentStr = "好评！";
		}

		CommentRequest entity = new CommentRequest();
		entity.setLang(0);
		entity.setOrder_id(mOrder.getOrder_id());
		entity.setContent(commentStr);
		entity.setToken(UserInfoEntity.getInstance().getToken());
		// The score sent is the rating bar's raw progress value, taken at the moment of
		// submitting.
		entity.setScore(mRatingServer.getProgress());

		Gson gson = new Gson();
		String requestStr = gson.toJson(entity);
		// The analytics event is recorded before the request is posted, so it is logged even if
		// the request later fails.
		AppUtils.zhugeCollect("服务-用户评价", new String[][] { { "comment", commentStr } });
		HttpUtils.post(Constant.API_CommentOrder, requestStr, false, new HttpUtils.HttpCallback<OrderDetailRespProxy>() {

			@Override
			public void onOk(OrderDetailRespProxy result) {
				// Only code 0 counts as success. Any other code leaves the screen open with no
				// message, so the user can submit again.
				if (result.getCode() == 0) {				    
					ToastUtil.showToastSafe("感谢您的评论");
					finish();
				}
			}

			@Override
			public void onError() {
				super.onError();
			}

		});
	}

	/**
	 * Gson serializes these fields by name, so renaming one changes the JSON key the comment API
	 * receives. lang is not declared here and comes from BaseRequestDataEntity through setLang.
	 */
	class CommentRequest extends BaseRequestDataEntity {
		private int order_id;
		private int score;
		private String content;
		private String token;

		public int getOrder_id() {
			return order_id;
		}

		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

	}

}
