/*
 * List response type that binds HttpRespList to AlumniHomeEntity.Album items and is parsed by
 * JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.AlumniHomeEntity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AlumniAlbumListProxy extends HttpRespList<AlumniHomeEntity.Album> {

}
