package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/** The life of the live room, as businesses see it. */
public interface ILiveRoomAction {
    void onLiveInited(LiveGetInfo getInfo);

    void onBack();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();
}
