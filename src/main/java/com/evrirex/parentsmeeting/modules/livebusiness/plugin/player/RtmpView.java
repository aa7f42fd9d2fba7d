/*
 * Holds one RTMP slot backed by a SurfaceView, with its region type, plugin root view,
 * SurfaceHolder callback, a width and height, and a RectF. Two constructors differ only in whether
 * they set the size, and the other values are plain fields for callers. Views are added to and
 * removed from the livebusiness_video_content child of the root, looked up again on each call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class RtmpView {
    private SurfaceView mCurrentView;
    private BaseLivePluginView mRootView;
    private String regionType;
    private SurfaceHolder.Callback callback;
    private int width;
    private int height;
    /**
     * Both constructors overwrite this with their rectF argument, so the initial empty RectF is
     * never kept, and passing null leaves the field null.
     */
    RectF rectFT = new RectF();

    /**
     * Width and height keep their default of 0 with this constructor.
     */
    public RtmpView(@LiveRegionType String regionType, BaseLivePluginView mRootView, RectF rectF) {
        this.regionType = regionType;
        this.mRootView = mRootView;
        this.rectFT = rectF;
    }

    public RtmpView(@LiveRegionType String regionType, BaseLivePluginView mRootView, RectF rectF, int width, int height) {
        this.regionType = regionType;
        this.mRootView = mRootView;
        this.rectFT = rectF;
        this.width = width;
        this.height = height;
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCallback(SurfaceHolder.Callback callback) {
        this.callback = callback;
    }

    public SurfaceHolder.Callback getCallback() {
        return callback;
    }

    /**
     * Returns the stored object itself, so changes made through it are seen by every holder of
     * this RtmpView.
     */
    public RectF getRectFT() {
        return rectFT;
    }

    public void removeView(View view) {
        // The root's layout must contain this id, or vg is null; the same lookup is used by both
        // addView methods.
        ViewGroup vg = mRootView.findViewById(R.id.livebusiness_video_content);
        vg.removeView(view);
    }

    public void addView(View view) {
        ViewGroup vg = mRootView.findViewById(R.id.livebusiness_video_content);
        vg.addView(view);
    }

    /**
     * Applies the given ConstraintLayout params, while the other overload uses the container's
     * defaults.
     */
    public void addView(View view, ConstraintLayout.LayoutParams lp) {
        ViewGroup vg = mRootView.findViewById(R.id.livebusiness_video_content);
        vg.addView(view, lp);
    }
}
