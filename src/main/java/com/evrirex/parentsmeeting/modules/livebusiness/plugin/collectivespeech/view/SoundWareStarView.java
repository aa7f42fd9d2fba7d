package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

/**
 * SoundWareStarView
 */
public class SoundWareStarView {
}
