// Stand-in for AnimView: Tencent animplayer (not served). A video-animation renderer: plain stand-in.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

/**
 * The view an alpha-video animation plays in. There is no video decoder in this build: a missing
 * file fails with {@link #ERROR_FILE_NOT_FOUND}, then completes (a failed play also completes);
 * an existing file plays zero frames, i.e. the
 * listener is told start and then complete right away, so the caller's flow goes on.
 */
public class AnimView extends FrameLayout {
    public static final int ERROR_FILE_NOT_FOUND = 10007;

    private IAnimListener animListener;
    private IFetchResource fetchResource;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private boolean running;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        this.animListener = listener;
    }

    public void setFetchResource(IFetchResource resource) {
        this.fetchResource = resource;
    }

    public void setScaleType(ScaleType type) {
        this.scaleType = type;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(final File file) {
        post(new Runnable() {
            @Override
            public void run() {
                IAnimListener l = animListener;
                if (file == null || !file.isFile()) {
                    if (l != null) {
                        l.onFailed(ERROR_FILE_NOT_FOUND, "file not found: " + file);
                        l.onVideoComplete();
                    }
                    return;
                }
                running = true;
                if (l != null) {
                    l.onVideoConfigReady(new AnimConfig());
                    l.onVideoStart();
                }
                running = false;
                if (l != null) {
                    l.onVideoComplete();
                }
            }
        });
    }

    public void stopPlay() {
        boolean was = running;
        running = false;
        if (was && animListener != null) {
            animListener.onVideoComplete();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        if (animListener != null) {
            animListener.onVideoDestroy();
        }
    }
}
