/*
 * Checks the named Android views that Lua builds, changes, animates and removes through the
 * engine. Plain GUI views sit beside the map, while MarkerView views are drawn into AMap marker
 * icons. GUI views are reached through root(), the map view's parent, where the map stays at child
 * 0 and children keep their creation order. Touches are sent straight to the views or to the map
 * and read back as onClickView events. Image checks sample pixel (1,1) of the shown bitmap, and
 * the looper is idled after commands whose effect is checked later.
 */
package com.fennolor.util.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LBSGuiTest extends LBSTestBase {

    private ViewGroup root() {
        return (ViewGroup) mapView().getParent();
    }

    /**
     * getCurrent() picks the drawable for the view's present state, so a button yields its pressed
     * or its normal image here.
     */
    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable().getCurrent()).getBitmap().getPixel(1, 1);
    }

    private void addPanel() throws Exception {
        // Builds a 200x100 panel at margins (10, 20) holding, in order, an image, a button with
        // normal, pressed and disabled images, and a label; the tests index these children 0, 1
        // and 2.
        action("addUIView", "viewName", "panel", "parentName", "", "uiType", "GUI", "posx", "10", "posy", "20",
                "width", "200", "height", "100");
        action("addUIImage", "viewName", "pic", "parentName", "panel", "uiType", "GUI", "imgStr",
                png(Color.RED, "red"), "posx", "0", "posy", "0", "width", "20", "height", "10");
        action("addUIButton", "viewName", "btn", "parentName", "panel", "uiType", "GUI", "imgStr_Normal",
                png(Color.RED, "red"), "imgStr_Press", png(Color.GREEN, "green"), "imgStr_Disable",
                png(Color.GRAY, "gray"), "posx", "50", "posy", "0", "width", "40", "height", "40");
        action("addUILabel", "viewName", "txt", "parentName", "panel", "uiType", "GUI", "posx", "0", "posy", "50",
                "text", "Hi", "font", "sans-serif", "size", "18", "colorARGB", String.valueOf(Color.BLUE),
                "strokeWidth", "2", "strokeARGB", String.valueOf(Color.BLACK));
        showDialog();
    }

    @Test
    public void luaBuildsNamedViewsOverTheMapAndAButtonTouchReachesIt() throws Exception {
        addPanel();
        // The map stays at index 0, so the panel is the second child.
        assertEquals(2, root().getChildCount());
        ViewGroup panel = (ViewGroup) root().getChildAt(1);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) panel.getLayoutParams();
        assertEquals(10, place.leftMargin);
        assertEquals(20, place.topMargin);
        assertEquals(200, panel.getWidth());
        ImageView pic = (ImageView) panel.getChildAt(0);
        assertEquals(Color.RED, pixel(pic));
        TextView label = (TextView) panel.getChildAt(2);
        assertEquals("Hi", label.getText().toString());
        assertEquals(Color.BLUE, label.getCurrentTextColor());
        assertEquals(18f, label.getTextSize(), 0);

        ImageView button = (ImageView) panel.getChildAt(1);
        // A tap produces two onClickView events for the button, the last one action_up, and the
        // button then shows its normal red image.
        tap(button, 5, 5);
        Map<String, String> click = lastEvent("onClickView");
        assertEquals("btn", click.get("viewName"));
        assertEquals("GUI", click.get("viewType"));
        assertEquals("action_up", click.get("actionType"));
        assertEquals(2, events("onClickView").size());
        assertEquals(Color.RED, pixel(button));
        // Action 0 is ACTION_DOWN, so holding the button down shows the green pressed image and
        // reports action_down.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 5, 5, 0));
        assertEquals(Color.GREEN, pixel(button));
        assertEquals("action_down", lastEvent("onClickView").get("actionType"));

        // Reusing the name btn and naming a parent that does not exist are both expected to add
        // nothing, leaving the root with 2 children.
        action("addUIView", "viewName", "btn", "parentName", "", "uiType", "GUI", "posx", "0", "posy", "0", "width",
                "5", "height", "5");
        action("addUIView", "viewName", "orphan", "parentName", "nowhere", "uiType", "GUI", "posx", "0", "posy",
                "0", "width", "5", "height", "5");
        idle();
        assertEquals(2, root().getChildCount());
    }

    @Test
    public void luaChangesShowsAndRemovesItsViews() throws Exception {
        addPanel();
        ViewGroup panel = (ViewGroup) root().getChildAt(1);
        ImageView pic = (ImageView) panel.getChildAt(0);
        ImageView button = (ImageView) panel.getChildAt(1);
        TextView label = (TextView) panel.getChildAt(2);
        action("setUIImage", "viewName", "pic", "uiType", "GUI", "imgStr", png(Color.YELLOW, "yellow"));
        // On the button, setUIImage replaces only the normal image: yellow shows at rest, but
        // pressing still shows the green pressed image.
        action("setUIImage", "viewName", "btn", "uiType", "GUI", "imgStr", png(Color.YELLOW, "yellow"));
        action("setLabelText", "viewName", "txt", "uiType", "GUI", "text", "Bye");
        // bShow false leaves the label INVISIBLE, still taking its space, rather than GONE.
        action("showUI", "viewName", "txt", "uiType", "GUI", "bShow", "false");
        idle();
        assertEquals(Color.YELLOW, pixel(pic));
        assertEquals(Color.YELLOW, pixel(button));
        button.setPressed(true);
        assertEquals(Color.GREEN, pixel(button));
        assertEquals("Bye", label.getText().toString());
        assertEquals(View.INVISIBLE, label.getVisibility());
        // setCircleImage replaces the image's drawable with a circular RoundedBitmapDrawable.
        action("setCircleImage", "viewName", "pic", "uiType", "GUI");
        idle();
        assertTrue(((RoundedBitmapDrawable) pic.getDrawable()).isCircular());

        // Removing the panel detaches it, after which the child name pic can be used again for a
        // new top-level view.
        action("removeUI", "viewName", "panel", "uiType", "GUI");
        idle();
        assertNull(panel.getParent());
        action("addUIView", "viewName", "pic", "parentName", "", "uiType", "GUI", "posx", "0", "posy", "0",
                "width", "5", "height", "5");
        idle();
        assertEquals(2, root().getChildCount());
        // removeAllUI removes the GUI views but leaves the map as the only child, at index 0.
        action("removeAllUI", "uiType", "GUI");
        idle();
        assertEquals(1, root().getChildCount());
        assertSame(mapView(), root().getChildAt(0));
    }

    @Test
    public void guiViewsAnimateToTheirTargetsInTheGivenSeconds() throws Exception {
        addPanel();
        View panel = root().getChildAt(1);
        // timeSecond is in seconds and becomes a 1000 ms animator duration; each property reaches
        // its target after one second of looper time.
        action("animateUIOpacity", "viewName", "panel", "opacity", "0.5", "timeSecond", "1");
        action("animateUIRotation", "viewName", "panel", "degrees", "90", "timeSecond", "1");
        action("animateUIScale", "viewName", "panel", "scaleX", "2", "scaleY", "3", "timeSecond", "1");
        // diffX and diffY land as translations of 30 and -10 from the panel's untranslated start.
        action("animateUITransform", "viewName", "panel", "diffX", "30", "diffY", "-10", "timeSecond", "1");
        assertEquals(1000, panel.animate().getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.5f, panel.getAlpha(), 0.001);
        assertEquals(90f, panel.getRotation(), 0.001);
        assertEquals(2f, panel.getScaleX(), 0.001);
        assertEquals(3f, panel.getScaleY(), 0.001);
        assertEquals(30f, panel.getTranslationX(), 0.001);
        assertEquals(-10f, panel.getTranslationY(), 0.001);
    }

    @Test
    public void markerViewsBecomeTheMarkerIconAndFollowItsChanges() throws Exception {
        // This 40x30 MarkerView and its children, whose names carry the pin/ prefix, become the
        // icon of the marker added with viewName pin and no imgStr.
        action("addUIView", "viewName", "pin", "uiType", "MarkerView", "posx", "0", "posy", "0", "width", "40",
                "height", "30");
        action("addUIImage", "viewName", "pin/bg", "parentName", "pin", "uiType", "MarkerView", "imgStr",
                png(Color.RED, "red"), "posx", "0", "posy", "0", "width", "40", "height", "30");
        action("addUILabel", "viewName", "pin/name", "parentName", "pin", "uiType", "MarkerView", "posx", "0",
                "posy", "0", "text", "A", "font", "sans-serif", "size", "10", "colorARGB", "-1", "strokeWidth", "0",
                "strokeARGB", "0");
        action("addMapMarker", "positionLat", "0.01", "positionLng", "0.02", "viewName", "pin");
        idle();
        Marker marker = (Marker) ((MapView) mapView()).getMap().overlays.get(0);
        BitmapDescriptor icon = marker.getIcons().get(0);
        // The icon bitmap takes the view's 40 px width, and the red background shows at pixel
        // (1,1).
        assertEquals(40, icon.getBitmap().getWidth());
        assertEquals(Color.RED, icon.getBitmap().getPixel(1, 1));

        // Changing a child image redraws the icon: the marker gets a new descriptor and the old
        // bitmap is recycled.
        action("setUIImage", "viewName", "pin/bg", "uiType", "MarkerView", "imgStr", png(Color.GREEN, "green"));
        idle();
        assertNotSame(icon, marker.getIcons().get(0));
        assertTrue(icon.getBitmap().isRecycled());
        assertEquals(Color.GREEN, marker.getIcons().get(0).getBitmap().getPixel(1, 1));

        // A tap on the marker reports pin as a MarkerView with action_unknown, and action_rawX
        // carries 0.01, the marker's latitude, rather than a screen x.
        showDialog();
        int[] point = screenPoint("0.01", "0.02");
        tap(mapView(), point[0], point[1]);
        Map<String, String> click = lastEvent("onClickView");
        assertEquals("pin", click.get("viewName"));
        assertEquals("MarkerView", click.get("viewType"));
        assertEquals("action_unknown", click.get("actionType"));
        assertEquals("0.01", click.get("action_rawX"));

        // Removing the MarkerView also removes its marker, leaving the map with no overlays.
        action("removeUI", "viewName", "pin", "uiType", "MarkerView");
        assertTrue(((MapView) mapView()).getMap().overlays.isEmpty());
    }
}
