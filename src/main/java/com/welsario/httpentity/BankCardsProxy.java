/*
 * Response type that binds HttpResp to a single BankCard and is parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.BankCard;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BankCardsProxy extends HttpResp<BankCard>{
}
