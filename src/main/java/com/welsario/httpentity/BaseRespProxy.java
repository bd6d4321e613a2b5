/*
 * Concrete base response parsed by JsonResponseParser; its toString returns whatever the inherited
 * BasetoString builds.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BaseRespProxy extends BaseRespEntitiy {

    @Override
    public String toString() {
        return super.BasetoString();
    }
}
