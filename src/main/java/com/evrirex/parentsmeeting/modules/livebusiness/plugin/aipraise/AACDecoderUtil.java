/*
 * Decodes ADTS-framed AAC audio at 44100 Hz stereo with a MediaCodec and writes each decoded PCM
 * block straight to a MyAudioTrack. The expected order is prepare (or start) once, then decode for
 * each frame, then stop; decode relies on both the codec and the player that prepare creates.
 * Polling uses zero timeouts, so decode never blocks. Input is skipped if no codec buffer is free,
 * and count records calls that produced no output.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

class AACDecoderUtil {
    private static final String TAG = "AACDecoderUtil";

    private MediaCodec mDecoder;
    private MyAudioTrack mPlayer;

    /**
     * 采样率
     * 44100Hz  16bit   双声道
     */
    private static final int KEY_SAMPLE_RATE = 44100;
    /**
     * 声道数
     */
    private static final int KEY_CHANNEL_COUNT = 2;

    /**
     * Incremented once per decode call whose first output poll returns a negative index; getCount
     * exposes the value.
     */
    private int count = 0;

    public void start() {
        // The success flag returned by prepare is discarded here.
        prepare();
    }

    public boolean prepare() {
        mPlayer = new MyAudioTrack(KEY_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, 2);
        // The player exists before the codec is created, so even when prepare returns false, stop
        // is still what releases the player.
        mPlayer.init();

        try {
            mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, KEY_CHANNEL_COUNT);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, KEY_SAMPLE_RATE);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // The ADTS flag tells the codec that each input chunk starts with its own ADTS header.
            mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            byte[] bytes = new byte[]{(byte) 0x12, (byte) 0x10};
            ByteBuffer csd = ByteBuffer.wrap(bytes);
            mediaFormat.setByteBuffer("csd-0", csd);
            mDecoder.configure(mediaFormat, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        if (mDecoder == null) {
            return false;
        }

        mDecoder.start();
        return true;
    }

    public void decode(byte[] bytes, int offset, int length) {
        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mDecoder.getOutputBuffers();
        try {
            // A zero timeout returns at once; when every input buffer is busy, the passed frame is
            // skipped with no retry.
            int inputBufferId = this.mDecoder.dequeueInputBuffer(0);
            if (inputBufferId >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferId];
                inputBuffer.clear();
                inputBuffer.put(bytes, offset, length);
                // The whole length is queued with presentation time 0 and no flags, so the codec
                // never sees an end-of-stream marker.
                mDecoder.queueInputBuffer(inputBufferId, 0, length, 0, 0);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 0);
            if (outputBufferIndex < 0) {
                ++count;
            }

            // Drains every ready output; any negative index, including the codec's format-change
            // or buffer-change notices, ends the loop.
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                // Copies bufferInfo.size bytes out before the buffer is released back to the
                // codec, since the codec may reuse that buffer afterwards.
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
                outputBuffer.clear();
                mPlayer.playAudioTrack(outData, 0, bufferInfo.size);
                mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public int getCount() {
        return count;
    }

    public void stop() {
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }

            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
