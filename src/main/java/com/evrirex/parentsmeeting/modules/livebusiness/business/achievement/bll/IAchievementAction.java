/*
 * Contract for an achievement component: callers read its state and anchor views, pass on mode and
 * visibility changes, and may push updates or ask for the continuous-right animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import java.util.List;

public interface IAchievementAction {
    AchievementEntity getAchieveState();

    List<AnchorViewInfo> getAnchorViews();

    void onModeChange(String mode);

    void setVisibility(int visibility);

    /**
     * By default no animation runs and false is returned, so this default never calls the
     * listener.
     */
    default boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter animatorListenerAdapter) {
        return false;
    }

    default void update(UpdateRequest updateRequest) {
    }
}
