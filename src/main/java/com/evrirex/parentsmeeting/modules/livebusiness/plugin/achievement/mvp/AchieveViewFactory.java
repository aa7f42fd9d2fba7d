/*
 * Chooses which achievement pager to build from room configuration. Two skin strings are read from
 * room module "55", and fromType decides which one counts; the skin, the isPrimary check on the
 * data storage, the half-body flag and the room mode then pick the concrete BaseAchieveView. The
 * caller gets back a view it still has to attach, or null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.AchieveBackHalfBodyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.AchieveBackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.AchievePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.AchievePsPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.HalfBodyAchievePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.LectureAchievePager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

public class AchieveViewFactory {
    public BaseAchieveView creatAchieveView(ILiveRoomProvider iLiveRoomProvider, boolean fromType, Context context,
                                            boolean haveHalfBody) {
        // Both keys are read on every call, even though only one value survives the fromType check
        // below.
        String skin = LivePluginConfigUtil.getStringValue(iLiveRoomProvider.getModule("55"), "playBackSkin");
        String livePagerSkin = LivePluginConfigUtil.getStringValue(iLiveRoomProvider.getModule("55"), "liveSkin");
        // With fromType false the "liveSkin" value replaces the "playBackSkin" one; with true the
        // latter is kept, and the same flag later picks the Back pagers.
        if (!fromType) {
            skin = livePagerSkin;
        }
        // Stays null, and is returned as null, when the skin is neither "1" nor "2", which
        // includes a null skin.
        BaseAchieveView achievePager = null;
        if ("1".equals(skin)) {
            if (LiveBussUtil.isPrimary(iLiveRoomProvider.getDataStorage())) {
                achievePager = new AchievePsPager(context, iLiveRoomProvider);
            } else {
                achievePager = new LectureAchievePager(context, iLiveRoomProvider);
            }
        } else if ("2".equals(skin)) {

            // The half-body pagers need both the caller's flag and a room mode of exactly
            // "in-class"; otherwise skin "2" falls back to the same isPrimary check as skin "1",
            // with an added playback/live split for rooms that are not primary.
            if (haveHalfBody && TextUtils.equals(iLiveRoomProvider.getDataStorage().getRoomData().getMode(), "in-class")) {
                if (fromType) {
                    // 回播
                    achievePager = new AchieveBackHalfBodyPager(context, iLiveRoomProvider);
                    achievePager.getRootView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                } else {
                    // 直播
                    achievePager = new HalfBodyAchievePager(context,iLiveRoomProvider);
                    achievePager.getRootView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                            .MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
                }

            } else {
                if (LiveBussUtil.isPrimary(iLiveRoomProvider.getDataStorage())) {
                    achievePager = new AchievePsPager(context, iLiveRoomProvider);
                } else {
                    if (fromType) {
                        achievePager = new AchieveBackPager(context, iLiveRoomProvider);
                    } else {
                        achievePager = new AchievePager(context, iLiveRoomProvider);
                    }

                }
            }
        }
        return achievePager;
    }


}
