/*
 * Holds one RTMP slot backed by a TextureView, together with its region type, plugin root view,
 * texture callback, view level key and corner radius. Setters and getters only store and return
 * these values. The add and remove methods look up the livebusiness_video_content child of the
 * root on each call and put views there, not into the root itself. showCurrentView toggles only
 * the stored TextureView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.LiveRtmpTextureCall;

public class RtmpCutView {
    private TextureView mCurrentView;
    private BaseLivePluginView mRootView;
    private String regionType;
    private LiveRtmpTextureCall mTextureCall;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String viewLevelKey;
    private int cornerRadius;


    public RtmpCutView(@LiveRegionType String regionType, BaseLivePluginView mRootView) {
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

    public void setCurrentView(TextureView mCurrentView) {
        this.mCurrentView = mCurrentView;
    }

    public TextureView getCurrentView() {
        return mCurrentView;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void removeView(View view) {
        // If the root's layout lacks this id, vg is null and the call fails; the same holds for
        // both addView methods.
        ViewGroup vg = mRootView.findViewById(R.id.livebusiness_video_content);
        vg.removeView(view);
    }

    public void addView(View view) {
        ViewGroup vg = mRootView.findViewById(R.id.livebusiness_video_content);
        vg.addView(view);
    }

    /**
     * Uses the given ConstraintLayout params, while the overload without params takes the
     * container's defaults.
     */
    public void addView(View view, ConstraintLayout.LayoutParams lp) {
        ViewGroup vg = mRootView.findViewById(R.id.livebusiness_video_content);
        vg.addView(view, lp);
    }

    public String getViewLevelKey() {
        return viewLevelKey;
    }

    public void setViewLevelKey(String viewLevelKey) {
        this.viewLevelKey = viewLevelKey;
    }

    /**
     * Does nothing while no TextureView is set. INVISIBLE keeps the view's layout space, unlike
     * GONE.
     */
    public void showCurrentView(boolean show) {
        if (mCurrentView != null) {
            mCurrentView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setCallback(LiveRtmpTextureCall textureCall){
        this.mTextureCall = textureCall;
    }

    public LiveRtmpTextureCall getCallback() {
        return mTextureCall;
    }
}
