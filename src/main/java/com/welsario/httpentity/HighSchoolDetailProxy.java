/*
 * List response type that binds HttpRespList to HighSchoolProxy.HighSchoolEntity items and is
 * parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HighSchoolDetailProxy extends HttpRespList<HighSchoolProxy.HighSchoolEntity>{
}
