package com.fennolor.util.live;

import android.content.Context;

public class DisplayUtil {
	/**
	 * dp to pixels at the display's density, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
