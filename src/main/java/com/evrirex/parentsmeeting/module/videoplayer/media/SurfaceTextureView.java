package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * A TextureView that hands its surface to a {@link SurfaceCreate}: onCreate(surface) once the
 * texture is available, onSizeChanged on resize and onCreate(null) when it goes away. Until the
 * first frame is drawn the view can be kept invisible ({@link #setAvailableVisibility}).
 */
public class SurfaceTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private SurfaceCreate mSurfaceCreate;
    private Surface mSurface;
    private boolean mAvailableVisibility = true;
    private boolean mDestroyed;

    public SurfaceTextureView(Context context) {
        this(context, null);
    }

    public SurfaceTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Sets the receiver of the surface; if the texture already exists it gets the surface at once.
     */
    public void setSurfaceCreate(SurfaceCreate surfaceCreate) {
        mSurfaceCreate = surfaceCreate;
        mDestroyed = false;
        if (surfaceCreate != null && mSurface != null) {
            surfaceCreate.onCreate(mSurface);
            surfaceCreate.onSizeChanged(getWidth(), getHeight());
        }
    }

    /**
     * @param visible false makes the view transparent until its texture is first updated
     */
    public void setAvailableVisibility(boolean visible) {
        mAvailableVisibility = visible;
        setAlpha(visible ? 1f : 0f);
    }

    /** Tells the receiver the surface is gone and releases it. */
    public void destroy() {
        mDestroyed = true;
        if (mSurfaceCreate != null) {
            mSurfaceCreate.onCreate(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mSurfaceCreate != null && !mDestroyed) {
            mSurfaceCreate.onCreate(mSurface);
            mSurfaceCreate.onSizeChanged(width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (mSurfaceCreate != null && !mDestroyed) {
            mSurfaceCreate.onSizeChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mSurfaceCreate != null && !mDestroyed) {
            mSurfaceCreate.onCreate(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (!mAvailableVisibility) {
            mAvailableVisibility = true;
            setAlpha(1f);
        }
    }
}
