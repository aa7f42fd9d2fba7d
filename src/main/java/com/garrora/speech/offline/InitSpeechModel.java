/*
 * Loads a native speech library once, then sets up offline assessment, keyword-spotting and
 * recognition engines for a requested language, reporting progress codes through a
 * ModelInitCallback. initModel queues initModel2 on a one-thread pool; initModel2 either reports
 * success at once, reuses the cached model file, or asks ModelDownloader for one and blocks that
 * thread until a download callback fires. Each path queues initOfflineSpeech, which runs
 * initOfflineAssess and then initOfflineRecog on the same thread and reports the overall result.
 * The init flags, the static language and the cached model file are shared across these steps, and
 * the single thread keeps them in order. Language 1 needs all three engines; language 0 needs only
 * the assessor.
 */
package com.garrora.speech.offline;

import android.os.Build;

import com.garrora.speech.asr.talAsrJni;
import com.garrora.speech.http.FileDownloadCallback;
import com.garrora.speech.http.ModelDownloader;
import com.garrora.speech.speechrecognizer.SpeechUmsAgent;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.framework.utils.ErrorRun;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InitSpeechModel {
    static String TAG = "InitSpeechModel";
    /**
     * Name handed to System.loadLibrary in loadSoLibrary.
     */
    public final static String TAL_ASSESS_LIB = "TalAssess_4_4";
    /**
     * Volatile so the double-checked null test in getInstance sees a fully built instance.
     */
    private static volatile InitSpeechModel initSpeechModel;
    /**
     * Last model file a download callback reported as ready; initModel2 reuses it while it still
     * exists and the language is unchanged.
     */
    private File oldModelFile;
    private ShareDataManager shareDataManager = ShareDataManager.getInstance();
    static Logger logger = LoggerFactory.getLogger("InitSpeechModel");
    final static String eventId = LogerTag.DEBUG_SPEECH_OFFLINE;

    /**
     * Monitor that initModel2 waits on until a download callback sets its done flag and calls
     * notifyAll.
     */
    final static Object lock = new Object();
    private boolean isKMSInit;
    private boolean isAssInit;
    private boolean isRecogInit;
    /**
     * Language whose engines were last requested; -1 until the first initModel2 call. Queued init
     * tasks compare against it to drop stale work.
     */
    public static int language = -1;
    /**
     * Counts AssessInitial results of -1 over the process lifetime; nothing in this class resets
     * it.
     */
    private static int errorCount = 0;
    /**
     * Incremented on each initModel2 call that gets past the fast path and the cached-file reuse
     * after a free; used only in log lines.
     */
    public static int initTimes = 0;
    /**
     * One core and one maximum thread over an unbounded queue, so tasks run strictly one after
     * another in submission order.
     */
    private static ThreadPoolExecutor poolExecutor;

    /**
     * Lazily creates the singleton with double-checked locking. The constructor loads the native
     * library, so the first call pays that cost.
     */
    public static InitSpeechModel getInstance() {
        if (initSpeechModel == null) {
            synchronized (ModelDownloader.class) {
                if (initSpeechModel == null) {
                    initSpeechModel = new InitSpeechModel();
                }
            }
        }
        return initSpeechModel;
    }

    static {
        // Runs once at class load. The rejection handler only logs, and with an unbounded queue it
        // is reached only after the pool stops accepting work.
        if (poolExecutor == null) {
            poolExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Names the thread after the Runnable's toString and logs its id when it
                    // starts.
                    Thread thread = new Thread(r, "speech-Pool-" + r) {
                        @Override
                        public synchronized void start() {
                            logger.d("newThread:start:id=" + getId());
                            super.start();
                        }
                    };
                    logger.d("newThread:r=" + r);
                    return thread;
                }
            }, new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    logger.d("rejectedExecution:r=" + r);
                }
            });
            // Lets the lone thread end after 30 idle seconds; the factory makes a new one for the
            // next task.
            poolExecutor.allowCoreThreadTimeOut(true);
        }
    }


    /**
     * Stays false when loading fails, which makes initModel2 report 203 at once.
     */
    private boolean isSoLoaded;

    /**
     * A load failure is logged in loadSoLibrary and swallowed here, so the instance still exists;
     * it then answers every init with a failure, so no engine is set up without its library.
     */
    private InitSpeechModel() {
        try {
            loadSoLibrary();
            isSoLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化模型文件
     *
     * @param lang          模型语言
     * @param initCallback
     */
    public void initModel(final int lang, final String method, final ModelInitCallback initCallback) {
        // Runs the work on the pool thread, so initModel returns at once and overlapping requests
        // are handled one after another.
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                initModel2(lang, method, initCallback);
            }
        });
    }

    /**
     * Reset on every initModel2 call and set once the assessor has been freed during that call.
     */
    private boolean hasFree;

    /**
     * Can block the calling thread until the downloader answers, which is why initModel runs it on
     * the pool.
     */
    public void initModel2(final int lang, String method, final ModelInitCallback initCallback) {
        if (!isSoLoaded) {
            initCallback.modelFail(203);
            return;
        }
        hasFree = false;
        // Fast path. Example: lang 0 with language 0 and the assessor up reports success straight
        // away; lang 1 also needs recognition and keyword spotting up.
        if (lang == language && isAssInit && (lang != 1 || (isRecogInit && isKMSInit))) {
            logger.d("model had successed");
            initCallback.modelSuccess();
            return;
        }
        // Progress code 100 marks the start of a real initialisation.
        initCallback.modelInit(lang, 100);
        if (lang != language) {
            // Drops the cached file on a language switch, so a model for the other language is
            // never reused.
            oldModelFile = null;
        }
        if (isAssInit) {
            long time = System.currentTimeMillis();
            // Frees only the assessor. The keyword-spotting and recognition flags keep their
            // values, so initOfflineSpeech later skips those engines if they are already marked
            // up.
            talAsrJni.AssessFree();
            isAssInit = false;
            logger.d("new speech AssessFree:time=" + (System.currentTimeMillis() - time));
            final Map<String, String> map = new HashMap<>();
            map.put("logtype", "assessfree");
            map.put("method", "" + method);
            // language still holds the previous value here, so the report names the language being
            // freed.
            map.put("lang", "" + language);
            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
            hasFree = true;
            // Reuses the cached model while it is still on disk, without downloading again. The
            // init task is queued before language is set, but it reads language only after this
            // method returns, because the pool has one thread.
            if (oldModelFile != null && oldModelFile.exists()) {
                initOfflineSpeech(oldModelFile, lang, true, initCallback);
                language = lang;
                return;
            }
        }
        language = lang;
        // Captured for the callbacks' log lines, to compare this request's count with the latest
        // one.
        final int times = ++initTimes;
        if (oldModelFile != null && oldModelFile.exists()) {
            logger.d("initModel2:lang=" + lang);
            initOfflineSpeech(oldModelFile, lang, true, initCallback);
            return;
        }
        logger.d("initModel2:lang=" + lang + ",times=" + times);
        // One-element array so the anonymous callbacks can set a flag the waiting code reads.
        final boolean[] fileDone = new boolean[1];
        // Exactly one of the three callbacks is expected to fire. If it fires inside checkUpdata
        // on this thread, the flag is already true and the wait loop below is skipped.
        ModelDownloader.getInstance(lang).checkUpdata(new FileDownloadCallback() {
            @Override
            public void onFileReady(File s_assess, boolean oldFile) {
                logger.d("new speech onFileReady,times=" + times + "," + initTimes);
                // Caches the ready file so the next call for this language skips the download
                // check.
                oldModelFile = s_assess;
                initOfflineSpeech(s_assess, lang, oldFile, initCallback);
                synchronized (lock) {
                    fileDone[0] = true;
                    lock.notifyAll();
                }
            }

            @Override
            public void onOldFileReady(File s_assess) {
                // Releases the waiting thread first, then queues init with the older file. Unlike
                // onFileReady, this path does not update the cached file.
                synchronized (lock) {
                    fileDone[0] = true;
                    lock.notifyAll();
                }
                logger.d("new speech onFileFail old");
                initOfflineSpeech(s_assess, lang, true, initCallback);
                final Map<String, String> map1 = new HashMap<>();
                map1.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
                map1.put("logtype", "checkvoicebobold");
                map1.put("length", s_assess.length() + "");
                SpeechUmsAgent.umsAgentDebugOffline(map1, TAG);
            }

            @Override
            public void onFileError(int error) {
                synchronized (lock) {
                    fileDone[0] = true;
                    lock.notifyAll();
                }
                logger.d("new speech onFileError");
                final Map<String, String> map1 = new HashMap<>();
                map1.put("logtype", "updataError");
                map1.put("error", "" + error);
                SpeechUmsAgent.umsAgentDebugOffline(map1, TAG);
                // Passes the downloader's own error code to the callback; no engine init is queued
                // on this path.
                initCallback.modelFail(error);
            }
        });
        final Object localLock = lock;
        synchronized (localLock) {
            // Loops to guard against spurious wakeups. An interrupt ends the wait early, and the
            // method returns without the flag being set.
            try {
                while (!fileDone[0]) {
                    localLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        logger.d("new speech checkupdata:end");
    }

    /**
     * 初始化评测模型文件
     *
     * @param s_assess 评测模型
     * @param lang     模型语言
     */
    private void initOfflineSpeech(final File s_assess, final int lang, final boolean oldFile, final ModelInitCallback initCallback) {
        // Queued behind the current initModel2 task, so it starts only after that task returns.
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A newer request has switched languages since this task was queued; it exits
                // without calling the callback.
                if (language != lang) {
                    BuglyLog.e(TAG, "initOfflineSpeech : lang=" + lang + ",return");
                    return;
                }
                InitSpeechModel.logger.d("new speech initOfflineSpeech");
                final long length = s_assess.length();
                // Adds the language and model file size to any crash report raised from here on.
                XrsCrashReport.addError(new ErrorRun() {
                    @Override
                    public void onError(LinkedHashMap<String, String> info) {
                        info.put("s_lang", lang + "");
                        info.put("s_assess_length", s_assess.length() + "");
                    }
                });
                // Marks an init as in progress and is set back to "0" at the end of this task.
                shareDataManager.put("app_speech_init", "1", 2);
                long time = System.currentTimeMillis();
                try {
                    // Runs assess init when either the assessor or keyword spotting is down. The
                    // inner method skips each engine that is already up.
                    if (!isAssInit || !isKMSInit) {
                        initOfflineAssess(s_assess, 0, lang, oldFile, initCallback);
                    }
                    // For any language other than 1, initOfflineRecog does nothing.
                    if (!isRecogInit) {
                        initOfflineRecog(s_assess, 0, lang, oldFile, initCallback);
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                }
                time = System.currentTimeMillis() - time;
                logger.d("time " + time);
                final Map<String, String> map = new HashMap<>();
                // Only languages 0 and 1 are judged. On failure the model path is deleted so a
                // later call must fetch it again, and no modelFail is sent here; the assess step
                // has already sent 203 when the assessor is down.
                if (lang == 1) {
                    if (isKMSInit && isAssInit && isRecogInit) {
                        logger.d("new speech en离线模型初始化成功");
                        map.put("isSuccess", "1");
                        if (null != initCallback) {
                            initCallback.modelSuccess();
                        }
                    } else {
                        map.put("isSuccess", "0");
                        XesFileUtils.deleteDir(s_assess.getPath());
                        logger.d("new speech en离线模型初始化失败");
                    }
                } else if (lang == 0) {
                    if (isAssInit) {
                        map.put("isSuccess", "1");
                        if (null != initCallback) {
                            initCallback.modelSuccess();
                        }
                        logger.d("new speech ch离线模型初始化成功");
                    } else {
                        map.put("isSuccess", "0");
                        XesFileUtils.deleteDir(s_assess.getPath());
                        logger.d("new speech ch离线模型初始化失败");
                    }
                }
                map.put("lang", lang + "");
                map.put("logtype", "init");
                map.put("oldFile", "" + oldFile);
                map.put("length", "" + length);
                map.put("time", time + "");
                SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
                shareDataManager.put("app_speech_init", "0", 2);
            }
        });
    }

    /**
     * 初始化评测模型引擎
     *
     * @param s_assess 评测模型
     * @param lang     模型语言
     */
    private void initOfflineAssess(final File s_assess, final long time, int lang, boolean oldFile, ModelInitCallback initCallback) {
        // Reports progress code 201 on entry, 202 when the assessor is up, and 203 through
        // modelFail when it is not.
        BuglyLog.i(TAG, "initOfflineAssess:s_assess=" + s_assess + ",lang=" + lang + ",oldFile=" + oldFile);
        BuglyLog.i(TAG, "initOfflineAssess:lang=" + lang + ",isKMSInit=" + isKMSInit + ",isAssInit=" + isAssInit);
        if (initCallback != null) {
            initCallback.modelInit(lang, 201);
        }
        long engine_time = System.currentTimeMillis();
        // Keyword spotting is set up only for English and only once; a non-zero result leaves it
        // marked down, so the next init tries again.
        if (lang == 1 && !isKMSInit) {
            int res = talAsrJni.KWSInitial(s_assess.getPath());
            engine_time = System.currentTimeMillis() - engine_time;
            // time is the value the caller passed in, not the elapsed time measured above.
            logger.d("initOfflineAssess  kwsinitial:" + time);
            final Map<String, String> map = new HashMap<>();
            map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            map.put("logtype", "kwsinitial");
            map.put("KWSInitial", "" + res);
            map.put("time", "" + engine_time);
            map.put("oldFile", "" + oldFile);
            map.put("s_assess", "" + s_assess.getPath());
            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
            if (res == 0) {
                isKMSInit = true;
            } else {
                isKMSInit = false;
            }
        }
        final long assessStart = System.currentTimeMillis();
        int res;
        // Picks the assessor's language before AssessInitial; a non-zero result skips
        // AssessInitial altogether.
        if (lang == 1) {
            res = talAsrJni.AssessSetParam(1, "1");//英文
        } else {
            res = talAsrJni.AssessSetParam(1, "0");
        }
        BuglyLog.i(TAG, "initOfflineAssess:lang=" + lang + ",AssessSetParam=" + res);
        // AssessInitial runs only when the parameter call succeeds and the assessor is not already
        // up. If the parameter call fails, isAssInit ends up false.
        if (res == 0 && !isAssInit) {
            logger.d("initOfflineAssess lang : "
                    + lang
                    + "assess set:" + res
                    + " md5: " + XesFileUtils.getFileMD5ToString(s_assess));
            res = talAsrJni.AssessInitial(lang, s_assess.getPath());//评测初始化
            // Example: the first -1 raises errorCount to 1 and only marks the assessor down; the
            // second raises it to 2.
            if (res == -1) {
                errorCount++;
                // From the second -1 on, any process other than the main one reports failure here
                // and is then ended.
                if (errorCount >= 2) {
                    // In the main process, the second and later -1 results fall through and are
                    // reported by the 203 at the end instead.
                    if (initCallback != null && !Utils.isMainProcess(ContextManager.getContext())) {
                        initCallback.modelFail(203);
                    }
                    if (!Utils.isMainProcess(ContextManager.getContext())) {
                        System.exit(0);//退出当前进程
                        return;
                    }
                }
            }
            // Measured from assessStart, so it covers the parameter call and the MD5 logging as
            // well as AssessInitial.
            engine_time = System.currentTimeMillis() - assessStart;
            logger.d("initOfflineAssess lang : " + lang + " time: " + time + " assessInitial :" + res);
            final Map<String, String> map = new HashMap<>();
            map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            map.put("logtype", "assessinitial");
            map.put("AssessInitial", "" + res);
            map.put("time", "" + engine_time);
            map.put("lang", "" + lang);
            map.put("oldFile", "" + oldFile);
            map.put("s_assess", "" + s_assess.getPath());
            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
            logger.d("new speech initOfflineSpeech:time=" + time
                    + ",lang=" + lang
                    + "," + (System.currentTimeMillis() - assessStart));
            if (res == 0) {
                isAssInit = true;
            } else {
                isAssInit = false;
            }
        } else if (res != 0) {
            isAssInit = false;
        }
        // The value sent on failure is the same 203 used in the -1 branch above; that branch
        // reports only for a process it then ends.
        if (isAssInit) {
            if (initCallback != null) {
                initCallback.modelInit(lang, 202);
            }
        } else {
            if (initCallback != null) {
                initCallback.modelFail(203);
            }
        }
    }

    /**
     * 初始化离线语音到识别引擎
     * 只支持英语
     *
     * @param s_assess 离线语音识别模型
     */
    private void initOfflineRecog(final File s_assess, long time, int lang, boolean oldFile, ModelInitCallback initCallback) {
        BuglyLog.i(TAG, "initofflineRecog:s_assess=" + s_assess + ",lang=" + lang + ",oldFile=" + oldFile);
        long engineTime = System.currentTimeMillis();
        // Only English has a recognition engine. Progress code 301 comes before RecogInitial, 302
        // after success, and failure sends no callback.
        if (lang == 1) {
            int res = 0;
            if (initCallback != null) {
                initCallback.modelInit(lang, 301);
            }
            res = talAsrJni.RecogInitial(s_assess.getPath());
            engineTime = System.currentTimeMillis() - engineTime;
            final Map<String, String> map = new HashMap<>();
            map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            map.put("logtype", "recoginitial");
            map.put("RecogInitial", "" + res);
            map.put("time", "" + engineTime);
            map.put("oldFile", "" + oldFile);
            map.put("s_assess", "" + s_assess.getPath());
            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
            // A non-zero result leaves the flag false, so the next init for language 1 calls
            // RecogInitial again.
            if (res == 0) {
                isRecogInit = true;
                if (initCallback != null) {
                    initCallback.modelInit(lang, 302);
                }
            } else {
                isRecogInit = false;
            }
        }
    }


    /**
     * Records the device's supported ABIs for the load report. It rethrows any load error so the
     * constructor leaves isSoLoaded false.
     */
    private void loadSoLibrary() throws Throwable {
        logger.d("new speech loadSoLibrary");
        StringBuilder sbc = new StringBuilder();
        // API 21 and later list every supported ABI; older releases expose just the two CPU_ABI
        // fields.
        if (Build.VERSION.SDK_INT >= 21) {
            final String[] abis = Build.SUPPORTED_ABIS;
            for (int i = 0; i < abis.length; i++) {
                sbc.append(abis[i] + ",");
            }
        } else {
            sbc.append(Build.CPU_ABI + "," + Build.CPU_ABI2 + ",");
        }
        try {
            System.loadLibrary(TAL_ASSESS_LIB);
            final Map<String, String> map = new HashMap<>();
            map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            map.put("logtype", "loadlibraryS");
            map.put("cpu", sbc.toString());
            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
        } catch (Throwable e) {
            final Map<String, String> map = new HashMap<>();
            map.put("uname", AppBll.getInstance().getAppInfoEntity().getChildName());
            map.put("logtype", "loadlibraryE");
            map.put("cpu", sbc.toString());
            map.put("error", e + "");
            SpeechUmsAgent.umsAgentDebugOffline(map, TAG);
            // Rethrown after the failure report so the constructor can catch it and mark the
            // library as not loaded.
            throw e;
        }
    }

    /**
     * Returns the last requested language, which may still be initialising, not necessarily one
     * whose engines are ready.
     */
    public static int getLanguage() {
        return language;
    }

    /**
     * True only after KWSInitial returned 0 for English.
     */
    public boolean isKMSInit() {
        return isKMSInit;
    }

    /**
     * True only after both AssessSetParam and AssessInitial returned 0; AssessFree in initModel2
     * sets it back to false.
     */
    public boolean isAssInit() {
        return isAssInit;
    }

    /**
     * True only after RecogInitial returned 0; only English ever sets it.
     */
    public boolean isRecogInit() {
        return isRecogInit;
    }
}
