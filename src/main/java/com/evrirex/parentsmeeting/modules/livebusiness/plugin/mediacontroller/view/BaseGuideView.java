/*
 * Shows a one-time overlay that points guide images at controls on the media control view. The
 * constructor reads the course pattern from the room's plan info and then calls init. init posts a
 * runnable to each target control so that its window position is read after layout. Each runnable
 * then sets the matching guide image's margins and makes it visible. The help guide is always
 * attempted, while the right-panel and PK guides are added only for the patterns that is1v6or3v3
 * accepts. Tapping the "know" text removes the overlay from the live room provider.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class BaseGuideView extends BaseLivePluginView {
    private Context mContext;
    private ImageView ivGuideHelp;
    private ImageView ivGuideRight;
    private ImageView ivGuidePK;
    private View clGuide;
    private TextView tvKnow;
    private BaseMediaControlView mMediaControlView;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Stays 0 when the provider, data storage or plan info is missing, and 0 is not among the
     * patterns is1v6or3v3 accepts, so only the help guide is placed.
     */
    private int mPattern;

    public BaseGuideView(Context context, BaseMediaControlView mediaControlView, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mContext = context;
        mMediaControlView = mediaControlView;
        mLiveRoomProvider = liveRoomProvider;
        // The pattern must be read before init() below, because init uses it to decide which
        // guides to place.
        if (mLiveRoomProvider != null) {
            DataStorage dataStore = mLiveRoomProvider.getDataStorage();
            if (dataStore != null) {
                PlanInfoProxy planInfo = dataStore.getPlanInfo();
                if (planInfo != null) {
                    mPattern = planInfo.getPattern();
                }
            }
        }
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_layout_guide;
    }

    @Override
    public void initViews() {
        ivGuideHelp = findViewById(R.id.iv_guide_help);
        ivGuideRight = findViewById(R.id.iv_guide_right);
        ivGuidePK = findViewById(R.id.iv_guide_pk);
        clGuide = findViewById(R.id.cl_guide);
        tvKnow = findViewById(R.id.tv_know);
        // Dismissal works only through the room provider, so with a null provider the overlay
        // stays.
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveRoomProvider != null) {
                    mLiveRoomProvider.removeView(BaseGuideView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A click listener makes the guide area clickable, so taps on it are consumed here instead
        // of reaching the views behind the overlay.
        clGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void init() {
        try {
            // The full anchor rect width is taken as the overlay width for right-margin math. If
            // mLiveRoomProvider is null, this call throws and the outer catch skips all
            // positioning.
            final int rootViewWidth = mLiveRoomProvider.getAnchorPointViewRect("all").width();
            if (mMediaControlView != null && mMediaControlView.mIvHelp != null) {
                // Posting defers the read until the help icon has been laid out, so
                // getLocationInWindow returns its real position and not zeros.
                mMediaControlView.mIvHelp.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] location = new int[2];
                            mMediaControlView.mIvHelp.getLocationInWindow(location);
                            if (ivGuideHelp != null) {
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)ivGuideHelp.getLayoutParams();
                                layoutParams.topMargin = location[1];
                                // The right margin lines the guide's right edge up with the
                                // target's right edge. For example, with a root width of 1920, the
                                // icon at x=1800 and a width of 60, the margin is 1920 - 1800 - 60
                                // = 60.
                                layoutParams.rightMargin = rootViewWidth - location[0] - mMediaControlView.mIvHelp.getWidth();
                                ivGuideHelp.setLayoutParams(layoutParams);
                                ivGuideHelp.setVisibility(VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // The right panel and PK guides are placed only for the accepted patterns.
            if (is1v6or3v3()) {
                if (mMediaControlView != null && mMediaControlView.rightRoot != null) {
                    mMediaControlView.rightRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] location = new int[2];
                                mMediaControlView.rightRoot.getLocationInWindow(location);
                                if (ivGuideRight != null) {
                                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)ivGuideRight.getLayoutParams();
                                    // Only the right margin is set here, so the vertical position
                                    // of this guide comes from its layout.
                                    layoutParams.rightMargin = rootViewWidth - location[0] - mMediaControlView.rightRoot.getWidth();
                                    ivGuideRight.setLayoutParams(layoutParams);
                                    ivGuideRight.setVisibility(VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                if (mMediaControlView != null) {
                    final View pkView = mMediaControlView.getPKView();
                    // The PK guide is added only if the PK view exists and is already visible when
                    // the overlay is built. Later changes in visibility are ignored.
                    if (pkView != null && pkView.getVisibility() == VISIBLE) {
                        pkView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] location = new int[2];
                                    pkView.getLocationInWindow(location);
                                    if (ivGuidePK != null) {
                                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)ivGuidePK.getLayoutParams();
                                        layoutParams.topMargin = location[1];
                                        layoutParams.rightMargin = rootViewWidth - location[0] - pkView.getWidth();
                                        ivGuidePK.setLayoutParams(layoutParams);
                                        ivGuidePK.setVisibility(VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // pattern values of the 1v6 and 3v3 course types
    private boolean is1v6or3v3() {
        return mPattern == 14 || mPattern == 16 || mPattern == 11 || mPattern == 15;
    }
}
