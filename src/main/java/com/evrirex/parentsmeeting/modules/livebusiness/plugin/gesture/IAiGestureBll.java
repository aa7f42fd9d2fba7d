/*
 * A single callback, sendMessage, with no arguments and no result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

/**
 * IAiGestureBll
 */
public interface IAiGestureBll {

    void sendMessage();
}
