/*
 * Holds the WeChat Pay parameters as read-only values. All seven fields are Strings, so
 * serializing an instance needs no other class to be Serializable.
 */
package com.welsario.httpentity;

import java.io.Serializable;

/**
 * WeChat Pay parameters from the server. Serializable because payment info travels in a Bundle.
 */
public class Wxpay implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * A field cannot be called package, which is a Java keyword, so the value is held under
     * package_str.
     */
    private String package_str;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackage_str() {
        return package_str;
    }

    public String getSign() {
        return sign;
    }
}
