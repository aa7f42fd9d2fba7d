/*
 * Holds one RTC render slot: a region type, the plugin root view, the current SurfaceView, a
 * SurfaceHolder callback and a corner radius. These are plain fields that callers set and read,
 * and the class adds no checks of its own. The add and remove methods look up the video content
 * child on every call instead of caching it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class RtcView {
    private SurfaceView mCurrentView;
    private BaseLivePluginView mRootView;
    private String regionType;
    private SurfaceHolder.Callback callback;
    private int cornerRadius;

    public RtcView(@LiveRegionType String regionType, BaseLivePluginView mRootView) {
        this.regionType = regionType;
        this.mRootView = mRootView;
    }

    public @LiveRegionType
    String getRegionType() {
        return regionType;
    }

    public void setRegionType(@LiveRegionType String regionType) {
        this.regionType = regionType;
    }

    public BaseLivePluginView getmRootView() {
        return mRootView;
    }

    public void setCurrentView(SurfaceView mCurrentView) {
        this.mCurrentView = mCurrentView;
    }

    public SurfaceView getCurrentView() {
        return mCurrentView;
    }

    public void setCallback(SurfaceHolder.Callback callback) {
        this.callback = callback;
    }

    public SurfaceHolder.Callback getCallback() {
        return callback;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }


    /**
     * Views go into the child with id livebusiness_video_content, not into the root.
     */
    public void removeView(View view) {
        // The root view's layout must contain this id, or vg is null and the call fails.
        ViewGroup vg = mRootView.findViewById(R.id.livebusiness_video_content);
        vg.removeView(view);
    }

    /**
     * With no params given, the container creates its default layout params for the view.
     */
    public void addView(View view) {
        ViewGroup vg = mRootView.findViewById(R.id.livebusiness_video_content);
        vg.addView(view);
    }

    /**
     * The given ConstraintLayout params are applied, so the container should accept
     * constraint-style params.
     */
    public void addView(View view, ConstraintLayout.LayoutParams lp) {
        ViewGroup vg = mRootView.findViewById(R.id.livebusiness_video_content);
        vg.addView(view, lp);
    }

}
