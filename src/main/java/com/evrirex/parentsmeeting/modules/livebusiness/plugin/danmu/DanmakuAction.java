package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;

/**
 * A barrage (弹幕) view of the room: the drivers add the barrages that messages bring and clear
 * them when the room's mode changes. Subclasses lay out their own barrage track.
 */
public abstract class DanmakuAction extends BaseLivePluginView {

    public DanmakuAction(Context context) {
        super(context);
    }

    /**
     * Shows one barrage.
     *
     * @param isLive whether it comes from the live room (not from the playback's record)
     */
    public abstract void addDanmu(DanmakuEntity danmakuEntity, boolean isLive);

    /** Takes away the barrages on show and those waiting. */
    public abstract void clearDanmu();
}
