package com.evrirex.parentsmeeting.modules.livevideo.business;

public class ContextLiveAndBackDebug {

    public ContextLiveAndBackDebug(android.content.Context p0) {
    }

    public ContextLiveAndBackDebug(android.app.Activity p0) {
    }

    public ContextLiveAndBackDebug(String p0) {
    }
}
