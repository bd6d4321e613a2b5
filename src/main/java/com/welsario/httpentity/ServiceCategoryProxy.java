/*
 * List response of ServiceCategory elements; ServiceCateGorysProxy carries the same type wrapped
 * in an object.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ServiceCategoryProxy extends HttpRespList<ServiceCategory> {

}
