/*
 * List response type that binds HttpRespList to BasicUserInfoRespProxy.BasicUserInfo items and is
 * parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BasicUserInfoListRespProxy extends HttpRespList<BasicUserInfoRespProxy.BasicUserInfo>{
}
