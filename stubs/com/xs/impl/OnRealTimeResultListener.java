// Stand-in for OnRealTimeResultListener: the SingSound speech engine (not served).
package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

/** Progress and results of an evaluation. */
public interface OnRealTimeResultListener {
    void onBegin();

    void onResult(JSONObject result);

    void onEnd(ResultBody resultBody);

    void onUpdateVolume(int volume);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordingBuffer(byte[] data, int size);

    void onRecordLengthOut();

    void onReady();

    void onPlayCompeleted();

    void onRecordStop();

    void onRealTimeEval(JSONObject result);
}
