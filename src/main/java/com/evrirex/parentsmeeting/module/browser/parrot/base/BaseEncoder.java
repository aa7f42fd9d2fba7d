package com.evrirex.parentsmeeting.module.browser.parrot.base;

/**
 * Turns PCM chunks into encoded audio. Encoded output goes to the callback given in
 * {@link #prepare}.
 */
public interface BaseEncoder {

    interface Callback {
        void onEncodeData(byte[] data);

        void onEncodeError(int errorCode, String msg);
    }

    void prepare(ParrotConfig config, Callback callback);

    void encode(byte[] pcm);

    /** Flushes what is left and releases the encoder. */
    void stop();
}
