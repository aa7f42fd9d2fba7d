package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

/**
 * CollSpeechStartDialog
 */
public class CollSpeechStartDialog {
}
