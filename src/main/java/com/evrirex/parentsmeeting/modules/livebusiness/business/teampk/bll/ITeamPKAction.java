/*
 * Contract for a team PK component: on top of IMotivateAchievementAction it adds teardown, receipt
 * of room messages, mode changes, notices and topics, and setting both sides' energy progress.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

/** The team PK business as the room's achievement and its drivers reach it. */
public interface ITeamPKAction extends IMotivateAchievementAction {
    void onDestroy();

    void onMessage(short type, int operation, String msg);

    void onModeChange(String oldMode, String newMode, boolean onLiveInit);

    void onNotice(String srcNick, String target, JSONObject data, int type);

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean onLiveInit);

    /**
     * Both sides' energy arrive in one call, so my progress and the opponent's are updated
     * together.
     */
    void setTeamPKEnergyProgress(int myEnergy, int opponentEnergy);
}
