/*
 * Adds and removes the speech show's plugin views, destroys the driver, and gives an int priority.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

/**
 * ISuperSpeechViewListener
 */
public interface ISuperSpeechViewListener {

    void addSpeechView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView pluginView);

    void destroyDriver();

    void removeSpeechView(com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView marqueeLightContainer);

    int getPriority();
}
