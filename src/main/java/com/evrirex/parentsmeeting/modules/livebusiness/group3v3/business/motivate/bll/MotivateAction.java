/*
 * Extends BaseMotivateAction with live-room hooks: typed messages, topics, two mode-change forms,
 * pause and destroy. It also has achievement state, total energy and a showEnergyTip overload with
 * a display duration. Both onNotice overloads default to doing nothing, so an implementation
 * ignores notices unless it overrides one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface MotivateAction extends BaseMotivateAction {
    AchievementEntity getAchieveState();

    void onDestroy();

    void onMessage(short type, int operation, String msg);

    void onModeChange(String mode);

    void onModeChange(String oldMode, String mode, boolean present);

    default void onNotice(Object object, Object object2, JSONObject object3, int value) {
    }

    default void onNotice(String sourceNick, String target, JSONObject data, int type) {
    }

    void onPause();

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange);

    void setTotalEnergy(int totalEnergy);

    void showEnergyTip(View anchorView, int gravity, int incrEnergy);

    void showEnergyTip(View anchorView, int gravity, int incrEnergy, int showDuration);
}
