/*
 * Reports the soft keyboard opening and closing over one root view to the listeners registered on
 * it. The constructor hooks the helper into the view's tree observer, so onGlobalLayout runs after
 * each layout and compares the visible window frame with the root view's height. Listeners hear
 * only changes of the open flag, not every layout.
 */
package com.solvito.tiku.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes over a view: the view's visible height shrinking
 * by more than a sixth of the screen means the keyboard is up.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
	private final View activityRootView;
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this.activityRootView = activityRootView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		int screenHeight = activityRootView.getRootView().getHeight();
		int heightDiff = screenHeight - (r.bottom - r.top);
		// Example: a root height of 1920 gives a threshold of 320; a visible frame of 1020 gives
		// heightDiff 900, so listeners get onSoftKeyboardOpened(900). A diff exactly at the
		// threshold changes nothing either way.
		if (!isSoftKeyboardOpened && heightDiff > screenHeight / 6) {
			isSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardOpened(heightDiff);
			}
		} else if (isSoftKeyboardOpened && heightDiff < screenHeight / 6) {
			isSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener listener : listeners) {
				listener.onSoftKeyboardClosed();
			}
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}

	public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.remove(listener);
	}
}
