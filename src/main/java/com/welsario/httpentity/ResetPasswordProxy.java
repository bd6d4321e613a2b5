/*
 * Response type for a password reset, decoded by JsonResponseParser, carrying one reset_password
 * string.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * 重置密码返回数据的代理
 */

@HttpResponse(parser = JsonResponseParser.class)
public class ResetPasswordProxy extends HttpResp<ResetPasswordProxy.ResetPasswordEntity> {

    public class ResetPasswordEntity {
        /**
         * Package-private, but Gson fills it by name from the reset_password key.
         */
        String reset_password;

        public String getReset_password() {
            return reset_password;
        }

        public void setReset_password(String reset_password) {
            this.reset_password = reset_password;
        }
    }
}
