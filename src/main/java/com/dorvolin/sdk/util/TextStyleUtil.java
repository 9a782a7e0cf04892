package com.dorvolin.sdk.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextStyleUtil {

    /** Shows the segments one after another, each in its colour. */
    public static void setSegmentColors(TextView view, int[] colors, String[] segments) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // colors needs at least as many entries as segments, or the loop throws.
        for (int i = 0; i < segments.length; i++) {
            // Each span covers only the segment just appended, e.g. "ab", "c" give spans [0,2) and
            // [2,3).
            int start = builder.length();
            builder.append(segments[i]);
            builder.setSpan(new ForegroundColorSpan(colors[i]), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(builder);
    }
}
