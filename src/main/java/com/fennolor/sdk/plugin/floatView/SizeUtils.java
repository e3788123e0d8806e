/*
 * Scales view dimensions from a 480-unit baseline to the screen. The Activity constructor reads
 * the display size in pixels and sets each scale to size / 480; the float constructor sets both
 * scales to one given value and leaves the sizes at 0. resetViewWithScale walks a view tree, and
 * resetView multiplies padding, positive width and height, and margins by screenWidthScale,
 * rounding through convertFloatToInt.
 */
package com.fennolor.sdk.plugin.floatView;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

import java.lang.reflect.Field;
import java.math.BigDecimal;

/**
 * 处理各种分辨率时尺寸的等比例调整
 * 
 */
public class SizeUtils {

	// 设置基准宽和高的比例
	private final float W = 480f;

	/**
	 * 手机屏幕实际宽度
	 */
	public int sysWidth;

	/**
	 * 手机屏幕实际高度
	 */
	public int sysHeight;

	/**
	 * 屏幕高度比例：以480为基准进行比例变换，方便计算
	 */
	public float screenHeightScale;

	/**
	 * 屏幕宽度比例：以480为基准进行比例变换，方便计算
	 */
	public float screenWidthScale;

	/**
	 * Set only by the Activity constructor; stays null when the float constructor is used.
	 */
	private DisplayMetrics displayMetrics;

	private boolean init = false;

	public SizeUtils(Activity ctx) {
		init(ctx);
	}

	/** 按给定比例调整（SpringView 的尺寸以480为基准） */
	public SizeUtils(float scale) {
		screenHeightScale = scale;
		screenWidthScale = scale;
	}

	private void init(Activity ctx) {
		displayMetrics = ctx.getResources().getDisplayMetrics();
		sysWidth = displayMetrics.widthPixels;// 宽度（PX）
		sysHeight = displayMetrics.heightPixels;// 高度（PX）
		screenHeightScale = sysHeight / W;
		screenWidthScale = sysWidth / W;
	}

	private void resetView(View view) {
		int paddingLeft = 0;
		int paddingRight = 0;
		int paddingTop = 0;
		int paddingBottom = 0;
		// Every dimension, vertical ones included, uses the width scale, so a view keeps its
		// proportions; a scaled value above 0 and below 0.5 becomes 1 so it does not round away.
		if (view.getPaddingLeft() * screenWidthScale > 0
				&& view.getPaddingLeft() * screenWidthScale < 0.5) {
			paddingLeft = 1;
		} else {
			paddingLeft = convertFloatToInt(view.getPaddingLeft()
					* screenWidthScale);
		}
		if (view.getPaddingRight() * screenWidthScale > 0
				&& view.getPaddingRight() * screenWidthScale < 0.5) {
			paddingRight = 1;
		} else {
			paddingRight = convertFloatToInt(view.getPaddingRight()
					* screenWidthScale);
		}
		if (view.getPaddingTop() * screenWidthScale > 0
				&& view.getPaddingTop() * screenWidthScale < 0.5) {
			paddingTop = 1;
		} else {
			paddingTop = convertFloatToInt(view.getPaddingTop()
					* screenWidthScale);
		}
		if (view.getPaddingBottom() * screenWidthScale > 0
				&& view.getPaddingBottom() * screenWidthScale < 0.5) {
			paddingBottom = 1;
		} else {
			paddingBottom = convertFloatToInt(view.getPaddingBottom()
					* screenWidthScale);
		}
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative constants
			// and stay as they are.
			if (params.width > 0) {
				params.width = convertFloatToInt(params.width * screenWidthScale);
			}
			if (params.height > 0) {
				params.height = convertFloatToInt(params.height
						* screenWidthScale);
			}
			// Margins exist only on MarginLayoutParams; the params object is changed in place.
			if (params instanceof MarginLayoutParams) {
				MarginLayoutParams margins = (MarginLayoutParams) params;
				if (margins.leftMargin * screenWidthScale > 0
						&& margins.leftMargin * screenWidthScale < 0.5) {
					margins.leftMargin = 1;
				} else {
					margins.leftMargin = convertFloatToInt(margins.leftMargin
							* screenWidthScale);
				}
				if (margins.rightMargin * screenWidthScale > 0
						&& margins.rightMargin * screenWidthScale < 0.5f) {
					margins.rightMargin = 1;
				} else {
					margins.rightMargin = convertFloatToInt(margins.rightMargin
							* screenWidthScale);
				}
				if (margins.topMargin * screenWidthScale > 0
						&& margins.topMargin * screenWidthScale < 0.5) {
					margins.topMargin = 1;
				} else {
					margins.topMargin = convertFloatToInt(margins.topMargin
							* screenWidthScale);
				}
				if (margins.bottomMargin * screenWidthScale > 0
						&& margins.bottomMargin * screenWidthScale < 0.5) {
					margins.bottomMargin = 1;
				} else {
					margins.bottomMargin = convertFloatToInt(margins.bottomMargin
							* screenWidthScale);
				}
			}
		}
	}
	
	/**
	 * 浮点型转成int型，同时处理 1 0.8 0.5 问题
	 */
	public int convertFloatToInt(float value) {
		// Returns 1 for any value above 0 up to 1, so a small positive size never becomes 0; other
		// values round half away from zero: 2.5 gives 3, -2.5 gives -3, 0 gives 0.
		BigDecimal b = new BigDecimal(value);
		//大于0而且小于等于1
		if (value > 0 && value <= 1) {
			return 1;
		}
		return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * Scales the view, then each child read through the reflected ViewGroup field mChildren,
	 * recursing into nested groups; a null view returns at once.
	 */
	public void resetViewWithScale(View view) {
		if (view == null) {
			return;
		}

		if (!init) {
			init = true;
		}

		resetView(view);

		if (view instanceof ViewGroup) {
			View[] viewList = null;
			Field childrenField;
			try {
				// If reflection fails, the exception is printed and only this view is scaled.
				childrenField = ViewGroup.class.getDeclaredField("mChildren");
				childrenField.setAccessible(true);
				viewList = (View[]) childrenField.get(view);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			if (viewList != null) {
				int childCount = viewList.length;
				for (int i = 0; i < childCount; i++) {
					// Any null entry is skipped by the null check at the top of the recursion.
					View child = viewList[i];
					resetViewWithScale(child);
				}
			}
		}

	}

}
