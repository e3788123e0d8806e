package com.fennolor.util.lbs;

import android.app.Activity;
import android.app.Dialog;

/**
 * The full-screen, untitled window that shows the map and the Lua views over it.
 */
public class LBSMapDialog extends Dialog {
	public LBSMapDialog(Activity activity) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
	}
}
