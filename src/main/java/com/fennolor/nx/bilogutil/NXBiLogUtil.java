/*
 * Binds a native logging library and pairs it with a Java upload component. bilogInit starts both
 * and reports host, module, BI version and app version. The Notify methods then set context such
 * as user, server and role. logByCode sends an entry by code through the native side.
 */
package com.fennolor.nx.bilogutil;

import android.content.Context;

import com.fennolor.sdk.bilog.UploadLogLib.SystemUtil;
import com.fennolor.sdk.bilog.UploadLogLib.UploadLog;
import com.seldenia.ZLChannelRelatedConfig;

/**
 * @class 上传日志单元
 */

public class  NXBiLogUtil {

    /**
     * Implemented in native code; bilogInit does not check the boolean that Init returns.
     */
    public static native boolean Init(String appID,String appKey,String subChannelID);
    public static native void UnInit();

    public static native void NotifyPlatTypeAndChannel(int platType, int channel);
    public static native void NotifySubChannelID(int channel);
    public static native void NotifyUserId(String userID);
    public static native void NotifyServerId(String serverID);
    public static native void NotifyRoleId(String roleID);
    public static native void NotifyRoleLevel(int level);
    public static native void NotifyClearCache();
    public static native void NotifyHostName(String hostName);
    public static native void NotifyBiVersion(String biVersion);
    public static native void NotifyModuleName(String moduleName);
    public static native void NotifyAppVersionCode(int appVersionCode);

    public static native void UploadLogByLogCode(String logCode);
    public static native void UploadLogByLogCodeAndExtMsg(String logCode, String basekey, String extra);

    public static void bilogInit(Context context,String appID,String appKey,String subChannelID) {
        //UVLog初始化
        Init(appID, appKey, subChannelID);

        // The upload component receives the primary and backup log URLs read from the channel
        // configuration.
        UploadLog.getInstance().init(context, appID,
                ZLChannelRelatedConfig.getConfigStringValue(context, ZLChannelRelatedConfig.BiLogUrl),
                ZLChannelRelatedConfig.getConfigStringValue(context, ZLChannelRelatedConfig.BiLogUrlBak));
        String appName = null;
        try {
            // Any exception from reading the label, including a failed cast, skips all four
            // notifications below but not the initialisation above.
            appName = (String) context.getApplicationContext().getPackageManager().getApplicationLabel(context.getApplicationInfo());
            //主机名称
            NXBiLogUtil.NotifyHostName("007");
            //模块名称
            NXBiLogUtil.NotifyModuleName(appName);
            //配置bi文件的版本号
            NXBiLogUtil.NotifyBiVersion(UploadLog.getBiVersion());
            //应用版本号
            NXBiLogUtil.NotifyAppVersionCode(SystemUtil.getAppVersionCode(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logByCode(String code,String basekey, String extra){
        // A null basekey or extra becomes an empty string, so the native call never gets null for
        // them, while code is passed unchanged.
        if (basekey == null) basekey = "";
        if (extra == null) extra = "";
        NXBiLogUtil.UploadLogByLogCodeAndExtMsg(code, basekey, extra);
    }

}
