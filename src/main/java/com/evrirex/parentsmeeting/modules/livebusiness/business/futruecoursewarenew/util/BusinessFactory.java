/*
 * Picks and builds the answer pager for a courseware question. getQuestionAnswerFunction turns the
 * first page's first interaction, the page count and any voice options into an integer code.
 * getQuestionAnswerPager and getOldQuestionAnswerPager then map that code to a pager for the new
 * or the old live and playback flow. Both pass the same context, info, entity, playback flag and
 * debug object to the pager. A code of -1, or any code without a case, makes the builders return
 * null, so callers must handle a missing pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util;

import android.content.Context;

import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager.OldH5CourseQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager.OldQuestionAnswerFunctionSwitchPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.pager.OldVoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.H5CourseQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.LightChoicePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.LightQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.QuestionAnswerFunctionSwitchPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.SimpleQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.List;

public class BusinessFactory {

    /**
     * Log tag for both builders' creation messages.
     */
    private static final String TAG = "BusinessFactory";

    /**
     * Returns -1 when there are no pages or interactions, or for an answer type outside 0, 1, 2, 3
     * and 5.
     */
    public static int getQuestionAnswerFunction(CourseWarePageEntity courseWarePageEntity, boolean isVoicePass) {
        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        if (pageList != null && (!pageList.isEmpty())) {
            CourseWarePageEntity.PageListBean pageListBean = pageList.get(0);
            List<QuestionInfo> interactList = pageListBean.getInteractList();
            if (interactList != null && (!interactList.isEmpty())) {
                QuestionInfo questionInfo = interactList.get(0);
                int answerFunction = -1;
                int finalAnswerType = questionInfo.getAnswerType();
                int finalInputType = questionInfo.getInputType();

                // 是否有语音，判断插页是否是单选单页的
                boolean isVoiceQuestion = false;
                // Voice is only considered for single-page courseware; with two or more pages
                // isVoiceQuestion stays false and the type mapping below decides.
                if (pageList.size() == 1) {
                    VoiceTest voiceTest = pageListBean.getVoiceTest();
                    if (voiceTest != null) {
                        VoiceTest.AssessRef assessRef = voiceTest.getAssessRef();
                        if (assessRef != null) {
                            if (assessRef != null && assessRef.getOptions() != null
                                    && !assessRef.getOptions().isEmpty()) {
                                // 存在语音输入
                                isVoiceQuestion = true;
                            }
                        }
                    }
                }


                // Voice comes before the answer type: input type 1 with voice options and
                // isVoicePass returns 3 at once. If isVoicePass is false, the type mapping below
                // decides, e.g. type 1 gives 1.
                if (finalInputType == 1 && isVoiceQuestion) {
                    if (isVoicePass) {
                        // 语音答题器
                        answerFunction = 3;
                        return answerFunction;
                    }
                }


                if (finalAnswerType == 0) {
                    // H5课件内作答
                    answerFunction = 0;
                } else if (finalAnswerType == 1) {
                    // 点击选中答题器
                    answerFunction = 1;
                } else if (finalAnswerType == 2 || finalAnswerType == 3) {
                    // Several pages skip the isOverPage check and choose by area alone: area 1
                    // gives 4, any other area gives 1.
                    if (pageList.size() > 1) {
                        // 点击选中答题器
                        if (questionInfo.getAnswerArea() == 1) {
                            // 简易判断题
                            answerFunction = 4;
                        } else {
                            answerFunction = 1;
                        }
                    } else {
                        // 判断多页能力是否满足
                        boolean isOverPage = questionInfo.isOverPage();
                        // E.g. one page of type 3: isOverPage false gives 2 whatever the area,
                        // while true gives 4 with area 1 and 1 with area 0.
                        if (!isOverPage) {
                            // 轻量化
                            answerFunction = 2;
                        } else {
                            if (questionInfo.getAnswerArea() == 1) {
                                // 简易判断题
                                answerFunction = 4;
                            } else {
                                // 点击选中答题器
                                answerFunction = 1;
                            }
                        }
                    }
                } else if (finalAnswerType == 5) {
                    // 选择器
                    answerFunction = 5;
                }
                // Stays -1 for types outside the branches above, such as 4.
                return answerFunction;
            }
        }
        return -1;
    }


    /**
     * 根据答题功能创建答案器
     *
     * @param answerFunction
     * @param mContext
     * @param mGetInfo
     * @param courseWarePageEntity
     * @param isPlayBack
     * @param mLiveAndBackDebug
     * @return
     */
    public static QuestionAnswerBasePager getQuestionAnswerPager(int answerFunction,
                                                                 Context mContext,
                                                                 LiveGetInfo mGetInfo,
                                                                 CourseWarePageEntity courseWarePageEntity,
                                                                 boolean isPlayBack,
                                                                 LiveAndBackDebug mLiveAndBackDebug) {

        Loger.d(TAG, "未来课件 创建答案器：" + answerFunction);
        // Each call builds a new pager instance; for code 3 the voice pager's constructor also
        // receives the code itself.
        switch (answerFunction) {
            case 0: {
                // H5课件内作答
                return new H5CourseQuestionAnswerPager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
            }
            case 1: {
                // 点击选中答题器
                return new QuestionAnswerFunctionSwitchPager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
            }
            case 2: {
                // 轻量化
                return new LightQuestionAnswerPager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
            }
            case 3: {
                // 语音答题器--目标功能
                return new VoiceAnswerQuestionPager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, 3, mLiveAndBackDebug);
            }
            case 4: {
                // 简易判断题
                return new SimpleQuestionAnswerPager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
            }
            case 5: {
                // 选择器
                return new LightChoicePager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
            }
            // -1 and any unknown code end here, and the method returns null.
            default: {
                break;
            }
        }
        return null;
    }

    /**
     * 获取 老版直播与回放 答案器 类
     * @param answerFunction
     * @param mContext
     * @param mGetInfo
     * @param courseWarePageEntity
     * @param isPlayBack
     * @param mLiveAndBackDebug
     * @return
     */
    public static QuestionAnswerBasePager getOldQuestionAnswerPager(int answerFunction,
                                                                    Context mContext,
                                                                    LiveGetInfo mGetInfo,
                                                                    CourseWarePageEntity courseWarePageEntity,
                                                                    boolean isPlayBack,
                                                                    LiveAndBackDebug mLiveAndBackDebug) {

        Loger.d(TAG, "老直播回放 课件创建答案器：" + answerFunction);
        // Cases 0, 1 and 3 build old-flow pager classes; 2 and 4 build the same pagers as
        // getQuestionAnswerPager.
        switch (answerFunction) {
            case 0: {
                // H5课件内作答
                return new OldH5CourseQuestionAnswerPager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
            }
            case 1: {
                // 点击选中答题器
                return new OldQuestionAnswerFunctionSwitchPager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
            }
            case 2: {
                // 轻量化
                return new LightQuestionAnswerPager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
            }
            case 3: {
                // 语音答题器--目标功能
                return new OldVoiceAnswerQuestionPager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, 3, mLiveAndBackDebug);
            }
            case 4: {
                // 简易判断题
                return new SimpleQuestionAnswerPager(mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
            }
            // There is no case 5 here, so a choice code yields null in the old flow, as do -1 and
            // unknown codes.
            default: {
                break;
            }
        }
        return null;
    }
}
