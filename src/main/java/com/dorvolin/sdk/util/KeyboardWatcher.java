/*
 * Detects the soft keyboard by comparing the window's visible height with the root view's height
 * on each layout pass, then resizes a view and notifies an optional listener. Each static entry
 * point builds an instance that registers a global-layout listener, and that listener keeps the
 * instance alive. possiblyResizeChildOfContent decides whether the keyboard is shown or hidden,
 * then computes a height for the watched view, or in padding mode for targetView.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 用于分发键盘弹出通知
 */
public class KeyboardWatcher {
	private View contentView;
	private Activity activity;

	private ViewGroup.LayoutParams contentLayoutParams;

	/**
	 * Visible height from the last pass that was handled; it starts at 0, so the first pass always
	 * runs the check.
	 */
	private int lastVisibleHeight;
	private boolean keyboardShowing;

	private KeyboardListener listener;

	public interface KeyboardListener {
		public void onKeyboardShown();

		public void onKeyboardHidden();
	}

	/**
	 * In padding mode, the height given to targetView: targetHeight minus the keyboard's height
	 * while shown, and targetHeight when hidden.
	 */
	private int paddingOffset;
	private int targetHeight;
	private boolean usePadding;
	private boolean resizeEnabled;
	private ViewGroup targetView;

	// ---------------------------------------------------------------------------------------------
	// 监听键盘打开和关闭的静态方法
	// ---------------------------------------------------------------------------------------------

	public static void assistActivity(Activity activity) {
		new KeyboardWatcher(activity);
	}

	public static void attach(Activity activity, ViewGroup targetView) {
		new KeyboardWatcher(activity, targetView);
	}

	public static void attach(Activity activity, ViewGroup targetView, KeyboardListener listener) {
		new KeyboardWatcher(activity, targetView, listener);
	}

	public static void attach(Activity activity, ViewGroup targetView, boolean usePadding, boolean replaceLayout,
							  KeyboardListener listener) {
		new KeyboardWatcher(activity, targetView, usePadding, replaceLayout, listener);
	}


	private KeyboardWatcher(Activity activity) {
		this.activity = activity;
		this.usePadding = false;
		this.resizeEnabled = true;

		// Watches the first child of the window's content frame, or the frame itself when it has
		// no child.
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		this.contentView = content.getChildAt(0);

		if (this.contentView == null) {
			this.contentView = (FrameLayout) activity.findViewById(android.R.id.content);
		}
		this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});

		this.contentLayoutParams = contentView.getLayoutParams();
	}

	/**
	 * Watches the given view itself; targetView stays null, so resizing changes that view's own
	 * height.
	 */
	private KeyboardWatcher(Activity activity, ViewGroup viewGroup) {
		this.activity = activity;
		this.usePadding = false;
		this.resizeEnabled = true;
		this.contentView = viewGroup;

		this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});

		this.contentLayoutParams = contentView.getLayoutParams();
	}

	private KeyboardWatcher(Activity activity, ViewGroup viewGroup, KeyboardListener listener) {
		this.activity = activity;
		this.usePadding = false;
		this.resizeEnabled = true;
		this.listener = listener;
		this.contentView = viewGroup;

		this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});

		this.contentLayoutParams = contentView.getLayoutParams();
	}

	/**
	 * Watches the content frame's child as the one-argument form does, and records targetView and
	 * its layout height for padding mode. replaceLayout becomes resizeEnabled, which decides
	 * whether computed heights are applied at all.
	 */
	private KeyboardWatcher(Activity activity, ViewGroup targetView, boolean usePadding, boolean replaceLayout,
						 KeyboardListener listener) {
		this.activity = activity;
		this.usePadding = usePadding;
		this.resizeEnabled = replaceLayout;
		this.listener = listener;

		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		this.contentView = content.getChildAt(0);

		if (this.contentView == null) {
			this.contentView = (FrameLayout) activity.findViewById(android.R.id.content);
		}
		this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		this.contentLayoutParams = contentView.getLayoutParams();
		this.targetView = targetView;
		this.targetHeight = targetView.getLayoutParams().height;
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = getVisibleHeight();
		// Only a change in visible height is handled. The requestLayout below triggers another
		// pass, and that pass returns here without doing any work.
		if (usableHeightNow != this.lastVisibleHeight) {
			int rootViewHeight = contentView.getRootView().getHeight();

			// Below API 19 the status bar height (frame.top) is taken off the root height.
			if (Build.VERSION.SDK_INT < 19) {
				// 全屏下获取可用高度需要减去顶部状态栏的高度
				Rect frame = new Rect();
				this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				rootViewHeight -= frame.top;
			}
			int heightDifference = Math.abs(rootViewHeight - usableHeightNow);
			// If more than a sixth of the root height is hidden, the keyboard counts as shown. For
			// example, a root of 1920 and a visible height of 1100 differ by 820, which is above
			// 320. The content height then becomes 1100; in padding mode with targetHeight 900,
			// the offset becomes 80.
			if (heightDifference > (rootViewHeight / 6)) {
				if (this.usePadding) {
					this.paddingOffset = this.targetHeight - heightDifference;
				} else {
					this.contentLayoutParams.height = usableHeightNow;
				}
				this.keyboardShowing = true;
				if (this.listener != null)
					this.listener.onKeyboardShown();
			} else {
				if (this.usePadding) {
					this.paddingOffset = this.targetHeight;
				} else {
					this.contentLayoutParams.height = rootViewHeight;
				}
				// onKeyboardHidden fires once per change from shown to hidden, while
				// onKeyboardShown repeats on every height change while the keyboard is shown.
				if (this.listener != null && this.keyboardShowing) {
					this.keyboardShowing = false;
					this.listener.onKeyboardHidden();
				}
			}

			if (resizeEnabled) {
				if (this.targetView != null) {
					ViewGroup.LayoutParams targetLayoutParams = this.targetView.getLayoutParams();
					targetLayoutParams.height = this.paddingOffset;
					this.targetView.setLayoutParams(targetLayoutParams);
					this.targetView.requestLayout();
				} else {
					contentView.setLayoutParams(contentLayoutParams);
					contentView.requestLayout();
				}
			}
			this.lastVisibleHeight = usableHeightNow;
		}
	}

	private int getVisibleHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		// The height of the window's visible display frame, which shrinks when the soft keyboard
		// covers part of the window.
		return (r.bottom - r.top);
	}

}
