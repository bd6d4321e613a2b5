/*
 * Response type for a list of IncomeInfo records, decoded by JsonResponseParser through the xUtils
 * annotation.
 */
package com.welsario.httpentity;

import com.welsario.model.IncomeInfo;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class IncomeDetailsProxy extends HttpRespList<IncomeInfo> {
}
