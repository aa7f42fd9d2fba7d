/*
 * Contract to add one danmaku entry, with a boolean option, or to clear all entries.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage;

import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;

public interface LiveDanmakuAction {
    void addDanmaku(LiveDanmakuEntity danmakuEntity, boolean flag);

    void clearDanmaku();
}
