/*
 * Looks up resource ids by name and type inside the app's own package, through
 * Resources.getIdentifier.
 */
package com.fennolor.util.live;

import android.content.Context;

public class ResourceUtil {
	public static int getResAnimId(Context context, String res) {
		return getResId(context, res, "anim");
	}
	
	/**
	 * If the name is not found, the id is 0 and getColor throws Resources.NotFoundException.
	 */
	public static int getResColor(Context context, String res) {
		return context.getResources().getColor(getResColorId(context, res));
	}
	
	public static int getResColorId(Context context, String res) {
		return getResId(context, res, "color");
	}
	
	public static int getResDrawableId(Context context, String res) {
		return getResId(context, res, "drawable");
	}
	
	/**
	 * getIdentifier returns 0 when no resource has that name and type, so callers must check for
	 * 0.
	 */
	public static int getResId(Context context, String res, String resType) {
		return context.getResources().getIdentifier(res, resType, context.getPackageName());
	}

	public static int getResLayoutId(Context context, String res) {
		return getResId(context, res, "layout");
	}
	
	public static int getResRawId(Context context, String res) {
		return getResId(context, res, "raw");
	}
	
	/**
	 * The string is fetched by id, so an unknown name gives id 0 and getString throws.
	 */
	public static String getResString(Context context, String res) {
		return context.getResources().getString(getResId(context, res, "string"));
	}
	
	public static int getResStyleId(Context context, String res) {
		return getResId(context, res, "style");
	}
	
	public static int getResViewId(Context context, String res) {
		return getResId(context, res, "id");
	}
}
