/*
 * Looks up app resources by name at run time instead of through generated R constants. Each helper
 * passes a fixed type string to getResId, which asks Resources.getIdentifier within the app's own
 * package.
 */
package com.fennolor.sharesdk;

import android.content.Context;

public class ZLResourceUtil {
	public static int getResAnimId(Context context, String name) {
		return getResId(context, name, "anim");
	}

	public static int getResColor(Context context, String name) {
		// A name with no match gives id 0, and getColor then throws Resources.NotFoundException;
		// getResString does the same through getString.
		return (context.getResources().getColor(getResId(context, name, "color")));
	}

	public static int getResColorId(Context context, String name) {
		return getResId(context, name, "color");
	}

	public static int getResDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	public static int getResId(Context context, String name, String resType) {
		// Searches only the calling context's package and returns 0 when nothing matches, which
		// the id helpers pass straight back to the caller.
		return context.getResources().getIdentifier(name, resType, context.getPackageName());
	}

	public static int getResLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getResRawId(Context context, String name) {
		return getResId(context, name, "raw");
	}

	public static String getResString(Context context, String name) {
		return context.getResources().getString(getResId(context, name, "string"));
	}

	public static int getResStyleId(Context context, String name) {
		return getResId(context, name, "style");
	}

	public static int getResViewId(Context context, String name) {
		return getResId(context, name, "id");
	}
}
