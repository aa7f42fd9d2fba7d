/*
 * Runs a single-player spoken-answer game inside a courseware web view. When the courseware
 * reports it has loaded, the pager sends the initial student state, indexes the answer texts,
 * joins them into one evaluation text, and starts online speech assessment with a timer of the
 * total time plus one second. Interim results that name a sentence index are scored, and a passing
 * score claims the oldest unclaimed answer slot with that text and reports it to the courseware.
 * When every answer is right or the timer fires, recognition is cancelled and submitData fetches
 * the gold result, submits the game, posts an answer event, uploads the recording and logs the
 * answers.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.single;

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
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleaningUpPager extends BaseGameNativePager {
    private double beginDuration = 0;
    //开麦时长
    private double turnOnDuration = 0;
    /**
     * Set in onLoadComplete. submitData returns without doing anything until this is true, so a
     * submit triggered before the courseware loads sends nothing.
     */
    private boolean isLoadComplete = false;

    /**
     * Set right after submitData issues its first request, so later calls from the timer or the
     * all-correct path are ignored. It stays true even if that request fails.
     */
    private boolean isSubmit = false;
    /**
     * Set by the timer or by the last correct answer. Once true, interim results are ignored and
     * onRecognizeStop no longer schedules another recording round.
     */
    private boolean isGameOver = false;
    //讯飞assess语音评测
    private StringBuilder content = new StringBuilder();
    /**
     * Never changed here, so it stays 0. It is sent as the page number and used as the index into
     * voiceTimeList.
     */
    private int pageNum = 0;

    /**
     * Created lazily by initSpeechManager on the first assessment round and reused by later
     * rounds. The timer, the all-correct path and onDestroy cancel it.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * 评测录音保存的文件
     */
    private File saveVideoFile;

    private int singleCount = 0;
    private int rightNum = 0;
    private int SINGLE_COUNT = 0;

    /**
     * Maps each answer text to a queue of its indices in the answer list, in ascending order.
     * Repeated texts share one queue, so each hit claims the next unclaimed slot. For answers
     * ["apple","pear","apple"], this holds apple→[0,2] and pear→[1].
     */
    private HashMap<String, Queue<Integer>> unfinishedFruitIds = new HashMap<>();
    /**
     * Reset to false at the start of each assessment round and set after a sentence is hit. While
     * it is true, postComeOnRunable does nothing.
     */
    boolean getScore = false;

    public CleaningUpPager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, int
            gameType, GroupClassGameContract.Presenter presenter) {
        super(context, liveGetInfo, date, pageIds, gameType, presenter);

    }

    public CleaningUpPager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, int
            gameType, GroupClassGameContract.Presenter presenter, String interactionId) {
        super(context, liveGetInfo, date, pageIds, gameType, presenter, interactionId);

    }

    /**
     * Marks the load as complete, then on the main thread sends the initial state, builds the
     * evaluation text and starts the timer. The order matters: coursewareOnloading fills
     * unfinishedFruitIds and init fills content before startTimer begins assessment, and
     * getSpeechParam reads content.
     */
    @Override
    protected void onLoadComplete(String where, JSONObject message) {
        super.onLoadComplete(where, message);
        if (presenter.getGroupClassGameLog() != null) {
            presenter.getGroupClassGameLog().sno3();
        }
        isLoadComplete = true;
        logger.d("onLoadComplete() : where = " + where + ", message = " + message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //加载结束可以告诉课件显示了
                coursewareOnloading();
                init();
                //启动计时器，n + 1 倒计时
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
     * Sends a one-student message with zero grading and stars, an empty rightItem list, and a rest
     * time equal to the total time. If building the JSON throws, the error is reported and logged,
     * but the index loop below still runs.
     */
    private void coursewareOnloading() {
        logger.d("coursewareOnloading");
        JSONObject data = new JSONObject();
        try {
            data.put("type", "coursewareOnloading");
            data.put("pageNum", pageNum);
            data.put("restTime", mCoursewareInfo.getTotalTime());
            /** 下发数据 */
            JSONArray studentInfo = new JSONArray();
            JSONObject student = new JSONObject();
            // 初始化下发数据默认给1个人不变,studentNum 人数
            student.put("studentNum", 1);
            // 昵称
            student.put("name", "" + LiveAppUserInfo.getInstance().getEnglishNameProcess());
            // 头像
            student.put("avatar", "" + mLiveGetInfo.getHeadImgPath());
            // 排名
            JSONObject rankInfo = new JSONObject();
            // 排名
            rankInfo.put("grading", 0);
            // 星星数
            rankInfo.put("star", 0);
            student.put("rankInfo", rankInfo);
            // 已选的fruit
            student.put("rightItem", new JSONArray());
            studentInfo.put(student);
            data.put("studentInfo", studentInfo);
            // 发送消息
            sendToCourseware(wvSubjectWeb, data, "*");
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("onLoadComplete", e);
        }

        // Builds the text-to-indices queues. A new text gets a fresh LinkedList, and a repeated
        // text appends to its existing queue.
        for (int i = 0; i < mCoursewareInfo.getAnswerList().size(); i++) {
            Queue<Integer> uncompletedList = null;
            String text = mCoursewareInfo.getAnswerList().get(i).getText();
            if (!unfinishedFruitIds.containsKey(text)) {
                uncompletedList = new LinkedList<>();
            } else {
                uncompletedList = unfinishedFruitIds.get(text);
            }
            uncompletedList.offer(i);
            unfinishedFruitIds.put(text, uncompletedList);
        }

    }

    /**
     * For answers ["apple","pear"], content becomes "apple|pear", with no separator after the last
     * text.
     */
    private void init() {
        for (int j = 0; j < mCoursewareInfo.getAnswerList().size(); j++) {
            content.append(mCoursewareInfo.getAnswerList().get(j).getText());
            if (j != mCoursewareInfo.getAnswerList().size() - 1)
                content.append("|");
        }
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        /* 总时长，多加1秒 */
        int totalTime = mCoursewareInfo.getTotalTime() + 1;
        // Recognition starts immediately. For a total time of 60, the stop runnable fires after
        // 61000 ms. Removing pending callbacks first keeps a second call from leaving two stops
        // queued.
        startSpeechRecognize();
        mainHandler.removeCallbacks(stopTimerRunnable);
        mainHandler.postDelayed(stopTimerRunnable, totalTime * 1000);
    }

    /**
     * Marks the game over before cancelling, so onRecognizeStop will not schedule another round.
     * It then submits with isForce false.
     */
    private Runnable stopTimerRunnable = new Runnable() {
        @Override
        public void run() {
            isGameOver = true;
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
            submitData(false);
        }
    };

    /**
     * Posted 300 ms after a recognition round stops, to start the next round. onDestroy removes
     * it.
     */
    private Runnable startSpeechRecognizeRunnable = new Runnable() {
        @Override
        public void run() {
            startSpeechRecognize();
        }
    };


    /**
     * Tells the courseware that slot newSenIdx was answered correctly, with zero fire bonus and a
     * combo of 0. It also marks that slot in isRightList. A JSON failure is reported and logged
     * instead of thrown.
     */
    private void uploadScore(int newSenIdx) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "coursewareDoing");
            data.put("studentNum", 1);
            JSONObject rightItem = new JSONObject();
            rightItem.put("rightId", newSenIdx);
            //连击自身奖励火本数的值。例如，如果有 2 连击，则传奖励火焰数加 2
            rightItem.put("getFireCount", 0);
            data.put("rightItem", rightItem);
            //当前的连击数
            data.put("combo", 0);
            sendToCourseware(wvSubjectWeb, data, "*");
            isRightList.set(newSenIdx, true);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("uploadScore", e);
        }
    }


    /**
     * 开始语音录制
     */
    private void startSpeechRecognize() {
        // Without microphone permission, this requests it and returns. Only onGuarantee calls back
        // into this method to retry, so after a denial no round is started.
        if (!XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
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
                    //继续执行权限后的方法
                    startSpeechRecognize();
                }
            }, new int[]{202});
            return;
        }

        startSpeechAssess();
    }


    /**
     * Creates and initializes the online assessor only once, on the first call.
     */
    private void initSpeechManager() {
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
            SpeechInitParam speechInitParam = new SpeechInitParam("CleaningUpPager", true, AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
        }
    }

    private void startSpeechAssess() {
        // The cache folder is wiped only while no recording file has been made in this pager. So
        // the first round clears older recordings and later rounds keep theirs. Each round gets a
        // new timestamped file, and saveVideoFile ends up pointing at the newest one, which
        // uploadAliCloud uploads.
        File saveVideoDir = LiveCacheFile.geCacheFile(mContext, "groupgame");
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(saveVideoDir);
        }
        if (!saveVideoDir.exists()) {
            saveVideoDir.mkdirs();
        }
        saveVideoFile = new File(saveVideoDir, "ise" + System.currentTimeMillis() + ".mp3");

        initSpeechManager();
        SpeechParam speechParam = getSpeechParam();

        // A new round starts without a hit, so the 3-second come-on prompt can be scheduled again.
        getScore = false;
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {

            @Override
            public void onBeginOfSpeech() {
                mLogtf.d("onBeginOfSpeech()");
                postComeOnRunable(true, false);
            }

            @Override
            public void onResult(String result) {
                ResultEntityDelegate resultEntityDelegate = JsonUtil.GsonToBean(result, ResultEntityDelegate.class);
                // Status 0 and status -100 both end the round through onRecognizeStop, which
                // schedules the next round. Status 1 is an interim result and is scored only while
                // the game is not over and mState is not 3.
                if (resultEntityDelegate.getStatus() == 0) {
                    //最终结果
                    mLogtf.d("onEvaluatorSuccess(): score = " + resultEntityDelegate.getScore());
                    onRecognizeStop(resultEntityDelegate);
                } else if (resultEntityDelegate.getStatus() == -100) {
                    onRecognizeStop(resultEntityDelegate);
                } else if (resultEntityDelegate.getStatus() == 1) {
                    //临时结果
                    if (isGameOver) {
                        return;
                    }
                    if (mState == 3) {
                        return;
                    }
                    // A non-negative index means a sentence was matched. After scoring, this sets
                    // getScore and drops any pending come-on prompt.
                    int newSenIdx = resultEntityDelegate.getNewSenIdx();
                    if (newSenIdx >= 0) {
                        onHitSentence(resultEntityDelegate);
                        getScore = true;
                        mainHandler.removeCallbacks(coursewareComeOnRunable);
                        isComeOnRunablePosted = false;
                    }
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                // A volume above 10 counts as speaking and restarts the prompt countdown. Lower
                // volumes leave an already pending prompt running. The volume is also forwarded to
                // the RTC action when one is available.
                if (volume > 10) {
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
     * Recording to the local file is requested only when partnerType is not 1. The evaluation text
     * is content, the student id and learning stage come from the user and live info, and both VAD
     * limits are "90".
     */
    private SpeechParam getSpeechParam() {
        SpeechParam mEntlToPublic = new SpeechParam();
        mEntlToPublic.setNeedRecord(partnerType != 1);
        mEntlToPublic.setEnglish(true);
        mEntlToPublic.setLocalPath(saveVideoFile.getPath());
        mEntlToPublic.setStrEvaluator(content.toString());
        mEntlToPublic.setStuId(LiveAppUserInfo.getInstance().getStuId());
        mEntlToPublic.setBusinessType("CleaningUpPager");
        mEntlToPublic.setLearning_stage(mLiveGetInfo.getStudentLiveInfo().getLearning_stage());
        mEntlToPublic.setVad_max_sec("90");
        mEntlToPublic.setVad_pause_sec("90");
        mEntlToPublic.setEvaluator_core_type("5");
        return mEntlToPublic;
    }


    /**
     * With userSpeak true, any pending prompt is cleared first. Then, with force false and nothing
     * posted, a new prompt is scheduled 3000 ms ahead. So speech keeps pushing the prompt back,
     * and silence lets the existing one fire. With force true and userSpeak true, the pending
     * prompt is only cancelled.
     */
    private void postComeOnRunable(boolean userSpeak, boolean force) {
        if (getScore) {
            return;
        }
        if (userSpeak) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            isComeOnRunablePosted = false;
        }
        if (!force && !isComeOnRunablePosted) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            mainHandler.postDelayed(coursewareComeOnRunable, 3000);
            isComeOnRunablePosted = true;
        }
    }

    /**
     * 语音计算停止了
     */
    private void onRecognizeStop(ResultEntityDelegate resultEntity) {
        // The next round is scheduled only while the pager is attached and the game is not over.
        // Error numbers 1302 and 1300 additionally show a toast asking the student to speak
        // louder.
        if (isAttach()) {
            if (!isGameOver) {
                mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
            }

        }
        if (resultEntity.getErrorNo() == 1302 ||
                resultEntity.getErrorNo() == 1300) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("没听清，大点声哦");
            }
        }
    }

    /**
     * 评测成功返回，计算是否答对。
     */
    private void onHitSentence(ResultEntityDelegate resultEntity) {
        // The raw score is appended to that sentence's row in scoreMatrix before any substitution.
        // A score inside [minToFakeScore, maxToFakeScore] is replaced by the fake score. For
        // example, with min 40, max 69 and fake 75, a raw 50 becomes 75 and passes, while a raw 30
        // stays 30 and shows "Oops".
        int newSenIndex = resultEntity.getNewSenIdx();
        int isCorrect = resultEntity.getScore();
        double speechDuration = resultEntity.getSpeechDuration();
        if (newSenIndex < 0) {
            return;
        }
        List<Integer> scoreList = scoreMatrix.get(newSenIndex);
        scoreList.add(isCorrect);
        if (isCorrect < mLiveGetInfo.getMinToFakeScore() || isCorrect > mLiveGetInfo.getMaxToFakeScore()) {
        } else {
            isCorrect = mLiveGetInfo.getFakeScore();
        }
        tryTimes++;
        // Each hit overwrites the entry at pageNum with the latest speech duration instead of
        // adding to it.
        voiceTimeList.set(pageNum, resultEntity.getSpeechDuration());
        mLogtf.d("onHitSentence: newSenIndex = " + newSenIndex + ", score = "
                + isCorrect + ", speechDuration = " + speechDuration);

        // The queue is looked up by the matched sentence's text, so a repeated text can fill any
        // of its slots. Once the queue is empty, further hits still count toward tryTimes and
        // scoreMatrix but change nothing else.
        Queue<Integer> uncompletedList = unfinishedFruitIds.get(mCoursewareInfo.getAnswerList().get(newSenIndex).getText());
        if (uncompletedList.isEmpty()) {
            return;
        }

        // The slot is peeked and removed only on a pass, so a failed attempt leaves it available
        // for the next try.
        int rightSenIdx = uncompletedList.peek();
        if (isCorrect >= 70) {
            uncompletedList.poll();
            rightNum++;
            isRightList.set(rightSenIdx, true);
            uploadScore(rightSenIdx);
            // The game ends only when rightNum reaches the number of answers. Recognition is
            // cancelled, the timer is removed, and the submit runs 1 s later so the courseware can
            // show the last hit.
            if (rightNum < mCoursewareInfo.getAnswerList().size()) {
                return;
            }
            isGameOver = true;
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
            mainHandler.removeCallbacks(stopTimerRunnable);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitData(false);
                }
            }, 1000);
        } else {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("Oops");
            }
            return;
        }
    }

    /**
     * Does nothing when already submitted or not yet loaded. Otherwise it requests the single
     * result for rightNum, reads "gold" (0 if parsing fails), builds the student's answer and then
     * submits the game. Both requests only log on error or failure.
     */
    @Override
    public void submitData(boolean isForce) {
        if (isSubmit) {
            return;
        }
        if (!isLoadComplete) {
            return;
        }
        final boolean finalIsForce = isForce;
        presenter.getSingleResult(rightNum, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                resultEntity.setInteractType(presenter.getInteractType());
                int gold = 0;
                try {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    gold = jsonObject.getInt("gold");
                } catch (Exception e) {
                    mLogtf.d("[jsmith] parse single result error: " + e.getMessage());
                }
                GroupClassAnswerResultEntity.Answer answer = new GroupClassAnswerResultEntity.Answer();
                answer.setGold(gold);
                answer.setHeadPath(mLiveGetInfo.getHeadImgPath());
                answer.setName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
                // Integer percentage: 3 right out of 4 answers gives 75.
                answer.setCompletePercentage((rightNum * 100) / mCoursewareInfo.getAnswerList().size());
                resultEntity.setMyAnswer(answer);
                resultEntity.setType(300);

                // Whole seconds since startAnswerTime, truncated.
                int costTime = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);

                // Sums every recorded speech duration and truncates it to int for submitGame.
                double allVoiceTime = 0;
                for (int j = 0; j < voiceTimeList.size(); j++) {
                    allVoiceTime += voiceTimeList.get(j);
                }

                presenter.submitGame(finalIsForce ? 1 : 0, costTime, resultEntity.getMyAnswer().getGold(), getArgScore(), (int) allVoiceTime, new JSONArray(), new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        ArtsAnswerResultEvent artsAnswerResultEvent = new ArtsAnswerResultEvent(resultEntity);
                        EventBus.getDefault().post(artsAnswerResultEvent);
                        uploadAliCloud();
                        closeVideo();
                        if (presenter.getGroupClassGameLog() != null) {
                            presenter.getGroupClassGameLog().sno7();
                            saveUserAnser();
                            presenter.getGroupClassGameLog().sno8("0", "1", String.valueOf(tryTimes), userAnswer.toString(), String.valueOf(resultEntity.getMyAnswer().getGold()));
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("[jsmith] submitGame() -> onPmError : " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogtf.d("[jsmith] submitGame() -> onPmFailure : " + msg);
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[jsmith] getSingleResult() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[jsmith] getSingleResult() -> onPmFailure : " + msg);

            }
        });
        // Set synchronously after the request is issued, not in its callback, so a failed request
        // still blocks a second submit.
        isSubmit = true;
    }

    @Override
    public void onDestroy() {
        // Stops recognition and drops the pending stop and restart runnables so neither runs after
        // the pager is destroyed.
        super.onDestroy();
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        mainHandler.removeCallbacks(stopTimerRunnable);
        mainHandler.removeCallbacks(startSpeechRecognizeRunnable);
    }

    /**
     * Appends one JSON object per scoreMatrix row to userAnswer, holding the answer text, the
     * scores, voiceTime and isRight as "1" or "0".
     */
    public void saveUserAnser() {
        for (int i = 0; i < scoreMatrix.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            List<Integer> scoreList = scoreMatrix.get(i);
            try {
                jsonObject.put("text", mCoursewareInfo.getAnswerList().get(i).getText());
                JSONArray array = new JSONArray();
                for (int j = 0; j < scoreList.size(); j++) {
                    array.put(scoreList.get(j));
                }
                // Strips the brackets from the array text, so [80,65] becomes "80,65" and an empty
                // row becomes "".
                jsonObject.put("scores", array.toString().substring(1, array.toString().length() - 1));
                // Every row uses the first voiceTimeList entry, or "0" when the list is empty.
                jsonObject.put("voiceTime", XesEmptyUtils.isNotEmpty(voiceTimeList) ? "" + voiceTimeList.get(0) : "0");
                jsonObject.put("isRight", isRightList.get(i) ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAnswer.put(jsonObject);
        }
    }

    /**
     * 上传录音文件到云存储
     */
    private void uploadAliCloud() {
        // Runs only if at least one recording round created a file.
        if (saveVideoFile != null) {
            StringBuilder builder = new StringBuilder();
            // Flattens all rows into one comma-separated list, for example rows [[80],[50,90]]
            // give "80,50,90".
            for (int i = 0; i < scoreMatrix.size(); i++) {
                for (int j = 0; j < scoreMatrix.get(i).size(); j++) {
                    if (builder.length() == 0) {
                        builder.append(scoreMatrix.get(i).get(j));
                    } else {
                        builder.append(",");
                        builder.append(scoreMatrix.get(i).get(j));
                    }
                }
            }

            // Lists the row indices, for example "0,1,2" for three answers.
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < scoreMatrix.size(); i++) {
                if (i == 0) {
                    id.append(i);
                } else {
                    id.append(',');
                    id.append(i);
                }
            }

            final StringBuilder mSb = builder;
            final String text = content.toString();
            // Uploads the newest recording. Only a successful upload is logged, with the id list,
            // evaluation text, scores and returned HTTP path, while progress and errors are
            // ignored.
            groupGameUpload.uploadWonderMoment(saveVideoFile, new XesStsUploadListener() {
                @Override
                public void onProgress(XesCloudResult result, int percent) {
                }

                @Override
                public void onSuccess(XesCloudResult result) {
                    String httpPath = result.getHttpPath();
                    if (presenter.getGroupClassGameLog() != null) {
                        presenter.getGroupClassGameLog().sno4(id.toString(), text, mSb.toString(), httpPath);
                    }
                }

                @Override
                public void onError(XesCloudResult result) {
                }
            });
        }
    }
}
