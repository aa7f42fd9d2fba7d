/*
 * Runs a big-question interaction in a live classroom. It listens for room messages, fetches the
 * question page data and hands it to BigQuestionLiveBill for display. onMessage sends
 * "slide_bigtest" and "slide_bigtest_f" messages to showQuestion. showQuestion either publishes
 * and loads a question through requestTestInfo or closes the open courseware. requestTestInfo
 * first tries a question cached by QuestionManager and otherwise requests it over HTTP; both paths
 * end in getQuestionInfoSuccessHandle, which builds a CourseWarePageEntity and shows it.
 * mInteractId is shared state that drops repeated publishes and is reset on a failed load or a
 * mode change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.wrongquestion.WrongQuestionBookBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.bill.BigQuestionLiveBill;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

/**
 * 大题互动
 */
public class BigQuestionLiveDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Owns the courseware display; it is created once in the constructor and calls destroySelf
     * through the listener when the question removes itself.
     */
    private BigQuestionLiveBill bigQuestionLiveBill;

    /**
     * Last room mode seen, compared with incoming "mode" messages so only a real change resets
     * state.
     */
    private String mode;

    /**
     * Set when a question is published, so a later close sends one close event and sends none for
     * questions never published here.
     */
    private boolean mPub;

    /**
     * Entity of the question currently shown, kept so the close path can tell whether a
     * wrong-question-book was opened for it; null after a close.
     */
    private CourseWarePageEntity mCourseWarePageEntity;

    /**
     * Created lazily on the first load request.
     */
    private QuestionBusiness mBusiness;

    /**
     * Interaction id of the question being loaded or shown; a publish with the same id is ignored.
     * It becomes an empty string after a failed load or a mode change, so that id can be loaded
     * again.
     */
    String mInteractId;

    private int[] wrongCourseTypes = {54, 2, 3, 4, 6, 8, 12, 13, 26, 9, 1};

	/**
	 * Taken from the "packageAttr" field of each loaded page JSON.
	 */
	private int type;

    public BigQuestionLiveDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Reads the starting mode before any message arrives, so a later "mode" message only
        // counts if it differs.
        mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        bigQuestionLiveBill = new BigQuestionLiveBill(this, mLiveRoomProvider, mInitModuleJsonStr);
        bigQuestionLiveBill.setQuestionDestroySelfListener(this::destroySelf);
        // This registration is paired with the unregister in onDestroy; the driver is both owner
        // and observer.
        PluginEventBus.register(this, "WrongQuestionBookSend", this);
    }

    /**
     * 大题拉题：优先读取本地缓存的试题，没有时再请求网络
     */
    private void requestTestInfo(final JSONObject questionJson, final String event) {
        final String interactId = questionJson.optString("interactId");
        // Duplicate guard: a second publish for interactId "A" while mInteractId is "A" returns
        // before any logging or loading.
        if (mInteractId != null && mInteractId.equals(interactId)) {
            return;
        }
        final int loadType = questionJson.optInt("loadType");
        BigQuestionLog.start(mDLLogger, interactId, event, BigQuestionLog.BIGQUESTIONEVENTTYPE);
        // Set before the asynchronous load, so publishes of the same id that arrive during the
        // request are dropped.
        mInteractId = interactId;
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(mLiveRoomProvider.getHttpManager());
        }
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        final int coursewareId = questionJson.optInt("coursewareId");
        final int packageId = questionJson.optInt("packageId");
        final String pageId = getPageIdStr(questionJson);
        final int dotId = questionJson.optInt("dotId");
        final int duration = questionJson.optInt("time");
        // The cache key is the plan id, courseware id, package id, page id and interact id, all as
        // strings.
        String questionJsonStr = QuestionManager.getInstance().getQuestion(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), String.valueOf(coursewareId), String.valueOf(packageId), String.valueOf(pageId), interactId);
        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  questionJson =" + questionJsonStr);
        if (!TextUtils.isEmpty(questionJsonStr)) {
            try {
                final JSONObject json = new JSONObject(questionJsonStr);
                // The cached JSON is parsed here, and the handling is posted to the main handler;
                // the return below skips the network request.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE,
                                true, true, "");
                        getQuestionInfoSuccessHandle(json, coursewareId, packageId, pageId, interactId, dotId,
                                loadType, duration);
                    }
                });
                return;

            } catch (Exception e) {
                // A malformed cached string is reported and then falls through to the network
                // request instead of aborting.
                mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  form_database_error, parser_error =" + e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo");
        // Network fallback for when the cache is empty or unparsable; dotId is sent as a string
        // while the other ids stay numeric.
        mBusiness.getBigQuestionTestInfo(url, 0, mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), coursewareId, packageId,
                pageId, String.valueOf(dotId), interactId, loadType, new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast(msg);
                        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo  error= " + msg);
                        BigQuestionLog.bigQuestionDebug(mDLLogger, interactId,
                                "courseWarePage/get=" + msg);
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false,
                                false, msg);
                        // Clears the id only if no newer question has replaced it meanwhile, so an
                        // old request failing cannot unblock the current one.
                        if (interactId.equals(mInteractId)) {
                            mInteractId = "";
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo  error2= " + responseEntity.getErrorMsg());
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false,
                                false, responseEntity.getErrorMsg());
                        // Same rule as in onPmFailure: only the request for the current id resets
                        // it.
                        if (interactId.equals(mInteractId)) {
                            mInteractId = "";
                        }
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        mDLLoggerToDebug.d("网络拉题数据  " + responseEntity.toString());
                        BigQuestionLog.popup(mDLLogger, interactId, BigQuestionLog.BIGQUESTIONEVENTTYPE, false,
                                true, "");
                        // The cast requires getJsonObject to return a JSONObject; any other type
                        // throws out of this callback.
                        JSONObject json = (JSONObject) responseEntity.getJsonObject();
                        getQuestionInfoSuccessHandle(json, coursewareId, packageId, pageId, interactId, dotId,
                                loadType, duration);
                    }
                });
    }

    /**
     * Prefers a non-empty "pageId"; otherwise returns "pageIds" if that key exists, even when it
     * is empty, else "". Example: {"pageId":"","pageIds":"3,4"} gives "3,4".
     */
    private String getPageIdStr(JSONObject questionJson) {
        String pageId = "";
        if (questionJson.has("pageId")) {
            pageId = questionJson.optString("pageId");
            if (!TextUtils.isEmpty(pageId)) {
                return pageId;
            }
        }
        if (questionJson.has("pageIds")) {
            pageId = questionJson.optString("pageIds");
            return pageId;
        }
        return pageId;
    }

    private void getQuestionInfoSuccessHandle(JSONObject json, int coursewareId, int packageId, String pageId, String interactId, int dotId,
                                              int loadType, int duration) {
        Log.e("BigTrac","======>getQuestionInfoSuccessHandle_00000");
        mDLLoggerToDebug.d("mInteractId = " + interactId + " getQuestionInfoSuccessHandle");
	    type = json.optInt("packageAttr");

        // The page JSON is parsed again with fastjson into the entity, then the ids from the
        // publish message are set on it, so later code sees the message's ids.
        CourseWarePageEntity pageEntity = JSON.parseObject(json.toString(), CourseWarePageEntity.class);
        pageEntity.setPackageId(packageId);
        pageEntity.setCourseWareId(coursewareId);
        pageEntity.setPageIds(pageId);
        pageEntity.setInteractIds(interactId);
        pageEntity.setDotId(dotId);
        Log.e("BigTrac","======>getQuestionInfoSuccessHandle_1111:dotId="+dotId);
        mCourseWarePageEntity = pageEntity;
        // The open event uses mInteractId, which here equals interactId unless a failure or a mode
        // change has reset it.
        if (isCoverWrongQuestionBook(pageEntity)) {
            WrongQuestionBookBridge.openWrongQuestionEvent(this.getClass(), 2, mInteractId);
        }
        showQuestion(pageEntity);
    }

    private boolean isCoverWrongQuestionBook(CourseWarePageEntity entity) {
        // A null entity or a dotId of 0 means no wrong-question-book. The open and close paths
        // both use this check, so their events pair up.
        return entity != null && entity.getDotId() != 0;
    }

    private void showQuestion(CourseWarePageEntity pageEntity) {
        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  showQuestion");
        // An interaction this app cannot show stops here with a toast. mInteractId stays set, so
        // the same id is not fetched again.
        if (BusinessCourseUtil.isShowUpdateApp(pageEntity)) {
            XesToastUtils.showToast("该app不支持该互动，需要升级");
            mDLLoggerToDebug.d("app 需要升级, mInteractId: " + mInteractId);
            return;
        }
        // Display uses the entity returned here; an empty page list aborts before the interaction
        // notice is sent.
        CourseWarePageEntity pageEntity1 = BusinessCourseUtil.getBusinessQuestionAnswer(pageEntity);
        if (pageEntity1.getPageList().isEmpty()) {
            mDLLoggerToDebug.d("互动题数据异常无法加载试题, mInteractId: " + mInteractId);
            return;
        }
        InteractionNoticeBridge.sendInteractionNotice(getClass(), 1, 0, 62,
                mInteractId, "", "");
        bigQuestionLiveBill.loadCourseWare2(0, 0, pageEntity1, 0);
    }


    @Override
    public void onDestroy() {
        if (bigQuestionLiveBill != null) {
            bigQuestionLiveBill.onDestroy();
        }
        // Unregisters after the bill is destroyed, matching the registration in the constructor.
        PluginEventBus.unregister("WrongQuestionBookSend", this);
    }

    @Override
    protected boolean isRecordedLive() {
        return false;
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        Loger.d("BigQuestionLiveDriver：ircTypeKey： " + ircTypeKey + " ，" +
                " message: " + message);
        try {
            // A JSON parse error or a missing "mode" key is caught below and only printed; the
            // message is dropped.
            JSONObject args = new JSONObject(message);
            switch (ircTypeKey) {
                case "slide_bigtest": //主讲大题互动
                    // Main-teacher messages are ignored in training mode and tutor messages in
                    // class mode, so only one channel drives questions.
                    if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("BigQuestionLiveDriver：当前是辅导，不处理主讲消息");
                        return;
                    }
                    JSONObject question_f = args.optJSONObject("slide_bigtest");
                    if (question_f != null) {
                        showQuestion(ircTypeKey, args.optBoolean("local_init_topic"), question_f);
                    }
                    break;
                case "slide_bigtest_f"://辅导大题互动
                    if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("BigQuestionLiveDriver：当前是主讲，不处理辅导消息");
                        return;
                    }
                    question_f = args.optJSONObject("slide_bigtest_f");
                    if (question_f != null) {
                        showQuestion(ircTypeKey, args.optBoolean("local_init_topic"), question_f);
                    }
                    break;
                case "mode":
                    String mode = args.getString("mode");
                    // Prefixing with "" makes a null stored mode compare as "null" instead of
                    // throwing.
                    if (!("" + this.mode).equals(mode)) {
                        this.mode = mode;
                        if (bigQuestionLiveBill != null) {
                            bigQuestionLiveBill.onModeChange();
                        }
                        // Clearing the id lets the same interaction be fetched again after the
                        // mode switch.
                        mInteractId = "";
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQuestion(String event, boolean local_init_topic, JSONObject question_f) {
        // "pub" true publishes; false or missing closes.
        if (question_f.optBoolean("pub")) {
            mPub = true;
            // Casts the weakly held context to Activity and hides the keyboard before the question
            // loads.
            KeyboardUtils.hideSoftInput((Activity) mLiveRoomProvider.getWeakRefContext().get());
            QuestionActionBridge.questionPublishEvent(BigQuestionLiveDriver.class, event, question_f.optString("interactId"),
                    question_f.optInt("roundNum"), local_init_topic);
            requestTestInfo(question_f, "notice");
        } else {
            if (bigQuestionLiveBill != null) {
                bigQuestionLiveBill.closeCourseWare("");
            }
            if (isCoverWrongQuestionBook(mCourseWarePageEntity)) {
                WrongQuestionBookBridge.closeWrongQuestionEvent(this.getClass(), 2);
            }
            // Cleared only after the wrong-question-book check, which needs the old entity.
            mCourseWarePageEntity = null;
            if (mPub) {
                mPub = false;
                // mInteractId is not cleared on close, so a later publish of the same id is still
                // dropped by the guard in requestTestInfo.
                QuestionActionBridge.questionCloseEvent(BigQuestionLiveDriver.class, event, mInteractId, false, local_init_topic);
            }
        }
    }

    @Override
    public void onChanged(PluginEventData value) {
        // Only "show_wrong_question_book_send_big" acts; it passes the event's "url" to the bill
        // for submission.
        switch (value.getOperation()) {
            case "show_wrong_question_book_send_big":
                String url = value.getString("url");
                bigQuestionLiveBill.submitWrongQuestionBook(url);
            default:
                break;
        }
    }
}
