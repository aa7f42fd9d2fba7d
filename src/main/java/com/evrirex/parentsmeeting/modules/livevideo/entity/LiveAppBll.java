package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class LiveAppBll {
    private static String instance;

    public static String getInstance() {
        return instance;
    }
}
