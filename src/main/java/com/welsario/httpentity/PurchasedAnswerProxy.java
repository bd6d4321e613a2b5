package com.welsario.httpentity;

import com.welsario.model.PurchasedAnswerEntity;

import org.xutils.http.annotation.HttpResponse;

/**
 * 代理服务器返回的已购回答的数据
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PurchasedAnswerProxy extends HttpRespList<PurchasedAnswerEntity>{

}
