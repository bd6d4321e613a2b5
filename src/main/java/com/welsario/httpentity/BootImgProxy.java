/*
 * Response type that binds HttpResp to a single BootImage and is parsed by JsonResponseParser.
 */
package com.welsario.httpentity;

import com.welsario.model.BootImage;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BootImgProxy extends HttpResp<BootImage> {
}
