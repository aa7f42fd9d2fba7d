/*
 * Runs a timed, multi-player word game inside a courseware web view, where each student clears
 * items by speaking their words. initData fetches words already scored into mSceneEntity while the
 * courseware loads. onLoadComplete then replays those words into the tracking state, sends the
 * starting state to the courseware, starts offline speech evaluation against every answer text and
 * arms a timeout. Local hits scoring at least 70 go to the server through presenter.grabHit. Hits
 * from any group member arrive through onIrcHitSentence, which updates unfinishedFruitIds,
 * isRightList and rightNum and tells the courseware. The timeout, every word being hit, or
 * submitData leads to stop, which chains stop, getGrabResult, showResultPager and submitGame,
 * guarded by isStop and isShowResult so each runs once.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.multi;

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
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameSceneEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.BaseGameNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiCleaningUpPager extends BaseGameNativePager {
    /**
     * Created lazily by initSpeechManager and cancelled on each path that ends the game and in
     * onDestroy.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Holds word hits fetched by getGrabScene plus hits that onIrcHitSentence buffers before the
     * courseware has loaded; init replays them once loading completes.
     */
    private GroupClassGameSceneEntity mSceneEntity = new GroupClassGameSceneEntity();
    private double beginDuration = 0;
    private double turnOnDuration = 0;
    /**
     * Set in onLoadComplete; until then onIrcHitSentence only buffers hits and submitData does
     * nothing.
     */
    private boolean isLoadComplete = false;
    /**
     * Makes stop run once, because the timeout, the all-words-hit path and submitData can each
     * call it.
     */
    private boolean isStop = false;
    private boolean isSubmit = false;
    /**
     * Stops showResultPager from building and submitting the result a second time.
     */
    private boolean isShowResult = false;
    /**
     * Once true, sentence hits from the recognizer are ignored and onRecognizeStop no longer
     * restarts recognition.
     */
    private boolean isGameOver = false;
    /**
     * Answer texts joined with "|" by init and passed as the evaluation text; answers apple and
     * pear give "apple|pear".
     */
    private StringBuilder content = new StringBuilder();
    /**
     * Stays 0 in this class; it is sent as the courseware page and used as the voiceTimeList slot
     * that onHitSentence overwrites.
     */
    private int pageNum = 0;
    private int singleCount = 0;
    /**
     * Incremented once per restored scene, per buffered or live group hit in onIrcHitSentence;
     * reaching the answer count ends the game early.
     */
    private int rightNum = 0;         //正确的单词个数
    /**
     * Taken from the grab result and used to compute the current student's completion percentage.
     */
    private int wordNum = 0;
    private int SINGLE_COUNT = 0;
    /**
     * Recording of the current speech session; while null, startSpeechAssess first clears the
     * cache directory, so only the first session of the pager wipes old files.
     */
    private File saveVideoFile;
    /**
     * Maps each answer text to the answer indexes not yet cleared; repeated texts share one set,
     * so answers [apple, pear, apple] give apple→{0,2} and pear→{1}, and a local hit claims the
     * smallest index.
     */
    private HashMap<String, TreeSet<Integer>> unfinishedFruitIds = new HashMap<>();// 每个单词尚未消灭的物品下标
    /**
     * True once a sentence hit has been scored in the current recognition session; it blocks
     * postComeOnRunable and is reset at each startSpeechAssess.
     */
    boolean getScore = false;

    public MultiCleaningUpPager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, int gameType, GroupClassGameContract.Presenter presenter) {
        super(context, liveGetInfo, date, pageIds, gameType, presenter);
    }

    public MultiCleaningUpPager(Context context, LiveGetInfo liveGetInfo, String date, String pageIds, int gameType, GroupClassGameContract.Presenter presenter, String interactionId) {
        super(context, liveGetInfo, date, pageIds, gameType, presenter, interactionId);
    }

    @Override
    public void initData() {
        super.initData();
        // Starts fetching prior hits right after base setup, so the fetch runs while the
        // courseware page is still loading.
        getGrabScene();
    }

    private void getGrabScene() {
        presenter.getGrabScene(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                try {
                    // A missing "finish" or "scenes" field, or a missing field in a scene, throws
                    // JSONException, which is logged below; scenes added before the failure stay
                    // in the list.
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    mSceneEntity.setFinished(jsonObject.getBoolean("finish"));
                    JSONArray jsonArray = jsonObject.getJSONArray("scenes");
                    ArrayList<GroupClassGameSceneEntity.Scene> sceneList = mSceneEntity.getSceneList();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        GroupClassGameSceneEntity.Scene scene = new GroupClassGameSceneEntity.Scene();
                        scene.setScore(jsonObject1.getInt("score"));
                        scene.setStuId(jsonObject1.getInt("stuId"));
                        scene.setWordId(jsonObject1.getInt("wordId"));
                        // optDouble yields NaN instead of throwing when "voiceTime" is absent.
                        scene.setVoiceTime(jsonObject1.optDouble("voiceTime"));
                        // Each restored scene counts toward the early-finish total, just like a
                        // live hit.
                        rightNum++;
                        sceneList.add(scene);
                    }
                } catch (JSONException e) {
                    mLogtf.d("[gamelog] parse grab scene Exception :" + e.getMessage());
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[gamelog] getGrabScene() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[gamelog] getGrabScene() -> onPmFailure : " + msg);
            }
        });
    }

    @Override
    protected void onLoadComplete(String where, JSONObject message) {
        super.onLoadComplete(where, message);
        // From here on, onIrcHitSentence applies hits directly instead of buffering them.
        isLoadComplete = true;
        if (presenter.getGroupClassGameLog() != null)
            presenter.getGroupClassGameLog().sno3();
        logger.d("onLoadComplete() : where = " + where + ", message = " + message);
        // init must run before startTimer, because getSpeechParam reads the content string that
        // init builds.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                init();
                coursewareOnloading();
                startTimer();
            }
        });
    }

    /**
     * 向课件发送初始状态：学生信息及已答对的单词
     */
    private void coursewareOnloading() {
        logger.d("coursewareOnloading");
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "coursewareOnloading");
            obj.put("pageNum", pageNum);
            // The full total time is sent as the rest time, because the timeout is armed only
            // after this message.
            obj.put("restTime", mCoursewareInfo.getTotalTime());
            JSONArray studentInfo = new JSONArray();
            List<SubMemberEntity> list = mLiveGetInfo.getSubGroupEntity().getGroupList();
            for (int i = 0; i < list.size(); i++) {
                JSONObject student = new JSONObject();

                if (list.get(i).isMy()) {
                    student.put("studentNum", 1);

                    student.put("name", "" + LiveAppUserInfo.getInstance().getEnglishNameProcess());
                    student.put("avatar", "" + mLiveGetInfo.getHeadImgPath());
                    JSONObject rankInfo = new JSONObject();
                    rankInfo.put("grading", 0);
                    rankInfo.put("star", 0);
                    student.put("rankInfo", rankInfo);

                    JSONArray rightItem = new JSONArray();
                    if (mSceneEntity != null) {
                        ArrayList<GroupClassGameSceneEntity.Scene> sceneList = mSceneEntity.getSceneList();
                        if (sceneList != null) {
                            for (int j = 0; j < sceneList.size(); j++) {
                                GroupClassGameSceneEntity.Scene scene = sceneList.get(j);
                                // Scene ids are ints, so they are turned into text before
                                // comparing with the current student's id.
                                if (String.valueOf(scene.getStuId()).equals(mLiveGetInfo.getStuId())) {
                                    JSONObject rib = new JSONObject();
                                    rib.put("rightId", scene.getWordId());
                                    rib.put("getFireCount", 0);
                                    rightItem.put(rib);
                                }
                            }
                        }
                    }
                    student.put("rightItem", rightItem);
                    studentInfo.put(student);
                } else {
                    student.put("studentNum", 2);
                    student.put("name", "" + list.get(i).getEnglishName());
                    student.put("avatar", "" + list.get(i).getIconUrl());
                    JSONObject rankInfo = new JSONObject();
                    rankInfo.put("grading", 0);
                    rankInfo.put("star", 0);
                    student.put("rankInfo", rankInfo);
                    JSONArray rightItem = new JSONArray();

                    if (mSceneEntity != null) {
                        ArrayList<GroupClassGameSceneEntity.Scene> sceneList = mSceneEntity.getSceneList();
                        if (sceneList != null) {
                            for (int j = 0; j < sceneList.size(); j++) {
                                GroupClassGameSceneEntity.Scene scene = sceneList.get(j);
                                // The test is inverted here, so every other member gets the same
                                // list: all restored hits that are not the current student's.
                                if (!String.valueOf(scene.getStuId()).equals(mLiveGetInfo.getStuId())) {
                                    JSONObject rib = new JSONObject();
                                    rib.put("rightId", scene.getWordId());
                                    rib.put("getFireCount", 0);
                                    rightItem.put(rib);
                                }

                            }
                        }
                    }
                    student.put("rightItem", rightItem);
                    studentInfo.put(student);
                }
            }
            obj.put("studentInfo", studentInfo);
            sendToCourseware(wvSubjectWeb, obj, "*");
        } catch (Exception e) {
            // Any failure while building the message is reported and logged, and nothing is sent.
            LiveCrashReport.postCatchedException(
                    new LiveException(TAG, e));
            logger.d("onLoadComplete", e);
        }
    }

    /**
     * Builds the evaluation text and the per-text index sets, then replays restored hits into
     * them.
     */
    private void init() {
        for (int i = 0; i < mCoursewareInfo.getAnswerList().size(); i++) {
            content.append(mCoursewareInfo.getAnswerList().get(i).getText());
            if (i != mCoursewareInfo.getAnswerList().size() - 1) {
                content.append("|");
            }
        }
        for (int i = 0; i < mCoursewareInfo.getAnswerList().size(); i++) {
            String realFruit = mCoursewareInfo.getAnswerList().get(i).getText();
            TreeSet<Integer> fruitList;
            if (!unfinishedFruitIds.containsKey(realFruit)) {
                fruitList = new TreeSet<>();
            } else {
                fruitList = unfinishedFruitIds.get(realFruit);
            }

            fruitList.add(i);
            unfinishedFruitIds.put(realFruit, fruitList);
        }
        // Each restored wordId must be a valid answer index; its text is always present as a key
        // because the loop above adds every answer text.
        for (GroupClassGameSceneEntity.Scene scene : mSceneEntity.getSceneList()) {
            String hitFruit = mCoursewareInfo.getAnswerList().get(scene.getWordId()).getText();
            unfinishedFruitIds.get(hitFruit).remove(scene.getWordId());
            // isRightList must already be sized to the answer list, or set throws.
            isRightList.set(scene.getWordId(), true);
        }
    }

    private void startTimer() {
        // Adds one second of slack; a total time of 60 gives a timeout of 61000 ms. Removing first
        // ensures only one timeout is pending.
        int totalTime = mCoursewareInfo.getTotalTime() + 1;
        startSpeechRecognize();
        mainHandler.removeCallbacks(stopTimerRunnable);
        mainHandler.postDelayed(stopTimerRunnable, totalTime * 1000);
    }

    /**
     * Ends the game on timeout as a normal finish, so stop(false) reports that the student did not
     * exit.
     */
    private Runnable stopTimerRunnable = new Runnable() {
        @Override
        public void run() {
            isGameOver = true;
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
            stop(false);
        }
    };

    /**
     * 命中
     */
    private void uploadScore(int wordId, int stuId, int combo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "coursewareDoing");

            if (String.valueOf(stuId).equals(mLiveGetInfo.getStuId())) {
                obj.put("studentNum", 1);
            } else {
                obj.put("studentNum", 2);
            }
            JSONObject rightItem = new JSONObject();
            rightItem.put("rightId", wordId);
            rightItem.put("getFireCount", 0);

            obj.put("rightItem", rightItem);
            obj.put("combo", combo);
            sendToCourseware(wvSubjectWeb, obj, "*");
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(
                    new LiveException(TAG, e));
            logger.d("uploadScore", e);
        }
    }

    /**
     * Without microphone permission it asks and returns; only onGuarantee retries, so a denial
     * leaves recognition off for this round.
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
            return;
        }
        startSpeechAssess();

    }

    /**
     * Creates and initialises the offline speech engine only on the first call; later sessions
     * reuse it.
     */
    private void initSpeechManager() {
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
            SpeechInitParam param = new SpeechInitParam("MultiCleaningUpPager",
                    true, AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOffline(param, null);
        }

    }

    /**
     * Starts one recognition session into a new file named by the current time; earlier session
     * files stay in the directory, and saveVideoFile ends up as the latest one, which
     * uploadAliCloud uploads.
     */
    private void startSpeechAssess() {
        File videoPath = LiveCacheFile.geCacheFile(mContext, "groupgame");
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(videoPath);
        }
        if (!videoPath.exists()) {
            videoPath.mkdirs();
        }
        saveVideoFile = new File(videoPath, "ise" + System.currentTimeMillis() + ".mp3");
        initSpeechManager();
        SpeechParam speechParam = getSpeechParam();
        getScore = false;
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                mLogtf.d("onBeginOfSpeech()");
                postComeOnRunable(true, false);
                // partnerType 1 enables receiving voice on the RTC action; onDestroy turns it back
                // off.
                if (partnerType == 1) {
                    RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                    if (rtcVideoAction != null) {
                        rtcVideoAction.setReceiveVoice(true);
                    }
                }
            }

            @Override
            public void onResult(String jsonString) {
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(jsonString, ResultEntityDelegate.class);
                // Status 0 and -100 both end the session and restart it through onRecognizeStop;
                // status 1 reports a matched sentence partway through a session.
                if (resultEntity.getStatus() == 0) {
                    //打分完成
                    mLogtf.d("[gamelog] onEvaluatorSuccess(): score = " + resultEntity.getScore());
                    onRecognizeStop(resultEntity);
                } else if (resultEntity.getStatus() == -100) {
                    onRecognizeStop(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    //命中句子
                    if (isGameOver) {
                        return;
                    }
                    // mState 3 makes matched sentences be ignored in the same way as after the
                    // game ends.
                    if (mState == 3) {
                        return;
                    }

                    // A negative index means nothing was matched. After a hit, the pending come-on
                    // callback is cancelled, and getScore keeps it from being posted again this
                    // session.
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
                // Voice above 10 restarts the 3-second come-on delay; quieter input only posts it
                // if none is pending, so it fires 3 s after the last loud moment.
                if (volume > 10) {
                    postComeOnRunable(true, false);
                } else {
                    postComeOnRunable(false, false);
                }
                // The volume is forwarded on every update, not only when the threshold is crossed.
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.onVolumeUpdate(volume);
                }
            }
        });
    }

    private SpeechParam getSpeechParam() {
        SpeechParam speechParam = new SpeechParam();
        // With partnerType 1 the engine does not record, though a local path is still given.
        speechParam.setNeedRecord(partnerType != 1);
        speechParam.setEnglish(true);
        speechParam.setLocalPath(saveVideoFile.getPath());
        speechParam.setStrEvaluator(content.toString());
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        speechParam.setBusinessType("MultiCleaningUpPager");
        speechParam.setLearning_stage(mLiveGetInfo.getStudentLiveInfo().getLearning_stage());
        speechParam.setVad_max_sec("90");
        speechParam.setVad_pause_sec("90");
        speechParam.setEvaluator_core_type("5");
        return speechParam;
    }

    /**
     * With getScore set it does nothing. With remove set, the pending callback is dropped and
     * posted again 3000 ms later; without it, an existing pending callback is kept. With postNow
     * set, nothing is posted.
     */
    private void postComeOnRunable(boolean remove, boolean postNow) {
        if (getScore) {
            return;
        }
        if (remove) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            isComeOnRunablePosted = false;
        }
        if (!postNow && !isComeOnRunablePosted) {
            mainHandler.removeCallbacks(coursewareComeOnRunable);
            mainHandler.postDelayed(coursewareComeOnRunable, 3000);
            isComeOnRunablePosted = true;
        }
    }

    private void onRecognizeStop(ResultEntityDelegate resultEntity) {
        // Restarts recognition 300 ms after each session ends, for as long as the pager is
        // attached and the game is running.
        if (isAttach() && !isGameOver) {
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startSpeechRecognize();
                }
            }, 300);
        }
        // These two error numbers show a short toast asking the student to speak louder.
        if (resultEntity.getErrorNo() == 1302 || resultEntity.getErrorNo() == 1300) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.showShortToast("没听清，大点声哦");
            }
        }
    }

    /**
     * Handles a sentence matched by the local recognizer: it records the score and claims one
     * uncleared item for the server.
     */
    private void onHitSentence(ResultEntityDelegate resultEntity) {
        int newSenIndex = resultEntity.getNewSenIdx();
        int score = resultEntity.getScore();
        double voiceTime = resultEntity.getSpeechDuration();
        if (newSenIndex < 0) {
            return;
        }
        // The raw score is recorded before any substitution, so saveUserAnser and uploadAliCloud
        // see what the engine returned.
        scoreMatrix.get(newSenIndex).add(score);
        // Scores within the configured band are replaced; for example, with a band of 60 to 69 and
        // a fake score of 70, a 65 becomes 70 and passes the threshold below.
        if (score >= mLiveGetInfo.getMinToFakeScore() && score <= mLiveGetInfo.getMaxToFakeScore()) {
            score = mLiveGetInfo.getFakeScore();
        }
        this.tryTimes++;
        // Only the latest duration is kept, in slot pageNum, and not a running sum.
        this.voiceTimeList.set(pageNum, resultEntity.getSpeechDuration());

        mLogtf.d("[gamelog] onHitSentence: newSenIndex = " + newSenIndex + ", score = " + score + ", speechDuration = " + voiceTime);

        String realFruit = mCoursewareInfo.getAnswerList().get(newSenIndex).getText();
        // Takes the smallest uncleared index for this text, so for apple→{0,2} the first hit
        // claims 0. rightNum, isRightList and the courseware are left to onIrcHitSentence.
        TreeSet<Integer> fruitIds = unfinishedFruitIds.get(realFruit);
        if (!fruitIds.isEmpty()) {
            Integer id = fruitIds.first();
            if (score >= 70) {
                // The index leaves the local set only when the server accepts the hit; until then
                // another local hit on the same text claims the same index again.
                presenter.grabHit(id, realFruit, score, false, 0, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        fruitIds.remove(id);
                    }
                });

            } else {
                // Scores under 70 only show a short toast and claim nothing.
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.showShortToast("Oops");
                }
            }
        }


    }

    /**
     * Applies a hit reported for any group member; scores under 70 are dropped.
     */
    @Override
    public void onIrcHitSentence(int wordId, int pageId, int stuId, int score, int combo) {
        mLogtf.d("[gamelog] onTcpHitSentence() : wordId = " + wordId + ", pageNum = " + pageNum + ", stuId = " + stuId + ", score = " + score);
        if (score < 70) {
            return;
        }

        // Before the courseware loads, the hit is stored as a scene for init to replay, and
        // counted at once.
        if (!isLoadComplete) {
            GroupClassGameSceneEntity.Scene scene = new GroupClassGameSceneEntity.Scene();
            scene.setScore(score);
            scene.setStuId(stuId);
            scene.setWordId(wordId);
            mSceneEntity.getSceneList().add(scene);
            rightNum++;
            return;
        }

        String realFruit = mCoursewareInfo.getAnswerList().get(wordId).getText();
        TreeSet<Integer> fruitIds = unfinishedFruitIds.get(realFruit);
        // Removing from a TreeSet does nothing if onHitSentence already removed this index.
        if (fruitIds != null) {
            fruitIds.remove(wordId);
        }
        rightNum++;
        isRightList.set(wordId, true);
        uploadScore(wordId, stuId, combo);

        // For example, with 5 answers, 3 restored hits plus 2 live ones reach 5 and end the game.
        // The timeout is swapped for a stop one second later as a normal finish.
        if (rightNum >= mCoursewareInfo.getAnswerList().size()) {
            isGameOver = true;
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
            mainHandler.removeCallbacks(stopTimerRunnable);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stop(false);
                }
            }, 1000);
        }
    }

    /**
     * Ends the game early from outside; it is ignored until the courseware has loaded, and isExit
     * is passed on to stop.
     */
    @Override
    public void submitData(final boolean isExit) {
        if (!isLoadComplete) {
            return;
        }
        isGameOver = true;
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
        stop(isExit);

    }

    /**
     * Reports the end to the server (2 when exiting, 1 otherwise) and fetches the ranking only if
     * that call succeeds. On error or failure it only logs, and isStop stays set.
     */
    public void stop(final boolean isExit) {
        if (isStop) {
            return;
        }
        isStop = true;

        presenter.stop(isExit ? 2 : 1, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("[gamelog] stop() -> onPmSuccess : " + responseEntity.getErrorMsg());
                getGrabResult(isExit);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[gamelog] stop() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[gamelog] stop() -> onPmFailure : " + msg);
            }
        });


    }

    /**
     * Passes the ranking JSON from the server, with the exit flag, to showResultPager.
     */
    private void getGrabResult(final boolean isExit) {
        presenter.getGrabResult(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                showResultPager(jsonObject, isExit);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[gamelog] getGrabResult() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[gamelog] getGrabResult() -> onPmFailure : " + msg);
            }
        });

    }

    /**
     * Builds the answer-result entity from the group list and the ranking, submits it with timing
     * data, then broadcasts it.
     */
    @Override
    public void showResultPager(final JSONObject result, final boolean isExit) {
        mLogtf.d("MultiCleaningUpPager showResultPager result=" + result + ",isForce=" + isExit);
        if (isShowResult) {
            return;
        }
        isShowResult = true;
        isGameOver = true;
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }

        mLogtf.d("[gamelog] showResultPager()");
        final GroupClassAnswerResultEntity mResultEntity = new GroupClassAnswerResultEntity();
        mResultEntity.setInteractType(presenter.getInteractType());
        // With more than one other member, each one overwrites teamAnswer, so the last one listed
        // is kept.
        for (int j = 0; j < mLiveGetInfo.getSubGroupEntity().getGroupList().size(); j++) {
            SubMemberEntity subMemberEntity = mLiveGetInfo.getSubGroupEntity().getGroupList().get(j);
            GroupClassAnswerResultEntity.Answer answer = new GroupClassAnswerResultEntity.Answer();
            if (subMemberEntity.isMy()) {
                answer.setHeadPath(subMemberEntity.getIconUrl());
                answer.setName(LiveAppUserInfo.getInstance().getEnglishNameProcess());
                mResultEntity.setMyAnswer(answer);
            } else {
                answer.setHeadPath(subMemberEntity.getIconUrl());
                answer.setName(subMemberEntity.getEnglishName());
                mResultEntity.setTeamAnswer(answer);
            }
        }
        try {
            wordNum = result.optInt("wordNum");
            // A missing "rank" array, or a row missing a field, raises an exception that is caught
            // below, leaving the entity partly filled.
            JSONArray rank = result.optJSONArray("rank");
            for (int i = 0; i < rank.length(); i++) {
                JSONObject rankObj = rank.getJSONObject(i);
                int rankNum = rankObj.getInt("rankNum");
                int stuId = rankObj.getInt("stuId");
                int gold = rankObj.getInt("gold");

                if (String.valueOf(stuId).equals(mLiveGetInfo.getStuId())) {
                    mResultEntity.getMyAnswer().setRankNum(rankNum);
                    mResultEntity.getMyAnswer().setGold(gold);
                    // Integer percentage of answers cleared; 3 words out of 8 answers gives 300 /
                    // 8 = 37.
                    mResultEntity.getMyAnswer().setCompletePercentage(wordNum * 100 / mCoursewareInfo.getAnswerList().size());
                } else {
                    mResultEntity.getTeamAnswer().setRankNum(rankNum);
                    mResultEntity.getTeamAnswer().setGold(gold);
                }
            }

            // The result type follows group size; other sizes leave it unset.
            if (mLiveGetInfo.getSubGroupEntity().getGroupList().size() == 2) {
                mResultEntity.setType(400);
            } else if (mLiveGetInfo.getSubGroupEntity().getGroupList().size() == 1) {
                mResultEntity.setType(300);
            }
        } catch (Exception e) {
            mLogtf.d("[gamelog] parse grab result error: " + e.getMessage());
        }
        // Elapsed whole seconds since startAnswerTime. The voice times are summed as doubles and
        // truncated to int when submitted.
        int costTime = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);
        double voiceTime = 0;
        for (int i = 0; i < voiceTimeList.size(); i++) {
            voiceTime += voiceTimeList.get(i);
        }
        // Exit flag 1 for exit, 0 otherwise. Only after the server accepts the submission are the
        // result event posted, the recording uploaded, the video closed and the logs written.
        presenter.submitGame(isExit ? 1 : 0, costTime, mResultEntity.getMyAnswer().getGold(), getArgScore(), (int) voiceTime, new JSONArray(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ArtsAnswerResultEvent artsAnswerResultEvent = new ArtsAnswerResultEvent(mResultEntity);
                EventBus.getDefault().post(artsAnswerResultEvent);
                uploadAliCloud();
                closeVideo();
                if (presenter.getGroupClassGameLog() != null) {
                    presenter.getGroupClassGameLog().sno7();
                    String soloMode = "0";
                    // Solo mode is "1" only when the group list has exactly one member.
                    if (mLiveGetInfo.getSubGroupEntity().getGroupList().size() == 1) {
                        soloMode = "1";
                    }
                    saveUserAnser();
                    presenter.getGroupClassGameLog().sno8("1", soloMode, String.valueOf(tryTimes), userAnswer.toString(), String.valueOf(mResultEntity.getMyAnswer().getGold()));

                }

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("[gamelog] submitGame() -> onPmError : " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("[gamelog] submitGame() -> onPmFailure : " + msg);
            }
        });

    }


    /**
     * Cancels the speech session, stops receiving RTC voice if it was enabled, and drops the
     * pending timeout.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }

        if (partnerType == 1) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.setReceiveVoice(false);
            }
        }
        mainHandler.removeCallbacks(stopTimerRunnable);
    }

    /**
     * Appends one object per scoreMatrix row to userAnswer, giving the text, scores, voice time
     * and whether it was cleared.
     */
    public void saveUserAnser() {
        for (int i = 0; i < scoreMatrix.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            List<Integer> scoresList = scoreMatrix.get(i);
            try {
                jsonObject.put("text", mCoursewareInfo.getAnswerList().get(i).getText());
                JSONArray socresArray = new JSONArray();
                for (int j = 0; j < scoresList.size(); j++) {
                    socresArray.put(scoresList.get(j));
                }
                // Strips the brackets from the array text, so [80,65] becomes "80,65" and an empty
                // list becomes "".
                jsonObject.put("scores", socresArray.toString().substring(1, socresArray.toString().length() - 1));
                // Each row reports the first voiceTimeList entry, or "0" when the list is empty.
                jsonObject.put("voiceTime", XesEmptyUtils.isNotEmpty(voiceTimeList) ? String.valueOf(voiceTimeList.get(0)) : "0");
                jsonObject.put("isRight", isRightList.get(i) ? "1" : "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAnswer.put(jsonObject);
        }
    }

    /**
     * Uploads the last recording and, on success, logs the answer indexes, the evaluation text,
     * every score and the returned HTTP path.
     */
    private void uploadAliCloud() {
        if (saveVideoFile != null) {
            StringBuilder idList = new StringBuilder();
            StringBuilder scoreIdList = new StringBuilder();

            // Flattens all scores row by row; rows [[80],[],[65,90]] give "80,65,90".
            for (int i = 0; i < scoreMatrix.size(); i++) {
                for (int j = 0; j < scoreMatrix.get(i).size(); j++) {
                    if (scoreIdList.length() == 0) {
                        scoreIdList.append(scoreMatrix.get(i).get(j));
                    } else {
                        scoreIdList.append(",").append(scoreMatrix.get(i).get(j));
                    }
                }
            }

            // Lists row indexes only, so three rows give "0,1,2" whether or not they were scored.
            for (int i = 0; i < scoreMatrix.size(); i++) {
                if (i == 0) {
                    idList.append(i);
                } else {
                    idList.append(',').append(i);
                }
            }
            String contentId = content.toString();
            final StringBuilder finalIdList = idList;
            final StringBuilder finalScoreIdList = scoreIdList;
            // Progress and error callbacks do nothing, so a failed upload only means no upload log
            // entry.
            groupGameUpload.uploadWonderMoment(saveVideoFile, new XesStsUploadListener() {
                @Override
                public void onProgress(XesCloudResult result, int percent) {

                }

                @Override
                public void onError(XesCloudResult result) {

                }

                @Override
                public void onSuccess(XesCloudResult result) {
                    String path = result.getHttpPath();
                    if (presenter.getGroupClassGameLog() != null) {
                        presenter.getGroupClassGameLog().sno4(finalIdList.toString(), contentId, finalScoreIdList.toString(), path);
                    }
                }

            });

        }
    }

}
