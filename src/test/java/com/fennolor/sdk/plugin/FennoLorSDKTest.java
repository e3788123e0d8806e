/*
 * Robolectric tests drive the SDK's static entry points against a local account server that is
 * started before each test, and they record each callback to the game's listener as a "code
 * message" string in calls. Each test first resets the SDK's static fields and usually runs init,
 * which waits for "10000 0". It then exercises one path: start, quickStart, server errors, the
 * update check, HttpDns, bill cancelation, the settings or the account store. It checks the
 * screens, dialogs and toasts that result, and the requests the server recorded. Replies come back
 * on other threads, so await polls a condition while advancing the main looper's clock, letting
 * posted UI work and delays run.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.constant.UserExtInfoConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountSaveInfo;
import com.fennolor.sdk.util.StringUtil;
import com.seldenia.StartTest;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.AccountServer;

/** The account SDK as the game calls it: init, start, quickStart and the rest, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class FennoLorSDKTest {
    /**
     * The activity handed to the SDK as the game, created again before each test.
     */
    private Activity game;
    /**
     * Listener callbacks in arrival order, each as the code, a space and the message; tests match
     * whole entries or their prefixes, so the exact spacing matters.
     */
    private final List<String> calls = new ArrayList<String>();
    private final ZLCallbackListener listener = (code, msg) -> calls.add(code + " " + msg);

    @Before
    public void startGame() throws Exception {
        // Started before the SDK is touched so that requests sent by init have a server to reach.
        AccountServer.start();
        // A new process: the SDK's statics start empty, as the game finds them.
        FennoLorSDK.mContext = null;
        FennoLorSDK.mListener = null;
        FennoLorSDK.mAccountInfo = null;
        // These are statics, so without the resets a listener, an account store or a showing
        // loginDialog left by an earlier test would carry into the next one.
        FennoLorSDK.sdk_inited_flag = false;
        FennoLorSDK.is_get_show_plat = false;
        FennoLorSDK.loginDialog = null;
        // HttpDns is switched off and its URL emptied, so requests go to the server URL passed to
        // init; the HttpDns tests set the URL themselves.
        HttpConstant.setAliyun_HttpDnsUrl("");
        HttpConstant.useHttpDns = false;
        // get() blocks until the activity exists, so every test can hand it to the SDK straight
        // away.
        game = StartTest.start().get();
    }

    /** Waits up to a minute of real time (the stand-in server's replies), the clock moving on 50 ms a round. */
    static void await(BooleanSupplier done) throws InterruptedException {
        await(done, Duration.ofMillis(50));
    }

    /** Waits up to 60 s of real time for done, moving the main looper's clock on by step each round. */
    static void await(BooleanSupplier done, Duration step) throws InterruptedException {
        // The deadline is wall-clock time because server replies arrive on real threads. Each
        // round moves the virtual clock on by step so posted delays and dialogs fire, then sleeps
        // 20 ms so those threads progress. With the default 50 ms step, 100 rounds move the looper
        // on 5 s while taking at least 2 s of real time.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        // The condition is checked again after the loop, so one met in the last round passes, and
        // one never met fails with "timed out" instead of letting the test go on with stale state.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Calls init with the server's app id, key and single URL, then blocks until the listener
     * reports 10000 with message 0, so in tests that call this first, calls starts with "10000 0".
     */
    private void init() throws InterruptedException {
        FennoLorSDK.init(game, listener, AccountServer.APP_ID, AccountServer.appKey(), "wx1001",
                new ArrayList<String>(Arrays.asList(AccountServer.url())), new ArrayList<String>(Arrays.asList("api.service.example")));
        await(() -> calls.contains("10000 0"));
    }

    /**
     * Waits for the SDK to start an activity from game, then takes it off the queue, so a later
     * call sees the following one.
     */
    private Intent nextActivity() throws InterruptedException {
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Finds the view by its resource name through getResourceId rather than an R constant; a
     * missing id gives null and getText then throws.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(FennoLorSDK.getResourceId(id))).getText().toString();
    }

    /**
     * Gives the named parameter of the newest recorded request on path, or null when none has
     * arrived, which a later equals comparison treats as not yet matched.
     */
    private static String lastRequest(String path, String key) {
        List<Map<String, String>> requests = AccountServer.requests(path);
        return requests.isEmpty() ? null : requests.get(requests.size() - 1).get(key);
    }

    @Test
    public void init_storesTheSignatureAndStartsTalkingData() throws Exception {
        // Set before init so init can use them; the finally block empties them again so later
        // tests run without them.
        FennoLorSDK.setTalkingDataAppInfo("td-app", "td-channel");
        try {
            init();
            assertFalse(FennoLorSDK.getLocalSignature().isEmpty());
            assertEquals("td-app td-channel", TalkingDataAppCpa.appId + " " + TalkingDataAppCpa.channelId);
            // Once per process, the platforms to hide are asked for with the new signature.
            await(() -> FennoLorSDK.getLocalSignature().equals(lastRequest("/api/get_thirdplat_hide", "sig")));
        } finally {
            FennoLorSDK.setTalkingDataAppInfo("", "");
        }
    }

    @Test
    public void init_withBadArguments_toastsAndSendsNothing() throws Exception {
        // The first init of the process, nothing stored yet, toasts as well.
        FennoLorSDK.init(game, listener, AccountServer.APP_ID, "", "wx1001",
                new ArrayList<String>(Arrays.asList(AccountServer.url())), new ArrayList<String>(Arrays.asList("x")));
        // Only the empty app key and the host "x" differ from the arguments init() uses.
        assertEquals(game.getString(com.fennolor.seven.llytint.R$string.init_sdk_error), ShadowToast.getTextOfLatestToast());
        init();
        // Counted after a good init, so signature requests from that init are excluded and the bad
        // call must add none.
        int sent = AccountServer.requests("/api/sig").size();
        FennoLorSDK.init(game, listener, AccountServer.APP_ID, "", "wx1001",
                new ArrayList<String>(Arrays.asList(AccountServer.url())), new ArrayList<String>(Arrays.asList("x")));
        // A second of virtual time lets posted work run before the counts are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(game.getString(com.fennolor.seven.llytint.R$string.init_sdk_error), ShadowToast.getTextOfLatestToast());
        // After a successful init, the bad call also reaches the listener with -10002.
        assertEquals("-10002 init sdk params error!", calls.get(calls.size() - 1));
        assertEquals(sent, AccountServer.requests("/api/sig").size());
    }

    @Test
    public void start_opensFirstLoginWithoutAccountAndQuickLoginWithOne() throws Exception {
        init();
        FennoLorSDK.start(game);
        assertEquals(ZLFirstLoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        // start tells the server the app's version, which arrives as "1".
        assertEquals("1", lastRequest("/api/get_latest_version", "version"));
        assertTrue(FennoLorSDK.isSDKShowing());
        // isSDKShowing is true while the first-login screen opened by start is up, and false after
        // clearActivitys.
        FennoLorSDK.clearActivitys();
        assertFalse(FennoLorSDK.isSDKShowing());

        // A saved account with first argument 0 (the store test marks the guest with 1) makes
        // start open quick login instead.
        FennoLorSDK.mAccountInfo.saveAccountInfo(0, StringUtil.ofTable("userid", "u1", "username", "one"));
        FennoLorSDK.start(game);
        assertEquals(ZLQuickLoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void quickStart_logsInTheSavedAccountByToken() throws Exception {
        init();
        // The guest button of the first-login screen: the guest account is saved with its token.
        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/guestlogin", StringUtil.ofTable("appid", AccountServer.APP_ID,
                "token", "", "device_uuid", FennoLorSDK.getDeviceId(), "sig", FennoLorSDK.getLocalSignature()), new GuestLoginResponse(game));
        // calls[0] is init's entry; a second one starting with "0 " is the guest login.
        await(() -> calls.size() > 1 && calls.get(1).startsWith("0 "));
        AccountKey guest = FennoLorSDK.mAccountInfo.getCurAccount();
        String token = FennoLorSDK.mAccountInfo.getSaveToken(guest);
        // Logging out and clearing loginDialog ends the session but keeps the saved guest, whose
        // token quickStart sends below; getLoginExt then returns empty.
        FennoLorSDK.logout();
        FennoLorSDK.loginDialog = null;
        calls.clear();
        assertEquals("", CInterface.action("getLoginExt", new HashMap()));

        FennoLorSDK.quickStart(game);
        // While quickStart logs in, it shows loginDialog with "guest" followed by the saved user
        // id.
        await(() -> FennoLorSDK.loginDialog != null && FennoLorSDK.loginDialog.isShowing());
        assertEquals("guest" + guest.getUserId(), text(FennoLorSDK.loginDialog, "text_username"));
        await(() -> calls.size() == 2);
        assertEquals("10000 0", calls.get(0));
        // The message holds JSON whose quotes around userid are escaped, so the account sits
        // inside the message as a string.
        assertTrue(calls.get(1), calls.get(1).startsWith("0 {") && calls.get(1).contains("\\\"userid\\\":\\\"" + guest.getUserId()));
        // The login sends the token saved at guest login.
        assertEquals(token, lastRequest("/api/loginwithtoken", "token"));
        assertTrue(FennoLorSDK.isLogined());
        // The channel SDK's login ext is the account JSON the game's listener got.
        assertEquals(calls.get(1).substring(2), CInterface.action("getLoginExt", new HashMap()));
    }

    @Test
    public void serverErrors_sessionCodesAskForReloginAndBadSignatureIsRefetched() throws Exception {
        init();
        // The server answers this old token with the out-of-date error, which quickStart shows in
        // a dialog.
        Map<String, String> stale = StringUtil.ofTable("userid", "999999", "token", "old", "username", "n", "showname", "n");
        FennoLorSDK.mAccountInfo.saveAccountInfo(0, stale);
        FennoLorSDK.quickStart(game);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(FennoLorSDK.getResourceId("txt_error")) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(com.fennolor.seven.llytint.R$string.info_msg_token_outofdate), text(dialog, "txt_error"));
        // The rejected token is removed from the current saved account, so it is not sent again.
        assertFalse(FennoLorSDK.mAccountInfo.getAccountMap(FennoLorSDK.mAccountInfo.getCurAccount()).containsKey("token"));
        Button relogin = (Button) dialog.findViewById(FennoLorSDK.getResourceId("button_sure"));
        assertEquals("重新登录", relogin.getText().toString());
        // The relogin button opens the full login screen, not quick login.
        relogin.performClick();
        Intent login = nextActivity();
        assertEquals(ZLLoginActivity.class.getName(), login.getComponent().getClassName());

        // 10038: the saved signature is refused, so a new one is fetched.
        FennoLorSDK.mAccountInfo.saveAccountInfo(0, StringUtil.ofTable("userid", "999999", "token", "old"));
        FennoLorSDK.mAccountInfo.SaveSignature("stale");
        FennoLorSDK.quickStart(game);
        await(() -> !"stale".equals(FennoLorSDK.getLocalSignature()));
        // The refused login carried "stale", and afterwards the SDK holds a new signature and
        // toasts sig_invalid.
        assertEquals("stale", lastRequest("/api/loginwithtoken", "sig"));
        assertEquals(game.getString(com.fennolor.seven.llytint.R$string.sig_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheck_newerSignedVersionOffersTheDownload() throws Exception {
        init();
        // Version 2, above the app's version 1, makes start offer an update; finally sets version
        // 0 again so other tests see no release.
        AccountServer.release(2, "https://api.service.example/seven-2.apk", "0123456789abcdef0123456789abcdef");
        try {
            FennoLorSDK.start(game);
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(FennoLorSDK.getResourceId("txt_tip")) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(game.getString(com.fennolor.seven.llytint.R$string.info_check_update_tip), text(dialog, "txt_tip"));
            // Confirming opens the release URL with ACTION_VIEW.
            dialog.findViewById(FennoLorSDK.getResourceId("button_sure")).performClick();
            Intent view = nextActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://api.service.example/seven-2.apk", view.getDataString());
        } finally {
            AccountServer.release(0, "", "");
        }
    }

    @Test
    public void maintenancePage_isReportedByInitUpdateCheckAndHttpDns() throws Exception {
        // With the maintenance page on, the three paths each report it their own way: init with
        // -10000, the update check with code 0 and an empty message, and the HttpDns lookup with
        // -10001 and message 1. The finally block turns it off because the flag is static.
        AccountServer.maintenance = true;
        try {
            FennoLorSDK.init(game, listener, AccountServer.APP_ID, AccountServer.appKey(), "wx1001",
                    new ArrayList<String>(Arrays.asList(AccountServer.url())), new ArrayList<String>(Arrays.asList("api.service.example")));
            await(() -> calls.contains("-10000 getSignaInf call back error!"));
            ZLSDKUpdateMgr.checkGameUpdate(game, listener);
            await(() -> calls.contains("0 "));
            FennoLorSDK.setAliyun_HttpDnsUrl(AccountServer.url() + "/d");
            FennoLorSDK.getHttpDnsIps(AccountServer.url());
            await(() -> calls.contains("-10001 1"));
        } finally {
            AccountServer.maintenance = false;
        }
    }

    @Test
    public void getHttpDnsIps_checksTheUrlThenAddsTheResolvedAddress() throws Exception {
        init();
        // Three early rejections, all -9999: a null URL, a URL whose host is already an IP, and a
        // lookup while the Aliyun HttpDns URL is still empty from startGame.
        FennoLorSDK.getHttpDnsIps(null);
        FennoLorSDK.getHttpDnsIps("https://1.2.3.4");
        FennoLorSDK.getHttpDnsIps(AccountServer.url());
        assertEquals(Arrays.asList("10000 0", "-9999 url error ! ", "-9999 url not ip : 1.2.3.4", "-9999 url aliYun error!"), calls);

        FennoLorSDK.setAliyun_HttpDnsUrl(AccountServer.url() + "/d");
        FennoLorSDK.getHttpDnsIps(AccountServer.url());
        // The server's address comes from a system property, and after the lookup the server list
        // holds an https URL for it.
        String ipUrl = "https://" + System.getProperty("stub.account.ip");
        await(() -> HttpConstant.getZlSvrUrlArr().contains(ipUrl));
        // The lookup sent the host name from init's host list.
        assertEquals("api.service.example", lastRequest("/d", "host"));
        // Only the approved host name passes BetaHttpsPolicy, so the signature on the IP address fails.
        await(() -> calls.get(calls.size() - 1).startsWith("-9999 "));
    }

    @Test
    public void settings_reachTheirUsers() throws Exception {
        // An empty ext string returns false; a non-empty one is stored and read back unchanged.
        assertFalse(FennoLorSDK.setUserAuanyExtInfo(""));
        assertTrue(FennoLorSDK.setUserAuanyExtInfo("ext=1"));
        assertEquals("ext=1", UserExtInfoConstant.getUserAuanyExtInfoStr());
        // With logging off, a whole init writes nothing under the zulongsdk tag; finally turns
        // logging back on because the flag outlives the test.
        FennoLorSDK.setLogFlag(false);
        try {
            ShadowLog.clear();
            init();
            assertTrue(ShadowLog.getLogsForTag("zulongsdk").isEmpty());
        } finally {
            FennoLorSDK.setLogFlag(true);
        }
    }

    @Test
    public void cancelBill_reportsTheStoredOpenidForTheSamePayType() throws Exception {
        init();
        // The pending bill was paid with alipay by openid 100042.
        FennoLorSDK.set_curPayInfo(StringUtil.ofTable("openid", "100042", "pay_type", "alipay", "bill_id", "B77",
                "product_id", "p1", "amount", "6", "currency", "CNY", "ext_info", ""));
        int sent = AccountServer.requests("/api/cancel_billid_with_openid").size();
        // The wechatpay call does not match the stored pay type, so only the alipay call, with
        // cancel type 2, may be reported, and the count grows by exactly one.
        FennoLorSDK.isSDKShowing("wechatpay", "1");
        FennoLorSDK.isSDKShowing("alipay", "2");
        await(() -> AccountServer.requests("/api/cancel_billid_with_openid").size() > sent);
        // One more second gives a late second report time to arrive, so that the count of sent
        // plus one shows there was none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Map<String, String>> requests = AccountServer.requests("/api/cancel_billid_with_openid");
        assertEquals(sent + 1, requests.size());
        Map<String, String> report = requests.get(sent);
        // The openid is sent in the username field.
        assertEquals("100042 B77 alipay 2", report.get("username") + " " + report.get("bill_id") + " " + report.get("pay_type")
                + " " + report.get("cancel_type"));
    }

    @Test
    public void accountStore_keepsTheTenNewestFirst() throws Exception {
        init();
        AccountSaveInfo store = FennoLorSDK.mAccountInfo;
        // Eleven saves against a limit of ten, newest first: u1 is dropped, u11 is current at
        // index 0, u2 is tenth, and u5, saved with 1, is the guest.
        for (int i = 1; i <= 11; i++) {
            Map<String, String> account = new HashMap<String, String>();
            account.put("userid", "u" + i);
            store.saveAccountInfo(i == 5 ? 1 : 0, account);
        }
        List<AccountKey> accounts = store.getAccountList();
        assertEquals(10, accounts.size());
        assertEquals("u11", store.getCurAccount().getUserId());
        assertEquals("u2", accounts.get(9).getUserId());
        // A dropped account reads back as an empty map rather than null.
        assertTrue(store.getAccountMap(new AccountKey(0, "u1")).isEmpty());
        assertEquals("u5", store.getGuestAccount().getUserId());
    }
}
