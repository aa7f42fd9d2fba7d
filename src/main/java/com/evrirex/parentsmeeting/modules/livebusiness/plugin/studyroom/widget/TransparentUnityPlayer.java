/*
 * Makes the player's SurfaceView see-through by intercepting the single-argument addView: any
 * SurfaceView child is moved above the window and given a translucent pixel format before it is
 * added.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

/**
 * 透明的UnityPlayer,本质就是修改SurfaceView的透明关系
 */
public class TransparentUnityPlayer extends UnityPlayer {
    public TransparentUnityPlayer(Context context) {
        super(context);
    }

    public TransparentUnityPlayer(Context context, IUnityPlayerLifecycleEvents core) {
        super(context, core);
    }

    @Override
    public void addView(View child) {
        if (child instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) child;
            // Z-order on top draws the surface above the window's other views, and TRANSLUCENT
            // lets its transparent pixels show what lies beneath.
            surfaceView.setZOrderOnTop(true);
            surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        super.addView(child);
    }
}
