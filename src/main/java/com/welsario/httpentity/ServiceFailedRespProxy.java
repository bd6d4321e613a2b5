package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply with the reason a service failed.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ServiceFailedRespProxy extends HttpResp<ServiceFailedRespProxy.FailedData> {
    /**
     * Why the service was not done.
     */
    public static class FailedData {
        private String reason;

        public String getReason() {
            return reason;
        }
    }
}
