package com.welsario.httpentity;

import com.welsario.model.WithdrawHistoryEntity;

import org.xutils.http.annotation.HttpResponse;

/**
 * 提现历史列表数据
 */
@HttpResponse(parser = JsonResponseParser.class)
public class WithdrawHistoryProxy extends HttpRespList<WithdrawHistoryEntity> {
}
