/*
 * Watches every global layout of the activity's decor view and compares the visible window height
 * with its value at the previous layout. A drop of more than 200 pixels is reported as the
 * keyboard showing, and a rise of more than 200 as it hiding. Layouts that happen before
 * setListener are ignored entirely.
 */
package com.fennolor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class SoftKeyboardObserver {
    SoftKeyboardVisibleListener mSoftKeyboardVisibleListener;
    View mRootView;

    public void setListener(SoftKeyboardVisibleListener listener) {
        this.mSoftKeyboardVisibleListener = listener;
    }

    public SoftKeyboardObserver(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view != null) {
            mRootView = view;
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Starting at 0 means the first layout after setListener, say at a height of
                    // 2214, counts as a rise of more than 200, so onHide fires once at the start.
                    private int rootViewVisibleHeight = 0;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        if (mRootView != null && mSoftKeyboardVisibleListener != null) {
                            mRootView.getWindowVisibleDisplayFrame(r);
                            final int visibleHeight = r.height();
                            // For example, going from 2214 to 1400 is a drop of 814, which
                            // triggers onShow; smaller changes, such as a suggestion bar, fall
                            // inside the 200 margin.
                            if (rootViewVisibleHeight - visibleHeight > 200) {
                                mSoftKeyboardVisibleListener.onShow();
                            } else if (visibleHeight - rootViewVisibleHeight > 200) {
                                mSoftKeyboardVisibleListener.onHide();
                            }
                            // The baseline moves on every handled layout, so each report compares
                            // against the previous layout, not against the first.
                            rootViewVisibleHeight = visibleHeight;
                        }
                    }
                });
            }
        }
    }
}
