/*
 * Bottom controller bar for a playback view, inflated from a fixed layout that holds mark,
 * screenshot and reward containers. The constructor stores its collaborators, then inflates the
 * layout, then wires the click handlers, so the containers exist before any listener is attached.
 * Screenshot clicks pass through a busy flag: the bar first hides the toolbar it was given, then
 * posts a reused capture runnable to the main handler 300 ms later, and that runnable clears the
 * flag. setPlayService must be called before the first screenshot click, because the capture
 * helper is built only once, from the service held at that moment.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

public class LiveBackNewRecordNoFinishMediaCtrBottom extends FrameLayout {

    Context mContext;


    FrameLayout flMark;
    FrameLayout flScreenShot;
    private FrameLayout flLiveBusinessReward;
    TextView tvTime;
    LinearLayout llMarkTip;
    private LiveGetInfo mGetInfo;
    private boolean mSreenShoting = false;
    private BackMediaPlayerControl player;
    private IPlayBackMediaCtr controller;
    PlayerService playerService;
    private Runnable sreenShotRunnable;
    private ScreenShotSimple screenShotSimple;
    private PlayBackTooBarLayout mPlayBackTooBarLayout;


    public LiveBackNewRecordNoFinishMediaCtrBottom(Context context, LiveGetInfo getInfo, IPlayBackMediaCtr controller,
                                                   BackMediaPlayerControl player, PlayBackTooBarLayout playBackTooBarLayout) {
        super(context);
        mContext = context;
        mGetInfo = getInfo;
        this.controller = controller;
        this.player = player;
        this.mPlayBackTooBarLayout = playBackTooBarLayout;
        initView();
        initListener();
    }



    private void initView() {
        // Inflates straight into this view as root, so the lookups below search the children that
        // were just added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_new_record_no_finish_mediactr_bottom, this);
        flMark = view.findViewById(R.id.live_business_new_record_fl_mark_container);
        flScreenShot = view.findViewById(R.id.live_business_new_record_fl_screen_shot_container);
        llMarkTip = view.findViewById(R.id.live_business_new_record_media_bottom_mark_screenshot_container);
        // Not filled here; getFlLiveBusinessReward hands this container to callers.
        flLiveBusinessReward = view.findViewById(R.id.fl_live_business_reward);
    }

    private void initListener() {
        // The mark container has no action of its own; it only reports the click to the analytics
        // helper.
        flMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        flScreenShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The busy flag stays set from this click until the delayed runnable finishes, so
                // taps in that window only show a toast.
                if (mSreenShoting) {
                    BigLiveToast.showToast("正在截屏中", true);
                } else {
                    mSreenShoting = true;
                    onHide();
                    // Created once and reused afterwards, so it keeps the playerService and
                    // mGetInfo held at the first click; later setPlayService calls do not reach
                    // it.
                    if (screenShotSimple == null) {
                        screenShotSimple = new ScreenShotSimple(mContext, playerService, mGetInfo);
                    }
                    if (sreenShotRunnable == null) {
                        sreenShotRunnable = new Runnable() {
                            @Override
                            public void run() {
                                screenShotSimple.getScreenShortBitmap();
                                mSreenShoting = false;
                            }
                        };
                    }
                    if (screenShotSimple != null && sreenShotRunnable != null) {
                        // The capture runs 300 ms after onHide asked the toolbar to hide, and the
                        // busy flag is cleared only when the runnable actually runs.
                        LiveMainHandler.postDelayed(sreenShotRunnable, 300);
                    }
                }


                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    /**
     * Delegates to the toolbar layout passed to the constructor, and does nothing if that was
     * null.
     */
    public void onHide() {
        if (mPlayBackTooBarLayout != null) {
            mPlayBackTooBarLayout.onHide();
        }
    }


    public void setPlayService(PlayerService playerService) {
        this.playerService = playerService;
    }


    public FrameLayout getFlLiveBusinessReward() {
        return flLiveBusinessReward;
    }
}
