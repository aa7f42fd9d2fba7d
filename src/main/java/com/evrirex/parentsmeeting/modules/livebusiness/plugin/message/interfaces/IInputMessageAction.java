/*
 * Shows or hides the message input, chosen by the single flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * IInputMessageAction
 */
public interface IInputMessageAction {

    void showInput(boolean isShow);
}
