/*
 * Shows a courseware page for one student working alone in the 3v3 class. The constructor reads a
 * load wait time and a voice score threshold from the live info. When loading finishes,
 * onLoadComplete holds the page back until that wait has passed since the interaction started. It
 * then sends an init message to the courseware web view and, in live mode only, shows the class
 * structure and may route teacher audio through RTC. destroy undoes that class structure and audio
 * work, and snoSubmit logs the time since init.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

public class SingleInteractionNativePager extends BaseInteractionNativePager {

    /**
     * 课件加载等待时间，不足5秒按5秒算
     */
    long courseWareWaitTime;
    /**
     * 音量阈值
     */
    int voiceMinScoreNumber;
    /**
     * Set when the init message is sent; snoSubmit measures from it, so it is 0 until init
     * succeeds.
     */
    private long initTime;
    /**
     * Built on the first live in-class init, reused after that, and stopped in destroy.
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;

    public SingleInteractionNativePager(Context context,
                                        LiveGetInfo mGetInfo, int packageId,
                                        String pageIds, int coursewareId, int time, String interactId, InteractionCourseWareBack interactionCourseWareBack,
                                        String pageType, Boolean firstIn, Boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        super(context, mGetInfo, packageId, pageIds, coursewareId, time, interactId, interactionCourseWareBack, pageType, firstIn, isPlayBack, liveAndBackDebug);
        // Both values come from the live info as strings; a null or non-numeric string makes the
        // parse below throw NumberFormatException.
        String courseWareWaitTimeS = mGetInfo.getProperties(101, "coursewareWaitMS");
        String voiceMinScoreS = mGetInfo.getProperties(101, "voiceMinScore");
        try {
            courseWareWaitTime = Long.parseLong(courseWareWaitTimeS);
            // For example, "3000" becomes 5000 while "8000" stays 8000.
            if (courseWareWaitTime < 5000) {
                courseWareWaitTime = 5000;
            }
            voiceMinScoreNumber = Integer.valueOf(voiceMinScoreS);
        } catch (NumberFormatException e) {
            // A parse failure in either value lands here. A wait already parsed is kept, else it
            // is 5000, and voiceMinScoreNumber keeps its default of 0.
            courseWareWaitTime = Math.max(courseWareWaitTime, 5000);
            e.printStackTrace();
        }
        // Sets the inherited flag; the init message also reports isSingleMode true in its
        // sceneData.
        isSingleMode = true;
    }


    @Override
    protected void onLoadComplete(String fileIdentification, JSONObject message) {
        super.onLoadComplete(fileIdentification, message);
        // A load that already timed out is never shown.
        if (isLoadTimeout) {
            return;
        }
        //已超过等待时间则立即出现，否则等满等待时间再出现
        if (startAnswerTime - startInteractionTime > courseWareWaitTime) {
            //开始答题，立即出现
            post(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                    coursewareOnloading();

                }
            });
        } else {
            // The delay is the part of the wait not yet used up. For example, with a 8000 ms wait
            // and 3000 ms since the interaction started, the page appears after 5000 ms; an
            // elapsed time exactly equal to the wait lands here with a delay of 0.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                    coursewareOnloading();
                }
            }, courseWareWaitTime - (startAnswerTime - startInteractionTime));
        }
    }

    /**
     * Builds and sends the "init" message. Ids are parsed with Integer.valueOf and the first entry
     * of pageListInfo is read, so a non-numeric id or an empty list throws. Any exception is
     * reported and logged, and then initTime is not set and the class structure is not shown.
     */
    private void coursewareOnloading() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "init");
            JSONObject data = new JSONObject();
            data.put("bizId", mGetInfo.getBizId());
            data.put("planId", Integer.valueOf(mGetInfo.getId()));
            data.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            data.put("pattern", 11);
            data.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            data.put("stuId", Integer.valueOf(mGetInfo.getStuId()));
            data.put("stuCouId", mGetInfo.getStuCouId());
            data.put("interactionId", interactId);
            data.put("courseWareId", coursewareId);
            data.put("packageId", packageId);
            data.put("packageAttr", packageAttr);
            // firstIn is always sent as true here, whatever the constructor received.
            data.put("firstIn", true);

            data.put("releaseTime", releaseTime);
            data.put("nowTime", nowTime);
            data.put("prefetch", new JSONObject(pageListInfo.get(0).getPrefetchJson()));
            data.put("isJudge", pageListInfo.get(0).getIsJudge());
            data.put("pageIds", pageIds);
            data.put("tag", "");
            // The courseware gets 1 for playback and 0 for live.
            if (isPlayBack) {
                data.put("isPlayback", 1);
            } else {
                data.put("isPlayback", 0);
            }
            data.put("voiceMinScore", voiceMinScoreNumber);
            data.put("loadTime", courseWareWaitTime);
            data.put("teamData", new JSONObject());
            JSONObject sceneData = new JSONObject();
            sceneData.put("isSingleMode", true);
            data.put("sceneData", sceneData);

            jsonObject.put("data", data);
            sendToCourseware(wvSubjectWeb, jsonObject);
            mLogtf.d("3v3互动-init初始化成功");
            initTime = System.currentTimeMillis();
            if (!isPlayBack) {
                //回放时不显示课堂结构
                MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                if (mainClassAction != null) {
                    mainClassAction.showInteractivePager(onlineStuList, true);
                    // Teacher audio goes through RTC only for a new recorded live in "in-class"
                    // mode.
                    boolean isUserRtcTeacherAudio = mGetInfo != null && mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
                    if (isUserRtcTeacherAudio) {
                        if (mSwitchPlayerAudioToRtc == null) {
                            mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, RTCControler.getInstance(mContext).getRTCEngine());
                        }
                        mSwitchPlayerAudioToRtc.start();
                    }
                }
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("onLoadComplete", e);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Marks the game over after the base class is destroyed.
        isGameOver = true;
        if (!isPlayBack) {
            mLogtf.d("3v3互动-移除课堂结构");
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction != null) {
                mainClassAction.hideInteractivePager();
                // The audio switch is stopped only when MainClassAction is found, the same
                // condition under which it was started.
                if (mSwitchPlayerAudioToRtc != null) {
                    mSwitchPlayerAudioToRtc.stop();
                }
            }
            mLogtf.d("3v3互动-移除课堂结构成功");
        }
    }

    @Override
    protected void snoSubmit() {
        super.snoSubmit();
        // Passes the milliseconds from init to submit as the last argument.
        TeachInteractionSnoLog.snoCommit(mLiveAndBackDebug, interactId, "0", "-", "-", System.currentTimeMillis() - initTime);
    }

    @Override
    protected void snoSubmitSucceed() {
        super.snoSubmitSucceed();
    }
}
