/*
 * Response type for a list of MessageEntity records, decoded via JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.db.MessageEntity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MessageSyncRespListProxy extends HttpRespList<MessageEntity> {
}
