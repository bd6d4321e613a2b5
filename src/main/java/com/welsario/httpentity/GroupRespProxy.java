package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * One IM group.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GroupRespProxy extends HttpResp<GroupRespListProxy.Group> {

}
