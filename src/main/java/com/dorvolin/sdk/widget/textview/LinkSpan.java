package com.dorvolin.sdk.widget.textview;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A clickable piece of text with its own colour, size (px), weight and underline. */
public class LinkSpan extends ClickableSpan {

    public interface ClickListener {
        void onLinkClicked();
    }

    private final ClickListener listener;
    private int textColor;
    private int textSize;
    private boolean fakeBold;
    private boolean underline;

    /**
     * context is not kept.
     */
    public LinkSpan(Context context, ClickListener listener) {
        this.listener = listener;
    }

    public LinkSpan setTextColor(int color) {
        textColor = color;
        return this;
    }

    public LinkSpan setTextSize(int px) {
        textSize = px;
        return this;
    }

    public LinkSpan setFakeBold(boolean bold) {
        fakeBold = bold;
        return this;
    }

    public LinkSpan setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClicked();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 0 keeps the view's colour, so fully transparent black cannot be set here.
        if (textColor != 0) {
            ds.setColor(textColor);
        }
        // Size in px; 0 or below keeps the view's text size.
        if (textSize > 0) {
            ds.setTextSize(textSize);
        }
        // super is not called, so ClickableSpan's link colour and underline never apply; by
        // default the text is plain, not bold and not underlined.
        ds.setFakeBoldText(fakeBold);
        ds.setUnderlineText(underline);
    }
}
