/*
 * Gathers device and app details and keeps one device ID stable across calls. getDeviceId looks
 * for a stored ID in up to three places, each a .fennolor folder holding DEVICE_ID_FILE: the app's
 * external files directory, /sdcard, and the external storage root. The first non-empty copy in
 * that order wins and is written to the places whose copy differs. When no copy exists,
 * createDeviceId builds an ID from the Android ID, IMEI and MAC address separated by '?', and the
 * new ID is written to all three places. The remaining methods stand alone: an MD5 hex digest,
 * build and version strings, labels of user-installed apps, screen size and a foreground check.
 */
package com.fennolor.sdk.bilog.UploadLogLib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.fennolor.sdk.util.Hex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SystemUtil {
    public static final String TAG = SystemUtil.class.getSimpleName();
    /**
     * Separates the Android ID, IMEI and MAC fields of a generated ID; an empty field keeps its
     * separator, so positions stay fixed.
     */
    private static final char SEP = '?';
    /**
     * Name of the file, inside each .fennolor folder, whose first line holds the stored ID.
     */
    private static final String DEVICE_ID_FILE = ".zldeviceid_20161229";
    /**
     * Fixed base path for the second ID copy, used whatever the device's actual storage root is.
     */
    private static final String DEFAULT_DIR = "/sdcard";// 默认路径

    /**
     * Returns the Hex.encodeHex form of the MD5 digest of the text's UTF-8 bytes; null or empty
     * text, or any exception, gives an empty string.
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes("UTF-8"));
            byte[] digest = md5.digest();
            return new String(Hex.encodeHex(digest));
        } catch (Exception e) {
            Log.e(TAG, "SystemUtil md5 Exception:" + e.getMessage());
        }
        return "";
    }

    private static String getRandomString(int length) {
        // Draws uniformly from 15 characters, a to e plus the ten digits, using java.util.Random;
        // each call gives new output and nothing is stored.
        String base = "abcde" + "0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    private static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ID gives "", which createDeviceId turns into an empty field.
            if (androidId == null || androidId.equals(""))
                return "";
            // One specific constant value, and any ID shorter than 15 characters, is replaced by
            // "g" plus 15 random characters, 16 in all. The replacement differs on each call, so
            // it stays stable only once getDeviceId has written it to a file.
            if ("9774d56d682e549c".equals(androidId) || androidId.length() < 15) {
                return "g" + getRandomString(15);
            }
            return androidId;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SystemUtil getAndroidId Exception ");
        }
        return "";
    }

    private static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            if (tm != null) {
                imei = tm.getDeviceId();
            }
            // An empty ID, fifteen zeros or "0" counts as absent and falls through to the empty
            // result; a SecurityException thrown when the phone permission is missing ends up
            // there too.
            if (imei == null || "".equals(imei) || "000000000000000".equals(imei) || "0".equals(imei)) {
            } else {
                return imei.toLowerCase(Locale.CHINA);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SystemUtil getIMEI Exception ", e);
        }
        return "";
    }

    private static String getMacFromAddress() {
        String macAddress = "";
        try {
            // If the command fails before readLine runs, the empty default is returned.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // only the first line is used; null when there is none
            macAddress = input.readLine();
            input.close();
            pp.destroy();
            if (macAddress != null) {
                return macAddress.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SystemUtil:" + e.getMessage());
        }
        return macAddress;
    }

    private static String readMac(Context context) {
        String macAddress = null;
        // The sysfs value is preferred, and WifiInfo is consulted only when that value is null or
        // empty.
        String tmpMacAddress = getMacFromAddress();
        if (!TextUtils.isEmpty(tmpMacAddress)) {
            macAddress = tmpMacAddress.toLowerCase(Locale.CHINA);
        } else {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String address = wifiInfo.getMacAddress();
                    if (!TextUtils.isEmpty(address)) {
                        macAddress = address.toLowerCase(Locale.CHINA);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(macAddress)) {
            // Colons are removed after lowercasing, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff";
            // with no address at all the result is "".
            macAddress = macAddress.replaceAll(":", "");
        } else {
            macAddress = "";
        }
        return macAddress;
    }

    private static String getMac(Context context) {
        String mac = readMac(context);
        if (TextUtils.isEmpty(mac)) {
            // The fallback is "g" plus 11 random characters, 12 in all like a colon-free MAC, so
            // getMac never returns an empty string.
            mac = "g" + getRandomString(11);
        }
        return mac;
    }

    private static String createDeviceId(Context context) {
        // Builds androidId?imei?mac; an absent Android ID or IMEI leaves an empty field, so with
        // no IMEI the result looks like "ID??mac". Since getMac always yields text, the result is
        // empty only if an exception occurs before the first append.
        StringBuilder sb = new StringBuilder();
        try {
            String androidId = getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                sb.append(androidId);
                sb.append(SEP);
            } else {
                sb.append(SEP);
            }

            String imei = getIMEI(context);
            if (!TextUtils.isEmpty(imei)) {
                sb.append(imei);
                sb.append(SEP);
            } else {
                sb.append(SEP);
            }


            String mac = getMac(context);
            if (!TextUtils.isEmpty(mac)) {
                sb.append(mac);
            }
            Log.d(TAG, "androdId:" + androidId);
            Log.d(TAG, "imei:" + imei);
            Log.d(TAG, "mac:" + mac);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SystemUtil:" + e.getMessage());
        }
        return sb.toString();
    }

    private static String readFile(String filePath) {
        // Returns only the first line, or null for an empty path, a missing or non-regular file,
        // an empty file, or a read error.
        if (TextUtils.isEmpty(filePath))
            return null;

        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(filePath));
                return br.readLine();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "readFile Exception" + e.getMessage() + ",filePath=" + filePath);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * filePath and fileName are joined directly, so filePath must end with a separator, as
     * combinePath results do. Any empty argument skips the write; for example, extPath is null when external
     * storage is not mounted. Existing content is replaced.
     */
    private static void writeFile(String filePath, String fileName, String deviceId) {
        if (TextUtils.isEmpty(filePath))
            return;
        if (TextUtils.isEmpty(fileName))
            return;
        if (TextUtils.isEmpty(deviceId))
            return;

        FileWriter writer = null;
        try {
            // FileWriter creates or truncates the file but not its folder; getDeviceId prepares
            // that folder with createDir before any write.
            writer = new FileWriter(filePath + fileName);
            writer.write(deviceId);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "setInfoToSystemSetting IOException" + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    static public String getDeviceModel() {
        return Build.MODEL + "_" + Build.PRODUCT + "_" + Build.BRAND;
    }

    static public String getDeviceSystem() {
        // Build.VERSION.SDK is the API level as a string, so the result is the release and that
        // level joined by an underscore.
        return Build.VERSION.RELEASE + "_" + Build.VERSION.SDK;
    }

    static public int getAppVersionCode(Context context) {
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    if (pi != null) {
                        return pi.versionCode;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the context is null or the package lookup fails.
        return 0;
    }

    static public String getAppVersionName(Context context) {
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                    if (pi != null) {
                        return pi.versionName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the context is null or the package lookup fails.
        return "";
    }

    static public List getInstallAppList(Context context) {
        List appList = new ArrayList();
        try {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    List<PackageInfo> packInfos = pm.getInstalledPackages(0);
                    for (int i = 0; i < packInfos.size(); i++) {
                        PackageInfo packInfo = packInfos.get(i);
                        // Only packages without FLAG_SYSTEM are listed, by display label, so the
                        // raw List holds Strings; an exception partway through keeps the labels
                        // gathered so far.
                        if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            String appName = packInfo.applicationInfo.loadLabel(pm).toString();
                            appList.add(appName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appList;
    }
    static private void createDir(String parentPath) {
        if (TextUtils.isEmpty(parentPath)) {
            Log.e(TAG, "createDir isEmpty");
            return;
        }

        File parentFile = new File(parentPath);
        if (!parentFile.exists()) {
            // The second mkdirs runs only when the first left no directory. Neither result is
            // checked, so a failure shows up later as a missing file on read or a logged
            // IOException on write.
            parentFile.mkdirs();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
    }
    /**
     * The result ends with a separator, e.g. "/sdcard" gives "/sdcard/.fennolor/", so
     * DEVICE_ID_FILE can be appended as the file name.
     */
    private static String combinePath(String prefix) {
        String path = "";
        String folder = ".fennolor";
        path = prefix + File.separator + folder + File.separator;
        return path;
    }
    /**
     * Static and synchronized, so calls in one process do not interleave their reads and writes of
     * the ID files.
     */
    static synchronized public String getDeviceId(Context context) {
        if (context == null || TextUtils.isEmpty(DEVICE_ID_FILE)) {
            Log.e(TAG, "getInfoFromFile isEmpty");
            return "";
        }
        // getExternalFilesDir can return null when shared storage is unavailable; filesPath then
        // stays null, and every read, createDir and write for it is skipped.
        File extfilesDir = context.getExternalFilesDir(null);
        String filesPath = null;
        if (null != extfilesDir) {
            filesPath = combinePath(extfilesDir.getAbsolutePath());
        }
        String deviceId = null;
        String deviceId2 = null;
        // Each location is read before its folder is created, so a first run reads nothing and
        // leaves folders ready for the writes below.
        deviceId = readFile(filesPath != null ? filesPath + DEVICE_ID_FILE : null);
        createDir(filesPath);

        String defPath = combinePath(DEFAULT_DIR);
        deviceId2 = readFile(defPath != null ? defPath + DEVICE_ID_FILE : null);
        createDir(defPath);

        String extPath = null;
        String deviceId3 = null;
        // The external storage root is used only when mounted; otherwise extPath and deviceId3
        // stay null and writes there are skipped.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            extPath = combinePath(Environment.getExternalStorageDirectory().getAbsolutePath());
            deviceId3 = readFile(extPath != null ? extPath + DEVICE_ID_FILE : null);
            createDir(extPath);
        }

        // The order of preference is the app files copy, then the /sdcard copy, then the external
        // root copy, and the winning value is written wherever the copy differs. Example: if only
        // /sdcard holds X, X is written to filesPath and extPath and then returned.
        if (TextUtils.isEmpty(deviceId)) {
            if (!TextUtils.isEmpty(deviceId2)) {
                //用deviceId2恢复deviceId1和deviceId3
                if (!deviceId2.equals(deviceId)) {
                    writeFile(filesPath, DEVICE_ID_FILE, deviceId2);
                }
                if (!deviceId2.equals(deviceId3)) {
                    writeFile(extPath, DEVICE_ID_FILE, deviceId2);
                }
                deviceId = deviceId2;
            } else if (!TextUtils.isEmpty(deviceId3)) {
                //用deviceId3恢复deviceId1,和deviceId2
                if (!deviceId3.equals(deviceId)) {
                    writeFile(filesPath, DEVICE_ID_FILE, deviceId3);
                }
                if (!deviceId3.equals(deviceId2)) {
                    writeFile(defPath, DEVICE_ID_FILE, deviceId3);
                }
                deviceId = deviceId3;

            } else {
                //生成deviceid，恢复3个deviceid
                deviceId = createDeviceId(context);
                // An empty result is returned as "" with nothing written, so the next call tries
                // to build an ID again.
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = "";
                } else {
                    writeFile(filesPath, DEVICE_ID_FILE, deviceId);
                    writeFile(defPath, DEVICE_ID_FILE, deviceId);
                    writeFile(extPath, DEVICE_ID_FILE, deviceId);
                }
            }

        } else {
            // The app files copy wins even when the other copies hold a different ID, and they are
            // overwritten with it.
            if (!deviceId.equals(deviceId2)) {
                writeFile(defPath, DEVICE_ID_FILE, deviceId);
            }
            if (!deviceId.equals(deviceId3)) {
                writeFile(extPath, DEVICE_ID_FILE, deviceId);
            }
        }
        return deviceId;
    }

    static public int getScreenWidthSize(Context context) {
        int width = 0;
        if (context == null) {
            Log.e(TAG, "SystemUtil getScreenWidthSize context is null");
            return width;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        // A reported width of 0 falls back to DisplayMetrics from the same default display; a null
        // context returns 0 before either is read.
        if (width == 0) {
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            width = metric.widthPixels;
        }
        return width;
    }

    static public int getScreenHeightSize(Context context) {
        int height = 0;
        if (context == null) {
            Log.e(TAG, "SystemUtil getScreenHeightSize context is null");
            return height;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        // The same fallback as for width: a reported height of 0 is replaced by
        // DisplayMetrics.heightPixels.
        if (height == 0) {
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            height = metric.heightPixels;
        }
        return height;
    }

    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            Log.e(TAG, "SystemUtil isAppOnForeground context is null");
            return false;
        }
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null)
            return false;
        // Only a process named exactly like the package matches, so a process with a suffixed name
        // does not count, and it must also have IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
