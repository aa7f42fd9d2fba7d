package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The surface a player draws into. {@link #initialize} passes the surface's lifecycle to a
 * {@link SurfaceCallback}, which hands the holder to the player; {@link #setVideoLayout} sizes the
 * view to the video's aspect ratio inside the given box.
 */
public class VideoView extends SurfaceView {
    /** Keeps the video at its own size (at most the box). */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    /** Scales the video to fit the box, keeping its aspect ratio. */
    public static final int VIDEO_LAYOUT_SCALE = 1;
    /** Stretches the video to the box. */
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    /** Scales the video to cover the box, keeping its aspect ratio. */
    public static final int VIDEO_LAYOUT_ZOOM = 3;
    /** Scales the video to fit this view's parent, keeping its aspect ratio (the box until the parent is laid out). */
    public static final int VIDEO_LAYOUT_FIT_PARENT = 4;

    protected Context mContext;
    protected SurfaceCallback mSurfaceCallback;
    protected boolean mIsHWCodec;
    protected int mVideoLayout = VIDEO_LAYOUT_SCALE;

    public VideoView(Context context) {
        super(context);
        mContext = context;
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * @param callback  told when the surface is created, changed and destroyed
     * @param isHWCodec whether the player decodes in hardware (kept for the player)
     */
    public void initialize(Context context, SurfaceCallback callback, boolean isHWCodec) {
        mContext = context;
        mSurfaceCallback = callback;
        mIsHWCodec = isHWCodec;
        getHolder().addCallback(mHolderCallback);
        getHolder().setKeepScreenOn(true);
    }

    public boolean isHWCodec() {
        return mIsHWCodec;
    }

    /**
     * The holder of this view's surface, there before the surface is created: a player given it
     * draws once the surface exists.
     */
    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    public int getVideoLayout() {
        return mVideoLayout;
    }

    /**
     * Sizes this view for a video of the given aspect ratio within a box of width x height.
     *
     * @param layout          one of the VIDEO_LAYOUT_ constants
     * @param userRatio       aspect ratio to force, or 0 to use videoRatio
     * @param width           box width in px
     * @param height          box height in px
     * @param videoRatio      the video's width / height
     */
    public void setVideoLayout(int layout, float userRatio, int width, int height, float videoRatio) {
        mVideoLayout = layout;
        float ratio = userRatio > 0 ? userRatio : videoRatio;
        if (layout == VIDEO_LAYOUT_FIT_PARENT && getParent() instanceof View && ((View) getParent()).getHeight() > 0) {
            width = ((View) getParent()).getWidth();
            height = ((View) getParent()).getHeight();
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        int w = width;
        int h = height;
        if (ratio > 0 && layout != VIDEO_LAYOUT_STRETCH) {
            float boxRatio = (float) width / height;
            // Fit: the box is wider than the video, so the height limits; cover: the width does.
            boolean heightLimits = boxRatio > ratio;
            if (layout == VIDEO_LAYOUT_ZOOM) {
                heightLimits = !heightLimits;
            }
            if (heightLimits) {
                h = height;
                w = (int) (height * ratio);
            } else {
                w = width;
                h = (int) (width / ratio);
            }
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(w, h);
        } else {
            lp.width = w;
            lp.height = h;
        }
        setLayoutParams(lp);
        getHolder().setFixedSize(w, h);
    }

    private final SurfaceHolder.Callback mHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mSurfaceCallback != null) {
                mSurfaceCallback.onSurfaceCreated(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mSurfaceCallback != null) {
                mSurfaceCallback.onSurfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mSurfaceCallback != null) {
                mSurfaceCallback.onSurfaceDestroyed(holder);
            }
        }
    };

    public interface SurfaceCallback {
        void onSurfaceCreated(SurfaceHolder holder);

        void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(SurfaceHolder holder);
    }
}
