/*
 * Keeps a registry of views made for Lua, keyed by int id, together with a map of each id to its
 * parent id, both guarded by the instance lock. Each add method builds a view and hands it to
 * attach, which reserves the id, sets position and touch handling, and posts the addView to the UI
 * thread. Later calls look the view up by id, check its type on the caller's thread, and post only
 * the visible change. Removal drops entries under the lock, detaches on the UI thread, and reports
 * the gone ids to the UIChangeCallback. Buttons carry their pressed and disabled bytes in the view
 * tag, so changeImage can rebuild their state list.
 */
package com.fennolor.luaui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the views that Lua asks for under one root and addresses them by int ids. Every add
 * returns its id (above 0) or -1, at once; the view is attached on the UI thread. Id 0 is the root.
 * Positions and sizes are pixels relative to the parent; other children of the root are left alone.
 */
public class LuaUIManager {
	private Activity mActivity;
	private ViewGroup mRoot;
	/**
	 * Every live managed view by id; the root is never stored here, so id 0 is never found in it.
	 */
	private Map<Integer, View> mViews = new HashMap<Integer, View>();
	/**
	 * Parent id of each managed view, 0 meaning the root; removeUI walks these links upward.
	 */
	private Map<Integer, Integer> mParents = new HashMap<Integer, Integer>();
	/**
	 * Ids come from pre-increment, so the first is 1, and ids are never reused, even after
	 * removal.
	 */
	private int mLastId = 0;
	/**
	 * Read at touch time by the listener that attach installs, so a listener registered later
	 * still reaches views that already exist.
	 */
	private View.OnTouchListener mTouchListener;
	private UIChangeCallback mUIListener;

	public LuaUIManager(Activity activity, ViewGroup root) {
		mActivity = activity;
		mRoot = root;
	}

	public int addView(int parentId, float x, float y, float w, float h) {
		// Sizes are truncated to int pixels: 10.9 becomes 10. Passing -1 or -2 gives MATCH_PARENT
		// or WRAP_CONTENT.
		return attach(parentId, new FrameLayout(mActivity), x, y, (int) w, (int) h);
	}

	public int addImage(int parentId, byte[] img, float x, float y, float w, float h) {
		Bitmap bitmap = decode(img);
		// Null or undecodable bytes fail here, before any id is taken.
		if (bitmap == null) {
			return -1;
		}
		ImageView view = new ImageView(mActivity);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setImageBitmap(bitmap);
		return attach(parentId, view, x, y, (int) w, (int) h);
	}

	/**
	 * The pressed image shows while a finger is down, the disabled one when the button is disabled;
	 * a missing image falls back to the normal one.
	 */
	public int addButton(int parentId, byte[] normal, byte[] pressed, byte[] disabled, float x,
			float y, float w, float h) {
		Bitmap normalBitmap = decode(normal);
		if (normalBitmap == null) {
			return -1;
		}
		ImageView view = new ImageView(mActivity);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// The tag keeps the raw pressed and disabled bytes, and changeImage later rebuilds the
		// state list around a new normal bitmap from them.
		view.setTag(new byte[][] {pressed, disabled});
		view.setImageDrawable(buttonDrawable(normalBitmap, pressed, disabled));
		return attach(parentId, view, x, y, (int) w, (int) h);
	}

	public int addLabel(int parentId, float x, float y, String text, String font, float fontSize,
			int color, float strokeWidth, int strokeColor) {
		TextView view = new TextView(mActivity);
		view.setText(text);
		view.setTypeface(LuaUIUtil.getFontTypeByStr(mActivity, font));
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		view.setTextColor(color);
		if (strokeWidth > 0) {
			// The stroke is drawn as an unoffset shadow of radius strokeWidth; zero or a negative
			// width leaves plain text.
			view.setShadowLayer(strokeWidth, 0, 0, strokeColor);
		}
		return attach(parentId, view, x, y, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Replaces an image, or a button's normal image.
	 */
	public void changeImage(int id, final byte[] img) {
		final View view = getView(id);
		final Bitmap bitmap = decode(img);
		if (!(view instanceof ImageView) || bitmap == null) {
			LuaUILogUtil.LogE("changeImage: no image " + id);
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Object states = view.getTag();
				// Only addButton sets a byte[][] tag, so this branch is taken for buttons.
				if (states instanceof byte[][]) {
					byte[][] images = (byte[][]) states;
					((ImageView) view).setImageDrawable(buttonDrawable(bitmap, images[0], images[1]));
				} else {
					((ImageView) view).setImageBitmap(bitmap);
				}
			}
		});
	}

	public void setLabelText(int id, final String text) {
		final View view = getView(id);
		if (!(view instanceof TextView)) {
			LuaUILogUtil.LogE("setLabelText: no label " + id);
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				((TextView) view).setText(text);
			}
		});
	}

	/**
	 * Shows the image cropped to a circle.
	 */
	public void setImageCircle(int id) {
		final View view = getView(id);
		if (!(view instanceof ImageView)) {
			LuaUILogUtil.LogE("setImageCircle: no image " + id);
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Drawable drawable = ((ImageView) view).getDrawable();
				// getCurrent gives the image for the current state, so on a button the state list
				// is replaced by that one circular image.
				if (drawable != null && drawable.getCurrent() instanceof BitmapDrawable) {
					RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(
							mActivity.getResources(), ((BitmapDrawable) drawable.getCurrent()).getBitmap());
					round.setCircular(true);
					((ImageView) view).setImageDrawable(round);
				}
			}
		});
	}

	public void setVisible(int id, final boolean visible) {
		final View view = getView(id);
		if (view == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// INVISIBLE hides the view but keeps its layout space.
				view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	public void animateOpacity(int id, final float alpha, final float seconds) {
		final View view = getView(id);
		if (view == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Seconds become milliseconds: 0.25 gives 250 ms. The target alpha is absolute,
				// not added to the current value.
				view.animate().alpha(alpha).setDuration((long) (seconds * 1000));
			}
		});
	}

	public void animateRotation(int id, final float degrees, final float seconds) {
		final View view = getView(id);
		if (view == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Rotation is to an absolute angle, so calling it twice with 90 stays at 90.
				view.animate().rotation(degrees).setDuration((long) (seconds * 1000));
			}
		});
	}

	public void animateScale(int id, final float scaleX, final float scaleY, final float seconds) {
		final View view = getView(id);
		if (view == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				view.animate().scaleX(scaleX).scaleY(scaleY).setDuration((long) (seconds * 1000));
			}
		});
	}

	/**
	 * Moves the view by diffX, diffY from where it stands.
	 */
	public void animateTransform(int id, final float diffX, final float diffY, final float seconds) {
		final View view = getView(id);
		if (view == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The By variants add to the current translation, so two calls with diffX 10 move
				// the view 20 px in all.
				view.animate().translationXBy(diffX).translationYBy(diffY)
						.setDuration((long) (seconds * 1000));
			}
		});
	}

	/**
	 * Removes the view; it and every view under it are forgotten and reported removed.
	 */
	public void removeUI(int id) {
		final View view;
		List<Integer> removed = new ArrayList<Integer>();
		synchronized (this) {
			view = mViews.get(id);
			if (view == null) {
				return;
			}
			for (Integer other : new ArrayList<Integer>(mViews.keySet())) {
				// Walks up from each id until it reaches the root (0) or an id with no parent
				// entry. The removed id matches on its first step, so it is included. With 1 under
				// 0, 2 under 1 and 3 under 2, removeUI(1) collects 1, 2 and 3.
				for (Integer up = other; up != null && up != 0; up = mParents.get(up)) {
					if (up == id) {
						removed.add(other);
						break;
					}
				}
			}
			for (Integer gone : removed) {
				mViews.remove(gone);
				mParents.remove(gone);
			}
		}
		// Only the top view is detached; its descendants leave with it, because they sit inside
		// it.
		detach(view);
		for (Integer gone : removed) {
			// Callbacks run outside the lock, on the caller's thread, one for each removed id.
			if (mUIListener != null) {
				mUIListener.onViewRemove(gone);
			}
		}
	}

	public void removeAllUI() {
		List<View> tops = new ArrayList<View>();
		synchronized (this) {
			for (Map.Entry<Integer, Integer> entry : mParents.entrySet()) {
				// Only views directly under the root are detached; that takes their subtrees along
				// and leaves unmanaged root children alone.
				if (entry.getValue() == 0) {
					tops.add(mViews.get(entry.getKey()));
				}
			}
			mViews.clear();
			mParents.clear();
		}
		for (View view : tops) {
			detach(view);
		}
		if (mUIListener != null) {
			mUIListener.onViewClear();
		}
	}

	public void destroy() {
		// removeAllUI runs before the listeners are cleared, so onViewClear is still reported.
		removeAllUI();
		mTouchListener = null;
		mUIListener = null;
	}

	/**
	 * Returns null for id 0, because the root is not in mViews.
	 */
	public synchronized ViewGroup getViewGroup(int id) {
		View view = mViews.get(id);
		return view instanceof ViewGroup ? (ViewGroup) view : null;
	}

	/**
	 * Gets every touch on the managed views, those there now and those added later.
	 */
	public void registerTouchEventListener(View.OnTouchListener listener) {
		mTouchListener = listener;
	}

	public void registerUIListener(UIChangeCallback callback) {
		mUIListener = callback;
	}

	private synchronized View getView(int id) {
		return mViews.get(id);
	}

	private int attach(int parentId, final View view, float x, float y, int w, int h) {
		final ViewGroup parent;
		int id;
		synchronized (this) {
			// Id 0 means mRoot. The parent has to be a ViewGroup, so image and label ids can't
			// hold children.
			View found = parentId == 0 ? mRoot : mViews.get(parentId);
			if (!(found instanceof ViewGroup)) {
				LuaUILogUtil.LogE("parent view " + parentId + " not exist");
				return -1;
			}
			parent = (ViewGroup) found;
			// The id is recorded before the view is on screen, so calls made with it right away
			// find the view. Their posted work queues behind the addView.
			id = ++mLastId;
			mViews.put(id, view);
			mParents.put(id, parentId);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.LEFT);
		// x and y become the left and top margins of a top-left gravity FrameLayout.LayoutParams,
		// truncated to whole pixels.
		params.leftMargin = (int) x;
		params.topMargin = (int) y;
		view.setLayoutParams(params);
		view.setId(id);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					// Pressed is set on down and cleared on up or cancel, which switches the
					// button's state list; move events leave it as it is.
					v.setPressed(action == MotionEvent.ACTION_DOWN);
				}
				// Without a listener the touch is not consumed, so the event goes on to the
				// parent.
				return mTouchListener != null && mTouchListener.onTouch(v, event);
			}
		});
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				parent.addView(view);
			}
		});
		LuaUILogUtil.LogI("add view " + id + " under " + parentId);
		return id;
	}

	private void detach(final View view) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The parent check makes detaching a view that is already off screen do nothing.
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
			}
		});
	}

	private Drawable buttonDrawable(Bitmap normal, byte[] pressed, byte[] disabled) {
		StateListDrawable states = new StateListDrawable();
		Drawable normalImage = new BitmapDrawable(mActivity.getResources(), normal);
		// StateListDrawable takes the first entry that matches, so disabled is tested before
		// pressed, and the empty set comes last as the catch-all. A disabled view that is also
		// pressed shows the disabled image.
		states.addState(new int[] {-android.R.attr.state_enabled},
				disabled == null ? normalImage : new BitmapDrawable(mActivity.getResources(), decode(disabled)));
		states.addState(new int[] {android.R.attr.state_pressed},
				pressed == null ? normalImage : new BitmapDrawable(mActivity.getResources(), decode(pressed)));
		states.addState(new int[0], normalImage);
		return states;
	}

	private static Bitmap decode(byte[] img) {
		return img == null ? null : BitmapFactory.decodeByteArray(img, 0, img.length);
	}
}
