package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.presenter;

public class CollectiveSpeechPresenter {
    public void onRequest() {
    }
}
