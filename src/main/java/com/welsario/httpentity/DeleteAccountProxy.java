/*
 * Response type that binds HttpResp to the static nested DelAccount, which has one private integer
 * field, and is parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DeleteAccountProxy extends HttpResp<DeleteAccountProxy.DelAccount>{
    public static class DelAccount{
        private int bank_account_id;

    }
}
