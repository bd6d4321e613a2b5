package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * The services of the alumnus.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ServiceListRespProxy extends HttpRespList<ServiceListRespProxy.Service> {
    /**
     * A service of the service manager, with its review status.
     */
    public static class Service extends com.welsario.model.Service {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
