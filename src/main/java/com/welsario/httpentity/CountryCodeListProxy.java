package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * The phone area codes.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CountryCodeListProxy extends HttpRespList<CountryCodeListProxy.CountryCodeEntity> {
    /**
     * A country and its phone area code.
     */
    public static class CountryCodeEntity {
        private String country;
        private String code;

        public String getCountry() {
            return country;
        }

        public String getCode() {
            return code;
        }
    }
}
