package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface LiveUIStateListener {

    void onViewChange(com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom p0);

    void onViewChange(com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.Live3v3ThreeMediaCtrBottom p0);
}
