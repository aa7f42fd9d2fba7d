/*
 * Runs voice-assessment questions during recorded-lesson playback. showQuestion parses a
 * question's original JSON for its time window and properties, and requestTestInfo fetches the
 * courseware pages. When the first page has speech text, it creates a SpeechAssessBll and starts
 * the assessment. The current question entity, mInteractId and assessBll are shared state. A new
 * question, onQuestionEnd, or the position reaching endTime all tear the session down through
 * questionStop. Mode changes and onDestroy also release the SpeechAssessBll, and responses for an
 * interaction that is no longer current are dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

import org.json.JSONObject;

public class SpeechAssessBackDriver extends LiveBackBaseBll {

    /**
     * The question being shown; non-null means a session may be active, and each stop path sets it
     * to null.
     */
    private VideoQuestionEntity videoQuestionEntity;
    /**
     * Interaction id of the latest request; it filters repeated requests and stale responses and
     * is reset to "" on stop.
     */
    private String mInteractId;
    private QuestionBusiness mBusiness;
    private SpeechAssessBll assessBll;
    /**
     * Start and end of the question window read from beginTime and endTime; a stop time of 0 means
     * no position-based stop is pending.
     */
    private long questionStartTime;
    private long questionStopTime;
    /**
     * Time limit handed to startRequestAssess, taken either from the window length or from the
     * question properties.
     */
    private int timeLimit = 0;

    public SpeechAssessBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onPositionChanged(long position) {
        // Fires once when playback reaches endTime; zeroing questionStopTime first turns later
        // position updates into no-ops.
        if (questionStopTime > 0 && position >= questionStopTime && videoQuestionEntity != null) {
            questionStopTime = 0;
            videoQuestionEntity = null;
            questionStop(null);
            // mInteractId is cleared only after questionStop, because questionStop logs the end
            // event with the current id.
            mInteractId = "";
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        super.onQuestionEnd(videoQuestionEntity);
        if (this.videoQuestionEntity != null) {
            questionStop(null);
            this.videoQuestionEntity = null;
            mInteractId = "";
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldvideoQuestionEntity,
                             VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion s) {
        // Any previous question is torn down first, so at most one SpeechAssessBll is alive.
        if (this.videoQuestionEntity != null) {
            questionStop(null);
            this.videoQuestionEntity = null;
            mInteractId = "";
        }
        if (videoQuestionEntity == null) return;
        this.videoQuestionEntity = videoQuestionEntity;
        try {
            // A missing properties object throws and is silently caught; optLong gives 0 for
            // absent times, which disables the position-based stop.
            String orgdata = videoQuestionEntity.getOrgDataStr();
            JSONObject dataJson = new JSONObject(orgdata);
            JSONObject properties = dataJson.getJSONObject("properties");
            questionStartTime = dataJson.optLong("beginTime");
            questionStopTime = dataJson.optLong("endTime");
            requestTestInfo(properties);
        } catch (Exception e) {

        }
    }

    private void requestTestInfo(final JSONObject properties) {
        final String interactId = properties.optString("interactionId");
        // Skips the fetch when this interaction id is already the recorded one.
        if (mInteractId != null && mInteractId.equals(interactId)) {
            return;
        }
        // The id is recorded before the request so onPmSuccess can tell whether its response is
        // still current.
        mInteractId = interactId;
        if (null == mBusiness) {
            mBusiness = new QuestionBusiness(getLiveHttpAction());
        }

        // Without live info only a debug line is written; the id stays recorded and no assessment
        // starts.
        if (liveGetInfo == null) {
            SpeechAssessLog.speechDebug(mContext, interactId, "liveGetInfo==null");
            return;
        }
        String siteId = liveGetInfo.getProperties(65, "getCourseWare");
        final int coursewareId = properties.optInt("coursewareId");
        final int packageId = properties.optInt("packageId");
        final String pageIds = properties.optString("pageIds");
        final int interactType = properties.optInt("interactType");
        if (is1v2GroupClass()) {//如果是1v2课件
            // For a group class the limit is the window length, e.g. endTime 180 minus beginTime
            // 60 gives 120; otherwise it is properties timeLimit, which is 0 if absent.
            timeLimit = (int) (questionStopTime - questionStartTime);
        } else {
            timeLimit = properties.optInt("timeLimit");
        }
        SpeechAssessLog.start(mContext, interactId, "");
        long textInfoStime = System.currentTimeMillis();
        // parseInt throws on a non-numeric biz id; the exception leaves this method and is
        // swallowed by showQuestion's catch.
        mBusiness.getBigQuestionTestInfo(siteId,//课件类型基准页，使用基准页siteId = 1
                1, Integer.parseInt(liveGetInfo.getBizId()), liveGetInfo.getId(), coursewareId, packageId, pageIds, null, interactId, new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // On failure the user sees a toast and popup is logged as unsuccessful; no
                        // SpeechAssessBll is created.
                        XesToastUtils.showToast(msg);
                        SpeechAssessLog.speechDebug(mContext, interactId, "courseWarePage/get=" + msg);
                        SpeechAssessLog.popup(mContext,interactId,false,false,msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        SpeechAssessLog.popup(mContext,interactId,false,false,responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                        // Drops a response if the question was stopped or replaced while the
                        // request was in flight.
                        if (videoQuestionEntity == null || !interactId.equals(mInteractId)) {
                            return;
                        }
                        JSONObject object = (JSONObject) responseEntity.getJsonObject();
                        CourseWarePageResponseEntity courseWarePage = JSON.parseObject(object.toString(), CourseWarePageResponseEntity.class);
                        courseWarePage.setPackageId(packageId);
                        courseWarePage.setCourseWareId(coursewareId);
                        courseWarePage.setPageIds(pageIds);
                        courseWarePage.setInteractIds(interactId);
                        courseWarePage.setInteractType(interactType);
                        int allPagelistCount = courseWarePage.getPageList().size();
                        if (allPagelistCount > 0) {
                            // Only the first page's speech content decides whether the assessment
                            // can start.
                            String speechContent = courseWarePage.getPageList().get(0).getSpeechContent();
                            if(TextUtils.isEmpty(speechContent)){
                                XesToastUtils.showToast("服务端返回的测试文本是空");
                                return;
                            }
                            // Any older SpeechAssessBll is destroyed before being replaced, so it
                            // does not keep running beside the new one.
                            if (assessBll != null) {
                                assessBll.onDestroy();
                            }
                            SpeechAssessLog.popup(mContext,interactId,false,true,"");
                            assessBll = new SpeechAssessBll(mContext, liveGetInfo, getLiveViewAction(), getmHttpManager(), true);
                            assessBll.startRequestAssess(courseWarePage, timeLimit);
                        } else {
                            XesToastUtils.showToast("服务端返回的测试文本是空");
                        }
                    }

                });
    }

    private void questionStop(JSONObject data) {
        if (assessBll != null) {
            // The end event is logged only when a SpeechAssessBll existed, after it is stopped and
            // destroyed.
            assessBll.stopRequestAssess(true);
            assessBll.onDestroy();
            assessBll = null;
            SpeechAssessLog.end(mContext, mInteractId);
        }
    }

    /**
     * 是否是1v2小组课设备评测
     */
    private boolean is1v2GroupClass() {
        return liveGetInfo != null && liveGetInfo.isGroupClass();
    }

    @Override
    public void onModeChange(String oldModel, String model, String stablemode) {
        super.onModeChange(oldModel, model, stablemode);
        // Only an actual mode switch tears down the SpeechAssessBll; the question and id are kept,
        // so a later stop finds no SpeechAssessBll and logs no end event.
        if (!oldModel.equals(model)) {
            if (assessBll != null) {
                assessBll.stopRequestAssess(true);
                assessBll.onDestroy();
                assessBll = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The SpeechAssessBll is destroyed but not set to null here; the base class is torn down
        // afterwards.
        if (assessBll != null) {
            assessBll.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public int[] getCategorys() {
        // The single question category this driver handles.
        return new int[]{112};
    }
}
