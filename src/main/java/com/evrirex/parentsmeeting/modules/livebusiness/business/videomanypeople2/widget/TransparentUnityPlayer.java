/*
 * UnityPlayer variant that, when a SurfaceView child is added through addView(View), places it on
 * top in Z order and sets its pixel format to transparent, so Unity's see-through areas show what
 * lies beneath.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public class TransparentUnityPlayer extends UnityPlayer {

    public TransparentUnityPlayer(Context context) {
        super(context);
    }

    public TransparentUnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context, lifecycleEvents);
    }

    @Override
    public void addView(View child) {
        if (child instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) child;
            surfaceView.setZOrderOnTop(true);
            SurfaceHolder sfhTrackHolder = surfaceView.getHolder();
            sfhTrackHolder.setFormat(PixelFormat.TRANSPARENT);
        }
        super.addView(child);
    }
}
