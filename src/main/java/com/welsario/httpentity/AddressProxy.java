/*
 * List response type that binds HttpRespList to Address items and is parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.Address;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AddressProxy extends HttpRespList<Address>{
}
