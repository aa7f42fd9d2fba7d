/*
 * Wraps an Android SoundPool so a sound given by resource id or file path plays once it has
 * loaded, and can later be stopped through the task object that started it. play loads the sound
 * while holding the instance lock, files the task under the returned sample id in mLoadingTasks,
 * and installs a load-complete listener. When a load succeeds, the listener takes the task out of
 * mLoadingTasks and passes playback to a thread pool. There, under the same lock, it plays only if
 * the task has not been stopped, then records the stream in mSoundInfoMap. stop(task) takes that
 * lock too, so a stop during a pending load prevents playback. Instances come only from
 * createSoundPool, which registers the pool with XesAudioTrackList; release unregisters it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;

import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SoundInfo;

import java.util.HashMap;

public class StudySoundPool {
    static String TAG = "StudySoundPool";
    protected static Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * Maps each playing task to its sample and stream ids. Entries are added when playback starts
     * and removed by stop(SoundPlayTask). The map is assigned in createSoundPool, the only place
     * an instance is built.
     */
    private HashMap<SoundPlayTask, SoundInfo> mSoundInfoMap;
    /**
     * Maps sample ids returned by load to the task waiting for them and is guarded by the instance
     * lock. The listener removes each entry it handles, so one load starts at most one playback.
     */
    private final HashMap<Integer, SoundPlayTask> mLoadingTasks = new HashMap<>();
    private SoundPool soundPool;

    private StudySoundPool(){

    }

    /**
     * Returns the sample id, or -1 after logging a stack trace when there is no pool. Loading
     * finishes asynchronously and is reported to the load-complete listener.
     */
    private int load(String path, int priority) {
        if (soundPool == null) {
            logger.e("load:path=" + path, new Exception());
            return -1;
        }
        return soundPool.load(path, priority);
    }

    private int load(Context context, int resId, int priority) {
        if (soundPool == null) {
            logger.e("load:resId=" + resId, new Exception());
            return -1;
        }
        return soundPool.load(context, resId, priority);
    }

    /**
     * Frees the pool and undoes the XesAudioTrackList registration made in createSoundPool.
     */
    public void release() {
        if (soundPool == null) {
            logger.e("release", new Exception());
            return;
        }
        soundPool.release();
        XesAudioTrackList.removeSoundPool(soundPool);
    }

    /**
     * Does nothing when the task has no recorded stream, either because it has not started playing
     * or because stop already removed it.
     */
    public void pause(SoundPlayTask task) {
        SoundInfo mSoundInfo = mSoundInfoMap.get(task);
        if (mSoundInfo != null) {
            stop(mSoundInfo.getStreamId());
            logger.d("pause:task=" + task.path + ",streamId=" + mSoundInfo.getStreamId());
        }
    }

    public void pause(int streamID) {
        if (soundPool == null) {
            logger.e("pause", new Exception());
            return;
        }
        soundPool.pause(streamID);
    }

    /**
     * hasStop is set under the lock, so a load that finishes later sees it in the pool-thread
     * runnable and skips play. Removing the entry means a repeated stop finds nothing more to do.
     */
    public void stop(SoundPlayTask task) {
        synchronized (this) {
        task.hasStop = true;
        SoundInfo mSoundInfo = mSoundInfoMap.remove(task);
        if (mSoundInfo != null) {
            stop(mSoundInfo.getStreamId());
            logger.d("stop:task=" + task.path + ",streamId=" + mSoundInfo.getStreamId());
        }
        }
    }

    public void stop(int streamID) {
        if (soundPool == null) {
            logger.e("stop", new Exception());
            return;
        }
        soundPool.stop(streamID);
    }

    /**
     * Returns the sample id from load, or -1 when there is no pool; the sound itself starts later
     * on a pool thread. Clearing hasStop lets a task that was stopped before be played again.
     */
    public static  int play(Context context, final StudySoundPool studySoundPool, final SoundPlayTask task) {
        int soundId = -1;
        task.hasStop = false;
        synchronized (studySoundPool) {
        // A resId of 0 marks a path-based task, as set by the path constructor.
        if(task.resId != 0){
            soundId = studySoundPool.load(context, task.resId, 1);
            logger.d("play:resId=" + task.resId + ",soundId=" + soundId);
        }else {
            soundId = studySoundPool.load(task.path, 1);
            logger.d("play:path=" +task.path+ ",soundId=" + soundId);
        }
        // The put happens inside the same lock as the load, and the listener also takes that lock
        // before removing, so a fast completion callback cannot look up the sample id before it is
        // filed.
        studySoundPool.mLoadingTasks.put(soundId, task);
        }
        final int finalSoundID = soundId;
        // The listener is replaced on every call. Each one looks tasks up by sample id in the
        // shared map, so the latest listener serves every pending load.
        studySoundPool.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(final SoundPool soundPool, final int sampleId, int status) {
                final SoundPlayTask task;
                synchronized (studySoundPool) {
                    task = studySoundPool.mLoadingTasks.remove(sampleId);
                }
                // Null when this sample id has no pending task, for example because it was already
                // handled.
                if (task == null) {
                    return;
                }
                // SoundPool reports a status of 0 for a successful load.
                if (status == 0) {
                    ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            logger.d("onLoadComplete:hasStop=" + task.hasStop);
                            synchronized (studySoundPool) {
                            // This check shares the lock with stop(task). A stop that comes first
                            // suppresses playback; a stop that comes later finds the map entry and
                            // stops the stream.
                            if (!task.hasStop) {
                                // A loop count of -1 repeats without end and 0 plays once; the
                                // last argument, 1, is normal playback rate.
                                int streamID = soundPool.play(sampleId, task.volume, task.volume, 0, task.loop ? -1 : 0, 1);
                                SoundInfo mSoundInfo = new SoundInfo(sampleId, streamID);
                                studySoundPool.mSoundInfoMap.put(task, mSoundInfo);
                                if(task.resId != 0){
                                    logger.d("onLoadComplete:resId=" + task.resId + ",streamID=" + streamID);
                                } else {
                                    logger.d("onLoadComplete:path=" + task.path + ",streamID=" + streamID);
                                }
                            }
                            }
                        }
                    });
                }else {
                    if(task.resId != 0){
                        logger.d("onLoadComplete:resId=" + task.resId + ",status=" + status);
                    }else {
                        logger.d("onLoadComplete:path=" + task.path + ",status=" + status);
                    }
                }
            }
        });
        return finalSoundID;
    }


    public static StudySoundPool createSoundPool(){
        // Defaults to 2 simultaneous streams on legacy stream type 3 (AudioManager.STREAM_MUSIC).
        return createSoundPool(2, 3);
    }

    public static StudySoundPool createSoundPool(int maxStreams, int streamType){
        StudySoundPool studySoundPool =  new StudySoundPool();
        SoundPool soundPool = null;
        // From API 21 the pool is built with SoundPool.Builder and AudioAttributes. Older devices
        // use the constructor, which takes the same stream count and stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder poolBuilder = new SoundPool.Builder();
            poolBuilder.setMaxStreams(maxStreams);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(streamType);
            poolBuilder.setAudioAttributes(attrBuilder.build());
            soundPool = poolBuilder.build();
        } else {
            soundPool = new SoundPool(maxStreams, streamType, 5);
        }
        XesAudioTrackList.addSoundPool(soundPool);
        studySoundPool.soundPool = soundPool;
        studySoundPool.mSoundInfoMap = new HashMap<>();
        return studySoundPool;
    }

    /**
     * Describes one sound to play. equals is identity, so two tasks with the same source are
     * separate map keys. hashCode uses resId, or path when resId is 0, which stays consistent with
     * identity equality but needs a non-null path for path-based tasks.
     */
    public static class SoundPlayTask {

        int resId = 0;
        String path;

        float volume;
        boolean loop;
        /**
         * play clears this and stop sets it; the pool thread reads it under the instance lock.
         */
        boolean hasStop;

        public SoundPlayTask(int resId, float volume, boolean loop) {
            this.resId = resId;
            this.volume = volume;
            this.loop = loop;
        }

        public SoundPlayTask(String path, float volume, boolean loop) {
            this.path = path;
            this.volume = volume;
            this.loop = loop;
        }

        @Override
        public int hashCode() {
            if(resId == 0) {
                return path.hashCode();
            }
            return resId;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj;
        }
    }


}
