/*
 * Exercises LiveInterface.action for init, user info, play, publish, properties, logging and
 * finish. Each test checks three outputs: the call list the current kit records, the onAction
 * lines the game receives, and the floating window added through the activity's WindowManager.
 * setUp inits with logging on and sets a known user, and tearDown sends finish, so every test
 * begins with a fresh kit. The kit's report methods fire the callbacks that become game events.
 * Channel login and stream start run only once the main looper drains, so tests idle between
 * starting and checking them.
 */
package com.fennolor.util.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.fennolor.seven.llytint.R$id;
import com.seldenia.StartTest;
import com.unity3d.player.NativeCalls;
import com.zego.zegoavkit2.ZegoAVKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The live jobs as the game calls them once the launcher has started: LiveInterface.action, events
 * back through onAction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class LiveInterfaceTest {
    private Activity activity;
    /**
     * Captured right after init. finish clears ZegoAVKit.current(), so each test reads the
     * instance its own init made.
     */
    private ZegoAVKit kit;

    @Before
    public void setUp() {
        activity = StartTest.start().get();
        LiveInterface.init(activity);
        // init answers an empty string, and its success shows up only as an onInit event. Without
        // bLog no event is sent, as aMissingParameterChangesNothing shows.
        assertEquals("", act("init", "appId", "12345", "signKey", "0a0bFF", "bTestEnv", "true", "bLog", "true"));
        kit = ZegoAVKit.current();
        // userId and userName go into loginChannel, and publishChannel, publishTitle and
        // publishStreamId are used when publishing.
        act("setUserInfo", "userName", "Ann", "userId", "u1", "publishChannel", "pc",
                "publishTitle", "My show", "publishStreamId", "ps1");
    }

    @After
    public void tearDown() {
        // finish ends with unInit and removes the window, so the next test's init starts from
        // nothing.
        act("finish");
    }

    private static HashMap<String, String> map(String... keyValues) {
        // Arguments must come in key, value pairs, because an odd count throws
        // ArrayIndexOutOfBoundsException on the last key. A repeated key overwrites the earlier
        // value.
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private static String act(String key, String... keyValues) {
        return LiveInterface.action(key, map(keyValues));
    }

    /** An event line as the engine library stand-in prints it. */
    private static String event(String name, String... keyValues) {
        // Uses the same HashMap toString form, so key order follows HashMap iteration, not the
        // order of the arguments.
        return name + " " + map(keyValues);
    }

    private static List<String> events() {
        List<String> events = new ArrayList<String>();
        // Keeps only lines from LiveInterface.onAction, in recorded order, with that prefix cut
        // off.
        for (String line : NativeCalls.lines()) {
            if (line.startsWith("LiveInterface.onAction ")) {
                events.add(line.substring("LiveInterface.onAction ".length()));
            }
        }
        return events;
    }

    private static String lastEvent() {
        List<String> events = events();
        // An empty string when no event arrived, so a comparison fails with a readable message
        // instead of an exception.
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    private List<View> windows() {
        WindowManager wm = activity.getWindowManager();
        // The shadow lists every view added to this activity's WindowManager, which is where the
        // live window goes.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View flowView() {
        for (View view : windows()) {
            // The live window is the added view holding the texture view, and null means none is
            // shown.
            if (view.findViewById(R$id.fennolor_live_flow_texture_view) != null) {
                return view;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startPlay() {
        // Plays stream s9 on channel ch. The window opens at once, but the login waits for the
        // main looper.
        act("startPlay", "channel", "ch", "streamId", "s9", "posX", "10", "posY", "20", "width", "160", "height", "90");
    }

    private void startPublish() {
        act("startPublish", "posX", "0", "posY", "0", "width", "120", "height", "160");
    }

    @Test
    public void initCreatesTheEngineAndTellsTheGame() {
        assertEquals(event("onInit", "flag", "0", "msg", "init success"), lastEvent());
        // These are init's kit calls in order. The test-environment flag gives setLogLevel(4,
        // null), while switching to release gives setLogLevel(1, null).
        assertEquals("[setBusinessType(1), init(12345, 3), setAVConfig(), setZegoLiveCallback(), "
                + "setTestEnv(true), setLogLevel(4, null)]", kit.calls().toString());
        // State is 0 right after init, and the play and publish tests follow how it changes.
        assertEquals("0", act("getLiveState"));
    }

    @Test
    public void startPlayShowsTheWindowAndPlaysAfterLogin() {
        startPlay();
        View window = flowView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // xhdpi has density 2, so the requested width 160 and height 90 become 320 by 180 pixels,
        // and posX 10 becomes x 20.
        assertEquals(320, params.width);
        assertEquals(180, params.height);
        assertEquals(20, params.x);
        // The state turns 1 and the window appears inside the action, but startPlayStream waits
        // for the looper.
        assertEquals("1", act("getLiveState"));
        assertFalse(kit.calls().toString().contains("startPlayStream"));

        idle();
        List<String> calls = kit.calls();
        assertTrue(calls.contains("loginChannel(u1, Ann, ch)"));
        assertTrue(calls.contains("setRemoteView(First, TextureView)"));
        // After idle the kit has logged in as u1 and Ann on ch and bound the texture view as the
        // First remote view. startPlayStream for s9 is the last call.
        assertEquals("startPlayStream(s9, First)", calls.get(calls.size() - 1));

        kit.reportPlaySucc();
        assertEquals(event("onPlaySucc", "streamId", "s9", "liveChannel", "ch"), lastEvent());
        // Play-side states run 1 after startPlay, 5 after play success and 3 after play stop.
        assertEquals("5", act("getLiveState"));
        kit.reportVideoSize(640, 360);
        assertEquals(event("onVideoSizeChanged", "streamId", "s9", "width", "640", "height", "360"), lastEvent());
        // The stop's code 7 reaches the event as retCode.
        kit.reportPlayStop(7);
        assertEquals(event("onPlayStop", "retCode", "7", "streamId", "s9", "liveChannel", "ch"), lastEvent());
        assertEquals("3", act("getLiveState"));
    }

    @Test
    public void stopPlayRemovesTheWindowAndLeavesTheChannel() {
        startPlay();
        idle();
        int before = kit.calls().size();
        act("stopPlay");
        assertNull(flowView());
        assertEquals("0", act("getLiveState"));
        // stopPlay removes the window at once and makes exactly these calls in this order: stop
        // the stream, unbind the view, leave the channel.
        assertEquals("[stopPlayStream(s9), setRemoteView(First, null), logoutChannel()]",
                kit.calls().subList(before, kit.calls().size()).toString());
    }

    @Test
    public void startPublishPreviewsAndPublishesAfterLogin() {
        startPublish();
        assertTrue(flowView().findViewById(R$id.fennolor_live_flow_texture_view) instanceof TextureView);
        List<String> calls = kit.calls();
        assertTrue(calls.contains("setLocalView(TextureView)"));
        assertTrue(calls.contains("startPreview()"));
        // Preview starts inside the action with the texture view as the local view, while
        // publishing waits for the looper, so the state is 2 before idle.
        assertFalse(calls.toString().contains("startPublish("));
        assertEquals("2", act("getLiveState"));

        idle();
        calls = kit.calls();
        assertTrue(calls.contains("loginChannel(u1, Ann, pc)"));
        // Publishing logs in on publishChannel pc, then publishes with the title and stream id
        // from setUserInfo.
        assertEquals("startPublish(My show, ps1)", calls.get(calls.size() - 1));
        kit.reportPublishSucc();
        assertEquals(event("onPublishSucc", "streamId", "ps1", "liveChannel", "pc", "extra", "{}"), lastEvent());
        // Publish-side states run 2 after startPublish, 6 after success and 4 after stop. The
        // success event also carries extra as {}.
        assertEquals("6", act("getLiveState"));
        kit.reportPublishStop(2);
        assertEquals(event("onPublishStop", "retCode", "2", "streamId", "ps1", "liveChannel", "pc"), lastEvent());
        assertEquals("4", act("getLiveState"));
    }

    @Test
    public void qualityReportsReachTheGameWhilePlayingAndPublishing() {
        startPlay();
        idle();
        kit.reportPlayQuality(1, 29.5, 800.0);
        // Quality numbers reach the event as their text, so 29.5 and 800.0 keep one decimal.
        assertEquals(event("onPlayQualityUpdate", "streamId", "s9", "quality", "1", "videoFPS", "29.5", "videoBirate", "800.0"), lastEvent());
        // Play stops before publishing starts, so the next quality report belongs to ps1.
        act("stopPlay");
        startPublish();
        idle();
        kit.reportPublishQuality(2, 15.0, 400.5);
        assertEquals(event("onPublishQulityUpdate", "streamId", "ps1", "quality", "2", "videoFPS", "15.0", "videoBirate", "400.5"), lastEvent());
    }

    @Test
    public void stopPublishStopsPreviewAndPublishing() {
        startPublish();
        idle();
        int before = kit.calls().size();
        act("stopPublish");
        assertNull(flowView());
        assertEquals("0", act("getLiveState"));
        // stopPublish stops the preview before publishing, then unbinds the local view and leaves
        // the channel.
        assertEquals("[stopPreview(), stopPublish(), setLocalView(null), logoutChannel()]",
                kit.calls().subList(before, kit.calls().size()).toString());
    }

    @Test
    public void closeButtonStopsWhatTheWindowShows() {
        startPlay();
        idle();
        // On a playing window the close button stops the stream and removes the window without
        // touching the preview.
        flowView().findViewById(R$id.fennolor_live_floaw_close_btn).performClick();
        assertNull(flowView());
        assertEquals("0", act("getLiveState"));
        assertTrue(kit.calls().contains("stopPlayStream(s9)"));
        assertFalse(kit.calls().contains("stopPreview()"));

        startPublish();
        idle();
        flowView().findViewById(R$id.fennolor_live_floaw_close_btn).performClick();
        assertNull(flowView());
        // On a publishing window the close button makes the same four trailing calls as
        // stopPublish, which puts stopPreview() fourth from the end.
        assertEquals("stopPreview()", kit.calls().get(kit.calls().size() - 4));
    }

    @Test
    public void setPropertyTunesTheEngineAndGetPropertyReadsItBack() {
        // Each row holds a property, a value and the exact kit calls setProperty must make.
        // getProperty then answers the value as given, not its converted form.
        String[][] cases = {
                {"enableBeautifying", "polishAndSkinWhiten", "enableBeautifying(5)"},
                {"setPolishFactor", "0.5", "setPolishFactor(0.5)"},
                {"setPolishStep", "2", "setPolishStep(2.0)"},
                {"setWhitenFactor", "0.25", "setWhitenFactor(0.25)"},
                {"enableTorch", "true", "enableTorch(true)"},
                {"enableMic", "false", "enableAudioRecord(false), enableMic(false)"},
                {"setFrontCam", "false", "setFrontCam(false)"},
                {"setTextureViewOrientation", "rotation_90", "setDisplayRotation(Rotate_90), setAppOrientation(1)"},
                {"setFilter", "none", "setFilter(None)"},
        };
        for (String[] c : cases) {
            int before = kit.calls().size();
            act("setProperty", "property", c[0], "value", c[1]);
            assertEquals(c[0], "[" + c[2] + "]", kit.calls().subList(before, kit.calls().size()).toString());
            assertEquals(c[1], act("getProperty", "property", c[0]));
        }
        // An unknown property stores nothing, so getProperty answers an empty string.
        act("setProperty", "property", "volume", "value", "3");
        assertEquals("", act("getProperty", "property", "volume"));
    }

    @Test
    public void setPropertyWithoutAnEngineOnlyStoresTheValue() {
        // After this second init, setProperty still completes for both properties and the stored
        // value reads back.
        act("init", "appId", "12345", "signKey", "0a0bF", "bTestEnv", "true", "bLog", "true");
        act("setProperty", "property", "enableTorch", "value", "true");
        act("setProperty", "property", "setTextureViewOrientation", "value", "rotation_90");
        assertEquals("true", act("getProperty", "property", "enableTorch"));
    }

    @Test
    public void setTestEnvSwitchesToRelease() {
        act("setTestEnv", "bTestEnv", "false");
        List<String> calls = kit.calls();
        // Switching to release makes exactly two more calls: the release flag, then log level 1.
        assertEquals("[setTestEnv(false), setLogLevel(1, null)]", calls.subList(calls.size() - 2, calls.size()).toString());
    }

    @Test
    public void setPrintLogSwitchesTheLog() {
        act("setPrintLog", "bLog", "false");
        // Clearing drops what was logged before, so only the setTestEnv call that follows is
        // checked for LiveSDK output.
        ShadowLog.clear();
        act("setTestEnv", "bTestEnv", "true");
        assertTrue(ShadowLog.getLogsForTag("LiveSDK").isEmpty());
        act("setPrintLog", "bLog", "true");
        act("setTestEnv", "bTestEnv", "true");
        assertFalse(ShadowLog.getLogsForTag("LiveSDK").isEmpty());
    }

    @Test
    public void finishReleasesTheEngine() {
        startPlay();
        idle();
        act("finish");
        // finish ends with unInit, clears the current kit and removes the window.
        assertEquals("unInit()", kit.calls().get(kit.calls().size() - 1));
        assertNull(ZegoAVKit.current());
        assertNull(flowView());

        startPlay();
        idle();
        // After finish, startPlay shows no window and leaves the state at 0, and the stored
        // properties are gone.
        assertNull(flowView());
        assertEquals("0", act("getLiveState"));
        assertEquals("", act("getProperty", "property", "setFilter"));
    }

    @Test
    public void aMissingParameterChangesNothing() {
        // Each call lacks one key: publishStreamId, height or value. None of them may change the
        // user, show a window, change the state or store a property.
        act("setUserInfo", "userName", "Bob", "userId", "u2", "publishChannel", "pc2", "publishTitle", "t2");
        assertEquals("Ann", UserInfoManager.getInstance().getUserName());
        act("startPlay", "channel", "ch", "streamId", "s9", "posX", "10", "posY", "20", "width", "160");
        act("setProperty", "property", "enableTorch");
        idle();
        assertNull(flowView());
        assertEquals("0", act("getLiveState"));
        assertEquals("", act("getProperty", "property", "enableTorch"));
        int before = events().size();
        // init without bLog must not send an onInit event.
        act("init", "appId", "12345", "signKey", "0a0bFF", "bTestEnv", "true");
        assertEquals(before, events().size());
    }
}
