/*
 * Decodes AAC audio with Android's MediaCodec and plays the decoded PCM through a MyAudioTrack.
 * prepare (or start, which only calls it) builds the player and a decoder set to the same 44100 Hz
 * stereo format. decode then pushes one chunk per call and passes every output buffer that is
 * ready to the player. stop releases both. decode uses mDecoder directly, so prepare must have
 * succeeded first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC解码器
 */
class AACDecoderUtil {
    /**
     * The player and the decoder format share this rate, so the PCM is played at the rate it was
     * decoded for.
     */
    private final static int KEY_SAMPLE_RATE = 44100;
    private final static int KEY_CHANNEL_COUNT = 2;
    /**
     * Counts decode calls whose first output poll returned no buffer. It is never reset and is
     * read through getCount.
     */
    private int count = 0;

    private MyAudioTrack mPlayer;
    private MediaCodec mDecoder;
    private static final String TAG = "AACDecoderUtil";

    /**
     * The boolean result of prepare is not passed on, so callers of start cannot tell whether
     * setup failed.
     */
    public void start() {
        prepare();
    }

    /*** 初始化解码器  * @return 初始化失败返回false，成功返回true  */
    public boolean prepare() {
        //立体声（STEREO）
        int channel = AudioFormat.CHANNEL_OUT_STEREO;

        // The player is created and initialised before the decoder is tried, so it stays allocated
        // even when prepare returns false.
        mPlayer = new MyAudioTrack(KEY_SAMPLE_RATE, channel, KEY_CHANNEL_COUNT);
        mPlayer.init();

        MediaFormat format = null;
        try {
            mDecoder = MediaCodec.createDecoderByType("audio/mp4a-latm");

            // AAC LC, 44100Hz, 双声道的 AudioSpecificConfig
            byte[] data = new byte[]{(byte) 0x12, (byte) 0x10};
            ByteBuffer csd0 = ByteBuffer.wrap(data);
            /*** MediaFormat用于描述音视频数据的相关参数*/
            format = new MediaFormat();

            //与音频相关的参数
            format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, KEY_CHANNEL_COUNT);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, KEY_SAMPLE_RATE);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // A value of 1 tells the decoder that each input frame starts with an ADTS header.
            format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // Codec-specific data under the standard csd-0 key, read by the decoder when configure
            // runs.
            format.setByteBuffer("csd-0", csd0);

            //配置解码器
            mDecoder.configure(format, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            // The failure covers both creating and configuring the decoder. The player built above
            // is freed only by stop.
            return false;
        }
        if (mDecoder == null) {
            return false;
        }
        //启动解码器
        mDecoder.start();
        return true;
    }

    /**
     * 向解码器喂数据，同时将解码出来的数据交给播放器播放
     *
     * @param buf 数据 byte[]
     * @param off 偏移量
     * @param len 数据长度
     */
    public void decode(byte[] buf, int off, int len) {
        //待解码的数据
        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        //解码后的数据
        ByteBuffer[] outputBuffers = mDecoder.getOutputBuffers();
        try {
            //从输入缓冲区获取一个可用的ID
            int inputBufferId = mDecoder.dequeueInputBuffer(0);
            // With a timeout of 0 the dequeue only polls. If no input buffer is free it returns a
            // negative value and this chunk is never queued.
            if (inputBufferId >= 0) {
                //根据返回的index拿到可以用的buffer
                ByteBuffer inputBuffer = inputBuffers[inputBufferId];
                //清空缓存，官方文档要求
                inputBuffer.clear();
                // Throws BufferOverflowException if len exceeds the buffer's capacity. The catch
                // below logs it and the chunk is lost.
                inputBuffer.put(buf, off, len);
                //填充数据
                mDecoder.queueInputBuffer(inputBufferId, 0, len, 0, 0);
            }

            // 获取输出buffer index
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            //请求编解码器返回数据
            int outputIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 0);
            // Every negative result, including no output yet or a format change, counts once here
            // and skips the drain loop.
            if (outputIndex < 0) {
                count++;
            }
            // The loop stops at the first negative index, so output that becomes ready later is
            // picked up on the next decode call.
            while (outputIndex >= 0) {
                ByteBuffer byteBuffer = outputBuffers[outputIndex];
                // Copies exactly bufferInfo.size bytes, starting at the buffer's current position.
                byte[] outData = new byte[bufferInfo.size];
                byteBuffer.get(outData);
                byteBuffer.clear();
                //播放解码后的数据
                mPlayer.playAudioTrack(outData, 0, bufferInfo.size);
                //释放已经解码的buffer
                mDecoder.releaseOutputBuffer(outputIndex, false);
                //重复上面的操作，直到解码出的数据为空
                outputIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 0);
            }
        } catch (Exception e) {
            // Codec and player errors are logged and swallowed, so decode never throws to its
            // caller.
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public int getCount() {
        return count;
    }

    /*** 停止解码，释放解码器*/
    public void stop() {
        // Errors from stopping or releasing are printed and suppressed, so stop returns normally.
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
