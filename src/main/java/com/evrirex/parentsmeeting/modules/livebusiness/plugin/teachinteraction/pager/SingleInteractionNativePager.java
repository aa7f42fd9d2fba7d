/*
 * The constructor reads coursewareWaitMS and voiceMinScore from the driver's init module JSON and
 * marks the page as single mode. When the base page reports loading complete, a delayed task waits
 * out what remains of courseWareWaitTime. It then stops the loading view and sends the courseware
 * an init message built from the room's DataStorage. destroy sets isGameOver, so an init that is
 * still waiting sends nothing, and outside playback destroy also hides the class structure.
 * initTime is set when init is sent, and snoSubmit logs the time since then.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import org.json.JSONObject;

/**
 * Interaction pager for single mode: the courseware's init message is held back until at least
 * coursewareWaitMS (5 s at least) has passed since the interaction started; in the live room the
 * class structure shows the online students meanwhile.
 */
public class SingleInteractionNativePager extends BaseInteractionNativePager {

    /**
     * Minimum load wait in milliseconds. It is never below 5000 once the constructor has run.
     */
    long courseWareWaitTime;
    /**
     * Minimum voice score sent to the courseware; it stays 0 when voiceMinScore is missing or not
     * a number.
     */
    int voiceMinScoreNumber;
    /**
     * Set to the current time in milliseconds when init is sent, and 0 until then.
     */
    private long initTime;

    public SingleInteractionNativePager(Context context, BaseLivePluginDriver driver, int packageId, String pageIds, int coursewareId, int time, String interactId, InteractionCourseWareBack courseWareBack, String pageType, Boolean firstIn, Boolean isPlayBack, ILiveRoomProvider provider) {
        super(context, driver, packageId, pageIds, coursewareId, time, interactId, courseWareBack, pageType, firstIn, isPlayBack, provider);
        try {
            // For example "8000" gives 8000, while "3000" is raised to 5000.
            courseWareWaitTime = Long.parseLong(LivePluginConfigUtil.getStringValue(driver.getInitModuleJsonStr(), "coursewareWaitMS"));
            if (courseWareWaitTime < 5000) {
                courseWareWaitTime = 5000;
            }
            voiceMinScoreNumber = Integer.valueOf(LivePluginConfigUtil.getStringValue(driver.getInitModuleJsonStr(), "voiceMinScore"));
        } catch (NumberFormatException e) {
            // Reached when either value is missing or not a number. A wait already parsed, say
            // 8000, is kept; if the wait itself failed it is still 0 and becomes 5000.
            courseWareWaitTime = Math.max(courseWareWaitTime, 5000);
        }
        // Set after the base constructor has run.
        isSingleMode = true;
    }

    @Override
    protected void onLoadComplete(String url, JSONObject data) {
        super.onLoadComplete(url, data);
        // After a load timeout no init is scheduled.
        if (isLoadTimeout) {
            return;
        }
        // Time already spent counts toward the wait. With a 5000 wait, waited 2000 gives a 3000
        // delay, and waited 7000 gives no delay.
        long waited = startAnswerTime - startInteractionTime;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                courseWareOnLoading();
            }
        }, waited > courseWareWaitTime ? 0 : courseWareWaitTime - waited);
    }

    private void courseWareOnLoading() {
        // The delayed task may fire after destroy; isGameOver makes it send nothing then.
        if (isGameOver) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "init");
            JSONObject data = new JSONObject();
            data.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            // Ids held as strings become numbers through Integer.valueOf; a non-numeric id throws,
            // the catch below reports it, and no init is sent.
            data.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            data.put("classId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId()));
            data.put("pattern", 11);
            data.put("teamId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId()));
            data.put("stuId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId()));
            data.put("stuCouId", mILiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
            data.put("interactionId", interactId);
            data.put("courseWareId", coursewareId);
            data.put("packageId", packageId);
            data.put("packageAttr", packageAttr);
            data.put("firstIn", true);
            data.put("releaseTime", releaseTime / 1000);
            data.put("nowTime", nowTime);
            // Only the first page's prefetch and isJudge are sent; an empty pageListInfo or
            // prefetch text that is not valid JSON throws, and no init is sent.
            data.put("prefetch", new JSONObject(pageListInfo.get(0).getPrefetchJson()));
            data.put("isJudge", pageListInfo.get(0).getIsJudge());
            data.put("pageIds", pageIds);
            data.put("tag", "");
            data.put("isPlayback", isPlayBack ? 1 : 0);
            data.put("voiceMinScore", voiceMinScoreNumber);
            // The wait actually applied, at least 5000, goes to the courseware as loadTime.
            data.put("loadTime", courseWareWaitTime);
            data.put("teamData", new JSONObject());
            JSONObject sceneData = new JSONObject();
            sceneData.put("isSingleMode", true);
            data.put("sceneData", sceneData);
            jsonObject.put("data", data);
            sendToCourseware(wvSubjectWeb, jsonObject);
            // Set only after the send, so snoSubmit measures from init.
            initTime = System.currentTimeMillis();
            if (!isPlayBack) {
                //回放时不显示课堂结构
                interactionCourseWareBack.showInteractivePager(onlineStuList, true);
            }
        } catch (Exception e) {
            // Failures are reported rather than thrown, and the class structure is then not shown.
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Set after the base destroy; any init still waiting checks it and sends nothing.
        isGameOver = true;
        if (!isPlayBack) {
            // Mirrors the show in courseWareOnLoading, which is also skipped in playback.
            interactionCourseWareBack.hideInteractivePager();
        }
    }

    @Override
    protected void snoSubmit() {
        super.snoSubmit();
        // Logs the milliseconds since init, after the base submit has run.
        TeachInteractionSnoLog.snoCommit(mDLLogger, interactId, "0", "-", "-", System.currentTimeMillis() - initTime);
    }
}
