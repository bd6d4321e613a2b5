/*
 * Shows the comment left on a finished order. Service, date, place, and the alumni's name and icon
 * come straight from the order found in application shared data keyed by this class. The comment
 * text, its publish time and any reply are loaded afterwards with a request to the comment-details
 * API. initView must run first, because it injects and sizes every view that initAfterUI and
 * setCommentData later fill. The back icon is the only click handled.
 */
package com.welsario.activity;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.constant.Constant;
import com.welsario.httpentity.CommentListProxy;
import com.welsario.model.AbnormalOrderRequestEntity;
import com.welsario.model.AllOrderDataProxy;
import com.welsario.model.CommentEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.DateUtils;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.AdjustHeightRatingBar;
import com.welsario.wxy.R;

import java.util.Date;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderCommentDetailActivity extends BaseActivity {
	@ViewInject(R.id.iv_back)
	private ImageView mIvBack;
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
	@ViewInject(R.id.tv_comment_details)
	private TextView mTvCommentDetails;
	@ViewInject(R.id.lin_alumni_refeeed)
	private LinearLayout mLinAlumniRefeed;
	@ViewInject(R.id.tv_refeed_detail)
	private TextView mTvRefeedDetails;
	@ViewInject(R.id.tv_comment_date)
	private TextView mTvCommentDate;
	@ViewInject(R.id.rating_server)
	private AdjustHeightRatingBar mRatingScore;
	@ViewInject(R.id.tv_server_typ_desc)
	private TextView mTvServiceTypeDesc;
	
	/**
	 * Order shown on this screen, read once in initAfterUI; it also supplies the order id for the
	 * comment request.
	 */
	private AllOrderDataProxy.OrderEntity mOrder;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_order_comment_details);
		x.view().inject(this);

		UIUtils.setViewLayouParams(findViewById(R.id.rl_top_bar), LayoutParams.MATCH_PARENT, 128, 1);
		TextView title = (TextView) findViewById(R.id.tv_title);
		UIUtils.setTextSize(title, 40, 1);
		title.setText(R.string.str_comment_detail);
		UIUtils.setViewLayouParams(mIvBack, 96, 1333, 1);
		UIUtils.setViewPadding(mIvBack, 30, 0, 30, 0, 1);
		findViewById(R.id.iv_right).setVisibility(View.GONE);

		UIUtils.setViewLayouParams(mLinAlumiInfo, LayoutParams.MATCH_PARENT, 106, 1);
		UIUtils.setViewLayouParams(mIvAlumiIcon, 65, 65, 40, 0, 21, 0, 1);
		UIUtils.setTextSize(mTvAlumiName, 30, 1);
		UIUtils.setViewLayouParams(mIvRightArrow, 15, 27, 24, 0, 0, 0, 1);

		UIUtils.setViewLayouParams(mLinOrderServer, LayoutParams.MATCH_PARENT, 86, 1);
		UIUtils.setTextViewMargin(mTvServer, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvServerName, 26, 105, 0, 0, 0, 1);

		UIUtils.setViewLayouParams(mLinOrderData, LayoutParams.MATCH_PARENT, 86, 1);
		UIUtils.setTextViewMargin(mTvDate, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvDateDetail, 26, 105, 0, 0, 0, 1);

		UIUtils.setViewLayouParams(mLinOrderPlace, LayoutParams.MATCH_PARENT, 86, 1);
		UIUtils.setTextViewMargin(mTvPlace, 26, 41, 0, 0, 0, 1);
		UIUtils.setTextViewMargin(mTvPlaceDetail, 26, 105, 0, 0, 0, 1);

		LinearLayout linCommentContent = (LinearLayout) findViewById(R.id.lin_comment_content);
		UIUtils.setViewMargin(linCommentContent, 0, 20, 0, 0, 1);
		UIUtils.setViewPadding(linCommentContent, 40, 40, 40, 40, 1);
		UIUtils.setTextSize((TextView) findViewById(R.id.tv_comment_content), 30, 1);
		UIUtils.setTextSize(mTvCommentDate, 22, 1);
		UIUtils.setTextViewMargin(mTvCommentDetails, 26, 0, 26, 0, 0, 1);

		LinearLayout linScore = (LinearLayout) findViewById(R.id.lin_service_score);
		UIUtils.setViewMargin(linScore, 0, 20, 0, 0, 1);
		UIUtils.setViewPadding(linScore, 40, 40, 40, 60, 1);

		UIUtils.setViewMargin(findViewById(R.id.lin_rating), 0, 30, 0, 0, 1);
		UIUtils.setTextSize((TextView) findViewById(R.id.tv_comprehensive_comment), 26, 1);
		UIUtils.setViewLayouParams(mRatingScore, LayoutParams.WRAP_CONTENT, 40, 41, 0, 0, 0, 1);

	}

	@Override
	protected void initListener() {
		mIvBack.setOnClickListener(this);
	}

	@Override
	protected void initAfterUI() {
		mOrder = (AllOrderDataProxy.OrderEntity) BaseApplication.getApplication().digShareData(OrderCommentDetailActivity.class);
		if (mOrder != null) {
			mTvServerName.setText(mOrder.getService_title());

			// The service date is stored in seconds; the long literal turns it into milliseconds
			// before it is given to DateUtils and Date.
			int apm = DateUtils.morningOrAfter(mOrder.getService_date() * 1000l);
			String fomatDate = DateUtils.getSimpleDateFormat("yyyy-MM-dd").format(new Date(mOrder.getService_date() * 1000l));
			if (1 == apm){
				fomatDate = DateUtils.getSimpleDateFormat("yyyy-MM-dd").format(new Date(mOrder.getService_date() * 1000l));
			}
			mTvDateDetail.setText(fomatDate);

			// Type 1 shows the service address as the place. Every other type id, including 2,
			// shows the video chat text in both the type and place fields.
			if (mOrder.getService_type_id() == 1) {
				mTvServiceTypeDesc.setText(R.string.str_meeting_way);
				mTvPlaceDetail.setText(mOrder.getService_address());
			} else if (mOrder.getService_type_id() == 2) {
				mTvServiceTypeDesc.setText(R.string.str_video_chat);
				mTvPlaceDetail.setText(R.string.str_video_chat);
			} else {
				mTvServiceTypeDesc.setText(R.string.str_video_chat);
				mTvPlaceDetail.setText(R.string.str_video_chat);
			}
			
			mTvAlumiName.setText(mOrder.getAlumni().getNick_name());
			// The icon is cropped to a circle and falls back to the default user icon if loading
			// fails.
			x.image().bind(mIvAlumiIcon, mOrder.getAlumni().getUser_icon_url(), new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.drawable.usericon_default).build());

			// The comment is requested only after the order fields are filled, so those appear
			// before the network answers. The request reuses AbnormalOrderRequestEntity with the
			// order id and the user token.
			AbnormalOrderRequestEntity entity = new AbnormalOrderRequestEntity();
			entity.setLang(0);
			entity.setOrder_id(mOrder.getOrder_id());
			entity.setToken(UserInfoEntity.getInstance().getToken());
			Gson gson = new Gson();
			String requestStr = gson.toJson(entity);
			// Only onOk is overridden, so errors fall to the default HttpCallback behavior.
			HttpUtils.post(Constant.API_GetCommentDetails, requestStr, false, new HttpUtils.HttpCallback<CommentListProxy>() {
				@Override
				public void onOk(CommentListProxy result) {
					if (result.getCode() == 0) {
						List<CommentEntity> data = result.getData();
						// Only the first comment in the list is displayed. An empty or null list,
						// or a non-zero code, leaves the comment views as the layout defines them.
						if (data != null && data.size() > 0) {
							CommentEntity commentDatas = (CommentEntity) result.getData().get(0);
							setCommentData(commentDatas);
						}
					}
				}

			});
		} else {
			// Without an order, no request is sent and the screen keeps its layout defaults apart
			// from this toast.
			ToastUtil.showToastSafe("没有订单数据");
		}

	}

	/**
	 * Fills the comment text and date. The reply block is shown only when the comment has a reply
	 * and is hidden otherwise.
	 */
	private void setCommentData(CommentEntity commentDatas) {
		mTvCommentDetails.setText(commentDatas.getContent());
		// The publish date is also in seconds and is converted to milliseconds. The null pattern
		// leaves the choice of format to DateUtils.getFormatedTimeStr.
		mTvCommentDate.setText(DateUtils.getFormatedTimeStr(commentDatas.getPublish_date() * 1000l, null));

		if (commentDatas.getReply_comment() != null) {
			mLinAlumniRefeed.setVisibility(View.VISIBLE);
			mTvRefeedDetails.setText(commentDatas.getReply_comment().getContent());
		} else {
			mLinAlumniRefeed.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}

	}

}
