/*
 * Response type for a school course list: an HttpRespList of ParentSchoolBean items, parsed by
 * JsonResponseParser.
 */
package com.welsario.model;

import com.welsario.httpentity.HttpRespList;
import com.welsario.httpentity.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SchoolCourseListProxy extends HttpRespList<ParentSchoolBean> {
}
