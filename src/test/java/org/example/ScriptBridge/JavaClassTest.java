/*
 * Checks that JavaClass sets the window's screen brightness and reports the current brightness
 * back to the game through the recorded native calls.
 */
package org.example.ScriptBridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.NativeCalls;
import com.seldenia.StartTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaClassTest {
    @Test
    public void brightnessIsSetOnTheWindowAndSentBackToTheGame() {
        Activity game = StartTest.start().get();
        NativeCalls.clear();
        JavaClass bridge = new JavaClass(game);

        // This read comes before any brightness is set and is expected as -1.00, the window's
        // value meaning no override.
        bridge.getBrightness();
        bridge.setBrightness(0.5f);
        bridge.getBrightness();
        // Idling the main looper lets any work posted there finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0.5f, game.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(Arrays.asList("JavaClass.sendScreenBrightness -1.00", "JavaClass.sendScreenBrightness 0.50"), NativeCalls.lines());
    }
}
