/*
 * Handles taps on links in a TextView. A touch down over a ClickableSpan records the time and
 * selects the span's text as a highlight. The matching touch up fires the span's onClick only when
 * it comes less than 500 ms later, and then clears the highlight. Touches that miss every span
 * clear the selection and fall through to LinkMovementMethod's normal handling. All widgets that
 * use getInstance share one object, and so share one lastDownTime.
 */
package com.evrirex.lib.framework.utils.listener;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A LinkMovementMethod that only fires a ClickableSpan on a real tap (not after a long press),
 * and clears the selection highlight afterwards.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    /**
     * Milliseconds between down and up; a press held this long or longer counts as a long press
     * and fires nothing.
     */
    private static final long CLICK_DELAY = 500L;
    private static LinkMovementClickMethod sInstance;
    private long lastDownTime;

    public static LinkMovementClickMethod getInstance() {
        // Created on first use; later calls return the same object.
        if (sInstance == null) sInstance = new LinkMovementClickMethod();
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Maps the touch from view space into layout text space by removing padding and adding
            // scroll, e.g. x=120 with left padding 20 and scrollX 0 gives 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Finds the spans covering the character under the finger; only the first one is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_DOWN) {
                    lastDownTime = System.currentTimeMillis();
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                } else {
                    // Example: down at 1000 and up at 1300 gives 300 < 500, so it clicks; an up at
                    // 1600 does not.
                    if (System.currentTimeMillis() - lastDownTime < CLICK_DELAY) {
                        links[0].onClick(widget);
                    }
                    Selection.removeSelection(buffer);
                }
                // Consumes the event so the superclass does not act on the same link as well.
                return true;
            }
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
