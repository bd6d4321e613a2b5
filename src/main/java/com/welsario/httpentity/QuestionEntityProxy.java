package com.welsario.httpentity;

import com.welsario.model.QuestionAnswerEntity;

import org.xutils.http.annotation.HttpResponse;

/**
 * 代理服务器返回的单个的问题数据
 */

@HttpResponse(parser = JsonResponseParser.class)
public class QuestionEntityProxy extends HttpResp<QuestionAnswerEntity> {
}
