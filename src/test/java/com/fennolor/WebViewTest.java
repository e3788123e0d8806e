/*
 * Robolectric tests for WebViewActivity and WebViewDialog. Each screen is launched through the
 * same intent path the game uses: an intent is recorded on a running game activity, then built and
 * run. The tests check the loaded URL, orientation, toolbar behaviour, rotation layout, progress,
 * uploads, app links and closing. Views are found by resource name, and delays are driven by
 * advancing the main looper's clock instead of sleeping.
 */
package com.fennolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import java.time.Duration;
import com.seldenia.StartTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web views, opened as the game opens them: an explicit intent from the running ZLPlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * JUnit makes a new instance for each test method, so the game activity is started on first
     * use within a test and then reused as the sender of every intent.
     */
    private Activity game;

    /** The game starts the screen by class name with String extras; the started intent is built. */
    private <T extends Activity> ActivityController<T> open(Class<T> screen, String type, String url,
                                                           String parameters, String orientation) {
        if (game == null) {
            game = StartTest.start().get();
        }
        // Every extra is a String, including nulls, so a test can leave out parameters or
        // orientation.
        game.startActivity(new Intent().setClassName(game.getPackageName(), screen.getName())
                .putExtra("type", type).putExtra("url", url)
                .putExtra("parameters", parameters).putExtra("orientation", orientation));
        // Robolectric only records startActivity. The recorded intent is taken back and used to
        // build the screen, and setup runs it through create, start and resume until it is
        // visible.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(screen, started).setup();
    }

    private WebViewActivity browser(String type, String url, String parameters, String orientation) {
        return open(WebViewActivity.class, type, url, parameters, orientation).get();
    }

    private static WebView webView(Activity a, String id) {
        // Ids are resolved by name at run time through WebUtil.getResId rather than through R
        // fields.
        return a.findViewById(WebUtil.getResId(a, id, "id"));
    }

    private static View view(Activity a, String id) {
        return a.findViewById(WebUtil.getResId(a, id, "id"));
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs everything that fell due, so delayed
        // posts such as the toolbar hide fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void simpleUrlLoadsThePageInSensorLandscape() {
        // Portrait is requested, yet sensor landscape is expected, so SimpleURL does not use the
        // orientation extra.
        WebViewActivity a = browser("SimpleURL", "https://news.example/", null, "portrait");
        ShadowWebView wv = shadowOf(webView(a, "zl_utilty_webView"));
        assertEquals("https://news.example/", wv.getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(wv.getWebViewClient() instanceof CustomWebViewClient);
        assertTrue(wv.getWebChromeClient() instanceof CustomWebChromeClient);
        // Opening a page is expected to clear the web view's cache.
        assertTrue(wv.wasClearCacheCalled());
        assertFalse(a.isFinishing());
    }

    @Test
    public void gameHtml5PageJoinsParametersAndTakesEachOrientation() {
        // Parallel arrays: name i must give wanted[i]. A null name expects sensor landscape, while
        // the unrecognised name upsideDown expects unspecified.
        String[] names = {"landscape", "portrait", "sensorLandscape", "sensorPortrait", "sensor", null, "upsideDown"};
        int[] wanted = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED};
        for (int i = 0; i < names.length; i++) {
            // A new screen is opened for each name, so no orientation carries over from the
            // previous pass.
            WebViewActivity a = browser("GameHtml5WebPage", "https://h5.example/game", "a=1&b=2", names[i]);
            // The name serves as the assertion message, so a failure shows which orientation
            // broke.
            assertEquals(names[i], wanted[i], a.getRequestedOrientation());
            // Parameters are appended after a question mark: the game path plus a=1&b=2 becomes
            // game?a=1&b=2.
            assertEquals("https://h5.example/game?a=1&b=2",
                    shadowOf(webView(a, "zl_utilty_webView")).getLastLoadedUrl());
        }
    }

    @Test
    public void unknownTypeClosesTheScreen() {
        // A type the screen does not handle, here Video, must make it finish right after setup.
        assertTrue(browser("Video", "https://x.example/", null, null).isFinishing());
    }

    @Test
    public void toolbarButtonsFollowHistoryAndRefreshAndClose() {
        WebViewActivity a = browser("SimpleURL", "https://x.example/1", null, null);
        WebView wv = webView(a, "zl_utilty_webView");
        View back = view(a, "zl_utilty_webview_goback");
        View forward = view(a, "zl_utilty_webview_goforward");
        // With no history yet, both arrows start disabled.
        assertFalse(back.isEnabled());
        assertFalse(forward.isEnabled());

        // The shadow loads nothing, so history is filled by hand and onPageFinished is fired
        // directly to make the screen re-check the arrows.
        shadowOf(wv).pushEntryToHistory("https://x.example/1");
        shadowOf(wv).pushEntryToHistory("https://x.example/2");
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "https://x.example/2");
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        // After back and the next onPageFinished on entry 1, the first entry is current: back
        // turns off and forward turns on.
        back.performClick();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "https://x.example/1");
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        forward.performClick();
        assertEquals(1, shadowOf(wv).getGoForwardInvocations());

        // Refresh maps to reload and close finishes the screen; each click is checked by its call
        // count or finishing state.
        view(a, "zl_utilty_webview_flush").performClick();
        assertEquals(1, shadowOf(wv).getReloadInvocations());
        view(a, "zl_utilty_webview_close").performClick();
        assertTrue(a.isFinishing());
    }
    /**
     * Sends a DOWN at fromY and an UP at toY 50 ms later, at the same x. A move down is expected
     * to show the toolbar and a move up to hide it.
     */
    private static void swipe(View v, float fromY, float toY) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void toolbarHidesAfterSixSecondsAndFollowsVerticalSwipes() {
        WebViewActivity a = browser("SimpleURL", "https://x.example/", null, null);
        View toolbar = view(a, "zl_utilty_webView_butomLayout");
        WebView wv = webView(a, "zl_utilty_webView");
        // Still shown at 5 s and gone by 7 s, which fits a six-second hide delay after opening.
        idle(5000);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        idle(2000);
        assertEquals(View.GONE, toolbar.getVisibility());

        // A 200-pixel swipe down brings the toolbar back, fully opaque once a second has passed.
        swipe(wv, 600, 800);
        idle(1000);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(1f, toolbar.getAlpha(), 0f);
        swipe(wv, 800, 760); // shorter than 50dp: nothing changes
        idle(1000);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // A 200-pixel swipe up hides it again.
        swipe(wv, 800, 600);
        idle(1000);
        assertEquals(View.GONE, toolbar.getVisibility());

        swipe(wv, 600, 800); // shown again, and hidden again 6 s later
        // Still shown 5.5 s after this swipe and gone by 7 s, so each show restarts the six-second
        // timer.
        idle(5500);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        idle(1500);
        assertEquals(View.GONE, toolbar.getVisibility());
    }

    @Test
    public void rotationLaysOutTheToolbarButtonsWithoutRecreating() {
        // The controller is kept so that a configuration change can be delivered to the same
        // instance.
        ActivityController<WebViewActivity> c = open(WebViewActivity.class, "SimpleURL", "https://x.example/", null, null);
        WebViewActivity a = c.get();
        // Margins and sizes are set in dp, so expected pixels scale with density: each button has
        // a 20dp left margin and is 24dp wide in portrait.
        float density = a.getResources().getDisplayMetrics().density;
        for (String id : new String[]{"zl_utilty_webview_goback", "zl_utilty_webview_goforward",
                "zl_utilty_webview_flush", "zl_utilty_webview_close"}) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view(a, id).getLayoutParams();
            assertEquals(Math.round(20 * density), lp.leftMargin);
            assertEquals(Math.round(24 * density), lp.width);
        }
        // +land adds the landscape qualifier. assertSame then shows the activity handled the
        // change itself and was not recreated.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(a.getResources().getConfiguration());
        assertSame(a, c.get());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view(a, "zl_utilty_webview_close").getLayoutParams();
        // In landscape the close button gets 50dp on both sides.
        assertEquals(Math.round(50 * density), lp.leftMargin);
        assertEquals(Math.round(50 * density), lp.rightMargin);
    }

    @Test
    public void progressBarShowsLoadingAndHidesAtTheEnd() {
        WebViewActivity a = browser("SimpleURL", "https://x.example/", null, null);
        WebView wv = webView(a, "zl_utilty_webView");
        // The progress bar is expected to be the web view's first child.
        ProgressBar bar = (ProgressBar) wv.getChildAt(0);
        // Below 100 the bar shows the reported value, at 100 it hides, and a new load at 10 shows
        // it again.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 10);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(10, bar.getProgress());
    }

    /** Keeps what the page's upload callback received. */
    static class Upload implements ValueCallback<Uri[]> {
        Uri[] value;
        /**
         * calls tells a cancel, answered once with null, apart from a callback that never ran.
         */
        int calls;

        @Override
        public void onReceiveValue(Uri[] value) {
            this.value = value;
            calls++;
        }
    }

    private static Intent chooserFromPage(WebViewActivity a, Upload upload) {
        WebView wv = webView(a, "zl_utilty_webView");
        // onShowFileChooser must claim the request by returning true and start a chooser for
        // result with request code 18.
        assertTrue(shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, upload, null));
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(18, r.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, r.intent.getAction());
        return r.intent;
    }

    @Test
    public void fileChosenFromThePageUploadGoesBackToThePage() {
        WebViewActivity a = browser("SimpleURL", "https://x.example/", null, null);
        Upload chosen = new Upload();
        Intent chooser = chooserFromPage(a, chosen);
        // The chooser wraps a GET_CONTENT intent for any MIME type.
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("*/*", content.getType());
        // receiveResult feeds the result back through onActivityResult, and the picked Uri reaches
        // the page as a one-element array.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/1")}, chosen.value);

        Upload cancelled = new Upload();
        // A cancel must still answer the page's callback, exactly once and with null, since a
        // WebView upload callback needs a reply even when nothing is picked.
        shadowOf(a).receiveResult(chooserFromPage(a, cancelled), Activity.RESULT_CANCELED, null);
        assertEquals(1, cancelled.calls);
        assertNull(cancelled.value);

        // Older WebViews ask through openFileChooser, for one Uri.
        Uri[] legacy = new Uri[1];
        WebView wv = webView(a, "zl_utilty_webView");
        ((CustomWebChromeClient) shadowOf(wv).getWebChromeClient()).openFileChooser(value -> legacy[0] = value);
        // The chooser started for the legacy request is answered like the modern one.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/2")));
        assertEquals(Uri.parse("content://media/2"), legacy[0]);
    }

    @Test
    public void cameraIsOfferedWhenInstalledAndItsPhotoIsUploaded() {
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so the package manager resolves
        // it. Only then is one camera intent expected among the chooser's initial intents.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.camera.example";
        camera.activityInfo.name = "com.camera.example.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        WebViewActivity a = browser("SimpleURL", "https://x.example/", null, null);
        Upload photo = new Upload();
        Intent chooser = chooserFromPage(a, photo);
        android.os.Parcelable[] offered = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, offered.length);
        // The camera is given a file to write to, ending in .jpg.
        Uri output = ((Intent) offered[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath(), output.getPath().endsWith(".jpg"));
        // RESULT_OK with no data means the photo went to the output file, so the page gets that
        // path as a file: Uri.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.parse("file:" + output.getPath())}, photo.value);
    }

    @Test
    public void qqAndWeChatLinksGoToTheirAppsAndOtherLinksStayInThePage() {
        WebViewActivity a = browser("SimpleURL", "https://x.example/", null, null);
        WebView wv = webView(a, "zl_utilty_webView");
        // The QQ intent gets a resolver entry. checkActivities(true) makes startActivity throw for
        // intents nothing resolves, which the weixin case depends on.
        Intent qq = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?uin=1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo qqApp = new ResolveInfo();
        qqApp.activityInfo = new ActivityInfo();
        qqApp.activityInfo.packageName = "com.qq.example";
        qqApp.activityInfo.name = "com.qq.example.Open";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(qq, qqApp);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // true means the web view does not load the link itself; QQ links leave as a browsable
        // VIEW intent with the same Uri.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "mqqapi://card/show_pslcard?uin=1"));
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("mqqapi://card/show_pslcard?uin=1"), sent.getData());
        assertTrue(sent.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Nothing resolves weixin:, so starting the app fails. A toast is shown and the web view
        // stays on its last loaded URL.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://dl/business"));
        assertEquals("打开微信应用失败，请确认是否安装了微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("https://x.example/", shadowOf(wv).getLastLoadedUrl());

        // Ordinary https links are claimed too, but are loaded into the same web view.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://x.example/next"));
        assertEquals("https://x.example/next", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void dialogLoadsThePageAndClosesByItsButton() {
        // The dialog screen joins parameters the same way but uses its own web view id and a
        // btn_close button.
        WebViewDialog d = open(WebViewDialog.class, "GameHtml5WebPage", "https://h5.example/rank", "id=7", null).get();
        assertEquals("https://h5.example/rank?id=7", shadowOf(webView(d, "zl_utilty_webDialog")).getLastLoadedUrl());
        assertFalse(d.isFinishing());
        view(d, "btn_close").performClick();
        assertTrue(d.isFinishing());
        // Like the full screen, the dialog finishes on a type it does not handle.
        assertTrue(open(WebViewDialog.class, "Video", "https://x.example/", null, null).get().isFinishing());
    }
}
