/*
 * List response whose elements are full SchoolInfoDetail objects, with JsonResponseParser named as
 * the parser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SchoolListProxy extends HttpRespList<SchoolInfoProxy.SchoolInfoDetail> {
}
