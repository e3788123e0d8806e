/*
 * Drives the SDK's pay flow under Robolectric, from FennoLorSDK.pay to the answers of each payment
 * type. Each test starts AccountServer and the game activity, resets static SDK state, initialises
 * the SDK and most often logs in as a guest. openPayPage follows the intent that pay starts to
 * ZLPayWebActivity, and bridge fetches the object the page's WebView exposes to script, whose
 * callPaymentType picks Alipay, WeChat, UnionPay or QQ. Outcomes are read from two places: the
 * bills AccountServer records, and the pay listener's answers collected as code:msg strings in
 * paid. waitFor polls those until a condition holds, since some answers come after the call
 * returns.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fennolor.seven.llytint.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.seldenia.StartTest;

import stubserver.AccountServer;

/** The game's pay calls, from a logged-in account, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The game activity from StartTest; it is the context given to init and pay and the origin of
     * the intents the SDK starts.
     */
    private Activity game;
    /**
     * Callbacks of the init listener as code:msg; 10000:0 marks init as done and an entry with
     * code 0 marks a finished login.
     */
    private final List<String> sdk = new ArrayList<String>();
    /**
     * Callbacks of the pay listener as code:msg, in arrival order; tests compare the whole list,
     * so one extra or missing answer fails them.
     */
    private final List<String> paid = new ArrayList<String>();

    @Before
    public void initSdk() throws Exception {
        // The server must run before init, which is given its app id, key and URL and whose answer
        // the wait below needs.
        AccountServer.start();
        // Each test is a new start of the app: no WeChat API of an earlier game activity, nobody logged in.
        for (String name : new String[] {"mContext", "msgApi", "req"}) {
            // getDeclaredField finds the fields even if they are private, setAccessible lifts the
            // access check, and a null target works because the fields are static.
            Field field = ZLWXPay.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // StartTest.start returns an activity controller; get gives the running game activity.
        game = StartTest.start().get();
        // The listener turns each callback into one code:msg string so tests can compare plain
        // lists.
        FennoLorSDK.init(game, (code, msg) -> sdk.add(code + ":" + msg), AccountServer.APP_ID, AccountServer.appKey(), "wx1",
                new ArrayList<Object>(Arrays.asList(AccountServer.url())), new ArrayList<Object>(Arrays.asList("api.service.example")));
        waitFor(() -> sdk.contains("10000:0"));
        // Clears the logged-in flag so pay sees no user until loginAsGuest runs;
        // payBeforeLoginShowsErrorAndOpensNothing depends on it.
        FennoLorSDK.mAccountInfo.setIsLogined(false);
    }

    /**
     * Logs in the way a player does: start launches ZLFirstLoginActivity, the test builds it from
     * the started intent, taps quick login and waits for a code 0 answer.
     */
    private void loginAsGuest() {
        FennoLorSDK.start(game);
        // peek only waits for the intent; getNextStartedActivity below takes it off the queue, so
        // later checks see only newer intents.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity first = Robolectric.buildActivity(ZLFirstLoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        first.findViewById(FennoLorSDK.getResourceId("button_quick")).performClick();
        waitFor(() -> sdk.stream().anyMatch(s -> s.startsWith("0:")));
    }

    /**
     * Fixed order data that payPageSendsTheOrderAndUnionPayGetsTheBillsTn expects back in the
     * server's bill: product p1, order order1, amount 6 CNY, server server1, the callback URL and
     * ext.
     */
    private void pay() {
        FennoLorSDK.pay(game, "p1", "order1", "6", "CNY", "server1", "https://game.example/cb", "s1", "ext",
                (code, msg) -> paid.add(code + ":" + msg));
        // Runs pending main-looper tasks so the error dialog or the started intent is there when
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the page from the very intent pay started, so it gets the order; without it the page
     * answers -12, as payPageWithoutItsOrderAnswersBadPayInfo shows.
     */
    private ZLPayWebActivity openPayPage() {
        pay();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZLPayWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ZLPayWebActivity.class, intent).setup().get();
    }

    /**
     * Returns the object the page registered on its WebView under the script name payment; calling
     * it here acts as the page's script would.
     */
    private static ZLPayWebActivity.ObjectForJS bridge(ZLPayWebActivity page) {
        WebView web = (WebView) page.findViewById(FennoLorSDK.getResourceId("webview_sdk_pay"));
        return (ZLPayWebActivity.ObjectForJS) shadowOf(web).getJavascriptInterface("payment");
    }

    /**
     * Polls through FennoLorSDKTest.await with a 100 ms argument; an interrupt becomes an
     * AssertionError so callers need not declare InterruptedException.
     */
    private static void waitFor(BooleanSupplier condition) {
        try {
            FennoLorSDKTest.await(condition, Duration.ofMillis(100));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Text of the view with that resource name in the newest dialog; it throws if no dialog was
     * shown or the view is missing.
     */
    private static String dialogText(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(FennoLorSDK.getResourceId(id))).getText().toString();
    }

    /**
     * The newest recorded bill; an empty list throws, so call it only after a pay type has reached
     * the server.
     */
    private static Map<String, String> lastBill() {
        List<Map<String, String>> bills = AccountServer.bills();
        return bills.get(bills.size() - 1);
    }

    /**
     * Registering the package name with the shadow package manager is enough for the SDK to see
     * WeChat or QQ as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void payBeforeLoginShowsErrorAndOpensNothing() {
        // With nobody logged in, pay shows the no-user error, starts no page and never calls the
        // pay listener.
        pay();
        assertEquals(FennoLorSDK.getResourceString("error_pay_nouser"), dialogText("txt_error"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void payPageWithoutItsOrderAnswersBadPayInfo() {
        loginAsGuest();
        pay();
        // Drops the intent pay started; the page below is built from a bare intent that carries
        // none of the order.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ZLPayWebActivity page = Robolectric.buildActivity(ZLPayWebActivity.class, new Intent(game, ZLPayWebActivity.class)).setup().get();
        // The page answers -12 with an empty message and closes itself.
        assertEquals(Arrays.asList("-12:"), paid);
        assertTrue(page.isFinishing());
    }

    @Test
    public void alipayCancelAndFailureReachListenerAndServer() {
        loginAsGuest();
        // Bill count before paying; the waits look past it, so bills from the guest login or
        // earlier tests never match.
        int bills = AccountServer.bills().size();
        bridge(openPayPage()).callPaymentType("alipay");
        // With the default cashier the Alipay step leaves a cancelled bill, and the listener gets
        // 10 with that bill's id.
        waitFor(() -> AccountServer.bills().size() > bills && "cancelled".equals(lastBill().get("state")));
        assertEquals(Arrays.asList("10:" + lastBill().get("bill_id")), paid);

        // PayTask.cashier is a static field holding what answers the pay call; a cashier returning
        // 4000 leads to a failed bill and 9. The finally puts the previous one back for later
        // tests.
        PayTask.Cashier standIn = PayTask.cashier;
        PayTask.cashier = orderInfo -> "4000";
        try {
            paid.clear();
            bridge(openPayPage()).callPaymentType("alipay");
            // bills + 1 because the cancelled bill above already raised the count.
            waitFor(() -> AccountServer.bills().size() > bills + 1 && "failed".equals(lastBill().get("state")));
            assertEquals(Arrays.asList("9:" + lastBill().get("bill_id")), paid);
        } finally {
            PayTask.cashier = standIn;
        }
    }

    @Test
    public void wechatPayNeedsWeChatAndHandsItTheServersBill() {
        loginAsGuest();
        ZLPayWebActivity page = openPayPage();
        int bills = AccountServer.bills().size();
        // Without com.tencent.mm installed, wechatpay shows an error dialog and creates no bill.
        bridge(page).callPaymentType("wechatpay");
        assertEquals(FennoLorSDK.getResourceString("error_get_wxpayapp_info"), dialogText("txt_error"));
        assertEquals(bills, AccountServer.bills().size());

        install("com.tencent.mm");
        bridge(page).callPaymentType("wechatpay");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The started intent carries the PayReq as serializable extra req; each field must equal
        // what the server put in the bill.
        PayReq req = (PayReq) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("req");
        Map<String, String> bill = lastBill();
        assertEquals(Arrays.asList(bill.get("appid"), bill.get("partnerId"), bill.get("prepayId"), bill.get("packageValue"),
                bill.get("nonceStr"), bill.get("timeStamp"), bill.get("sign")),
                Arrays.asList(req.appId, req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
        // The SDK keeps the current bill id, and both WeChat answers below are reported with it.
        assertEquals(bill.get("bill_id"), FennoLorSDK.get_curPayInfo().get("bill_id"));

        // A user cancel reaches the listener as 10 and errCode -1 as 9, each with the bill id.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        wechatAnswers(-1);
        assertEquals(Arrays.asList("10:" + bill.get("bill_id"), "9:" + bill.get("bill_id")), paid);
    }

    /** Plays the WeChat app: answers the pay request through WXPayEntryActivity. */
    private static void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra("resp", resp);
        // Only create is run; the entry activity must pass the answer on and finish within it.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void payPageSendsTheOrderAndUnionPayGetsTheBillsTn() {
        loginAsGuest();
        bridge(openPayPage()).callPaymentType("unionpay");
        // Union pay ends with one listener call, so the wait is on paid rather than on a bill
        // state.
        waitFor(() -> !paid.isEmpty());
        Map<String, String> bill = lastBill();
        // The bill must carry the logged-in user's id as openid and each order value passed to
        // pay.
        assertEquals(Arrays.asList("unionpay", FennoLorSDK.getUserId(), "order1", "p1", "6", "CNY", "server1", "https://game.example/cb", "ext"),
                Arrays.asList(bill.get("pay_type"), bill.get("openid"), bill.get("order_id"), bill.get("product_id"), bill.get("amount"),
                        bill.get("currency"), bill.get("server_id"), bill.get("callback_url"), bill.get("ext_info")));
        // The UnionPay starter logs under tag UPPayAssistEx; its first message must hold the
        // bill's tn, proving the page used the server's value.
        assertTrue(ShadowLog.getLogsForTag("UPPayAssistEx").get(0).msg.contains("tn=" + bill.get("tn")));
        // Handing off to UnionPay is answered as 10 with an empty message.
        assertEquals(Arrays.asList("10:"), paid);
    }

    @Test
    public void unionPayResultsReachTheListener() throws Exception {
        loginAsGuest();
        ZLPayWebActivity page = openPayPage();
        // Request code 10 is the UnionPay result; with no data the page shows the unknown-error
        // tip and adds nothing to paid.
        page.onActivityResult(10, Activity.RESULT_OK, null);
        assertEquals(FennoLorSDK.getResourceString("info_unionpay_unknow_error"), dialogText("txt_tip"));
        // A fail result gives 9.
        page.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        String data = "{\"orderId\":\"order1\"}";
        // Data signed with the server's key gives 8; the replace escapes the inner quotes so the
        // data JSON sits as a string inside result_data.
        page.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success")
                .putExtra("result_data", "{\"sign\":\"" + AccountServer.sign(data) + "\",\"data\":\"" + data.replace("\"", "\\\"") + "\"}"));
        // A sign that does not match its data gives 9, the same as a failure.
        page.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success")
                .putExtra("result_data", "{\"sign\":\"" + AccountServer.sign("other") + "\",\"data\":\"x\"}"));
        assertEquals(Arrays.asList("9:", "8:", "9:"), paid);
        assertTrue(page.isFinishing());
    }

    @Test
    public void qqPayNeedsQQAndGoesThroughTheUnionPayBill() {
        loginAsGuest();
        ZLPayWebActivity page = openPayPage();
        int bills = AccountServer.bills().size();
        // Without QQ installed, mqqopenpay leaves no dialog showing and sends no bill.
        bridge(page).callPaymentType("mqqopenpay");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(bills, AccountServer.bills().size());

        install("com.tencent.mobileqq");
        bridge(page).callPaymentType("mqqopenpay");
        waitFor(() -> !paid.isEmpty());
        // QQ goes through the same bill call as UnionPay, only with pay_type mqqopenpay, and also
        // ends with 10.
        assertEquals("mqqopenpay", lastBill().get("pay_type"));
        assertEquals(Arrays.asList("10:"), paid);
    }

    @Test
    public void backOnThePayPageAnswersMinusSeven() {
        loginAsGuest();
        ZLPayWebActivity page = openPayPage();
        // onKeyDown returns false for back, yet the page still answers -7 and finishes.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("-7:"), paid);
        assertTrue(page.isFinishing());
    }

    @Test
    public void closeFromThePageLeavesIt() {
        loginAsGuest();
        ZLPayWebActivity page = openPayPage();
        // close finishes the page without calling the pay listener, unlike the back key.
        bridge(page).close();
        assertTrue(page.isFinishing());
        assertTrue(paid.isEmpty());
    }
}
