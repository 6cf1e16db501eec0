// Stand-in for the Alipay SDK's PayTask (not served), a billing service: every payment answers
// unpaid (resultStatus "6001", the user cancelled), unless a test has set another answer with
// setTestResultStatus. The app takes resultStatus "9000" as paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored and nothing is shown, whereas the Alipay SDK's payV2 runs the
     * actual payment flow.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? "6001" : status);
        return result;
    }

    /** For tests only: the resultStatus every later payV2 answers ("9000" is paid); null resets to unpaid. */
    public static void setTestResultStatus(String status) {
        testResultStatus = status;
    }
}
