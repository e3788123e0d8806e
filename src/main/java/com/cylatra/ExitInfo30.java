/*
 * Reads at most ten of the package's recorded process exits from ActivityManager, all processes
 * included, and turns each into a JSON object with its reason, status, importance, memory sizes,
 * timestamp and description, keeping the platform's order.
 */
package com.cylatra;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Android 11+ (API 30) 的进程退出信息: the last process exits of a package, as JSON for the probe report.
 */
@TargetApi(Build.VERSION_CODES.R)
public class ExitInfo30 {
    private static final int MAX_EXITS = 10;

    public static JSONArray collect(ActivityManager am, String pkg) throws Exception {
        JSONArray exits = new JSONArray();
        // A pid of 0 asks for the exits of every process of the package.
        List<ApplicationExitInfo> infos = am.getHistoricalProcessExitReasons(pkg, 0, MAX_EXITS);
        for (ApplicationExitInfo info : infos) {
            JSONObject exit = new JSONObject();
            exit.put("reason", info.getReason());
            exit.put("status", info.getStatus());
            exit.put("importance", info.getImportance());
            exit.put("pss", info.getPss());
            exit.put("rss", info.getRss());
            exit.put("timestamp", info.getTimestamp());
            // String.valueOf turns a null description into the text "null", so the key is always
            // present.
            exit.put("description", String.valueOf(info.getDescription()));
            exits.put(exit);
        }
        return exits;
    }
}
