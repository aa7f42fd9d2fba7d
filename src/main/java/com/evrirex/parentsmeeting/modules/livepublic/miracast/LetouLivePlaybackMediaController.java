/*
 * Supplies its own controller layout, which includes a share icon, in place of the base layout,
 * and wires that icon in findViewItems after the base class has looked up its own views. A share
 * click goes first to an optional listener set through setShareClickListener and then to analytics
 * click tracking.
 */
package com.evrirex.parentsmeeting.modules.livepublic.miracast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.widget.LivePlaybackMediaController;

public class LetouLivePlaybackMediaController extends LivePlaybackMediaController {
    private ImageView mShareIv;
    private ShareClickListener mShareClickListener;

    public interface ShareClickListener{
        void onShareClick(View v);
    }

    public LetouLivePlaybackMediaController(Context context, BackMediaPlayerControl player, boolean isLand) {
        super(context, player, isLand);
    }

    @Override
    protected View inflateLayout() {
        // With this controller as the non-null root, the inflated layout is attached to it, and
        // the returned view is the controller itself rather than the layout's top element.
        return LayoutInflater.from(mContext).inflate(R.layout.livepublic_pop_letou_mediacontroller, this);
    }

    @Override
    protected void findViewItems() {
        // The base lookups run first so the inherited view fields are set before the share icon is
        // wired.
        super.findViewItems();
        // The layout from inflateLayout must contain iv_video_share, or this is null and the next
        // line throws.
        mShareIv =  findViewById(R.id.iv_video_share);
        mShareIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mShareClickListener != null){
                    mShareClickListener.onShareClick(v);
                }
                // Tracking runs whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Passing null clears the listener, so later clicks are only tracked.
     */
    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.mShareClickListener = shareClickListener;
    }


}
