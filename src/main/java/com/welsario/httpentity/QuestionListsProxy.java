package com.welsario.httpentity;

import com.welsario.model.QuestionListEntity;

import org.xutils.http.annotation.HttpResponse;

/**
 * 代理服务器返回的提问的数据
 */
@HttpResponse(parser = JsonResponseParser.class)
public class QuestionListsProxy extends HttpRespList<QuestionListEntity> {
}
