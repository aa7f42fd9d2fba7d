/*
 * Declares the hooks a class-level interaction component takes from its host: class end, Android
 * lifecycle calls, live-info arrival, permission checks, mode switches and team updates for the
 * 3v3 group.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public interface InteractiveClassAction {
    /**
     * 课程结束
     */
    void classEnd();

    void onResume();

    void onPause();

    void onDestroy();

    void onLiveInited(LiveGetInfo getInfo);

    void onCheckPermission();

    void onModeChange(String mode, String modeType, boolean isPlayback);

    void updateTeam(GroupHonorGroups3v3 groupOopsTeam);
}
