package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply to creating a service order.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CreatOrderRespProxy extends HttpResp<CreatOrderRespProxy.OrderData> {
    /**
     * The id of the order just created.
     */
    public static class OrderData {
        private int order_id;

        public int getOrder_id() {
            return order_id;
        }
    }
}
