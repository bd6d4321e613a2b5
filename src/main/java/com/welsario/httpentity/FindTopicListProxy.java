/*
 * List response type that binds HttpRespList to HomeRespProxyV2.HomeTopic items and is parsed by
 * JsonResponseParser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class FindTopicListProxy extends HttpRespList<HomeRespProxyV2.HomeTopic>{

}
