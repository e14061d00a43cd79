/*
 * Checks that StringUtil.compileAite turns an @ mention into exactly one clickable span, starting
 * at the @, and that clicking it hands the mention text to the callback.
 */
package com.jalrabex.utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void aMentionBecomesAClickableSpanThatHandsOverTheName() {
        final List<String> clicked = new ArrayList<String>();
        SpannableString text = StringUtil.compileAite("hi @Tom: run", RuntimeEnvironment.getApplication(),
                new StringUtil.OnCompileTextCallback() {
                    @Override
                    public void onClick(View view, String nickName) {
                        clicked.add(nickName);
                    }

                    @Override
                    public void updateDrawState(TextPaint textPaint, String nickName) {
                    }
                });

        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // The span starts at 3, the @ right after "hi ".
        assertEquals(3, text.getSpanStart(spans[0]));
        // The test's callback never uses the view, so null is enough here.
        spans[0].onClick(null);
        // The name passed on keeps the @ and the trailing colon.
        assertEquals("[@Tom:]", clicked.toString());
    }
}
