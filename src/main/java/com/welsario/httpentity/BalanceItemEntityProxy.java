package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * The balance history, one page per request.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BalanceItemEntityProxy extends HttpRespList<BalanceItemEntityProxy.BalanceItemEntity> {
    /**
     * One change of the balance: the amount, the balance after it and what it was for.
     */
    public static class BalanceItemEntity {
        private String amount;
        private String current_amount;
        private String remark;
        private long created_at;

        public String getAmount() {
            return amount;
        }

        public String getCurrent_amount() {
            return current_amount;
        }

        public String getRemark() {
            return remark;
        }

        public long getCreated_at() {
            return created_at;
        }
    }
}
