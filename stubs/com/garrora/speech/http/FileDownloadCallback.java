// Stand-in for FileDownloadCallback: the maker's speech SDK (not served).
package com.garrora.speech.http;

import java.io.File;

/** Outcome of a model file download. */
public interface FileDownloadCallback {
    void onFileReady(File file, boolean oldFile);

    void onOldFileReady(File file);

    void onFileError(int error);
}
