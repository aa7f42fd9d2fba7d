/*
 * Toggles voice input; the default body does nothing, so overriding is optional.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * IVoiceInputMessageAction
 */
public interface IVoiceInputMessageAction {

    default void showVoiceInput(boolean show) {
        
    }
}
