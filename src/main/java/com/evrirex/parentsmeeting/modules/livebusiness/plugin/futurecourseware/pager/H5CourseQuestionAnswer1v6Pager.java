/*
 * Adapts the H5 courseware question pager to the 1v6 layout by overriding two factory methods of
 * H5CourseQuestionAnswerPager: one creates the native base pager, and the other builds the gold
 * and energy result toast shown after an answer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToast1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastStarLevel1v6View;

import org.json.JSONObject;

public class H5CourseQuestionAnswer1v6Pager extends H5CourseQuestionAnswerPager {

    public H5CourseQuestionAnswer1v6Pager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider, CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr) {
        super(baseLivePluginDriver, mLiveRoomProvider, courseWarePageEntity, initModuleJsonStr);
    }

    @Override
    protected void initNativeBasePager() {
        // Builds the 1V6 native pager and passes it mCloseViewPagerListener, the listener that
        // star-level toasts also receive, so both close through the pager.
        h5FeatureCourseNativeBasePager = new H5FeatureCourse1V6NativeBasePager(baseLivePluginDriver, liveRoomProvider,
                courseWarePageEntity, getInitModuleJsonStr(), mCloseViewPagerListener);
    }

    @Override
    public GoldEnergyToast getResultGoldReword(JSONObject dataJson, boolean isEnglish, boolean isOral, int shineCount) {
        // For speech courses, a star-level toast is built and given the close listener. Other
        // courses are handed the plain 1v6 toast below.
        if (isH5SpeechCourse()) {
            // shineCount goes to the toast constructor, and dataJson supplies the result data when
            // the view is created.
            GoldEnergyToastStarLevel1v6View goldEnergyToastStarLevelView = new GoldEnergyToastStarLevel1v6View(baseLivePluginDriver, liveRoomProvider, shineCount);
            // Both branches pass true as the second argument, so only dataJson, isEnglish and
            // isOral differ between calls.
            goldEnergyToastStarLevelView.createGoldToastView(dataJson, true, isEnglish, isOral);
            goldEnergyToastStarLevelView.setOnCloseListener(mCloseViewPagerListener);
            return goldEnergyToastStarLevelView;
        }

        // The plain toast gets no close listener, so its closing does not reach
        // mCloseViewPagerListener.
        GoldEnergyToast1v6View goldEnergyToastView = new GoldEnergyToast1v6View(baseLivePluginDriver, liveRoomProvider, shineCount);
        goldEnergyToastView.createGoldToastView(dataJson, true, isEnglish, isOral);
        return goldEnergyToastView;
    }

}
