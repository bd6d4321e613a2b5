/*
 * Response type that binds HttpResp to a single AskAnswerAlumni and is parsed by
 * JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.AskAnswerAlumni;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AskAnswerAlumniProxy extends HttpResp<AskAnswerAlumni> {
}
