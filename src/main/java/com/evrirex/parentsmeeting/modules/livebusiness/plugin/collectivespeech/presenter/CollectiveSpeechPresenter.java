/*
 * Actions that the collective-speech view sends to its presenter: close, request, and close after
 * audio is denied.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter;

/**
 * CollectiveSpeechPresenter
 */
public interface CollectiveSpeechPresenter {

    void onClose();

    void onRequest();

    void onDenyAudioClose();
}
