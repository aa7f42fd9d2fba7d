package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.data;

/**
 * 预处理好的 PCM 数据回调，length 为有效字节数。
 */
public interface PreprocessorListener {
    void onDatePrepare(byte[] data, int length);
}
