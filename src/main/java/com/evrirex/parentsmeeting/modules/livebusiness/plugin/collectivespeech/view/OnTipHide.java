package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

/**
 * Told when the collective-speech tip should be hidden.
 */
public interface OnTipHide {

    void hide();
}
