/*
 * Supplies a top bar with its own layout containing a share icon for a live player controller.
 * Share clicks go to an optional listener and then to analytics tracking, as in the playback
 * controller. The bar can hide or show all of its content at once, and it forwards the orientation
 * toggle to the player control given at construction.
 */
package com.evrirex.parentsmeeting.modules.livepublic.miracast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.widget.BaseLiveMediaControllerTop;

public class MiracastLiveMediaControllerTop extends BaseLiveMediaControllerTop {
    private ImageView mShareIv;
    private MiracastLiveMediaControllerTop.ShareClickListener mShareClickListener;

    public MiracastLiveMediaControllerTop(Context context, LiveMediaController controller,
                                          LiveMediaController.MediaPlayerControl mPlayer) {
        // Every caller gets true as the last base argument; no constructor here lets a caller
        // choose it.
        super(context, controller, mPlayer, true);
    }

    public interface ShareClickListener {
        void onShareClick(View v);
    }

    @Override
    protected View inflateLayout() {
        // Attaching to this bar as root means the returned view is the bar itself.
        return LayoutInflater.from(mContext).inflate(R.layout.livepublic_layout_letoulivemediacontroller_top, this);
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        // The icon is looked up only after the base has found its views, and this layout must
        // contain iv_video_share or the next call fails.
        mShareIv = findViewById(R.id.iv_video_share);
        mShareIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareClickListener != null) {
                    mShareClickListener.onShareClick(v);
                }
                // Tracking runs even when no listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * True sets mAllView, a field from the base class, to GONE, so it also frees its layout space,
     * rather than INVISIBLE. False shows it again.
     */
    public void hildAllView(boolean isHild) {
        if (isHild) {
            mAllView.setVisibility(View.GONE);
        } else {
            mAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting null stops forwarding but keeps tracking.
     */
    public void setShareClickListener(MiracastLiveMediaControllerTop.ShareClickListener shareClickListener) {
        this.mShareClickListener = shareClickListener;
    }

    /**
     * Holds no orientation state of its own; the player control passed to the constructor handles
     * the switch.
     */
    public void changeLOrP() {
        mPlayer.changeLOrP();
    }

}
