/*
 * Turns live-class courseware messages into open and close calls on one shared dispatcher, which
 * onLiveInited creates. Notices of type 112 and topic snapshots both carry a "pub" flag: true
 * loads a courseware through loadCourseWare, and false closes it. interactId holds the id of the
 * loaded interaction, so a second publish with the same id is ignored; a mode change clears it.
 * Every incoming notice first passes through preloadNextWebview, which warms up or discards the
 * next web view. Praise notices (10111) show a thumbs-up through the dispatcher, and every handler
 * checks the dispatcher for null because it is absent before initialisation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.PreWebViewManagerRefactor;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.LaunchTimer;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.PreWebViewManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.FutureCoursewareDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 大班未来课件bll
 */

public class FutureCourseWareDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Null until onLiveInited runs, so each handler that may run earlier checks it; onDestroy
     * releases it.
     */
    private FutureCoursewareDispatcher mFutureCoursewareDispatcher;
    /**
     * onTopic picks the keys ending in "_f" when isInTraningMode() is true and the other pair
     * otherwise.
     */
    private final static String TOPIC_KEY_WORD_LIGHT_T = "light_question";
    private final static String TOPIC_KEY_WORD_LIGHT_F = "light_question_f";  //训练模式
    private final static String TOPIC_KEY_WORD_T = "slide_test";
    private final static String TOPIC_KEY_WORD_F = "slide_test_f";  //训练模式
    /**
     * Id of the interaction now loaded; an empty string means none. Incoming publishes with the
     * same id are skipped, onTopic only closes when it is non-empty, and onModeChange resets it.
     */
    private String interactId = "";

    public FutureCourseWareDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mLogtf = new LogToFile(context, "LiveNewFutureWebBusiness");
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        //初始化分配器
        mFutureCoursewareDispatcher = new FutureCoursewareDispatcher(mContext, getInfo, liveViewAction,
                mLiveBll.getLiveHttpAction(), false, contextLiveAndBackDebug);
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // Runs for every notice type before the switch, including filtered types that the switch
        // ignores; it makes its own null and permission checks.
        preloadNextWebview(type, data);
        switch (type) {
            case 112:
                if (data == null) {
                    return;
                }
                try {
                    // A refused notice is only logged with its "from" field and the current mode,
                    // and nothing else happens.
                    if (!noticePermissionCheck(data)) {
                        String from = data.optString("from");
                        mLogtf.d("FutureCourseWareDriver_onNotice_permission refuse:from=" + from
                                + ":mode=" + (mGetInfo != null ? mGetInfo.getMode() : ""));
                        return;
                    }
                    boolean off = data.optBoolean("pub");   //pub为true表示题目推送
                    int packageId = data.optInt("packageId");
                    String pageIds = data.optString("pageIds");
                    int coursewareId = data.optInt("coursewareId");
                    int interactType = data.optInt("interactType");
                    int dotId = data.optInt("dotId");
                    int time = data.optInt("time");  //题目展示时长
                    final String eventType = data.optString("eventtype");
                    // These UI side effects run before the dispatcher null check below, so the
                    // contribute page is closed and the publish event is posted even without a
                    // dispatcher.
                    if (off) {
                        BusinessUtil.setScaleEnable(mContext, false);  //禁止横竖屏随手机切换方向
                        KeyboardUtils.hideSoftInput((Activity) mContext);
                        ForceCloseContributePageEvent forceCloseContributePageEvent = new ForceCloseContributePageEvent();
                        forceCloseContributePageEvent.setNoticeType(112);
                        forceCloseContributePageEvent.setRoundNum(data.optInt("roundNum"));
                        EventBus.getDefault().post(forceCloseContributePageEvent);

                        questionPubEvent(data.optString("interactId"));
                    } else {
                        // On close, the forced result event is posted when the dispatcher's answer
                        // type is not 5 or the session has PK; with a null dispatcher, only the PK
                        // condition can post it.
                        if ((mFutureCoursewareDispatcher != null && mFutureCoursewareDispatcher.getAnswerType() != 5)
                                || BusinessLiveUtil.hasPk(mGetInfo)) {
                            //下课消息，开放自适应动画
                            BusinessUtil.setScaleEnable(mContext, true);
                            QuestionResultEvent questionResultEvent = new QuestionResultEvent();
                            questionResultEvent.setInteractionId(data.optString("interactId"));
                            questionResultEvent.setNoticeType(112);
                            questionResultEvent.setShowResultView(false);
                            questionResultEvent.setForce(true);
                            EventBus.getDefault().post(questionResultEvent);
                        }
                    }
                    final int loadType = data.optInt("loadType"); //0 h5  1 native
                    // Events above have already gone out; without a dispatcher nothing is loaded
                    // or closed.
                    if (mFutureCoursewareDispatcher == null) {
                        return;
                    }
                    if (off) {
                        BusinessUtil.setScaleEnable(mContext, false);  //禁止横竖屏随手机切换方向

                        // A repeated publish returns here before monitoring or loading. Example:
                        // two pub notices with interactId "a" arrive; the first stores "a" and
                        // loads, and the second matches and returns.
                        if (TextUtils.equals(interactId, data.optString("interactId"))) {
                            return;
                        }
                        // Starts CPU and memory monitoring under the name that endMonitor uses in
                        // the close branch.
                        XesMonitor.startMonitor("FutureCourseCpu", new XesMonitorConfig().addCpu().addMem());
                        // Stored before logging and loading so snoStart, livePreLog and
                        // loadCourseWare all get the new id.
                        interactId = data.optString("interactId");
                        try {
                            mLogtf.addCommon("interactId", interactId);
                            mLogtf.d("大班未来课件_收到IRC的notice消息");
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        FutureCourseWareSnoLog.snoStart(contextLiveAndBackDebug, interactId, "notice",
                                eventType);
                        FutureCourseWareSnoLog.livePreLog(contextLiveAndBackDebug, interactId, "forture_notice",
                                LaunchTimer.startRecord());
                        mFutureCoursewareDispatcher.loadCourseWare(packageId, pageIds, coursewareId, time, interactId,
                                interactType, loadType, dotId);
                    } else {
                        BusinessUtil.setScaleEnable(mContext, true);  //恢复横竖屏随手机切换方向
                        XesMonitor.endMonitor("FutureCourseCpu", new XesMonitorConfig().addCpu().addMem());
                        //下课时提交一次无提交答案
                        QuestionManager.getInstance().submitUnAnswer(getHttpManager(), interactId);
                        // Closing is posted, so the dispatcher is checked again inside because
                        // onDestroy may run before the runnable does.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (mFutureCoursewareDispatcher != null) {
                                    mFutureCoursewareDispatcher.closeCourseWare("onNotice");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception in the 112 branch is reported and swallowed, so later notices
                    // are still handled.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case 10111:  //老师点赞消息
                // Read before posting. Inside the runnable, an empty value falls back to the
                // stored interactId for the praise log.
                final String snoInteractId = data.optString("interactId");
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFutureCoursewareDispatcher == null) {
                            return;
                        }
                        try {
                            if (!TextUtils.isEmpty(snoInteractId)) {
                                FutureCourseWareSnoLog.snoPraise(contextLiveAndBackDebug, snoInteractId);
                            } else {
                                FutureCourseWareSnoLog.snoPraise(contextLiveAndBackDebug, interactId);
                            }
                            mLogtf.addCommon("interactId", interactId);
                            mLogtf.d("大班未来课件_收到IRC的老师点赞消息");
                        } catch (Exception e1) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e1));
                        }
                        // Reached even when logging throws, because that try only wraps the
                        // logging calls.
                        mFutureCoursewareDispatcher.showThumbUp();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 预加载拉起
     */
    private void preloadNextWebview(final int type, final JSONObject data) {
        // Uses the same permission check as onNotice, so refused notices never trigger preloading.
        if (data != null && noticePermissionCheck(data)) {
            boolean pub = data.optBoolean("pub");   //pub为true表示题目推送
            final int coursewareId = data.optInt("coursewareId");
            final int packageId = data.optInt("packageId");
            // A close (pub false) with positive ids makes both managers preload the next view. The
            // last argument is true only for a 112 notice whose loadType is not 1; for example,
            // type 112 with loadType 0 gives true, and loadType 1 gives false.
            if (!pub && coursewareId > 0 && packageId > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        PreWebViewManager.getInstance().LoadNextWebView(mContext, liveViewAction, mGetInfo, String.valueOf(coursewareId), packageId, !isNativeLoadType(data) && type == 112);
                        PreWebViewManagerRefactor.getInstance().LoadNextWebView(mContext, liveViewAction, mGetInfo, String.valueOf(coursewareId), packageId, !isNativeLoadType(data) && type == 112);
                    }
                });
            }
            // A publish that arrives under a type other than 112 with positive ids tears down the
            // refactored manager's preloaded view.
            if (pub && (type != 112) && coursewareId > 0 && packageId > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        PreWebViewManagerRefactor.getInstance().onDesory();
                    }
                });
            }

        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // The mode change is forwarded through post, while interactId is cleared at once, so a
        // publish with the same id after the change loads again.
        if (mFutureCoursewareDispatcher != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mFutureCoursewareDispatcher.onModeChange(oldMode, mode, isPresent);
                }
            });
        }
        interactId = "";
    }

    @Override
    public int[] getNoticeFilter() {
        // Only 112 and 10111 have cases in onNotice; the other listed types only reach the preload
        // step.
        return new int[]{112, 10111, 117, 116, 115, 118, 119};
    }

    /**
     * 直播的topic消息接口
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject message, boolean modeChange) {
        try {
            String key_light, key_slide;
            if (isInTraningMode()) {
                key_light = TOPIC_KEY_WORD_LIGHT_F;
                key_slide = TOPIC_KEY_WORD_F;
            } else {
                key_light = TOPIC_KEY_WORD_LIGHT_T;
                key_slide = TOPIC_KEY_WORD_T;
            }
            // A snapshot containing neither key is ignored, so an open courseware stays open.
            boolean hasLight = message.has(key_light);
            boolean hasSlide = message.has(key_slide);
            if (hasLight || hasSlide) {
                // The light key is examined first; if its data publishes, the slide key is not
                // read. When neither returns true, the courseware is closed only if an interaction
                // is loaded.
                if (analysisData(message, key_light, hasLight, true))
                    return;
                if (analysisData(message, key_slide, hasSlide, false))
                    return;
                if (mFutureCoursewareDispatcher != null && !TextUtils.isEmpty(interactId)) { //收到topic后关闭课件
                    mFutureCoursewareDispatcher.closeCourseWare("onTopic");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * Returns true whenever the key's object has pub true, even if the dispatcher is null or the
     * id repeats, which stops onTopic from closing. Returns false when the key is absent, its
     * value is not an object, or pub is false.
     */
    private boolean analysisData(JSONObject message, String key, boolean hasData, boolean isLightAnswer) {
        boolean result = false;
        if (hasData) {
            JSONObject data = message.optJSONObject(key);
            if (data == null) {
                return result;
            }
            boolean off = data.optBoolean("pub");
            if (off) {
                BusinessUtil.setScaleEnable(mContext, false);  //禁止横竖屏随手机切换方向
                final int packageId = data.optInt("packageId");
                final String pageIds = data.optString("pageIds");
                final int coursewareId = data.optInt("coursewareId");
                final int interactType = data.optInt("interactType");
                final int time = data.optInt("time");
                final int dotId = data.optInt("dotId");
                final String eventType = data.optString("eventtype");
                final int loadType = data.optInt("loadType");
                result = true;
                if (mFutureCoursewareDispatcher == null) {
                    return result;
                }
                // Same duplicate check as the notice path, keeping a courseware loaded by a notice
                // from being reloaded by a later topic snapshot.
                if (TextUtils.equals(interactId, data.optString("interactId"))) {
                    return result;
                }
                interactId = data.optString("interactId");

                try {
                    mLogtf.addCommon("interactId", interactId);
                    mLogtf.d("大班未来课件/互动点_收到IRC的topic消息，eventtype==" + eventType);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
                // Unlike the notice path, the topic path starts no CPU monitor or launch timer.
                FutureCourseWareSnoLog.snoStart(contextLiveAndBackDebug, interactId, "topic", eventType);
                mFutureCoursewareDispatcher.loadCourseWare(packageId, pageIds, coursewareId, time, interactId,
                        interactType, loadType, dotId);
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // The dispatcher is released before the base class tears down.
        if (mFutureCoursewareDispatcher != null) {
            mFutureCoursewareDispatcher.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 是否是native加载的课件
     */
    private boolean isNativeLoadType(JSONObject data) {
        // A missing loadType reads as 0, so it counts as h5.
        return data != null && 1 == data.optInt("loadType");
    }

    /**
     * 发送题目发布事件
     */
    public void questionPubEvent(String interactionId) {
        // The notice type is always 112, whichever message caused the publish.
        QuestionPubEvent questionPubEvent = new QuestionPubEvent();
        questionPubEvent.setInteractionId(interactionId);
        questionPubEvent.setNoticeType(112);
        EventBus.getDefault().post(questionPubEvent);
    }

}
