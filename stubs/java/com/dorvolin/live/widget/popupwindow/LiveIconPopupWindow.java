// Stand-in for the maker's separate live-room library (com.dorvolin.live): the floating "live" icon that enters the room when tapped.
package com.dorvolin.live.widget.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class LiveIconPopupWindow extends PopupWindow {
    public interface OnClickListener {
        void onIconClick();
    }

    public LiveIconPopupWindow(Activity activity, final OnClickListener listener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView icon = new TextView(activity);
        icon.setText("直播中");
        icon.setTextColor(Color.WHITE);
        icon.setBackgroundColor(Color.RED);
        icon.setPadding(20, 10, 20, 10);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIconClick();
            }
        });
        setContentView(icon);
    }

    /** yRatio: the icon's top as a fraction of the anchor's height, at the left edge. */
    public void showAtLocation(View anchor, double yRatio) {
        showAtLocation(anchor, Gravity.START | Gravity.TOP, 0, (int) (anchor.getRootView().getHeight() * yRatio));
    }
}
