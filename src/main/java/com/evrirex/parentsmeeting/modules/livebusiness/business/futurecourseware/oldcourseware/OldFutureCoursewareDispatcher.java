/*
 * Loads and shows the questions and courseware that pop up during video playback, choosing among
 * an exam pager, an H5 courseware pager, a Chinese speaking pager and an AI-subjective pager. It
 * also hands voice-answer questions to a voice answer helper. loadCourseWare either routes
 * straight to one of the Chinese pagers or fetches the test data through OldCourseWareHttpManager
 * and converts the reply. Each pager lives in a field, and its view is added to and removed from
 * mLiveViewAction inside runnables posted with AppMainHandler. closePager is the shared teardown:
 * it removes every open pager and records closed exam ids so the same exam is not shown again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.FutureCoursewareDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.ChineseAiSubjectiveCoursewarePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.EnglishH5CoursewareX5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page.SpeakChineseCoursewarePager;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer.OldCourseVoiceAnswerBll;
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

import org.json.JSONObject;

public class OldFutureCoursewareDispatcher extends FutureCoursewareDispatcher implements LivePagerBack {
    /**
     * At most one pager of each of these four kinds is kept at a time; each load method destroys
     * the previous one before building its replacement, and closePager nulls all four.
     */
    ExamQuestionX5PlaybackPager examQuestionPager;
    EnglishH5CoursewareX5Pager h5CoursewarePager;
    SpeakChineseCoursewarePager speakChineseCoursewarePager;
    ChineseAiSubjectiveCoursewarePager chineseAiSubjectiveCoursewarePager;
    /**
     * Set to true whenever loadExam gets past its same-exam check, even if the exam is then
     * skipped as already closed.
     */
    boolean hasExam;
    /**
     * Created on the first back press and reused by later ones.
     */
    ConfirmAlertDialog alertDialog;
    /**
     * The entity from the most recent loadCourseWare call; getFutureCourseWareTest reloads from it
     * and the voice fallback flips its voice flag.
     */
    VideoQuestionLiveEntity detailInfo;
    /**
     * Replaced with a fresh instance each time a voice question is published.
     */
    private OldCourseVoiceAnswerBll mOldvoiceAnswerBll;
    /**
     * Built from the same LiveHttpAction as the superclass, and handed to the speaking and
     * AI-subjective pagers so they share it.
     */
    OldCourseWareHttpManager mHttpManager;
    /**
     * Exam ids, as strings, recorded when closePager tears down an exam pager; loadExam will not
     * reopen an id that is in this set.
     */
    private HashSet<String> mExamAndBool = new HashSet<>();
    /**
     * Collects the URL of each H5 courseware pager as closePager tears it down.
     */
    private HashSet<String> mH5AndBool = new HashSet<>();

    public OldFutureCoursewareDispatcher(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, Boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, liveViewAction, liveHttpAction, isPlayBack, liveAndBackDebug);
        mHttpManager=new OldCourseWareHttpManager(liveHttpAction);

    }

    /**
     * Clears the interaction id and marks a question as shown, then routes the entity. The
     * Chinese-speaking check runs before the AI-subjective check, and any entity that matches
     * neither goes through getCourseWareTests.
     */
    public void loadCourseWare(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        detailInfo = videoQuestionLiveEntity;
        mInteractId = "";
        hasShowQuestion = true;
        if (isChsSpeaking(videoQuestionLiveEntity.englishH5Entity)) {
            loadSpeakChinese(videoQuestionLiveEntity);
        } else if (isChsAiSubjective(videoQuestionLiveEntity.englishH5Entity)) {
            loadAiSubjective(videoQuestionLiveEntity);
        } else {
            getCourseWareTests(videoQuestionLiveEntity, new AbstractBusinessDataCallBack() {

                @Override
                public void onDataSucess(Object... objData) {
                    // Only a NewCourseSec payload is handled; a callback with any other first
                    // object does nothing.
                    if (objData[0] instanceof NewCourseSec) {
                        NewCourseSec newCourseSec = (NewCourseSec) objData[0];
                        // A voice question goes to a new OldCourseVoiceAnswerBll first. If the
                        // user switches away, the flag is set to "0" and this same callback runs
                        // again with the same data, so the second pass takes the non-voice branch
                        // below.
                        if ("1".equals(detailInfo.getIsVoice())) {
                            CourseWarePageResponseEntity entity = TransformOldToNewUtils.transformCourseWareResponseEntity(newCourseSec, videoQuestionLiveEntity);
                            mOldvoiceAnswerBll = new OldCourseVoiceAnswerBll(mContext, mGetInfo, mLiveViewAction, mLiveHttpAction, 3, mLiveAndBackDebug);
                            mOldvoiceAnswerBll.pubQuestion(entity, videoQuestionLiveEntity, mTime, new ISwitchToOther() {
                                @Override
                                public void switchToOther(JSONObject courseEntity, CourseWarePageResponseEntity entity, int index, int total) {
                                    detailInfo.setIsVoice("0");
                                    onDataSucess(newCourseSec);
                                }
                            });
                        } else {
                            CourseWarePageEntity entity = TransformOldToNewUtils.transformCourseWareEntity(newCourseSec);
                            // The source is set only when isArts is not 1. For example, with
                            // isArts 0 and packageSource "4" it becomes 1, with packageSource "3"
                            // it becomes 0, and with isArts 1 it keeps whatever the transform
                            // produced.
                            if (mGetInfo.getIsArts() != 1) {
                                if ("2".equals(videoQuestionLiveEntity.englishH5Entity.getPackageSource()) || "4".equals(videoQuestionLiveEntity.englishH5Entity.getPackageSource())) {
                                    entity.setSource(1);
                                } else {
                                    entity.setSource(0);
                                }
                            }
                            // A null page list stops here silently, while an empty list shows the
                            // empty-question toast below. The toast's boolean depends on
                            // isBigLivePrimarySchool.
                            if (null == entity.getPageList()) {
                                return;
                            }
                            if (entity.getPageList().isEmpty()) {
                                if (mGetInfo.isBigLivePrimarySchool()) {
                                    BigLiveToast.showToast("互动题为空", true);
                                } else {
                                    BigLiveToast.showToast("互动题为空", false);
                                }
                                return;
                            }
                            String attr = videoQuestionLiveEntity.englishH5Entity.getPackageAttr();
                            if (attr != null && XesStringUtils.isEmpty(attr)) {

                            }
                        }
                    }

                }

                // After the base failure handling, the server's message is shown as a toast and
                // showGetCourseDialog is opened.
                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    XesToastUtils.showToast(failMsg);
                    showGetCourseDialog();
                }

            });

        }
    }

    /**
     * True only for a non-null entity with isArts 0 and package attr "19". For example, isArts 2
     * with attr "19" fails both checks and falls through to the network fetch.
     */
    private boolean isChsSpeaking(EnglishH5Entity englishH5Entity) {
        return englishH5Entity != null && mGetInfo.getIsArts() == 0 && "19".equals(englishH5Entity.getPackageAttr());
    }

    /**
     * Same shape as isChsSpeaking, but it needs isArts 2 and package attr "17".
     */
    private boolean isChsAiSubjective(EnglishH5Entity englishH5Entity) {
        return englishH5Entity != null && mGetInfo.getIsArts() == 2 && "17".equals(englishH5Entity.getPackageAttr());
    }

    /**
     * The view work is posted to the main handler, so the checks below run later, against whatever
     * pager state exists at that moment.
     */
    public void loadExam(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A repeated trigger for the exam already on screen (its getNum equals the entity
                // id) is ignored, so the open pager is not rebuilt.
                if (examQuestionPager != null && videoQuestionLiveEntity.id.equals(examQuestionPager.getNum())) {
                    return;
                }
                // A different exam replaces the current one. The old pager is destroyed, its view
                // removed and the field cleared.
                if (examQuestionPager != null) {
                    examQuestionPager.onDestroy();
                    mLiveViewAction.removeView(examQuestionPager.getRootView());
                    setHaveExam(false);
                }
                hasExam = true;
                // An exam the user already closed is not shown again, so playback passing the same
                // point does not reopen it.
                if (mExamAndBool.contains(videoQuestionLiveEntity.id)) {
                    return;
                }
                examQuestionPager = new ExamQuestionX5PlaybackPager(mContext, mGetInfo.getId(),
                        videoQuestionLiveEntity, mGetInfo.getIsArts(), mGetInfo.getStuCouId(),
                        OldFutureCoursewareDispatcher.this);
                // Closing the exam tears down every pager and then resumes the player from the
                // question's end time scaled by 1000. For example, an end time of 125 seeks to
                // 125000.
                examQuestionPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager basePager) {
                        closePager();
                        BackMediaPlayerControl msg = ProxUtil.getProxUtil().get(mContext, BackMediaPlayerControl.class);
                        msg.seekTo(videoQuestionLiveEntity.getvEndTime() * 1000);
                        msg.start();
                    }
                });
                examQuestionPager.setQuestionOnSubmit(new QuestionOnSubmit() {
                    @Override
                    public void onSubmit(int state, boolean hasAnswer) {
                    }
                });
                // The new pager's view is added last. setHaveExam(true) leaves the
                // already-assigned field as it is.
                mLiveViewAction.addView(examQuestionPager.getRootView());
                setHaveExam(true);
            }
        });
    }

    /**
     * Voice questions are published through the voice answer helper first. Its switch callback
     * sets the flag to "0" and calls this method again, which posts a new runnable that builds the
     * H5 pager instead.
     */
    public void loadX5Pager(final VideoQuestionEntity questionEntity, final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if("1".equals(videoQuestionLiveEntity.getIsVoice())){
                    mOldvoiceAnswerBll=new OldCourseVoiceAnswerBll(mContext,mGetInfo,mLiveViewAction,mLiveHttpAction,3, mLiveAndBackDebug);
                    mOldvoiceAnswerBll.pubQuestion(TransformOldToNewUtils.transformOldCourseWareResponseEntity(questionEntity), videoQuestionLiveEntity, mTime, new ISwitchToOther() {
                        @Override
                        public void switchToOther(JSONObject courseEntity, CourseWarePageResponseEntity entity, int index, int total) {
                            videoQuestionLiveEntity.setIsVoice("0");
                            loadX5Pager(questionEntity,videoQuestionLiveEntity);
                        }
                    });
                }else {
                    // Any existing H5 pager is destroyed and its view removed before the new one
                    // replaces it.
                    if (h5CoursewarePager != null) {
                        h5CoursewarePager.onDestroy();
                        mLiveViewAction.removeView(h5CoursewarePager.getRootView());
                    }
                    h5CoursewarePager = new EnglishH5CoursewareX5Pager(mContext, videoQuestionLiveEntity, true,
                            mGetInfo.getId(), videoQuestionLiveEntity.id, videoQuestionLiveEntity.englishH5Entity,
                            videoQuestionLiveEntity.courseware_type, videoQuestionLiveEntity.nonce, "0",
                            mGetInfo.getIsArts(),false);
                    // A back press on the H5 pager reaches onBack here, which asks for
                    // confirmation before closing.
                    h5CoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                    // Like the exam pager, closing the H5 pager seeks the player to the question's
                    // end time times 1000 and restarts playback.
                    h5CoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                        @Override
                        public void onClose(LiveBasePager basePager) {
                            closePager();
                            BackMediaPlayerControl msg = ProxUtil.getProxUtil().get(mContext, BackMediaPlayerControl.class);
                            msg.seekTo(videoQuestionLiveEntity.getvEndTime() * 1000);
                            msg.start();
                        }
                    });
                    mLiveViewAction.addView(h5CoursewarePager.getRootView());
                }

            }
        });
    }

    /**
     * Replaces any existing speaking pager on the main thread. Unlike the exam and H5 pagers,
     * closing it only tears down the pagers and does not seek or restart playback.
     */
    public void loadSpeakChinese(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (speakChineseCoursewarePager != null) {
                    speakChineseCoursewarePager.onDestroy();
                    mLiveViewAction.removeView(speakChineseCoursewarePager.getRootView());
                }
                speakChineseCoursewarePager = new SpeakChineseCoursewarePager(mContext, videoQuestionLiveEntity, mGetInfo,
                        mGetInfo.getId(), videoQuestionLiveEntity.id, videoQuestionLiveEntity.englishH5Entity,
                        videoQuestionLiveEntity.courseware_type, videoQuestionLiveEntity.nonce, mLiveViewAction);
                speakChineseCoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                speakChineseCoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager basePager) {
                        closePager();
                    }
                });
                // The pager is given the dispatcher's shared HTTP manager before its view is
                // added.
                speakChineseCoursewarePager.setmCourseWareHttpManager(mHttpManager);
                mLiveViewAction.addView(speakChineseCoursewarePager.getRootView());
            }
        });
    }

    /**
     * Mirrors loadSpeakChinese, but the old pager is released with closeView instead of onDestroy.
     * The new pager also receives the subjective-item AI URL from the live info.
     */
    public void loadAiSubjective(final VideoQuestionLiveEntity videoQuestionLiveEntity) {
        hasShowQuestion = true;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (chineseAiSubjectiveCoursewarePager != null) {
                    mLiveViewAction.removeView(chineseAiSubjectiveCoursewarePager.getRootView());
                    chineseAiSubjectiveCoursewarePager.closeView();
                }
                chineseAiSubjectiveCoursewarePager = new ChineseAiSubjectiveCoursewarePager(mContext, videoQuestionLiveEntity, mGetInfo,
                        mGetInfo.getId(), videoQuestionLiveEntity.id, videoQuestionLiveEntity.englishH5Entity,
                        videoQuestionLiveEntity.courseware_type, videoQuestionLiveEntity.nonce, mGetInfo.getIsArts(),
                        mGetInfo.getSubjectiveItem2AIUrl(), mLiveViewAction);
                chineseAiSubjectiveCoursewarePager.setLivePagerBack(OldFutureCoursewareDispatcher.this);
                chineseAiSubjectiveCoursewarePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                    @Override
                    public void onClose(LiveBasePager basePager) {
                        closePager();
                    }
                });
                chineseAiSubjectiveCoursewarePager.setEnglishH5CoursewareSecHttp(mHttpManager);
                mLiveViewAction.addView(chineseAiSubjectiveCoursewarePager.getRootView());
            }
        });
    }

    @Override
    protected void closeQuestion(String method) {

    }

    /**
     * Only false has an effect, dropping the exam pager reference; true leaves the field
     * untouched.
     */
    private void setHaveExam(boolean haveExam) {
        if (!haveExam) {
            examQuestionPager = null;
        }
    }

    /**
     * Needs an earlier loadCourseWare call, because it passes the stored detailInfo back into
     * loadCourseWare and so re-routes and re-fetches the same question.
     */
    @Override
    public void getFutureCourseWareTest() {
        loadCourseWare(detailInfo);
    }


    /**
     * The parameter shadows the detailInfo field. With isArts 1 and a non-tutor question,
     * group-game types use the group-game endpoint with the student id and others use plain test
     * infos. Every other case stamps the education stage onto the entity and requests by student,
     * isArts and class id.
     */
    public void getCourseWareTests(VideoQuestionLiveEntity detailInfo, AbstractBusinessDataCallBack callBack) {
        if (mGetInfo.getIsArts() == 1 && !detailInfo.isTUtor()) {
            if (LiveQueConfig.isGroupGame(detailInfo.type)) {
                mHttpManager.getGroupGameTestInfos(detailInfo.id, mGetInfo.getStuId(), detailInfo.type, callBack);
            } else {
                mHttpManager.getTestInfos(detailInfo.id, callBack);
            }
        } else {
            String classNum = mGetInfo.getStudentLiveInfo().getClassId();
            detailInfo.setEducationstage(mGetInfo.getEducationStage());
            mHttpManager.getCourseWareTests(detailInfo, mGetInfo.getStuId(),
                    mGetInfo.getIsArts(), classNum, callBack);
        }
    }

    /**
     * Back presses from pagers that registered this dispatcher as their LivePagerBack open the
     * confirm dialog instead of closing at once.
     */
    @Override
    public void onBack(LiveBasePager liveBasePager) {
        showBackDialog();
    }

    /**
     * Runs the base close handling first, then tears down all local pagers.
     */
    @Override
    public void closeCourseWare(String edu) {
        super.closeCourseWare(edu);
        closePager();
    }

    /**
     * 返回
     */
    private void showBackDialog() {
        // The listeners are set again on every call, so the reused dialog always runs the current
        // close logic.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming ends answering by closing every open pager. Cancel only records the
                // click for tracking and leaves the question open.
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
        // Sets the cancel and confirm texts and the prompt asking whether to end answering, then
        // shows the dialog.
        alertDialog.
                setCancelShowText("取消").
                setVerifyShowText("确定").
                initInfo("您正在答题，是否结束作答？", 200).showDialog();
    }

    /**
     * Tears down every open pager in one posted runnable and nulls each field, so the next load
     * builds a fresh pager.
     */
    private void closePager() {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (examQuestionPager != null) {
                    mLiveViewAction.removeView(examQuestionPager.getRootView());
                    examQuestionPager.onDestroy();
                    // The exam number is turned into a string so it can match the string ids that
                    // loadExam checks in this set.
                    mExamAndBool.add(examQuestionPager.getNum() + "");
                    setHaveExam(false);
                }
                if (h5CoursewarePager != null) {
                    // The URL is recorded before the pager is destroyed. The shared WebView is
                    // released through WebViewRequest only when that service can be found.
                    mH5AndBool.add(h5CoursewarePager.getUrl());
                    mLiveViewAction.removeView(h5CoursewarePager.getRootView());
                    h5CoursewarePager.destroy("onH5ResultClose");
                    final WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
                    if (webViewRequest != null) {
                        webViewRequest.releaseWebView();
                    }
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
