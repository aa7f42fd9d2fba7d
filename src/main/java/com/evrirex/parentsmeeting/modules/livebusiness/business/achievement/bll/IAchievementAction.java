package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll;

import android.animation.AnimatorListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import java.util.List;

public interface IAchievementAction {
    AchievementEntity getAchieveState();

    List<AnchorViewInfo> getAnchorViews();

    void onModeChange(String mode);

    void setVisibility(int visibility);

    boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter animatorListenerAdapter);

    void update(UpdateRequest updateRequest);
}
