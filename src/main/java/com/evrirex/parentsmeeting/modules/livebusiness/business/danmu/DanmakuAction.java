package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;

public interface DanmakuAction {
    void addDanmaku(DanmakuEntity danmaku);

    void addDanmu(DanmakuEntity danmakuEntity, boolean isLiveDanMu);

    void clear();

    void clearDanmu();

    default int getLayoutId() {
        return 0;
    }

    void initData();

    default void initViews() {
    }

    void pause();

    void resume();
}
