/*
 * Shows a brightness or volume overlay while the user adjusts either one in the vertical live
 * controller. Each overlay is created on first use inside the shared mOperationVolLum container,
 * and only one of them is visible at a time. When a LiveViewAction is set, the first creation of
 * each overlay moves that container under the action at the LEVEL_CTRl_VOICE level.
 * setLiveViewAction therefore has to be called before the first adjustment for the move to happen.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.module.play.ui.widget.VideoLightLayout;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoVoiceLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

public class LiveMediaVerticalCtr extends LiveMediaCtr{
    private VideoLightLayout videoLightLayout;
    private VideoVoiceLayout videoVoiceLayout;
    protected LiveViewAction liveViewAction;

    /**
     * Replaces the inherited brightness and volume icon resource ids with the vertical live
     * variants once the base constructor has run.
     */
    public LiveMediaVerticalCtr(Context context, LiveMediaController.MediaPlayerControl player) {
        super(context, player);
        brightnessIconResid = R.drawable.live_business_ligth_vertical_live_max;
        volumnIconId = R.drawable.live_business_volum_vertical_live_up;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }
    @Override
    protected void setBrightnessScale(float scale) {
        // The overlay is built only once. On that call the container is detached from its current
        // parent before being added to liveViewAction, because Android rejects adding a view that
        // already has a parent.
        if (null == videoLightLayout) {
            videoLightLayout = new VideoLightLayout(getContext());
            if(liveViewAction != null){
                ViewGroup parent = (ViewGroup) mOperationVolLum.getParent();
                if(parent != null){
                    parent.removeView(mOperationVolLum);
                }
                liveViewAction.addView(LiveVideoLevel.LEVEL_CTRl_VOICE, mOperationVolLum);
            }
            addView2RootView(videoLightLayout);
        }
        // Both overlays share one container, so the volume overlay is hidden here and
        // setVolumeScale does the reverse.
        setViewVisible(videoLightLayout, true);
        setViewVisible(videoVoiceLayout, false);
        setViewVisible(mOperationVolLum, true);
        videoLightLayout.setProgress(scale);
    }

    @Override
    protected void setVolumeScale(float scale) {
        // Mirrors setBrightnessScale. The container move therefore runs once per overlay, and each
        // time it detaches the container from wherever it currently sits.
        if (null == videoVoiceLayout) {
            videoVoiceLayout = new VideoVoiceLayout(getContext());
            if(liveViewAction != null){
                ViewGroup parent = (ViewGroup) mOperationVolLum.getParent();
                if(parent != null){
                    parent.removeView(mOperationVolLum);
                }
                liveViewAction.addView(LiveVideoLevel.LEVEL_CTRl_VOICE, mOperationVolLum);
            }
            addView2RootView(videoVoiceLayout);
        }
        setViewVisible(videoLightLayout, false);
        setViewVisible(videoVoiceLayout, true);
        setViewVisible(mOperationVolLum, true);
        videoVoiceLayout.setProgress(scale);
    }

    private void setViewVisible(View view, boolean isVisible) {
        if (null != view) {
            view.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Adds the overlay to mOperationVolLum sized to fill it, treating that view as a ViewGroup.
     * Does nothing if either view is null.
     */
    private void addView2RootView(View view) {
        if (mOperationVolLum != null && view != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) mOperationVolLum).addView(view, params);
        }
    }

    private void removeViewForRootView(View view) {
        if (mOperationVolLum != null && view != null) {
            ((ViewGroup) mOperationVolLum).removeView(view);
        }
    }

    @Override
    protected View inflateLayout() {
        // Reads the pattern extra from the launching intent, defaulting to 1 when it is absent,
        // then inflates the layout with this controller as root.
        patternType = mContext.getIntent().getIntExtra("pattern", 1);
        return LayoutInflater.from(getContext()).inflate(R.layout.live_business_live_ps_media_vertical_live_ctr_layout, this);
    }

}
