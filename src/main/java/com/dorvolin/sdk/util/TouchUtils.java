package com.dorvolin.sdk.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.TextView;

public class TouchUtils {

    public interface DrawableClickListener {
        void onClick(android.view.View view);
    }

    /** True when the touch is on the right compound drawable; the listener runs when it is lifted there. */
    public static boolean onDrawableTouch(TextView view, MotionEvent event, DrawableClickListener listener) {
        // Index 2 of getCompoundDrawables is the right drawable (left, top, right, bottom).
        Drawable right = view.getCompoundDrawables()[2];
        // Hit zone is the drawable's width inside the right padding, e.g. width 300, padding 10,
        // icon 40: x from 250.
        if (right == null || event.getX() < view.getWidth() - view.getPaddingRight() - right.getBounds().width()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onClick(view);
        }
        // True for down and move as well, so the view keeps getting the gesture until the lift.
        return true;
    }
}
