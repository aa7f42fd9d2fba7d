/*
 * Acts as the controller a recorder reports to, and passes each report on to every receiver in the
 * order they were added. Each raw PCM chunk goes to the receivers first and then into the encoder,
 * whose callback hands the encoded bytes to the receivers again. The encoder is prepared lazily in
 * startRecord and stopped in onStop or destroy. encoderReady is the shared flag that gates encode
 * calls and keeps prepare and stop paired.
 */
package com.evrirex.parentsmeeting.module.browser.parrot;

import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseController;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseEncoder;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseReceiver;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseRecorder;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties a recorder, an optional encoder and any number of receivers together: the recorder's PCM
 * goes to every receiver and, through the encoder, as encoded data to them too.
 */
public class Parrot implements BaseController {
    private final ParrotConfig config;
    private final BaseRecorder recorder;
    private final BaseEncoder encoder;
    private final List<BaseReceiver> receivers;
    /**
     * True from the prepare call in startRecord until the next stop in onStop or destroy; it gates
     * encode and stops a second startRecord from preparing again.
     */
    private boolean encoderReady;

    private Parrot(Builder builder) {
        // A missing config or recorder falls back to a default; the encoder may stay null, which
        // turns off every encoder branch below.
        this.config = builder.config != null ? builder.config : new ParrotConfig.Builder().create();
        this.recorder = builder.recorder != null ? builder.recorder : new DefaultRecorder();
        this.encoder = builder.encoder;
        // Copying the builder's list means receivers added to the builder afterwards do not reach
        // this instance.
        this.receivers = new ArrayList<>(builder.receivers);
        recorder.setConfig(config);
        recorder.attach(this);
    }

    public ParrotConfig getConfig() {
        return config;
    }

    public void startRecord() {
        // Once a stop has reset encoderReady, the next start prepares the same encoder again with
        // a fresh callback.
        if (encoder != null && !encoderReady) {
            encoder.prepare(config, new BaseEncoder.Callback() {
                @Override
                public void onEncodeData(byte[] data) {
                    // Encoded chunks reach every receiver in list order, on whatever thread the
                    // encoder invokes the callback.
                    for (BaseReceiver receiver : receivers) {
                        receiver.onReceiveEncodeData(data);
                    }
                }

                @Override
                public void onEncodeError(int errorCode, String msg) {
                    onError(errorCode, msg);
                }
            });
            encoderReady = true;
        }
        recorder.startRecord();
    }

    public void pauseRecord() {
        recorder.pauseRecord();
    }

    public void resumeRecord() {
        recorder.resumeRecord();
    }

    public void stopRecord() {
        recorder.stopRecord();
    }

    public void repeatRecord() {
        recorder.repeatRecord();
    }

    /** Releases the recorder and the encoder. The instance cannot record again. */
    public void destroy() {
        recorder.destroy();
        // Stops the encoder only if onStop has not already done so, so each prepare gets exactly
        // one stop.
        if (encoder != null && encoderReady) {
            encoder.stop();
            encoderReady = false;
        }
    }

    @Override
    public void onStart() {
        for (BaseReceiver receiver : receivers) {
            receiver.onStart();
        }
    }

    @Override
    public void onResume() {
        for (BaseReceiver receiver : receivers) {
            receiver.onResume();
        }
    }

    @Override
    public void onPause() {
        for (BaseReceiver receiver : receivers) {
            receiver.onPause();
        }
    }

    @Override
    public void onStop() {
        // The encoder is stopped before receivers hear onStop, so an encoder that emits its
        // flushed bytes synchronously from stop delivers them while receivers still have their
        // output open.
        if (encoder != null && encoderReady) {
            encoder.stop();
            encoderReady = false;
        }
        for (BaseReceiver receiver : receivers) {
            receiver.onStop();
        }
    }

    @Override
    public void onRecordDataUpdate(byte[] data) {
        // The same array goes to every receiver and then to the encoder; a receiver sees each raw
        // chunk before its encoded form exists.
        for (BaseReceiver receiver : receivers) {
            receiver.onReceivePCMData(data);
        }
        if (encoder != null && encoderReady) {
            encoder.encode(data);
        }
    }

    @Override
    public void onDurationUpdate(long duration) {
        for (BaseReceiver receiver : receivers) {
            receiver.onDurationUpdate(duration);
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        for (BaseReceiver receiver : receivers) {
            receiver.onError(errorCode, msg);
        }
    }

    public static class Builder {
        private ParrotConfig config;
        private BaseRecorder recorder;
        private BaseEncoder encoder;
        private final List<BaseReceiver> receivers = new ArrayList<>();

        public Builder setConfig(ParrotConfig config) {
            this.config = config;
            return this;
        }

        public Builder setRecorder(BaseRecorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public Builder setEncoder(BaseEncoder encoder) {
            this.encoder = encoder;
            return this;
        }

        /**
         * Null receivers are dropped, so the loops above never meet a null entry.
         */
        public Builder addReceiver(BaseReceiver receiver) {
            if (receiver != null) {
                receivers.add(receiver);
            }
            return this;
        }

        public Parrot create() {
            return new Parrot(this);
        }
    }
}
