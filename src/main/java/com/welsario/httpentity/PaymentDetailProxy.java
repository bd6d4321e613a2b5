/*
 * List response of payment history entries, decoded by JsonResponseParser, each with a transaction
 * number, title, type code and name, time and amount. Gson fills fields by their exact names, and
 * absent keys leave null or zero.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PaymentDetailProxy extends HttpRespList<PaymentDetailProxy.PaymentDetailEntity> {

    /**
     * Static, so Gson can create entries without an enclosing proxy instance.
     */
    public static class PaymentDetailEntity {

        private int transaction;
        private String transaction_title;
        /**
         * The type code and its display name arrive separately; nothing here maps one to the
         * other.
         */
        private int transaction_type;
        private long created_at;
        /**
         * An int, unlike the string amounts elsewhere; a fractional JSON value such as 12.5 makes
         * Gson throw, which the parser reports as its generic Throwable.
         */
        private int amount;
        private String transaction_type_name;

        public int getTransaction() {
            return transaction;
        }

        public void setTransaction(int transaction) {
            this.transaction = transaction;
        }

        public String getTransaction_title() {
            return transaction_title;
        }

        public void setTransaction_title(String transaction_title) {
            this.transaction_title = transaction_title;
        }

        public int getTransaction_type() {
            return transaction_type;
        }

        public void setTransaction_type(int transaction_type) {
            this.transaction_type = transaction_type;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getTransaction_type_name() {
            return transaction_type_name;
        }

        public void setTransaction_type_name(String transaction_type_name) {
            this.transaction_type_name = transaction_type_name;
        }
    }
}
