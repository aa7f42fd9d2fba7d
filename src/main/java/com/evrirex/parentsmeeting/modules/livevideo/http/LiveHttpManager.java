package com.evrirex.parentsmeeting.modules.livevideo.http;

public class LiveHttpManager {

    public LiveHttpManager(com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.RecordAndUploadService p0) {
    }

    public LiveHttpManager(android.content.Context p0) {
    }

    public LiveHttpManager(com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity p0) {
    }

    public LiveHttpManager(com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity p0) {
    }
}
