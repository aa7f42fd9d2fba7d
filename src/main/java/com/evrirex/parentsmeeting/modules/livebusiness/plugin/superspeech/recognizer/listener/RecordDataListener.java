package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper;

/**
 * RecordDataListener
 */
public interface RecordDataListener {

    void onData(byte[] arg0);

    void onRecordPreData(byte[] arg0);

    void onError(java.lang.String error);

    void onStateChange(RecordHelper.RecordState state);

    void onSoundSize(int db);
}
