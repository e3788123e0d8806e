/*
 * Stand-in for Alipay's payment SDK (billing is not rebuilt here): only the members the code calls.
 * No wallet is reached and nothing is paid: payV2 answers "6001" (the user left the cashier) for a
 * signed order and "4000" (payment failed) for an unsigned one. Only a test replaces the cashier.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Who answers a payment: gives the result status for an order. */
    public interface Cashier {
        String pay(String orderInfo);
    }

    public static Cashier cashier = new Cashier() {
        @Override
        public String pay(String orderInfo) {
            return orderInfo.contains("&sign=") && orderInfo.contains("&sign_type=") ? "6001" : "4000";
        }
    };

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks the calling thread until the cashier answers; the map holds resultStatus and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Log.i("PayTask", "payV2 " + activity.getClass().getSimpleName() + " " + orderInfo);
        String status = cashier.pay(orderInfo);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "cancelled" : "9000".equals(status) ? "" : "failed");
        return result;
    }
}
