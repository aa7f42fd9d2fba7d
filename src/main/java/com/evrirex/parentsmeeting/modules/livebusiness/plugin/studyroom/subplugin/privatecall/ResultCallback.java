/*
 * Carries one int result back to the caller, as passed to IPrivateCallAction.onPrivateCallAccept.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

/**
 * ResultCallback
 */
public interface ResultCallback {

    void callback(int result);
}
