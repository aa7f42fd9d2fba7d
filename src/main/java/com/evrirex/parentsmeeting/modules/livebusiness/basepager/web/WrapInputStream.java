/*
 * Passes every call straight through to the wrapped stream. An IOException from a read or from
 * close is logged and then thrown again unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basepager.web;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps the stream of a cached courseware file given to the web view, so that read errors are
 * logged instead of failing silently.
 */
public class WrapInputStream extends FilterInputStream {
    private final DLLoggerToDebug logger;

    public WrapInputStream(DLLoggerToDebug logger, InputStream in) {
        super(in);
        this.logger = logger;
    }

    @Override
    public int read() throws IOException {
        // FilterInputStream.read(byte[]) delegates to the three-argument read below, so all read
        // forms are covered.
        try {
            return super.read();
        } catch (IOException e) {
            log(e);
            throw e;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            return super.read(b, off, len);
        } catch (IOException e) {
            log(e);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        // A failed close is logged under the same read-failure message.
        try {
            super.close();
        } catch (IOException e) {
            log(e);
            throw e;
        }
    }

    private void log(IOException e) {
        // Without a logger the error is not logged but is still rethrown.
        if (logger != null) {
            logger.e("WrapInputStream read failed", e);
        }
    }
}
