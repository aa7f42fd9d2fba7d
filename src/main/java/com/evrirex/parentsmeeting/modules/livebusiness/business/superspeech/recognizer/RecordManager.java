/*
 * Singleton front end that forwards recording, stopping, uploading and listener registration to
 * static methods of RecordAndUploadService. It keeps the application context from the first
 * getInstance call and the URL and headers from setUrlAndHeader, and passes them along when
 * recording starts. The listener and state methods pass straight through with no checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.RecordAndUploadService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

public class RecordManager {
    private Logger logger;
    private static volatile RecordManager instance;

    private static Context mContext;

    private String mUrl;
    private HashMap<String, String> mHeader;

    /**
     * The context from the first call is kept; contexts passed in later calls are ignored.
     */
    public static RecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager(context);
                }
            }
        }
        return instance;
    }

    private RecordManager(Context mContext) {
        logger = LoggerFactory.getLogger(getClass().getSimpleName());
        // Keeping the application context ties the singleton to the process rather than to the
        // component that first asked for it.
        RecordManager.mContext = mContext.getApplicationContext();
    }

    /**
     * Both values are stored as given; the map is not copied, so later changes to it are seen.
     */
    public void setUrlAndHeader(String mUrl, HashMap<String, String> mHeader) {
        this.mUrl = mUrl;
        this.mHeader = mHeader;
    }
    /**
     * 开始录音
     */
    public void start(LiveGetInfo liveGetInfo) {
        if (mContext == null) {
            logger.e("未进行初始化");
            return;
        }
        // An empty URL is only logged; recording still starts with it.
        if (TextUtils.isEmpty(mUrl)) {
            logger.e("未设置请求URL");
        }
        RecordAndUploadService.startRecording(mContext, mUrl, mHeader, liveGetInfo);

    }

    /**
     * 停止录音
     */
    public void stop() {
        if (mContext  == null) {
            return;
        }
        RecordAndUploadService.stopRecording(mContext);
    }

    /**
     * A null entity is ignored; gold is passed through unchanged.
     */
    public void upload(UploadVideoEntity uploadVideoEntity, int gold) {
        if (mContext  == null) {
            return;
        }
        if (uploadVideoEntity == null) {
            return;
        }
        RecordAndUploadService.uploadRecord(mContext, uploadVideoEntity, gold);
    }

    /**
     * 设置录音状态监听
     */
    public  void setRecordStateListener(RecordStateListener listener) {
        RecordAndUploadService.setRecordStateListener(listener);
    }

    public void setRecordDataListener(RecordDataListener listener) {
        RecordAndUploadService.setRecordDataListener(listener);
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        RecordAndUploadService.setRecordSoundSizeListener(listener);
    }

    public RecordHelper.RecordState getState() {
        return RecordAndUploadService.getState();
    }
}
