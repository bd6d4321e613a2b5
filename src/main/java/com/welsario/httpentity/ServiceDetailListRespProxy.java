/*
 * List response whose elements are ServiceDetail, the same type the single-detail response uses.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ServiceDetailListRespProxy extends HttpRespList<ServiceDetailRespProxy.ServiceDetail> {
}
