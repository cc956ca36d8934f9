// Stand-in for Alipay SDK PayTask: answers every payment "6001" (cancelled) unless a test calls setTestResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String testResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setTestResultStatus(String status) {
        testResultStatus = status;
    }

    /**
     * orderInfo is ignored; the SDK runs a real payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
