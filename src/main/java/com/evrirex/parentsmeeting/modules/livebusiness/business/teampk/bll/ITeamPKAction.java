package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll;

import android.animation.AnimatorListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import java.util.List;
import org.json.JSONObject;

public interface ITeamPKAction {
    void displayEnergy(int pluginid, int thumbTotalNum);

    AchievementEntity getAchieveState();

    List<AnchorViewInfo> getAnchorViews();

    List<AnchorViewInfo> getEnergyAnchorViews();

    int getTotalEnergy();

    void onDestroy();

    void onMessage(short type, int operation, String msg);

    void onModeChange(String mode);

    void onModeChange(String oldMode, String newMode, boolean onLiveInit);

    void onNotice(String srcNick, String target, JSONObject data, int type);

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean onLiveInit);

    void setTeamPKEnergyProgress(int myEnergy, int opponentEnergy);

    void setTotalEnergy(int energy);

    void setVisibility(int visibility);

    boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter listener);

    void update(UpdateRequest updateRequest);

    void updateEnergy(int pluginId, int energy);
}
