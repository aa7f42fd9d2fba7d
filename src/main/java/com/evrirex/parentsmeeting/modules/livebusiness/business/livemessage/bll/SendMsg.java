package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public class SendMsg {
    public void sendMsg(String msg) {
    }

    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
    }
}
