/*
 * Runs speech-assessment questions during course playback. A "112" message whose time passes
 * CheckPlayBackTimeUtils.isPlayBackMessageStart is parsed for beginTime, endTime and a
 * "properties" block. The driver then fetches the courseware page from the configured
 * "getCourseWare" URL and hands it to a new SpeechAssessBll with a time limit. isShowing and
 * mInteractId keep one question active at a time and block re-requests of the same interaction.
 * The question is stopped by a "112" message outside its start window, a "mode" message, or a seek
 * that lands at or after its end time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.SpeechAssessBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http.SpeechAssessHttpManager;

import org.json.JSONObject;

/**
 * 语音测评回放插件
 */
public class SpeechAssessBackDriver extends BaseLivePluginDriver {

    /**
     * Interaction id of the last requested question; it is set before the HTTP call, so a failed
     * request for that id is not retried until a "mode" message clears it.
     */
    private String mInteractId;

    /**
     * Time limit given to SpeechAssessBll; it comes from properties.timeLimit, or else endTime
     * minus beginTime (e.g. 100 and 160 give 60).
     */
    private int timeLimit = 0;

    private VideoQuestionEntity videoQuestionEntity;

    /**
     * Both times use optLong, so a missing field gives 0.
     */
    private long questionStartTime;

    private long questionStopTime;


    private SpeechAssessBll assessBll;
    /**
     * True only after a SpeechAssessBll has started; while true, showQuestion ignores new
     * questions until questionStop clears it.
     */
    private boolean isShowing;

    private SpeechAssessHttpManager mSpeechAssessHttpManager;


    public SpeechAssessBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mSpeechAssessHttpManager = new SpeechAssessHttpManager(mLiveRoomProvider.getHttpManager());
        // The module config passes through SpeechAssessDriver.initDefaultPluginParam before
        // requestTestInfo reads "getCourseWare" from it.
        mInitModuleJsonStr = SpeechAssessDriver.initDefaultPluginParam(mInitModuleJsonStr);
    }


    public int[] getCategorys() {
        // 112 matches the message type handled in onMessage.
        return new int[]{112};
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        long playTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
        // A stop time of 0 (endTime missing) turns off stopping on seek; a seek to before the end
        // leaves the question running.
        if (questionStopTime > 0) {
            if (playTime >= questionStopTime) {
                questionStop();
            }
        }
    }

    /**
     * 展示随堂测试
     */
    public void showQuestion(VideoQuestionEntity videoQuestionEntity, final String ircTypeKey) {

        if (isShowing) {
            return;
        }
        if (videoQuestionEntity == null) {
            return;
        }
        this.videoQuestionEntity = videoQuestionEntity;
        try {
            String mDataStr = videoQuestionEntity.getOrgDataStr();
            // Bad JSON or a missing "properties" object throws here, and the empty catch drops the
            // question without a request.
            JSONObject dataJson = new JSONObject(mDataStr);
            JSONObject mCourseInfo = dataJson.getJSONObject("properties");
            questionStartTime = dataJson.optLong("beginTime");
            questionStopTime = dataJson.optLong("endTime");

            requestTestInfo(mCourseInfo, ircTypeKey);

        } catch (Exception e) {

        }
    }

    /**
     * 从服务器上获取测评题信息
     */
    private void requestTestInfo(JSONObject mCourseInfo, final String ircTypeKey) {
        final String interactionId = mCourseInfo.optString("interactionId");
        // The same interaction arriving again, e.g. after a replayed message, is ignored.
        if (mInteractId != null && mInteractId.equals(interactionId)) {
            return;
        }

        mInteractId = interactionId;

        String getCourseWareHttp = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        final int coursewareId = mCourseInfo.optInt("coursewareId");
        final int packageId = mCourseInfo.optInt("packageId");
        final String pageIds = mCourseInfo.optString("pageIds");
        final int interactType = mCourseInfo.optInt("interactType");
        if (mCourseInfo.has("timeLimit")) {
            timeLimit = mCourseInfo.optInt("timeLimit");
        } else {
            timeLimit = (int) (questionStopTime - questionStartTime);
        }

        SpeechAssessLog.start(mDLLogger, interactionId, "");

        // The response arrives later in one of the callbacks; failures only toast and log a popup
        // with success false, and nothing is shown.
        mSpeechAssessHttpManager.getQuestionInfo(getCourseWareHttp, 1, mLiveRoomProvider.getDataStorage().getPlanInfo().getId()
                , coursewareId, packageId, pageIds, null, interactionId, 1, 0, new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast(msg);
                        SpeechAssessLog.speechDebug(mDLLogger, interactionId, "courseWarePage/get=" + msg);
                        SpeechAssessLog.popup(mDLLogger, interactionId, false, false, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        SpeechAssessLog.popup(mDLLogger, interactionId, false, false, responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        CourseWarePageResponseEntity parseObject = JSON.parseObject(jsonObject.toString(), CourseWarePageResponseEntity.class);
                        parseObject.setPackageId(packageId);
                        parseObject.setCourseWareId(coursewareId);
                        parseObject.setPageIds(pageIds);
                        parseObject.setInteractIds(interactionId);
                        parseObject.setInteractType(interactType);
                        // Only the first page's speechContent is checked; an empty page list or
                        // empty text just shows a toast.
                        if (parseObject.getPageList().size() > 0) {
                            if (TextUtils.isEmpty(parseObject.getPageList().get(0).getSpeechContent())) {
                                XesToastUtils.showToast("服务端返回的测试文本是空");
                            } else {
                                //关闭上一个答题框
                                if (assessBll != null) {
                                    // Only one SpeechAssessBll may be live, so the old one is
                                    // destroyed before the new one is made.
                                    assessBll.onDestroy();
                                }
                                SpeechAssessLog.popup(mDLLogger, interactionId, false, true, "");

                                assessBll = new SpeechAssessBll(SpeechAssessBackDriver.this, mLiveRoomProvider, mInitModuleJsonStr, true, ircTypeKey);
                                assessBll.startRequestAssess(parseObject, timeLimit);
                                isShowing = true;
                            }
                        } else {
                            XesToastUtils.showToast("服务端返回的测试文本是空");
                        }
                    }


                });

    }

    /**
     * 随堂练习结束
     */
    private void questionStop() {
        // Does nothing unless a question is showing with a live SpeechAssessBll; it stops the
        // assessment before destroying it, then logs end for mInteractId.
        if (isShowing) {
            if (assessBll != null) {
                assessBll.stopRequestAssess(true);
                assessBll.onDestroy();
                assessBll = null;
                SpeechAssessLog.end(mDLLogger, mInteractId);
                isShowing = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only releases the SpeechAssessBll; the fields are left as they are.
        if (assessBll != null) {
            assessBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String ircType, String concent) {
        switch (ircType) {
            case "112":
                //收到新题
                if (CheckPlayBackTimeUtils.isPlayBackMessageStart(mLiveRoomProvider, concent)) {
                    VideoQuestionEntity videoQuestionEntity = new VideoQuestionEntity();
                    videoQuestionEntity.setOrgDataStr(concent);
                    showQuestion(videoQuestionEntity, ircType);
                } else {
                    questionStop();
                }
                break;
            case "mode":
                //切换模式，结束答题
                if (mInteractId != null) {
                    questionStop();
                }
                // Clearing the id lets the same interaction be requested again after the mode
                // change.
                mInteractId = null;
                break;
        }
    }
}
