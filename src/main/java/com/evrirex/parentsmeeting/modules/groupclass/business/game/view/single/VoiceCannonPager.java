/*
 * Runs a single-player read-aloud game inside a web courseware, where each page's text is scored
 * by speech evaluation and the results are sent back to the page. onLoadComplete starts the
 * sequence: coursewareOnloading, then init, then startTimer. From there startTimer and
 * turnPageRunnable alternate once per page. During a page, partial speech results with a new
 * sentence index are scored by onHitSentence and sent through uploadScore. After the last page,
 * submitData asks the presenter for the single result, submits the game and posts an
 * ArtsAnswerResultEvent. pageNum, singleCount, wordNum, content, saveVideoFile and getScore are
 * shared across these callbacks, and all of them run through mainHandler.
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

public class VoiceCannonPager extends BaseGameNativePager {

    /**
     * Created lazily by initSpeechManager and reused for every recognition round. It is cancelled
     * on each page turn and in onDestroy.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    private double beginDuration = 0;//游戏开始时动画的时间
    private double turnOnDuration = 0;//题目间隔时间
    private boolean isLoadComplete = false;//是否所有资源加载完成
    private boolean isSubmit = false;//如果已经提交了结果，就不用再提交
    private boolean isGameOver = false;//游戏结束了（全部页数答完了）
    /**
     * Holds the current page's text, which getSpeechParam passes as the evaluation text. It is
     * replaced in startTimer for each page.
     */
    private StringBuilder content = new StringBuilder();
    /**
     * Stays null until the first assessment. While it is null, startSpeechAssess wipes the cache
     * directory.
     */
    private File saveVideoFile;
    /**
     * Index into the answer list, scoreMatrix, voiceTimeList and isRightList. It advances only in
     * uploadScore when a page turns.
     */
    private int pageNum = 0;
    /**
     * Counts the hits on the current page and is reset by startTimer.
     */
    private int singleCount = 0;
    /**
     * Counts every hit scoring at least 70 across all pages. This total is what getSingleResult
     * receives.
     */
    private int wordNum = 0;
    /**
     * Number of hits a page needs before it is marked right. It is set by init.
     */
    private int SINGLE_COUNT = 0;

    public VoiceCannonPager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, final int gameType, GroupClassGameContract.Presenter presenter) {
        super(context, liveGetInfo, date, pageIds, gameType, presenter);
    }

    public VoiceCannonPager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, final int gameType, GroupClassGameContract.Presenter presenter, String interactionId) {
        super(context, liveGetInfo, date, pageIds, gameType, presenter, interactionId);
    }

    @Override
    protected void onLoadComplete(String where, JSONObject message) {
        // The base class handles the load first. After that, the rest of the start sequence is
        // posted to mainHandler.
        super.onLoadComplete(where, message);
        if (presenter.getGroupClassGameLog() != null) {
            presenter.getGroupClassGameLog().sno3();
        }
        isLoadComplete = true;
        logger.d("onLoadComplete() : where = " + where + ", message = " + message);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                coursewareOnloading();

                // init must run before startTimer, because it sets turnOnDuration and
                // SINGLE_COUNT.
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

    /*通知课件从第一页开始*/
    private void coursewareOnloading() {
        logger.d("coursewareOnloading");
        try {
            JSONObject coursewareOnloading = new JSONObject();
            coursewareOnloading.put("type", "coursewareOnloading");
            coursewareOnloading.put("pageNum", 0);
            // The rest time comes from the first page's singleTime. If the answer list is empty,
            // get(0) throws, the catch logs it, and nothing is sent.
            coursewareOnloading.put("restTime", mCoursewareInfo.getAnswerList().get(0).getSingleTime());
            coursewareOnloading.put("currentRight", 0);
            coursewareOnloading.put("isSingle", true);
            sendToCourseware(wvSubjectWeb, coursewareOnloading, "*");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Game types other than 14 and 15 leave both durations at 0, so pages turn right after
        // their singleTime. Both known types also start the first page immediately.
        if (gameType == 15) {//热气球
            beginDuration = 0.0;
            turnOnDuration = GroupGameConfig.HOT_AIR_BALLAN_END_ANMITION_TIME;
        } else if (gameType == 14) {//声音大炮
            beginDuration = 0.0;
            turnOnDuration = GroupGameConfig.VOICE_CANNON_END_ANMITION_TIME;
        }

        // The threshold is half of getSingleCount, rounded up: 5 gives ceil(2.5) = 3, and 4 gives
        // 2.
        SINGLE_COUNT = (int) Math.ceil((double) mCoursewareInfo.getSingleCount() / 2.0);

    }

    private void startTimer() {
        // Pending prompts and page turns are cleared first, so only one page cycle is ever
        // scheduled.
        mainHandler.removeCallbacks(coursewareComeOnRunable);
        isComeOnRunablePosted = false;
        mainHandler.removeCallbacks(turnPageRunnable);
        singleCount = 0;

        // Once every page has been played, the game is marked over, which stops recognition
        // restarts and partial scoring. Submission then happens after one more turn interval.
        if (pageNum >= mCoursewareInfo.getAnswerList().size()) {
            isGameOver = true;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitData(false);
                }
            }, (int) turnOnDuration * 1000);
        } else {
            content = new StringBuilder(mCoursewareInfo.getAnswerList().get(pageNum).getText());

            // Page 0 waits beginDuration and later pages wait turnOnDuration. For example, with
            // turnOnDuration 2 and singleTime 10, recognition starts at 2000 ms and the page turns
            // at 12000 ms.
            double bd = pageNum == 0 ? beginDuration : turnOnDuration;
            double diff = pageNum == 0 ? beginDuration : turnOnDuration;
            double duration = diff + mCoursewareInfo.getAnswerList().get(pageNum).getSingleTime();
            mainHandler.postDelayed(startSpeechRecognizeRunnable, (int) (bd * 1000));
            mainHandler.postDelayed(turnPageRunnable, (int) (duration * 1000));
        }
    }

    private Runnable startSpeechRecognizeRunnable = new Runnable() {
        @Override
        public void run() {
            startSpeechRecognize();
        }
    };

    /**
     * This is the only path that turns pages. It sends a score of -1 with a page turn, then
     * schedules the next page, repeating until pageNum reaches the list size.
     */
    private Runnable turnPageRunnable = new Runnable() {
        @Override
        public void run() {
            uploadScore(-1, true);

            startTimer();
        }
    };

    /**
     * Sends a coursewareDoing message. turnToPageNum is -1 when the page stays, or the new page
     * index when it turns.
     */
    private void uploadScore(int score, boolean turnPage) {
        int turnPageNum = -1;//-1表示不翻页
        JSONObject jsonData = new JSONObject();
        try {
            if (turnPage) {
                // On a turn, recognition is cancelled and the recording uploaded before pageNum is
                // incremented, so uploadAliCloud still reads the finished page's scores.
                if (speechManagerDelegate != null)
                    speechManagerDelegate.cancel();

                //上传录音
                uploadAliCloud();

                turnPageNum = ++pageNum;
            }
            jsonData.put("type", "coursewareDoing");
            jsonData.put("studentNum", 1);
            jsonData.put("score", score);
            jsonData.put("turnToPageNum", turnPageNum);
            sendToCourseware(wvSubjectWeb, jsonData, "*");

            logger.d("uploadScore : jsonData = " + jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startSpeechRecognize() {
        // Without microphone permission, the code requests it and returns. On grant, onGuarantee
        // calls this method again. On denial, nothing is started for the page.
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
            return;
        }

        startSpeechAssess();
    }

    private void initSpeechManager() {
        // Only one delegate is created per pager. Later calls reuse it and skip initialisation.
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
            SpeechInitParam param = new SpeechInitParam("VoiceCannonPager", true, AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOnline(param, null);
        }
    }

    private void startSpeechAssess() {
        File cacheFile = LiveCacheFile.geCacheFile(mContext, "groupgame");
        // The cache directory is cleared only on the first call. After that, each round adds a new
        // timestamp-named file next to earlier ones.
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(cacheFile);
        }
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        saveVideoFile = new File(cacheFile, "ise" + System.currentTimeMillis() + ".mp3");
        initSpeechManager();

        SpeechParam evaluParam = getSpeechParam();
        // Reset for every round, so the come-on prompt can fire again until the next hit.
        getScore = false;
        speechManagerDelegate.startSpeechLib(evaluParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                mLogtf.d("onBeginOfSpeech()");
                // When speech begins, the 3-second come-on timer restarts.
                postComeOnRunable(true, false);

                RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (action != null) {
                    action.setReceiveVoice(true);
                }
            }

            @Override
            public void onResult(String s) {
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(s, ResultEntityDelegate.class);

                int status = resultEntity.getStatus();
                // A final success and a local service error (-100) both end the round.
                // onRecognizeStop then restarts it 300 ms later.
                if (status == 0) {//成功
                    mLogtf.d("onEvaluatorSuccess(): score = " + resultEntity.getScore());

                    onRecognizeStop(resultEntity);
                } else if (status == -100) { // 本地服务异常
                    onRecognizeStop(resultEntity);
                } else if (status == 1) { // 局部反馈
                    if (isGameOver) {//游戏结束了
                        return;
                    }
                    if (mState == 3) {//已经出结果了
                        return;
                    }
                    // Only partial results that carry a sentence index count as hits. A hit also
                    // stops come-on prompts for the rest of this round.
                    if (resultEntity.getNewSenIdx() >= 0) {//累积分数
                        onHitSentence(resultEntity);
                        getScore = true;
                        mainHandler.removeCallbacks(coursewareComeOnRunable);
                        isComeOnRunablePosted = false;
                    }
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                // Volume above 10 restarts the 3-second timer, so the prompt fires only after 3
                // seconds without loud input. Quieter frames leave an already-pending timer in
                // place.
                if (volume > 10) {
                    postComeOnRunable(true, false);
                } else {
                    postComeOnRunable(false, false);
                }

                RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (action != null) {
                    action.onVolumeUpdate(volume);
                }
            }
        });
    }

    /**
     * Becomes true on the first hit in a round, which turns postComeOnRunable into a no-op until
     * startSpeechAssess resets it.
     */
    boolean getScore = false;

    private SpeechParam getSpeechParam() {
        SpeechParam param = new SpeechParam();

        // A recording is requested unless partnerType is 1.
        param.setNeedRecord(partnerType != 1);
        param.setEnglish(true);
        param.setLocalPath(saveVideoFile.getPath());
        param.setStrEvaluator(content.toString());
        param.setStuId(LiveAppUserInfo.getInstance().getStuId());
        param.setBusinessType("VoiceCannonPager");
        param.setLearning_stage(mLiveGetInfo.getStudentLiveInfo().getLearning_stage());

        /*静音端点延时时间*/
        param.setVad_max_sec("90");
        param.setVad_pause_sec("90");
        // Speech endpoint and core-type settings are passed to the speech library as strings.
        param.setEvaluator_core_type("5");
        return param;
    }

    /**
     * cancle removes any pending prompt before re-posting, and stop true never posts. For example,
     * cancle false with a prompt already pending does nothing, which keeps the original 3-second
     * deadline.
     */
    private void postComeOnRunable(boolean cancle, boolean stop) {
        if (getScore) {
            return;
        }
        if (cancle) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            isComeOnRunablePosted = false;
        }
        if (stop == false && isComeOnRunablePosted == false) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            mainHandler.postDelayed(coursewareComeOnRunable, 3000);
            isComeOnRunablePosted = true;
        }
    }

    private void onRecognizeStop(ResultEntityDelegate resultEntity) {
        // Recognition keeps looping through the page while the pager is attached and the game is
        // running. turnPageRunnable ends the loop by cancelling the delegate.
        if (isAttach() && !isGameOver) {
            mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
        }

        // Error numbers 1302 and 1300 show a "speak louder" toast. Other errors restart silently.
        if (resultEntity.getErrorNo() == 1302 || resultEntity.getErrorNo() == 1300) {
            RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (action != null) {
                action.showShortToast("没听清，大点声哦");
            }
        }
    }

    private void onHitSentence(ResultEntityDelegate resultEntity) {
        int newSenIndex = resultEntity.getNewSenIdx();
        int score = resultEntity.getScore();
        double speechDuration = resultEntity.getSpeechDuration();

        if (newSenIndex < 0) {
            return;
        } else {
            // The raw score is recorded before any fake-score substitution, so logs keep the real
            // value. The courseware and the 70 threshold use the substituted value.
            scoreMatrix.get(pageNum).add(score);


            // For example, with min 60, max 69 and fake 70, a raw 65 is stored as 65 but sent as
            // 70, and it counts as a hit.
            if ((score >= mLiveGetInfo.getMinToFakeScore()) && (score <= mLiveGetInfo.getMaxToFakeScore())) {
                score = mLiveGetInfo.getFakeScore();
            }
            tryTimes++;
            // Each hit overwrites the page's voice time with the latest speech duration.
            voiceTimeList.set(pageNum, resultEntity.getSpeechDuration());
            mLogtf.d("onHitSentence: newSenIndex = " + newSenIndex + ", score = " + score + ", speechDuration = " + speechDuration);
            if (score >= 70) {
                wordNum++;
                // The page is marked right on the hit that reaches SINGLE_COUNT; with SINGLE_COUNT
                // 3, that is the third hit. Every branch sends the score without turning the page.
                if (++singleCount >= SINGLE_COUNT) {
                    isRightList.set(pageNum, true);
                    uploadScore(score, false);
                } else {
                    uploadScore(score, false);
                }
            } else {
                uploadScore(score, false);

                RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (action != null) {
                    action.showShortToast("Oops");
                }
            }
        }
    }

    /**
     * 上传分数
     */
    @Override
    public void submitData(final boolean isForce) {
        // Submits once only, and only after loading. isSubmit is set as soon as the request
        // starts, so a failed request is not retried by later calls.
        if (isSubmit) return;
        if (!isLoadComplete) return;
        presenter.getSingleResult(wordNum, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                GroupClassAnswerResultEntity entity1 = new GroupClassAnswerResultEntity();
                entity1.setInteractType(presenter.getInteractType());

                int gold = 0;
                try {
                    JSONObject object = (JSONObject) responseEntity.getJsonObject();
                    // If the response has no readable gold, the logged error leaves gold at 0.
                    gold = object.getInt("gold");
                } catch (Exception e) {
                    mLogtf.d("[janedoe] parse single result error: " + e.getMessage());
                }

                GroupClassAnswerResultEntity.Answer answer = new GroupClassAnswerResultEntity.Answer();
                answer.setGold(gold);
                answer.setHeadPath(mLiveGetInfo.getHeadImgPath());
                answer.setName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
                // Integer percentage of the hits possible across all pages. With wordNum 5,
                // SINGLE_COUNT 3 and two pages, 500 / 6 gives 83.
                answer.setCompletePercentage((wordNum * 100) / (SINGLE_COUNT * mCoursewareInfo.getAnswerList().size()));
                entity1.setMyAnswer(answer);

                entity1.setType(300);
                final GroupClassAnswerResultEntity entity = entity1;

                // Despite its name, this holds the seconds elapsed since startAnswerTime.
                int leftTime = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);//答题用时

                //计算总录音时长
                double totalVoiceTime = 0;
                // Sums every page's last hit duration. The total is truncated to whole seconds
                // when passed to submitGame.
                for (int i = 0; i < voiceTimeList.size(); i++) {
                    totalVoiceTime += voiceTimeList.get(i);
                }

                presenter.submitGame(isForce ? 1 : 0, leftTime, entity.getMyAnswer().getGold(), getArgScore(), (int) totalVoiceTime, new JSONArray(), new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        mLogtf.d("[janedoe] submitGame() -> onPmSuccess : " + responseEntity.getJsonObject().toString());

                        // The result is announced and the video closed only after the game
                        // submission succeeds. Both failure callbacks only log.
                        ArtsAnswerResultEvent event = new ArtsAnswerResultEvent(entity);
                        EventBus.getDefault().post(event);

                        closeVideo();

                        if (presenter.getGroupClassGameLog() != null) {
                            presenter.getGroupClassGameLog().sno7();//提交分数
                            // userAnswer must be filled before sno8 reads it.
                            saveUserAnser();
                            presenter.getGroupClassGameLog().sno8("0", "1", String.valueOf(tryTimes), userAnswer.toString(), String.valueOf(entity.getMyAnswer().getGold()));
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("[janedoe] submitGame() -> onPmError : " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogtf.d("[janedoe] submitGame() -> onPmFailure : " + msg);
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[janedoe] getSingleResult() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[janedoe] getSingleResult() -> onPmFailure : " + msg);
            }
        });

        isSubmit = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops recognition and drops pending page starts and turns, so no callbacks run on a
        // destroyed pager.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        mainHandler.removeCallbacks(turnPageRunnable);
        mainHandler.removeCallbacks(startSpeechRecognizeRunnable);
    }

    /**
     * Appends one JSON object per page to userAnswer. Each object holds the page text, its
     * comma-joined scores, its voice time and a "1"/"0" right flag.
     */
    public void saveUserAnser() {
        for (int i = 0; i < scoreMatrix.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            List<Integer> scores = scoreMatrix.get(i);

            try {
                jsonObject.put("text", mCoursewareInfo.getAnswerList().get(i).getText());

                JSONArray scoreArray = new JSONArray();
                for (int j = 0; j < scores.size(); j++) {
                    scoreArray.put(scores.get(j));
                }
                String voicetime = "0";
                // Pages without a recorded voice time report "0".
                if (i < voiceTimeList.size()) {
                    voicetime = String.valueOf(voiceTimeList.get(i));
                }
                String isRight = "0";
                if (isRightList.get(i)) {
                    isRight = "1";
                }

                // Stripping the brackets turns [80,65] into "80,65", and an empty list into an
                // empty string.
                jsonObject.put("scores", scoreArray.toString().substring(1, scoreArray.toString().length() - 1));
                jsonObject.put("voiceTime", voicetime);
                jsonObject.put("isRight", isRight);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAnswer.put(jsonObject);
        }
    }

    private void uploadAliCloud() {
        // Nothing is uploaded before the first recording exists or when pageNum is outside
        // scoreMatrix.
        if (saveVideoFile == null || !(pageNum >= 0 && pageNum < scoreMatrix.size())) {
            return;
        }
        final StringBuilder scores = new StringBuilder();
        for (int i = 0; i < scoreMatrix.get(pageNum).size(); i++) {
            if (i == 0) {
                scores.append(scoreMatrix.get(pageNum).get(i));
            } else {
                scores.append(",").append(scoreMatrix.get(pageNum).get(i));
            }
        }
        // The page id, text and scores are captured now because the upload finishes
        // asynchronously, after pageNum and content have moved on.
        final String id = String.valueOf(pageNum);
        final String text = content.toString();

        groupGameUpload.uploadWonderMoment(saveVideoFile, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                // On success, the uploaded file's URL is logged with the page's scores. Errors and
                // progress are ignored.
                String httpPath = result.getHttpPath();
                if (presenter.getGroupClassGameLog() != null) {
                    presenter.getGroupClassGameLog().sno4(id, text, scores.toString(), httpPath);
                }
            }

            @Override
            public void onError(XesCloudResult result) {

            }

            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }
        });
    }
}
