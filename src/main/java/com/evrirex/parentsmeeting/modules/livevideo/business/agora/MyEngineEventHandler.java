package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

public class MyEngineEventHandler {

    public static class OnLastmileQuality {

        public void onLastmileQuality(int p0) {
        }

        public void onQuit() {
        }
    }
}
