/*
 * Marks a response whose data part is a single UserInfoEntity, decoded by JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.UserInfoEntity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserRespProxy extends HttpResp<UserInfoEntity> {
}
