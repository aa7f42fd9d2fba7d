/*
 * Picks the achievement view for a live room. It reads a skin code from the plugin's properties,
 * then uses flags from LiveGetInfo and the playback mode to choose one of seven pager classes.
 * Some pagers also get layout params on their root view before the view is returned. Skin "1"
 * chooses between the primary-school and lecture pagers; skin "2" chooses among the rest.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.mvp;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.AchieveBackHalfBodyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.AchieveBackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.AchievePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.AchievePsPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.AchieveRecordRewardPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.HalfBodyAchievePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager.LectureAchievePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class AchieveViewFactory {

    public IAchieveView creatAchieveView(LivePlugin livePlugin, boolean isPlayBack, Context context,
            LiveViewAction liveViewAction, LiveGetInfo mGetInfo) {
        // Stays null when the skin is neither "1" nor "2", for example when it is missing or "3",
        // so callers can get null back.
        IAchieveView achieveViewProvider = null;
        String skin = null;
        // The properties key depends on the mode: playBackSkin for playback, liveSkin for live. A
        // null plugin or a null properties map leaves skin null, and then neither skin branch
        // runs.
        if (livePlugin != null && livePlugin.properties != null) {
            if (isPlayBack) {
                skin = livePlugin.properties.get("playBackSkin");
            } else {
                skin = livePlugin.properties.get("liveSkin");
            }
        }
        if ("1".equals(skin)) {
            // Example: skin "1" with a primary-school room gives AchievePsPager. Any other room,
            // or a null info object, gives LectureAchievePager.
            if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
                achieveViewProvider = new AchievePsPager(context, liveViewAction);
            } else {
                achieveViewProvider = new LectureAchievePager(context, liveViewAction);
            }
        } else if ("2".equals(skin)) {
            // Checked first inside skin "2". A new record-back room that is not half-body gets the
            // record pager whatever the playback flag is.
            if (mGetInfo.isNewRecordBack() && !mGetInfo.isHalfBodyLive()) {
                achieveViewProvider = new AchieveRecordRewardPager(context, liveViewAction);
                // The width wraps its content and the height fills the parent.
                RelativeLayout.LayoutParams pagerParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                achieveViewProvider.getRootView().setLayoutParams(pagerParams);
            } else if (isHalfBodyLive(mGetInfo) && "in-class".equals(mGetInfo.getMode())) {
                /**开启半身直播*/
                if (isPlayBack) {
                    // Half-body playback gets a wrap-width, full-height root view.
                    achieveViewProvider = new AchieveBackHalfBodyPager(context, liveViewAction);
                    RelativeLayout.LayoutParams pagerParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    achieveViewProvider.getRootView().setLayoutParams(pagerParams);
                } else {
                    achieveViewProvider = new HalfBodyAchievePager(context, liveViewAction);
                    // Half-body live fills the parent in both directions.
                    RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    achieveViewProvider.getRootView().setLayoutParams(pagerParams);
                }
            } else if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
                achieveViewProvider = new AchievePsPager(context, liveViewAction);
            } else if (isPlayBack) {
                // Example: skin "2", not a record-back room, not half-body, not primary school,
                // and isPlayBack true gives this pager. With isPlayBack false, AchievePager is
                // chosen instead.
                achieveViewProvider = new AchieveBackPager(context, liveViewAction);
            } else {
                achieveViewProvider = new AchievePager(context, liveViewAction);
            }
        }
        return achieveViewProvider;
    }

    /**
     * Null-safe, so a missing info object counts as not half-body.
     */
    private boolean isHalfBodyLive(LiveGetInfo mGetInfo) {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }
}
