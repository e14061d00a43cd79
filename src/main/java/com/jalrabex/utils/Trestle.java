/*
 * Joins Span values into one styled CharSequence. Each span's text is appended in list order, and
 * exactly that range is covered by its colours.
 */
package com.jalrabex.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class Trestle {

    /** The spans' texts one after another, each in its own colours. */
    public static CharSequence getFormattedText(List<Span> spans) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (Span span : spans) {
            // Each span covers the range from the old length to the new one. For example, "ab"
            // then "cde" gives 0..2 and 2..5. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later
            // at either edge does not take the colour.
            int start = sb.length();
            sb.append(span.text);
            int end = sb.length();
            if (span.foregroundColor != null) {
                sb.setSpan(new ForegroundColorSpan(span.foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span.backgroundColor != null) {
                sb.setSpan(new BackgroundColorSpan(span.backgroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }
}
