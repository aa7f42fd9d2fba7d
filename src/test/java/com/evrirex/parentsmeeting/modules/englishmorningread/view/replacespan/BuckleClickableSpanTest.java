package com.evrirex.parentsmeeting.modules.englishmorningread.view.replacespan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A blank of a morning-reading passage: the span keeps the text view it was tapped in and the paint
 * it was drawn with (without the default link look), and a later touch reports them with the
 * blank's range and answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BuckleClickableSpanTest {

    @Test
    public void aTappedBlankReportsItsViewRangeAndAnswer() {
        final List<Object[]> reported = new ArrayList<>();
        BuckleClickableSpan span = new BuckleClickableSpan(7, 13, "apples") {
            @Override
            public void onClickSpan(View widget, int start, int end, String answerStr, TextPaint ds) {
                reported.add(new Object[]{widget, start, end, answerStr, ds});
            }
        };
        TextView passage = new TextView(RuntimeEnvironment.getApplication());
        SpannableString text = new SpannableString("I like ______ a lot");
        text.setSpan(span, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passage.setText(text);
        passage.setMovementMethod(LinkMovementMethod.getInstance());

        // Before a tap and a draw nothing is known yet.
        span.onTouch();
        assertNull(reported.get(0)[0]);
        assertNull(reported.get(0)[4]);

        TextPaint paint = new TextPaint();
        paint.setUnderlineText(false);
        int color = paint.getColor();
        span.updateDrawState(paint);
        assertFalse("no link underline", paint.isUnderlineText());
        assertEquals("no link colour", color, paint.getColor());
        span.onClick(passage);
        span.onTouch();

        Object[] last = reported.get(1);
        assertSame(passage, last[0]);
        assertEquals(7, last[1]);
        assertEquals(13, last[2]);
        assertEquals("apples", last[3]);
        assertSame(paint, last[4]);
    }
}
