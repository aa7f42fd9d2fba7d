/*
 * Runs a single-player read-aloud game inside a courseware web view. After the courseware reports
 * it has loaded, the game walks the answer list page by page, scores the student's speech and
 * tells the web page about each score and page turn. For each page, startTimer schedules two
 * callbacks on mainHandler: one starts speech evaluation after the page's delay, and one forces
 * the page turn when the page's time runs out. Evaluator results reach onHitSentence, which fills
 * the inherited scoreMatrix, voiceTimeList and isRightList and may turn the page early. Once
 * pageNum passes the last page, submitData fetches a gold result, submits the game and posts an
 * ArtsAnswerResultEvent on EventBus.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single;

import android.Manifest;
import android.content.Context;

import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.config.GroupGameConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热气球 & 声之炮
 */
public class HotAirBalloonPager extends BaseGameNativePager {
    /**
     * Seconds to wait before recognition starts on the first page; init sets it to 0 for both game
     * types.
     */
    private double beginDuration = 0;
    /**
     * Seconds of end animation after a page turn. It delays recognition on every later page and
     * delays the final submit.
     */
    private double turnOnDuration = 0;

    /**
     * Created lazily by initSpeechManager on the first evaluation; cancelled on each page turn and
     * in onDestroy.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Set only in onLoadComplete; submitData returns early until it is true.
     */
    private boolean isLoadComplete = false;
    /**
     * Makes submitData run once. It is set as soon as the request starts, not when the request
     * succeeds.
     */
    private boolean isSubmit = false;
    /**
     * Set when startTimer runs past the last page. It stops recognition from restarting and makes
     * partial results be ignored.
     */
    private boolean isGameOver = false;

    /**
     * Recording file for the current evaluation run. It is null only before the first run, and
     * that null state triggers wiping the cache directory.
     */
    private File saveVideoFile;
    /**
     * Reference text of the current page. It is passed to the evaluator and logged with the page
     * upload.
     */
    private StringBuilder content = new StringBuilder();
    /**
     * Index into the answer list and the per-page lists. Only a page turn in uploadScore
     * increments it.
     */
    private int pageNum = 0;
    /**
     * Passing results on the current page; startTimer resets it for each page.
     */
    private int singleCount = 0;
    /**
     * Passing results across all pages. It is sent to getSingleResult and used for the completion
     * percentage.
     */
    private int wordNum = 0;
    /**
     * Passing results needed to turn a page early. It stays 0 when gameType is neither 14 nor 15.
     */
    private int SINGLE_COUNT = 0;
    /**
     * Set once a partial result matches a sentence, which blocks the come-on prompt for the rest
     * of that evaluation run.
     */
    boolean getScore = false;

    public HotAirBalloonPager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, int gameType, GroupClassGameContract.Presenter presenter) {
        super(context, liveGetInfo, date, pageIds, gameType, presenter);
    }

    public HotAirBalloonPager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, int gameType, GroupClassGameContract.Presenter presenter, String interactionId) {
        super(context, liveGetInfo, date, pageIds, gameType, presenter, interactionId);
    }

    /**
     * Called when the courseware finishes loading; starts the game flow on the handler's thread.
     */
    @Override
    protected void onLoadComplete(String where, JSONObject message) {
        super.onLoadComplete(where, message);
        if (presenter.getGroupClassGameLog() != null) {
            presenter.getGroupClassGameLog().sno3();
        }
        isLoadComplete = true;
        logger.d("onLoadComplete() : where = " + where + ", message = " + message);
        // The three calls run in this order because init sets beginDuration, turnOnDuration and
        // SINGLE_COUNT, which startTimer and the scoring path read.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                coursewareOnloading();
                init();
                startTimer();
            }
        });
    }

    @Override
    protected void onCoursewareDoing(String where, JSONObject message) {
        super.onCoursewareDoing(where, message);
        logger.d("onCoursewareDoing() : where = " + where + ", message = " + message);
    }

    /**
     * Tells the web page to show page 0, with the first answer's singleTime as the remaining time.
     * Any exception, including one from an empty answer list, is printed and swallowed.
     */
    private void coursewareOnloading() {
        logger.d("coursewareOnloading");
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("type", "coursewareOnloading");
            jsonData.put("pageNum", 0);
            jsonData.put("restTime", mCoursewareInfo.getAnswerList().get(0).getSingleTime());
            jsonData.put("currentRight", 0);// 当前组
            jsonData.put("isSingle", true);
            sendToCourseware(wvSubjectWeb, jsonData, "*");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For gameType 15, SINGLE_COUNT is the courseware's singleCount. For 14, it is half of that,
     * rounded up: singleCount 5 gives ceil(2.5) = 3. Any other type leaves all three values at 0.
     */
    private void init() {// 获取片尾动画时长
        if (gameType == 15) {
            beginDuration = 0;
            turnOnDuration = GroupGameConfig.HOT_AIR_BALLAN_END_ANMITION_TIME;
            SINGLE_COUNT = mCoursewareInfo.getSingleCount();
        } else if (gameType == 14) {
            beginDuration = 0;
            turnOnDuration = GroupGameConfig.VOICE_CANNON_END_ANMITION_TIME;
            SINGLE_COUNT = (int) Math.ceil(mCoursewareInfo.getSingleCount() / 2.0);
        }
    }

    /**
     * Schedules the current page, or the end of the game. Pending come-on and page-turn callbacks
     * are removed first, so a page turned early is not turned again by the old timer.
     */
    private void startTimer() {// 启动语音识别定时器
        mainHandler.removeCallbacks(coursewareComeOnRunable);
        isComeOnRunablePosted = false;
        mainHandler.removeCallbacks(turnPageRunnable);
        singleCount = 0;
        // After the last page, submitData(false) is posted after turnOnDuration seconds. The value
        // is cast to int before multiplying, so 2.5 s becomes 2000 ms.
        if (pageNum >= mCoursewareInfo.getAnswerList().size()) {
            isGameOver = true;
            mainHandler.postDelayed(new Runnable() {// 结束
                @Override
                public void run() {
                    submitData(false);
                }
            }, ((int) turnOnDuration) * 1000);
        } else {
            content = new StringBuilder(mCoursewareInfo.getAnswerList().get(pageNum).getText());
            double sayBegin;
            double sayEnd;

            // Recognition starts after sayEnd seconds, and the forced turn fires after sayBegin,
            // which is sayEnd plus the page's singleTime. For example, on page 1 with
            // turnOnDuration 2 and singleTime 10, recognition starts at 2000 ms and the turn fires
            // at 12000 ms.
            if (pageNum == 0) {
                sayBegin = beginDuration + mCoursewareInfo.getAnswerList().get(pageNum).getSingleTime();
                sayEnd = beginDuration;
            } else {
                sayBegin = turnOnDuration + mCoursewareInfo.getAnswerList().get(pageNum).getSingleTime();
                sayEnd = turnOnDuration;
            }
            mainHandler.postDelayed(startSpeechRecognizeRunnable, ((int) (sayEnd * 1000)));
            mainHandler.postDelayed(turnPageRunnable, ((int) (sayBegin * 1000)));
        }
    }

    /**
     * Sends a coursewareDoing message with the score to the web page. turnToPageNum stays -1
     * unless the page is turning.
     */
    private void uploadScore(int score, boolean isTurnPage) {// 上传分数
        JSONObject jsonData = new JSONObject();
        try {
            int turnToPageNum = -1;
            if (isTurnPage) {
                // On a turn, the running evaluation is cancelled first, so its recording is
                // complete before the upload.
                if (speechManagerDelegate != null) {
                    speechManagerDelegate.cancel();
                }
                // Must run before pageNum++ because uploadAliCloud reads scoreMatrix and content
                // for the page being left.
                uploadAliCloud();
                pageNum++;
                turnToPageNum = pageNum;
            }
            jsonData.put("type", "coursewareDoing");
            jsonData.put("studentNum", 2);
            jsonData.put("isTurnPage", isTurnPage);
            jsonData.put("score", score);
            jsonData.put("turnToPageNum", turnToPageNum);
            sendToCourseware(wvSubjectWeb, jsonData, "*");
            logger.d("uploadScore : jsonData = " + jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires when a page's time runs out. It sends score -1 with a page turn, then schedules the
     * next page.
     */
    private Runnable turnPageRunnable = new Runnable() {
        @Override
        public void run() {
            uploadScore(-1, true);// 页面结束时间，翻页
            startTimer();
        }
    };

    /**
     * Posted by startTimer and again 300 ms after each final evaluator result, so recording
     * restarts within a page; onDestroy removes it.
     */
    private Runnable startSpeechRecognizeRunnable = new Runnable() {
        @Override
        public void run() {
            startSpeechRecognize();
        }
    };

    /**
     * If record-audio permission is missing, it asks for it and retries only from onGuarantee.
     * onDeny and onFinish only log, so no evaluation runs in that case.
     */
    private void startSpeechRecognize() {
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {
                @Override
                public void onFinish() {
                    logger.i("onFinish()");
                }

                @Override
                public void onDeny(String permission, int position) {
                    logger.i("onDeny()");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    logger.i("onGuarantee()");
                    startSpeechRecognize();
                }
            }, new int[]{202});
        } else {
            startSpeechAssess();
        }
    }

    /**
     * Gets the shared delegate and sets up online assessment only while the field is still null,
     * so this happens once per pager.
     */
    private void initSpeechManager() {
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
            logger.d("HotAirBalloonPager startSpeechAssess initSpeechAssessOnline");
            SpeechInitParam speechInitParam = new SpeechInitParam("HotAirBalloonPager", true, AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
        }
    }

    /**
     * Starts one evaluation run against the current page text, saving the audio to a new file.
     */
    private void startSpeechAssess() {// 语音识别的过程
        File parent = LiveCacheFile.geCacheFile(mContext, "groupgame");
        // On this pager's first run, the groupgame cache directory is deleted; later runs keep
        // earlier recordings.
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(parent);
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // The file name carries the current time in milliseconds, so each run gets its own file.
        this.saveVideoFile = new File(parent, "ise" + System.currentTimeMillis() + ".mp3");
        initSpeechManager();

        // getSpeechParam reads saveVideoFile, so it must come after the assignment above.
        SpeechParam speechParam = getSpeechParam();
        // Cleared for each run so the come-on prompt can be scheduled again.
        getScore = false;
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                mLogtf.d("onBeginOfSpeech()");
                // The start of speech counts as voice: any pending prompt is cleared and a new one
                // is scheduled 3 s ahead.
                postComeOnRunable(true, false);
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.setReceiveVoice(true);
                }
            }

            @Override
            public void onResult(String result) {
                ResultEntityDelegate resultEntity = JsonUtil
                        .GsonToBean(result, ResultEntityDelegate.class);
                // Statuses 0 and -100 both end the run through onRecognizeStop. Status 1 is
                // handled only while the game is running and mState is not 3. Any other status is
                // ignored.
                if (resultEntity.getStatus() == 0) {
                    mLogtf.d("onEvaluatorSuccess(): score = " + resultEntity.getScore());
                    onRecognizeStop(resultEntity);
                } else if (resultEntity.getStatus() == -100) {
                    onRecognizeStop(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    if (isGameOver) {
                        return;
                    }
                    if (mState == 3) {
                        return;
                    }
                    // A newSenIdx of 0 or more means a sentence matched. After scoring, the prompt
                    // is cancelled, and getScore keeps it off until the next run.
                    if (resultEntity.getNewSenIdx() >= 0) {
                        onHitSentence(resultEntity);
                        getScore = true;
                        mainHandler.removeCallbacks(coursewareComeOnRunable);
                        isComeOnRunablePosted = false;
                    }
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                // Volume above 10 resets the 3 s prompt timer. Quieter samples schedule it only if
                // none is pending, so the prompt shows 3 s after the last loud sample.
                if (volume > 10) {// 这里音量小，过滤了
                    postComeOnRunable(true, false);
                } else {
                    postComeOnRunable(false, false);
                }
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.onVolumeUpdate(volume);
                }
            }
        });
    }

    /**
     * Builds evaluator parameters from the current content and saveVideoFile. Recording is
     * requested only when partnerType is not 1.
     */
    private SpeechParam getSpeechParam() {// 语音参数
        SpeechParam speechParam = new SpeechParam();
        speechParam.setNeedRecord(partnerType != 1);
        speechParam.setEnglish(true);
        speechParam.setLocalPath(saveVideoFile.getPath());
        speechParam.setStrEvaluator(content.toString());
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        speechParam.setBusinessType("HotAirBalloonPager");
        speechParam.setLearning_stage(mLiveGetInfo.getStudentLiveInfo().getLearning_stage());
        speechParam.setVad_max_sec("90");
        speechParam.setVad_pause_sec("90");
        speechParam.setEvaluator_core_type("5");
        return speechParam;
    }

    /**
     * Manages the delayed coursewareComeOnRunable; it does nothing once getScore is set. Every
     * call in this file passes forceStop as false.
     */
    private void postComeOnRunable(boolean voiceStart, boolean forceStop) {
        if (getScore) {
            return;
        }
        if (voiceStart) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            isComeOnRunablePosted = false;
        }
        // isComeOnRunablePosted keeps at most one prompt pending unless voiceStart has just
        // cleared it.
        if (forceStop || isComeOnRunablePosted) {
            return;
        }
        mainHandler.removeCallbacks(coursewareComeOnRunable);
        mainHandler.postDelayed(coursewareComeOnRunable, 3000);
        isComeOnRunablePosted = true;
    }

    /**
     * While the pager is attached and the game is not over, evaluation restarts after 300 ms, so
     * listening continues across runs within a page.
     */
    private void onRecognizeStop(ResultEntityDelegate resulEntity) {
        if (isAttach() && !isGameOver) {
            mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
        }
        // Error numbers 1302 and 1300 also show a short toast through RTCVideoAction when one is
        // available.
        if (resulEntity.getErrorNo() == 1302 || resulEntity.getErrorNo() == 1300) {
            //没听清，大点声哦
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("没听清，大点声哦");
            }
        }

    }

    /**
     * Scores a matched sentence and decides whether the current page is finished.
     */
    private void onHitSentence(ResultEntityDelegate resultEntity) {// 语音识别成功
        int newSenIndex = resultEntity.getNewSenIdx();
        int score = resultEntity.getScore();
        double speechDuration = resultEntity.getSpeechDuration();
        if (newSenIndex < 0) {
            return;
        }
        // The raw score goes into scoreMatrix before any substitution.
        scoreMatrix.get(pageNum).add(score);
        // Scores inside the inclusive min/max range are replaced by fakeScore before the 70 check
        // and the upload. For example, with range 50–69 and fakeScore 75, a raw 60 is stored but
        // sent as 75 and counts as a pass.
        if (score >= mLiveGetInfo.getMinToFakeScore() && score <= mLiveGetInfo.getMaxToFakeScore()) {
            score = mLiveGetInfo.getFakeScore();
        }
        tryTimes++;
        // Only the latest speech duration for the page is kept; each hit overwrites it.
        voiceTimeList.set(pageNum, resultEntity.getSpeechDuration());
        mLogtf.d("onHitSentence: newSenIndex = " + newSenIndex
                + ", score = " + score
                + ", speechDuration = " + speechDuration);
        // A pass raises both counters. When singleCount reaches SINGLE_COUNT, the page is marked
        // right and turned, and startTimer drops the old page's turn timer. With SINGLE_COUNT 3,
        // the third pass turns the page; with 0, the first does.
        if (score >= 70) {//70评分达标
            wordNum++;
            singleCount++;
            if (singleCount >= SINGLE_COUNT) {
                isRightList.set(pageNum, true);
                uploadScore(score, true);
                startTimer();
            } else {
                uploadScore(score, false);
            }
        } else {
            uploadScore(score, false);
        }
    }

    @Override
    public void submitData(final boolean isPassBtn) {
        if (isSubmit) {
            return;
        }
        if (!isLoadComplete) {
            return;
        }
        presenter.getSingleResult(wordNum, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                final GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                resultEntity.setInteractType(presenter.getInteractType());
                int gold = 0;
                try {
                    // Gold stays 0 if the response body lacks it or cannot be read as a
                    // JSONObject.
                    gold = ((JSONObject) responseEntity.getJsonObject()).getInt("gold");
                } catch (Exception e) {
                    mLogtf.d("[jdoe] parse single result error: " + e.getMessage());
                }
                GroupClassAnswerResultEntity.Answer myAnswer = new GroupClassAnswerResultEntity.Answer();
                myAnswer.setGold(gold);
                myAnswer.setHeadPath(LiveAppUserInfo.getInstance().getHeadImg());
                myAnswer.setName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
                // Integer percentage of passes against SINGLE_COUNT times the page count. For
                // example, 4 passes, SINGLE_COUNT 2 and 3 pages give 400 / 6 = 66.
                myAnswer.setCompletePercentage(wordNum * 100 / (SINGLE_COUNT * mCoursewareInfo.getAnswerList().size()));
                resultEntity.setMyAnswer(myAnswer);
                resultEntity.setType(300);
                // Whole seconds since the inherited startAnswerTime.
                int costTime = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);
                double voiceTime = 0;
                // Sums the last speech duration of each page; the total is truncated to int when
                // submitted.
                for (int i = 0; i < voiceTimeList.size(); i++) {
                    voiceTime += voiceTimeList.get(i);
                }
                presenter.submitGame(isPassBtn ? 1 : 0, costTime, resultEntity.getMyAnswer().getGold(), getArgScore(), (int) voiceTime, new JSONArray(), new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        ArtsAnswerResultEvent event = new ArtsAnswerResultEvent(resultEntity);
                        EventBus.getDefault().post(event);
                        closeVideo();
                        if (presenter.getGroupClassGameLog() != null) {
                            presenter.getGroupClassGameLog().sno7();
                            // Fills userAnswer, which the following sno8 call reads.
                            saveUserAnser();
                            presenter.getGroupClassGameLog().sno8("0", "1", String.valueOf(tryTimes), userAnswer.toString(), String.valueOf(resultEntity.getMyAnswer().getGold()));
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("[jdoe] submitGame() -> onPmError : " + responseEntity.getErrorMsg());
                    }


                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogtf.d("[jdoe] submitGame() -> onPmFailure : " + msg);

                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[jdoe] getSingleResult() -> onPmError : " + responseEntity.getErrorMsg());
            }


            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[jdoe] getSingleResult() -> onPmFailure : " + msg);

            }
        });
        // Set right after the request starts, so a failed request is not retried through this
        // method.
        isSubmit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        mainHandler.removeCallbacks(turnPageRunnable);
        mainHandler.removeCallbacks(startSpeechRecognizeRunnable);
    }

    /**
     * Appends one object per page to the inherited userAnswer, holding the page text, scores, last
     * voice time and isRight as "1" or "0". Each call appends again.
     */
    public void saveUserAnser() {//保存用户的数据
        for (int i = 0; i < scoreMatrix.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            List<Integer> itemScore = scoreMatrix.get(i);
            try {
                jsonObject.put("text", mCoursewareInfo.getAnswerList().get(i).getText());
                JSONArray array = new JSONArray();
                for (int j = 0; j < itemScore.size(); j++) {
                    array.put(itemScore.get(j));
                }
                String voiceTime = "0";
                // voiceTime defaults to "0" when voiceTimeList is shorter than scoreMatrix.
                if (i < voiceTimeList.size()) {
                    voiceTime = String.valueOf(voiceTimeList.get(i));
                }
                String isRight = "0";
                if (isRightList.get(i)) {
                    isRight = "1";
                }
                // The brackets of the array's string form are stripped, so [80,65] becomes
                // "80,65".
                jsonObject.put("scores", array.toString().substring(1, array.toString().length() - 1));
                jsonObject.put("voiceTime", voiceTime);
                jsonObject.put("isRight", isRight);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAnswer.put(jsonObject);
        }
    }

    /**
     * Uploads the current recording. It returns early when no recording exists yet or pageNum is
     * outside scoreMatrix.
     */
    private void uploadAliCloud() {
        if (saveVideoFile == null || pageNum < 0 || pageNum >= scoreMatrix.size()) {
            return;
        }
        // Joins the page's raw scores with commas, for example 80,65.
        final StringBuilder scores = new StringBuilder();
        for (int j = 0; j < scoreMatrix.get(pageNum).size(); j++) {
            if (j == 0) {
                scores.append(scoreMatrix.get(pageNum).get(j));
            } else {
                scores.append(",");
                scores.append(scoreMatrix.get(pageNum).get(j));
            }
        }
        // id, text and scores are captured now because pageNum and content change right after this
        // call, before the upload finishes.
        final String id = String.valueOf(pageNum);
        final String text = content.toString();
        // On success, the page index, text, scores and returned HTTP path are logged through sno4;
        // progress and errors are ignored.
        groupGameUpload.uploadWonderMoment(saveVideoFile, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult xesCloudResult, int percent) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {
                String videoPath = result.getHttpPath();
                if (presenter.getGroupClassGameLog() != null) {
                    presenter.getGroupClassGameLog().sno4(id, text, scores.toString(), videoPath);
                }
            }

            @Override
            public void onError(XesCloudResult result) {

            }
        });
    }

}
