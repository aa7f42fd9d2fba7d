package com.evrirex.parentsmeeting.modules.livevideo.http;

public class LiveBusinessResponseParser {

    public void parseLiveEnter(org.json.JSONObject p0, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p1, int p2, int p3) {
    }

    public static int getBizIdFromLiveType(int p0) {
        return 0;
    }
}
