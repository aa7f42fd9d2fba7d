/*
 * Declares what the video chat asks of the code around it: the raise-hand HTTP request, giving up
 * or failing the mic, requesting the mic with limits and network, volume, and the media
 * controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandRequestEntity;

public interface VideoChatInteraction {
    void chatHandAdd(RaiseHandRequestEntity raiseHandRequestEntity, HttpCallBack httpCallBack);

    void giveupMicro(String ft);

    void onMicError(String ft);

    void requestMicro(int applyNumLimi, int micNumLimit, int network, String ft);

    void setVolume(float leftVolume, float rightVolume);

    void showLongMediaController();
}
