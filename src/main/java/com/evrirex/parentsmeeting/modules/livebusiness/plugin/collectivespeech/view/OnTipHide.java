package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

/**
 * OnTipHide
 */
public class OnTipHide {

    public void hide() {
    }
}
