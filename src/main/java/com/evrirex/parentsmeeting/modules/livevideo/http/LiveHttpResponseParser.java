package com.evrirex.parentsmeeting.modules.livevideo.http;

public class LiveHttpResponseParser {

    public LiveHttpResponseParser(String p0) {
    }

    public com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity parse1v2VirtualStuDataJson(org.json.JSONObject p0) {
        return null;
    }
}
