/*
 * Receives a recording's output: audio bytes, pre-data bytes, errors, RecordHelper state changes,
 * and the sound size as an int db.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper;

/**
 * RecordDataListener
 */
public interface RecordDataListener {

    void onData(byte[] data);

    void onRecordPreData(byte[] data);

    void onError(String error);

    void onStateChange(RecordHelper.RecordState state);

    void onSoundSize(int db);
}
