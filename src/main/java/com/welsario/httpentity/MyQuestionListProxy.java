package com.welsario.httpentity;

import com.welsario.model.MyAskRespondEntity;

import org.xutils.http.annotation.HttpResponse;

/**
 * 代理服务器返回的我的提问列表数据
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MyQuestionListProxy extends HttpRespList<MyAskRespondEntity> {
}
