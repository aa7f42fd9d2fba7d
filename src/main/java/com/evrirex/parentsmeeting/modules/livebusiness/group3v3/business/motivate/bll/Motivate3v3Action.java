/*
 * Extends BaseMotivateAction with the live-room hooks a 3v3 motivate business receives: topics,
 * notices, private messages, pause and destroy. Mode changes come in two forms, with and without
 * the old mode and an arts flag. It also exposes the achievement state and total energy, and has
 * two showEnergyTip overloads, one of which adds a duration.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface Motivate3v3Action extends BaseMotivateAction {
    AchievementEntity getAchieveState();

    void onDestroy();

    void onModeChange(String mode);

    void onModeChange(String oldMode, String mode, boolean isArts);

    void onNotice(String sourceNick, String target, JSONObject data, int type);

    void onPause();

    void onPrivateMessage(boolean self, String sender, String login, String hostname, String target, String msg);

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange);

    void setTotalEnergy(int totalEnergy);

    void showEnergyTip(View energyView, int dirCode, int incrEnergy);

    void showEnergyTip(View energyView, int dirCode, int incrEnergy, int duration);
}
