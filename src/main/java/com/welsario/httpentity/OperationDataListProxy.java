package com.welsario.httpentity;

import com.welsario.model.OperationEntity;

import org.xutils.http.annotation.HttpResponse;

/**
 * A list of OperationEntity, decoded by JsonResponseParser.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OperationDataListProxy extends HttpRespList<OperationEntity> {
}
