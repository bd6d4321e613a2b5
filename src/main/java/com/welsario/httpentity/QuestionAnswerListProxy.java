package com.welsario.httpentity;

import com.welsario.model.QuestionAnswerEntity;

import org.xutils.http.annotation.HttpResponse;

/**
 * 代理服务器返回的回答列表数据
 */
@HttpResponse(parser = JsonResponseParser.class)
public class QuestionAnswerListProxy extends HttpRespList<QuestionAnswerEntity>{

}
