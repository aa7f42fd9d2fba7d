/*
 * Receives byte chunks through onData, a separate pre-data byte array through onRecordPreData, and
 * each RecordHelper.RecordState change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.RecordHelper;

public interface RecordDataListener {
    void onData(byte[] data);

    void onRecordPreData(byte[] recordPreDataByte);

    void onStateChange(RecordHelper.RecordState state);
}
