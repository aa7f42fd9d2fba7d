/*
 * Keeps one shared recorder front end that passes recording commands on to RecordAndUploadService,
 * using only the application context. Callers get the instance through getInstance, call
 * setUrlAndHeader, and then call start, which hands that URL and header map to the service
 * together with the storage, loggers and HTTP manager it is given. stop and upload reach the same
 * service through the stored context. The listener setters and getState pass straight through to
 * static service methods, so they do not depend on the context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.service.RecordAndUploadService;

import java.util.HashMap;

/**
 * description：Record统一管理类
 */
public class RecordManager {

    //单一实例
    @SuppressLint("StaticFieldLeak")
    private static volatile RecordManager instance = null;
    /**
     * Static and set only in the constructor, so the context from the first getInstance call is
     * the one kept; context arguments passed after the instance exists are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private String mUrl;
    private HashMap<String, String> mHeader;

    @SuppressLint("LogNotTimber")
    private RecordManager(Context context) {
        // Storing the application context instead of the caller's context keeps an Activity from
        // being held by this static field.
        mContext = context.getApplicationContext();
    }

    /**
     * 获取实例，单例实现
     *
     * @param context 上下文
     * @return RecordManager
     */
    public static RecordManager getInstance(Context context) {
        // Double-checked locking: because instance is volatile, the unlocked check sees only a
        // fully built object, and the second check inside the lock keeps two racing threads from
        // each constructing one.
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Both values are stored by reference, so changes the caller makes to the map before start are
     * included in what start sends.
     */
    public void setUrlAndHeader(String url, HashMap<String, String> header) {
        this.mUrl = url;
        this.mHeader = header;
    }

    /**
     * 启动服务开始录制
     */
    public void start(DataStorage dataStorage, DLLogger logger, DLLoggerToDebug loggerToDebug, LiveHttpManager liveHttpManager) {
        // If getApplicationContext returned null, start, stop and upload all do nothing, and start
        // only logs the reason.
        if (mContext == null) {
            loggerToDebug.d("未进行初始化");
            return;
        }
        // A missing URL is only logged; recording still starts and the service receives the empty
        // or null URL.
        if(TextUtils.isEmpty(mUrl)) {
            loggerToDebug.d("未设置请求URL");
        }
        RecordAndUploadService.startRecording(mContext, mUrl, mHeader, dataStorage, logger, loggerToDebug, liveHttpManager);
    }

    /**
     * 停止录制
     */
    public void stop() {
        if (mContext == null) {
            return;
        }
        RecordAndUploadService.stopRecording(mContext);
    }

    /**
     * Does nothing when the entity is null; gold is passed to the service unchanged.
     */
    public void upload(UploadVideoEntity entity, int gold) {
        if (mContext == null || entity == null) {
            return;
        }
        RecordAndUploadService.uploadRecord(mContext,entity, gold);
    }

    public void setRecordStateListener(RecordStateListener recordStateListener) {
        RecordAndUploadService.setRecordStateListener(recordStateListener);
    }

    /**
     * 设置录音数据监听
     *
     * @param recordDataListener 录音数据监听
     */
    public void setRecordDataListener(@Nullable RecordDataListener recordDataListener) {
        RecordAndUploadService.setRecordDataListener(recordDataListener);
    }


    /**
     * 音量大小
     *
     * @param recordSoundSizeListener 音量大小
     */
    public void setRecordSoundSizeListener(@Nullable RecordSoundSizeListener recordSoundSizeListener) {
        RecordAndUploadService.setRecordSoundSizeListener(recordSoundSizeListener);
    }

    /**
     * Returns whatever state the service reports, which may be null.
     */
    @Nullable
    public RecordHelper.RecordState getState() {
        return RecordAndUploadService.getState();
    }
}
