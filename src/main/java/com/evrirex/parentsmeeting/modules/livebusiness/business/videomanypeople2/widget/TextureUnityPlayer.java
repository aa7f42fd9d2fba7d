/*
 * Replaces the SurfaceView that UnityPlayer adds with a non-opaque TextureView, and drives Unity's
 * own SurfaceHolder.Callback from the TextureView's surface events. The two-argument constructor
 * does the swap. It shrinks the SurfaceView to 0×0, takes the Unity callback out of the
 * SurfaceView's callback list by reflection, and inserts the TextureView at the same child index.
 * After that, each SurfaceTexture event creates or releases mSurface and calls the matching
 * callback method with ProxySurfaceHolder, whose getSurface returns that mSurface. The
 * one-argument constructor skips the swap and leaves the SurfaceView in use.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TextureUnityPlayer extends UnityPlayer {

    protected TextureView textureView;
    protected Surface mSurface;
    /**
     * Passed to the Unity callback in place of the SurfaceView's holder; it reads the same
     * mSurface that the texture listener sets.
     */
    protected ProxySurfaceHolder mProxySurfaceHolder = new ProxySurfaceHolder();
    /**
     * Unity's callback after it is removed from the SurfaceView; it stays null unless
     * replaceTextureView gets past the reflection step.
     */
    private SurfaceHolder.Callback mProxyCallback;

    public TextureUnityPlayer(Context context) {
        super(context);
    }

    public TextureUnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context, lifecycleEvents);
        replaceTextureView();
    }

    /**
     * Only the first SurfaceView child is handled, because the loop breaks once the TextureView is
     * inserted.
     */
    private void replaceTextureView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SurfaceView) {
                SurfaceView surfaceView = (SurfaceView) child;
                ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                int oldWidth = params.width;
                int oldHeight = params.height;
                // At 0×0 the SurfaceView stays a child but takes no area; the old size is kept so
                // it can be restored if the reflection fails.
                params.width = 0;
                params.height = 0;
                surfaceView.setLayoutParams(params);
                // 从 SurfaceView 的回调列表中取出 Unity 的 Callback 并移除，之后改由 TextureView 驱动该 Callback
                try {
                    // Reads SurfaceView's private mCallbacks list by reflection. If this throws,
                    // the exception is printed and the SurfaceView is restored and kept in use.
                    Field sCallbacks = SurfaceView.class.getDeclaredField("mCallbacks");
                    sCallbacks.setAccessible(true);
                    ArrayList<SurfaceHolder.Callback> sCallbackList = (ArrayList) sCallbacks.get(surfaceView);
                    // The first callback is the default, but when there are several, the first one
                    // whose toString contains UnityPlayer is used instead.
                    mProxyCallback = sCallbackList.get(0);
                    if (sCallbackList.size() > 1) {
                        for (SurfaceHolder.Callback callback : sCallbackList) {
                            if (callback.toString().contains("UnityPlayer")) {
                                mProxyCallback = callback;
                                break;
                            }
                        }
                    }
                    // Once removed, the callback is no longer called by the SurfaceView, so only
                    // the TextureView listener drives it.
                    sCallbackList.remove(mProxyCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    params.width = oldWidth;
                    params.height = oldHeight;
                    surfaceView.setLayoutParams(params);
                    return;
                }
                textureView = new TextureView(getContext());
                // Not opaque, so transparent pixels in the Unity frame show the views behind it.
                textureView.setOpaque(false);
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                        // mSurface must be set before surfaceCreated, because the proxy holder's
                        // getSurface returns it.
                        mSurface = new Surface(surfaceTexture);
                        mProxyCallback.surfaceCreated(mProxySurfaceHolder);
                    }
                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                        // The format argument is always passed as 0.
                        mProxyCallback.surfaceChanged(mProxySurfaceHolder, 0, width, height);
                    }
                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                        // Unity is told the surface is gone before the Surface wrapping the
                        // texture is released.
                        mProxyCallback.surfaceDestroyed(mProxySurfaceHolder);
                        mSurface.release();
                        // Returning true lets the TextureView release the SurfaceTexture.
                        return true;
                    }
                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                    }
                });
                // Inserted at index i, so the TextureView takes the SurfaceView's place in drawing
                // order and the SurfaceView moves to i + 1.
                addView(textureView, i);
                break;
            }
        }
    }

    /**
     * Minimal holder: getSurface is the only method that returns the live surface; the others
     * return null or false, or do nothing.
     */
    class ProxySurfaceHolder implements SurfaceHolder {
        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return null;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }
}
