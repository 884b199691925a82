package com.seldafen.idotravel.listener;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Watches a root view's layouts to tell when the soft keyboard opens (with its height) and closes:
 * the keyboard is taken as open when it hides more than 100dp of the window.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ViewGroup mRootView;
    private SoftKeyboardChanged mCallback;
    private boolean mIsOpened;

    public interface SoftKeyboardChanged {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }

    public SoftKeyboardStateWatcher(ViewGroup rootView) {
        mRootView = rootView;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        mCallback = callback;
    }

    /**
     * Stops watching; call it when the view goes away.
     */
    public void unRegisterSoftKeyboardCallback() {
        mCallback = null;
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int hidden = mRootView.getRootView().getHeight() - visible.bottom;
        boolean opened = hidden > 100 * mRootView.getResources().getDisplayMetrics().density;
        if (opened != mIsOpened) {
            mIsOpened = opened;
            if (mCallback != null) {
                if (opened) {
                    mCallback.onSoftKeyboardOpened(hidden);
                } else {
                    mCallback.onSoftKeyboardClosed();
                }
            }
        }
    }
}
