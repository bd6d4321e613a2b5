/*
 * Balance response type that reuses PaymentDetailProxy2.PaymentDetailEntity2 as its HttpResp type
 * and is parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BalanceProxy extends HttpResp<PaymentDetailProxy2.PaymentDetailEntity2> {
}
