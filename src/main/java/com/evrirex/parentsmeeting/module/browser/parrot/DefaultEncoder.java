package com.evrirex.parentsmeeting.module.browser.parrot;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseEncoder;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;

import java.nio.ByteBuffer;

/**
 * Encodes 16-bit PCM to AAC-LC with the platform MediaCodec and hands out ADTS frames, which can be
 * streamed or written one after another into a playable file.
 */
public class DefaultEncoder implements BaseEncoder {
    private static final long TIMEOUT_US = 10000;
    /** ADTS sampling frequency index by rate. */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    private MediaCodec codec;
    private Callback callback;
    private int sampleRate;
    private int channelCount;
    private long presentationUs;

    @Override
    public void prepare(ParrotConfig config, Callback callback) {
        this.callback = callback;
        this.sampleRate = config.getSampleRate();
        this.channelCount = config.getChannelCount();
        this.presentationUs = 0;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.getBitRate());
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            if (codec != null) {
                codec.release();
            }
            codec = null;
            if (callback != null) {
                callback.onEncodeError(-2, "编码器初始化失败");
            }
        }
    }

    @Override
    public synchronized void encode(byte[] pcm) {
        if (codec == null || pcm == null) {
            return;
        }
        try {
            int offset = 0;
            while (offset < pcm.length) {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index < 0) {
                    drain(false);
                    continue;
                }
                ByteBuffer input = codec.getInputBuffer(index);
                if (input == null) {
                    break;
                }
                input.clear();
                int len = Math.min(input.remaining(), pcm.length - offset);
                input.put(pcm, offset, len);
                codec.queueInputBuffer(index, 0, len, presentationUs, 0);
                presentationUs += 1000000L * len / (2L * channelCount * sampleRate);
                offset += len;
                drain(false);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onEncodeError(-3, "编码失败");
            }
        }
    }

    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
                continue;
            }
            if (index < 0) {
                // format or buffer change: nothing to hand out
                continue;
            }
            ByteBuffer output = codec.getOutputBuffer(index);
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            if (output != null && info.size > 0 && !config) {
                byte[] frame = new byte[info.size + 7];
                addAdtsHeader(frame, frame.length);
                output.position(info.offset);
                output.get(frame, 7, info.size);
                if (callback != null) {
                    callback.onEncodeData(frame);
                }
            }
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    private void addAdtsHeader(byte[] packet, int packetLen) {
        int profile = 2; // AAC LC
        int freqIdx = 8;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                freqIdx = i;
                break;
            }
        }
        int chanCfg = channelCount;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    @Override
    public synchronized void stop() {
        if (codec == null) {
            return;
        }
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            codec.stop();
        } catch (Exception ignored) {
        }
        codec.release();
        codec = null;
    }
}
