/*
 * Shows the class PK energy total inside the live room's class PK container. The constructor takes
 * the starting total from the achievement provider and, in "in-class" mode, builds the view. View
 * work is always posted to a main-looper handler: either the half-body or the normal layout is
 * inflated, added to the container and filled with the total. Later, updateEnergyShow raises the
 * total and refreshes the text, and onModeChange rebuilds the view for "in-class" or hides the
 * container for any other mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SmoothAddNumTextView;

public class ClassPKAchievement {


    protected LogToFile mLogtf;

    private final Context mContext;


    private LiveViewAction mViewManager;

    private RelativeLayout mTeamPKContainer;

    private SmoothAddNumTextView tvEnergy;

    private View teamAchievementView;

    /**
     * Running energy total; it starts at the provider's value or 0, and updateEnergyShow only ever
     * raises it.
     */
    private int mTotalEnergy;
    private final LiveGetInfo mGetInfo;
    /**
     * Last mode seen, set in the constructor and replaced by onModeChange.
     */
    private String mode;

    public ClassPKAchievement(
            Context context,
            LiveViewAction mViewManager,
            LiveGetInfo mGetInfo) {
        this.mViewManager = mViewManager;
        this.mContext = context;
        this.mGetInfo = mGetInfo;
        mLogtf = new LogToFile(mContext, "classpk");

        // Must be set before initView below, because initView posts to this handler.
        mainHandler = getMainHandler();
        mode = mGetInfo.getMode();

        // With no provider or no achievement state, the total stays at its default of 0.
        IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (action != null) {
            AchievementEntity achievementEntity = action.getAchieveState();
            if (achievementEntity != null) {
                mTotalEnergy = achievementEntity.getEnergy();
            }
        }
        // The view is built only in "in-class" mode; other modes wait for onModeChange to switch
        // to it.
        if ("in-class".equals(mGetInfo.getMode())) {
            initView();
        }

    }

    /**
     * Posting to the main looper lets the constructor or onModeChange call this from any thread
     * while inflation and addView still run on the UI thread.
     */
    private void initView() {
        //主线程加载
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isHalfBodyLive()) {
                    initHalfBodyTheme();
                } else {
                    initNormalTheme();
                }
            }
        });
    }

    //半身直播 课中
    private void initHalfBodyTheme() {
        mTeamPKContainer = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_classpk_container);
        if (mTeamPKContainer != null) {
            mTeamPKContainer.setVisibility(View.VISIBLE);
        }
        if (mTeamPKContainer != null) {
            // A view from an earlier build is cleared first, so switching back to "in-class"
            // replaces the panel instead of stacking a second one.
            if (teamAchievementView != null) {
                mTeamPKContainer.removeAllViews();
            }
            teamAchievementView = LayoutInflater.from(mContext).inflate(R.layout.live_business_classpk_achievement_half, null);
            tvEnergy = teamAchievementView.findViewById(R.id.tv_achieve_energy);
            mTeamPKContainer.addView(teamAchievementView);
            // The text is taken from the total when this runnable runs, so any updates made before
            // inflation still show.
            String energyString = String.valueOf(mTotalEnergy);
            tvEnergy.setText(energyString);
        }
    }

    //全身直播
    private void initNormalTheme() {
        mTeamPKContainer = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_classpk_container);
        if (mTeamPKContainer != null) {
            mTeamPKContainer.setVisibility(View.VISIBLE);
            // As in the half-body path, an earlier panel is removed before the new layout is
            // added.
            if (teamAchievementView != null) {
                mTeamPKContainer.removeAllViews();
            }
            teamAchievementView = LayoutInflater.from(mContext).inflate(R.layout.live_business_classpk_achievement, null);
            tvEnergy = teamAchievementView.findViewById(R.id.tv_achieve_energy);
            mTeamPKContainer.addView(teamAchievementView);
            String energyString = String.valueOf(mTotalEnergy);
            tvEnergy.setText(energyString);
        }
    }

    /**
     * Returns null until the posted initView runnable has found the container.
     */
    public RelativeLayout getViewContainer() {
        return mTeamPKContainer;
    }

    private boolean isHalfBodyLive() {
        return (mGetInfo != null && mGetInfo.isHalfBodyLive());
    }

    private boolean isHalfBodyLiveForMaster() {
        return (mGetInfo != null && mGetInfo.isHalfBodyLive()) && ("in-class".equals(mode));
    }

    /**
     * Offsets of 0 or less are ignored, and newEnergy is only taken if it is higher, so the total
     * never falls. For example, with a total of 10, Offset 3 and newEnergy 12, the total becomes
     * 13; with newEnergy 20, it becomes 20.
     */
    public void updateEnergyShow(int Offset, int newEnergy) {
        if (Offset > 0) {
            mTotalEnergy = mTotalEnergy + Offset;
        }
        if (newEnergy > mTotalEnergy) {
            mTotalEnergy = newEnergy;
        }
        // If the view is not built yet, only the total changes; the next initView shows it.
        if (tvEnergy != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tvEnergy.setText(String.valueOf(mTotalEnergy));
                }
            });
        }
    }

    private Handler mainHandler;

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Null until the main-thread inflation has run.
     */
    public View getEnergyAnchorView() {
        return tvEnergy;
    }

    public void onModeChange(String mode) {
        this.mode = mode;
        if ("in-class".equals(mode)) {
            initView();
        } else {
            // The container is only hidden (GONE), not cleared, so a later "in-class" build reuses
            // it.
            if (mTeamPKContainer != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mTeamPKContainer != null) {
                            mTeamPKContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    public int getTotalEnergy() {
        return mTotalEnergy;
    }

}
