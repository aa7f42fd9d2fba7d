/*
 * Replaces the SurfaceView child that UnityPlayer creates with a TextureView, so the player draws
 * into a non-opaque texture that is laid out and layered like an ordinary view. Only the
 * constructor that takes lifecycle events calls replaceTextureView, after super has built the
 * children. That method shrinks the first SurfaceView to 0x0 and uses reflection to take the
 * player's SurfaceHolder.Callback out of that view's callback list. It then inserts a TextureView
 * at the same child index. The texture listener forwards create, resize and destroy events to that
 * callback through ProxySurfaceHolder, whose getSurface hands out mSurface, a Surface wrapped
 * around the current SurfaceTexture.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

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

/**
 * 用TextureView承载Unity渲染的UnityPlayer
 */
public class TextureUnityPlayer extends UnityPlayer {

    protected TextureView textureView;
    /**
     * Created in onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed, so it is
     * only valid between those two events.
     */
    protected Surface mSurface;
    protected ProxySurfaceHolder mProxySurfaceHolder = new ProxySurfaceHolder();
    /**
     * Detached from the SurfaceView, so from then on the TextureView listener is the only caller
     * of its methods.
     */
    private SurfaceHolder.Callback mProxyCallback;

    public TextureUnityPlayer(Context context) {
        // This constructor skips replaceTextureView, so the player keeps its SurfaceView.
        super(context);
    }

    public TextureUnityPlayer(Context context, IUnityPlayerLifecycleEvents core) {
        super(context, core);
        // Must run after super, because the SurfaceView it searches for is added while the parent
        // is being constructed.
        replaceTextureView();
    }

    private void replaceTextureView() {
        //用TextureView 替换SurfaceView
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof SurfaceView) {
                //修改宽高
                SurfaceView oldSurfaceView = (SurfaceView) view;
                ViewGroup.LayoutParams layoutParams = oldSurfaceView.getLayoutParams();
                int oldWidth = layoutParams.width;
                int oldHeight = layoutParams.height;
                // A 0x0 size keeps the SurfaceView in the hierarchy without showing it; the catch
                // block restores the old size if the callback cannot be taken.
                layoutParams.width = 0;
                layoutParams.height = 0;
                oldSurfaceView.setLayoutParams(layoutParams);

                //解析回调，并清除回调
                try {
                    // Reads a private platform field; if it is absent or inaccessible, the catch
                    // leaves the SurfaceView as it was and adds no TextureView.
                    Field field = SurfaceView.class.getDeclaredField("mCallbacks");
                    field.setAccessible(true);
                    ArrayList<SurfaceHolder.Callback> callbacks = (ArrayList<SurfaceHolder.Callback>) field.get(oldSurfaceView);
                    // 默认取第0个回调
                    mProxyCallback = callbacks.get(0);

                    // With several callbacks, the first whose toString contains "UnityPlayer" wins
                    // (the default Object.toString starts with the class name); otherwise index 0
                    // stays. An empty list makes get(0) throw, which lands in the catch.
                    if (callbacks.size() > 1) {
                        //如果size>1，则再遍历找一次UnityPlayer的回调
                        for (SurfaceHolder.Callback mCallback : callbacks) {
                            if (mCallback.toString().contains("UnityPlayer")) {
                                mProxyCallback = mCallback;
                                break;
                            }
                        }
                    }
                    // Removed so the SurfaceView's own lifecycle no longer reaches the player's
                    // callback.
                    callbacks.remove(mProxyCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    layoutParams.width = oldWidth;
                    layoutParams.height = oldHeight;
                    oldSurfaceView.setLayoutParams(layoutParams);
                    return;
                }

                //添加TextureView
                textureView = new TextureView(getContext());
                // Non-opaque, so transparent pixels show the views behind it.
                textureView.setOpaque(false);
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        mSurface = new Surface(surface);
                        mProxyCallback.surfaceCreated(mProxySurfaceHolder);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                        // Format 0 is passed because the callback only receives the new width and
                        // height from the texture.
                        mProxyCallback.surfaceChanged(mProxySurfaceHolder, 0, width, height);
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        // The callback is told first, so it stops using the Surface before the
                        // Surface is released.
                        mProxyCallback.surfaceDestroyed(mProxySurfaceHolder);
                        mSurface.release();
                        // Returning true lets the TextureView release the SurfaceTexture.
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                });
                // Inserting at index i gives the TextureView the SurfaceView's place in drawing
                // order; the break limits the swap to the first SurfaceView found.
                addView(textureView, i);
                break;
            }
        }
    }

    /**
     * Minimal holder: only getSurface returns real data; the other methods do nothing or return
     * null or false.
     */
    class ProxySurfaceHolder implements SurfaceHolder {

        @Override
        public void addCallback(Callback callback) {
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
        public Surface getSurface() {
            return mSurface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return null;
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
