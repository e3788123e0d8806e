/*
 * Runs third-party login from the login screen's QQ, WeChat and Weibo buttons through to the
 * account server. startGame resets the SDK's static fields, registers the three platform apps as
 * installed, gives ZLThirdParty each platform's ids and initialises FennoLorSDK against
 * AccountServer. A test taps a button on a fresh ZLFirstLoginActivity and answers as the
 * platform's app would: an activity result for QQ and Weibo, an intent to WXEntryActivity for
 * WeChat. serverLogin then waits for the listener's 0 and reads from AccountServer what the SDK
 * sent to /api/thirdaccountlogin.
 */
package com.fennolor.sdk.plugin;

import static com.fennolor.sdk.plugin.FennoLorSDKTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.seven.llytint.wxapi.WXEntryActivity;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKInitCallBack;
import com.seldenia.StartTest;
import com.sina.weibo.sdk.api.share.WeiboShareStandIn;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.AccountServer;

/** Third-party login as the user makes it: a platform's button on the login screen, the platform's app, the account server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    /**
     * Listener callbacks as "code msg"; serverLogin appends "-" after each login so the next wait
     * cannot match the previous 0.
     */
    private final List<String> calls = new ArrayList<String>();
    private Activity game;

    /** The game starts, gives the platforms their ids and starts the account SDK. */
    private void startGame() throws Exception {
        AccountServer.start();
        // Nulls the SDK's static context, listener and account info so init starts from nothing in
        // each test.
        FennoLorSDK.mContext = null;
        FennoLorSDK.mListener = null;
        FennoLorSDK.mAccountInfo = null;
        HttpConstant.useHttpDns = false;
        game = StartTest.start().get();
        // Each app gets versionCode 10351 and an ApplicationInfo with its package; in the init
        // calls below 1001 is QQ, 1002 WeChat and 1003 Weibo.
        for (String pkg : Arrays.asList(WXApiStandIn.WECHAT_PACKAGE, Tencent.QQ_PACKAGE, WeiboShareStandIn.WEIBO_PACKAGE)) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = 10351;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(game.getPackageManager()).installPackage(info);
        }
        // Platform init results are not checked here; ZLThirdPartyTest checks them.
        ZLThirdSDKInitCallBack ignored = new ZLThirdSDKInitCallBack() {
            public void onSuccess(String msg) { }
            public void onFailed(String msg) { }
        };
        ZLThirdParty.getInstance().init(game, "qq-app", "qq-key", 1001, ignored);
        ZLThirdParty.getInstance().init(game, "wx-app", "wx-key", 1002, ignored);
        ZLThirdParty.getInstance().init(game, "wb-app", "wb-key", 1003, ignored);
        ZLCallbackListener listener = (code, msg) -> calls.add(code + " " + msg);
        // wx-app is the same id given to the WeChat platform above.
        FennoLorSDK.init(game, listener, AccountServer.APP_ID, AccountServer.appKey(), "wx-app",
                new ArrayList<String>(Arrays.asList(AccountServer.url())), new ArrayList<String>(Arrays.asList("api.service.example")));
        // Init is done once the listener has seen 10000 with message 0.
        await(() -> calls.contains("10000 0"));
    }

    /**
     * Builds a new login screen for every tap and clicks the named view; the screen is returned so
     * the intents it started can be read.
     */
    private Activity tap(String button) {
        Activity screen = Robolectric.buildActivity(ZLFirstLoginActivity.class).setup().get();
        screen.findViewById(FennoLorSDK.getResourceId(button)).performClick();
        return screen;
    }

    /** The account server's last third-account login, once the game has been told 0. */
    private String serverLogin() throws InterruptedException {
        // Only the last entry counts, so a 0 from an earlier login is hidden by the "-" added
        // below.
        await(() -> calls.get(calls.size() - 1).startsWith("0 "));
        List<Map<String, String>> sent = AccountServer.requests("/api/thirdaccountlogin");
        Map<String, String> last = sent.get(sent.size() - 1);
        calls.add("-");
        // Joins platform, auth code and token with spaces; an empty token leaves a trailing space,
        // while a null one would print null.
        return last.get("third_plat") + " " + last.get("third_authcode") + " " + last.get("third_token");
    }

    /**
     * Only create is run, which is enough for WXEntryActivity to handle the reply and finish.
     */
    private WXEntryActivity wechatAnswers(BaseResp resp) {
        Intent intent = new Intent(game, WXEntryActivity.class).putExtra(WXApiStandIn.EXTRA_RESP, resp);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    @Test
    public void eachPlatformsButtonLogsInAtTheAccountServer() throws Exception {
        startGame();
        Activity screen = tap("view_qq_login");
        // QQ login is started for a result with the app id from init; the reply's openid and
        // access_token must reach the server as auth code and token.
        ShadowActivity.IntentForResult qq = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("qq-app", qq.intent.getStringExtra(Tencent.EXTRA_APPID));
        shadowOf(screen).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE,
                "{\"openid\":\"O\",\"access_token\":\"T\",\"expires_in\":\"7200\"}"));
        assertEquals("qq O T", serverLogin());

        screen = tap("view_wechat_login");
        // WeChat gets a SendAuth.Req; building the code from its state,
        // fennolor_third_sdk_wx_login, shows the server received this reply's code.
        SendAuth.Req req = (SendAuth.Req) shadowOf(screen).getNextStartedActivity().getSerializableExtra(WXApiStandIn.EXTRA_REQ);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "C-" + req.state;
        wechatAnswers(resp);
        assertEquals("wechat C-fennolor_third_sdk_wx_login ", serverLogin());

        screen = tap("view_weibo_login");
        ShadowActivity.IntentForResult weibo = shadowOf(screen).getNextStartedActivityForResult();
        // Weibo SSO is started with SsoHandler's request code and the app key from init; the
        // reply's uid and access token reach the server under platform sina.
        assertEquals(SsoHandler.REQUEST_CODE_SSO_AUTH, weibo.requestCode);
        assertEquals("wb-key", weibo.intent.getStringExtra("appKey"));
        shadowOf(screen).receiveResult(weibo.intent, Activity.RESULT_OK, new Intent().putExtra("uid", "U")
                .putExtra("access_token", "WT").putExtra("expires_in", "3600").putExtra("refresh_token", "R"));
        assertEquals("sina U WT", serverLogin());
    }

    @Test
    public void aCancelledLoginClosesTheLoadingDialog() throws Exception {
        startGame();
        int logins = AccountServer.requests("/api/thirdaccountlogin").size();
        tap("view_wechat_login");
        // Tapping WeChat shows the SDK's loading dialog before any answer comes.
        assertTrue(FennoLorSDK.dialog.isShowing());
        // Android's task list has WeChat's answer on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(game, WXEntryActivity.class);
        shadowOf((ActivityManager) game.getSystemService(Activity.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled reply finishes the entry activity at once.
        assertTrue(wechatAnswers(resp).isFinishing());
        // Runs main-looper tasks due within the next three seconds before checking the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(FennoLorSDK.dialog.isShowing());
        // No login request reached the server, and nothing came to the listener after init's 10000
        // 0.
        assertEquals(logins, AccountServer.requests("/api/thirdaccountlogin").size());
        assertEquals("10000 0", calls.get(calls.size() - 1));
    }
}
