/*
 * Routes third-party login, user-info, logout and share calls, plus activity lifecycle events, to
 * per-platform SDK objects kept in one map keyed by platform code. Callers get the single instance
 * through getInstance and must call init for a platform first: init builds the SDK object on the
 * activity's UI thread and registers it, and only registered platforms can be reached afterwards.
 * Action methods look the platform up and post the real call to the UI thread, so results arrive
 * later through the callback rather than on return. Lifecycle methods forward each event to every
 * registered SDK.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennolor.sharesdk.utils.ZLThirdAppDataProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZLThirdParty implements ZLThirdSDKLifeCircleInterface {
    private static final String TAG_HEAD = "ZLThirdParty ";
    private static volatile ZLThirdParty mThis = null;
    /**
     * Maps Integer platform codes to their SDK objects. Entries are added only inside init's
     * UI-thread runnable and are never removed, so once registered a platform stays registered.
     */
    Map<Integer, ZLThirdSDKBase> m_ThirdSDKMap = new HashMap<Integer, ZLThirdSDKBase>();
    /**
     * The app id and key each platform was last initialised with, keyed like m_ThirdSDKMap, for an
     * init that names only the type when the app-data asset holds none.
     */
    Map<Integer, Bundle> m_AppDataMap = new HashMap<Integer, Bundle>();

    /**
     * Only QQ (1001), WeChat (1002) and Weibo (1003) have implementations. Any other code,
     * including PLATFORM_TYPE_ALL or FB, is logged and yields null, and init then registers
     * nothing.
     */
    final ZLThirdSDKBase createThirdSDK(final int type) {
        switch (type) {
            case ZLThirdSDKConstant.PLATFORM_TYPE_QQ:
                return new ZLThirdSDKTencentQQ();
            case ZLThirdSDKConstant.PLATFORM_TYPE_WX:
                return new ZLThirdSDKWeChat();
            case ZLThirdSDKConstant.PLATFORM_TYPE_WB:
                return new ZLThirdSDKWeibo();
        }
        ZLThirdLogUtil.logE("ZLThirdParty unsupport type");
        return null;
    }

    /**
     * Lazily builds the one shared instance, checking again under the class lock so threads racing
     * on the first call do not each create one.
     */
    public static ZLThirdParty getInstance() {
        if (mThis == null) {
            synchronized (ZLThirdParty.class) {
                if (mThis == null) {
                    mThis = new ZLThirdParty();
                }
            }
        }
        return mThis;
    }

    /**
     * Returns null for a platform whose init runnable has not run yet.
     */
    public ZLThirdSDKBase getThirdSDK(int type) {
        return this.m_ThirdSDKMap.get(type);
    }

    /**
     * Stricter than login, logout and share: besides a registered entry it needs isInitted() to be
     * true, otherwise it only logs. A null activity returns at once, and neither failure path
     * calls back.
     */
    public void getUserInfo(final Activity activity, int type, final ZLThirdSDKLoginCallBack back) {
        if (activity == null) {
            ZLThirdLogUtil.logE("ZLThirdParty getUserInfo param error");
            return;
        }
        final ZLThirdSDKBase base = this.m_ThirdSDKMap.get(type);
        if ((base != null) && (base.isInitted())) {
            // The SDK call is posted, so getUserInfo returns before back is invoked.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    base.getUserInfo(activity, back);
                }
            });
        } else {
            ZLThirdLogUtil.logE("ZLThirdParty unsupport type or type not init");
        }
    }

    /**
     * Reads appid and appkey from the Bundle that ZLThirdAppDataProvider returns for this platform,
     * else from the platform's last full init, and passes them to the full init. When neither has
     * them it logs and returns without invoking callback.
     */
    public void init(Activity activity, int type, ZLThirdSDKInitCallBack callback) {
        Bundle bundle = ZLThirdAppDataProvider.getAppData(activity, type);
        if (bundle == null) {
            bundle = this.m_AppDataMap.get(type);
        }
        if (bundle == null) {
            ZLThirdLogUtil.logE("ZLThirdParty init: load app data error");
            return;
        }

        String appid = bundle.getString(ZLThirdAppDataProvider.BUNDLE_APPID);
        String appKey = bundle.getString(ZLThirdAppDataProvider.BUNDLE_APPKEY);

        init(activity, appid, appKey, type, callback);
    }

    /**
     * Weibo is always rebuilt, and a fresh object replaces any earlier one in the map. For QQ or
     * WeChat already in the map, an initted SDK gets back.onSuccess("already initted") at once on
     * the caller's thread. One not yet initted is initialized again in place, also on the caller's
     * thread rather than the UI thread.
     */
    public void init(final Activity activity, final String appId, final String appKey, final int type, final ZLThirdSDKInitCallBack back) {
        ZLThirdLogUtil.logE("ZLThirdParty ThirdParty init");
        Bundle appData = new Bundle();
        appData.putString(ZLThirdAppDataProvider.BUNDLE_APPID, appId);
        appData.putString(ZLThirdAppDataProvider.BUNDLE_APPKEY, appKey);
        this.m_AppDataMap.put(type, appData);
        if ((!this.m_ThirdSDKMap.containsKey(type)) || (type == ZLThirdSDKConstant.PLATFORM_TYPE_WB)) {
            if (activity == null) {
                ZLThirdLogUtil.logE("ZLThirdParty init type(" + type + ") failed : activity is null");
                return;
            }
            // Creation and registration happen later on the UI thread, so a login made from
            // another thread straight after init may still find no entry. Two inits for the same
            // new type issued before this runs both build objects, and the later put wins.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ZLThirdSDKBase base = createThirdSDK(type);
                    if (base != null) {
                        // The entry is stored before base.init runs, so the platform stays
                        // registered even if its initialization fails; isInitted(type) then
                        // reports the SDK's own state.
                        m_ThirdSDKMap.put(type, base);
                        base.init(activity, appId, appKey, back);
                    } else {
                        ZLThirdLogUtil.logE("ZLThirdParty init type(" + type + ") failed");
                    }
                }
            });
        } else {
            if (this.m_ThirdSDKMap.get(type).isInitted()) {
                ZLThirdLogUtil.logE("ZLThirdParty type:" + type + " has initted");
                back.onSuccess("already initted");
                return;
            }
            this.m_ThirdSDKMap.get(type).init(activity, appId, appKey, back);
        }
    }

    /**
     * False for an unregistered platform; otherwise the SDK's own answer, which defaults to true
     * in ZLThirdSDKBase.
     */
    public boolean isInitted(int type) {
        if (this.m_ThirdSDKMap.get(type) == null) {
            return false;
        }
        return this.m_ThirdSDKMap.get(type).isInitted();
    }

    /**
     * Same lookup as isInitted: an unregistered platform reports false and a registered one
     * delegates.
     */
    public boolean isPlatformApiSupported(int type) {
        if (this.m_ThirdSDKMap.get(type) == null) {
            return false;
        }
        return this.m_ThirdSDKMap.get(type).isPlatformApiSupported();
    }

    /**
     * Reports false for an unregistered platform even when the client app is present, because the
     * check lives in the SDK object.
     */
    public boolean isPlatformClientInstalled(int type) {
        if (this.m_ThirdSDKMap.get(type) == null) {
            return false;
        }
        return this.m_ThirdSDKMap.get(type).isPlatformClientInstalled();
    }

    /**
     * Needs only a registered entry, not isInitted(), so login can be posted to an SDK whose
     * initialization has not finished. A missing entry or a null activity only logs, without
     * calling back.
     */
    public void login(final Activity activity, int type, final ZLThirdSDKLoginCallBack back) {
        if (activity == null) {
            ZLThirdLogUtil.logE("ZLThirdParty login param error");
            return;
        }
        final ZLThirdSDKBase base = this.m_ThirdSDKMap.get(type);
        if (base != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    base.login(activity, back);
                }
            });
        } else {
            ZLThirdLogUtil.logE("ZLThirdParty unsupport type or type not init");
        }
    }

    /**
     * Same checks and UI-thread posting as login.
     */
    public void logout(final Activity activity, int type, final ZLThirdSDKLogoutCallback callback) {
        if (activity == null) {
            ZLThirdLogUtil.logE("ZLThirdParty logout param error");
            return;
        }
        final ZLThirdSDKBase base = this.m_ThirdSDKMap.get(type);
        if (base != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    base.logout(activity, callback);
                }
            });
        } else {
            ZLThirdLogUtil.logE("ZLThirdParty unsupport type or type not init");
        }
    }

    /**
     * Every registered SDK receives the result, including request codes it did not issue.
     * Iteration follows HashMap order, which is unspecified.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Like every lifecycle method below, this runs synchronously on the caller's thread and
     * reaches only SDKs registered before the event, so a platform inited after onCreate never
     * sees that onCreate.
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onCreate(activity, bundle);
            }
        }
    }

    /**
     * The map keeps every entry after this, so the registered SDKs outlive the activity passed
     * here.
     */
    @Override
    public void onDestroy(Activity activity) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onDestroy(activity);
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onNewIntent(activity, intent);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onPause(activity);
            }
        }
    }

    @Override
    public void onPostResume(Activity activity) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onPostResume(activity);
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onRestart(activity);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onResume(activity);
            }
        }
    }

    /**
     * All SDKs write into the same Bundle, so their keys share one namespace.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onSaveInstanceState(activity, bundle);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onStart(activity);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onStop(activity);
            }
        }
    }

    @Override
    public void onUserLeaveHint(Activity activity) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it = this.m_ThirdSDKMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ZLThirdSDKBase> entry = it.next();
            ZLThirdSDKBase base = entry.getValue();
            if (base != null) {
                base.onUserLeaveHint(activity);
            }
        }
    }

    /**
     * PLATFORM_TYPE_ALL (1000) sets the callback on every SDK registered at this moment, and any
     * other code sets it on that one SDK if present. Platforms inited later do not receive it, so
     * this must follow init to take effect.
     */
    public void setTokenExpiredCallback(Activity activity, int type, ZLThirdSDKTokenExpiredCallback callback) {
        Iterator<Map.Entry<Integer, ZLThirdSDKBase>> it;
        ZLThirdSDKBase base;
        if (ZLThirdSDKConstant.PLATFORM_TYPE_ALL == type) {
            it = this.m_ThirdSDKMap.entrySet().iterator();
            while (it.hasNext()) {
                base = it.next().getValue();
                if (base != null) {
                    base.setTokenExpiredCallback(callback);
                }
            }
        } else {
            base = this.m_ThirdSDKMap.get(type);
            if (base != null) {
                base.setTokenExpiredCallback(callback);
            }
        }
    }

    /**
     * The target comes from info.getPlatform(), which must be one of the platform codes used as
     * map keys, for example 1002 for WeChat. A SHARE_TYPE_* value such as 2004 never matches, and
     * an unmatched value only logs.
     */
    public void share(final Activity activity, final ZLThirdSDKShareInfo info, final ZLThirdSDKShareCallback callback) {
        if ((activity == null) || (info == null)) {
            ZLThirdLogUtil.logE("ZLThirdParty share param error");
            return;
        }
        final ZLThirdSDKBase base = this.m_ThirdSDKMap.get(info.getPlatform());
        if (base != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    base.share(activity, info, callback);
                }
            });
        } else {
            ZLThirdLogUtil.logE("ZLThirdParty unsupport type or type not init");
        }
    }
}
