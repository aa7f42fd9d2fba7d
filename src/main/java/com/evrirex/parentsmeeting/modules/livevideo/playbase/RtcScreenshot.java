package com.evrirex.parentsmeeting.modules.livevideo.playbase;

public interface RtcScreenshot {
}
