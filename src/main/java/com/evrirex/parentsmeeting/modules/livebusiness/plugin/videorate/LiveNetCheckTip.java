package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.ArrayDeque;

/**
 * Watches the live stream for stalls (the player starting to buffer while playing). When the stream
 * stalls {@link #STUCK_COUNT} times within {@link #STUCK_WINDOW_MS}, the listener is told, so that
 * the settings can offer the smooth mode; when the smooth mode is already on
 * ({@link #setmOpen(boolean)} true) a "poor network" toast shows instead.
 */
public class LiveNetCheckTip {
    public static final int STUCK_COUNT = 3;
    public static final long STUCK_WINDOW_MS = 60_000L;

    private final ArrayDeque<Long> mStucks = new ArrayDeque<>();
    private onStuckListen mOnStuckListen;
    private boolean mOpen;

    /** @param open whether the smooth mode is on */
    public void setmOpen(boolean open) {
        mOpen = open;
        mStucks.clear();
    }

    public boolean ismOpen() {
        return mOpen;
    }

    /** One stall of the stream; the tip (or the listener) comes when stalls keep coming. */
    public void showTips(Context context) {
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
            if (context != null) {
                Toast.makeText(context.getApplicationContext(), "当前网络较差，请检查网络", Toast.LENGTH_SHORT).show();
            }
        } else if (mOnStuckListen != null) {
            mOnStuckListen.onStuckListen();
        }
    }

    /** The stream plays again: the stalls counted so far no longer count. */
    public void resetStuckCount() {
        mStucks.clear();
    }

    public void setmOnStuckListen(onStuckListen listener) {
        mOnStuckListen = listener;
    }

    /** Told when the stream keeps stalling. */
    public interface onStuckListen {

        void onStuckListen();
    }

}
