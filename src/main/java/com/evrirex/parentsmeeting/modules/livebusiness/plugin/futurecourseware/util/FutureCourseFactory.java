/*
 * Maps an integer answer-function code to a question-answer pager, keeping two parallel tables:
 * one for the standard class and one for the 1v6 class. Both methods log the code and then switch
 * on it. Codes 0 to 5 build a pager, and any other code returns null, so callers must check the
 * result. The tables differ only at codes 0, 1 and 4, where 1v6 pager classes are used. Codes 2, 3
 * and 5 build the same classes in both tables, and every pager gets the same four inputs passed
 * straight through.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.util;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.H5CourseQuestionAnswer1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.H5CourseQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.LightChoicePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.LightQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.QuestionAnswerFunctionSwitch1V6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.QuestionAnswerFunctionSwitchPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.SimpleQuestionAnswer1V6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.SimpleQuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;

public class FutureCourseFactory {
    /**
     * Log tag shared by both factory methods, so their entries are told apart only by the message
     * prefix.
     */
    private static final String TAG = "BusinessFactory";

    /**
     * Standard-class table: each call builds a new pager instance, and nothing is cached between
     * calls.
     */
    public static QuestionAnswerBasePager getQuestionAnswerPager(int answerFunction, BaseLivePluginDriver baseLivePluginDriver,
                                                                 ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity,
                                                                 String initModuleJsonStr) {
        Loger.d(TAG, "未来课件 创建答案器：" + answerFunction);
        switch (answerFunction) {
            case 0:
                return new H5CourseQuestionAnswerPager(baseLivePluginDriver, liveRoomProvider,
                        courseWarePageEntity, initModuleJsonStr);
            case 1:
                return new QuestionAnswerFunctionSwitchPager(baseLivePluginDriver, liveRoomProvider,
                        courseWarePageEntity, initModuleJsonStr);
            case 2:
                return new LightQuestionAnswerPager(baseLivePluginDriver, liveRoomProvider,
                        courseWarePageEntity, initModuleJsonStr);
            case 3:
                // The voice pager also takes the literal 3 as an extra argument, which equals this
                // case's own code.
                return new VoiceAnswerQuestionPager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, 3, initModuleJsonStr);
            case 4:
                return new SimpleQuestionAnswerPager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
            case 5:
                return new LightChoicePager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
            // An unrecognized code gives null rather than an exception, so the caller decides how
            // to handle an unknown answer function.
            default:
                return null;
        }
    }

    /**
     * 1v6 table: same code range and null fallback as the standard table, with 1v6 classes at
     * codes 0, 1 and 4.
     */
    public static QuestionAnswerBasePager getQuestionAnswer1v6Pager(int answerFunction, BaseLivePluginDriver baseLivePluginDriver,
                                                                 ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity,
                                                                 String initModuleJsonStr) {
        Loger.d(TAG, "1v6未来课件 创建答案器：" + answerFunction);
        switch (answerFunction) {
            case 0:
                return new H5CourseQuestionAnswer1v6Pager(baseLivePluginDriver, liveRoomProvider,
                        courseWarePageEntity, initModuleJsonStr);
            case 1:
                return new QuestionAnswerFunctionSwitch1V6Pager(baseLivePluginDriver, liveRoomProvider,
                        courseWarePageEntity, initModuleJsonStr);
            case 2:
                return new LightQuestionAnswerPager(baseLivePluginDriver, liveRoomProvider,
                        courseWarePageEntity, initModuleJsonStr);
            case 3:
                // Identical to code 3 in the standard table, including the extra literal 3.
                return new VoiceAnswerQuestionPager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, 3, initModuleJsonStr);
            case 4:
                return new SimpleQuestionAnswer1V6Pager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
            case 5:
                return new LightChoicePager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, initModuleJsonStr);
            default:
                // As in the standard table, a code outside 0 to 5 yields null.
                return null;
        }
    }

}
