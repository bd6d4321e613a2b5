/*
 * Response type carrying an AllOrderDataProxy.OrderEntity without the extra detail fields, decoded
 * by JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.AllOrderDataProxy;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
@SuppressWarnings("unused")
public class OrderDetailRespProxy extends HttpResp<AllOrderDataProxy.OrderEntity> {

}
