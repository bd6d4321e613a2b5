package com.welsario.httpentity;

import com.welsario.wxy.WXYPaymentInfo;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply to starting a payment.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class WXYPaymentInfoProxy extends HttpResp<WXYPaymentInfoProxy.WXYPaymentDetailEntity> {
    /**
     * The payment parameters of the chosen channel.
     */
    public static class WXYPaymentDetailEntity {
        private WXYPaymentInfo payment_info;

        public WXYPaymentInfo getPayment_info() {
            return payment_info;
        }
    }
}
