/*
 * Adapts the H5 courseware question pager to the 3v3 layout by overriding only the factory for the
 * gold and energy result toast; the native base pager comes from H5CourseQuestionAnswerPager
 * unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToast3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastStarLevel3v3View;

import org.json.JSONObject;

public class H5CourseQuestionAnswer3v3Pager extends H5CourseQuestionAnswerPager {

    public H5CourseQuestionAnswer3v3Pager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider, CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        super(baseLivePluginDriver, mLiveRoomProvider, courseWarePageEntity, initModuleJsonStr);
    }

    @Override
    public GoldEnergyToast getResultGoldReword(JSONObject dataJson, boolean isEnglish, boolean isOral, int shineCount) {
        // For speech courses, a 3v3 star-level toast is built, given the close listener and
        // returned; otherwise the plain 3v3 toast below is returned.
        if (isH5SpeechCourse()) {
            // shineCount goes to the toast constructor; createGoldToastView then fills the view
            // from dataJson with the language and oral flags.
            GoldEnergyToastStarLevel3v3View goldEnergyToastStarLevelView = new GoldEnergyToastStarLevel3v3View(baseLivePluginDriver, liveRoomProvider, shineCount);
            goldEnergyToastStarLevelView.createGoldToastView(dataJson, true, isEnglish, isOral);
            // The close listener is attached only in this branch, so only speech-course toasts
            // close through mCloseViewPagerListener.
            goldEnergyToastStarLevelView.setOnCloseListener(mCloseViewPagerListener);
            return goldEnergyToastStarLevelView;
        }

        // Non-speech courses get the plain 3v3 toast with no close listener, built with the same
        // arguments.
        GoldEnergyToast3v3View goldEnergyToastView = new GoldEnergyToast3v3View(baseLivePluginDriver, liveRoomProvider, shineCount);
        goldEnergyToastView.createGoldToastView(dataJson, true, isEnglish, isOral);
        return goldEnergyToastView;
    }

}
