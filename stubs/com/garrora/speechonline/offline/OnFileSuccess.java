// Stand-in for OnFileSuccess: the maker's online speech SDK (not served).
package com.garrora.speechonline.offline;

/** Whether the evaluation engine files are ready. */
public interface OnFileSuccess {
    default void onFileInit(int whichEngine) {
    }

    void onFileSuccess();

    void onFileFail();
}
