package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;

import java.util.List;

/**
 * The achievement bar of a room (gold, energy, right streak): the achievement business updates it
 * with each change, asks it where its gold and energy icons are (the anchors the flying rewards
 * head for) and reads back the state it shows. Each room type lays out its own bar.
 */
public abstract class BaseAchieveView extends BaseLivePluginView {

    public BaseAchieveView(Context context) {
        super(context);
    }

    /** Shows a change of the achievement state. */
    public abstract void updateUi(UpdateRequest updateRequest);

    /** The views that flying gold and energy head for, with their positions. */
    public abstract List<AnchorViewInfo> getAnchorViews();

    /** The achievement state the bar shows. */
    public abstract AchievementEntity getAchieveState();
}
