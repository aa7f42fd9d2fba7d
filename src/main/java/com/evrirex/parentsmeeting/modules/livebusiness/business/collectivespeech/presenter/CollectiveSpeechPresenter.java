/*
 * Its single callback reaches the view through setSpeechCollecPresenter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.presenter;

public interface CollectiveSpeechPresenter {
    void onRequest();
}
