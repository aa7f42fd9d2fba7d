// Stand-in for OnFileSuccessDelegate: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

/** Whether the evaluation model files are ready. */
public interface OnFileSuccessDelegate {
    default void onFileInit(int code) {
    }

    void onFileSuccess();

    void onFileFail();
}
