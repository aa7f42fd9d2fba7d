package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;

import java.util.ArrayList;

/**
 * The reward bar of a recorded lesson: a plugin view that shows the reward points on the play
 * progress, and the reward reached.
 */
public abstract class IRecordReward extends BaseLivePluginView {

    public IRecordReward(Context context) {
        super(context);
    }

    /** Starts the video of the reward reached. */
    public abstract void startPlayVideo();

    /** Moves the reward seek bar to seekProgress. */
    public abstract void setRewardProgress(int seekProgress);

    /** Play progress (s) and the time (s) of the next reward point. */
    public abstract void setProgress(long progress, int nextTime);

    /** Lays out the reward points. */
    public abstract void initPointData(ArrayList<RewardPointEntity> rewardTimeList);

    /** Width of the bar, for placing the points. */
    public abstract int getViewWidth();

    public abstract void setPlayerProgress(long currentPosition);

    public abstract View getView();

    /** Shows a reward that was reached. */
    public abstract void updateReward(RewardPointEntity rewardPointEntity);
}
