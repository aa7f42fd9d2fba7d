package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener;

public interface RecordStateListener {
    void onError(String error);

    default void onStateChange(RecordState state) {
    }


    public static class RecordState {
    }
}
