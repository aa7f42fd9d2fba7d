package com.evrirex.parentsmeeting.modules.livevideo.dispatcher;

public class DispatcherBll {

    public DispatcherBll(android.app.Activity p0) {
    }
}
