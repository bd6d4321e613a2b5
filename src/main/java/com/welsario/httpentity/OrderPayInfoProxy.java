/*
 * Response type for one PaymentInfo holding a payment_info string and a Wxpay object, decoded by
 * JsonResponseParser.
 */
package com.welsario.httpentity;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderPayInfoProxy extends HttpResp<OrderPayInfoProxy.PaymentInfo> {

    public static class PaymentInfo implements Serializable {

        private String payment_info;
        /**
         * Null when the response has no wxpay key, so callers must check before reading it.
         */
        private Wxpay wxpay;

        public String getPayment_info() {
            return payment_info;
        }

        public void setPayment_info(String payment_info) {
            this.payment_info = payment_info;
        }

        public Wxpay getWxpay() {
            return wxpay;
        }

        public void setWxpay(Wxpay wxpay) {
            this.wxpay = wxpay;
        }
    }
}
