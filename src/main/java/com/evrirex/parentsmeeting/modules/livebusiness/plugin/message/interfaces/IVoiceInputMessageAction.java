package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * IVoiceInputMessageAction
 */
public interface IVoiceInputMessageAction {

    java.lang.Object showVoiceInput(boolean arg0);
}
