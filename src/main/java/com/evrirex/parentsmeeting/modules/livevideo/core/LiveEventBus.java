package com.evrirex.parentsmeeting.modules.livevideo.core;

public class LiveEventBus {

    public static String getDefault(android.content.Context p0) {
        return null;
    }

    public static String getDefault(android.app.Activity p0) {
        return null;
    }
}
