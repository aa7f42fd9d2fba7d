/*
 * Static factory that maps a business type to an answer pager. Both methods return a new
 * BigQuestionAnswerPager for type 6 and null for any other type, and they differ only in their log
 * text, so callers must handle a null result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.util;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.pager.BigQuestionAnswerPager;

public class BigQuestionFactory {
    private static final String TAG = "BusinessFactory";

    public static QuestionAnswerBasePager getQuestionAnswerPager(int businessType, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                                                 CourseWarePageEntity courseWarePageEntity,String configModuleJsonStr) {
        Loger.d(TAG, "大题互动 创建答案器：" + businessType);
        // For example, businessType 6 gives a new pager, while 5 falls through to default and the
        // method returns null.
        switch (businessType) {
            // 大题互动
            case 6:
                return new BigQuestionAnswerPager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity,configModuleJsonStr);
            default:
                break;
        }
        return null;
    }

    /**
     * Same mapping as getQuestionAnswerPager, used for the 1v6 room; only the log message tells
     * the two apart.
     */
    public static QuestionAnswerBasePager getQuestionAnswer1v6Pager(int businessType, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                                                    CourseWarePageEntity courseWarePageEntity,String configModuleJsonStr) {
        Loger.d(TAG, "1v6 大题互动 创建答案器：" + businessType);
        switch (businessType) {
            // 大题互动
            case 6:
                return new BigQuestionAnswerPager(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity,configModuleJsonStr);
            default:
                break;
        }
        return null;
    }
}
