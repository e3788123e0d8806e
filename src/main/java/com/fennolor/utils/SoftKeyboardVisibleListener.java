package com.fennolor.utils;

/**
 * Told by SoftKeyboardObserver when the soft keyboard shows or hides.
 */
public interface SoftKeyboardVisibleListener {
    void onShow();

    void onHide();
}
