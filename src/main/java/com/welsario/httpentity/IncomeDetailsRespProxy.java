/*
 * Response type for a list of IncomeDetailsEntity records, decoded by JsonResponseParser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class IncomeDetailsRespProxy extends HttpRespList<IncomeDetailsEntity> {
}
