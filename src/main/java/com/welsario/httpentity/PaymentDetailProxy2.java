/*
 * List response whose items hold only an available and an incoming amount, decoded by
 * JsonResponseParser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PaymentDetailProxy2 extends HttpRespList<PaymentDetailProxy2.PaymentDetailEntity2> {

    public static class PaymentDetailEntity2 {

        /**
         * Both amounts are kept as text, so a decimal value such as 12.50 survives exactly as
         * sent.
         */
        private String available_amount;
        private String incoming_amount;

        public String getAvailable_amount() {
            return available_amount;
        }

        public void setAvailable_amount(String available_amount) {
            this.available_amount = available_amount;
        }

        public String getIncoming_amount() {
            return incoming_amount;
        }

        public void setIncoming_amount(String incoming_amount) {
            this.incoming_amount = incoming_amount;
        }
    }
}
