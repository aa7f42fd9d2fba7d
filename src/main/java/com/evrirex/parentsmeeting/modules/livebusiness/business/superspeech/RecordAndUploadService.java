/*
 * Runs speech recording and the upload of the recorded video as an Android service, driven by
 * start intents that carry an int action code. For a start request it opens a WebSocket recognizer
 * and starts the shared RecordHelper, and each audio chunk is then streamed over the socket. The
 * recognizer's first parsed result releases a latch, and an upload request waits on that latch on
 * an IO thread before sending the file to cloud storage, with retries. Scores are computed from
 * the result and the entity's weights and posted to the server on the main thread. The service
 * then posts a result event or shows a gold dialog, and stops itself.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.config.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.AIEvaluationEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.ScoreWeightEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.RecordHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.WebSocketHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.UploadAliUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.SuperSpeakerGoldDialog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlaybackVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements all three RecordHelper listener interfaces so that the singleton's audio, volume and
 * state callbacks reach this instance. onCreate registers them and onDestroy sets them back to
 * null.
 */
public class RecordAndUploadService extends Service implements RecordDataListener, RecordSoundSizeListener, RecordStateListener {
    /**
     * Action
     */
    private static final String ACTION_NAME = "action_type";
    /**
     * Action codes stored as an int extra under ACTION_NAME. Any value other than 1 to 3 falls to
     * the default branch and is ignored.
     */
    private static final int ACTION_INVALID = 0x000;
    private static final int ACTION_START_RECORD = 0x001;
    private static final int ACTION_STOP_RECORD = 0x002;
    private static final int ACTION_UPLOAD_RECORD = 0x003;

    /**
     * Public extra keys: the recognizer URL as a String, the headers as a serialized HashMap, the
     * upload entity as a Parcelable and the gold amount as an int.
     */
    public static final String ACTION_AI_URL = "ai_url";
    public static final String ACTION_AI_HEADER = "ai_header";
    public static final String ACTION_UPLOAD_ENTITY = "uploadVideoEntity";
    public static final String ACTION_GOLD = "gold_num";

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * One recognizer connection per recording, replaced at each start. While it is null, audio
     * chunks are dropped.
     */
    private WebSocketHelper mWebSocketHelper = null;
    /**
     * 录音
     */
    private RecordHelper.RecordState mState;
    /**
     * 阿里云视频上传
     */
    private UploadAliUtils uploadAliUtils;
    /**
     * 视频上传回调
     */
    private XesStsUploadListener videoUploadListener;
    /**
     * 标记视频上传中的key
     */
    private static List<String> listUploading = new CopyOnWriteArrayList<>();

    /**
     * Set by each upload request and read later by scoring, logging and the server callbacks, so a
     * newer upload overwrites it.
     */
    private UploadVideoEntity uploadVideoEntity;
    private String liveId;
    private String courseWareId;
    /**
     * 视频上传成功后的path
     */
    private String videoUrl = "";
    /**
     * 视频上传之前需要等待音频上传结果
     */
    private CountDownLatch latch = new CountDownLatch(1);
    /**
     * 视频最大尝试数
     */
    private AtomicInteger uploadVideoNum = new AtomicInteger(3);
    /**
     * RxJava
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Gold amount from the upload intent, defaulting to 0. It is handed to the achievement state
     * when the dialog is dismissed.
     */
    private int goldNum;
    /**
     * Last parsed recognizer result. It is cleared at each recording start; while it is null,
     * every score equals the base score.
     */
    private AIEvaluationEntity mAiEvaluationEntity;
    /**
     * Key of the current upload. The listener constructor adds it to listUploading; it is removed
     * on server success or once all retries fail.
     */
    private String uploadVideoSetKey = "";
    /**
     * Delivered through the binder after startRecording. While it is null, hasResultViewPlugin
     * returns false and the dialog path is used.
     */
    private LiveGetInfo liveGetInfo;
    private LogToFile mLogToFile;

    @Override
    public void onCreate() {
        super.onCreate();
        mLogToFile = new LogToFile(this, "SuperSpeech_UploadService");
        uploadAliUtils = new UploadAliUtils(this);
        // From here on, recorded chunks go to onData and state changes go to onStateChange.
        setRecordDataListener(this);
        setRecordSoundSizeListener(this);
        setRecordStateListener(this);

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // With START_STICKY the system can restart the service with a null intent. That case, a
        // missing bundle and a missing action key all return without acting.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (!bundle.containsKey(ACTION_NAME)) {
            return super.onStartCommand(intent, flags, startId);
        }
        int actionType = bundle.getInt(ACTION_NAME, ACTION_INVALID);
        switch (actionType) {
            case ACTION_START_RECORD://开始录音
                // A second start while recording is ignored, so the running socket, latch and
                // result are not replaced. mState is only updated through onStateChange.
                if (mState == RecordHelper.RecordState.RECORDING) {
                    return START_STICKY;
                }
                doStartRecording(intent);
                break;
            case ACTION_STOP_RECORD://结束录音
                doStopRecording();
                break;
            case ACTION_UPLOAD_RECORD://视频上传
                // The upload runs on an IO thread because performUploadUrl can block on the latch
                // for up to 15 seconds. The disposable is kept so onDestroy can cancel pending
                // work.
                Disposable disposable = Observable.just("").subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        performUploadUrl(intent);
                    }
                });
                compositeDisposable.add(disposable);
                break;
            default:
                break;
        }
        // Asks the system to recreate the service if it is killed; see the null-intent check
        // above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned on each bind; it only exposes this service instance.
        return new UploadBinder();
    }

    public class UploadBinder extends Binder {

        public RecordAndUploadService getService() {
            return RecordAndUploadService.this;
        }
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    /**
     * ------------------------------录音上传 STR---------------------------------------------
     */
    public static void startRecording(Context context, String url, HashMap<String, String> header, final LiveGetInfo liveGetInfo) {
        // Starts the service with the start action, then binds with the same intent only to hand
        // liveGetInfo to the instance. The connection unbinds as soon as it is connected, so the
        // service's lifetime rests on the start and on stopSelf, not on the binding.
        final Context ctx = context;
        Intent intent = new Intent(context, RecordAndUploadService.class);
        intent.putExtra(ACTION_NAME, ACTION_START_RECORD);
        intent.putExtra(ACTION_AI_URL, url);
        intent.putExtra(ACTION_AI_HEADER, header);
        context.startService(intent);

        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                RecordAndUploadService recordAndUploadService = ((UploadBinder) service).getService();
                recordAndUploadService.setLiveGetInfo(liveGetInfo);
                ctx.unbindService(this);
                XesLog.d("RecordAndUploadService", "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                XesLog.d("RecordAndUploadService", "onServiceDisconnected");
            }
        };

        context.bindService(intent, conn, Service.BIND_AUTO_CREATE);
    }

    /**
     * Handled by doStopRecording; the "end" message follows from onStateChange.
     */
    public static void stopRecording(Context context) {
        Intent intent = new Intent(context, RecordAndUploadService.class);
        intent.putExtra(ACTION_NAME, ACTION_STOP_RECORD);
        context.startService(intent);
    }

    /**
     * The entity travels as a Parcelable extra and is read back with getParcelableExtra in
     * performUploadUrl.
     */
    public static void uploadRecord(Context mContext, UploadVideoEntity entity, int goldNum) {
        Intent intent = new Intent(mContext, RecordAndUploadService.class);
        intent.putExtra(ACTION_NAME, ACTION_UPLOAD_RECORD);
        intent.putExtra(ACTION_UPLOAD_ENTITY, entity);
        intent.putExtra(ACTION_GOLD, goldNum);
        mContext.startService(intent);

    }

    /**
     * Reads the singleton's live state, not the cached mState field.
     */
    public static RecordHelper.RecordState getState() {
        return RecordHelper.getInstance().getState();
    }

    /**
     * These static setters forward to the RecordHelper singleton; passing null detaches a
     * listener, as onDestroy does.
     */
    public static void setRecordStateListener(RecordStateListener mRecordStateListener) {
        RecordHelper.getInstance().setRecordStateListener(mRecordStateListener);
    }

    public static void setRecordDataListener(RecordDataListener listener) {
        RecordHelper.getInstance().setRecordDataListener(listener);
    }

    public static void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        RecordHelper.getInstance().setRecordSoundSizeListener(listener);
    }

    /**
     * 开始录音
     * @param intent 其中包含开启语音识别WebSocket连接的url和请求参数
     */
    private void doStartRecording(Intent intent) {
        // The previous connection is closed before the latch and the result are reset.
        if (mWebSocketHelper != null) {
            mWebSocketHelper.close();
            mWebSocketHelper = null;
        }
        // A fresh latch and a cleared result make the upload that follows this recording wait for,
        // and score with, this recording's result rather than an earlier one.
        latch = new CountDownLatch(1);
        mAiEvaluationEntity = null;
        // If building or connecting the socket throws, onError releases the latch so a later
        // upload doesn't wait the full 15 seconds. If the constructor threw, mWebSocketHelper
        // stays null and chunks are dropped.
        try {
            String url = intent.getStringExtra(ACTION_AI_URL);
            HashMap<String, String> headerMap = (HashMap<String, String>) intent.getSerializableExtra(ACTION_AI_HEADER);
            mWebSocketHelper = new WebSocketHelper(url, headerMap);
            mWebSocketHelper.connect(mWebSocketHelperCallBack);
        } catch (Exception e) {
            logger.e("WebSocket链接失败");
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            e.printStackTrace();
            if (null != mWebSocketHelperCallBack) {
                mWebSocketHelperCallBack.onError();
            }
        }
        // Recording starts whatever the socket outcome.
        RecordHelper.getInstance().start();
    }

    /**
     * 结束录音
     * <p>
     * 录音停止后在onStateChange()方法中通知服务器结束，保证能接收到WebSocket语音识别结果
     */
    private void doStopRecording() {
        RecordHelper.getInstance().stop();
    }

    /**
     * 录音数据回调
     *
     * @param data
     */
    @Override
    public void onData(byte[] data) {
        // Chunks that arrive before a socket exists, or after construction failed, are discarded.
        if (null == mWebSocketHelper) {
            return;
        }
        mWebSocketHelper.sendMsg(data, null);
    }

    /**
     * Sent through the same socket as the chunks in onData.
     */
    @Override
    public void onRecordPreData(byte[] pcmData) {
        if (null == mWebSocketHelper) {
            return;
        }
        mWebSocketHelper.sendMsg(pcmData, null);
    }

    /**
     * 录音状态回调
     *
     * @param state
     */
    @Override
    public void onStateChange(RecordHelper.RecordState state) {
        // Cached for the duplicate-start check in onStartCommand.
        this.mState = state;
        //当音频识别链接监听到录音结束后,要告诉服务器结束 //保证识别结果能够完整回调
        if ((RecordHelper.RecordState.STOP == state) && (null != mWebSocketHelper)) {
            mWebSocketHelper.sendMsg(null, "end");
        }
    }


    /**
     * WebSocket相关事件回调
     */
    private WebSocketHelper.WebSocketHelperCallBack mWebSocketHelperCallBack = new WebSocketHelper.WebSocketHelperCallBack() {
        // Opening the connection triggers nothing; the upload waits only on results, closing or
        // errors.
        @Override
        public void onOpen() {
            //音频识别 链接打开回调
        }

        @Override
        public void onMessage(String result) {
            //音频识别 结果回调
            if (TextUtils.isEmpty(result)) {
                return;
            }
            logger.i("result==" + result);
            // A message that fails to parse returns without releasing the latch, leaving the
            // upload to wait for close, error or the timeout. Each later valid message overwrites
            // the stored result even after the latch is at zero.
            mAiEvaluationEntity = JsonUtil.jsonToObject(result, AIEvaluationEntity.class);
            if (mAiEvaluationEntity == null) {
                return;
            }
            latch.countDown();

        }

        // Releases the latch even when no result arrived, so the upload goes on with an empty or
        // partial evaluation.
        @Override
        public void onClose() {
            //音频识别 链接关闭回调
            latch.countDown();
        }


        // Same release as onClose, so a failed connection cannot hold the upload beyond this
        // point.
        @Override
        public void onError() {
            //音频识别 链接错误回调
            latch.countDown();
        }


    };
    /**
     * ------------------------------录音上传 END---------------------------------------------
     */


    /**
     * ------------------------- 上传视频 STR--------------------------------------------------
     */
    /**
     * 视频上传
     *
     * @param intent 其中包含开启上传服务的请求参数
     */
    private void performUploadUrl(Intent intent) {
        // Runs on an IO thread. A missing entity returns before any listener is built or upload
        // started.
        if (null == intent) {
            return;
        }
        goldNum = intent.getIntExtra(ACTION_GOLD, 0);
        uploadVideoEntity = intent.getParcelableExtra(ACTION_UPLOAD_ENTITY);
        if (null == uploadVideoEntity) {
            return;
        }

        // liveId and courseWareId later form the storage key written on server success.
        liveId = uploadVideoEntity.getInteractionId();
        courseWareId = uploadVideoEntity.getCourseWareId();
        String videoLocalUrl = uploadVideoEntity.getVideoLocalUrl();
        uploadVideoSetKey = uploadVideoEntity.getUploadVideoSetKey();
        // The listener is built per upload, and its constructor registers uploadVideoSetKey in the
        // shared uploading list.
        videoUploadListener = new VideoUploadListener(videoLocalUrl);
        // Timing starts before the latch wait, so the duration reported by buryingPoint includes
        // the wait, all upload attempts and the server call.
        requestStartTime = System.currentTimeMillis();
        try {
            // The latch is released by the first parsed recognition result, by the socket closing
            // or by a socket error. Wait for it at most 15 seconds so the score can use the AI
            // result. The latch is reset when a recording starts, so each upload waits for its own
            // recording's result. The upload still starts in the finally block, however the wait ends.
            if (latch.getCount() == 1) {
                latch.await(15, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        } finally {
            uploadVideo(videoLocalUrl);
        }
    }

    /**
     * 阿里云上传录音视频监听类
     */
    private class VideoUploadListener implements XesStsUploadListener {

        /**
         * Kept so retries can resend the same file.
         */
        String videoLocalUrl;

        private int logUploadNum = 2;
        private boolean percent_5 = false;
        private boolean percent_90 = false;

        public VideoUploadListener(String videoLocalUrl) {
            this.videoLocalUrl = videoLocalUrl;
            if (!listUploading.contains(uploadVideoSetKey)) {
                listUploading.add(uploadVideoSetKey);
            }
        }

        /**
         * The stored HTTP path is submitted with the scores in loadPushInfo.
         */
        @Override
        public void onSuccess(XesCloudResult result) {
            //上传成功
            videoUrl = result.getHttpPath();
            logger.i("video upload success " + videoUrl);
            addLog("video upload success=  " + videoUrl);
            uploadSuccess();
        }

        @Override
        public void onProgress(XesCloudResult result, int currentSize) {

        }

        /**
         * uploadVideoNum starts at 3 and each retry decrements it. Traced from 3, failures go
         * 3→2→1→0 with a resend each time, and the next failure gives up, so there are at most
         * four attempts in all.
         */
        @Override
        public void onError(XesCloudResult result) {
            //上传失败，剩余次数内重试
            logger.i("video upload fail " + uploadVideoNum.get());
            addLog("video upload fail " + uploadVideoNum.get());
            if (uploadVideoNum.get() > 0) {
                uploadVideoNum.getAndDecrement();
                uploadVideo(videoLocalUrl);
            } else {
                // After the last failure the key is removed and scores are still submitted, with
                // videoUrl unchanged (empty if no upload has succeeded).
                listUploading.remove(uploadVideoSetKey);
                uploadSuccess();
            }
        }
    }

    /**
     * 阿里云推送
     */
    private void uploadVideo(String videoLocalUrl) {
        // Debug builds upload to the test directory and other builds to the super-speaker
        // directory. The same listener receives every attempt.
        uploadAliUtils.uploadFile(videoLocalUrl, AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.LIVE_SUPER_SPEAKER,
                2, videoUploadListener);
    }

    /**
     * Set in performUploadUrl and read in buryingPoint.
     */
    private long requestStartTime;

    /**
     * 视频上传结果
     */
    private synchronized void uploadSuccess() {
        logger.d("uploadSuccess");
        String baseScore = uploadVideoEntity.getBaseScore();
        int inputBaseScore = 0;
        try {
            // An empty base score falls back to 80. An unparseable one is reported and leaves
            // inputBaseScore at 0.
            inputBaseScore = Integer.parseInt(TextUtils.isEmpty(baseScore) ? "80" : baseScore);
        } catch (NumberFormatException e) {
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            e.printStackTrace();
        }
        final float baseScoreWeight = inputBaseScore;

        ScoreWeightEntity entity = JsonUtil.jsonToObject(uploadVideoEntity.getScoreWeights(), ScoreWeightEntity.class);
        // Without a result or its data, every probability is 0, so each dimension score equals the
        // base score.
        boolean aiFailed = mAiEvaluationEntity == null || mAiEvaluationEntity.getData() == null;
        float fluentProbability = aiFailed ? 0 : mAiEvaluationEntity.getData().getFluentProbability();
        float emotionProbability = aiFailed ? 0 : mAiEvaluationEntity.getData().getEmotionProbability();
        float contentProbability = aiFailed ? 0 : mAiEvaluationEntity.getData().getContentProbability();
        float wordUseScore = aiFailed ? 0 : mAiEvaluationEntity.getData().getWordUseScore();
        float logicProbability = aiFailed ? 0 : mAiEvaluationEntity.getData().getLogicProbability();
        // Each dimension is base + p × (100 − base), with −1 treated as 0. For example, base 80
        // and p 0.5 give 80 + 0.5 × 20 = 90, and p −1 gives 80. The int cast truncates.
        final int fluentScore = (int) (baseScoreWeight + ((fluentProbability == -1 ? 0 : fluentProbability) * (100 - baseScoreWeight)));
        final int emotionScore = (int) (baseScoreWeight + ((emotionProbability == -1 ? 0 : emotionProbability) * (100 - baseScoreWeight)));
        final int contentScore = (int) (baseScoreWeight + ((contentProbability == -1 ? 0 : contentProbability) * (100 - baseScoreWeight)));
        final int wordUseScoreScore = (int) (baseScoreWeight + ((wordUseScore == -1 ? 0 : wordUseScore) * (100 - baseScoreWeight)));
        final int logicScore = (int) (baseScoreWeight + ((logicProbability == -1 ? 0 : logicProbability) * (100 - baseScoreWeight)));
        // The total is a weighted sum with weights in percent. For example, five dimensions at 90
        // with weights of 20 each give 5 × 90 × 0.2 = 90; the cast truncates any fraction.
        final int score = (int) ((fluentScore * (entity.getFluentAiScore() / 100.f)) +
                (emotionScore * (entity.getEmotionAiScore() / 100.f)) +
                (contentScore * (entity.getMeanAiScore() / 100.f)) +
                (wordUseScoreScore * (entity.getVocabAiScore() / 100.f)) +
                (logicScore * (entity.getLogicAiScore() / 100.f)));

        // The server call and the dialog or event that follow run on the main thread.
        Disposable disposable = Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                loadPushInfo(fluentScore, emotionScore, contentScore, wordUseScoreScore, logicScore, score);
            }
        });
        compositeDisposable.add(disposable);
    }

    /**
     * 通知服务器上传结果
     *
     * @param fluentScore     流畅度
     * @param emotionScore    情绪情感分数
     * @param contentScore    内容分数
     * @param wordUseScore    词汇句式分数
     * @param logicScore      逻辑结构分数
     * @param score           总分数
     */
    private void loadPushInfo(int fluentScore, int emotionScore, int contentScore, int wordUseScore,
                              int logicScore, int score) {
        // Logs the entity and every score to the file log before submitting them.
        LiveHttpManager httpManager = new LiveHttpManager(this);
        addLog(uploadVideoEntity.toString() + "__fluentScore=" + fluentScore + ",emotionScore=" + emotionScore
                + ",contentScore=" + contentScore
                + ",wordUseScore=" + wordUseScore + ",logicScore=" + logicScore + ",score=" + score);
        logger.i("send uploadSuccess()");
        // Submits the entity's identifiers, the uploaded video path and all six scores. The
        // callbacks below decide how the service ends.
        httpManager.uploadSpeechShow(uploadVideoEntity.getSpeechSubmitUrl(), uploadVideoEntity.getInteractionId(),
                uploadVideoEntity.getPlanId(), uploadVideoEntity.getBizId(), uploadVideoEntity.getTeamId(),
                uploadVideoEntity.getSourceId(), uploadVideoEntity.getClassId(), uploadVideoEntity.getStuCouId(),
                uploadVideoEntity.getTestId(), uploadVideoEntity.getCourseWareId(), uploadVideoEntity.getPackageId(),
                uploadVideoEntity.getPageIds(), uploadVideoEntity.getAnswerTimeDuration(), videoUrl,
                uploadVideoEntity.getGroupId(), uploadVideoEntity.getIsPlayback(), fluentScore,
                emotionScore, contentScore, wordUseScore, logicScore, score, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // On success the storage key built from liveId, courseWareId and packageId
                        // is set to 2, the upload key is removed, and the response JSON drives
                        // showDialog.
                        logger.i("upload success");
                        addLog("upload success");
                        buryingPoint(true);
                        StorageUtils
                                .setStorageSPKey(liveId, courseWareId + uploadVideoEntity.getPackageId(), 2);
                        listUploading.remove(uploadVideoSetKey);
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        RecordAndUploadService.this.showDialog(jsonObject);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        logger.i("upload pmError " + responseEntity.getErrorMsg());
                        addLog("upload pmError " + responseEntity.getErrorMsg());
                        buryingPoint(false);
                        RecordAndUploadService.this.stopSelf();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        logger.i("upload pmfail " + msg);
                        addLog("upload pmfail " + msg);
                        buryingPoint(false);
                        RecordAndUploadService.this.stopSelf();
                    }

                    @Override
                    public void onFailure(String url, Exception error, String msg) {
                        super.onFailure(url, error, msg);
                        logger.i("upload pmfail " + msg);
                        addLog("upload pmfail " + msg);
                        buryingPoint(false);
                        RecordAndUploadService.this.stopSelf();
                    }

                });
    }


    protected LiveAndBackDebug mLiveAndBackDebug;

    /**
     * Reports only when the top activity is the live or playback activity. The elapsed time is
     * sent in whole seconds, so 15300 ms becomes 15.
     */
    private void buryingPoint(boolean isSuccess) {
        Context context = getTopActivity();
        if (context instanceof BigLiveVideoActivity || context instanceof LivePlaybackVideoActivity) {
            if (mLiveAndBackDebug == null) {
                mLiveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
            }
            if (null != mLiveAndBackDebug && null != uploadVideoEntity) {
                long endTime = System.currentTimeMillis();
                long time = endTime - requestStartTime;
                SuperSpeechLog.snoSubmit(mLiveAndBackDebug, uploadVideoEntity.getInteractionId(), isSuccess ? "Y" : "N", time / 1000);
            }
        }
    }

    /**
     * With the result-view plugin, an event carrying the full response is posted and the service
     * stops at once. Otherwise a gold dialog is shown and the service stops when it is dismissed.
     */
    private void showDialog(JSONObject jsonObject) {
        //悬浮窗控制弹窗
        if (hasResultViewPlugin()) {
            ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
            resultDataNotifyEvent.setFlyEnergy(false);
            resultDataNotifyEvent.setFlyGold(true);
            if (null != uploadVideoEntity) {
                resultDataNotifyEvent.setInteractId(uploadVideoEntity.getInteractionId());
            }
            resultDataNotifyEvent.setResultData(jsonObject);//所有结果集
            EventBus.getDefault().post(resultDataNotifyEvent);
            if (mLiveAndBackDebug == null) {
                Context context = getTopActivity();
                mLiveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
            }
            if (null != mLiveAndBackDebug && null != uploadVideoEntity) {
                SuperSpeechLog.snoReceive(mLiveAndBackDebug, uploadVideoEntity.getInteractionId());
            }
            stopSelf();
        } else {
            // The dialog is built with the application context cast to Application, so it doesn't
            // depend on an activity reference held by the service.
            SuperSpeakerGoldDialog superSpeakerGoldDialog = new SuperSpeakerGoldDialog(this, (Application) getApplicationContext(), jsonObject, liveGetInfo);
            superSpeakerGoldDialog.showDialog();
            superSpeakerGoldDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Gold is pushed to the achievement state only when the top activity is the
                    // live or playback activity. The service stops in every case.
                    Context context = getTopActivity();
                    if (context instanceof BigLiveVideoActivity || context instanceof LivePlaybackVideoActivity) {
                        AchievementEntity achievementEntity = new AchievementEntity();
                        achievementEntity.setGold(goldNum);
                        AchievementStateManager.updateAchieveState(context, achievementEntity);

                        if (mLiveAndBackDebug == null) {
                            mLiveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
                        }
                        if (null != mLiveAndBackDebug && null != uploadVideoEntity) {
                            SuperSpeechLog.snoReceive(mLiveAndBackDebug, uploadVideoEntity.getInteractionId());
                        }
                    }
                    RecordAndUploadService.this.stopSelf();
                }
            });
        }
    }

    /**
     * False when liveGetInfo was never delivered through the binder, which forces the dialog path.
     */
    private boolean hasResultViewPlugin() {
        if (liveGetInfo == null) {
            return false;
        }
        return liveGetInfo.getLivePluginByModuleId(145) != null;
    }

    /**
     * Prefers ActivityUtils.runActivity and falls back to the top activity. A null return makes
     * the instanceof checks in the callers fail.
     */
    private Context getTopActivity() {
        if (ActivityUtils.runActivity != null) {
            return ActivityUtils.runActivity;
        } else if (ActivityUtils.getTopActivity() != null) {
            return ActivityUtils.getTopActivity();
        } else {
            return null;
        }
    }

    /**
     * Returns the shared static list itself, so callers see later adds and removes.
     * CopyOnWriteArrayList lets them iterate while the service modifies it.
     */
    public static List<String> getUploadingList() {
        return listUploading;
    }

    /**
     * ------------------------- 上传视频 END--------------------------------------------------
     */

    @Override
    public void onDestroy() {
        // Stops recording only if it is still running. The listeners are then detached so the
        // singleton no longer calls into this destroyed service.
        if (RecordHelper.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
            RecordHelper.getInstance().stop();
        }
        setRecordDataListener(null);
        setRecordSoundSizeListener(null);
        setRecordStateListener(null);
        if (mWebSocketHelper != null) {
            mWebSocketHelper.close();
        }
        // Disposing cancels a pending upload task or main-thread submission.
        if (null != compositeDisposable) {
            compositeDisposable.dispose();
        }
        // The list is static, so clearing it also empties what getUploadingList callers see.
        if (null != listUploading) {
            listUploading.clear();
        }
        super.onDestroy();
    }


    /**
     * Writes to the file log created in onCreate, and returns silently if it is absent.
     */
    private void addLog(String msg) {
        if (mLogToFile == null) {
            return;
        }
        mLogToFile.i(msg);
    }

    /**
     * Volume levels are received but not used.
     */
    @Override
    public void onSoundSize(int size) {

    }

    /**
     * Recorder error messages are ignored, so neither the socket nor the latch is notified of
     * them.
     */
    @Override
    public void onError(String msg) {

    }
}
