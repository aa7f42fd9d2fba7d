package com.evrirex.parentsmeeting.modules.livevideo.http;

public interface LiveHttpAction {

    String getLiveVideoSAConfigInner();
}
