/*
 * List response of SchoolBaseInfo only, which gives the summary fields without the detail extras.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SchoolNameListProxy extends HttpRespList<SchoolInfoProxy.SchoolBaseInfo> {

}
