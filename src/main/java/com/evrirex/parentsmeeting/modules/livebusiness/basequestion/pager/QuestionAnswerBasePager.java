package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the answer pagers of interactive questions in the plugin live room: it holds the
 * question, the state of the submission (submitting, succeeded, time the student started) and
 * the listeners of the question manager, and builds the common part of the submitted JSON.
 * Subclasses show the question and supply the answer through {@link #getSubmitAnswerData(int)}.
 */
public abstract class QuestionAnswerBasePager implements QuestionAnswerPager {
    protected final String TAG = getClass().getSimpleName();
    protected DLLoggerToDebug mLogtf;
    protected final Context mContext;
    protected final BaseLivePluginDriver baseLivePluginDriver;
    protected final ILiveRoomProvider liveRoomProvider;
    protected final DataStorage dataStorage;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected CourseWarePageEntity courseWarePageEntity;
    protected String interactId;
    protected final String initModuleJsonStr;
    protected ViewSizeEntity viewSizeEntity;
    /** The pages of the question, set when the courseware loads. */
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    /** Index of the page shown. */
    protected int currentIndex;

    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    protected QuestionSwitchToOtherListener questionSwitchToOtherListener;
    protected CloseViewPagerListener mCloseViewPagerListener;

    protected boolean isPlayBack;
    protected int mLoadType;
    protected int courseType;
    /** Seconds since the epoch when the student started answering. */
    protected long startDoTime;
    protected boolean isSubmitSuccess;
    protected boolean isSubmitting;
    protected boolean isLoadComplete;
    protected long requestStartTime;
    /** When the answer was sent, ms. */
    protected long requestTime;
    protected long loadSuccessTime;
    /** Index of the next courseware log line, from 1; the page's logs are limited. */
    protected int logIndex = 1;
    /** The confirm dialog a subclass shows (e.g. unanswered questions), cancelled on destroy. */
    protected ConfirmAlertDialog alertDialog;

    public QuestionAnswerBasePager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                   CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        this.dataStorage = liveRoomProvider.getDataStorage();
        this.isPlayBack = dataStorage.isPlayback();
        this.courseWarePageEntity = courseWarePageEntity;
        this.interactId = courseWarePageEntity == null ? "" : courseWarePageEntity.getInteractIds();
        this.initModuleJsonStr = initModuleJsonStr;
        this.mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        this.startDoTime = System.currentTimeMillis() / 1000;
        setViewConfigSizeEntity();
    }

    public String getInitModuleJsonStr() {
        return initModuleJsonStr;
    }

    public DataStorage getDataStorage() {
        return dataStorage;
    }

    public DLLogger getDlLogger() {
        return liveRoomProvider.getDLLogger();
    }

    public CourseWarePageEntity getCourseWarePageEntity() {
        return courseWarePageEntity;
    }

    // ---- set up by the question manager ----

    @Override
    public void initView() {
    }

    @Override
    public void loadCourseWare() {
        startDoTime = System.currentTimeMillis() / 1000;
        if (courseWarePageEntity != null) {
            pageListInfo = courseWarePageEntity.getPageList();
        }
    }

    /** Chooses the sizes of the answer view; subclasses set {@link #viewSizeEntity}. */
    public void setViewConfigSizeEntity() {
    }

    public ViewSizeEntity getViewConfigSizeEntity() {
        return viewSizeEntity;
    }

    /** Where in the room the answer view goes. */
    public LiveViewRegion getLiveViewRegion() {
        return new LiveViewRegion(LiveRegionType.PPT);
    }

    public void setQuestionAnswerSubmitNotifyListener(QuestionAnswerSubmitNotifyListener listener) {
        this.questionAnswerSubmitNotifyListener = listener;
    }

    public void setQuestionSwitchToOtherListener(QuestionSwitchToOtherListener listener) {
        this.questionSwitchToOtherListener = listener;
    }

    public void setCloseActionViewListener(CloseViewPagerListener listener) {
        this.mCloseViewPagerListener = listener;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setLoadType(int loadType) {
        this.mLoadType = loadType;
    }

    public long getStartDoTime() {
        return startDoTime;
    }

    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        if (pageListInfo != null) {
            return pageListInfo;
        }
        if (courseWarePageEntity == null || courseWarePageEntity.getPageList() == null) {
            return new ArrayList<>();
        }
        return courseWarePageEntity.getPageList();
    }

    public void switchQuestionByIndex(int index) {
        currentIndex = index;
    }

    // ---- submission ----

    public boolean isSubmitSuccess() {
        return isSubmitSuccess;
    }

    public void setSubmitIsSuccess(boolean success) {
        this.isSubmitSuccess = success;
    }

    public boolean getIsSubmitting() {
        return isSubmitting;
    }

    public void setIsSubmitting(boolean submitting) {
        this.isSubmitting = submitting;
        if (submitting) {
            requestStartTime = System.currentTimeMillis();
        }
    }

    /** The answer to submit; null when the pager has nothing to submit. */
    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        return null;
    }

    @Override
    public void submitSuccess(JSONObject response, int answerTimeDuration, int isForce) {
        isSubmitting = false;
        isSubmitSuccess = true;
        AnswerStateEntity state = QuestionManager.getInstance().getAnswerState(interactId);
        if (state != null) {
            state.setIsSubmit(1);
        }
    }

    @Override
    public void submitFailure(int isForce, String msg) {
        isSubmitting = false;
    }

    @Override
    public void submitError(int isForce, int errStatus, String msg) {
        isSubmitting = false;
    }

    /** The teacher closed the question: submits what the student has. */
    @Override
    public void submitDataForce() {
        if (questionAnswerSubmitNotifyListener != null && !isSubmitSuccess) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(1, true);
        }
    }

    /** Whether the pager closes when a forced submission failed. */
    public boolean closeForceSubmitFailureOrError() {
        return true;
    }

    /** Whether the manager shows the result pager after the submission. */
    public boolean showResultPager() {
        return true;
    }

    /** Whether a toast tells the student that the question was closed. */
    public boolean showCloseToast() {
        return true;
    }

    /** Whether the pager closes when the room changes mode (class/tutoring). */
    public boolean closeModeChange() {
        return true;
    }

    public void onModeChange() {
    }

    public void onCloseCourseWare() {
    }

    /** Takes the courseware off the screen (the room closes the question). */
    public void removeFutureCourseWare() {
        onCloseCourseWare();
    }

    /** The question start toast (or not when the free dialog shows). */
    public void questionToastStartEvent(boolean freeDialogIsVisible) {
    }

    /** The gold/energy toast after submitting; null when the pager shows none. */
    public GoldEnergyToast getResultGoldReword(JSONObject rewardGold, boolean isEnglish, boolean isForce, int pluginId) {
        return null;
    }

    /** Builds the part of the answer JSON common to every pager. */
    public JSONObject getBaseJson(int isForce) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (dataStorage != null && dataStorage.getPlanInfo() != null) {
                jsonObject.put("planId", valueOfInteger(dataStorage.getPlanInfo().getId()));
            }
            if (dataStorage != null && dataStorage.getUserInfo() != null) {
                jsonObject.put("stuId", valueOfInteger(dataStorage.getUserInfo().getId()));
            }
            if (courseWarePageEntity != null) {
                jsonObject.put("packageId", courseWarePageEntity.getPackageId());
                jsonObject.put("pageIds", courseWarePageEntity.getPageIds());
                jsonObject.put("courseWareId", courseWarePageEntity.getCourseWareId());
                jsonObject.put("interactionId", courseWarePageEntity.getInteractIds());
            }
            jsonObject.put("isForce", isForce);
            jsonObject.put("isPlayback", isPlayBack ? 1 : 0);
            jsonObject.put("answerTimeDuration", System.currentTimeMillis() / 1000 - getStartDoTime());
        } catch (JSONException e) {
            mLogtf.e("getBaseJson", e);
        }
        return jsonObject;
    }

    /** The number in the text, or 0. */
    public int valueOfInteger(String id) {
        try {
            return Integer.parseInt(id);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Keeps the answer so that it is submitted later if this submission fails. */
    public void saveAnswerState(String url, JSONObject data) {
        AnswerStateEntity state = new AnswerStateEntity();
        state.setInterectionId(interactId);
        state.setIsAnswer(1);
        state.setAnswerData(data == null ? "" : data.toString());
        state.setSubmitUrl(url);
        if (dataStorage != null && dataStorage.getPlanInfo() != null) {
            state.setPlanId(dataStorage.getPlanInfo().getId());
        }
        QuestionManager.getInstance().saveAnswerState(state);
    }

    private static JSONArray testAnswers(FeatureAnswerRequestInfo info) {
        if (info == null || info.getJsonObject() == null) {
            return null;
        }
        JSONObject json = info.getJsonObject();
        JSONArray array = json.optJSONArray("testAnswer");
        if (array == null && json.optJSONObject("data") != null) {
            array = json.optJSONObject("data").optJSONArray("testAnswer");
        }
        return array;
    }

    /** Whether the student gave an answer in the request (not an empty forced one). */
    protected boolean checkIsAnswerQuestion(FeatureAnswerRequestInfo info) {
        JSONArray array = testAnswers(info);
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            Object userAnswer = item.opt("userAnswer");
            if (userAnswer instanceof JSONObject) {
                JSONObject answers = (JSONObject) userAnswer;
                JSONArray names = answers.names();
                for (int j = 0; names != null && j < names.length(); j++) {
                    if (!TextUtils.isEmpty(answers.optString(names.optString(j)))) {
                        return true;
                    }
                }
            } else if (userAnswer != null && !TextUtils.isEmpty(String.valueOf(userAnswer))) {
                return true;
            }
        }
        return false;
    }

    /** Like {@link #checkIsAnswerQuestion(FeatureAnswerRequestInfo)}; the response is logged. */
    protected boolean checkIsAnswerQuestion(FeatureAnswerRequestInfo info, JSONObject response) {
        mLogtf.d("checkIsAnswerQuestion response: " + response);
        return checkIsAnswerQuestion(info);
    }

    /** Whether every answer of the request is right. */
    protected boolean checkH5PagerRightAnswer(FeatureAnswerRequestInfo info) {
        JSONArray array = testAnswers(info);
        if (array == null || array.length() == 0) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                return false;
            }
            if (item.has("right")) {
                if (item.optInt("right") != 1) {
                    return false;
                }
            } else if (item.optInt("wrongNum") > 0 || item.optInt("rightNum") <= 0) {
                return false;
            }
        }
        return true;
    }

    // ---- logs ----

    /** A log line that the courseware page sent. */
    protected void snoCoursewareLog(String data) {
        StableLogHashMap map = new StableLogHashMap("coursewareLog");
        map.addInteractionId(interactId);
        map.put("index", String.valueOf(logIndex++));
        map.put("data", data);
        getDlLogger().log2SnoSys("live_business_courseware_log", map.getData());
    }

    /** Logs that the answer is being submitted. */
    protected void submitLog() {
        StableLogHashMap map = new StableLogHashMap("submit");
        map.addInteractionId(interactId);
        map.put("loadType", String.valueOf(mLoadType));
        map.put("answerTime", String.valueOf(System.currentTimeMillis() / 1000 - startDoTime));
        getDlLogger().log2SnoClick("live_business_question_submit", map.getData());
    }

    public void snoResultLog() {
    }

    // ---- closing ----

    /** The back key: asks whether to leave the question. */
    public void back() {
        showBackDialog();
    }

    protected void showBackDialog() {
        if (mContext == null) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.livebusiness_question_back_tip)
                .setPositiveButton(R.string.livebusiness_question_back_confirm, (d, w) -> {
                    d.dismiss();
                    closeView();
                })
                .setNegativeButton(R.string.livebusiness_question_back_cancel, (d, w) -> d.dismiss())
                .show();
    }

    /** Closes the pager through the manager. */
    public void closeView() {
        if (mCloseViewPagerListener != null) {
            mCloseViewPagerListener.closeActionView();
        }
    }

    /** Turns the chat off while answering (true) or back on. */
    public void serviceAutoDisableLiveMessage(boolean isDisableLiveMessage) {
        mLogtf.d("serviceAutoDisableLiveMessage " + isDisableLiveMessage);
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Whether the page belongs to an older recorded-live room, where answering also switches the
     * room's message input; the plugin rooms are not (as H5FeatureCourseNativeBasePager says).
     */
    protected boolean isRecordedLive() {
        return false;
    }
}
