/*
 * Stand-in for UnionPay's payment SDK (billing is not rebuilt here): only the member the code calls.
 * No payment screen is shown and nothing is paid: startPay answers the calling activity, as the
 * payment screen would on leaving, with the result extra pay_result "cancel" for a trade number in
 * a known mode ("00" test, "01" production) and "fail" otherwise.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    static final int REQUEST_CODE = 10;

    public static void startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        Log.i("UPPayAssistEx", "startPay tn=" + tn + " mode=" + mode);
        final Intent data = new Intent().putExtra("pay_result",
                tn != null && !tn.isEmpty() && ("00".equals(mode) || "01".equals(mode)) ? "cancel" : "fail");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
