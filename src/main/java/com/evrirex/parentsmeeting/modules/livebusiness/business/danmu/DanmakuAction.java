package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;

public interface DanmakuAction {
    void addDanmaku(DanmakuEntity danmaku);

    void clear();

    void pause();

    void resume();
}
