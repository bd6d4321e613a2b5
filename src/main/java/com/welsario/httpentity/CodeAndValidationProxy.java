/*
 * Response type that binds HttpResp to the nested CodeEntity and is parsed by JsonResponseParser.
 * CodeEntity holds two integer flags, is_send and is_valid, each 0 until set.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CodeAndValidationProxy extends HttpResp<CodeAndValidationProxy.CodeEntity> {
        /**
         * Non-static inner class, so by Java rules each instance needs an enclosing
         * CodeAndValidationProxy instance.
         */
        public class CodeEntity{
                private int is_send;
                private int is_valid;

                public int getIs_send() {
                        return is_send;
                }

                public void setIs_send(int is_send) {
                        this.is_send = is_send;
                }

                public int getIs_valid() {
                        return is_valid;
                }

                public void setIs_valid(int is_valid) {
                        this.is_valid = is_valid;
                }
        }
}
