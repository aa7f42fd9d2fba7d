package com.evrirex.common.download;

/**
 * A downloaded archive could not be unpacked.
 */
public class UnzipException extends Exception {
    public UnzipException(String message) {
        super(message);
    }

    public UnzipException(String message, Throwable cause) {
        super(message, cause);
    }
}
