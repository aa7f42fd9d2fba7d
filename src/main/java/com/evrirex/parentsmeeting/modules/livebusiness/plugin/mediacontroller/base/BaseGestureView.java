/*
 * onTouchEvent hands every event to a GestureDetector, whose listener turns taps and drags into
 * media and player calls; onTouchEvent then ends a drag itself on lift or cancel. The drag state
 * lives in seeking and seekTarget, while setPlayTimeShow supplies currentPosition and duration,
 * the base each drag measures from. The media and player controls are bound from outside, and each
 * use checks them for null. No drag is accepted until setCanSeek(true) and a duration above zero
 * have both been supplied.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

import java.util.Locale;

/**
 * Full-screen gesture layer of the media controller: a tap shows or hides the controller bar, a
 * double tap pauses or resumes the player, and (when seeking is allowed) a horizontal drag moves the
 * seek bar and seeks the player when the finger is lifted. While seeking, the target time shows in
 * the middle of the screen.
 */
public class BaseGestureView extends BaseLivePluginView {
    /** Milliseconds a drag over the full width moves. */
    private static final long FULL_WIDTH_SEEK_MS = 120_000L;
    private ILiveRoomProvider liveRoomProvider;
    private IMediaControl mediaControl;
    private IPlayerControl playerControl;
    /**
     * False by default and checked on each scroll, so drags are ignored until setCanSeek(true).
     */
    private boolean canSeek;
    /**
     * Gates only the player seek on lift; when false, a drag still moves the seek bar and the
     * label.
     */
    private boolean canSeekTo = true;
    /**
     * The drag base in ms, set by setPlayTimeShow and by each completed seek.
     */
    private long currentPosition;
    private long duration;
    /**
     * True from the first accepted scroll until lift or cancel; while true, setPlayTimeShow and
     * hidePlayTimeShow leave the label alone.
     */
    private boolean seeking;
    private long seekTarget;
    private GestureDetector gestureDetector;
    private TextView tvPlayTime;

    /** Views of this class are built in code: there is no layout resource. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void inits() {
        // No layout is inflated; the children are added in the constructor.
        initViews();
        initData();
    }

    @Override
    public View getInflateView() {
        return this;
    }

    public BaseGestureView(Context context) {
        super(context);
        tvPlayTime = new TextView(context);
        tvPlayTime.setTextColor(Color.WHITE);
        tvPlayTime.setTextSize(18);
        tvPlayTime.setBackgroundColor(0x99000000);
        // 8dp in pixels: at density 2.0 that is 16px top and bottom and 32px left and right.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tvPlayTime.setPadding(pad * 2, pad, pad * 2, pad);
        tvPlayTime.setVisibility(GONE);
        addView(tvPlayTime, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // On a down event the detector returns this value, so onTouchEvent returns true
                // and the view keeps getting the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mediaControl != null) {
                    mediaControl.toggleMediaVisible();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (playerControl != null) {
                    playerControl.togglePlayer();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A zero width is refused so the division below never runs on it.
                if (!canSeek || e1 == null || duration <= 0 || getWidth() == 0) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Only a mostly vertical start is refused; once seeking has begun, direction no
                // longer matters.
                if (!seeking && Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                seeking = true;
                // dx runs from the down point, so each call recomputes from currentPosition: a
                // 540px drag on a 1080px view adds 60000ms, taking 30000ms to 90000ms.
                long target = currentPosition + (long) (dx / getWidth() * FULL_WIDTH_SEEK_MS);
                // With a duration of 70000ms, the 90000ms above clamps to 70000ms.
                seekTarget = Math.max(0, Math.min(duration, target));
                showTime(seekTarget, duration);
                if (playerControl != null) {
                    playerControl.seekSeekBarTo(seekTarget);
                }
                if (mediaControl != null) {
                    mediaControl.showLong();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && seeking) {
            seeking = false;
            tvPlayTime.setVisibility(GONE);
            // Only a real lift seeks; a cancel just ends the drag. currentPosition takes the
            // target so the next drag starts there.
            if (canSeekTo && playerControl != null && action == MotionEvent.ACTION_UP) {
                currentPosition = seekTarget;
                playerControl.seekTo(seekTarget);
            }
            if (mediaControl != null) {
                mediaControl.show();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    public void bindMediaControl(IMediaControl mediaControl) {
        this.mediaControl = mediaControl;
    }

    public void bindPlayerControl(IPlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    public void setLiveRoomProvider(ILiveRoomProvider liveRoomProvider) {
        this.liveRoomProvider = liveRoomProvider;
    }

    /** Updates the play position (ms) that drags start from, and shows it with the duration, unless a drag is in progress. */
    public void setPlayTimeShow(long currentPosition, long duration) {
        if (seeking) {
            return;
        }
        this.currentPosition = currentPosition;
        this.duration = duration;
        showTime(currentPosition, duration);
    }

    public void hidePlayTimeShow() {
        if (!seeking) {
            tvPlayTime.setVisibility(GONE);
        }
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    public void setCanSeekTo(boolean canSeekTo) {
        this.canSeekTo = canSeekTo;
    }

    private void showTime(long position, long total) {
        tvPlayTime.setText(format(position) + " / " + format(total));
        tvPlayTime.setVisibility(VISIBLE);
    }

    /**
     * Whole seconds, with negatives as 0: 3725000ms gives 1:02:05, and 65000ms gives 01:05.
     */
    private static String format(long ms) {
        long s = Math.max(0, ms) / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
