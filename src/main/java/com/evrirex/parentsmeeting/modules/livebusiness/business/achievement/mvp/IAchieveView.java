/*
 * View side of the achievement component: exposes its state, anchor views and root view, and
 * redraws from an update request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.mvp;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import java.util.List;

public interface IAchieveView {
    AchievementEntity getAchieveState();

    List<AnchorViewInfo> getAnchorViews();

    View getRootView();

    void updateUi(UpdateRequest updateRequestInfo);
}
