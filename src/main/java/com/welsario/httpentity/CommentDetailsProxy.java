/*
 * Response type that binds HttpResp to a single CommentEntity and is parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.CommentEntity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CommentDetailsProxy extends HttpResp<CommentEntity>{
}
