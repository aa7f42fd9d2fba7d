package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayDeque;

/**
 * Watches the live stream for stalls. Each stall is reported with {@link #onStuck()}; after
 * {@link #STUCK_COUNT} stalls within {@link #STUCK_WINDOW_MS} the listener is told (to suggest the
 * smooth mode). When the smooth mode is already on ({@link #setmOpen(boolean)} true), the view
 * itself shows a "poor network" tip for a few seconds instead.
 */
public class LiveNetCheckTip extends AppCompatTextView {
    public static final int STUCK_COUNT = 3;
    public static final long STUCK_WINDOW_MS = 60_000;
    private static final long TIP_SHOW_MS = 3000;

    private final ArrayDeque<Long> mStucks = new ArrayDeque<>();
    private onStuckListen mOnStuckListen;
    private boolean mOpen;
    private final Runnable mHide = () -> setVisibility(GONE);

    public LiveNetCheckTip(Context context) {
        this(context, null);
    }

    public LiveNetCheckTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("当前网络较差，请检查网络");
        setTextColor(Color.WHITE);
        setTextSize(12);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(16 * density);
        setBackground(bg);
        setVisibility(GONE);
    }

    public void setmOnStuckListen(onStuckListen listener) {
        mOnStuckListen = listener;
    }

    /** @param open whether the smooth mode is on */
    public void setmOpen(boolean open) {
        mOpen = open;
        mStucks.clear();
    }

    public boolean ismOpen() {
        return mOpen;
    }

    /** The stream stalled (started buffering while playing). */
    public void onStuck() {
        long now = SystemClock.elapsedRealtime();
        mStucks.addLast(now);
        while (!mStucks.isEmpty() && now - mStucks.peekFirst() > STUCK_WINDOW_MS) {
            mStucks.removeFirst();
        }
        if (mStucks.size() < STUCK_COUNT) {
            return;
        }
        mStucks.clear();
        if (mOpen) {
            setVisibility(VISIBLE);
            removeCallbacks(mHide);
            postDelayed(mHide, TIP_SHOW_MS);
        } else if (mOnStuckListen != null) {
            mOnStuckListen.onStuckListen();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mHide);
    }

    /** Told when the stream keeps stalling. */
    public interface onStuckListen {
        void onStuckListen();
    }
}
