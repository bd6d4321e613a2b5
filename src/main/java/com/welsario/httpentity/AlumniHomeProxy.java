/*
 * Response type that binds HttpResp to a single AlumniHomeEntity and is parsed by
 * JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.AlumniHomeEntity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AlumniHomeProxy extends HttpResp<AlumniHomeEntity> {
}
