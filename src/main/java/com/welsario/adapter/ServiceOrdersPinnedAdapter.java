package com.welsario.adapter;

import android.content.Context;

import com.welsario.httpentity.BaseRespProxy;
import com.welsario.model.AllOrderDataProxy.OrderEntity;
import com.welsario.utils.HttpClient;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.ToastUtil;

/**
 * 预约列表 (导师端): the master's service orders, each card showing the customer.
 */
public class ServiceOrdersPinnedAdapter extends UserServiceOrdersAdapter {

	public ServiceOrdersPinnedAdapter(Context c) {
		super(c);
		userType = "b";
	}

	/**
	 * The master's tabs, 1 等待确认 and 2 服务中, both act through the two-button row.
	 */
	@Override
	public void setShowType(int show_type) {
		super.setShowType(show_type == SHOW_FLAG_DONE ? SHOW_FLAG_DONE : SHOW_FLAG_ONGOING);
	}

	// 导师确认预约 (status 1) 或确认服务完成 (status 3)
	@Override
	public void httpSureServiceOrderV2(int order_id, OrderEntity order) {
		HttpUtils.HttpCallback<BaseRespProxy> callback = new HttpUtils.HttpCallback<BaseRespProxy>() {

			@Override
			public void onOk(BaseRespProxy result) {
				ToastUtil.showToastSafe(result.getCode() == 0 ? "确认成功" : result.getMessage());
				if (onDoWithOrderListener != null) {
					onDoWithOrderListener.onOrderChanged();
				}
			}
		};
		if (order.getOrder_status_code() == 1) {
			HttpClient.httpMsterConfirmOrderV2(order_id, 1, null, callback);
		} else {
			HttpClient.httpMsterConfirmServiceV2(order_id, callback);
		}
	}
}
