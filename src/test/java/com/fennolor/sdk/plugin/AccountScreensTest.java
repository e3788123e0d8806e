/*
 * Drives the account screens the way a player would, under Robolectric and against AccountServer.
 * Each test starts from initSdk, which resets the SDK's static state and inits it with a listener
 * that appends "code message" to results. A screen is reached in one of two ways: open takes the
 * next started intent, checks its class and builds the screen from that intent, while other
 * screens are built directly. Views are found by resource name; click runs the main looper after
 * each click, and type only sets text. Server replies arrive off the main thread, so checks wait
 * through await, awaitTicking or awaitDialog. A static serial keeps the names and phone numbers
 * made in one run distinct.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.TimerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.AccountServer;

/**
 * The account screens, each run as the game starts them (FennoLorSDK.init and start, or an explicit
 * intent for the screens nothing in the code starts) and used as a player would, against the
 * stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The counter is static so that names made by different tests in one run still differ.
     */
    private static int serial;
    /**
     * told searches this list, which the SDK listener fills in the order the game is told.
     */
    private final List<String> results = new ArrayList<String>();
    private Activity game;

    @Before
    public void initSdk() throws Exception {
        AccountServer.start();
        // These static SDK fields and timers outlive a test, so they are reset before init runs
        // again.
        FennoLorSDK.clearActivitys();
        FennoLorSDK.mListener = null;
        FennoLorSDK.sdk_inited_flag = false;
        FennoLorSDK.is_get_show_plat = false;
        TimerUtil.stopTimer();
        ButtonTimerUtil.stopTimer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> servers = new ArrayList<String>(Arrays.asList("api.service.example"));
        FennoLorSDK.init(game, (code, msg) -> results.add(code + " " + msg), AccountServer.APP_ID, AccountServer.appKey(),
                "wx", servers, servers);
        // Init finishes off the main thread; a non-empty local signature is the point taken as
        // done.
        await(() -> !FennoLorSDK.getLocalSignature().isEmpty());
        // The init result itself is dropped so that told only sees what the test causes.
        results.clear();
    }

    @Test
    public void firstLoginChooserLeadsWhereEachButtonSays() throws Exception {
        // The hidden set must be filled before initSdk, because the platform list is fetched
        // during init.
        AccountServer.HIDDEN_PLATFORMS.add("qq");
        try {
            initSdk();
            FennoLorSDK.start(game);
            ZLFirstLoginActivity first = open(ZLFirstLoginActivity.class);
            assertEquals(View.GONE, view(first, "view_qq_login").getVisibility());
            assertEquals(View.VISIBLE, view(first, "view_weibo_login").getVisibility());

            click(first, "button_regist");
            // The register button opens the account site in a browser intent rather than an SDK
            // screen.
            assertEquals("https://account.game.example/?lang=zh", next().getDataString());
            click(first, "view_wechat_login");
            // One login button disables the others until the 5 s button timer runs out.
            assertFalse(view(first, "view_weibo_login").isClickable());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(view(first, "view_weibo_login").isClickable());
            // Every intent the view_wechat_login click started is drained, so open below sees the
            // one from button_login.
            while (next() != null) {
                // what the WeChat login started
            }
            click(first, "button_login");
            assertTrue(first.isFinishing());
            open(ZLLoginActivity.class);

            // "vk" and "sina" share the Weibo row, which is hidden once.
            AccountServer.HIDDEN_PLATFORMS.addAll(Arrays.asList("vk", "sina"));
            // qq is still hidden here, and vk and sina are added to it.
            initSdk();
            FennoLorSDK.start(game);
            first = open(ZLFirstLoginActivity.class);
            assertEquals(View.GONE, view(first, "view_weibo_login").getVisibility());
            assertEquals(View.VISIBLE, view(first, "view_wechat_login").getVisibility());
        } finally {
            AccountServer.HIDDEN_PLATFORMS.clear();
        }
    }

    @Test
    public void passwordLoginShowsTheBannerThenTellsTheGame() throws Exception {
        // register leaves the new account saved and current; its own login report is cleared so
        // only this login counts.
        String name = register("bob", "secret1");
        results.clear();
        FennoLorSDK.start(game);
        click(open(ZLQuickLoginActivity.class), "view_history_fennolor_login");
        ZLLoginActivity login = open(ZLLoginActivity.class);
        type(login, "txt_username", name);
        type(login, "txt_password", "secret1");
        click(login, "button_login");
        // The banner dialog shows first, and the game is told about 1.5 s later when its timer
        // fires.
        awaitDialog("text_username");
        assertEquals(name, ((TextView) dialogView("text_username")).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(told(0).contains(name));
        assertTrue(FennoLorSDK.isLogined());
    }

    @Test
    public void passwordLoginRefusesAnEmptyNameAndShowsTheServersError() throws Exception {
        String name = register("eve", "secret1");
        results.clear();
        ZLLoginActivity login = Robolectric.buildActivity(ZLLoginActivity.class).setup().get();
        click(login, "button_login");
        // An empty name is refused with a toast before any request is made.
        assertEquals(FennoLorSDK.getResourceString("error_msg_input_username"), ShadowToast.getTextOfLatestToast());
        type(login, "txt_username", name);
        type(login, "txt_password", "wrong12");
        click(login, "button_login");
        awaitDialog("txt_error");
        // A wrong password shows the server's error 10006 in a dialog.
        assertEquals(ErrorConstant.GetErrorDesc("10006"), ((TextView) dialogView("txt_error")).getText().toString());
        // A failed login tells the game nothing under code 0.
        assertEquals(null, told(0));
    }

    @Test
    public void bannedAccountIsToldSoAtTokenAndPasswordLogin() throws Exception {
        String name = register("ida", "secret1");
        // The ban targets the account that register just made current.
        AccountServer.ban(FennoLorSDK.mAccountInfo.getCurAccount().getUserId());
        results.clear();
        FennoLorSDK.start(game);
        // The common login uses the saved token, so the ban shows here before any password is
        // typed.
        click(open(ZLQuickLoginActivity.class), "button_common_login");
        awaitDialog("txt_error");
        assertEquals(ErrorConstant.GetErrorDesc("10072"), ((TextView) dialogView("txt_error")).getText().toString());
        // awaitDialog checks only the latest dialog and whether it is showing, so the old error
        // dialog is dismissed first; otherwise it could satisfy the wait for the password login's
        // error.
        ShadowDialog.getLatestDialog().dismiss();
        ZLLoginActivity login = Robolectric.buildActivity(ZLLoginActivity.class).setup().get();
        type(login, "txt_username", name);
        type(login, "txt_password", "secret1");
        click(login, "button_login");
        awaitDialog("txt_error");
        assertEquals(ErrorConstant.GetErrorDesc("10072"), ((TextView) dialogView("txt_error")).getText().toString());
        assertEquals(null, told(0));
    }

    @Test
    public void quickLoginChoosesDeletesAndLogsInBySavedToken() throws Exception {
        String older = register("ann", "secret1");
        String olderId = FennoLorSDK.mAccountInfo.getCurAccount().getUserId();
        String newer = register("ben", "secret1");
        results.clear();
        FennoLorSDK.start(game);
        ZLQuickLoginActivity quick = open(ZLQuickLoginActivity.class);
        // The selector starts on the most recently used account.
        assertEquals(newer, ((TextView) view(quick, "txt_selecter")).getText().toString());
        click(quick, "txt_selecter");
        assertTrue(((CheckBox) view(quick, "button_selecter")).isChecked());
        ListView list = quick.listView;
        // A ListView makes its rows only during layout, so without measure and layout getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 800);
        assertEquals(2, list.getAdapter().getCount());
        // Rows run newest first, so position 1 is the older account.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(older, ((TextView) view(quick, "txt_selecter")).getText().toString());

        // The newer account's delete icon (android:onClick="close_cache"), confirmed in the dialog.
        list.getChildAt(0).findViewById(FennoLorSDK.getResourceId("imagedel")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(FennoLorSDK.getResourceId("text_msg"))).getText().toString().contains(newer));
        confirm.findViewById(FennoLorSDK.getResourceId("button_positive")).performClick();
        // Confirming the delete removes the newer account from the saved list, and the selector
        // moves to the one left.
        assertEquals(1, FennoLorSDK.mAccountInfo.getAccountList().size());
        assertEquals(older, ((TextView) view(quick, "txt_selecter")).getText().toString());

        click(quick, "button_common_login");
        // The login report follows the banner's timer, so the wait moves the clock forward.
        awaitTicking(() -> told(0) != null);
        // The token login identifies the account by its user id in openid.
        assertEquals(olderId, last("/api/loginwithtoken").get("openid"));
        assertTrue(told(0).contains(olderId));
    }

    @Test
    public void guestLoginSavesTheGuestAndItsBannerLeadsToTheUpgrade() throws Exception {
        Dialog banner = guestLogin();
        AccountKey guest = FennoLorSDK.mAccountInfo.getCurAccount();
        // A guest account has type 1; a phone bind or upgrade turns it into type 2.
        assertEquals(1, guest.getAccountType());
        banner.findViewById(FennoLorSDK.getResourceId("view_login")).performClick();
        Intent upgrade = next();
        assertEquals(ZLGuestUpdateActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(guest, upgrade.getSerializableExtra("accountkey"));

        // Next start: the saved guest logs in again by its token from the quick-login screen.
        results.clear();
        // The token is read before start so it can be compared with what the next guest login
        // sends.
        String token = FennoLorSDK.mAccountInfo.getSaveToken(guest);
        FennoLorSDK.start(game);
        ZLQuickLoginActivity quick = open(ZLQuickLoginActivity.class);
        assertTrue(((TextView) view(quick, "txt_selecter")).getText().toString().endsWith(FennoLorSDK.getResourceString("guest_user_desc")));
        // The count taken before the click makes get(before) the request this click sent.
        int before = AccountServer.requests("/api/guestlogin").size();
        click(quick, "button_common_login");
        awaitDialog("text_username");
        assertEquals(token, AccountServer.requests("/api/guestlogin").get(before).get("token"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(told(0).contains(guest.getUserId()));
    }

    @Test
    public void guestTipScreenCompletesTheLoginAfterItsCountdown() throws Exception {
        guestLogin().dismiss();
        results.clear();
        AccountKey guest = FennoLorSDK.mAccountInfo.getCurAccount();
        Intent intent = new Intent(game, ZLGuestLoginActivity.class).putExtra("showname", "G").putExtra("guestaccountkey", guest);
        ZLGuestLoginActivity tip = Robolectric.buildActivity(ZLGuestLoginActivity.class, intent).setup().get();
        assertTrue(((TextView) view(tip, "txt_guestname")).getText().toString().contains("G"));
        // After 4 s the tip screen has finished, shown its toast and told the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(tip.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(FennoLorSDK.getResourceString("info_guest_account") + "G"));
        assertTrue(told(0).contains(guest.getUserId()));
    }

    @Test
    public void guestUpgradesByPhoneWithAnSmsCodeAndItsCountdown() throws Exception {
        guestLogin().findViewById(FennoLorSDK.getResourceId("view_login")).performClick();
        ZLGuestUpdateActivity upgrade = open(ZLGuestUpdateActivity.class);
        String phone = phone();
        Button captcha = (Button) view(upgrade, "button_get_captcha");
        type(upgrade, "txt_phonenum", phone);
        // The captcha button is enabled once a phone number is typed.
        assertTrue(captcha.isEnabled());
        captcha.performClick();
        // The wait covers both the code being issued and the button being disabled for its
        // countdown.
        await(() -> AccountServer.code(phone) != null && !captcha.isEnabled());
        assertEquals("60" + FennoLorSDK.getResourceString("time_after_resend"), captcha.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The countdown text drops by one for each second the clock moves, from 60 to 59.
        assertEquals("59" + FennoLorSDK.getResourceString("time_after_resend"), captcha.getText().toString());

        type(upgrade, "txt_captcha", AccountServer.code(phone));
        type(upgrade, "txt_phone_pwd", "secret1");
        results.clear();
        click(upgrade, "button_guestupdate");
        awaitDialog("text_username");
        // The upgrade sends the phone number as the new user name.
        assertEquals(phone, last("/api/guestupgrade").get("new_username"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(told(0).contains(phone));
        assertEquals(2, FennoLorSDK.mAccountInfo.getCurAccount().getAccountType());
    }

    @Test
    public void registerByNameChecksBothPasswordsThenLogsIn() throws Exception {
        ZLRegisterActivity register = Robolectric.buildActivity(ZLRegisterActivity.class).setup().get();
        click(register, "button_register_normal");
        assertEquals(View.VISIBLE, view(register, "view_username").getVisibility());
        type(register, "txt_username", "differ" + (++serial));
        type(register, "txt_user_pwd", "abcdef");
        type(register, "txt_user_repwd", "abcdeg");
        int before = AccountServer.requests("/api/register").size();
        click(register, "button_register");
        assertEquals(FennoLorSDK.getResourceString("error_msg_differ_password"), ShadowToast.getTextOfLatestToast());
        // Mismatched passwords are refused locally, so the request count stays the same.
        assertEquals(before, AccountServer.requests("/api/register").size());

        String name = register("amy", "secret1");
        // Registration is reported under code 11, and its auto-login separately under code 0.
        assertTrue(told(11).contains(name));
        assertEquals(FennoLorSDK.getResourceString("info_register_success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerByPhoneWithAnSmsCode() throws Exception {
        String phone = register(phone(), "secret1");
        // A phone number makes register take the SMS path, whose code request names the register
        // operation.
        assertEquals("register", last("/api/get_rand_for_captcha").get("operation_name"));
        assertTrue(told(11).contains(phone));
        assertTrue(told(0).contains(phone));
    }

    @Test
    public void retrievePasswordByPhoneAndByEmail() throws Exception {
        String phone = phone();
        register(phone, "secret1");
        String mail = register("m" + (++serial) + "@mail.example", "secret1");
        for (String account : new String[] {phone, mail}) {
            // The player waits out the last screen's resend countdown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            ZLRetrievePasswordActivity retrieve = Robolectric.buildActivity(ZLRetrievePasswordActivity.class).setup().get();
            type(retrieve, "txt_phonenum", account);
            Button captcha = (Button) view(retrieve, "button_getcaptcha");
            captcha.performClick();
            await(() -> AccountServer.code(account) != null && !captcha.isEnabled());
            type(retrieve, "txt_captcha", AccountServer.code(account));
            type(retrieve, "txt_password", "secret2");
            click(retrieve, "button_getpassword");
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            assertEquals(account, next().getStringExtra("username"));
            assertEquals(FennoLorSDK.getResourceString("info_msg_change_succeed"), ShadowToast.getTextOfLatestToast());
        }
        // The e-mail account is recovered through the e-mail endpoint instead of an SMS code.
        assertEquals(mail, last("/api/findpasswd_by_email").get("email"));
    }

    @Test
    public void bindThenUnbindAPhone() throws Exception {
        String name = register("pat", "secret1");
        String phone = phone();
        Intent intent = new Intent(game, ZLBindPhoneActivity.class).putExtra("username", name)
                .putExtra("accountkey", FennoLorSDK.mAccountInfo.getCurAccount());
        ZLBindPhoneActivity bind = Robolectric.buildActivity(ZLBindPhoneActivity.class, intent).setup().get();
        type(bind, "txt_phonenum", phone);
        click(bind, "button_getcaptcha");
        await(() -> AccountServer.code(phone) != null);
        type(bind, "txt_captcha", AccountServer.code(phone));
        click(bind, "button_bind_phonenum");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(FennoLorSDK.getResourceString("bind_phone_success"), ShadowToast.getTextOfLatestToast());
        assertEquals(name, next().getStringExtra("username"));

        AccountKey key = FennoLorSDK.mAccountInfo.getCurAccount();
        assertEquals(2, key.getAccountType());
        intent = new Intent(game, ZLUnBindPhoneActivity.class).putExtra("username", name).putExtra("accountkey", key);
        ZLUnBindPhoneActivity unbind = Robolectric.buildActivity(ZLUnBindPhoneActivity.class, intent).setup().get();
        EditText shown = (EditText) view(unbind, "txt_phonenum");
        // The bound number is shown masked, for example 13912345678 as 139****5678, in a field
        // that cannot be edited.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), shown.getText().toString());
        assertFalse(shown.isEnabled());
        click(unbind, "button_getcaptcha");
        await(() -> AccountServer.code(phone) != null);
        type(unbind, "txt_captcha", AccountServer.code(phone));
        click(unbind, "button_unbind_phonenum");
        // The unbind result arrives as a toast, so the wait is on the toast text.
        await(() -> FennoLorSDK.getResourceString("unbind_phone_success").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(name, last("/api/unbind_cellphone").get("username"));
    }

    @Test
    public void loginSuccessScreenTellsTheGameAfterItsCountdown() throws Exception {
        String name = register("sam", "secret1");
        results.clear();
        Intent intent = new Intent(game, ZLLoginSuccessMsgActivity.class).putExtra("showtype", "1").putExtra("username", name)
                .putExtra("guestaccountkey", FennoLorSDK.mAccountInfo.getCurAccount());
        ZLLoginSuccessMsgActivity success = Robolectric.buildActivity(ZLLoginSuccessMsgActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) view(success, "text_username")).getText().toString());
        // After 3.5 s the success screen has finished and told the game under code 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(success.isFinishing());
        assertTrue(told(0).contains(name));
    }

    @Test
    public void agreementPageLoadsTheAgreementAndCloses() throws Exception {
        FennoLorSDK.setHttpAgreementUrl("https://api.service.example/agreement.html");
        ZLRegisterActivity register = Robolectric.buildActivity(ZLRegisterActivity.class).setup().get();
        click(register, "txt_user_agreement");
        ZLAgreementWebActivity agreement = open(ZLAgreementWebActivity.class);
        WebView web = (WebView) view(agreement, "webview_sdk_agreement");
        assertEquals("https://api.service.example/agreement.html", shadowOf(web).getLastLoadedUrl());
        // The page's bridge is registered under the name "agreement" and exposes close.
        assertBridge(shadowOf(web).getJavascriptInterface("agreement"), "close");
        click(agreement, "button_close");
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void webPagesStopAtThePayResultAddress() throws Exception {
        register("wes", "secret1");
        AccountKey key = FennoLorSDK.mAccountInfo.getCurAccount();
        ZLPayInfo order = new ZLPayInfo("p1", "o1", "1", "CNY", "s1", "https://api.service.example/cb", key.getUserId(), "");
        Activity[] pages = {
                Robolectric.buildActivity(ZLAgreementWebActivity.class).setup().get(),
                Robolectric.buildActivity(ZLUserCenterWebActivity.class, new Intent(game, ZLUserCenterWebActivity.class)
                        .putExtra("userid", key.getUserId()).putExtra("token", "t")).setup().get(),
                Robolectric.buildActivity(ZLPayWebActivity.class, new Intent(game, ZLPayWebActivity.class).putExtra("payInfo", order)).setup().get()};
        String[] webViews = {"webview_sdk_agreement", "webview_sdk_usercenter", "webview_sdk_pay"};
        for (int i = 0; i < pages.length; i++) {
            WebView web = (WebView) view(pages[i], webViews[i]);
            // Each page's WebViewClient takes over the pay-result address and returns true, while
            // other pages load normally; the view id names the page that fails.
            assertTrue(webViews[i], shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.service.example/order/ret.do?code=0"));
            assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.service.example/next.html"));
        }
    }

    @Test
    public void userCentreBridgeUpdatesTheSavedAccount() throws Exception {
        String name = register("uma", "secret1");
        AccountKey key = FennoLorSDK.mAccountInfo.getCurAccount();
        Intent intent = new Intent(game, ZLUserCenterWebActivity.class).putExtra("userid", key.getUserId())
                .putExtra("token", FennoLorSDK.mAccountInfo.getSaveToken(key));
        ZLUserCenterWebActivity centre = Robolectric.buildActivity(ZLUserCenterWebActivity.class, intent).setup().get();
        assertFalse(centre.isFinishing());
        Object bridge = shadowOf((WebView) view(centre, "webview_sdk_usercenter")).getJavascriptInterface("usercenter");
        assertBridge(bridge, "closeUsercenter", "updateTokenToClient");
        ((ZLUserCenterWebActivity.ObjectForJS) bridge).updateTokenToClient(key.getUserId(), "Uma", "2", "2", "t2", "13700000000", "", "");
        AccountKey updated = FennoLorSDK.mAccountInfo.getCurAccount();
        assertEquals(2, updated.getAccountType());
        assertEquals("t2", FennoLorSDK.mAccountInfo.getSaveToken(updated));
        assertEquals("Uma", FennoLorSDK.mAccountInfo.getShowName(updated));

        // With this urlFunAdd extra the screen finishes as soon as it is set up.
        intent.putExtra("urlFunAdd", "@elsewhere.example/x");
        assertTrue(Robolectric.buildActivity(ZLUserCenterWebActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void floatingToolbarOpensTheLoginScreenAndHides() throws Exception {
        register("tom", "secret1");
        // The shadow records the views added to the window manager, so each toolbar window shows
        // up as one more entry.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        int before = windows.getViews().size();
        FennoLorSDK.showToolBar();
        assertEquals(before + 1, windows.getViews().size());
        // A drag: the window follows the finger, so the press stays inside the button; no panel opens.
        View button = windows.getViews().get(before);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The move and the up both report the point (10, 10) inside the button, so the gesture is
        // read as a drag and no panel opens.
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + 100, action, 300, 400, 0);
            event.setLocation(10, 10);
            button.dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, windows.getViews().size());
        button.performClick();
        // A click on the toolbar adds the panel as the next window.
        LinearLayout panel = (LinearLayout) windows.getViews().get(before + 1);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(ZLLoginActivity.class.getName(), next().getComponent().getClassName());
        FennoLorSDK.hideToolBar();
        // Hiding removes the toolbar and its panel, so the count returns to where it started.
        assertEquals(before, windows.getViews().size());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeScreensHoldEveryViewTheyLookUp() throws Exception {
        FennoLorSDK.start(game);
        ZLFirstLoginActivity first = open(ZLFirstLoginActivity.class);
        // The land qualifier makes the SDK pick layouts with the _landscape postfix.
        assertEquals("_landscape", FennoLorSDK.getLayoutPostfix());
        for (String id : new String[] {"button_login", "button_quick", "button_close", "button_regist"}) {
            assertTrue(id, view(first, id) instanceof Button);
        }
        assertTrue(view(first, "view_wechat_login").getParent() instanceof LinearLayout);
        assertTrue(view(first, "txt_version_type") instanceof TextView);
        ZLRegisterActivity register = Robolectric.buildActivity(ZLRegisterActivity.class).setup().get();
        for (String id : new String[] {"txt_phonenum", "txt_captcha", "txt_phone_pwd", "txt_username", "txt_user_pwd", "txt_user_repwd"}) {
            assertTrue(id, view(register, id) instanceof EditText);
        }
        assertTrue(view(register, "view_return") instanceof RelativeLayout);
        assertTrue(view(register, "icon_ip") instanceof ImageView);
    }

    // The game's part and the player's.

    /** Registers a new account through the register screen (a phone number with its SMS code, else a name); its auto-login leaves it saved and current. */
    private String register(String prefix, String password) throws Exception {
        // A phone number, which is 1 and then ten digits, or an e-mail address is kept as it is;
        // any other prefix gets the serial and an x added, for example "bob" with serial 4 becomes
        // "bob5x".
        String name = prefix.matches("1\\d{10}") || prefix.contains("@") ? prefix : prefix + (++serial) + "x";
        ZLRegisterActivity register = Robolectric.buildActivity(ZLRegisterActivity.class).setup().get();
        // An e-mail address has no SMS path and goes through the name form.
        if (name.matches("1\\d{10}")) {
            type(register, "txt_phonenum", name);
            click(register, "button_get_captcha");
            await(() -> AccountServer.code(name) != null);
            type(register, "txt_captcha", AccountServer.code(name));
            type(register, "txt_phone_pwd", password);
        } else {
            click(register, "button_register_normal");
            type(register, "txt_username", name);
            type(register, "txt_user_pwd", password);
            type(register, "txt_user_repwd", password);
        }
        // The list is cleared so that told(0) below can only match this registration's auto-login.
        results.clear();
        click(register, "button_register");
        awaitTicking(() -> told(0) != null);
        return name;
    }

    /** A guest login from the first-login screen; returns its banner. */
    private Dialog guestLogin() throws Exception {
        FennoLorSDK.start(game);
        // button_quick on the first-login screen is the guest login.
        click(open(ZLFirstLoginActivity.class), "button_quick");
        awaitDialog("text_username");
        return ShadowDialog.getLatestDialog();
    }

    /** What the game's listener was told under that code, or null. */
    private String told(int code) {
        for (String result : results) {
            // The space after the code keeps code 1 from matching an entry such as "11 ...".
            if (result.startsWith(code + " ")) {
                return result;
            }
        }
        return null;
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> requests = AccountServer.requests(path);
        // This fails with an index error if the path has no recorded requests.
        return requests.get(requests.size() - 1);
    }

    private static String phone() {
        // The number is 139 followed by eight zero-padded digits, for example 42 becomes
        // 13900000042, so it matches the phone pattern in register.
        return String.format("139%08d", (System.nanoTime() / 1000 + ++serial) % 100000000);
    }

    private static void assertBridge(Object bridge, String... methods) throws Exception {
        assertNotNull(bridge);
        for (java.lang.reflect.Method method : bridge.getClass().getDeclaredMethods()) {
            // WebView exposes to page script only the methods that carry @JavascriptInterface, so
            // each listed method that the bridge class declares must have it.
            if (Arrays.asList(methods).contains(method.getName())) {
                assertNotNull(method.getName(), method.getAnnotation(JavascriptInterface.class));
            }
        }
    }

    /** Waits up to a minute for the stand-in server's replies to reach the main looper, the clock standing still. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        FennoLorSDKTest.await(done, Duration.ZERO);
    }

    /** The same, the clock moving on 100 ms a round, for what follows a timer (the login banner). */
    private static void awaitTicking(BooleanSupplier done) throws InterruptedException {
        FennoLorSDKTest.await(done, Duration.ofMillis(100));
    }

    /** Waits for a dialog holding that view to show (the login banner, an error). */
    private static void awaitDialog(String id) throws InterruptedException {
        // The dialog must be both latest and showing and must hold the view, because an earlier
        // dialog can still be the latest one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogView(id) != null);
    }

    private static Intent next() {
        // This consumes the intent and returns null when none is left, which is how the drain loop
        // in the first test ends.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        // The wait uses peek so that nothing is consumed until an intent is there.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the started intent, so its extras reach the new activity.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View view(Activity screen, String id) {
        return screen.findViewById(FennoLorSDK.getResourceId(id));
    }

    private static View dialogView(String id) {
        return ShadowDialog.getLatestDialog().findViewById(FennoLorSDK.getResourceId(id));
    }

    private static void click(Activity screen, String id) {
        view(screen, id).performClick();
        // Work the click posts to the main thread runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }
}
