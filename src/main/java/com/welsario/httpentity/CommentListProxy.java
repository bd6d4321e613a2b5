/*
 * List response type that binds HttpRespList to CommentEntity items and is parsed by
 * JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.CommentEntity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CommentListProxy extends HttpRespList<CommentEntity> {
}
