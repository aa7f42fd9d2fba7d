/*
 * A reset callback with one method that takes and returns nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

/**
 * LiveVoteResetListener
 */
public interface LiveVoteResetListener {

    void onReset();
}
