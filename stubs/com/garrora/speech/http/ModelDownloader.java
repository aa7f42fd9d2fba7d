// Stand-in for ModelDownloader: the maker's speech SDK (not served).
package com.garrora.speech.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the offline model of a language up to date. No model server is known to this build, so a
 * check reports {@link #ERROR_NO_SOURCE}.
 */
public final class ModelDownloader {
    public static final int ERROR_NO_SOURCE = -1;
    private static final Map<Integer, ModelDownloader> INSTANCES = new HashMap<>();
    private final int language;

    private ModelDownloader(int language) {
        this.language = language;
    }

    public static synchronized ModelDownloader getInstance(int language) {
        ModelDownloader d = INSTANCES.get(language);
        if (d == null) {
            d = new ModelDownloader(language);
            INSTANCES.put(language, d);
        }
        return d;
    }

    public void checkUpdata(FileDownloadCallback callback) {
        if (callback != null) {
            callback.onFileError(ERROR_NO_SOURCE);
        }
    }
}
