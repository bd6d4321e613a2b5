package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply with a token for uploading a file to Qiniu.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class QiniuTokenRespProxy extends HttpResp<QiniuTokenRespProxy.TokenData> {
    /**
     * The upload token.
     */
    public static class TokenData {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
