/*
 * Checks that ZLPlayerActivity sets the immersive flags when the display's real height exceeds its
 * usable height. It must set them again a short time after resume and once the keyboard hides, and
 * leave them alone when there is no such gap.
 */
package com.fennolor.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import com.seldenia.StartTest;
import com.seldenia.ZLPlayerActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

/** ZLPlayerActivity keeps itself full screen where a navigation bar takes room. */
@RunWith(RobolectricTestRunner.class)
public class ImmersiveModeUtilTest {
    /**
     * This is the whole flag set the activity is expected to apply, and the assertions compare it
     * as one value.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final Display display = ShadowDisplay.getDefaultDisplay();
    private final Point size = new Point();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The soft keyboard takes (or gives back) the lower part of the window's visible frame. */
    private void keyboard(View decor, boolean shown) {
        // Shrinking the display height by 300 pixels models the keyboard. requestLayout and
        // idle(0) then run the layout pass without moving the clock.
        shadowOf(display).setHeight(shown ? size.y - 300 : size.y);
        decor.requestLayout();
        idle(0);
    }

    @Test
    public void withNavigationBarTheGameGoesFullScreenAndStaysSo() {
        display.getSize(size);
        // A real height 130 pixels above the usable height gives the device a navigation bar.
        shadowOf(display).setRealHeight(size.y + 130);
        ActivityController<ZLPlayerActivity> game = StartTest.start();
        View decor = game.get().getWindow().getDecorView();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

        decor.setSystemUiVisibility(0);
        game.pause().resume();
        idle(900);
        // After resume the cleared flags stay 0 at 900 ms and are back by 1100 ms, so they are set
        // again somewhere between the two.
        assertEquals(0, decor.getSystemUiVisibility());
        idle(200);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

        decor.setSystemUiVisibility(0);
        keyboard(decor, true);
        // While the keyboard is up the cleared flags are left alone, and they return when it
        // hides.
        assertEquals(0, decor.getSystemUiVisibility());
        keyboard(decor, false);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void withoutNavigationBarTheSystemUiIsLeftAlone() {
        display.getSize(size);
        ActivityController<ZLPlayerActivity> game = StartTest.start();
        View decor = game.get().getWindow().getDecorView();
        game.pause().resume();
        // Here the real and usable heights are equal, so the flags stay 0 past 1100 ms and through
        // a whole keyboard cycle.
        idle(1100);
        keyboard(decor, true);
        keyboard(decor, false);
        assertEquals(0, decor.getSystemUiVisibility());
    }
}
