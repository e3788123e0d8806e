/*
 * Dispatches string-named requests to handlers that use the activity held in CInterface and answer
 * with a string. hasHandler reports which names action accepts, so both must list the same four
 * names. Unknown names yield an empty string. Handlers return an empty string, or "0" for the
 * count, when no activity is set.
 */
package com.fennolor.sdk.CInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.fennolor.sdk.bilog.UploadLogLib.SystemUtil;

import java.util.HashMap;
import java.util.List;

public class FunctionInterface {

    public static String action(String action, HashMap hash) {
        if (action.equals("bugly")) {
            return buglyAction(action, hash);
        } else if (action.equals("getPackageName")) {
            return getPackageNameAction();
        } else if (action.equals("getInstalledApps")) {
            return getInstalledAppsAction(hash);
        } else if (action.equals("getInstalledAppNum")) {
            return getInstalledAppsNumAction();
        }
        return "";
    }

    public static boolean hasHandler(String action, HashMap hash) {
        if (action.equals("bugly") || action.equals("getPackageName")
                || action.equals("getInstalledApps")
                || action.equals("getInstalledAppNum")) {
            return true;
        }
        return false;
    }

    public static String buglyAction(String action, HashMap hash) {
        if (!action.equals("bugly")) {
            return "";
        }
        // Only the "setUserData" sub-action does anything, storing the "userkey" and "uservalue"
        // pair in the crash report when an activity exists; the result is always empty.
        String subAction = (String) hash.get("action");
        if (subAction.equals("setUserData")) {
            String user_key = (String) hash.get("userkey");
            String user_value = (String) hash.get("uservalue");
            if (CInterface.mActivity != null) {
                CrashReport.putUserData(CInterface.mActivity, user_key, user_value);
            }

        }
        return "";
    }

    public static String getInstalledAppsAction(HashMap hash) {
        if (CInterface.mActivity == null) return "";
        try {
            String s = (String) hash.get("start");
            String e = (String) hash.get("end");
            if (s == null || e == null) return "";
            // Non-numeric bounds throw NumberFormatException, which the catch below turns into an
            // empty result.
            int start = Integer.parseInt(s);
            int end = Integer.parseInt(e);
            if (start > end) return "";
            if (start < 0 || end < 0) return "";

            StringBuilder sb = new StringBuilder();
            List applist = SystemUtil.getInstallAppList(CInterface.mActivity);
            if (applist == null) return "";
            // The range is half-open and end is clamped to the list size. So start 1 and end 10 on
            // a three-app list return the second and third names, each followed by a comma. A
            // start at or past the size returns an empty string.
            if (end > applist.size()) end = applist.size();
            for (int i = start; i < end; ++i) {
                String appName = (String) applist.get(i);
                if (appName != null) sb.append(appName).append(",");
            }
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInstalledAppsNumAction() {
        if (CInterface.mActivity == null) return "0";
        try {
            // A null list throws on size() and lands in the catch, returning "0" as in the
            // no-activity case.
            List applist = SystemUtil.getInstallAppList(CInterface.mActivity);
            return String.valueOf(applist.size());
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static String getPackageNameAction() {
        if (CInterface.mActivity == null) return "";

        return CInterface.mActivity.getPackageName();
    }
}
