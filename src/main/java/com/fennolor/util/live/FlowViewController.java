/*
 * Shows one inflated layout as a floating overlay window that the user can drag. showFlowView
 * checks its arguments, saves the position and size, and calls createFlowView, which builds the
 * layout params, inflates the named layout and adds it through a WindowManager picked by
 * getWindowManager. The wmParams object and floatView are shared with the touch listener, which
 * rewrites wmParams.x and wmParams.y on each touch. A non-null floatView marks the overlay as
 * shown: showFlowView does nothing while it is set, and hideFlowView removes the view and clears
 * it so a later show builds a new one.
 */
package com.fennolor.util.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class FlowViewController {
	WindowManager windowManager;
	WindowManager.LayoutParams wmParams;
	ViewGroup floatView;
	Activity activity;

	private int originalPosX = 0;
	private int originalPosY = 0;

	private int width;
	private int height;

	public FlowViewController() {
		width = 0;
		height = 0;
	}

	private void createFlowView(boolean bUseActivityManager, String strLayoutName) throws Exception {
		wmParams = new WindowManager.LayoutParams();
		windowManager = getWindowManager(activity, bUseActivityManager);
		// TYPE_PHONE makes an overlay window, FLAG_NOT_FOCUSABLE leaves key focus with the windows
		// behind it, and LEFT|TOP gravity makes x and y offsets from the top-left corner.
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// The caller's position and size pass through DisplayUtil.dip2px before they go into the
		// params.
		wmParams.x = DisplayUtil.dip2px(activity, originalPosX);
        wmParams.y = DisplayUtil.dip2px(activity, originalPosY);
        wmParams.width = DisplayUtil.dip2px(activity, width);
        wmParams.height = DisplayUtil.dip2px(activity, height);
        int nResID = ResourceUtil.getResLayoutId(activity, strLayoutName);
        floatView = (ViewGroup) activity.getLayoutInflater().inflate(nResID, null);
        if (floatView == null) {
        	throw new Exception("layout " + strLayoutName + " not exist");
        }
        // floatView must be assigned before addView and before the listener is attached, because
        // both use it.
        windowManager.addView(floatView, wmParams);
        // Dragging moves the view so that it stays centred under the finger, clamped to the visible frame
        floatView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	Rect frame = new Rect();
            	activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            	// Example: rawX 300 with a 200-wide view gives x 200; rawY 500, height 100 and
            	// frame.top 50 give y 400, since subtracting frame.top measures y from the top of
            	// the visible frame.
            	int x = (int) event.getRawX() - floatView.getWidth() / 2;
            	int y = (int) event.getRawY() - floatView.getHeight() / 2 - frame.top;
            	x = Math.max(0, Math.min(frame.width(), x));
            	y = Math.max(0, Math.min(frame.height(), y));
            	wmParams.x = x;
            	wmParams.y = y;
            	windowManager.updateViewLayout(floatView, wmParams);
            	// Returning false leaves the event unconsumed, so the view's own touch handling
            	// still runs.
            	return false;
            }
        });
	}

	/**
	 * Returns the activity's window manager when bUseActivityManager is true, otherwise the
	 * application's WINDOW_SERVICE, and null only for a null activity.
	 */
	private WindowManager getWindowManager(Activity activity, boolean bUseActivityManager) {
		if (activity == null) {
			return null;
		}
		if (bUseActivityManager == true) {
			return activity.getWindowManager();
		}
		else {
			return (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
		}
	}

	/**
	 * True only while no overlay is shown.
	 */
	public boolean canShow() {
		boolean ret = false;
		if (floatView == null) {
			ret = true;
		}
		return ret;
	}

	public View getView(String strViewID) {
		if (floatView == null) {
			return null;
		}
		int nResID = ResourceUtil.getResViewId(activity, strViewID);
		View ret = floatView.findViewById(nResID);
		return ret;
	}

	public void hideFlowView() {
		if (floatView == null) {
			return ;
		}
		if (windowManager != null) {
			windowManager.removeView(floatView);
		}
		floatView = null;
	}

	public void showFlowView(Activity act, boolean bUseActivityManager, 
			String strLayoutName, int posX, int posY, int width, int height) throws Exception {

		if ((act == null) || (strLayoutName == null) || (strLayoutName.equals(""))) {
			throw new Exception("flow view params error");
		}
		if (floatView != null) {
			return ;
		}
		this.originalPosX = posX;
		this.originalPosY = posY;
		this.width = width;
		this.height = height;
		activity = act;

		createFlowView(bUseActivityManager, strLayoutName);
	}
}
