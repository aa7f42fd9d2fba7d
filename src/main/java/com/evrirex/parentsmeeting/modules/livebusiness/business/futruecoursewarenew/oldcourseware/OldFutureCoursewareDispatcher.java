/*
 * Routes old-style playback interactive questions to the right display. loadCourseWare checks the
 * entity's packageAttr and arts flag and picks one of three paths: a Chinese speaking pager, a
 * Chinese AI subjective pager, or a fetch through getCourseWareTests whose NewCourseSec result is
 * converted and handed to a lazily created OldFutureCourseWareBll. loadExam and loadX5Pager add
 * exam and H5 pagers, and each loader replaces any pager it already holds. Every view change is
 * posted to the main handler. closePager tears down all open pagers and records which ones were
 * closed, and it is reached from pager close callbacks, the confirm button of the back dialog and
 * closeCourseWare.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.ChineseAiSubjectiveCoursewarePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.EnglishH5CoursewareX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.SpeakChineseCoursewarePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.FutureCoursewareDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.business.QuestionOnSubmit;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.ExamQuestionX5PlaybackPager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashSet;

/**
 * 老直播回放互动题分发中心
 */
public class OldFutureCoursewareDispatcher extends FutureCoursewareDispatcher implements LivePagerBack {
    /**
     * 外面返回的考试
     */
    ExamQuestionX5PlaybackPager examQuestionPager;
    /**
     * 外面返回的课件答题连接
     */
    EnglishH5CoursewareX5Pager h5CoursewarePager;
    /**
     * 中文口语互动题
     */
    SpeakChineseCoursewarePager speakChineseCoursewarePager;
    /**
     * 中文记述题
     */
    ChineseAiSubjectiveCoursewarePager chineseAiSubjectiveCoursewarePager;

    /**
     * 已关闭的考试
     */
    private HashSet<String> mExamAndBool = new HashSet<>();
    /**
     * Holds the URL of each H5 courseware pager that closePager tears down.
     */
    private HashSet<String> mH5AndBool = new HashSet<>();

    /**
     * 弹出框
     */
    ConfirmAlertDialog alertDialog;

    /**
     * Built once from the LiveHttpAction. getCourseWareTests uses it to fetch data, and it is also
     * handed to the speaking and AI subjective pagers for their own requests.
     */
    OldCourseWareHttpManager mHttpManager;
    /**
     * 是否有考试
     */
    boolean hasExam;
    /**
     * Holds the entity from the last loadCourseWare or loadX5Pager call. getFutureCourseWareTest
     * reloads it, and the OldFutureCourseWareBll instance also receives it.
     */
    VideoQuestionLiveEntity detailInfo;

    public OldFutureCoursewareDispatcher(Context context,
                                         LiveGetInfo mGetInfo,
                                         LiveViewAction liveViewAction,
                                         LiveHttpAction liveHttpAction,
                                         Boolean mIsPlayBack,
                                         LiveAndBackDebug liveAndBackDebug) {
        super(context, mGetInfo, liveViewAction, liveHttpAction, mIsPlayBack, liveAndBackDebug);
        // Built here rather than in the parent so the old-courseware requests below all go through
        // one manager.
        mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
    }

    /**
     * 加载老直播回放课件
     *
     * @param videoQuestionLiveEntity
     */
    public void loadCourseWare(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        this.detailInfo = videoQuestionLiveEntity;
        // Cleared before each load. The log call in the fetch callback passes this value.
        mInteractId = "";
        hasShowQuestion = true;
        // Branch choice example: with isArts 0 and packageAttr "19", the speaking pager is shown
        // directly and no courseware fetch happens. With isArts 2 and "17", the AI subjective
        // pager is shown. Any other combination goes to the network fetch.
        if (isChsSpeaking(videoQuestionLiveEntity.englishH5Entity)) {
            this.loadSpeakChinese(videoQuestionLiveEntity);
        } else if (isChsAiSubjective(videoQuestionLiveEntity.englishH5Entity)) {
            this.loadAiSubjective(videoQuestionLiveEntity);
        } else {
            // This is the asynchronous path. Nothing is shown until the callback fires, and which
            // endpoint is used depends on getCourseWareTests.
            getCourseWareTests(videoQuestionLiveEntity, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    // A first result that is not a NewCourseSec is silently ignored, and no pager
                    // or toast appears.
                    if (objData[0] instanceof NewCourseSec) {
                        NewCourseSec newCourseSec = (NewCourseSec) objData[0];
                        mLogtf.d("老直播回放 加载 课件");
                        // Only the exact text "1" counts as voice. Null or any other value means
                        // false.
                        boolean isVoice = "1".equals(detailInfo.getIsVoice());
                        // Answer analysis is shown only when isArts is not 1 and the package
                        // source is "2" or "4". For example, isArts 0 with source "4" gives true,
                        // while isArts 1 gives false whatever the source.
                        boolean isShowAnswerAnalysis = !(mGetInfo.getIsArts() == 1)
                                && ("2".equals(videoQuestionLiveEntity.englishH5Entity.getPackageSource())
                                || "4".equals(videoQuestionLiveEntity.englishH5Entity.getPackageSource()));
                        CourseWarePageEntity courseWarePageEntity = TransformOldToNewUtils.transformCourseWareEntity2(newCourseSec,
                                detailInfo, isShowAnswerAnalysis, isVoice);
                        FutureCourseWareSnoLog.livePreLogEntity(mLiveAndBackDebug, mInteractId, "forture_info", courseWarePageEntity.toString());

                        // A null page list means the conversion produced nothing usable, so the
                        // method stops without feedback. An empty list instead shows a toast
                        // below.
                        if (courseWarePageEntity.getPageList() == null) {
                            return;
                        }
                        if (courseWarePageEntity.getPageList().isEmpty()) {
                            // The only difference between the two toasts is the boolean argument,
                            // which follows isBigLivePrimarySchool.
                            if (mGetInfo.isBigLivePrimarySchool()) {
                                BigLiveToast.showToast("互动题为空", true);
                            } else {
                                BigLiveToast.showToast("互动题为空", false);
                            }
                            return;
                        }
                        String packageAttr = videoQuestionLiveEntity.englishH5Entity.getPackageAttr();
                        // A null or empty packageAttr becomes "0" so that Integer.parseInt below
                        // gets numeric text. A non-numeric value would still make parseInt throw.
                        if (packageAttr == null || XesStringUtils.isEmpty(packageAttr)) {
                            packageAttr = "0";
                        }
                        // Created lazily and then reused by later loadCourseWare and loadX5Pager
                        // calls. The casts that follow assume the instance is an
                        // OldFutureCourseWareBll, as it is when this class created it.
                        if (mFutureCourseWareBll2 == null) {
                            mFutureCourseWareBll2 = new OldFutureCourseWareBll(mContext, mLiveViewAction, mGetInfo, mLiveHttpAction, mLiveAndBackDebug);
                        }
                        ((OldFutureCourseWareBll) mFutureCourseWareBll2).setDetailInfo(detailInfo);
                        ((OldFutureCourseWareBll) mFutureCourseWareBll2).setNewCourseSec(newCourseSec);
                        // The detail entity and the NewCourseSec must be set before this call,
                        // because the Bll is given them before loading.
                        mFutureCourseWareBll2.loadCourseWare(mTime, 1, courseWarePageEntity, Integer.parseInt(packageAttr));
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    // After the toast, showGetCourseDialog is shown. getFutureCourseWareTest can
                    // then rerun loadCourseWare with the stored detailInfo.
                    super.onDataFail(errStatus, failMsg);
                    XesToastUtils.showToast(failMsg);
                    showGetCourseDialog();
                }
            });
        }
    }

    /**
     * True only when the entity is present, isArts is 0 and packageAttr is exactly "19".
     */
    private boolean isChsSpeaking(EnglishH5Entity englishH5Entity) {
        return englishH5Entity != null && mGetInfo.getIsArts() == 0 && "19".equals(englishH5Entity.getPackageAttr());
    }

    /**
     * True only when the entity is present, isArts is 2 and packageAttr is exactly "17".
     */
    private boolean isChsAiSubjective(EnglishH5Entity englishH5Entity) {
        return englishH5Entity != null && mGetInfo.getIsArts() == 2 && "17".equals(englishH5Entity.getPackageAttr());
    }

    /**
     * 加在老直播回放考试题
     *
     * @param videoQuestionLiveEntity
     */
    public void loadExam(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        // The checks and view changes run later on the main thread, so the pager state they read
        // is the state at that time, not at call time.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (examQuestionPager != null) {
                    // If the same exam id is already on screen, nothing is done. This avoids
                    // rebuilding the pager for a repeated trigger.
                    if (videoQuestionLiveEntity.id.equals(examQuestionPager.getNum())) {
                        return;
                    }
                }
                // Any different exam pager is destroyed and detached first, and setHaveExam(false)
                // clears the reference.
                if (examQuestionPager != null) {
                    examQuestionPager.onDestroy();
                    mLiveViewAction.removeView(examQuestionPager.getRootView());
                    setHaveExam(false);
                }
                hasExam = true;
                // An id that closePager already recorded is not shown again. For example, after
                // exam "123" is closed, a later loadExam for "123" stops here, although the
                // previous pager has already been removed above.
                if (mExamAndBool.contains(videoQuestionLiveEntity.id)) {
                    return;
                }
                examQuestionPager = new ExamQuestionX5PlaybackPager(mContext, mGetInfo.getId(), videoQuestionLiveEntity, mGetInfo.getIsArts(), mGetInfo.getStuCouId(), OldFutureCoursewareDispatcher.this);
                examQuestionPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager liveBasePager) {
                        closePager();
                        BackMediaPlayerControl bmp = ProxUtil.getProxUtil().get(mContext, BackMediaPlayerControl.class);
                        // Playback resumes at the question's end time. The value is multiplied by
                        // 1000 for seekTo, so an end time of 125 seeks to 125000.
                        bmp.seekTo(videoQuestionLiveEntity.getvEndTime() * 1000);
                        bmp.start();
                    }
                });
                // Registers a submit listener whose body does nothing.
                examQuestionPager.setQuestionOnSubmit(new QuestionOnSubmit() {
                    @Override
                    public void onSubmit(int totle, boolean ifHasObj) {
                    }
                });
                mLiveViewAction.addView(examQuestionPager.getRootView());
                // Only a false argument has an effect in setHaveExam, so this call leaves state
                // unchanged.
                setHaveExam(true);
            }
        });
    }

    /**
     * 加载 外部的课件
     *
     * @param questionEntity
     * @param videoQuestionLiveEntity
     */
    public void loadX5Pager(final VideoQuestionEntity questionEntity, final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        detailInfo = videoQuestionLiveEntity;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A voice question ("1") goes through the converted courseware Bll. Anything else
                // opens the H5 X5 pager.
                if ("1".equals(videoQuestionLiveEntity.getIsVoice())) {
                    mLogtf.d("老直播回放 加载x5 pager 语音答题");
                    CourseWarePageEntity courseWarePageEntity = TransformOldToNewUtils.transformOldCourseWareResponseEntity(questionEntity);
                    FutureCourseWareSnoLog.livePreLogEntity(mLiveAndBackDebug, mInteractId, "forture_info", courseWarePageEntity.toString());
                    if (courseWarePageEntity.getPageList() == null) {
                        return;
                    }
                    if (courseWarePageEntity.getPageList().isEmpty()) {
                        if (mGetInfo.isBigLivePrimarySchool()) {
                            BigLiveToast.showToast("互动题为空", true);
                        } else {
                            BigLiveToast.showToast("互动题为空", false);
                        }
                        return;
                    }
                    String packageAttr = videoQuestionLiveEntity.englishH5Entity.getPackageAttr();
                    if (packageAttr == null || XesStringUtils.isEmpty(packageAttr)) {
                        packageAttr = "0";
                    }
                    if (mFutureCourseWareBll2 == null) {
                        mFutureCourseWareBll2 = new OldFutureCourseWareBll(mContext, mLiveViewAction, mGetInfo, mLiveHttpAction, mLiveAndBackDebug);
                    }
                    ((OldFutureCourseWareBll) mFutureCourseWareBll2).setX5LoadPager(true);
                    ((OldFutureCourseWareBll) mFutureCourseWareBll2).setDetailInfo(detailInfo);
                    ((OldFutureCourseWareBll) mFutureCourseWareBll2).setQuestionSwitchToOtherListener(new QuestionSwitchToOtherListener() {
                        @Override
                        public void switchToOther(CourseWarePageEntity courseWarePageEntity, int action, int delayTime) {
                            // When the Bll asks to switch away from voice, the entity's isVoice
                            // becomes "0" and loadX5Pager is called again. That second call takes
                            // the H5 branch below with the same question.
                            videoQuestionLiveEntity.setIsVoice("0");
                            loadX5Pager(questionEntity, videoQuestionLiveEntity);
                        }
                    });
                    mFutureCourseWareBll2.loadCourseWare(mTime, 1, courseWarePageEntity, Integer.parseInt(packageAttr));
                } else {
                    // Only one H5 pager is kept. The previous one is destroyed and detached before
                    // a new one is built.
                    if (h5CoursewarePager != null) {
                        h5CoursewarePager.onDestroy();
                        mLiveViewAction.removeView(h5CoursewarePager.getRootView());
                    }
                    h5CoursewarePager = new EnglishH5CoursewareX5Pager(mContext, videoQuestionLiveEntity,
                            true, mGetInfo.getId(), videoQuestionLiveEntity.id,
                            videoQuestionLiveEntity.englishH5Entity,
                            videoQuestionLiveEntity.courseware_type,
                            videoQuestionLiveEntity.nonce, "0", mGetInfo.getIsArts(), false);
                    // Registers this dispatcher as the back handler, so a back press in the pager
                    // calls onBack and shows the confirm dialog.
                    h5CoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                    h5CoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                        @Override
                        public void onClose(LiveBasePager liveBasePager) {
                            // After closePager, playback seeks to the question's end time in
                            // milliseconds and resumes, the same as for exams.
                            closePager();
                            BackMediaPlayerControl bmp = ProxUtil.getProxUtil().get(mContext, BackMediaPlayerControl.class);
                            bmp.seekTo(videoQuestionLiveEntity.getvEndTime() * 1000);
                            bmp.start();
                        }
                    });
                    mLiveViewAction.addView(h5CoursewarePager.getRootView());
                }
            }
        });
    }

    /**
     * 加载中文口语互动题
     * @param videoQuestionLiveEntity
     */
    public void loadSpeakChinese(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only one speaking pager is kept. The old one is destroyed and removed before it
                // is replaced.
                if (speakChineseCoursewarePager != null) {
                    speakChineseCoursewarePager.onDestroy();
                    mLiveViewAction.removeView(speakChineseCoursewarePager.getRootView());
                }

                speakChineseCoursewarePager = new SpeakChineseCoursewarePager(mContext, videoQuestionLiveEntity,
                        mGetInfo, mGetInfo.getId(), videoQuestionLiveEntity.id,
                        videoQuestionLiveEntity.englishH5Entity,
                        videoQuestionLiveEntity.courseware_type,
                        videoQuestionLiveEntity.nonce, mLiveViewAction);
                speakChineseCoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                speakChineseCoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager liveBasePager) {
                        // Unlike the exam and H5 pagers, this close does not seek or restart
                        // playback.
                        closePager();
                    }
                });
                // The pager is given the dispatcher's shared HTTP manager before its view is
                // attached.
                speakChineseCoursewarePager.setmCourseWareHttpManager(mHttpManager);
                mLiveViewAction.addView(speakChineseCoursewarePager.getRootView());
            }
        });
    }

    /**
     * 加载中文记述题
     * @param videoQuestionLiveEntity
     */
    public void loadAiSubjective(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Here the old view is removed before closeView is called. The reference is not
                // cleared because it is reassigned immediately below.
                if (chineseAiSubjectiveCoursewarePager != null) {
                    mLiveViewAction.removeView(chineseAiSubjectiveCoursewarePager.getRootView());
                    chineseAiSubjectiveCoursewarePager.closeView();
                }
                chineseAiSubjectiveCoursewarePager = new ChineseAiSubjectiveCoursewarePager(mContext,
                        videoQuestionLiveEntity, mGetInfo, mGetInfo.getId(), videoQuestionLiveEntity.id,
                        videoQuestionLiveEntity.englishH5Entity, videoQuestionLiveEntity.courseware_type,
                        videoQuestionLiveEntity.nonce, mGetInfo.getIsArts(), mGetInfo.getSubjectiveItem2AIUrl(), mLiveViewAction);
                chineseAiSubjectiveCoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                chineseAiSubjectiveCoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager liveBasePager) {
                        closePager();
                    }
                });
                chineseAiSubjectiveCoursewarePager.setEnglishH5CoursewareSecHttp(mHttpManager);
                mLiveViewAction.addView(chineseAiSubjectiveCoursewarePager.getRootView());
            }
        });

    }

    /**
     * Only clears the exam pager reference. A true argument has no effect.
     */
    private void setHaveExam(boolean haveExam) {
        if (!haveExam) {
            examQuestionPager = null;
        }
    }

    /**
     * Reloads with the last stored entity. A failed fetch can therefore be retried without the
     * caller keeping the entity.
     */
    @Override
    public void getFutureCourseWareTest() {
        loadCourseWare(detailInfo);
    }

    /**
     * 获取课件
     *
     * @param detailInfo
     * @param abstractBusinessDataCallBack
     */
    public void getCourseWareTests(VideoQuestionLiveEntity detailInfo,
                                   AbstractBusinessDataCallBack abstractBusinessDataCallBack) {
        // Arts value 1 for a non-tutor entity uses the test-info endpoints, with group-game types
        // taking their own call. All other cases use the courseware endpoint.
        if (mGetInfo.getIsArts() == 1 && !detailInfo.isTUtor()) {
            if (LiveQueConfig.isGroupGame(detailInfo.type)) {
                mHttpManager.getGroupGameTestInfos(detailInfo.id, mGetInfo.getStuId(), detailInfo.type, abstractBusinessDataCallBack);
            } else {
                mHttpManager.getTestInfos(detailInfo.id, abstractBusinessDataCallBack);
            }
        } else {
            String classId = mGetInfo.getStudentLiveInfo().getClassId();
            // The education stage is written onto the entity itself before the request, so the
            // shared entity keeps this value afterwards.
            detailInfo.setEducationstage(mGetInfo.getEducationStage());
            mHttpManager.getCourseWareTests(detailInfo, mGetInfo.getStuId(), mGetInfo.getIsArts(), classId, abstractBusinessDataCallBack);
        }
    }

    @Override
    protected void closeQuestion(String reason) {
        // Closes the Bll's courseware and dismisses the back dialog if it is showing. The pagers
        // held by this class are not torn down here.
        if (mFutureCourseWareBll2 != null) {
            mFutureCourseWareBll2.closeCourseWare("closeQuestion");
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
    }

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        // Called by pagers that registered this dispatcher through setLivePagerBack, and every
        // back press asks for confirmation.
        showBackDialog();
    }

    private void showBackDialog() {
        // The dialog is created once and reused. Its button listeners are reassigned on every
        // call, so only the latest ones apply.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming ends the answer by closing every open pager. Cancel only records the
                // click for analytics.
                closePager();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("您正在答题，是否结束作答？", 200).showDialog();
    }

    /**
     * 关闭课件
     *
     * @param reason
     */
    @Override
    public void closeCourseWare(String reason) {
        // Runs the parent's close first, then removes this class's own pagers.
        super.closeCourseWare(reason);
        closePager();
    }

    /**
     * 关闭 已打开的页面
     */
    private void closePager() {
        // Posted to the main thread so view removal happens there. Each block checks its own
        // pager, so any mix of open pagers is handled.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (examQuestionPager != null) {
                    mLiveViewAction.removeView(examQuestionPager.getRootView());
                    examQuestionPager.onDestroy();
                    // Records the exam's number so that loadExam refuses to reopen it, since
                    // loadExam compares this value against the entity id.
                    mExamAndBool.add("" + examQuestionPager.getNum());
                    setHaveExam(false);
                }
                if (h5CoursewarePager != null) {
                    mH5AndBool.add(h5CoursewarePager.getUrl());
                    mLiveViewAction.removeView(h5CoursewarePager.getRootView());
                    h5CoursewarePager.destroy("onH5ResultClose");
                    // The WebView is released only when ProxUtil can supply a WebViewRequest for
                    // this context. Otherwise that step is skipped.
                    WebViewRequest webRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
                    if (webRequest != null) {
                        webRequest.releaseWebView();
                    }
                    // Clearing the references lets later load calls skip their own teardown step
                    // and build fresh pagers.
                    h5CoursewarePager = null;
                }
                if (chineseAiSubjectiveCoursewarePager != null) {
                    mLiveViewAction.removeView(chineseAiSubjectiveCoursewarePager.getRootView());
                    chineseAiSubjectiveCoursewarePager.closeView();
                    chineseAiSubjectiveCoursewarePager = null;
                }
                if (speakChineseCoursewarePager != null) {
                    mLiveViewAction.removeView(speakChineseCoursewarePager.getRootView());
                    speakChineseCoursewarePager.closeView();
                    speakChineseCoursewarePager = null;
                }
            }
        });
    }
}
