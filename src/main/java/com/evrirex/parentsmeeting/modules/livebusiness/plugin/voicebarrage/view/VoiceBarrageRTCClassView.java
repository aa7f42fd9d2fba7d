/*
 * Routes this view's danmu to DanmuBridge instead of drawing them: each one is packed into an
 * "add_danmu" PluginEventData, and clearing is forwarded with this class as the source. Incoming
 * danmaku messages are shown as someone else's voice danmu and then logged as received.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.view;

import android.content.Context;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.log.VoiceBarrageLog;

public class VoiceBarrageRTCClassView extends VoiceBarrageView {

    public VoiceBarrageRTCClassView(Context context, BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider) {
        super(context, driver, liveRoomProvider);

    }

    @Override
    protected void addDanmu(String userName, String message, String imgPath, boolean mySend, boolean isVoice) {
        PluginEventData eventData = new PluginEventData(this.getClass(),"add_danmu");
        eventData.putString("name", userName);
        eventData.putString("message", message);
        eventData.putString("imgPath", imgPath);
        eventData.putBoolean("isMine", mySend);
        // barrageType mirrors isMine: 1 for the user's own danmu, 0 for everyone else's.
        eventData.putInt("barrageType", mySend ? 1 : 0);
        eventData.putBoolean("isLive", isVoice);
        DanmuBridge.addCommonDanmu(eventData);
    }

    @Override
    protected void clearDanmu() {
        DanmuBridge.clearCommonDanmu(this.getClass());
    }

    @Override
    public void receiveDanmakuMsg(LiveDanmakuEntity liveDanmakuEntity) {
        // Received messages always pass mySend false and isVoice true, so they arrive with isMine
        // false, barrageType 0 and isLive true.
        addDanmu(liveDanmakuEntity.getName(), liveDanmakuEntity.getMessage(), liveDanmakuEntity.getImgPath(), false, true);
        // Logged only after the danmu has been handed on.
        VoiceBarrageLog.snoReceive(mContext, true, mLiveRoomProvider.getDLLogger(),"0" );

    }
}
