/*
 * Receives the recording's sound size as an int, in db.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener;

/**
 * RecordSoundSizeListener
 */
public interface RecordSoundSizeListener {

    void onSoundSize(int db);
}
