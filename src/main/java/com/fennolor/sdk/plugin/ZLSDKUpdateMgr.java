/*
 * Starts a game update check. It reads the host app's versionCode, shows a loading dialog and
 * posts the version, with app id, device id and signature, to the latest-version endpoint, leaving
 * the reply to CheckUpdateResponse with the caller's listener. A failed version read reports code
 * 1 to the listener without any request. A null activity only logs and returns, so the listener is
 * not called in that case.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

/**
 * 游戏升级管理
 */
public class ZLSDKUpdateMgr {
    /**
     * Holds the activity from the most recent checkGameUpdate call and is overwritten on each
     * call. Being static, it outlives the call.
     */
    private static Activity mContext = null;

    /**
     * 检测游戏升级
     * @param context
     * @param zlCallbackListener 版本号获取失败时返回 1
     */
    public static void checkGameUpdate(Activity context, final ZLCallbackListener zlCallbackListener) {

        if (context == null) {
            LogUtil.LogE("ZLSDKUpdateMgr checkGameUpdate Context null!");
            return;
        }

        mContext = context;

        int curVersionCode = getCurVersionCode(mContext);
        // -1 is the sentinel getCurVersionCode returns for every failure.
        if (curVersionCode == -1) {
            LogUtil.LogE("ZLSDKUpdateMgr checkGameUpdate versioncode error!");
            zlCallbackListener.onResponse(1, "checkGameUpdate");
            return;
        }

        FennoLorSDK.showDailogLoading(mContext, FennoLorSDK.getResourceMsg("info_check_update"));

        // 提交http请求
        Hashtable<String, String> params = StringUtil.ofTable(
                "appid", HttpConstant.getZlAppId(),
                "device_uuid", FennoLorSDK.getDeviceId(),
                "version", String.valueOf(curVersionCode),
                "sig", FennoLorSDK.getLocalSignature()
        );

        CheckUpdateResponse checkUpdateResponse = new CheckUpdateResponse(mContext, curVersionCode, zlCallbackListener);
        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_latest_version", params, checkUpdateResponse);
    }

    /**
     * 获取当前的版本号
     * @param context
     * @return int 当前版本号 ：-1 错误
     */
    private static int getCurVersionCode(Activity context) {

        // -1 is kept when the context is null, when PackageInfo is null, or when any exception is
        // thrown, such as the package not being found.
        int versionCode = -1;

        if (context == null) {
            LogUtil.LogE("ZLSDKUpdateMgr getCurVersionCode Context null!");
            return versionCode;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if ( packageInfo != null) {
                versionCode = packageInfo.versionCode;
            } else {
                LogUtil.LogE("ZLSDKUpdateMgr getCurVersionCode mpackageinfo null!");
            }
        } catch (Exception e) {
            LogUtil.LogE("ZLSDKUpdateMgr getCurVersionCode Exception!");
            e.printStackTrace();
        }
        return versionCode;
    }
}
