// Stand-in for OnRecordListener: the maker's screencast SDK (not served).
package com.garrora.screencast.sdk.record;

import java.io.File;

/** Outcome of a recording. */
public interface OnRecordListener {
    void onCompleted(File file);

    void onError(String message);
}
