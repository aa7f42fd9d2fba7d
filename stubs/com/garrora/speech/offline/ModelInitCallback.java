// Stand-in for ModelInitCallback: the maker's speech SDK (not served).
package com.garrora.speech.offline;

/** Progress of loading an offline model. */
public interface ModelInitCallback {
    void modelInit(int type, int code);

    void modelSuccess();

    void modelFail(int code);
}
