/*
 * A class with only a constructor that takes a Context; it keeps no fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

/**
 * LiveVoteView
 */
public class LiveVoteView {

    public LiveVoteView(android.content.Context context) {
    }
}
