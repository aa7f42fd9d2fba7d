package com.evrirex.common.ziplog;

import java.io.File;

/**
 * Result of zipping log files.
 */
public interface ZipLogCallback {

    void onZipSuccess(File descZipFile);

    void onError(String msg);
}
