// Stand-in for the Alipay SDK (the served AAR opens Alipay's app or web page and waits for a person to pay,
// which can't happen here): payV2 answers resultStatus "6001" (the user cancelled), unless a test has set
// another answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String sResultStatus = "6001";
    private static String sResult = "";
    private static String sLastOrderInfo;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** For tests: the answer the next payments give, e.g. "9000" paid, "8000" pending, "6001" cancelled. */
    public static synchronized void setAnswer(String resultStatus, String result) {
        sResultStatus = resultStatus;
        sResult = result;
    }

    /** The order string of the last payV2 call, or null. */
    public static synchronized String getLastOrderInfo() {
        return sLastOrderInfo;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<String, String>();
        synchronized (PayTask.class) {
            sLastOrderInfo = orderInfo;
            answer.put("resultStatus", sResultStatus);
            answer.put("result", sResult);
        }
        answer.put("memo", "");
        return answer;
    }
}
