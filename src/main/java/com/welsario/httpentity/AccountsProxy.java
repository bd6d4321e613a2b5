/*
 * List response type that binds HttpRespList to Account items and is parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.Account;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AccountsProxy extends HttpRespList<Account>{
}
