package com.fennolor.luaui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Helpers for the views that Lua builds. Paths from Lua name a file, or else an asset.
 */
public class LuaUIUtil {

	public static boolean isStringEmpty(String str) {
		return str == null || str.equals("");
	}

	/**
	 * The bytes of an image file, or null when it is missing or not an image.
	 */
	public static byte[] loadBitmapBytes(Activity activity, String path) {
		if (activity == null || isStringEmpty(path)) {
			return null;
		}
		try {
			File file = new File(path);
			InputStream in = file.isFile() ? new FileInputStream(file) : activity.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] bytes = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			if (options.outWidth > 0) {
				return bytes;
			}
			LuaUILogUtil.LogE("not an image: " + path);
		} catch (Exception e) {
			LuaUILogUtil.LogE("can not load " + path + ": " + e);
		}
		return null;
	}

	public static Bitmap loadBitmap(Activity activity, String path) {
		byte[] bytes = loadBitmapBytes(activity, path);
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * A font file, else a font asset, else a font family name; never null.
	 */
	public static Typeface getFontTypeByStr(Activity activity, String font) {
		if (isStringEmpty(font)) {
			return Typeface.DEFAULT;
		}
		try {
			if (new File(font).isFile()) {
				return Typeface.createFromFile(font);
			}
			return Typeface.createFromAsset(activity.getAssets(), font);
		} catch (Exception e) {
			return Typeface.create(font, Typeface.NORMAL);
		}
	}

	/**
	 * The screen size in pixels: x is the width, y the height.
	 */
	public static Point getScreenSize(Activity activity) {
		if (activity == null) {
			return null;
		}
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Draws a view that is not attached to a window, at the size of its layout parameters.
	 */
	public static Bitmap convertView2Bitmap(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int width = params == null ? 0 : params.width;
		int height = params == null ? 0 : params.height;
		if (width <= 0 || height <= 0) {
			return null;
		}
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
