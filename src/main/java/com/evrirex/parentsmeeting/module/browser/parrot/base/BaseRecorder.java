package com.evrirex.parentsmeeting.module.browser.parrot.base;

/**
 * A source of PCM audio driven by {@link com.evrirex.parentsmeeting.module.browser.parrot.Parrot}.
 */
public interface BaseRecorder {
    void setConfig(ParrotConfig config);

    void attach(BaseController controller);

    void startRecord();

    void resumeRecord();

    void pauseRecord();

    void stopRecord();

    /** Discards the current recording and starts again. */
    void repeatRecord();

    void destroy();

    int getMinBufferSize();
}
