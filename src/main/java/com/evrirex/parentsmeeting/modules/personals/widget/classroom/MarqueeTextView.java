package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that scrolls sideways a given number of times, then reports that it is
 * finished. Scrolling starts with {@link #startScroll()} or when the view gets selected.
 */
public class MarqueeTextView extends AppCompatTextView {

    public interface OnMarqueeListener {
        void onStart();

        void onRepeat(int repeatCount);

        void onFinish();

        /** The scroll was interrupted by the view leaving the window. */
        void onPause();

        /** The scroll was stopped with {@link #stopScroll()}. */
        void onStop();
    }

    /** Time one pass takes, per character, in ms. */
    private static final long MS_PER_CHAR = 300;
    private static final long MIN_PASS_MS = 3000;

    private int scrollCount = 1;
    private int repeated;
    private boolean scrolling;
    private OnMarqueeListener onMarqueeListener;

    private final Runnable passDone = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            repeated++;
            if (onMarqueeListener != null) {
                onMarqueeListener.onRepeat(repeated);
            }
            if (repeated >= scrollCount) {
                scrolling = false;
                setSelected(false);
                if (onMarqueeListener != null) {
                    onMarqueeListener.onFinish();
                }
            } else {
                postDelayed(this, passDuration());
            }
        }
    };

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setHorizontallyScrolling(true);
    }

    /** How many passes before it stops; -1 (or 0) scrolls forever. */
    public void setScrollCount(int count) {
        this.scrollCount = count;
        setMarqueeRepeatLimit(count <= 0 ? -1 : count);
    }

    public void setOnMarqueeListener(OnMarqueeListener listener) {
        this.onMarqueeListener = listener;
    }

    public void startScroll() {
        removeCallbacks(passDone);
        repeated = 0;
        scrolling = true;
        setSelected(true);
        if (onMarqueeListener != null) {
            onMarqueeListener.onStart();
        }
        if (scrollCount > 0) {
            postDelayed(passDone, passDuration());
        }
    }

    public void stopScroll() {
        boolean wasScrolling = scrolling;
        scrolling = false;
        removeCallbacks(passDone);
        setSelected(false);
        if (wasScrolling && onMarqueeListener != null) {
            onMarqueeListener.onStop();
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    private long passDuration() {
        CharSequence text = getText();
        return Math.max(MIN_PASS_MS, (text == null ? 0 : text.length()) * MS_PER_CHAR);
    }

    @Override
    public boolean isFocused() {
        // the marquee of a single-line TextView runs only while focused or selected
        return scrolling || super.isFocused();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(passDone);
        if (scrolling && onMarqueeListener != null) {
            onMarqueeListener.onPause();
        }
        super.onDetachedFromWindow();
    }
}
