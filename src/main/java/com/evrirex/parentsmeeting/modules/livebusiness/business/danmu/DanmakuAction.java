package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;

/** The barrage of the room, as the chat pagers and the barrage drivers reach it. */
public interface DanmakuAction {
    void addDanmaku(DanmakuEntity danmaku);

    void clear();

    void pause();

    void resume();
}
