/*
 * Handles one upload job per start command: onStartCommand parses and checks the job, refuses it
 * while another upload runs, caches it, then upload sends the form and files, and finish posts the
 * final event and stops the service. The uploading flag is the only guard, so at most one request
 * is in flight per service instance. lastStartId lets finish stop the service even when later
 * starts arrived meanwhile.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ProgressCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorUploadParam;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.OrationNetworkApi;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorUploadCacheUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Uploads a recorded video (and its cover) in the background. The job comes as JSON of
 * {@link OratorUploadParam} in the "ORATOR_JSON_ARGS_KEY" extra; it stays in the upload cache until
 * the server accepted it. Progress and the result are posted as {@link UploadEvent}s.
 */
public class OratorUploadService extends Service {
    private static final String TAG = "OratorUploadService";
    public static final String EXTRA_ARGS = "ORATOR_JSON_ARGS_KEY";

    /**
     * Volatile because other classes may read it from any thread while onCreate and onDestroy
     * change it.
     */
    private static volatile boolean alive;
    private boolean uploading;
    /**
     * Latest start id seen; stopSelf(int) stops only when given the most recent id, so finish
     * needs it.
     */
    private int lastStartId;

    /** True while the service exists (an upload may be running). */
    public static boolean isServiceAlive() {
        return alive;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alive = true;
    }

    @Override
    public void onDestroy() {
        alive = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recorded before any early return, so rejected starts still count as the latest id.
        lastStartId = startId;
        String json = intent == null ? null : intent.getStringExtra(EXTRA_ARGS);
        OratorUploadParam param = null;
        if (!TextUtils.isEmpty(json)) {
            // Malformed JSON is logged and leaves param null, which the next check turns into a
            // FAILED event.
            try {
                param = new Gson().fromJson(json, OratorUploadParam.class);
            } catch (RuntimeException e) {
                Log.e(TAG, "bad upload args", e);
            }
        }
        if (param == null || TextUtils.isEmpty(param.getVideoUrl()) || !new File(param.getVideoUrl()).exists()) {
            EventBus.getDefault().post(new UploadEvent(UploadEvent.FAILED, 0, "视频文件不存在"));
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A start while busy posts FAILED with no message and leaves the running upload and its
        // cache entry untouched.
        if (uploading) {
            EventBus.getDefault().post(new UploadEvent(UploadEvent.FAILED, 0, null));
            return START_NOT_STICKY;
        }
        // Cached before the request; only a successful answer clears it, so failures and errors
        // leave the job cached.
        OratorUploadCacheUtils.saveCache(param);
        upload(param, startId);
        return START_NOT_STICKY;
    }

    private void upload(final OratorUploadParam param, final int startId) {
        uploading = true;
        HttpRequestParams params = new HttpRequestParams();
        // Missing ids are sent as empty strings rather than omitted.
        params.addBodyParam("stuId", nonNull(param.getStuId()));
        params.addBodyParam("planId", nonNull(param.getPlanId()));
        params.addBodyParam("courseId", nonNull(param.getCourseId()));
        params.addBodyParam("stuCouId", nonNull(param.getStuCouId()));
        params.addBodyParam("taskId", nonNull(param.getTaskId()));
        params.addBodyParam("videoType", nonNull(param.getVideoType()));
        params.addFileParam("video", new File(param.getVideoUrl()));
        // The cover is optional: it is attached only when its path is set and the file exists.
        if (!TextUtils.isEmpty(param.getImgUrl()) && new File(param.getImgUrl()).exists()) {
            params.addFileParam("cover", new File(param.getImgUrl()));
        }
        new BaseHttpBusiness(this).upload(OrationNetworkApi.urlSubmitVideo(), params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                OratorUploadCacheUtils.clearCache();
                finish(new UploadEvent(UploadEvent.SUCCESS, 100, null), startId);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                finish(new UploadEvent(UploadEvent.FAILED, 0, msg), startId);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                finish(new UploadEvent(UploadEvent.FAILED, 0,
                        responseEntity == null ? null : responseEntity.getErrorMsg()), startId);
            }
        }, new ProgressCallBack() {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
                // Multiplies in long before dividing, so large files do not overflow; e.g.
                // 5,000,000 of 20,000,000 bytes gives 25, and an unknown length gives 0.
                int percent = contentLength > 0 ? (int) (bytesWritten * 100 / contentLength) : 0;
                // Capped at 99, so 100 appears only in the SUCCESS event.
                EventBus.getDefault().post(new UploadEvent(UploadEvent.PROGRESS, Math.min(percent, 99), null));
            }
        });
    }

    private void finish(UploadEvent event, int startId) {
        uploading = false;
        EventBus.getDefault().post(event);
        // Example: an upload started with id 1 and a refused start with id 2 end with stopSelf(2),
        // which matches the latest id and stops the service; stopSelf(1) would be ignored.
        stopSelf(Math.max(startId, lastStartId));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Upload progress (0-100) and result. */
    public static class UploadEvent {
        public static final int PROGRESS = 0;
        public static final int SUCCESS = 1;
        public static final int FAILED = 2;

        /**
         * PROGRESS carries 0 to 99, SUCCESS carries 100 and FAILED carries 0.
         */
        public final int type;
        public final int progress;
        /**
         * Null except for failures, and even a failure may carry null.
         */
        public final String message;

        public UploadEvent(int type, int progress, String message) {
            this.type = type;
            this.progress = progress;
            this.message = message;
        }
    }
}
