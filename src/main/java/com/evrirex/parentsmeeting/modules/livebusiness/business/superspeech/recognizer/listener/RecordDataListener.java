package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener;

public interface RecordDataListener {
    void onData(byte[] data);

    void onRecordPreData(byte[] recordPreDataByte);
}
