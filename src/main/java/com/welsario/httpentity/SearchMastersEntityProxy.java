/*
 * List response whose elements are QuestionMastersEntity objects, with JsonResponseParser named as
 * the parser.
 */
package com.welsario.httpentity;

import com.welsario.model.QuestionMastersEntity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SearchMastersEntityProxy extends HttpRespList<QuestionMastersEntity> {
}
