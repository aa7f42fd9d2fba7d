package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns the touches on a player overlay into player gestures: a vertical slide on the left half
 * changes brightness, on the right half volume, a horizontal slide seeks, a pinch scales, and
 * single and double taps toggle the controller and playback.
 */
public class CommonGestures {
    /** Scale state passed to {@link GestureTouchListener#onScale}: the pinch ended. */
    public static final int SCALE_STATE_END = 0;
    /** Scale state passed to {@link GestureTouchListener#onScale}: the pinch is going on. */
    public static final int SCALE_STATE_SCALING = 1;

    private static final int MODE_NONE = 0;
    private static final int MODE_SEEK = 1;
    private static final int MODE_LEFT = 2;
    private static final int MODE_RIGHT = 3;

    private final Activity mContext;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private GestureTouchListener mListener;
    private boolean mEnabled = true;
    private boolean mGestureBegun;
    private boolean mScaling;
    private int mMode = MODE_NONE;

    public CommonGestures(Activity context) {
        mContext = context;
        mGestureDetector = new GestureDetector(context, new InnerGestureListener());
        mScaleDetector = new ScaleGestureDetector(context, new InnerScaleListener());
    }

    /**
     * @param listener receives the gestures
     * @param enabled  false ignores all touches until set again
     */
    public void setTouchListener(GestureTouchListener listener, boolean enabled) {
        mListener = listener;
        mEnabled = enabled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || !mEnabled) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            mScaleDetector.onTouchEvent(event);
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mMode == MODE_SEEK && mListener.canSeek()) {
                mListener.onSeekTo();
            }
            if (mGestureBegun) {
                mListener.onGestureEnd();
            }
            mGestureBegun = false;
            mMode = MODE_NONE;
            handled = true;
        }
        return handled;
    }

    private int screenWidth() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return Math.max(1, dm.widthPixels);
    }

    private int screenHeight() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return Math.max(1, dm.heightPixels);
    }

    private class InnerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            mMode = MODE_NONE;
            mGestureBegun = true;
            mListener.onGestureBegin();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null || mScaling) {
                return false;
            }
            mListener.onScroll(e1, e2, distanceX, distanceY);
            float dx = e2.getX() - e1.getX();
            float dy = e1.getY() - e2.getY();
            if (mMode == MODE_NONE) {
                if (Math.abs(dx) > Math.abs(dy)) {
                    mMode = MODE_SEEK;
                } else {
                    mMode = e1.getX() < screenWidth() / 2f ? MODE_LEFT : MODE_RIGHT;
                }
            }
            switch (mMode) {
                case MODE_SEEK:
                    if (mListener.canSeek()) {
                        mListener.onSeekControl(dx / screenWidth());
                    }
                    break;
                case MODE_LEFT:
                    mListener.onLeftSlide(dy / screenHeight());
                    break;
                case MODE_RIGHT:
                    mListener.onRightSlide(dy / screenHeight());
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mListener.onSingleTap();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mListener.onDoubleTap();
            return true;
        }
    }

    private class InnerScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mScaling = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mListener.onScale(detector.getScaleFactor(), SCALE_STATE_SCALING);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mScaling = false;
            mListener.onScale(detector.getScaleFactor(), SCALE_STATE_END);
        }
    }

    public interface GestureTouchListener {
        /** A finger went down. */
        void onGestureBegin();

        /** All fingers are up. */
        void onGestureEnd();

        /** Vertical slide on the left half; percent of the screen height, upwards positive. */
        void onLeftSlide(float percent);

        /** Vertical slide on the right half; percent of the screen height, upwards positive. */
        void onRightSlide(float percent);

        void onSingleTap();

        void onDoubleTap();

        /** @param state {@link #SCALE_STATE_SCALING} or {@link #SCALE_STATE_END} */
        void onScale(float factor, int state);

        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        /** Horizontal slide; percent of the screen width, rightwards positive. */
        void onSeekControl(float percent);

        /** A horizontal slide ended: seek to the chosen position. */
        void onSeekTo();

        boolean canSeek();
    }
}
