/*
 * Runs a speech exercise in the background. It records audio and streams it to an AI evaluation
 * server over a WebSocket, then uploads the local video file to cloud storage and submits scores
 * derived from the evaluation. Callers use the static helpers, each of which starts the service
 * with an intent whose action extra selects start, stop or upload in onStartCommand. Audio arrives
 * through the RecordHelper singleton's listener callbacks and goes to the socket. The first parsed
 * evaluation, a socket close or an error releases a latch that the upload step waits on. After the
 * file upload, scores are posted on the main thread, and the outcome is stored per interaction and
 * broadcast on the plugin event bus before the service stops itself.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.AIEvaluationEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.ScoreWeightEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.http.SuperSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.log.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.RecordHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.WebSocketHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.UploadAliUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * The service is its own listener for the recording singleton, so raw audio, volume and state
 * changes all arrive here.
 */
public class RecordAndUploadService extends Service implements RecordDataListener, RecordSoundSizeListener,
		RecordStateListener {

	/**
	 * Intent extra keys for the evaluation socket URL and headers, the upload entity and the gold
	 * count, read back in doStartRecording and performUploadUrl.
	 */
	public static final String ACTION_AI_URL = "ai_url";
	public static final String ACTION_AI_HEADER = "ai_header";
	public static final String ACTION_UPLOAD_ENTITY = "uploadVideoEntity";
	public static final String ACTION_GOLD = "gold_num";

	/**
	 * Key of the int extra that selects the branch in onStartCommand; values other than 1 to 3
	 * reach the default branch and only return START_STICKY.
	 */
	private static final String ACTION_NAME = "action_type";
	private static final int ACTION_INVALID = 0;
	private static final int ACTION_START_RECORD = 1;
	private static final int ACTION_STOP_RECORD = 2;
	private static final int ACTION_UPLOAD_RECORD = 3;

	/**
	 * Last state reported by RecordHelper through onStateChange; a start request is ignored while
	 * it is RECORDING.
	 */
	private RecordHelper.RecordState mState;
	/**
	 * 录音开始时间
	 */
	private long recordTime;
	private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
	private WebSocketHelper mWebSocketHelper = null;
	private AIEvaluationEntity mAiEvaluationEntity;
	private UploadVideoEntity uploadVideoEntity;
	private XesStsUploadListener videoUploadListener;
	private String videoUrl = "";
	/**
	 * Released once per recording by the socket callback, and doStartRecording replaces it with a
	 * fresh count of 1; an upload requested before any recording finds this initial latch and
	 * waits the full timeout.
	 */
	private CountDownLatch latch = new CountDownLatch(1);
	private long requestStartTime;
	private DataStorage mDataStorage;
	private DLLogger mDLLogger;
	private DLLoggerToDebug mDLLoggerToDebug;
	private UploadAliUtils uploadAliUtils;
	/**
	 * Remaining retries for a failed file upload, starting at 3 so a file gets up to four
	 * attempts; it belongs to the service rather than the listener and is only ever decremented.
	 */
	private AtomicInteger uploadVideoNum = new AtomicInteger(3);
	private String liveId;
	private int goldNum;
	private LiveHttpManager mLiveHttpManager;
	/**
	 * Static so getUploadingList can report the set keys of unfinished uploads without a service
	 * instance; a copy-on-write list lets callbacks on different threads add and remove keys while
	 * it is read.
	 */
	private static List<String> listUploading = new CopyOnWriteArrayList<>();
	/**
	 * Collects the scheduler hops for upload and score submission so onDestroy can dispose of
	 * them.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	/**
	 * 上传的key
	 */
	private String uploadVideoSetKey = "";

	@Override
	public void onCreate() {
		super.onCreate();
		uploadAliUtils = new UploadAliUtils(this);
		// All three singleton listeners point at this instance until onDestroy sets them to null.
		RecordAndUploadService.setRecordDataListener(this);
		RecordAndUploadService.setRecordSoundSizeListener(this);
		RecordAndUploadService.setRecordStateListener(this);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// START_STICKY lets the system restart the service with a null intent; that case, and
		// intents without an action extra, go to the default handling.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey(ACTION_NAME)) {
			int action_num = extras.getInt(ACTION_NAME, ACTION_INVALID);
			switch (action_num) {
				case ACTION_START_RECORD:
					// A repeated start while recording is ignored, so the running socket and
					// recorder are not torn down.
					if (mState == RecordHelper.RecordState.RECORDING) {
						return START_STICKY;
					}
					doStartRecording(intent);
					break;
				case ACTION_STOP_RECORD:
					doStopRecording();
					break;
				case ACTION_UPLOAD_RECORD:
					// performUploadUrl can block on the evaluation latch for up to 15 seconds, so
					// it runs on the IO scheduler instead of the main thread that calls
					// onStartCommand.
					compositeDisposable.add(Observable.just("").subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
						@Override
						public void accept(String s) throws Exception {
							performUploadUrl(intent);
						}
					}));
					break;
				default:
					break;
			}
			return START_STICKY;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The binder only exposes the instance, so startRecording can inject its dependencies.
		return new UploadBinder();
	}

	public class UploadBinder extends Binder {
		public RecordAndUploadService getService() {
			return RecordAndUploadService.this;
		}
	}

	public void setLiveGetInfo(DataStorage dataStorage, DLLogger dlLogger, DLLoggerToDebug dlLoggerToDebug,
							   LiveHttpManager mLiveHttpManager) {
		this.mDataStorage = dataStorage;
		this.mDLLogger = dlLogger;
		this.mDLLoggerToDebug = dlLoggerToDebug;
		this.mLiveHttpManager = mLiveHttpManager;
	}

	/**
	 * Starts the service with the start action, then binds only to hand over the storage, loggers
	 * and HTTP manager through setLiveGetInfo, unbinding right after. Until that connection is
	 * made these fields are null, so addLog and buryingPoint do nothing.
	 */
	public static void startRecording(final Context context, String ai_url, HashMap<String, String> ai_header, final DataStorage dataStorage, final DLLogger dlLogger, final DLLoggerToDebug dlLoggerToDebug, final LiveHttpManager mLiveHttpManager) {
		Intent intent = new Intent(context, RecordAndUploadService.class);
		intent.putExtra(ACTION_NAME, ACTION_START_RECORD);
		intent.putExtra(ACTION_AI_URL, ai_url);
		intent.putExtra(ACTION_AI_HEADER, ai_header);
		context.startService(intent);
		context.bindService(intent, new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				UploadBinder uploadBinder = (UploadBinder) service;
				uploadBinder.getService().setLiveGetInfo(dataStorage, dlLogger, dlLoggerToDebug, mLiveHttpManager);
				context.unbindService(this);
				XesLog.d("RecordAndUploadService", "onServiceConnected");
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				XesLog.d("RecordAndUploadService", "onServiceDisconnected");
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public static void stopRecording(Context context) {
		Intent intent = new Intent(context, RecordAndUploadService.class);
		intent.putExtra(ACTION_NAME, ACTION_STOP_RECORD);
		context.startService(intent);
	}

	/**
	 * The entity travels as a Parcelable extra and is read back in performUploadUrl on a
	 * background thread.
	 */
	public static void uploadRecord(Context context, UploadVideoEntity uploadVideoEntity, int goldNum) {
		Intent intent = new Intent(context, RecordAndUploadService.class);
		intent.putExtra(ACTION_NAME, ACTION_UPLOAD_RECORD);
		intent.putExtra(ACTION_UPLOAD_ENTITY, uploadVideoEntity);
		intent.putExtra(ACTION_GOLD, goldNum);
		context.startService(intent);
	}

	/**
	 * Reads the singleton's state directly, so it needs no service instance.
	 */
	public static RecordHelper.RecordState getState() {
		return RecordHelper.getInstance().getState();
	}

	public static void setRecordStateListener(RecordStateListener recordStateListener) {
		RecordHelper.getInstance().setRecordStateListener(recordStateListener);
	}

	public static void setRecordDataListener(RecordDataListener recordDataListener) {
		RecordHelper.getInstance().setRecordDataListener(recordDataListener);
	}

	public static void setRecordSoundSizeListener(RecordSoundSizeListener recordSoundSizeListener) {
		RecordHelper.getInstance().setRecordSoundSizeListener(recordSoundSizeListener);
	}

	/**
	 * Closes any socket left from an earlier recording and resets the latch and the previous
	 * evaluation before connecting, so the next upload waits only for this recording's result. If
	 * the constructor throws, mWebSocketHelper stays null and audio is dropped in onData. Either
	 * way the callback's onError releases the latch at once and the recorder still starts.
	 */
	private void doStartRecording(final Intent intent) {
		if (mWebSocketHelper != null) {
			mWebSocketHelper.close();
			mWebSocketHelper = null;
		}
		latch = new CountDownLatch(1);
		mAiEvaluationEntity = null;
		try {
			String ai_url = intent.getStringExtra(ACTION_AI_URL);
			HashMap<String, String> ai_header = (HashMap<String, String>) intent.getSerializableExtra(ACTION_AI_HEADER);
			mWebSocketHelper = new WebSocketHelper(ai_url, ai_header);
			mWebSocketHelper.connect(mWebSocketHelperCallBack);
		} catch (Exception e) {
			logger.e("WebSocket链接失败");
			LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
			e.printStackTrace();
			if (mWebSocketHelperCallBack != null) {
				mWebSocketHelperCallBack.onError();
			}
		}
		// Taken just before the recorder starts and later reported in seconds by buryingPoint.
		recordTime = System.currentTimeMillis();
		RecordHelper.getInstance().start();
	}

	private void doStopRecording() {
		RecordHelper.getInstance().stop();
	}

	@Override
	public void onData(byte[] data) {
		// Audio chunks go out as binary frames; chunks that arrive while no socket exists are
		// dropped.
		if (mWebSocketHelper == null) {
			return;
		}
		mWebSocketHelper.sendMsg(data, null);
	}

	@Override
	public void onError(String error) {

	}

	@Override
	public void onRecordPreData(byte[] data) {
		// Data from this callback is forwarded the same way as onData.
		if (mWebSocketHelper == null) {
			return;
		}
		mWebSocketHelper.sendMsg(data, null);
	}

	@Override
	public void onStateChange(RecordHelper.RecordState state) {
		this.mState = state;
		// On STOP the socket is sent a text frame "end" with no binary data. The socket is not
		// closed here, so a later result or close can still release the latch.
		if (RecordHelper.RecordState.STOP == state) {
			if (mWebSocketHelper != null) {
				mWebSocketHelper.sendMsg(null, "end");
			}
		}
	}

	@Override
	public void onSoundSize(int db) {

	}

	/**
	 * Reads the gold count (default 0) and the entity, and uses the plan id as the first part of
	 * the per-interaction storage key. A missing entity ends the request before anything is
	 * registered as pending.
	 */
	private void performUploadUrl(Intent intent) {
		if (intent == null) {
			return;
		}
		goldNum = intent.getIntExtra(ACTION_GOLD, 0);
		uploadVideoEntity = intent.getParcelableExtra(ACTION_UPLOAD_ENTITY);
		if (uploadVideoEntity == null) {
			return;
		}
		liveId = String.valueOf(uploadVideoEntity.getPlanId());
		String videoLocalUrl = uploadVideoEntity.getVideoLocalUrl();
		//加入 listUploading中，用来判断是否还有没上传完成的 语音
		uploadVideoSetKey = uploadVideoEntity.getUploadVideoSetKey();
		// Constructing the listener adds uploadVideoSetKey to listUploading, so the upload counts
		// as pending from here on, including during the wait below.
		videoUploadListener = new VideoUploadListener(videoLocalUrl);
		this.requestStartTime = System.currentTimeMillis();
		try {
			// The latch is reset when a recording starts, so each upload waits for its own
			// recording's evaluation. It waits up to 15 seconds for the first parsed result, a
			// close or an error.
			if (latch.getCount() == 1) {
				latch.await(15, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
		} finally {
			// 1表示已提交了语音还没有成功
			StorageUtils.setStorageSPKey(liveId, uploadVideoEntity.getInteractionId(), 1);
			// Because this runs in finally, the file upload starts after a release, a timeout or
			// an interruption alike; when no evaluation arrived, scoring falls back to the base
			// scores.
			uploadVideo(videoLocalUrl);
		}
	}

	/**
	 * A single callback shared by every recording; it only fills mAiEvaluationEntity and counts
	 * the latch down.
	 */
	private WebSocketHelper.WebSocketHelperCallBack mWebSocketHelperCallBack = new WebSocketHelper.WebSocketHelperCallBack() {

		@Override
		public void onOpen() {

		}

		@Override
		public void onMessage(String result) {
			// Empty messages and ones that parse to null leave the latch alone, so only the first
			// parsed result releases a waiting upload; later results still overwrite
			// mAiEvaluationEntity.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			logger.i("result==" + result);
			mAiEvaluationEntity = JsonUtil.jsonToObject(result, AIEvaluationEntity.class);
			if (mAiEvaluationEntity == null) {
				return;
			}
			latch.countDown();
		}

		@Override
		public void onClose() {
			latch.countDown();
		}

		@Override
		public void onError() {
			latch.countDown();
		}
	};

	/**
	 * Runs after the file upload either succeeds or uses up its retries. Each dimension maps an AI
	 * probability p onto the span from the base score to 100 as base + p × (100 − base), cast to
	 * int. A value of −1 or a missing evaluation counts as 0. For example, base 80 with p 0.37
	 * gives 80 + 7.4 = 87.4, which becomes 87.
	 */
	private synchronized void uploadSuccess() {
		logger.d("uploadSuccess");
		String baseScore = uploadVideoEntity.getBaseScore();
		int parseInt = 0;
		try {
			// 默认80分
			parseInt = Integer.parseInt(TextUtils.isEmpty(baseScore) ? "80" : baseScore);
		} catch (NumberFormatException e) {
			LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
			e.printStackTrace();
		}
		// 权重
		ScoreWeightEntity scoreWeight = JsonUtil.jsonToObject(uploadVideoEntity.getScoreWeights(), ScoreWeightEntity.class);
		boolean aiNone = mAiEvaluationEntity == null || mAiEvaluationEntity.getData() == null;
		float fluentProbability = aiNone ? 0 : mAiEvaluationEntity.getData().getFluentProbability();
		float emotionProbability = aiNone ? 0 : mAiEvaluationEntity.getData().getEmotionProbability();
		float contentProbability = aiNone ? 0 : mAiEvaluationEntity.getData().getContentProbability();
		float wordScore = aiNone ? 0 : mAiEvaluationEntity.getData().getWordUseScore();
		float logicProbability = aiNone ? 0 : mAiEvaluationEntity.getData().getLogicProbability();

		int fluentScore = (int) ((fluentProbability == -1 ? 0 : fluentProbability) * (100 - parseInt) + parseInt);
		final int emotionScore = (int) ((emotionProbability == -1 ? 0 : emotionProbability) * (100 - parseInt) + parseInt);
		final int contentScore = (int) ((contentProbability == -1 ? 0 : contentProbability) * (100 - parseInt) + parseInt);
		final int wordUseScore = (int) ((wordScore == -1 ? 0 : wordScore) * (100 - parseInt) + parseInt);
		final int logicScore = (int) ((logicProbability == -1 ? 0 : logicProbability) * (100 - parseInt) + parseInt);
		// The total weights each dimension by its percentage from scoreWeights. With weights 30,
		// 20, 20, 15, 15 and scores 90, 80, 100, 80, 90, it is 27 + 16 + 20 + 12 + 13.5, about
		// 88.5, which is cast to 88.
		final int score =
				//流利度分数
				(int) (fluentScore * (scoreWeight.getFluentAiScore() / 100f)
						//情感分
						+ emotionScore * (scoreWeight.getEmotionAiScore() / 100f)
						//一致性
						+ contentScore * (scoreWeight.getMeanAiScore() / 100f)
						//用词
						+ wordUseScore * (scoreWeight.getVocabAiScore() / 100f)
						//逻辑分
						+ logicScore * (scoreWeight.getLogicAiScore() / 100f)
				);
		final int finalFluentScore = fluentScore;
		// The submission is moved to the main thread, because uploadSuccess is called from upload
		// callbacks whose thread the upload library chooses.
		compositeDisposable.add(Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
			@Override
			public void accept(String s) throws Exception {
				loadPushInfo(finalFluentScore, emotionScore, contentScore, wordUseScore, logicScore, score);
			}
		}));
	}

	/**
	 * Sends videoUrl as the last successful file upload set it; after all retries fail, it keeps
	 * its earlier value, which is empty on a new instance.
	 */
	private void loadPushInfo(int fluentScore, final int emotionScore, final int contentScore, final int wordUseScore, final int logicScore, final int score) {
		SuperSpeechHttpManager superSpeechHttpManager = new SuperSpeechHttpManager(mLiveHttpManager);
		addLog(uploadVideoEntity.toString() + "__fluentScore=" + fluentScore + ",emotionScore=" + emotionScore
				+ ",contentScore=" + contentScore + ",wordUseScore=" + wordUseScore + ",logicScore=" +
				logicScore + ",score=" + score);
		logger.i("send uploadSuccess()");
		superSpeechHttpManager.uploadSpeechShow(uploadVideoEntity.getSpeechSubmitUrl(),
				uploadVideoEntity.getInteractionId(), uploadVideoEntity.getPlanId(), uploadVideoEntity.getBizId(),
				uploadVideoEntity.getTeamId(), uploadVideoEntity.getSourceId(), uploadVideoEntity.getClassId(),
				uploadVideoEntity.getStuCouId(), uploadVideoEntity.getTestId(), uploadVideoEntity.getCourseWareId(),
				uploadVideoEntity.getPackageId(), uploadVideoEntity.getPageIds(),
				uploadVideoEntity.getAnswerTimeDuration(), videoUrl, uploadVideoEntity.getGroupId(),
				uploadVideoEntity.getIsPlayback(),
				fluentScore,
				emotionScore,
				contentScore,
				wordUseScore,
				logicScore,
				score
				, new HttpCallBack() {

					@Override
					public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
						// Success marks the interaction as submitted, drops the pending key and
						// forwards the response body through sendMessage, which also stops the
						// service.
						logger.i("upload success");
						addLog("upload success");
						buryingPoint(true);
						// 2表示提交语音成功了
						StorageUtils.setStorageSPKey(liveId, uploadVideoEntity.getInteractionId(), 2);
						listUploading.remove(uploadVideoSetKey);
						JSONObject json = (JSONObject) responseEntity.getJsonObject();
						sendMessage(json);
					}

					// Every failure path goes through snoAndStop, so the interaction is marked
					// failed and the service stops.
					@Override
					public void onPmError(ResponseEntity responseEntity) {
						super.onPmError(responseEntity);
						logger.i("upload pmError " + responseEntity.getErrorMsg());
						addLog("upload pmError " + responseEntity.getErrorMsg());
						snoAndStop();
					}

					@Override
					public void onFailure(String url, Exception error, String msg) {
						super.onFailure(url, error, msg);
						logger.i("upload pmfail " + msg);
						addLog("upload pmfail " + msg);
						snoAndStop();
					}

					@Override
					public void onPmFailure(Throwable error, String msg) {
						super.onPmFailure(error, msg);
						logger.i("upload pmfail " + msg);
						addLog("upload pmfail " + msg);
						snoAndStop();
					}
				});
	}

	/**
	 * The common failure path drops the pending key, logs a failed submission and stops the
	 * service. The resulting onDestroy also clears the whole static pending list and closes any
	 * socket.
	 */
	private void snoAndStop() {
		// 设置0表示提交语音失败了
		StorageUtils.setStorageSPKey(liveId, uploadVideoEntity.getInteractionId(), 0);
		listUploading.remove(uploadVideoSetKey);
		buryingPoint(false);
		this.stopSelf();
	}

	/**
	 * Reports the outcome together with the time since performUploadUrl began, the recording start
	 * and the request start, all in whole seconds; for example, a 2,500 ms request gives a cost of
	 * 2.
	 */
	private void buryingPoint(boolean success) {
		if (mDLLogger == null || uploadVideoEntity == null) {
			return;
		}
		long cost = System.currentTimeMillis() - requestStartTime;
		SuperSpeechLog.snoSubmit(mDLLogger, uploadVideoEntity.getInteractionId(), success ? "Y" : "N", cost / 1000, recordTime / 1000,
				requestStartTime / 1000);
	}

	/**
	 * Publishes the server response and the interaction id to the show_super_speech_result event,
	 * then stops the service.
	 */
	private void sendMessage(JSONObject json) {
		PluginEventData obtainData = PluginEventData.obtainData(RecordAndUploadService.class, "super_speech_success");
		obtainData.putString("super_speech_result", json.toString());
		obtainData.putString("super_speech_interaction_id", uploadVideoEntity.getInteractionId());
		PluginEventBus.onEvent("show_super_speech_result", obtainData);
		this.stopSelf();
	}

	/**
	 * Prefers ActivityUtils.runActivity, then the reported top activity, and returns null when
	 * neither is set.
	 */
	private Context getTopActivity() {
		Context topActivity = null;
		if (ActivityUtils.runActivity != null) {
			topActivity = ActivityUtils.runActivity;
		} else if (ActivityUtils.getTopActivity() != null) {
			topActivity = ActivityUtils.getTopActivity();
		}
		return topActivity;
	}

	/**
	 * Debug builds upload to the test cloud directory and other builds to the speaker directory;
	 * every retry reuses the same listener instance.
	 */
	private void uploadVideo(String videoLocalUrl) {
		uploadAliUtils.uploadFile(videoLocalUrl, AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.LIVE_SUPER_SPEAKER
				, 2, videoUploadListener);
	}

	/**
	 * Created once per upload request in performUploadUrl; it registers the pending key on
	 * creation and, from the upload result, either retries or moves on to scoring.
	 */
	private class VideoUploadListener implements XesStsUploadListener {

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

		@Override
		public void onProgress(XesCloudResult result, int percent) {
		}

		@Override
		public void onSuccess(XesCloudResult result) {
			videoUrl = result.getHttpPath();
			logger.i("video upload success " + videoUrl);
			addLog("video upload success=  " + videoUrl);
			uploadSuccess();
		}

		/**
		 * A failed attempt is retried while the shared counter is above zero. Once the counter is
		 * used up, the pending key is dropped and scoring goes ahead anyway, without a new file
		 * URL.
		 */
		@Override
		public void onError(XesCloudResult result) {
			logger.i("video upload fail " + uploadVideoNum.get());
			addLog("video upload fail " + uploadVideoNum.get());
			if (uploadVideoNum.get() > 0) {
				uploadVideoNum.getAndDecrement();
				uploadVideo(videoLocalUrl);
			} else {
				listUploading.remove(uploadVideoSetKey);
				uploadSuccess();
			}
		}
	}

	/**
	 * Returns the live static list, not a copy; keys leave it on submission success or failure,
	 * when file retries run out, and all at once in onDestroy.
	 */
	public static List<String> getUploadingList() {
		return listUploading;
	}

	@Override
	public void onDestroy() {
		// Stops a recording that is still running and detaches the singleton listeners, so
		// callbacks no longer reach this instance. It then closes the socket and cancels pending
		// scheduler work. Clearing the static list here also drops the keys of any other uploads
		// still counted as pending.
		if (RecordHelper.getInstance().getState() == RecordHelper.RecordState.RECORDING) {
			RecordHelper.getInstance().stop();
		}
		setRecordDataListener(null);
		setRecordSoundSizeListener(null);
		setRecordStateListener(null);
		if (mWebSocketHelper != null) {
			mWebSocketHelper.close();
		}
		if (compositeDisposable != null) {
			compositeDisposable.dispose();
		}
		if (listUploading != null) {
			listUploading.clear();
		}
		super.onDestroy();
	}

	private void addLog(String msg) {
		// Debug log lines go only to the injected debug logger and are dropped until
		// setLiveGetInfo has run.
		if (mDLLoggerToDebug == null) {
			return;
		}
		mDLLoggerToDebug.d(msg);
	}

}
