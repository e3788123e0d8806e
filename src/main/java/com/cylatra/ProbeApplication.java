/*
 * On process start, this picks a "probe" directory (under the external app files dir, or the
 * internal files dir if that lookup throws) and installs a crash handler that saves the stack
 * trace and a stage marker. It then reads what the previous run left, marks the new stage, and
 * hands that data to a background thread that builds a JSON device report and POSTs it only when
 * REPORT_URL is non-empty. The static sDir is shared by stage, writeFile and readFile, so onCreate
 * must set it before any of them run.
 */
package com.cylatra;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

public class ProbeApplication extends Application {
    /**
     * The length check in report treats an empty string as "reporting off", so with this value
     * report returns before building anything.
     */
    static final String REPORT_URL = "";   // empty = no report
    static File sDir;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
          try {
            sDir = new File(getExternalFilesDir(null), "probe");
          } catch (Throwable t) { sDir = null; }
          if (sDir == null) sDir = new File(getFilesDir(), "probe");
          if (!sDir.exists()) sDir.mkdirs();

          // The handler that was installed before this one is captured here so the new handler can
          // pass the crash on to it.
          final Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
          Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
              try {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                writeFile("java_crash.txt", sw.toString());
                stage("java_crash");
              } catch (Throwable ignore) {}
              // Passing the crash on lets the usual crash handling still run after the files are
              // written; with no earlier handler the process exits with status 2.
              if (prev != null) prev.uncaughtException(t, e);
              else System.exit(2);
            }
          });

          // 上次记录 + 本次阶段标记
          final String prevStage = readFile("stage.txt");
          // Both files are read before stage.txt is overwritten and before java_crash.txt is
          // deleted, so they still hold the previous run's last stage and crash text.
          final String prevJava  = readFile("java_crash.txt");
          // Deleting the crash file means a crash is reported by only the next launch, unless a
          // new crash writes the file again.
          new File(sDir, "java_crash.txt").delete();
          stage("app_oncreate");

          // The report runs off the main thread so that its network I/O does not block startup.
          new Thread(new Runnable() { public void run() {
              try {
                  // 上报（如果填了 URL）
                  report(prevStage, prevJava);
              } catch (Throwable t) {
                  // Any failure in report, including network errors, is kept as text in
                  // last_report_err.txt.
                  try { writeFile("last_report_err.txt", String.valueOf(t)); } catch (Throwable u) {}
              }
          }}).start();
        } catch (Throwable ignore) {}
    }

    /**
     * Each call replaces stage.txt with the stage name plus epoch millis, e.g. "app_oncreate
     * <millis>", so the file only ever holds the last stage reached.
     */
    public static void stage(String s) {
        try { writeFile("stage.txt", s + " " + System.currentTimeMillis()); } catch (Throwable t) {}
    }

    /**
     * This replaces the file with UTF-8 bytes and swallows every error, so crash-time logging
     * never throws into the caller.
     */
    static void writeFile(String name, String content) {
        try {
            FileOutputStream fo = new FileOutputStream(new File(sDir, name));
            fo.write(content.getBytes("UTF-8")); fo.close();
        } catch (Throwable ignore) {}
    }

    /**
     * A single read of at most 65536 bytes is done, so larger files are cut short; a missing or
     * empty file, or any error, yields "".
     */
    static String readFile(String name) {
        try {
            File f = new File(sDir, name);
            if (!f.exists()) return "";
            byte[] b = new byte[(int)Math.min(f.length(), 65536)];
            FileInputStream fi = new FileInputStream(f);
            int n = fi.read(b); fi.close();
            if (n > 0) return new String(b, 0, n, "UTF-8");
        } catch (Throwable ignore) {}
        return "";
    }

    /**
     * The JSON is saved to a local file before sending, so it survives a failed POST; exceptions
     * thrown here reach the thread's catch block.
     */
    void report(String prevStage, String prevJava) throws Exception {
        if (REPORT_URL.length() == 0) return;
        JSONObject doc = new JSONObject();
        doc.put("pkg", getPackageName());
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            doc.put("ver", pi.versionName);
        } catch (Throwable ignore) {}
        doc.put("manufacturer", Build.MANUFACTURER);
        doc.put("brand", Build.BRAND);
        doc.put("model", Build.MODEL);
        doc.put("device", Build.DEVICE);
        doc.put("hardware", Build.HARDWARE);
        doc.put("android", Build.VERSION.RELEASE);
        doc.put("sdk", Build.VERSION.SDK_INT);
        doc.put("abis", TextUtils.join(",", Build.SUPPORTED_ABIS));
        doc.put("display", Build.DISPLAY);

        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Byte counts become whole MiB by integer division, e.g. 4294967296 / 1048576 = 4096.
            doc.put("ram_mb", mi.totalMem / (1024 * 1024));
            doc.put("ram_free_mb", mi.availMem / (1024 * 1024));
            doc.put("low_ram", am.isLowRamDevice());
            // Android 11+ 的进程退出信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Process exit records are only gathered on Android 11 (API 30) and later.
                doc.put("exits", ExitInfo30.collect(am, getPackageName()));
            }
        } catch (Throwable t) { doc.put("am_err", String.valueOf(t)); }

        doc.put("prev_stage", prevStage);                 // 上次进程死在哪一阶段
        // The key is left out entirely when the previous run left no crash text.
        if (prevJava.length() > 0) doc.put("prev_java_crash", prevJava);
        try { doc.put("free_storage_mb", sDir.getFreeSpace() / (1024 * 1024)); } catch (Throwable ignore) {}
        try {
            String aid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            doc.put("android_id", aid);
        } catch (Throwable ignore) {}
        doc.put("locale", Locale.getDefault().toString());
        doc.put("time", System.currentTimeMillis());

        writeFile("last_report.json", doc.toString());    // 本地备份

        byte[] body = doc.toString().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(REPORT_URL).openConnection();
        c.setConnectTimeout(8000); c.setReadTimeout(8000);
        c.setDoOutput(true); c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream o = c.getOutputStream(); o.write(body); o.close();
        // Only the HTTP status code is kept; the response body is never read.
        int code = c.getResponseCode(); c.disconnect();
        writeFile("last_report_http.txt", String.valueOf(code));
    }
}
