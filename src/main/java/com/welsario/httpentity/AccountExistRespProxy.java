/*
 * Declares the account-existence response: the xUtils annotation names JsonResponseParser as its
 * parser, and HttpResp is bound to a nested holder for one integer flag.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AccountExistRespProxy extends HttpResp<AccountExistRespProxy.AccountIsExist> {

    public static class AccountIsExist{

        private int is_exist;

        public int getIs_exist() {
            return is_exist;
        }

        public void setIs_exist(int is_exist) {
            this.is_exist = is_exist;
        }
    }
}
