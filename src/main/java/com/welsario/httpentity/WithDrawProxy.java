/*
 * Describes the response to a withdrawal request: HttpResp wraps one WithDrawEntity holding a
 * withdrawal id and a status, and the annotation makes JsonResponseParser decode it.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class WithDrawProxy extends HttpResp<WithDrawProxy.WithDrawEntity> {

    /**
     * Non-static inner class, so each instance belongs to an enclosing WithDrawProxy.
     */
    public class WithDrawEntity {
        private int status;
        private int withdraw_id;

        public int getWithdraw_id() {
            return withdraw_id;
        }

        public void setWithdraw_id(int withdraw_id) {
            this.withdraw_id = withdraw_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
