/*
 * Declares one no-argument callback, onClassPkBoxResultComplete, for implementers to receive.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.listener;

public interface ClassPkBoxResultListener {
    void onClassPkBoxResultComplete();
}
