/*
 * Plays a list of audio files one after another through one MediaPlayer held in a static field,
 * and reports each finished file to a listener. getInstance builds a new instance and stores the
 * file list in a static field, so the list and the player are shared with any earlier instance.
 * start plays index 0. Each completion, playback error or load failure reports its index and then
 * schedules the next index on a thread pool, until the last file. cancle drops the listener, marks
 * the instance released and frees the player, which makes any queued playSound return early.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.utils;

import android.media.MediaPlayer;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 签到音频播放
 */
public class AudioRollCallPlay {

    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private static AudioRollCallPlay instance;
    /**
     * 当前音频播放的序号
     */
    private int soundIndex;
    /**
     * 音频播放
     */
    private static MediaPlayer mediaPlayer;
    /**
     * 等待播放的音频文件
     */
    private static List<String> soundFiles;
    /**
     * Set to true by cancle. Once it is true, playSound returns before it touches the player, so a
     * next-file task already queued on the pool does nothing.
     */
    private AtomicBoolean isRelease = new AtomicBoolean(false);
    /**
     * 播放回调
     */
    private SoundPlayListener playListener;

    /**
     * 单个音频播放完成的回调
     */
    public static interface SoundPlayListener {
        void onSoundFinish(int index, int total);
    }

    /**
     * 播放单个文件
     */
    private AudioRollCallPlay(String targetFile) {
        // The single path is wrapped in a new list, so fileCount is 1 for this instance.
        soundFiles = new ArrayList<>();
        soundFiles.add(targetFile);
        isRelease.set(false);
    }

    /**
     * 播放多份instance
     */
    private AudioRollCallPlay(List<String> soundFiles) {
        // The caller's list is stored by reference. A null list makes fileCount return 0, and then
        // start does nothing.
        AudioRollCallPlay.soundFiles = soundFiles;
        isRelease.set(false);
        logger.i("");
    }

    /**
     * Each getInstance call replaces the static instance with a newly built one and never reuses
     * the previous one.
     */
    public static AudioRollCallPlay getInstance(String targetFile) {
        instance = new AudioRollCallPlay(targetFile);
        return instance;
    }

    public static AudioRollCallPlay getInstance(List<String> soundFiles) {
        instance = new AudioRollCallPlay(soundFiles);
        return instance;
    }

    /**
     * 设置播放监听，例如更新可以播放状态、结束等提示
     * @param playListener 音频播放状态等回调
     */
    public void setPlayListener(SoundPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * 已播放或正在准备播放，就不可再次播放
     */
    private boolean isPlaying;

    /**
     * 初始化，开启播放
     */
    public void start() {
        synchronized (AudioRollCallPlay.class) {
            // isPlaying is only ever set to true, so start takes effect at most once per instance,
            // even if it is called again after the last file.
            if (!isPlaying) {// 已播放或正准备中，就不可重复了。
                if (fileCount() == 0) {
                    return;
                }
                logger.i("play start");
                isPlaying = true;
                playSound(0);
            }
        }
    }

    /**
     * 方便统一获取要播放的文件数量
     * @return 音频文件数量
     */
    public int fileCount() {
        return soundFiles != null ? soundFiles.size() : 0;
    }

    /**
     * 停止播放
     */
    public void cancle() {
        synchronized (AudioRollCallPlay.class) {
            // 停止掉，就可以不执行播放动作
            playListener = null;
            // 停止状态时设置isRellase为true然后释放MediaPlayer资源
            isRelease.set(true);
            // Only a live player is stopped; recyclePlayer then releases it and sets the static
            // field to null.
            if (mediaPlayer != null) {
                logger.i("SoundEffectPlayer is being cancle");
                mediaPlayer.stop();
                recyclePlayer();
            }
        }
    }

    /**
     * 核心播放逻辑，进行播放
     * @param index 播放的音频序号
     */
    private synchronized void playSound(final int index) {
        if (isRelease.get()) {// 播放器已释放
            logger.i("SoundEffectPlayer has been release");
            return;
        }
        // 记录当前播放的序号
        soundIndex = index;
        // Any player left from the previous file is stopped and released before a new one is made,
        // so this class keeps at most one player alive.
        if (AudioRollCallPlay.mediaPlayer != null) {
            logger.i("stop掉相关服务");
            AudioRollCallPlay.mediaPlayer.stop();
            AudioRollCallPlay.mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            String filepath = soundFiles.get(index);
            logger.i("playSound index:" + index + " filePath:" + filepath);
            mediaPlayer.setDataSource(filepath);
            // prepare runs synchronously on the calling thread, so from the second file on it
            // holds a pool thread while the file loads. A failure throws and is handled by the
            // catch below.
            mediaPlayer.prepare();
            // 回调播放完成
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    int count = fileCount();
                    postComplete(soundIndex, count);
                    // Example with two files: finishing index 0 calls postComplete(0, 2), and
                    // because 1 < 2 it queues index 1. Finishing index 1 calls postComplete(1, 2)
                    // and stops, because 2 < 2 is false.
                    if (soundIndex + 1 < count) {// 播放未完，下一个
                        postPlayNext();
                    }
                }
            });
            // 播放错误回调
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    logger.e("音频播放失败 what:" + what + " extra:" + extra + " index:" + index +
                            " filepath:" + filepath);
                    // 发生错误时先释放资源，再播放下一个音频
                    recyclePlayer();

                    // Counts as finished, like a file that fails to load.
                    int count = fileCount();
                    postComplete(soundIndex, count);
                    if (soundIndex + 1 < count) {// 播放未完，下一个
                        postPlayNext();
                    }
                    return false;
                }
            });
            logger.i("playSound 音频 播放start " + filepath);
            mediaPlayer.start();
        } catch (Exception e) {
            // A file that cannot be set or prepared is released, reported as finished and skipped,
            // so one bad path does not stop the rest of the list.
            logger.e("player error" + e.getMessage());
            recyclePlayer();
            int count = fileCount();
            postComplete(soundIndex, count);
            if (soundIndex + 1 < count) {// 播放未完，下一个
                postPlayNext();
            }
        }
    }

    /**
     * 释放播放器
     */
    private synchronized void recyclePlayer() {
        logger.i("release recyclePlayer");
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * 回调到下一首音频播放
     */
    private void postPlayNext() {
        LiveThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // soundIndex is read when the task runs, not when it is posted.
                playSound(soundIndex + 1);
            }
        });
    }

    /**
     * 回调给监听者，播放完成
     * @param index 播放序号
     * @param count 音频总数
     */
    private void postComplete(final int index, final int count) {
        // The field is read once into a local, so a concurrent cancle that nulls it cannot slip in
        // between the null check and the call.
        SoundPlayListener listener = playListener;
        logger.i("postComplete action playListener is null:" + (listener == null));
        if (listener != null) {
            logger.i("index = " + index + " count = " + count);
            listener.onSoundFinish(index, count);
        }
    }

    /**
     * NO_PLAY and IS_PLAY each set one of the two high status bits. IS_PLAY is negative as an int
     * because it sets the sign bit.
     */
    public final int NO_PLAY = 0x40000000;
    public final int IS_PLAY = 0x80000000;
    // 高两位为状态位
    private final int STATUS_BIT = 0xc0000000;
    // 低30位为播放次数
    private final int PLAY_BIT = 0x3fffffff;
    /**
     * 状态控制
     */
    private int status;

    /**
     * Keeps the low 30 bits. For status 0x40000003 it returns 3.
     */
    private int getPlayNumM() {
        return status & PLAY_BIT;
    }

    /**
     * Keeps only the top two bits. For status 0x40000003 it returns 0x40000000, which equals
     * NO_PLAY.
     */
    private int getStatusM() {
        return status & STATUS_BIT;
    }

    public int getStatus() {
        return getStatusM();
    }

    public int getPlayNum() {
        return getPlayNumM();
    }

    private boolean recvStop = false;

    public void setRecvStop(boolean recvStop) {
        this.recvStop = recvStop;
    }
}
