/*
 * Declares the captcha check response: HttpResp is bound to the static nested CaptchaCheck, which
 * holds one integer is_valid flag, and JsonResponseParser is its parser.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CaptchaCheckRespProxy extends HttpResp<CaptchaCheckRespProxy.CaptchaCheck> {
    public static class CaptchaCheck{

        private int is_valid;

        public int getIs_valid() {
            return is_valid;
        }

        public void setIs_valid(int is_valid) {
            this.is_valid = is_valid;
        }
    }
}
