package com.evrirex.parentsmeeting.modules.livevideo.core;

public class LiveException {

    public LiveException(String p0) {
    }

    public LiveException(String p0, Exception p1) {
    }

    public LiveException(String p0, org.json.JSONException p1) {
    }

    public LiveException(String p0, Throwable p1) {
    }
}
