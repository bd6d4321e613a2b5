/*
 * List response type that binds HttpRespList to AskAnswerAlumni items and is parsed by
 * JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.AskAnswerAlumni;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AlumniListProxy extends HttpRespList<AskAnswerAlumni>{
}
