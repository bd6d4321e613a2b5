/*
 * Serializable carrier sent under PAY_SER1: the Alipay order string for the Alipay path and a
 * Wxpay for the WeChat Pay path; either one may be null.
 */
package com.welsario.wxy;

import com.welsario.httpentity.Wxpay;

import java.io.Serializable;

public class WXYPaymentInfo implements Serializable {
    private String alipay;
    private Wxpay wxpay;

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public Wxpay getWxpay() {
        return wxpay;
    }

    public void setWxpay(Wxpay wxpay) {
        this.wxpay = wxpay;
    }

    /**
     * Prints a null wxpay as empty text instead of "null".
     */
    @Override
    public String toString() {
        return "WXYPaymentInfo{" +
                "alipay='" + alipay + '\'' +
                ", wxpay=" + (wxpay == null? "" : wxpay.toString()) +
                '}';
    }
}
