package com.dorvolin.sdk.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.dorvolin.sdk.widget.textview.LinkSpan;

public class SpannableUtil {

    /** Appends text that is a link to the view. */
    public static void setLinkText(TextView view, String text, LinkSpan span) {
        SpannableString link = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE: text later inserted at either edge does not join the link.
        link.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(link);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The text with [start, end) as a link; the view is made to pass clicks to it. */
    public static SpannableString applyLinkSpan(TextView view, String text, int start, int end, LinkSpan span) {
        SpannableString result = new SpannableString(text);
        // start and end must lie within text, or setSpan throws IndexOutOfBoundsException.
        result.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return result;
    }

    public static CharSequence createLink(TextView view, String text, int start, int end, LinkSpan span) {
        return applyLinkSpan(view, text, start, end, span);
    }

    /** [start, end) in the colour "#rrggbb"/"#aarrggbb", at size dp, bold or not. */
    public static SpannableString applyColorSpan(SpannableString text, int start, int end, String color, int size,
                                                 boolean bold) {
        // parseColor throws IllegalArgumentException for a colour string it cannot read.
        text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // true makes size dp, not px, e.g. 16 gives 32 px at density 2.
        text.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static CharSequence highlight(String text, int start, int end, String color, int size, boolean bold) {
        // Wraps text in a new SpannableString first.
        return applyColorSpan(new SpannableString(text), start, end, color, size, bold);
    }
}
