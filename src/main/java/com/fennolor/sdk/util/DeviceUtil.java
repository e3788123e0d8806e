/*
 * Static helpers that read device identity, hardware and network facts from Android system
 * services, /proc files and hidden system properties, and return them as short strings or numbers.
 * Most catch exceptions and fall back to an empty string or zero, though getPhoneNum returns null
 * and getSubscriberId lets exceptions through. Some results are built from others:
 * getNetworkAccess prefixes the network generation with the carrier tag from getDeviceCarrier,
 * getSystemMemory combines the two memory readers, and getUniqueId joins the Android id, device id
 * and MAC before hashing them.
 */
package com.fennolor.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public final class DeviceUtil {
    
    private static final String TAG = DeviceUtil.class.getSimpleName();
    /**
     * The two values getDeviceType can return.
     */
    protected final static String DEVICE_TYPE_PAD = "android_pad";
    protected final static String DEVICE_TYPE_PHONE = "android_phone";
    
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing Android id becomes "" so callers such as getUniqueId can append it without
            // a null check.
            return (androidId == null || androidId.equals(""))? "" : androidId;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "getAndroidId Exception ", e);
        }
        return "";
    }

    public static String getAndroidSysVersion() {
        try {
            return android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "getAndroidSysVersion Exception ", e);
        }
        return "";
    }

    public static String getDeviceCarrier(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Only a fixed set of SIM operator codes is recognised, each mapped to a two-letter
            // tag. Any other code returns "", which makes getNetworkAccess produce a value like
            // "_4g".
            if (telephonyManager.getSimOperator().equals("46000")
                    || telephonyManager.getSimOperator().equals("46002")
                    || telephonyManager.getSimOperator().equals("46007")) {
                // 中国移动
                return "cm";
            } else if (telephonyManager.getSimOperator().equals("46001")) {
                // 中国联通
                return "cu";
            } else if (telephonyManager.getSimOperator().equals("46003")) {
                // 中国电信
                return "ct";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "getDeviceCarrier Exception ", e);
            return "";
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            // Null, empty and the two placeholder values are all reported as ""; any other id is
            // lowercased.
            return (deviceId == null
                    || "".equals(deviceId)
                    || "000000000000000".equals(deviceId) ||
                    "0".equals(deviceId)) ? "" : deviceId.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "getDeviceId Exception ", e);
        }
        return "";
    }

    /**
     * 直接返回Build.MODEL
     */
    public static String getDeviceModel() {
        String back = "";
        try {
            back = android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "getDeviceModel Exception ", e);
        }
        return back;
    }

    public static String getDeviceName() {
        String name = "";
        try {
            // getDefaultAdapter returns null on a device without Bluetooth. The resulting
            // exception is swallowed by the empty catch, leaving name as "".
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            name = adapter.getName();
            name = (name == null) ? "" : name;
        } catch (Exception e) {
        }
        return name;
    }

    public static String getDeviceType(Activity activity) {
        try {
            Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Pixels divided by dots per inch give inches on each axis, and the diagonal follows
            // from Pythagoras. For example, 1080/400 = 2.7 and 1920/400 = 4.8 give sqrt(7.29 +
            // 23.04) ≈ 5.5, which is a phone. Any exception also falls through to phone.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);// 屏幕尺寸
            if (screenInches >= 6.0f) {
                return DEVICE_TYPE_PAD;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "getDeviceType Exception ", e);
        }
        return DEVICE_TYPE_PHONE;
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * address of the requested family, uppercased, or "" if none matches.
     */
    private static String getIPAddress(boolean ipv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intface : interfaces) {
                List<InetAddress> addrs = Collections.list(intface.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (ipv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                // A scoped IPv6 address such as "FE80::1%WLAN0" is cut to
                                // "FE80::1".
                                int delim = sAddr.indexOf('%'); // drop
                                                                // ip6 zone
                                                                // suffix
                                return delim < 0 ? sAddr : sAddr.substring(0,
                                        delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.LogE(TAG + "getIPAddress Exception ", e);
        }
        return "";
    }

    /**
     * Reads all of /proc/version into one string with line breaks dropped, then returns the word
     * that follows the first "version ".
     */
    public static String getKernelVersion() {
        String kernelVersion = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream("/proc/version");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return kernelVersion;
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputStream), 8 * 1024);
        String info = "";
        String line = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                info += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            if (info != null && !info.equals("")) {
                final String keyword = "version ";
                int index = info.indexOf(keyword);
                // For "Linux version 4.9.0 (builder@host) ..." this leaves "4.9.0". If no space
                // follows, substring(0, -1) throws, and the catch leaves kernelVersion as "".
                line = info.substring(index + keyword.length());
                index = line.indexOf(" ");
                kernelVersion = line.substring(0, index);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return kernelVersion;
    }

    public static String getMac(Context context) {// 获取本地设备的MAC地址
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        try {
            // Colons are stripped and letters uppercased, so "aa:bb:cc:dd:ee:ff" becomes
            // "AABBCCDDEEFF", the form getUniqueId appends.
            mac = mac.replace(":", "");
            if (TextUtils.isEmpty(mac)) {
                return "";
            }
            mac = mac.toUpperCase();
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "getMac Exception ", e);
        }
        return "";
    }

    /**
     * Returns "wifi" on Wi-Fi. On mobile it returns carrier tag, underscore and generation, such
     * as "cm_4g". With no active network or an unlisted subtype, the generation part is empty, as
     * in "cm_". A null activity returns "".
     */
    public static String getNetworkAccess(Activity activity) {
        if (null == activity) {
            return "";
        }
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            String tag = "";
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            if (null != info) {
                // 如果为wifi联网
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
                // 3g/2g or not
                else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int type = info.getSubtype();
                    if (type == TelephonyManager.NETWORK_TYPE_CDMA
                            || type == TelephonyManager.NETWORK_TYPE_GPRS
                            || type == TelephonyManager.NETWORK_TYPE_EDGE) {
                        tag = "2g";
                    } else if (type == TelephonyManager.NETWORK_TYPE_UMTS
                            || type == TelephonyManager.NETWORK_TYPE_HSDPA
                            || type == TelephonyManager.NETWORK_TYPE_EVDO_A
                            || type == TelephonyManager.NETWORK_TYPE_EVDO_0
                            || type == TelephonyManager.NETWORK_TYPE_EVDO_B
                            || type == TelephonyManager.NETWORK_TYPE_HSUPA
                            || type == TelephonyManager.NETWORK_TYPE_HSPA
                            || type == TelephonyManager.NETWORK_TYPE_HSPAP
                            || type == TelephonyManager.NETWORK_TYPE_EHRPD) {
                        tag = "3g";
                    } else if (type == TelephonyManager.NETWORK_TYPE_LTE) {
                        tag = "4g";
                    } else {
                        tag = "";
                    }
                }
            }
            tag = getDeviceCarrier(activity) + "_" + tag;
            return tag;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "isNetworkAvailable Exception ", e);
        }
        return "";
    }

    public static String getPhoneIp() {
        // Only the IPv4 branch of getIPAddress is exposed.
        return getIPAddress(true);
    }
    
    public static String getPhoneNum(Context context){
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNum = tm.getLine1Number();
            if (TextUtils.isEmpty(phoneNum)) {
                return null;
            }
            // Keeps the last 11 characters, so a 14-character number with a 3-character prefix
            // loses the prefix. Empty or shorter numbers give null rather than "".
            if (phoneNum.length() >= 11) {
                phoneNum = phoneNum.substring(phoneNum.length() - 11);
                return phoneNum;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}

    public static String getSerialNo() {
        String sSerialNo = "";
        try {
            Class<?> cliSys = Class.forName("android.os.SystemProperties");
            // SystemProperties is not public API, so it is reached by reflection. get(key,
            // default) is static, so the receiver passed to invoke is ignored. Any reflection
            // failure is swallowed and "" is returned.
            Method methodGet = cliSys.getMethod("get",
                    new Class[] { String.class, String.class });
            String s = (String) methodGet.invoke(cliSys, new Object[] {
                    "ro.serialno", "" });
            sSerialNo = s;
            if (TextUtils.isEmpty(sSerialNo)) {
                return "";
            }
            sSerialNo = sSerialNo.toLowerCase();
        } catch (Exception e) {
        }
        return sSerialNo;
    }

    public static String getSubscriberId(Context context) {
        // Unlike the other telephony readers, this one has no try block, so a missing permission
        // or service error reaches the caller.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String subId = tm.getSubscriberId();
        return (TextUtils.isEmpty(subId)) || ("000000000000000".equals(subId))
                || ("0".equals(subId)) ? "" : subId.toLowerCase();
    }

    public static long getSystemAvailableMemory(Context context) {
        long availMem = 0L;
        try {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo aMemoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(aMemoryInfo);
            availMem = aMemoryInfo.availMem;
            // availMem is in bytes and is reduced to whole MiB, so 2147483648 becomes 2048.
            availMem = availMem / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availMem;
    }

    public static String getSystemMemory(Context context) {
        try {
            String mTotal = String.valueOf(getSystemTotalMemory(context));
            String mLeft = String.valueOf(getSystemAvailableMemory(context));
            if (mTotal == null || mLeft == null || "".equals(mTotal)
                    || "".equals(mLeft)) {
                return "";
            }
            // Both values are parsed back as ints. A parse failure is caught below and yields "",
            // as does available memory exceeding the total.
            if (Integer.valueOf(mLeft).intValue() > Integer.valueOf(mTotal)
                    .intValue()) {
                return "";
            }
            // The result is total and used MiB joined by "_", so 3800 total and 1200 available
            // give "3800_2600".
            return mTotal + "_"
                    + (Integer.valueOf(mTotal).intValue() - Integer.valueOf(mLeft).intValue());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "getSystemMemory Exception ", e);
        }
        return "";
    }

    public static long getSystemTotalMemory(Context context) {
        long mTotal = 0L;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr);
            // Only the first line is read, expected to look like "MemTotal: 3891200 kB". Its
            // second whitespace-separated token is taken in kB and divided into MiB, giving 3800.
            String line = br.readLine();

            line = line.split("\\s+")[1];
            mTotal = Integer.valueOf(line).intValue();
            mTotal /= 1024;
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mTotal;
    }

    public static String getUniqueId(Context context) {
        StringBuilder builder = new StringBuilder();
        // The order Android id, device id, MAC is part of the resulting id. Any source that comes
        // back "" simply contributes nothing, so the id changes when a source becomes available or
        // unavailable.
        builder.append(getAndroidId(context)).append(getDeviceId(context));
        builder.append(getMac(context));
        String strDeviceID = builder.toString();
        String uniqueId = "";
        if (null == strDeviceID || strDeviceID.equals("")) {

        } else {
            // Only a non-empty combination is hashed, through MD5Util.MD5Encode with the "gbk"
            // charset name, and lowercased. If all three parts are empty, "" is returned.
            uniqueId = MD5Util.MD5Encode(strDeviceID, "gbk").toLowerCase();
        }
        return uniqueId;
    }

    public static boolean isNetworkAvailable(Activity activity) {
        return true;
    }

}
