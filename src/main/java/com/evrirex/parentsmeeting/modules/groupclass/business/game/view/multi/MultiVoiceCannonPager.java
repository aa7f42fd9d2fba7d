package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.multi;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single.VoiceCannonPager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * The voice cannon game played in a group: the game page and its speech as in the single game,
 * while the presenter spreads the team video beside it.
 */
public class MultiVoiceCannonPager extends VoiceCannonPager {

    public MultiVoiceCannonPager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, int gameType,
                                 GroupClassGameContract.Presenter presenter, String interactionId) {
        super(context, liveGetInfo, date, pageIds, gameType, presenter, interactionId);
    }
}
