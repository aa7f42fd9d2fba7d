/*
 * Runs one speech assessment interaction at a time in a live room. A publish notice fetches the
 * interaction's question data over HTTP, and a successful response builds a SpeechAssessBll and
 * starts assessment with it. A close notice, a "mode" event or onDestroy tears that
 * SpeechAssessBll down. mInteractId and mStoppedInteractId are written by requestTestInfo,
 * questionStop, onDestroy and the "mode" branch, and read by getQuestionInfoSuccessHandle. Publish
 * and close are reported through QuestionActionBridge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.SpeechAssessBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechAssessDriver extends BaseLivePluginDriver {
    /**
     * onMessage handles both topic names the same way, and each name is also the key under which
     * that message's payload object sits.
     */
    private static final String TOPIC_KEY_WORD_T = "slide_voice";
    private static final String TOPIC_KEY_WORD_F = "slide_voice_f";


    private SpeechAssessHttpManager mSpeechHttpManager;
    /**
     * Holds at most one live instance; it is null whenever no assessment is running, and every
     * path that replaces or drops it calls onDestroy first.
     */
    SpeechAssessBll assessBll;
    /**
     * Set by requestTestInfo and cleared only by the "mode" event; questionStop leaves it set, so
     * a later publish with the same id returns early from requestTestInfo.
     */
    String mInteractId;
    /**
     * Id of the interaction that was last ended, so a late question response does not start it.
     * A response for an interaction other than the current one is dropped too.
     */
    private String mStoppedInteractId;

    public SpeechAssessDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mSpeechHttpManager = new SpeechAssessHttpManager(provider.getHttpManager());
        // mInitModuleJsonStr comes from the base driver; it is rewritten here so every
        // SpeechAssessBll built later gets these defaults.
        mInitModuleJsonStr = initDefaultPluginParam(mInitModuleJsonStr);
    }

    /**
     * 给模块部分参数初始化
     */
    public static String initDefaultPluginParam(String moduleInitStr) {
        // Any existing values under these four keys are overwritten. If moduleInitStr is not valid
        // JSON, the catch runs and the input is returned unchanged.
        JSONObject object;
        try {
            object = new JSONObject(moduleInitStr);
            object.put(SpeechAssessConfig.lineCount, 10);
            object.put(SpeechAssessConfig.normal, R.drawable.live_business_audio_record_icon_normal);
            object.put(SpeechAssessConfig.disable, R.drawable.live_business_audio_record_icon_disable);
            object.put(SpeechAssessConfig.speech_main_bottom, 16);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return moduleInitStr;
    }

    private void requestTestInfo(JSONObject jsonObject, String from, String irctypekey) {
        // optString returns "" when the key is absent, so a notice without an id is still
        // deduplicated against an earlier empty id.
        final String interactId = jsonObject.optString("interactId");
        if (mInteractId != null && mInteractId.equals(interactId)) {//同一互动不重复请求
            return;
        }
        SpeechAssessLog.start(mDLLogger, interactId, from);
        mInteractId = interactId;
        // Clearing the stopped id lets this interaction's response through even if the same id was
        // stopped earlier.
        mStoppedInteractId = null;
        // The endpoint URL is read from the module config, not hard coded.
        String getInfo = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        final int coursewareId = jsonObject.optInt("coursewareId");
        final int packageId = jsonObject.optInt("packageId");
        final String pageIds = jsonObject.optString("pageIds");
        final int interactType = jsonObject.optInt("interactType");
        final int time = jsonObject.optInt("time");
        final String ircTypeKey = irctypekey;
        QuestionManager.getInstance().getQuestion(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), String.valueOf(coursewareId), String.valueOf(packageId), pageIds, interactId);
        // 缓存数据为空，始终走接口请求
        if (!TextUtils.isEmpty("")) {
            try {
                final JSONObject json = new JSONObject("");
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechAssessLog.popup(mDLLogger, interactId, true, true, "");
                        getQuestionInfoSuccessHandle(json, interactId, coursewareId, packageId, pageIds, interactType, time, ircTypeKey);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.currentTimeMillis();
        // The driver sends no pointIds and passes 0 for both isPlayback and loadType; the
        // callbacks capture the ids as final locals, so the success path gets the values from this
        // call.
        mSpeechHttpManager.getQuestionInfo(getInfo, mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), coursewareId, packageId, pageIds, null, interactId, 0, 0, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(msg);
                SpeechAssessLog.speechDebug(mDLLogger, interactId, "courseWarePage/get=" + msg);
                SpeechAssessLog.popup(mDLLogger, interactId, false, false, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                SpeechAssessLog.popup(mDLLogger, interactId, false, false, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                SpeechAssessLog.popup(mDLLogger, interactId, false, true, "");
                getQuestionInfoSuccessHandle(data, interactId, coursewareId, packageId, pageIds, interactType, time, ircTypeKey);
            }
        });

    }


    private void getQuestionInfoSuccessHandle(JSONObject jsonObject, String interactId, int coursewareId, int packageId, String pageIds, int interactType, int time, String irctypekey) {
        // Drops responses that arrive after the interaction was stopped or replaced. Example:
        // publish A, then a close sets mStoppedInteractId to A, so A's response is ignored. Or
        // publish A, then B; when A's response arrives mInteractId is B, so it is ignored.
        if (interactId.equals(mStoppedInteractId) || !interactId.equals(mInteractId)) {
            return;
        }
        CourseWarePageResponseEntity entity = JSON.parseObject(jsonObject.toString(), CourseWarePageResponseEntity.class);
        // The request ids are stamped onto the entity because postSpeechQuestionAnswer reads them
        // back from it when submitting.
        entity.setPackageId(packageId);
        entity.setCourseWareId(coursewareId);
        entity.setPageIds(pageIds);
        entity.setInteractIds(interactId);
        entity.setInteractType(interactType);
        // Only the first page is assessed. An empty page list, or empty speech content on page
        // one, ends with a toast and no assessment.
        if (entity.getPageList().size() > 0) {
            CourseWarePageEntity courseWarePageEntity = entity.getPageList().get(0);
            if (TextUtils.isEmpty(courseWarePageEntity.getSpeechContent())) {
                XesToastUtils.showToast("服务端返回的测试文本是空");
                return;
            }
            // The old instance is destroyed before the new one is built, so two assessments never
            // run together.
            if (assessBll != null) {
                assessBll.onDestroy();
                assessBll = null;
            }
            // The event name that published the interaction (slide_voice or slide_voice_f) is
            // passed on as irctypekey.
            assessBll = new SpeechAssessBll(this, mLiveRoomProvider, mInitModuleJsonStr, false, irctypekey);
            assessBll.startRequestAssess(entity, time);
        } else {
            XesToastUtils.showToast("服务端返回的测试文本是空");
        }
    }

    /**
     * 停止互动题
     */
    private void questionStop(boolean isRedo) {
        // The id is marked stopped before teardown, so a response still in flight for it is
        // dropped.
        mStoppedInteractId = mInteractId;
        if (assessBll != null) {
            assessBll.stopRequestAssess(isRedo);
            assessBll.onDestroy();
            assessBll = null;
            // The end log is written only when an assessment was actually running, but destroySelf
            // runs either way.
            SpeechAssessLog.end(mDLLogger, mInteractId);
        }
        destroySelf();
    }


    @Override
    public void onDestroy() {
        // Unlike questionStop, this neither calls stopRequestAssess nor destroySelf; it only
        // blocks late responses and releases the SpeechAssessBll.
        mStoppedInteractId = mInteractId;
        if (assessBll != null) {
            assessBll.onDestroy();
            assessBll = null;
        }
    }

    private void showNewToast(String msg) {
        // The toast is shown only when LiveBussUtil.isPrimary reports false for this room's data.
        if (!isPrimary()) {
            XesToastUtils.showToast(msg);
        }
    }

    private boolean isPrimary() {
        return LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
    }

    private void notifyRolePlay(String interactionId, Boolean speech, boolean isMust, boolean isTeacherSend) {
        // Always reports the close under the "slide_voice" type with a false flag, whichever topic
        // ended it.
        QuestionActionBridge.questionCloseEvent(this.getClass(), "slide_voice", interactionId, false, isTeacherSend);
    }

    /**
     * 已经发布互动题
     */
    public void questionPubEvent(String interactionId, int type, boolean isTeacherSend) {
        QuestionActionBridge.questionPublishEvent(this.getClass(), "slide_voice", interactionId, type, isTeacherSend);
    }

    @Override
    public void onMessage(String event, String message) {
        JSONObject data = null;
        boolean isLocalInitTopic = false;
        switch (event) {
            case "111":
                // Event "111" only forwards to urge on a running assessment and is ignored when
                // none exists.
                if (assessBll != null) {
                    assessBll.urge();
                }
                break;
            case TOPIC_KEY_WORD_T:
            case TOPIC_KEY_WORD_F:
                JSONObject object = null;
                try {
                    object = new JSONObject(message);
                    data = object.optJSONObject(event);
                    isLocalInitTopic = object.optBoolean("local_init_topic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    break;
                }
                // Whether a notice is honoured depends on the room mode and the payload's "from"
                // field; refused notices are only logged.
                if (LiveBussUtil.noticePermissionCheck(mLiveRoomProvider.getDataStorage().getRoomData().getMode(), data.optString("from"))) {
                    if (data != null) {
                        if (data.optBoolean("pub")) {
                            // The weak context reference is cast to Activity to hide the soft
                            // keyboard before the question appears.
                            KeyboardUtils.hideSoftInput((Activity) mLiveRoomProvider.getWeakRefContext().get());
                            requestTestInfo(data, "notice", event);
                            questionPubEvent(data.optString("interactId"), data.optInt("roundNum"), isLocalInitTopic);
                        } else {
                            // A close notice acts only if some interaction was recorded; it stops
                            // with isRedo true, then reports the close for the still-set
                            // mInteractId.
                            if (!TextUtils.isEmpty(mInteractId)) {
                                showNewToast("老师已结束作答");
                                questionStop(true);
                                notifyRolePlay(mInteractId, false, true,isLocalInitTopic);
                            }
                        }
                    }
                } else {
                    String from = data.optString("from");
                    mDLLoggerToDebug.d("SpeechAssessDriver_onNotice_permission refuse:from=" + from + ":mode=" + mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
            case "mode":
                // A mode change stops any running interaction without redo and clears the id, so
                // the same interaction can be fetched again afterwards.
                if (mInteractId != null) {
                    questionStop(false);
                }
                mInteractId = null;
                break;
        }
    }
}
