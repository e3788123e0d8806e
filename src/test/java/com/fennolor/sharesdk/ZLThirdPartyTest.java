/*
 * Exercises ZLThirdParty, the singleton that fronts QQ (type 1001), WeChat (1002) and Weibo
 * (1003), for init, login, user info, logout, token expiry and sharing. Each test clears the
 * singleton's two maps, registers the platform apps it needs with the shadow package manager, and
 * then plays each app's reply. QQ and Weibo logins answer with activity results, WeChat with
 * intents to WXEntryActivity, and Weibo shares with new intents to the game activity. Every
 * callback, whichever of the five interfaces it belongs to, lands in one Calls list as a tagged
 * string, so tests check both which callbacks came and in what order.
 */
package com.fennolor.sharesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.fennolor.seven.llytint.wxapi.WXEntryActivity;
import com.seldenia.StartTest;
import com.seldenia.ZLPlayerActivity;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareStandIn;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric shadows the activities, package manager and main looper; party is the same singleton
 * in every test, so setUp has to reset it.
 */
@RunWith(RobolectricTestRunner.class)
public class ZLThirdPartyTest {
    /** Records every callback of every kind, in order. */
    static class Calls implements ZLThirdSDKInitCallBack, ZLThirdSDKLoginCallBack, ZLThirdSDKShareCallback,
            ZLThirdSDKLogoutCallback, ZLThirdSDKTokenExpiredCallback {
        /**
         * One entry per callback; onExpired's token and uid appear in the order they are passed.
         */
        final List<String> list = new ArrayList<String>();

        /**
         * Init, share and logout successes all use this signature, so the prefix alone does not
         * say which; tests go by order and message.
         */
        public void onSuccess(String msg) { list.add("success:" + msg); }
        /**
         * Login and user info share this signature; extra is dropped and uid may be null, as with
         * WeChat.
         */
        public void onSuccess(String uid, String token, String extra, String msg) { list.add("login:" + uid + "," + token + "," + msg); }
        public void onCancel() { list.add("cancel"); }
        public void onFailed(String msg) { list.add("failed:" + msg); }
        public void onExpired(String token, String uid) { list.add("expired:" + token + "," + uid); }

        /**
         * Throws on an empty list, so call it only after some callback came.
         */
        String last() { return list.get(list.size() - 1); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton keeps its state across tests, hence the clears in setUp.
     */
    private final ZLThirdParty party = ZLThirdParty.getInstance();
    private final Calls calls = new Calls();
    /**
     * Kept as the controller so Weibo share replies can be delivered with newIntent.
     */
    private ActivityController<ZLPlayerActivity> game;
    private Activity activity;

    @Before
    public void setUp() {
        // Without these clears a platform initted by an earlier test would answer already initted.
        party.m_ThirdSDKMap.clear();
        party.m_AppDataMap.clear();
        game = StartTest.start();
        activity = game.get();
    }

    /**
     * versionCode matters for Weibo, whose share path tells 10350 from 10351; ApplicationInfo
     * carries the package name too.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Runs tasks posted to the main looper, which QQ user info and the Weibo token refresh need
     * before their callbacks come.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the WeChat app: answers with resp through WXEntryActivity. */
    private WXEntryActivity wechatAnswers(BaseResp resp) {
        Intent intent = new Intent(app, WXEntryActivity.class).putExtra(WXApiStandIn.EXTRA_RESP, resp);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    /**
     * The QQ app's reply: its JSON under Tencent's response extra.
     */
    private Intent qqReply(String json) {
        return new Intent().putExtra(Tencent.EXTRA_RESPONSE, json);
    }

    @Test
    public void initWithIdsAnswersTheQueries() {
        install(WXApiStandIn.WECHAT_PACKAGE, 1);
        install(Tencent.QQ_PACKAGE, 1);
        install(WeiboShareStandIn.WEIBO_PACKAGE, 10351);
        // With each app installed, every type from 1001 to 1003 inits and reports initted, API
        // supported and client installed.
        for (int type = 1001; type <= 1003; type++) {
            party.init(activity, "id" + type, "key" + type, type, calls);
            assertTrue(party.isInitted(type) && party.isPlatformApiSupported(type) && party.isPlatformClientInstalled(type));
        }
        // A second init of an initted type answers already initted and adds no second init
        // success.
        party.init(activity, "id1001", "key1001", 1001, calls);
        assertEquals(Arrays.asList("success:init success", "success:init success", "success:init success",
                "success:already initted"), calls.list);
        // Type 1004 is unknown: no SDK object, not initted, no client installed.
        assertNull(party.getThirdSDK(1004));
        assertFalse(party.isInitted(1004) || party.isPlatformClientInstalled(1004));
    }

    @Test
    public void initWithoutTheAppsReportsThem() {
        // Without WeChat installed its init fails; QQ and Weibo init without their apps but report
        // no client, and Weibo no API support.
        party.init(activity, "wx", "k", 1002, calls);
        party.init(activity, "qq", "k", 1001, calls);
        party.init(activity, "wb", "k", 1003, calls);
        assertEquals(Arrays.asList("failed:init failed", "success:init success", "success:init success"), calls.list);
        assertFalse(party.isInitted(1002));
        assertTrue(party.isInitted(1001) && party.isInitted(1003));
        assertFalse(party.isPlatformClientInstalled(1001) || party.isPlatformClientInstalled(1003)
                || party.isPlatformApiSupported(1003));
        // QQ's login then says QQ, not WeChat, is missing.
        party.login(activity, 1001, calls);
        // The toast names QQ's missing app, read from the game's string resources.
        assertEquals(app.getString(com.fennolor.seven.llytint.R$string.error_qq_not_install), ShadowToast.getTextOfLatestToast());
        // WeChat login after its failed init answers uninitted.
        party.login(activity, 1002, calls);
        // subList(3, 5) skips the three init answers.
        assertEquals(Arrays.asList("failed:qq not installed", "failed:wechat sdk uninitted"), calls.list.subList(3, 5));
    }

    @Test
    public void shareBeforeInitSendsNothing() {
        // No platform is initted after setUp, so each builder's share must send nothing and call
        // nothing back.
        new ZLThirdSDKWeiboShareInfo.Builder().setContentType(3005).setDescription("d").commit().creat().share(activity, calls);
        new ZLThirdSDKWechatShareInfo.Builder().setTitle("hi").create().share(activity, calls);
        new ZLThirdSDKQQShareInfo.Builder().createDefaultShare(false, "t", "s", "u", "i", "a").share(activity, calls);
        new ZLThirdSDKQZoneShareInfo.Builder().createTalkOut("s", new ArrayList<String>()).share(activity, calls);
        assertTrue(calls.list.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void qqLoginUserInfoAndLogout() {
        install(Tencent.QQ_PACKAGE, 1);
        party.init(activity, "qqid", "k", 1001, calls);
        party.login(activity, 1001, calls);
        // QQ login is started for a result with Tencent.REQUEST_LOGIN and the app id from init.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_LOGIN, sent.requestCode);
        assertEquals("qqid", sent.intent.getStringExtra(Tencent.EXTRA_APPID));
        // A result under another request code is ignored, so the first login callback comes from
        // REQUEST_LOGIN.
        party.onActivityResult(activity, 5, Activity.RESULT_OK, qqReply("{\"openid\":\"X\"}"));
        party.onActivityResult(activity, Tencent.REQUEST_LOGIN, Activity.RESULT_OK,
                qqReply("{\"openid\":\"O\",\"access_token\":\"T\",\"expires_in\":\"7200\"}"));
        // openid becomes the uid and access_token the token.
        assertEquals("login:O,T,login success", calls.last());

        // QQ user info answers on the main looper with the same uid and token and message success.
        party.getUserInfo(activity, 1001, calls);
        idle();
        assertEquals("login:O,T,success", calls.last());
        party.logout(activity, 1001, calls);
        assertEquals("success:logout success", calls.last());
        // After logout, user info fails with no idle needed.
        party.getUserInfo(activity, 1001, calls);
        assertEquals("failed:user has not logined", calls.last());

        party.login(activity, 1001, calls);
        // RESULT_CANCELED with no data is reported as cancel.
        party.onActivityResult(activity, Tencent.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", calls.last());
    }

    @Test
    public void wechatLoginAnswersThroughWXEntryActivity() {
        install(WXApiStandIn.WECHAT_PACKAGE, 1);
        party.init(activity, "wxid", "k", 1002, calls);
        party.login(activity, 1002, calls);
        // WeChat login is a plain start, not one for a result; the request's scope and state are
        // fixed values.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("wxid", sent.getStringExtra(WXApiStandIn.EXTRA_APPID));
        SendAuth.Req req = (SendAuth.Req) sent.getSerializableExtra(WXApiStandIn.EXTRA_REQ);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("fennolor_third_sdk_wx_login", req.state);

        // With errCode left at its default the reply counts as success: code becomes the token,
        // uid stays null and errStr is the message.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "C";
        resp.errStr = "ok";
        assertTrue(wechatAnswers(resp).isFinishing());
        assertEquals("login:null,C,ok", calls.last());

        // Each answer below pairs with a new login: the cancel code gives cancel, -1 gives failed
        // with errStr.
        party.login(activity, 1002, calls);
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(resp);
        party.login(activity, 1002, calls);
        resp.errCode = -1;
        resp.errStr = "denied";
        wechatAnswers(resp);
        // An answer with no login waiting is dropped.
        assertTrue(wechatAnswers(resp).isFinishing());
        assertEquals(Arrays.asList("success:init success", "login:null,C,ok", "cancel", "failed:denied"), calls.list);
    }

    @Test
    public void weiboLoginUserInfoRefreshAndLogout() {
        install(WeiboShareStandIn.WEIBO_PACKAGE, 10351);
        party.init(activity, "wbid", "wbkey", 1003, calls);
        // The login screens' init names only the type; the ids come from the init above.
        party.init(activity, 1003, calls);
        party.login(activity, 1003, calls);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("wbkey", sent.intent.getStringExtra("appKey"));
        // A QQ request code is ignored by the Weibo login.
        party.onActivityResult(activity, Tencent.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        // The SSO result's uid and access_token give the login callback, and AccessTokenKeeper
        // keeps the token.
        party.onActivityResult(activity, SsoHandler.REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "U").putExtra("access_token", "T").putExtra("expires_in", "3600").putExtra("refresh_token", "R"));
        assertEquals("login:U,T,success", calls.last());
        assertEquals("T", AccessTokenKeeper.readAccessToken(app).getToken());
        party.getUserInfo(activity, 1003, calls);
        assertEquals("login:U,T,success", calls.last());

        // An expired token is refreshed, and the new one kept.
        Oauth2AccessToken expired = AccessTokenKeeper.readAccessToken(app);
        // An expiry time of 1 lies far in the past, so the next user-info call refreshes the
        // token.
        expired.setExpiresTime(1);
        AccessTokenKeeper.writeAccessToken(app, expired);
        // Registers calls for expiry, which then gets the new token and the uid once the refresh
        // is done.
        party.setTokenExpiredCallback(activity, 1000, calls);
        party.getUserInfo(activity, 1003, calls);
        idle();
        String token = AccessTokenKeeper.readAccessToken(app).getToken();
        assertEquals("expired:" + token + ",U", calls.last());
        assertTrue(AccessTokenKeeper.readAccessToken(app).isSessionValid() && !"T".equals(token));

        // Logout clears the token and revokes it: its refresh token no longer refreshes.
        Oauth2AccessToken current = AccessTokenKeeper.readAccessToken(app);
        party.logout(activity, 1003, calls);
        idle();
        // Logout removes the stored token.
        assertNull(AccessTokenKeeper.readAccessToken(app));
        party.getUserInfo(activity, 1003, calls);
        // With no stored token user info fails at once.
        assertEquals("failed:get userinfo failed", calls.last());
        // Writing the old token back as expired forces a refresh with the revoked refresh token,
        // and the expiry callback gets null as token.
        current.setExpiresTime(1);
        AccessTokenKeeper.writeAccessToken(app, current);
        party.getUserInfo(activity, 1003, calls);
        idle();
        assertEquals("expired:null,U", calls.last());

        party.login(activity, 1003, calls);
        // A cancelled SSO result is reported as cancel.
        party.onActivityResult(activity, SsoHandler.REQUEST_CODE_SSO_AUTH, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", calls.last());
    }

    /**
     * A real 200 by 100 PNG in the cache dir, so decoding gives known sizes.
     */
    private File png200x100() throws Exception {
        File png = new File(app.getCacheDir(), "share.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return png;
    }

    /**
     * Decodes the bytes back and gives width x height, such as 200x100.
     */
    private static String size(byte[] png) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void shareToWechatHearsTheReply() throws Exception {
        install(WXApiStandIn.WECHAT_PACKAGE, 1);
        party.init(activity, "wxid", "k", 1002, calls);
        File png = png200x100();

        // Content types as this test uses them: 3005 text, 3007 web page, 3002 image, 3003 app
        // data, matching the message objects checked below.
        ZLThirdSDKWechatShareInfo text = new ZLThirdSDKWechatShareInfo.Builder().setContentType(3005).setTitle("hi").create();
        ZLThirdSDKWechatShareInfo web = new ZLThirdSDKWechatShareInfo.Builder().setContentType(3007)
                .setUrl("https://game.example/").setTitle("t").setShareToTimeline(true).create();
        ZLThirdSDKWechatShareInfo image = new ZLThirdSDKWechatShareInfo.Builder().setContentType(3002)
                .setLocalPath(png.getPath()).create();
        ZLThirdSDKWechatShareInfo appData = new ZLThirdSDKWechatShareInfo.Builder().setContentType(3003).setExtraInfo("room=7").create();
        // A web page share without a URL builds nothing: create returns null.
        assertNull(new ZLThirdSDKWechatShareInfo.Builder().setContentType(3007).setTitle("t").create());
        // As on a device, a file that is not there decodes to no bitmap: the image share goes without a thumbnail.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The setting stays for the rest of the test; the real PNG still decodes, so the image
        // share below gets its thumbnail.
        assertNull(new ZLThirdSDKWechatShareInfo.Builder().setContentType(3002).setLocalPath(png.getPath() + "x").create().getReq().message.thumbData);

        List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
        // Each share is answered with a response echoing its request's transaction, and the
        // success callback reports that transaction.
        for (ZLThirdSDKWechatShareInfo info : Arrays.asList(text, web, image, appData)) {
            party.share(activity, info, calls);
            sent.add((SendMessageToWX.Req) shadowOf(activity).getNextStartedActivity().getSerializableExtra(WXApiStandIn.EXTRA_REQ));
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.transaction = sent.get(sent.size() - 1).transaction;
            assertTrue(wechatAnswers(resp).isFinishing());
        }
        assertEquals("hi", ((WXTextObject) sent.get(0).message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals("https://game.example/", ((WXWebpageObject) sent.get(1).message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        assertEquals(png.getPath(), ((WXImageObject) sent.get(2).message.mediaObject).imagePath);
        assertTrue(sent.get(2).message.thumbData.length > 0);
        assertEquals("room=7", ((WXAppExtendObject) sent.get(3).message.mediaObject).extInfo);
        // init success, then one success per share in order, each with its transaction.
        assertEquals(Arrays.asList("success:init success", "success:" + sent.get(0).transaction,
                "success:" + sent.get(1).transaction, "success:" + sent.get(2).transaction, "success:" + sent.get(3).transaction), calls.list);
        // Transactions start with the content kind, text or img.
        assertTrue(sent.get(0).transaction.startsWith("text") && sent.get(2).transaction.startsWith("img"));

        // The cancel reply carries no transaction, yet the waiting share still gets cancel.
        party.share(activity, text, calls);
        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(cancel);
        assertEquals("cancel", calls.last());
    }

    @Test
    public void shareToQQAndQZoneHearsTheReply() {
        install(Tencent.QQ_PACKAGE, 1);
        party.init(activity, "qqid", "k", 1001, calls);
        // The builder takes title, summary, target URL, image URL and app name; the extras below
        // check each under its key.
        party.share(activity, new ZLThirdSDKQQShareInfo.Builder().createDefaultShare(false, "t", "s", "u", "i", "a"), calls);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_SHARE_TO_QQ, sent.requestCode);
        // This default share is sent with req_type 1 and cflag 2.
        assertEquals(Arrays.asList(1, 2, "t", "u", "s", "i", "a"), Arrays.asList(sent.intent.getIntExtra("req_type", 0),
                sent.intent.getIntExtra("cflag", 0), sent.intent.getStringExtra("title"), sent.intent.getStringExtra("targetUrl"),
                sent.intent.getStringExtra("summary"), sent.intent.getStringExtra("imageUrl"), sent.intent.getStringExtra("appName")));
        // The reply given to the game activity reaches the share callback with its JSON as the
        // message.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, qqReply("{\"ret\":0}"));
        assertEquals("success:{\"ret\":0}", calls.last());

        // An image share sends req_type 5 and the local path in imageLocalUrl, with no title.
        party.share(activity, new ZLThirdSDKQQShareInfo.Builder().createImageShare(true, "/sdcard/a.png"), calls);
        sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("/sdcard/a.png", sent.intent.getStringExtra("imageLocalUrl"));
        assertEquals(5, sent.intent.getIntExtra("req_type", 0));
        assertNull(sent.intent.getStringExtra("title"));
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", calls.last());

        ArrayList<String> images = new ArrayList<String>(Arrays.asList("https://img.example/1.png"));
        // The QZone default share uses REQUEST_QZONE_SHARE and sends its image URLs as a string
        // list.
        party.share(activity, new ZLThirdSDKQZoneShareInfo.Builder().createDefaultShare("t", "s", "u", images), calls);
        sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_QZONE_SHARE, sent.requestCode);
        assertEquals(images, sent.intent.getStringArrayListExtra("imageUrl"));
        assertEquals("u", sent.intent.getStringExtra("targetUrl"));
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, qqReply("{\"ret\":0}"));
        assertEquals("success:{\"ret\":0}", calls.last());

        // A video share sends req_type 4, the summary and the video path, with no title.
        party.share(activity, new ZLThirdSDKQZoneShareInfo.Builder().createVideoShare("s", "/sdcard/v.mp4"), calls);
        sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Arrays.asList(4, "s", "/sdcard/v.mp4", null), Arrays.asList(sent.intent.getIntExtra("req_type", 0),
                sent.intent.getStringExtra("summary"), sent.intent.getStringExtra("videoPath"), sent.intent.getStringExtra("title")));
        // The reply's JSON is passed on as success whatever its ret.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, qqReply("{\"ret\":-1}"));
        assertEquals("success:{\"ret\":-1}", calls.last());
    }

    @Test
    public void shareToWeiboHearsTheReply() throws Exception {
        install(WeiboShareStandIn.WEIBO_PACKAGE, 10351);
        party.init(activity, "wbid", "wbkey", 1003, calls);
        String png = png200x100().getPath();
        // Two commits put a text part (3005) and an image part (3002) into one share, which creat
        // builds.
        ZLThirdSDKWeiboShareInfo info = new ZLThirdSDKWeiboShareInfo.Builder().setContentType(3005).setDescription("d").commit()
                .setContentType(3002).setImage(png).setThumb(png).commit().creat();
        party.share(activity, info, calls);
        // Success is reported as soon as the Weibo app is started, before it replies.
        assertEquals("success:send message to weibo by client success ", calls.last());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("wbkey", sent.getStringExtra(WeiboShareStandIn.EXTRA_APPKEY));
        WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) sent.getSerializableExtra(WeiboShareStandIn.EXTRA_REQUEST)).multiMessage;
        assertEquals("d", message.textObject.text);
        // The image as decoded, its thumbnail scaled down to 96 px on the longer side.
        assertEquals("200x100 96x48", size(message.imageObject.imageData) + " " + size(message.imageObject.thumbData));

        // Weibo's reply comes as a new intent to the game activity: one with no error code is
        // ignored, then cancel, OK and another code with a message give cancel, success and
        // failed.
        game.newIntent(new Intent());
        game.newIntent(new Intent().putExtra(WeiboShareStandIn.EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_CANCEL));
        game.newIntent(new Intent().putExtra(WeiboShareStandIn.EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_OK));
        game.newIntent(new Intent().putExtra(WeiboShareStandIn.EXTRA_ERRCODE, 7).putExtra(WeiboShareStandIn.EXTRA_ERRMSG, "busy"));
        // subList(2, 5) skips init success and the send success.
        assertEquals(Arrays.asList("cancel", "success:completed share request", "failed:share request error :busy"),
                calls.list.subList(2, 5));

        // An older Weibo app gets a single message, here a voice; a share may come without a callback.
        install(WeiboShareStandIn.WEIBO_PACKAGE, 10350);
        // 3006 is the voice content, as the VoiceObject check below shows; a null callback must
        // not throw.
        party.share(activity, new ZLThirdSDKWeiboShareInfo.Builder().setContentType(3006).setTitle("t").setDescription("d").setThumb(png)
                .setActionUrl("a").setDataUrl("v").setDataHdUrl("v").setDuration(9).setDefaultText("d").commit().creat(), null);
        sent = shadowOf(activity).getNextStartedActivity();
        assertTrue(((SendMessageToWeiboRequest) sent.getSerializableExtra(WeiboShareStandIn.EXTRA_REQUEST)).message.mediaObject instanceof VoiceObject);
        // Back at 10351 the share takes the multi-message path again, still with no callback.
        install(WeiboShareStandIn.WEIBO_PACKAGE, 10351);
        party.share(activity, info, null);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Without the Weibo app the share goes the all-in-one way, and no success is claimed.
        shadowOf(app.getPackageManager()).deletePackage(WeiboShareStandIn.WEIBO_PACKAGE);
        party.share(activity, info, calls);
        // Still five entries: the share without the app added no callback.
        assertEquals(5, calls.list.size());
    }
}
