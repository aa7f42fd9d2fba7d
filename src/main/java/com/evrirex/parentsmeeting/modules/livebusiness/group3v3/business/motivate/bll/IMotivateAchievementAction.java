/*
 * Contract for a view of achievements and energy. Callers read its AchievementEntity, total energy
 * and two lists of AnchorViewInfo, and push energy values, UpdateRequests, mode strings and
 * visibility into it. showContiRightAnim takes an animator listener and returns a boolean.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.animation.AnimatorListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import java.util.List;

public interface IMotivateAchievementAction {
    void displayEnergy(int value, int energy);

    AchievementEntity getAchieveState();

    List<AnchorViewInfo> getAnchorViews();

    List<AnchorViewInfo> getEnergyAnchorViews();

    int getTotalEnergy();

    void onModeChange(String mode);

    void setTotalEnergy(int totalEnergy);

    void setVisibility(int visibility);

    boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter eventAnimatorListnener);

    void update(UpdateRequest request);

    void updateEnergy(int pluginId, int energyNum);
}
