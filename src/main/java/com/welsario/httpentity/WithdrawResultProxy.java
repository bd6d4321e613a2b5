package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply to a withdrawal; only the envelope is read.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class WithdrawResultProxy extends BaseRespProxy {

}
