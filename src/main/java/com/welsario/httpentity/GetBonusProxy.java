/*
 * Response type that binds HttpResp to a single Coupon and is parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.Coupon;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GetBonusProxy extends HttpResp<Coupon>{

}
