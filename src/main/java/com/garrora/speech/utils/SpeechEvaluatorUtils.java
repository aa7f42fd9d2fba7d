/*
 * Drives spoken-answer scoring and speech recognition, choosing between a shared online engine
 * (speech) and native offline engines backed by talAsrJni: one for single-reference assessment,
 * one for multi-reference keyword spotting and one for recognition. The offline constructor loads
 * the native library and asks the server for the model file's version. It reuses a cached copy
 * whose md5 matches, otherwise it downloads one with delayed retries, then initializes the native
 * engines on a background thread. The result is reported through the static OnFileSuccess slot,
 * which is cleared after it fires. Engines, failure flags, offStart, lang and the model file are
 * static, so every instance shares them. Each start method fills parameters on the selected engine
 * and then calls startEvaluator, which wraps the caller's listener to log speech start and one
 * error case.
 */
package com.garrora.speech.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.asr.talAsrJni;
import com.garrora.speech.http.SpeechHttpManager;
import com.garrora.speech.offline.CheckCPUPerformance;
import com.garrora.speech.offline.TalOfflineSpeech;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorInter;
import com.garrora.speech.speechrecognizer.TalSpeech;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.network.download.DownLoadInfo;
import com.evrirex.common.network.download.DownLoader;
import com.evrirex.common.network.download.DownloadListener;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep per-call data (liveId, HTTP and preference managers), while the engines and load
 * state are static, so every instance works with the same set of engines.
 */
public class SpeechEvaluatorUtils implements Serializable{
    /** 英文识别 */
    public static final int RECOGNIZE_ENGLISH = 0;
    /** 中文识别 */
    public static final int RECOGNIZE_CHINESE = 1;

    static String TAG = SpeechEvaluatorUtils.class.getSimpleName();
    static Logger logger = LoggerFactory.getLogger("SpeechEvaluatorUtils");
    /**
     * Guards the offline constructor's check-then-start of loading, so two constructors running at
     * once cannot both decide to start a load.
     */
    static final Object lock = new Object();
    /**
     * Event id used for every umsAgentDebug report in this class.
     */
    static final String eventId = LogerTag.DEBUG_SPEECH_OFFLINE;
    /**
     * Assessment engine, created only after AssessInitial returns 0; its language is compared in
     * the offline constructor to free the native assessor when another language is requested.
     */
    private static TalOfflineSpeech offlineSpeech;
    /**
     * Keyword-spotting engine for multi-reference text, created only for Chinese and only when
     * KWSInitial returns 0.
     */
    private static TalOfflineSpeech offlineSpeechMult;
    /**
     * Recognition engine, created only for Chinese and only when RecogInitial returns 0.
     */
    private static TalOfflineSpeech offlineSpeechRecog;
    /**
     * Set when the library load, KWSInitial, the assess parameter call or AssessInitial fails;
     * cleared only by the language switch in the offline constructor.
     */
    private static boolean offlineFail = false;
    private static boolean offlineMultFail = false;
    /**
     * Set when RecogInitial fails and not reset anywhere in this class, so once it is set every
     * later initOfflineSpeech run takes the failure path.
     */
    private static boolean offlineRecogFail = false;
    /**
     * Language of the most recent offline constructor call; onFileReady and useOldFile read this
     * static value, so a later constructor with another language changes what a pending load
     * initializes.
     */
    private static int lang = -1;
    /**
     * True from the moment a load is started until a failure path resets it; while it is true the
     * constructor does not start a second load.
     */
    static boolean offStart = false;
    
    private static TalSpeech speech;
    private static SpeechEvaluatorInter speechEvaluatorInter;
    /**
     * Context is taken at field initialization, so it is available before any constructor body
     * runs.
     */
    Context context = ContextManager.getContext();
    /**
     * Folder that holds the downloaded model; on init failure the whole folder is deleted, and
     * after a download every other file in it is removed.
     */
    File dir = new File(context.getCacheDir(), "speech/record");
    SpeechHttpManager speechHttpManager;
    ShareDataManager shareDataManager;
    private String liveId;
    private String speechType;

    /**
     * Model file already found or downloaded in this process; when set, checkVoiceBobVersion hands
     * it over at once without asking the server.
     */
    private static File sAssessFile = null;
    private static String fileVersion;
    /**
     * True when the model came from the cache check rather than a fresh download; passed with
     * sAssessFile to later callers.
     */
    private static boolean oldFile = false;
    static {
    	// Routes the speech library's log output into this class's logger: i and d both log at
    	// debug level, and e appends the exception's text to the message.
    	SpeechLog.outLog = new SpeechLog.OutLog() {
			
			@Override
			public void i(String tag, String msg) {
				logger.d(tag+msg);
			}
			
			@Override
			public void e(String tag, String msg,Exception e) {
				logger.e(tag+msg+e);
			}
			
			@Override
			public void d(String tag, String msg) {
				logger.d(tag+msg);
			}
		};
    }

    private boolean isOffineRecog = false;

    /**
     * Callback for the offline load; onFileInit receives stage codes 201 and 202 around assessment
     * init and 301 and 302 around recognition init.
     */
    public interface OnFileSuccess {
        void onFileSuccess();
        void onFileFail();
        
        void onFileInit(int stage);
    }
    /**
     * Single static slot: setOnFileSuccess replaces any earlier listener, and the slot is set to
     * null after a success or failure call, so each registration is notified at most once.
     */
    private static OnFileSuccess mOnFileSuccess;

    /**
     * Returns the shared static engine, which may be null before loading finishes or after a
     * language switch.
     */
    public TalOfflineSpeech getOfflineSpeech() {
        return offlineSpeech;
    }

    /**
     * Creates no engine; methods that use speech rely on an earlier call of the two-argument
     * constructor having created the shared TalSpeech.
     */
    public SpeechEvaluatorUtils() {
        speechHttpManager = new SpeechHttpManager(context);
        shareDataManager = ShareDataManager.getInstance();
    }

    public SpeechEvaluatorUtils(boolean isOffline) {
        // Defaults to Chinese, which also needs the recognition engine before success is reported.
        this(isOffline,RECOGNIZE_CHINESE);
    }

    /**
     * The online engine is created only once per process. With isOffline, under lock, the
     * requested language is recorded, an engine for another language is freed so loading restarts,
     * and then the method either reports an existing result or starts the download-and-init chain.
     */
    public SpeechEvaluatorUtils(boolean isOffline,final int language) {
        if (speech == null) {
            speech = new TalSpeech(context);
            speechEvaluatorInter = speech;
            speech.clearParameter();
        }
        if (isOffline) {
            shareDataManager = ShareDataManager.getInstance();
            synchronized (lock) {
                lang = language;
                logger.d("SpeechEvaluatorUtils:offlineSpeech="+(offlineSpeech==null)+",lang="+language+",offlineFail="+offlineFail+",offStart="+offStart);
                // Reset for each construction; it becomes true only when this constructor freed
                // the native assessor, and the init reports send it along.
                hasFree = false;
                // Example: offlineSpeech loaded for Chinese (1) and this call asks for English
                // (0), so AssessFree runs and offlineSpeech, offStart and offlineFail are reset;
                // the check below then finds offlineSpeech null, no failure and no load running,
                // so a new load starts. The recognition and multi-reference engines are left in
                // place.
                if(offlineSpeech!=null && language != offlineSpeech.getLanguage()){
                	long time = System.currentTimeMillis();
                	talAsrJni.AssessFree();
                	offlineSpeech = null;
                	offStart = false;
                	offlineFail = false;
                	logger.d("AssessFree:time="+(System.currentTimeMillis() - time));
                	Map<String, String> mData = new HashMap<String, String>();
                	mData.put("logtype", "assessfree");
                	mData.put("lang", language+"");
                	umsAgentDebug(mData);
                	hasFree = true;
                }
                // Starts no new load while one is running, after a failure, or once both engines
                // exist. Success is reported only if the engines for the language exist: English
                // needs offlineSpeech, Chinese needs offlineSpeech and offlineSpeechRecog. After a
                // failure, or while loading, nothing is called here; a running load notifies the
                // listener itself later.
                if ((offlineSpeech != null && offlineSpeechRecog != null) || offlineFail || offStart) {
                	if ((language ==RECOGNIZE_ENGLISH && offlineSpeech!=null) || (language ==RECOGNIZE_CHINESE && offlineSpeechRecog!=null && offlineSpeech!=null)) {
                		if(mOnFileSuccess != null){
                			onFileSuccessCallBack();
                		}
                	}
				}else {
					// Set before any async work so a constructor running during the download sees
					// a load in progress.
					offStart = true;
					speechHttpManager = new SpeechHttpManager(context);
					StringBuilder builder = new StringBuilder();
					if(Build.VERSION.SDK_INT>=21){
						String[] SUPPORTED_ABIS = Build.SUPPORTED_ABIS;
						for (int i = 0; i < SUPPORTED_ABIS.length; i++) {
							builder.append(SUPPORTED_ABIS[i]+",");
						}
					}else{
						builder.append(Build.CPU_ABI+","+Build.CPU_ABI2+",");
					}
					try {
						// Throws if the native library cannot be loaded; the catch below then
						// marks the offline path as failed.
						loadSoLibrary();
						// A fresh counter is used for this load and is shared by the version-check
						// retries and the download retries that follow.
						checkVoiceBobVersion(new AtomicInteger(),new OnFileReady(language) {
							
							@Override
							void onFileReady(File s_assess, String version, boolean oldFile) {
								// Initializes with the static lang rather than the language
								// captured in this OnFileReady, so the latest requested language
								// wins.
								initOfflineSpeech(s_assess, lang, oldFile);
								if(oldFile){
									Map<String, String> mData = new HashMap<String, String>();
									mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
									mData.put("logtype", "checkvoicebobold");
									mData.put("length", s_assess.length()+"");
									umsAgentDebug(mData);
								}else{
									Map<String, String> mData = new HashMap<String, String>();
									mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
									mData.put("logtype", "checkvoicebobnew");
									mData.put("version", version+"");
									umsAgentDebug(mData);
								}
							}
						},false);
					} catch (Throwable e) {
						offlineFail = true;
						sAssessFile = null;
						onFileFailCallback();
					}
				}
            }
        }

    }

    /**
     * The slot is cleared after the call, so a second success or failure for the same registration
     * is not delivered.
     */
    private void onFileSuccessCallBack() {
        if (mOnFileSuccess != null) {
            mOnFileSuccess.onFileSuccess();
            mOnFileSuccess = null;
        }
    }

    private void onFileFailCallback() {
        if (mOnFileSuccess != null) {
            mOnFileSuccess.onFileFail();
            mOnFileSuccess = null;
        }
    }

    /**
     * Loads the native assessment library and reports success or failure together with the
     * device's ABI list; a failure is reported and then rethrown to the caller.
     */
    private void loadSoLibrary() throws Throwable {
    	StringBuilder builder = new StringBuilder();
		// SUPPORTED_ABIS exists from API 21; older devices report CPU_ABI and CPU_ABI2. Either way
		// the list ends with a comma, for example "arm64-v8a,armeabi-v7a,".
		if(Build.VERSION.SDK_INT>=21){
			String[] SUPPORTED_ABIS = Build.SUPPORTED_ABIS;
			for (int i = 0; i < SUPPORTED_ABIS.length; i++) {
				builder.append(SUPPORTED_ABIS[i]+",");
			}
		}else{
			builder.append(Build.CPU_ABI+","+Build.CPU_ABI2+",");
		}
    	try {
    		System.loadLibrary(TAL_ASSESS_LIB);
        	Map<String, String> mData = new HashMap<String, String>();
        	mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
        	mData.put("logtype", "loadlibraryS");
        	mData.put("cpu", builder.toString());
			umsAgentDebug(mData);
		} catch (Throwable e) {
			Map<String, String> mData = new HashMap<String, String>();
			mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
			mData.put("logtype", "loadlibraryE");
			mData.put("cpu", builder.toString());
			mData.put("error", e+"");
	        umsAgentDebug(mData);
			throw e;
		}
    }

    /**
     * A set failure flag wins; if no load is running, the absence of an engine counts as failure;
     * while a load runs it answers false. Example: offStart false and offlineSpeech set gives
     * false.
     */
    public static boolean isOfflineFail(){
    	if(offlineFail){
    		return offlineFail;
    	}
    	if(!offStart){
    		return offlineSpeech==null;
    	}
    	return false;
    }
    public static boolean isOfflineSuccess(){
        return offlineSpeech != null;
    }
    public static boolean isRecogOfflineSuccess(){
        return offlineSpeechRecog != null;
    }

    /**
     * Native parameter 9 gets isRct and parameter 0 gets "1" before the offline path sets its own
     * indices 7, 8, 4, 3, 15 and 13, and the online engine is marked for long speech in case it is
     * the one chosen.
     */
    public void startEnglishEvaluator(String strEvaluator, String localSavePath, boolean multRef,String learning_stage,String early_return_sec, String vad_pause_sec, String vad_max_sec, String isRct, final EvaluatorListener speechEvaluatorListener) {
        talAsrJni.AssessSetParam(9, isRct);
        talAsrJni.AssessSetParam(0, "1");
        speech.setParameter("is_long_speech", "1");
        startEnglishEvaluatorOffline(strEvaluator, localSavePath, multRef, learning_stage, early_return_sec, vad_pause_sec, vad_max_sec, speechEvaluatorListener);
    }
    
    /**
     * If no engine exists, one is created here without a language and kept in the shared field, so
     * later checks of offlineSpeech find it.
     */
    public void setPause(boolean isStop){
    	if(offlineSpeech==null){
			offlineSpeech = new TalOfflineSpeech(context);
		}
    	offlineSpeech.setPause(isStop);
    }

    public void stop() {
    	// Acts on whichever engine the last start method selected, online or offline.
    	if(speechEvaluatorInter!=null){
    		speechEvaluatorInter.stop();
    	}
    }

    public static void setOnFileSuccess(OnFileSuccess fileSuccess) {
        // Register before constructing with isOffline, because the constructor may fire the
        // callback synchronously when the engines already exist.
        mOnFileSuccess = fileSuccess;
    }

    /**
     * 判断当前缓存文件和服务器版本是否一致
     */
    private void checkVoiceBobVersion(final AtomicInteger downTryCount,final OnFileReady onFileReady,final boolean isFirst) {
    	if(sAssessFile!=null){
    		if(onFileReady!=null){
    			onFileReady.onFileReady(sAssessFile, fileVersion,oldFile);
    		}
    		return;
    	}
        speechHttpManager.checkVoiceBobVersion(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The folder must exist before the md5 check and before the downloader writes the
                // temp file into it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                JSONObject jsonObject = ((JSONObject) responseEntity.getJsonObject()).getJSONObject("aiForArts");
                // optInt returns 0 when isArt is missing, so an absent field also turns offline
                // loading off, stops the speech service and reports failure.
                if(jsonObject.optInt("isArt")==0){
                	offStart = false;
					SpeechUtils.getInstance(context).stopService();
                	onFileFailCallback();
                	return;
                }
                // The download goes to a temp name and is renamed on success, so the versioned
                // name only ever appears for a finished download.
                final File s_assessTmp = new File(dir, "s_assess.tmp");
                final String version = jsonObject.getString("version");
                final String md5 = jsonObject.getString("md5");
                // Stored before the file is ready so a later in-memory reuse can report the
                // version.
                fileVersion = version;
                final File s_assess = new File(dir, "s_assess_" + version);
                String url = jsonObject.getString("url");
                logger.d("checkVoiceBobVersion:version=" + version + ",url=" + url + ",md5=" + md5);
                // Files of 2000 bytes or less are not md5-checked at all and are downloaded again.
                if (s_assess.exists() && s_assess.length() > 2000) {
                    boolean equals = md5.equalsIgnoreCase(XesFileUtils.getFileMD5ToString(s_assess));
                    logger.d("checkVoiceBobVersion.old:equals=" + equals);
                    if (equals) {
                        sAssessFile = s_assess;
                        oldFile = true;
                        if(onFileReady!=null){
                            onFileReady.onFileReady(s_assess, version,true);
                        }
                        return;
                    }
                }
                // Removes the stale or mismatching versioned file before a new download.
                s_assess.delete();
                DownLoadInfo downLoadInfo = DownLoadInfo.createFileInfo(url, s_assessTmp.getParent(), s_assessTmp.getName(), md5);
                final DownLoader downLoader = new DownLoader(context, downLoadInfo);
                downLoader.start(new SpeechDownloadListener(downTryCount,s_assessTmp,s_assess,onFileReady,version,md5,downLoader));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
            	super.onPmError(responseEntity);
            	Map<String, String> mData = new HashMap<String, String>();
                mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                mData.put("logtype", "checkvoicebobPmError");
                mData.put("error", responseEntity.getErrorMsg()+"");
            	umsAgentDebug(mData);
            	logger.e("checkVoiceBobVersion:onPmError="+responseEntity.getErrorMsg());
                // useOldFile may start init on the file recorded by an earlier download; when it
                // does, the failure callback is skipped and init reports the outcome.
                if (useOldFile()) {
                    return;
                }
                offStart = false;
                onFileFailCallback();
            }
            
            @Override
            public void onPmFailure(Throwable error, String msg) {
            	logger.e("checkVoiceBobVersion:onFailure:downTryCount="+downTryCount.get(), error);
            	// Example: failures at counter 0, 1, 2 and 3 each schedule a retry; the failure at
            	// counter 4 gives up.
            	if(downTryCount.get()>3){
            		if (useOldFile()) {
            			return;
            		}
            		offStart = false;
                	onFileFailCallback();
            		return;
            	}
            	// The counter is raised when the delayed retry runs on the main thread, not when
            	// it is scheduled.
            	Handler handler = new Handler(Looper.getMainLooper());
            	handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						downTryCount.getAndIncrement();
						checkVoiceBobVersion(downTryCount,onFileReady,isFirst);
					}
				}, 6000l);
            }
        });
    }
    
    /**
     * Falls back to the model recorded by the last successful download. It needs a "file" entry
     * whose md5 still matches, and a value other than "1" for app_speech_init. Init writes "1"
     * before the native calls and "0" after, so a "1" left behind marks an init that never
     * finished; that file is deleted rather than reused. Any Throwable, including a library load
     * failure, gives false.
     */
    private boolean useOldFile(){
        // The default "{}" has no "file" key, so nothing stored means no fallback.
        String string = shareDataManager.getString("app_speech_version_md5", "{}", 2);
        String fileName;
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (!jsonObject.has("file")) {
                return false;
            }
            fileName = jsonObject.getString("file");
            String md5 = jsonObject.getString("md5");
            // A missing md5 entry makes getString throw, which the catch below turns into false.
            if (!md5.equalsIgnoreCase(XesFileUtils.getFileMD5ToString(fileName))) {
                return false;
            }
        } catch (JSONException e) {
            logger.e("useOldFile:json",e);
            return false;
        }
        try {
			String init = shareDataManager.getString("app_speech_init", "0", 2);
	        loadSoLibrary();
	        Map<String, String> mData = new HashMap<String, String>();
	        mData.put("logtype", "useOldFile");
	        mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
	        mData.put("fileName", fileName+"");
	        mData.put("start", init+"");
            umsAgentDebug(mData);
	        if(!"1".equals(init)){
	            // Init runs on a background thread, so true only means init was started, not that
	            // it succeeded.
	            initOfflineSpeech(new File(fileName), lang,true);
	            return true;
			}else{
				new File(fileName).delete();
			}
		} catch (Throwable e) {
			
		}
        return false;
    }

    /**
     * Runs both native inits on a new thread, guarded by the app_speech_init marker. Success means
     * neither failure flag is set. For Chinese without a stored fast benchmark result, a CPU
     * benchmark runs first and its end triggers the success callback. Failure drops the model file
     * and folder and resets offStart so a later constructor can try again.
     */
    private void initOfflineSpeech(final File s_assess, final int language,final boolean oldFile) {
        new Thread("initOfflineSpeech") {
            @Override
            public void run() {
                shareDataManager.put("app_speech_init", "1", 2);
                long l = System.currentTimeMillis();
                // Assessment must run before recognition; recognition only adds the Chinese
                // recognition engine and leaves offlineFail untouched.
                initOfflineAssess(s_assess, 0, language,oldFile);
                initofflineRecog(s_assess, 0, language,oldFile);
                long time = System.currentTimeMillis() - l;
                logger.d("time " + time);

                if (!offlineFail && !offlineRecogFail) {
                    logger.d("离线模型初始化成功");
                    // The benchmark runs whenever no true result is stored, so a device whose
                    // earlier run took 3000 ms or more repeats it on every Chinese load.
                    if (!shareDataManager.getBoolean(RECOG_RESULT, false, 1) && (language == RECOGNIZE_CHINESE)){
                        checkRecogCPUPerformance(new EvaluatorListener() {
                            @Override
                            public void onVolumeUpdate(int volume) {

                            }

                            @Override
                            public void onBeginOfSpeech() {
                                logger.d("checkCPU start:"+System.currentTimeMillis());
                                checkBeginTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onResult(ResultEntity result) {
                                logger.d("checkCPU end: status:"+result.getStatus()+" str: "+result.getCurString()+" time:"+System.currentTimeMillis());
                                // Status 1 stamps the end time and status 0 closes the run.
                                // Example: begin at 1000 and end at 3500 gives 2500 ms, under
                                // 3000, so true is stored together with 2500, and only then is
                                // success reported.
                                if(result.getStatus()==1){
                                    checkEndTime = System.currentTimeMillis();
                                }
                                if(result.getStatus() == 0){
                                    long time = checkEndTime - checkBeginTime;
                                    shareDataManager.put(RECOG_RESULT, time < 3000,1,true);
                                    shareDataManager.put(RECOG_TIME, time,1);
                                    onFileSuccessCallBack();
                                }
                            }
                        });
                    }else {
                        onFileSuccessCallBack();
                    }
                } else {
                	// Deleting the whole folder removes the model too, so the next load downloads
                	// it again.
                	sAssessFile = null;
                	XesFileUtils.deleteDir(dir);
                	offStart = false;
                    onFileFailCallback();
                    logger.d("离线模型初始化失败");
                }
                // Written only after both inits have returned; useOldFile reads a leftover "1" as
                // an unfinished init.
                shareDataManager.put("app_speech_init", "0", 2);
            };
        }.start();
    }

    /**
     * Holds the talAsrJni class lock, the same lock as recognition init, so the two native inits
     * never overlap. For Chinese without a multi-reference engine, KWSInitial runs first. Then
     * parameter 1 is set from the language and AssessInitial runs; a zero return creates the
     * engine, anything else sets offlineFail.
     */
    private void initOfflineAssess(File s_assess, long l, final int language,boolean oldFile) {
    	BuglyLog.i(TAG, "initOfflineAssess:s_assess="+s_assess+",lang="+language+",oldFile="+oldFile);
        synchronized (talAsrJni.class) {
            if(mOnFileSuccess!=null){
            	mOnFileSuccess.onFileInit(201);
            }
        	long time = System.currentTimeMillis();
        	// A KWSInitial failure sets offlineFail, but assessment init still runs, so
        	// offlineSpeech can exist while offlineFail is true.
        	if(offlineSpeechMult==null && language==RECOGNIZE_CHINESE){
            	int initFlag = talAsrJni.KWSInitial(s_assess.getPath());
            	time = System.currentTimeMillis() - time;
            	Map<String, String> mData = new HashMap<String, String>();
            	mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            	mData.put("logtype", "kwsinitial");
            	mData.put("KWSInitial", initFlag+"");
            	mData.put("time", time+"");
            	mData.put("oldFile", oldFile+"");
            	mData.put("s_assess", s_assess.getPath()+"");
            	mData.put("hasFree", hasFree+"");
                umsAgentDebug(mData);
                if(initFlag == 0){
            		offlineSpeechMult = new TalOfflineSpeech(context);
            		offlineSpeechMult.setLanguage(language);
                }else{
                	offlineFail = true;
                	offlineSpeechMult = null;
                }
            }
            time = System.currentTimeMillis();
            // Chinese writes "1" and every other language writes "0"; a nonzero return skips
            // AssessInitial and counts as failure.
            int setParam = language==RECOGNIZE_CHINESE?talAsrJni.AssessSetParam(1, "1"):talAsrJni.AssessSetParam(1, "0");
            if(setParam==0){
            	int initFlag =talAsrJni.AssessInitial(language, s_assess.getPath());
            	long assessTime = System.currentTimeMillis() - time;
            	Map<String, String> mData = new HashMap<String, String>();
            	mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            	mData.put("logtype", "assessinitial");
            	mData.put("AssessInitial", initFlag+"");
            	mData.put("time", assessTime+"");
            	mData.put("lang", language+"");
            	mData.put("oldFile", oldFile+"");
            	mData.put("s_assess", s_assess.getPath()+"");
            	mData.put("hasFree", hasFree+"");
                umsAgentDebug(mData);
            	logger.d("initOfflineSpeech:time="+l+",lang="+language+","+(System.currentTimeMillis() - time));
                if (initFlag==0) {
                	offlineSpeech = new TalOfflineSpeech(context);
                	offlineSpeech.setLanguage(language);
                }else {
                	offlineFail = true;
                	offlineSpeech = null;
				}
            }else{
            	offlineFail = true;
            	offlineSpeech = null;
            }
            // Stage 202 is sent only while no failure is recorded, including a failure from
            // KWSInitial above.
            if (!offlineFail && mOnFileSuccess != null) {
                mOnFileSuccess.onFileInit(202);
            }
        }
    }

    /**
     * Runs only for Chinese and only when no recognition engine exists yet; for English it leaves
     * offlineSpeechRecog as it was and sets no flag.
     */
    private void initofflineRecog(File s_assess, long l,final int language,boolean oldFile) {
    	BuglyLog.i(TAG, "initofflineRecog:s_assess="+s_assess+",lang="+language+",oldFile="+oldFile);
        synchronized (talAsrJni.class) {
        	long time = System.currentTimeMillis();
            if(offlineSpeechRecog == null && language == RECOGNIZE_CHINESE){
            	if(mOnFileSuccess!=null){
                	mOnFileSuccess.onFileInit(301);
                }
            	int initFlag = talAsrJni.RecogInitial(s_assess.getPath());
            	time = (System.currentTimeMillis() - time);
            	Map<String, String> mData = new HashMap<String, String>();
            	mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            	mData.put("logtype", "recoginitial");
            	mData.put("RecogInitial", initFlag+"");
            	mData.put("time", time+"");
            	mData.put("oldFile", oldFile+"");
            	mData.put("s_assess", s_assess.getPath()+"");
                umsAgentDebug(mData);
            	if(initFlag == 0){
            		offlineSpeechRecog = new TalOfflineSpeech(context);
            		offlineSpeechRecog.setLanguage(language);
                    if(mOnFileSuccess!=null){
                    	mOnFileSuccess.onFileInit(302);
                    }
            	}else{
            		offlineRecogFail = true;
            		offlineSpeechRecog = null;
            	}
            }
        }
    }

    /**
     * 开始在线识别
     * @param fileName
     * @param engine 识别引擎
     * @param listener
     */
    public void startOnlineRecognize(String fileName, int engine, EvaluatorListener listener){
        if(engine==RECOGNIZE_CHINESE){
                speechEvaluatorInter = speech;
                speech.clearParameter();
                speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
                speech.setParameter("pid", "1300307");
                speech.setParameter("multiple_ref","0");
                speech.setParameter("audio_path", fileName);
                speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
                speech.setParameter("assess_ref", "b");
                startEvaluator(speech, listener, null);
        }

    }

    /**
     * 开始在线语音识别 中文
     * @param fileName
     * @param engine 识别引擎
     * @param listener
     */
    public void startOnlineChsRecognize(String fileName, int engine, EvaluatorListener listener){
        // Same as startOnlineRecognize, with frame_count 3200 and real_time "1" added.
        if(engine==RECOGNIZE_CHINESE){
            speechEvaluatorInter = speech;
            speech.clearParameter();
            speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
            speech.setParameter("pid", "1300307");
            speech.setParameter("multiple_ref","0");
            speech.setParameter("audio_path", fileName);
            speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            speech.setParameter("frame_count","3200");
            speech.setParameter("real_time","1");
            speech.setParameter("assess_ref", "b");
            startEvaluator(speech, listener, null);
        }

    }

    /**
     * 开始弹幕语音识别
     * @param fileName
     * @param engine 识别引擎
     * @param listener
     */
    public void startSpeechBulletScreenRecognize(String fileName, int engine, EvaluatorListener listener){
        // Same set-up as startOnlineRecognize with another pid; any engine other than Chinese does
        // nothing.
        if(engine==RECOGNIZE_CHINESE){
            speechEvaluatorInter = speech;
            speech.clearParameter();
            speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
            speech.setParameter("pid", "1103813");
            speech.setParameter("multiple_ref","0");
            speech.setParameter("audio_path", fileName);
            speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            speech.setParameter("assess_ref", "b");
            startEvaluator(speech, listener, null);
        }

    }

    /**
     * 开始语音采集识别
     * @param fileName
     * @param engine 识别引擎
     * @param listener
     */
    public void startSpeechCollectRecognize(String fileName, int engine, EvaluatorListener listener){
        // Adds frame_count 3200 and real_time "2" to the bullet-screen set-up.
        if(engine==RECOGNIZE_CHINESE){
            speechEvaluatorInter = speech;
            speech.clearParameter();
            speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
            speech.setParameter("pid", "1103818");
            speech.setParameter("multiple_ref","0");
            speech.setParameter("audio_path", fileName);
            speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            speech.setParameter("frame_count","3200");
            speech.setParameter("real_time","2");
            speech.setParameter("assess_ref", "b");
            startEvaluator(speech, listener, null);
        }

    }

    /**
     * 开始弹幕语音识别 中文
     * @param fileName
     * @param engine 识别引擎
     * @param listener
     */
    public void startChineseSpeechBulletRecognize(String fileName, int engine, EvaluatorListener listener){
        // Adds post_process "0"; otherwise it matches the bullet-screen set-up.
        if(engine==RECOGNIZE_CHINESE){
            speechEvaluatorInter = speech;
            speech.clearParameter();
            speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
            speech.setParameter("pid", "1103816");
            speech.setParameter("post_process","0");
            speech.setParameter("multiple_ref","0");
            speech.setParameter("audio_path", fileName);
            speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            speech.setParameter("assess_ref", "b");
            startEvaluator(speech, listener, null);
        }

    }

    public void startEnglishEvaluator(String strEvaluator,String localSavePath, boolean multRef, final EvaluatorListener listener,boolean isMicrophone,String liveId) {
        // Passes head_compress "2" and forwards isMicrophone into the isEn slot of the longer
        // overload.
        startEnglishEvaluator(strEvaluator, localSavePath,"2", multRef, listener, isMicrophone,liveId);
    }

    public void startChineseEvaluator(String strEvaluator,String localSavePath, boolean multRef, final EvaluatorListener listener,boolean isMicrophone,String liveId) {
        // Chinese online evaluation with head_compress "4".
        startChineseDetailEvaluator(strEvaluator,localSavePath,"4", multRef, listener, isMicrophone,liveId);
    }

    /**
     * Always uses the online engine. Empty text shows a toast, calls onBeginOfSpeech synchronously
     * and posts a status -100 result with error 1106 to the main thread, so the listener sees
     * begin before the result. liveId is only replaced by a non-empty value, so an earlier one
     * survives.
     */
    public void startChineseDetailEvaluator(String strEvaluator,String localSavePath,String olhc,
                                            boolean multRef, final EvaluatorListener listener,boolean isMicrophone,String liveId) {
        if (TextUtils.isEmpty(strEvaluator)) {
            logger.i("RolePlayerDemoTest 评测文本为空");
            XesToastUtils.showToast("评测文本为空");
            listener.onBeginOfSpeech();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(-100);
                    resultEntity.setErrorNo(1106);
                    listener.onResult(resultEntity);
                }
            });
            return;
        }
        if(!TextUtils.isEmpty(liveId)){
            this.liveId = liveId;
        }
        speechEvaluatorInter = speech;
        speech.clearParameter();
        speech.setParameter("extra_url", "wss://asr.speech.example/wsAd");
        speech.setParameter("pid", "1103803");
        speech.setParameter("multiple_ref","0");
        speech.setParameter("is_long_speech","1");
        speech.setParameter("assess_ref", strEvaluator);
        speech.setParameter("audio_path", localSavePath);
        speech.setParameter("head_compress", olhc);
        speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        // learning_stage is always sent empty on this path.
        speech.setParameter("learning_stage", "");
        startEvaluator(speech, listener, strEvaluator);
    }

    public void startEnglishEvaluator(String strEvaluator,String localSavePath,
                                      String olhc, boolean multRef, final EvaluatorListener listener,boolean isEn,String liveId) {
        // Default VAD settings: early_return_sec "5", vad_pause_sec "5", vad_max_sec "30".
        startEnglishEvaluator(strEvaluator,localSavePath,olhc,multRef,"5","5","30",listener,isEn,liveId);
    }

    /**
     * With isEn, multRef selects the multi-reference pid without VAD values, and single reference
     * adds the three VAD values; without isEn the Chinese pid is used and the VAD values are
     * ignored.
     */
    public void startEnglishEvaluator(String strEvaluator,String localSavePath,
                                      String olhc, boolean multRef, String early_return_sec, String vad_pause_sec,String vad_max_sec, final EvaluatorListener listener,boolean isEn,String liveId) {

        if (TextUtils.isEmpty(strEvaluator)) {
            logger.i("评测文本为空");
            listener.onBeginOfSpeech();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(-100);
                    resultEntity.setErrorNo(1106);
                    listener.onResult(resultEntity);
                }
            });
            return;
        }
        if(!TextUtils.isEmpty(liveId)){
            this.liveId = liveId;
        }
        speechEvaluatorInter = speech;
        speech.clearParameter();
        if (isEn) {
            if (multRef) {
                speech.setParameter("extra_url", "ws://asr.speech.example/wsAd");
                speech.setParameter("pid", "1103804");
                speech.setParameter("multiple_ref", "1");
            } else {
                speech.setParameter("extra_url", "wss://asr.speech.example/wsAd");
                speech.setParameter("pid", "1103801");
                speech.setParameter("multiple_ref", "0");

                speech.setParameter("early_return_sec", early_return_sec);
                speech.setParameter("vad_pause_sec", vad_pause_sec);
                speech.setParameter("vad_max_sec", vad_max_sec);

            }
        } else {
            speech.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            speech.setParameter("pid", "1103803");
            speech.setParameter("multiple_ref", "0");
        }
        speech.setParameter("assess_ref", strEvaluator);
        speech.setParameter("audio_path", localSavePath);
        speech.setParameter("head_compress", olhc);
        speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        speech.setParameter("learning_stage", "");
        startEvaluator(speech, listener, strEvaluator);


    }

    public SpeechEvaluatorInter startEnglishEvaluatorOffline(String strEvaluator, String localSavePath, boolean multRef, final EvaluatorListener listener) {
        // "-1" is the learning_stage default; the online path later turns it into an empty string.
        return startEnglishEvaluatorOffline(strEvaluator,localSavePath,multRef,"-1",listener);
    }

    public SpeechEvaluatorInter startEnglishEvaluatorOffline(String strEvaluator,String localSavePath, boolean multRef, String learning_stage, final EvaluatorListener listener) {
        return startEnglishEvaluatorOffline(strEvaluator,localSavePath,multRef,learning_stage,"5","5","30",listener);
    }
    
    public SpeechEvaluatorInter startGroupGameEvaluatorOffline(String strEvaluator, String localSavePath, boolean multRef, String learning_stage, String early_return_sec, String vad_pause_sec, String vad_max_sec, final EvaluatorListener listener){
    	// Same as the English offline entry but sends loop 1 in native parameter 15.
    	return startEnglishEvaluatorOffline(strEvaluator, localSavePath, multRef, learning_stage, early_return_sec, vad_pause_sec, vad_max_sec, 1, listener);
    }
    
    public SpeechEvaluatorInter startEnglishEvaluatorOffline(final String strEvaluator,String localSavePath, boolean multRef, String learning_stage, String early_return_sec, String vad_pause_sec, String vad_max_sec, final EvaluatorListener listener) {
    	// Public entry that sends loop 0 in native parameter 15.
    	return startEnglishEvaluatorOffline(strEvaluator, localSavePath, multRef, learning_stage, early_return_sec, vad_pause_sec, vad_max_sec, 0, listener);
    }
    
    /**
     * Engine order: multi-reference engine if multRef and it exists; online if multRef without it;
     * otherwise the assessment engine of any language with native parameters; otherwise online
     * with the VAD values. Shared parameters follow, then a fresh JavaTalAsrJni builds the
     * reference. A build failure falls back to online, except an English engine, which returns
     * error 1110 at once.
     */
    private SpeechEvaluatorInter startEnglishEvaluatorOffline(final String strEvaluator,String localSavePath, boolean multRef, String learning_stage, String early_return_sec, String vad_pause_sec, String vad_max_sec, int loop,final EvaluatorListener listener) {
        if (TextUtils.isEmpty(strEvaluator)) {
        	XesToastUtils.showToast("评测文本为空");
            listener.onBeginOfSpeech();
            // The empty-text result is posted to the main thread after the synchronous begin call,
            // and carries the text in curString.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                	ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(-100);
                    resultEntity.setErrorNo(1106);
                    resultEntity.setCurString(strEvaluator);//断句
                    listener.onResult(resultEntity);
                }
            });
            return null;
        }
        if (multRef && offlineSpeechMult!=null) {
            speechEvaluatorInter = offlineSpeechMult;
        }else if (multRef) {
            speechEvaluatorInter = speech;
            speech.clearParameter();
        }else if(offlineSpeech!=null){
        	speechEvaluatorInter = offlineSpeech;
        	// Empty values are replaced before they reach native code; for example an empty
        	// learning_stage becomes "-1" and an empty vad_max_sec becomes "30".
        	learning_stage = XesStringUtils.isEmpty(learning_stage)?"-1":learning_stage;
        	early_return_sec = XesStringUtils.isEmpty(early_return_sec)?"5":early_return_sec;
        	vad_pause_sec = XesStringUtils.isEmpty(vad_pause_sec)?"5":vad_pause_sec;
        	vad_max_sec = XesStringUtils.isEmpty(vad_max_sec)?"30":vad_max_sec;
        	talAsrJni.AssessSetParam(7, learning_stage);
        	talAsrJni.AssessSetParam(8, early_return_sec);
        	talAsrJni.AssessSetParam(4, vad_pause_sec);
        	talAsrJni.AssessSetParam(3, vad_max_sec);
        	talAsrJni.AssessSetParam(15, loop+"");
        	talAsrJni.AssessSetParam(13, "0");
        }else {
            speech.clearParameter();
            // The online engine receives an empty learning_stage in place of "-1".
            if ("-1".equals(learning_stage)) {
                learning_stage ="";
            }
            speech.setParameter("early_return_sec", early_return_sec);
            speech.setParameter("vad_pause_sec", vad_pause_sec);
            speech.setParameter("vad_max_sec", vad_max_sec);
            speech.setParameter("learning_stage", learning_stage);
            speechEvaluatorInter = speech;
		}
        if (multRef) {
            speechEvaluatorInter.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            speechEvaluatorInter.setParameter("pid", "1103804");
            speechEvaluatorInter.setParameter("multiple_ref", "1");
        }else {
            speechEvaluatorInter.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            speechEvaluatorInter.setParameter("pid", "1103801");
            speechEvaluatorInter.setParameter("multiple_ref", "0");
        }
        speechEvaluatorInter.setParameter("assess_ref", strEvaluator);
        speechEvaluatorInter.setParameter("audio_path", localSavePath);
        // head_compress goes to the online object even when an offline engine is selected, so a
        // later online fallback already carries it.
        speech.setParameter("head_compress","2");
        speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
    	// The static instance is replaced on every start, so it always belongs to the most recent
    	// start.
    	JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        if(speechEvaluatorInter == offlineSpeechMult){
        	logger.d("startEnglishEvaluatorOffline:Inter=offlineSpeechMult");
        	javaTalAsrJni.setRefSen(strEvaluator);
        	// On a nonzero build the online engine starts with whatever parameters it already
        	// holds, because this path wrote the reference and pid onto the multi-reference
        	// engine.
        	int kwsBuild = JavaTalAsrJni.KWSBuildJava(0, strEvaluator);
        	if(kwsBuild == 0)
        	{
        		offlineSpeechMult.setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(offlineSpeechMult, listener, strEvaluator);
        	}else{
        		startEvaluator(speech, listener, strEvaluator);
        		Map<String, String> mData = new HashMap<String, String>();
            	mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            	mData.put("logtype", "kwsbuild");
            	mData.put("error", kwsBuild+"");
            	mData.put("ref", strEvaluator+"");
                umsAgentDebug(mData);
        	}
        }else if (speechEvaluatorInter == offlineSpeech) {
        	logger.d("startEnglishEvaluatorOffline:Inter=offlineSpeech");
        	javaTalAsrJni.setRefSen(strEvaluator);
        	int buildResult = JavaTalAsrJni.AssessBuild(0, strEvaluator);
        	if(buildResult == 0){
        		offlineSpeech.setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(offlineSpeech, listener, strEvaluator);
            }else {
            	// For an English engine, the error result is delivered synchronously on the
            	// caller's thread and uses setCurStatus, unlike the posted empty-text result.
            	if(offlineSpeech.getLanguage() == RECOGNIZE_ENGLISH){
            		ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setCurStatus(-100);
                    resultEntity.setErrorNo(1110);
                    resultEntity.setCurString(strEvaluator);
                    listener.onResult(resultEntity);
                    return null;
				}
            	// The online engine is rebuilt from scratch here, because the parameters above
            	// went to the offline engine.
            	speech.clearParameter();
            	speech.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            	speech.setParameter("pid", "1103801");
            	speech.setParameter("multiple_ref", "0");
            	speech.setParameter("assess_ref", strEvaluator);
            	speech.setParameter("audio_path", localSavePath);
            	speech.setParameter("head_compress","2");
            	speech.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            	startEvaluator(speech, listener, strEvaluator);
            	Map<String, String> mData = new HashMap<String, String>();
            	mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            	mData.put("logtype", "assessbuild");
            	mData.put("error", buildResult+"");
            	mData.put("ref", strEvaluator+"");
                umsAgentDebug(mData);
			}
		}else{
			logger.d("startEnglishEvaluatorOffline:Inter=speech");
			startEvaluator(speech, listener, strEvaluator);
		}
        // Returns the selected engine; after a build fallback this is still the offline engine,
        // even though the online one was started.
        return speechEvaluatorInter;
    }
    
    /**
     * Only runs when the recognition engine exists; otherwise nothing starts, the listener is not
     * called, and the last selected engine is returned. Recognition parameter 0 receives
     * vad_max_sec and parameter 1 receives vad_pause_sec, with defaults "30" and "5" for empty
     * values.
     */
    public SpeechEvaluatorInter startSpeechRecognitionOffline(String localSavePath, String vad_pause_sec, String vad_max_sec, final EvaluatorListener listener) {
        if (offlineSpeechRecog != null) {
            speechEvaluatorInter = offlineSpeechRecog;
            JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
        	JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        	javaTalAsrJni.RecogResetJava(1, 0);
        	vad_pause_sec = XesStringUtils.isEmpty(vad_pause_sec)?"5":vad_pause_sec;
        	vad_max_sec = XesStringUtils.isEmpty(vad_max_sec)?"30":vad_max_sec;
        	talAsrJni.RecogSetParam(0, vad_max_sec);
        	talAsrJni.RecogSetParam(1, vad_pause_sec);
            speechEvaluatorInter.setParameter("audio_path", localSavePath);
            speechEvaluatorInter.setParameter("recog", "1");
            speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            offlineSpeechRecog.setJavaTalAsrJni(javaTalAsrJni);
            logger.d("startSpeechRecognitionOffline:Inter=offlineSpeechRecog");
            startEvaluator(offlineSpeechRecog, listener, "");
        }
        return speechEvaluatorInter;
    }

    /**
     * Mirrors the English offline path. The assessment engine is taken only when its language is
     * Chinese, parameter 15 gets multi_sent_loop, and parameter 13 gets "1" where the English path
     * sends "0". The online path also passes multi_sent_loop. A build failure on the Chinese
     * engine returns error 1110 synchronously.
     */
    public SpeechEvaluatorInter startChineseEvaluatorOffline(final String strEvaluator,String localSavePath, boolean multRef, String learning_stage, String early_return_sec, String vad_pause_sec,String vad_max_sec,String multi_sent_loop, final EvaluatorListener listener) {

        if (TextUtils.isEmpty(strEvaluator)) {
        	XesToastUtils.showToast("评测文本为空");
            listener.onBeginOfSpeech();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                	ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(-100);
                    resultEntity.setErrorNo(1106);
                    resultEntity.setCurString(strEvaluator);//断句
                    listener.onResult(resultEntity);
                }
            });
            return null;
        }
        if (multRef && offlineSpeechMult!=null) {
            speechEvaluatorInter = offlineSpeechMult;
        }else if (multRef) {
            speechEvaluatorInter = speech;
            speech.clearParameter();
        }else if(offlineSpeech!=null && offlineSpeech.getLanguage() == RECOGNIZE_CHINESE){
        	speechEvaluatorInter = offlineSpeech;
            learning_stage = XesStringUtils.isEmpty(learning_stage) ? "-1" : learning_stage;
            early_return_sec = XesStringUtils.isEmpty(early_return_sec) ? "5" : early_return_sec;
            vad_pause_sec = XesStringUtils.isEmpty(vad_pause_sec) ? "5" : vad_pause_sec;
            vad_max_sec = XesStringUtils.isEmpty(vad_max_sec) ? "30" : vad_max_sec;

            talAsrJni.AssessSetParam(7, learning_stage);
            talAsrJni.AssessSetParam(8, early_return_sec);
            talAsrJni.AssessSetParam(4, vad_pause_sec);
            talAsrJni.AssessSetParam(3, vad_max_sec);
            talAsrJni.AssessSetParam(15, multi_sent_loop);
            talAsrJni.AssessSetParam(13, "1");
        }else {
            speech.clearParameter();
            if ("-1".equals(learning_stage)) {
                learning_stage ="";
            }
            speech.setParameter("early_return_sec", early_return_sec);
            speech.setParameter("vad_pause_sec", vad_pause_sec);
            speech.setParameter("vad_max_sec", vad_max_sec);
            speech.setParameter("multi_sent_loop", multi_sent_loop);
            speech.setParameter("learning_stage", learning_stage);
            speechEvaluatorInter = speech;
		}

        // Multi-reference uses the pid that the single-reference online Chinese methods use, and
        // single reference uses a separate pid.
        if (multRef) {
            speechEvaluatorInter.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            speechEvaluatorInter.setParameter("pid", "1103803");
            speechEvaluatorInter.setParameter("multiple_ref", "1");
        }else {
            speechEvaluatorInter.setParameter("extra_url", "wss://asr.speech.example/wsAd");
            speechEvaluatorInter.setParameter("pid", "1103802");
            speechEvaluatorInter.setParameter("multiple_ref", "0");
        }
        speechEvaluatorInter.setParameter("assess_ref", strEvaluator);
        speechEvaluatorInter.setParameter("audio_path", localSavePath);
        speech.setParameter("head_compress","2");
        speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
    	JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        if(speechEvaluatorInter == offlineSpeechMult){
        	logger.d("startChineseEvaluatorOffline:Inter=offlineSpeechMult");
        	javaTalAsrJni.setRefSen(strEvaluator);
        	int kwsBuild = JavaTalAsrJni.KWSBuildJava(0, strEvaluator);
        	if(kwsBuild == 0)
        	{
        		offlineSpeechMult.setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(offlineSpeechMult, listener, strEvaluator);
        	}else{
        		startEvaluator(speech, listener, strEvaluator);
        		Map<String, String> mData = new HashMap<String, String>();
            	mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            	mData.put("logtype", "kwsbuild");
            	mData.put("error", kwsBuild+"");
            	mData.put("ref", strEvaluator+"");
                umsAgentDebug(mData);
        	}
        }else if (speechEvaluatorInter == offlineSpeech) {
        	logger.d("startChineseEvaluatorOffline:Inter=offlineSpeech");
        	javaTalAsrJni.setRefSen(strEvaluator);
        	int buildResult = JavaTalAsrJni.AssessBuild(0, strEvaluator);
        	if(buildResult == 0){
        		offlineSpeech.setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(offlineSpeech, listener, strEvaluator);
            }else {
            	if(offlineSpeech.getLanguage() == RECOGNIZE_CHINESE){
            		ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setCurStatus(-100);
                    resultEntity.setErrorNo(1110);
                    resultEntity.setCurString(strEvaluator);
                    listener.onResult(resultEntity);
                    return null;
				}
            	startEvaluator(speech, listener, strEvaluator);
            	Map<String, String> mData = new HashMap<String, String>();
            	mData.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            	mData.put("logtype", "assessbuild");
            	mData.put("error", buildResult+"");
            	mData.put("ref", strEvaluator+"");
                umsAgentDebug(mData);
			}
		}else{
			logger.d("startChineseEvaluatorOffline:Inter=speech");
			startEvaluator(speech, listener, strEvaluator);
		}
        return speechEvaluatorInter;
    }

    /**
     * Wraps the caller's listener. PCM frames are forwarded only if it also implements
     * EvaluatorListenerWithPCM. Begin logs a "Y" speech event, and a status -100 result with error
     * 1101 logs "N". An IOException from start is reported and answered synchronously with a
     * status -100 result that has no error number.
     */
    private void startEvaluator(final SpeechEvaluatorInter speechEvaluatorInter,
                                final EvaluatorListener listener, final String strEvaluator) {
        try {
            speechEvaluatorInter.start(new EvaluatorListenerWithPCM() {

                @Override
                public void onRecordPCMData(short[] pcmBuffer, int bufferSize) {
                    if (listener instanceof EvaluatorListenerWithPCM) {
                        ((EvaluatorListenerWithPCM)listener).onRecordPCMData(pcmBuffer, bufferSize);
                    }
                }

                @Override
                public void onBeginOfSpeech() {
                    listener.onBeginOfSpeech();
                    speechLoger(true);
                }

                @Override
                public void onResult(ResultEntity entity) {
                    listener.onResult(entity);
                    // The listener has already received the result, so a failure while reading the
                    // status only skips the log entry.
                    try {
                        if ((entity.getStatus())==-100&&entity.getErrorNo()== 1101){
                            speechLoger(false);
                        }
                    }catch (Exception ex){
                    }
                }

                @Override
                public void onVolumeUpdate(int volume) {
                    listener.onVolumeUpdate(volume);

                }
            });
        } catch (IOException e) {
            // If start throws an IOException, the listener gets a status -100 result; the error
            // is also logged and reported.
            logger.e("startEvaluator", e);
            CrashReport.postCatchedException(e);
            ResultEntity resultEntity = new ResultEntity();
            resultEntity.setStatus(-100);
            listener.onResult(resultEntity);
        }
    }

    /**
     * Same wrapper as the three-argument variant, but an IOException from start is only logged and
     * reported; the listener gets no result.
     */
    private void startEvaluator(final SpeechEvaluatorInter speechEvaluatorInter,
                                final EvaluatorListener listener, final String strEvaluator,boolean isChs) {
        try {
            speechEvaluatorInter.start(new EvaluatorListenerWithPCM() {

                @Override
                public void onRecordPCMData(short[] pcmBuffer, int bufferSize) {
                    if (listener instanceof EvaluatorListenerWithPCM) {
                        ((EvaluatorListenerWithPCM)listener).onRecordPCMData(pcmBuffer, bufferSize);
                    }
                }

                @Override
                public void onBeginOfSpeech() {
                    listener.onBeginOfSpeech();
                    speechLoger(true);
                }

                @Override
                public void onResult(ResultEntity entity) {
                    listener.onResult(entity);
                    try {
                        if ((entity.getStatus())==-100&&entity.getErrorNo()== 1101){
                            speechLoger(false);
                        }
                    }catch (Exception ex){

                    }
                }

                @Override
                public void onVolumeUpdate(int volume) {
                    listener.onVolumeUpdate(volume);

                }
            });
        } catch (IOException e) {
            logger.e("startEvaluator", e);
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 取消录音文件
     */
    public void cancel() {
        // Acts on the engine selected by the most recent start method.
        speechEvaluatorInter.cancel();
    }

    public void reSubmit() {
    	if(speechEvaluatorInter!=null){
        speechEvaluatorInter.reSubmit();}
    }

    /**
     * Sends one live event: the event id depends on whether speechType is "3", liveid is added
     * only when known, and ex is "Y" at speech start and "N" on the -100/1101 error.
     */
    private void speechLoger(boolean ex) {
        Map<String, String> mData = new HashMap<>();
        if ("3".equals(speechType)) {
            mData.put("eventid", "live_chinesespeech");
        } else {
            mData.put("eventid", "live_speechtest");
        }
        if (!TextUtils.isEmpty(liveId)) {
            mData.put("liveid", liveId);
        }
        mData.put("sno", "1");
        mData.put("ex", ex ? "Y" : "N");
        mData.put("expect", "1");
        mData.put("clits", System.currentTimeMillis()+"");
        mData.put("stable", "1");
        logger.i(mData.toString());
        UmsAgentManager.umsAgentOtherBusiness(ContextManager.getContext(),
                "1000034","a.gif", mData);
    }
    /** speech log */
    private void umsAgentDebug(Map<String, String> mData) {
        try {
            UmsAgentManager.umsAgentDebug(context,
                    eventId, mData);
        } catch (Exception e) {
            UmsAgentManager.umsAgentException(context, TAG + ":umsAgentDebug",
                    e);
        }
    }

    /**
     * Set by the benchmark listener; their difference in milliseconds decides the stored result.
     */
    private long checkBeginTime,checkEndTime;
    private boolean hasFree = false;
    /**
     * Preference key holding whether the recognition benchmark took under 3000 ms; RECOG_TIME
     * holds the measured milliseconds.
     */
    public static final String RECOG_RESULT = "check_cpu_recog_result";
    public static final String RECOG_TIME = "check_cpu_recog_time";
    /**
     * Passed to System.loadLibrary, which maps it to the platform file name, such as lib followed
     * by this name and .so on Android.
     */
    private static final String TAL_ASSESS_LIB = "TalAssess_4_4";

    /**
     * Installs a fresh static JavaTalAsrJni, resets recognition and sets recognition parameters 0
     * to "30" and 1 to "1" before running the benchmark. If start throws, success is reported
     * anyway, so the listener waiting for the load is still released.
     */
    public void checkRecogCPUPerformance(EvaluatorListener listener){
        logger.d("checkRecogCPUPerformance");
        JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
        JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        javaTalAsrJni.RecogResetJava(1, 0);
        talAsrJni.RecogSetParam(0, "30");
        talAsrJni.RecogSetParam(1, "1");
        CheckCPUPerformance checkCPUPerformance = new CheckCPUPerformance(context);
        checkCPUPerformance.setJavaTalAsrJni(javaTalAsrJni);
        try {
            checkCPUPerformance.start(listener);
        } catch (IOException e) {
            e.printStackTrace();
            onFileSuccessCallBack();
        }
    }
    /**
     * Carries the language given at creation, but the callback built in the constructor reads the
     * static lang instead.
     */
    abstract class OnFileReady{
        int language;
        public OnFileReady(int language) {
            this.language = language;
        }
        void onFileReady(File s_assess, String version,boolean oldFile){
            
        }
    }
    
    /**
     * Keeps everything needed to restart the same download, so a retry can build a new listener
     * with identical targets and the shared counter.
     */
    class SpeechDownloadListener implements DownloadListener {
        AtomicInteger downTryCount;
        File s_assessTmp,s_assess;
        OnFileReady onFileReady;
        String version,md5;
        DownLoader downLoader;
        
        SpeechDownloadListener(AtomicInteger downTryCount,File s_assessTmp,File s_assess,OnFileReady onFileReady,String version,String md5,DownLoader downLoader){
            this.downTryCount = downTryCount;
            this.downLoader = downLoader;
            this.s_assess = s_assess;
            this.s_assessTmp = s_assessTmp;
            this.version = version;
            this.md5 = md5;
            this.onFileReady = onFileReady;
        }
        
        @Override
        public void onSuccess(String savePath, String downUrl) {
            logger.d("onDownloadSuccess");
            // The versioned file is recorded as the in-memory model before the callback, so a
            // constructor running during init reuses it without another server request.
            s_assessTmp.renameTo(s_assess);
            sAssessFile = s_assess;
            if(onFileReady!=null){
                onFileReady.onFileReady(s_assess, version,false);
            }
            // Stores the path, md5 and version that useOldFile later checks when the server cannot
            // be reached.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("file", s_assess.getPath());
                jsonObject.put("md5", md5);
                jsonObject.put("version", version);
                shareDataManager.put("app_speech_version_md5", jsonObject.toString(), 2);
            } catch (JSONException e) {
                logger.e("onDownloadSuccess:version="+version,e);
            }
            // Removes every other file in the folder, including older versions and the temp file,
            // leaving only the new model.
            File[] listFiles = dir.listFiles();
            if(listFiles!=null){
            	for (int i = 0; i < listFiles.length; i++) {
            		if(!listFiles[i].getPath().equals(s_assess.getPath())){
            			listFiles[i].delete();
            		}
            	}
            }
        }
        
        @Override
        public void onProgressChange(long max, long progress) {
        }
        
        @Override
        public void onStart(String savePath) {
        }
        
        @Override
        public void onFail(int errorCode) {
            logger.e("onDownloadFailed:downTryCount="+downTryCount.get()+" errorcode="+errorCode);
            // Download retries stop when the counter is above 2. Version-check retries raise the
            // same counter: example, a check that needed two retries reaches 2, so one download
            // failure retries at 3 and the next gives up.
            if(downTryCount.get()>2){
                if (useOldFile()) {
                    return;
                }
                offStart = false;
                onFileFailCallback();
                return;
            }
            Handler handler = new Handler(Looper.getMainLooper());
            // Retries after 10 s on the main thread with a new listener, raising the counter when
            // the retry runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downTryCount.getAndIncrement();
                    downLoader.start(new SpeechDownloadListener(downTryCount,s_assessTmp,s_assess, onFileReady, version, md5,downLoader));
                }
            }, 10*1000l);
        }
        
        @Override
        public void onFinish() {
            // Detaches this listener from the downloader when a run ends, so a retry's new
            // listener does not run alongside it.
            downLoader.deleteDownloadListener(this);
        }
    }
}
