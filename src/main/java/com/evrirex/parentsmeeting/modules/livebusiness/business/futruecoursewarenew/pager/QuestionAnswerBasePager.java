/*
 * Abstract base for courseware question pages: it holds the state that subclasses share (context,
 * live info, page entity, interaction id, listeners, submit flags) and gives default or empty
 * versions of the pager and preload callbacks. The constructor reads the interaction id from the
 * page entity, looks up the live message service and, in playback only, registers on LiveEventBus
 * so mediaCtrChange can hide or show the page. loadCourseWare records the start time and mutes
 * local chat; subclasses then build their payload on top of getBaseJson, whose duration comes from
 * that start time. Each submit outcome (success, failure, error) lifts the muting, and success
 * also marks the cached answer state as submitted. onDestroy undoes the playback-only
 * registration.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.PreWebViewManagerRefactor;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.PreLoadWebViewListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CompleteEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预习课件父类
 */
public abstract class QuestionAnswerBasePager implements QuestionAnswerPager, PreLoadWebViewListener {
    protected CompleteEntity completeEntity;
    protected Context mContext;
    protected View view;
    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    protected QuestionSwitchToOtherListener questionSwitchToOtherListener;
    protected CloseViewPagerListener mCloseViewPagerListener;
    /**
     * Created in the constructor with the interaction id added as a common field, so every line it
     * writes carries that id.
     */
    protected LogToFile mLogtf;
    /**
     * 延时线程
     */
    protected Handler mainHandler = LiveMainHandler.getMainHandler();
    /**
     * 直播数据
     */
    protected LiveGetInfo mGetInfo;
    /**
     * 是否是播放回放
     */
    protected boolean isPlayBack;
    /**
     * 是否加载完成
     */
    protected boolean isRender;
    /**
     * 直播点播页面调试工具
     */
    protected LiveAndBackDebug mLiveAndBackDebug;
    /**
     * 互动题页面数据封装类
     */
    protected CourseWarePageEntity courseWarePageEntity;
    /**
     * Set by preLoadCourseWare; this class only stores it so subclasses can report preload
     * completion.
     */
    protected PreWebViewManagerRefactor.LoadComplete loadComplete;
    /**
     * 互动题ID
     */
    protected String interactId;
    /**
     * 加载类型
     */
    protected int mLoadType;
    /**
     * Atomic so a submit result written on one thread is seen by reads on another; changed only
     * through setSubmitIsSuccess.
     */
    private final AtomicBoolean submitIsSuccess = new AtomicBoolean(false);
    /**
     * Marks a submit in progress; changed only through setIsSubmitting.
     */
    private final AtomicBoolean isSubmitting = new AtomicBoolean(false);
    protected ILiveMsgService msgService;
    private int courseType;
    /**
     * Epoch seconds set by loadCourseWare and 0 until then, so loadCourseWare must run before
     * getBaseJson for answerTimeDuration to measure time spent on the question.
     */
    private long startDoTime;

    /**
     * The entity must be non-null because its interaction id is read right away; context, live
     * info and debug helper are stored as given.
     */
    public QuestionAnswerBasePager(Context context, LiveGetInfo getInfo, CourseWarePageEntity entity, boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.courseWarePageEntity = entity;
        this.isPlayBack = isPlayBack;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.interactId = entity.getInteractIds();
        // serviceAutoDisableLiveMessage checks this for null before use, so a page without the
        // service still works and just skips chat muting.
        msgService = ProxUtil.getProvide(context, ILiveMsgService.class);
        mLogtf = new LogToFile(mContext, "FutureCourseWarePagerManager");
        // A logging failure here is reported to the crash reporter instead of escaping the
        // constructor.
        try {
            mLogtf.addCommon("interactId", entity.getInteractIds());
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("FutureCourseWarePagerManager", e));
        }
        // Only playback pages listen for media control events; the isRegistered check keeps a
        // second register call from happening, and unRegisterEventBus uses the same isPlayBack
        // condition to undo it.
        if (isPlayBack) {
            if (!LiveEventBus.getDefault(context).isRegistered(this)) {
                LiveEventBus.getDefault(context).register(this);
            }
        }
    }

    public boolean isRender() {
        return isRender;
    }

    public void setRender(boolean render) {
        isRender = render;
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadCourseWare() {
        // Seconds, not milliseconds, to match the seconds-based subtraction in getBaseJson.
        startDoTime = System.currentTimeMillis() / 1000;
        // Chat stays muted while the question is open; each of submitSuccess, submitFailure and
        // submitError turns it back off.
        serviceAutoDisableLiveMessage(true);
    }


    @Override
    public View getRootView() {
        return view;
    }

    public void setQuestionAnswerSubmitNotifyListener(QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener) {
        this.questionAnswerSubmitNotifyListener = questionAnswerSubmitNotifyListener;
    }

    @Override
    public void setQuestionSwitchToOtherListener(QuestionSwitchToOtherListener questionSwitchToOtherListener) {
        this.questionSwitchToOtherListener = questionSwitchToOtherListener;
    }

    @Override
    public void switchQuestionByIndex(int currentIndex) {
        // 供多题型切换题目跳转
    }

    /**
     * The empty or constant-returning methods from here on are defaults that subclasses override
     * when they need the behavior.
     */
    @Override
    public void onCloseCourseWare() {

    }

    @Override
    public void onModeChange(String last, String mode, boolean isPresent) {

    }

    @Override
    public void closeView() {
    }

    @Override
    public boolean closeModeChange() {
        return true;
    }

    public boolean isCheckHalfBodyUI() {
        return true;
    }

    @Override
    public void back() {

    }

    @Override
    public boolean showResult() {
        return true;
    }

    @Override
    public void setCloseActionViewListener(CloseViewPagerListener closeViewPagerListener) {
        mCloseViewPagerListener = closeViewPagerListener;
    }

    @Override
    public LiveVideoLevel getLiveVideoLevel() {
        return LiveVideoLevel.LEVEL_QUES;
    }

    /**
     * When live info exists and module 145 is allowed, the result is handed to the result view as
     * a ResultDataNotifyEvent on the global EventBus and null is returned, so callers must handle
     * null; otherwise a gold toast view is built from the same JSON and returned. Both paths tag
     * the notice with 112 and pass the force flag and plugin id through. With null live info the
     * toast path is taken and receives null.
     */
    @Override
    public GoldEnergyToast getResultGoldReword(LiveViewAction liveViewAction, JSONObject jsonObject, boolean isWebH5Result, boolean isForce, int pluginId) {
        if (mGetInfo != null && mGetInfo.isMoudleAllowed(145)) {
            ResultDataNotifyEvent event = new ResultDataNotifyEvent();
            event.setResultData(jsonObject);
            event.setDelayShowResult(false);
            event.setInteractId(interactId);
            event.setFlyEnergy(true);
            event.setFlyGold(true);
            event.setForce(isForce);
            event.setPluginId(pluginId);
            event.setNoticeType(112);
            EventBus.getDefault().post(event);
            return null;
        } else {
            GoldEnergyToastView goldView = new GoldEnergyToastView(mContext, liveViewAction, mGetInfo, isPlayBack, pluginId);
            goldView.setNoticeCode(112);
            goldView.createGoldToastView(jsonObject, true, isWebH5Result, isForce);
            return goldView;
        }
    }

    @Override
    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    @Override
    public void setLoadType(int loadType) {
        this.mLoadType = loadType;
    }

    public int getCourseType() {
        return courseType;
    }

    public long getStartDoTime() {
        return startDoTime;
    }

    public boolean isSubmitSuccess() {
        return submitIsSuccess.get();
    }

    public void setSubmitIsSuccess(boolean submitIsSuccess) {
        this.submitIsSuccess.set(submitIsSuccess);
    }

    /**
     * Despite the parameter name, this sets the isSubmitting flag, not submitIsSuccess.
     */
    public void setIsSubmitting(boolean submitIsSuccess) {
        this.isSubmitting.set(submitIsSuccess);
    }

    public boolean getIsSubmitting() {
        return this.isSubmitting.get();
    }

    /**
     * The cached answer state is looked up by interaction id and, if one exists, flagged as
     * submitted and saved back; when nothing was cached only the chat muting is lifted.
     */
    public void submitSuccess(JSONObject response, int isforce, boolean isPortrait) {
        mLogtf.d("互动题作答提交成功，更新作答状态");
        AnswerStateEntity answerStateEntityPortrait = QuestionManager.getInstance().getAnswerState(courseWarePageEntity.getInteractIds());
        if (answerStateEntityPortrait != null) {
            answerStateEntityPortrait.setIsSubmit(1);
            QuestionManager.getInstance().saveAnswerState(answerStateEntityPortrait);
        }
        mLogtf.d("互动题作答提交成功，取消本地禁言");
        //取消本地禁言
        serviceAutoDisableLiveMessage(false);
    }

    /**
     * A failed submit keeps the cached state as it is and only lifts the chat muting.
     */
    public void submitFailure(int isforce, String oldMode, boolean isPortrait) {
        mLogtf.d("互动题作答提交失败，取消本地禁言");
        //取消本地禁言
        serviceAutoDisableLiveMessage(false);
    }

    /**
     * Like submitFailure, only the chat muting is lifted; the cached state is left as it is.
     */
    public void submitError(int isforce, int errStatus, String oldMode, boolean isPortrait) {
        mLogtf.d("互动题作答提交成功，取消本地禁言");
        //取消本地禁言
        serviceAutoDisableLiveMessage(false);
    }

    @Override
    public void submitDataForce() {
    }

    @Override
    public boolean closeForceSubmitFailureOrError() {
        return true;
    }

    public void setVideoQuestionLiveEntity(VideoQuestionLiveEntity videoQuestionLiveEntity) {

    }

    /**
     * Defaults to null, so callers must allow for a null list from pages that do not override it.
     */
    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return null;
    }

    public void preLoadCourseWare(PreWebViewManagerRefactor.LoadComplete loadComplete) {
        this.loadComplete = loadComplete;
    }

    @Override
    public void preLoadCompleted() {

    }

    /**
     * Without live info the page is treated as not a group class.
     */
    protected boolean is1v2GroupClass() {
        if (mGetInfo != null) {
            return mGetInfo.isGroupClass();
        }
        return false;
    }

    /**
     * Defaults to null; pages with their own submit payload override it.
     */
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isforce) {
        return null;
    }

    /**
     * 构建提交参数基本信息
     */
    public JSONObject getBaseJson(int isforce) {
        // Needs mGetInfo, its student live info and courseWarePageEntity to be non-null; a null
        // among them throws a NullPointerException, which the JSONException catch does not handle.
        // String ids go through valueOfInteger, so a bad plan, class, team or student id is sent
        // as 0 rather than failing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", mGetInfo.getBizId());
            jsonObject.put("planId", valueOfInteger(mGetInfo.getId()));
            jsonObject.put("packageId", Integer.valueOf(courseWarePageEntity.getPackageId()));
            jsonObject.put("pageIds", courseWarePageEntity.getPageIds());
            jsonObject.put("courseWareId", Integer.valueOf(courseWarePageEntity.getCourseWareId()));
            jsonObject.put("classId", valueOfInteger(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("teamId", valueOfInteger(mGetInfo.getStudentLiveInfo().getTeamId()));
            jsonObject.put("stuId", valueOfInteger(mGetInfo.getStuId()));
            jsonObject.put("stuCouId", mGetInfo.getStuCouId());
            jsonObject.put("interactionId", courseWarePageEntity.getInteractIds());
            jsonObject.put("isForce", isforce);// 1-是，0-不是
            jsonObject.put("isPlayback", isPlayBack ? 1 : 0);// 0-直播 1- 点播
            // Elapsed seconds since loadCourseWare, e.g. start 1000 and now 1095 gives 95.
            jsonObject.put("answerTimeDuration", System.currentTimeMillis() / 1000 - getStartDoTime());
        } catch (JSONException e) {
            // On a JSONException the object is returned with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Parses a decimal int and falls back to 0 on any failure, including null, non-numeric text or
     * values beyond int range: "123" gives 123, "abc" gives 0, "3000000000" gives 0.
     */
    public int valueOfInteger(String id) {
        int planId;
        try {
            planId = Integer.parseInt(id);
        } catch (Exception e) {
            planId = 0;
        }
        return planId;
    }

    /**
     * 保存本地作答状态
     *
     * @param url
     * @param data
     */
    public void saveAnswerState(String url, JSONObject data) {
        // Builds a fresh entity marked as answered but not submitted; submitSuccess later sets the
        // submitted flag on the saved copy. data must be non-null.
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(courseWarePageEntity.getInteractIds());
        // The event type is read from the static field at the moment of saving, so it reflects
        // whatever that field holds then.
        answerStateEntity.setEventType(FutureCourseWareSnoLog.mEventType);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(data.toString());
        answerStateEntity.setSubmitUrl(url);
        answerStateEntity.setPlanId(mGetInfo.getId());
        // Start time is in seconds; multiplying by 1000L converts it to milliseconds in long
        // arithmetic, and the date is formatted as yyyyMMdd in the device's default time zone.
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime() * 1000L)));
        answerStateEntity.setTestType(112);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
    }

    public void snoResultLog() {

    }

    /**
     * Passes true to mute local chat and false to lift the muting; does nothing when no message
     * service was found.
     */
    public void serviceAutoDisableLiveMessage(boolean isDisableLiveMessage) {
        if (msgService != null) {
            msgService.autoDisableLiveMessage(isDisableLiveMessage);
        }
    }

    /**
     * Only removes the playback event registration made in the constructor.
     */
    @Override
    public void onDestroy() {
        unRegisterEventBus();
    }

    @Override
    public CourseWarePageEntity getCourseWarePageEntity() {
        return courseWarePageEntity;
    }

    @Override
    public void setCourseWarePageEntity(CourseWarePageEntity courseWarePageEntity) {
        this.courseWarePageEntity = courseWarePageEntity;
    }

    /**
     * Delivered on the main thread and only while registered, which happens only in playback; type
     * 1 hides the root view, type 2 shows it, and other types or a missing view are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent event) {
        if (event != null) {
            if (view != null) {
                if (event.getType() == 1) {
                    view.setVisibility(View.GONE);
                } else if (event.getType() == 2) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Matches the constructor's condition, so a live page, which never registered, skips the bus
     * entirely.
     */
    public void unRegisterEventBus() {
        if (isPlayBack) {
            if (LiveEventBus.getDefault(mContext).isRegistered(this)) {
                LiveEventBus.getDefault(mContext).unregister(this);
            }
        }
    }

    /**
     * Posts on the global EventBus, not LiveEventBus, asking for the result view of this
     * interaction with notice type 112.
     */
    public void sendQuestionResultEvent() {
        QuestionResultEvent event = new QuestionResultEvent();
        event.setInteractionId(courseWarePageEntity.getInteractIds());
        event.setNoticeType(112);
        event.setShowResultView(true);
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean showCloseToast() {
        return true;
    }

    /**
     * Empty hook called after the view is added; subclasses override it as needed.
     */
    public void onViewAdded() {

    }
}
