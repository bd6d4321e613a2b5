/*
 * Response type carrying one MasterCardEntity, decoded through JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.MasterCardEntity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MasterCardProxy extends HttpResp<MasterCardEntity> {
}
