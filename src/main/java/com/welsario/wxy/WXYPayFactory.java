/*
 * Starts WXYPayActivity for a result with PAY_REQUEST_CODE, packing a payment flag and the payment
 * data into the extras that eventBundle reads. The four methods differ only in the flag (Alipay or
 * WeChat Pay) and in the key: WXYPaymentInfo goes under PAY_SER1 and OrderPayInfoProxy.PaymentInfo
 * under PAY_SER2, so each launch fills exactly one of the two keys. A null argument shows a toast
 * and starts nothing. Callers reach a shared instance through getInstance.
 */
package com.welsario.wxy;

import android.os.Bundle;

import com.welsario.base.BaseActivity;
import com.welsario.httpentity.OrderPayInfoProxy;
import com.welsario.utils.ToastUtil;

public class WXYPayFactory {
    private static WXYPayFactory instance;

    /**
     * Creates the instance on the first call and returns the same one after that; the class holds
     * no state besides it.
     */
    public static WXYPayFactory getInstance() {
        if(instance == null) {
            instance = new WXYPayFactory();
        }
        return instance;
    }

    /**
     * With only SER1 filled, eventBundle reads the Alipay order string from getAlipay().
     */
    public void aliPay(WXYPaymentInfo paymentInfo) {
        if(paymentInfo == null) {
            ToastUtil.showToastSafe("支付出错");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(WXYPayActivity.BUNDLE_PUT_PARAMS_PAY_FLAG, WXYPayActivity.PAY_FLAG_ALI_PAY);
            bundle.putSerializable(WXYPayActivity.BUNDLE_PUT_PARAMS_PAY_SER1, paymentInfo);
            BaseActivity.JumpActivityForResult(WXYPayActivity.class, WXYPayActivity.PAY_REQUEST_CODE, bundle);
        }
    }

    /**
     * eventBundle reads the Wxpay from getWxpay() and checks it with WXValidate before sending.
     */
    public void WXPay(WXYPaymentInfo paymentInfo) {
        if(paymentInfo == null) {
            ToastUtil.showToastSafe("支付出错");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(WXYPayActivity.BUNDLE_PUT_PARAMS_PAY_FLAG, WXYPayActivity.PAY_FLAG_WECHAT_PAY);
            bundle.putSerializable(WXYPayActivity.BUNDLE_PUT_PARAMS_PAY_SER1, paymentInfo);
            BaseActivity.JumpActivityForResult(WXYPayActivity.class, WXYPayActivity.PAY_REQUEST_CODE, bundle);
        }
    }

    /**
     * For this type, eventBundle takes the Alipay string from getPayment_info().
     */
    public void aliPay(OrderPayInfoProxy.PaymentInfo paymentInfo) {
        if(paymentInfo == null) {
            ToastUtil.showToastSafe("支付出错");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(WXYPayActivity.BUNDLE_PUT_PARAMS_PAY_FLAG, WXYPayActivity.PAY_FLAG_ALI_PAY);
            bundle.putSerializable(WXYPayActivity.BUNDLE_PUT_PARAMS_PAY_SER2, paymentInfo);
            BaseActivity.JumpActivityForResult(WXYPayActivity.class, WXYPayActivity.PAY_REQUEST_CODE, bundle);
        }
    }

    /**
     * For this type, eventBundle takes the Wxpay from getWxpay() on the proxy's payment info.
     */
    public void WXPay(OrderPayInfoProxy.PaymentInfo paymentInfo) {
        if(paymentInfo == null) {
            ToastUtil.showToastSafe("支付出错");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(WXYPayActivity.BUNDLE_PUT_PARAMS_PAY_FLAG, WXYPayActivity.PAY_FLAG_WECHAT_PAY);
            bundle.putSerializable(WXYPayActivity.BUNDLE_PUT_PARAMS_PAY_SER2, paymentInfo);
            BaseActivity.JumpActivityForResult(WXYPayActivity.class, WXYPayActivity.PAY_REQUEST_CODE, bundle);
        }
    }
}
