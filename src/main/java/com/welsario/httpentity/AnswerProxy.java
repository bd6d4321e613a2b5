/*
 * Response type that binds HttpResp to a single AnswerEntity and is parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.AnswerEntity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AnswerProxy extends HttpResp<AnswerEntity>{
}
