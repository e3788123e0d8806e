/*
 * Builds and shows a centered dialog with no title bar, holding a message and up to two buttons
 * inflated from a layout the caller supplies. The Builder only records the message, the button
 * texts and the listeners on a private dialog instance. create() then runs initView, which finds
 * the views by resource name, fills in the recorded texts or default strings looked up by name,
 * and wires each button to run its listener and then dismiss. The content view is set only in
 * initView, so show() must come after create(); show() sizes the window to wrap its content before
 * showing it.
 */
package com.fennolor.sdk.plugin;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolor.sdk.util.LogUtil;

public class SDKAlertDialog extends Dialog {
	/**
	 * Used to inflate the layout and to resolve resource names in the host package.
	 */
	private Context mContext;
	private int mResId;
	private CharSequence mPositiveButtonText;
	private CharSequence mNegativeButtonText;

	/**
	 * These listeners are read when a button is clicked, not in initView, so setPositiveButton
	 * after create() still changes the listener; the button text only changes if initView runs
	 * again.
	 */
	View.OnClickListener mPositiveButtonListener;
	View.OnClickListener mNegativeButtonListener;

	/**
	 * When set, this view replaces the inflated layout entirely, so the inflated message and
	 * buttons are never shown.
	 */
	private View mCustomContentView;
	private CharSequence mMessage;
	/**
	 * Stays CONFIRM unless a constructor that takes an AlertTypeValue is used; ALERT hides the
	 * negative button.
	 */
	private AlertTypeValue mType = AlertTypeValue.CONFIRM;

	public enum AlertTypeValue {
		CONFIRM, ALERT
	};

	/**
	 * Each constructor requests FEATURE_NO_TITLE here, because Android requires window features to
	 * be requested before setContentView runs in initView.
	 */
	private SDKAlertDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
	}

	private SDKAlertDialog(Context context, int theme) {
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
	}

	private SDKAlertDialog(Context context, int theme,
			AlertTypeValue alertType) {
		this(context, theme);
		mType = alertType;
	}

	private SDKAlertDialog(Context context, AlertTypeValue alertType) {
		this(context);
		mType = alertType;
	}

	/** 先记下提示文字和按钮，create 时按给定布局建出对话框 */
	public static class Builder {
		/**
		 * The Builder uses only the plain constructor and never changes the type, so every dialog
		 * built this way is CONFIRM with the default theme.
		 */
		private SDKAlertDialog mDialog;
		private int mLayoutResId;

		public Builder(Context context, int layoutResId) {
			mDialog = new SDKAlertDialog(context);
			mLayoutResId = layoutResId;
		}

		public Builder setAlertMessage(CharSequence message) {
			mDialog.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
			mDialog.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
			mDialog.setNegativeButton(text, listener);
			return this;
		}

		/**
		 * Each call runs initView again on the same instance, inflating a fresh layout and
		 * replacing the content view.
		 */
		public SDKAlertDialog create() {
			mDialog.initView(mLayoutResId);
			return mDialog;
		}
	}

	/**
	 * Looks up the resource by name in the host package with getIdentifier, which returns 0 when
	 * no such resource exists.
	 */
	private int  getResId(String name, String type){
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	@SuppressWarnings("deprecation")
	public void initView(int layoutResID) {
		View view = LayoutInflater.from(mContext).inflate(layoutResID, null);
		// A view missing from the layout comes back null, and its block below is then skipped.
		TextView messageView = (TextView) view.findViewById(FennoLorSDK.getResourceId("text_msg"));

		Button positiveButton = (Button) view.findViewById(FennoLorSDK.getResourceId("button_positive"));
		Button negativeButton = (Button) view.findViewById(FennoLorSDK.getResourceId("button_negative"));
		// In ALERT mode the single remaining button loses its left margin so it does not sit
		// offset; the cast assumes the button's parent is a LinearLayout.
		if (mType == AlertTypeValue.ALERT) {
			negativeButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
			para.leftMargin = 0;
		}

		Resources res = mContext.getResources();
		if (messageView != null) {
			// Only null selects the default string; an empty but non-null message is shown as
			// empty text.
			if (mMessage == null) {
				messageView.setText(res.getString(getResId("lib_alert_dialog_msg", "string")));
			} else {
				messageView.setText(mMessage);
			}
		}

		if (positiveButton != null) {
			if (mPositiveButtonText == null) {
				positiveButton.setText(res.getString(getResId("lib_alert_dialog_positive_text", "string")));
			} else {
				positiveButton.setText(mPositiveButtonText);
			}
			// The caller's listener runs first, then the dialog dismisses itself whether or not a
			// listener was given.
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPositiveButtonListener != null) {
						mPositiveButtonListener.onClick(v);
					}
					SDKAlertDialog.this.dismiss();
				}
			});
		}

		if (negativeButton != null) {
			if (mNegativeButtonText == null) {
				negativeButton.setText(res.getString(getResId("lib_alert_dialog_negative_text", "string")));
			} else {
				negativeButton.setText(mNegativeButtonText);
			}
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mNegativeButtonListener != null) {
						mNegativeButtonListener.onClick(v);
					}
					SDKAlertDialog.this.dismiss();
				}
			});
		}
		// A custom content view takes precedence over the inflated layout.
		if (mCustomContentView != null) {
			this.setContentView(mCustomContentView);
		} else {
			this.setContentView(view);
		}
		LogUtil.LogE("SDKAlertDialog initView");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void setCustomContentView(View view) {
		mCustomContentView = view;
	}

	public void setIcon(int resId) {
		mResId = resId;
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
	}

	public void setNegativeButton(CharSequence text,
			final View.OnClickListener listener) {
		mNegativeButtonText = text;
		mNegativeButtonListener = listener;
	}

	public void setPositiveButton(CharSequence text,
			final View.OnClickListener listener) {
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
	}

	@Override
	public void show() {
		// Gravity and wrap-content size are applied on every show, just before the window is
		// displayed.
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width =WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		LogUtil.LogE("SDKAlertDialog show Dilag!");
		super.show();
		
	}
}
