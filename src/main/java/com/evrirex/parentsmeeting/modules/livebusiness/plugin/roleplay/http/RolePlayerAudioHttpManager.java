/*
 * Posts the student's recorded role-play audio entries to a server URL as one JSON body, and
 * resolves that URL from a module config string. postAudioUrl takes an entries list shared with
 * the caller and empties it once the request finishes, whatever the outcome.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerAudioUploadEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RolePlayerAudioHttpManager {
    /**
     * Class.toString yields the class name prefixed with "class", and that is what appears as the
     * log tag.
     */
    static String TAG = RolePlayerAudioHttpManager.class.toString();
    private LiveHttpManager liveHttpAction;

    public RolePlayerAudioHttpManager(LiveHttpManager liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 提交学生录音地址
     *
     * @param postAudioUrl
     */
    public void postAudioUrl(String postAudioUrl, DataStorage dataStorage, boolean isPlayBack, final List<RolePlayerAudioUploadEntity> audioes, String interactionId) {
        // Nothing is sent when the URL is null or empty or the list is null or empty. After a
        // finished request clears the list, a repeat call with the same list returns here.
        if (!TextUtils.isEmpty(postAudioUrl) && (audioes != null) && !audioes.isEmpty()) {
            HttpRequestParams params = new HttpRequestParams();
            Map<String, Object> requestParams = new HashMap<>();
            // If reading or converting an id throws, the keys not yet added are skipped, and the
            // partial map is still serialised and posted.
            try {
                requestParams.put("planId", Integer.valueOf(dataStorage.getPlanInfo().getId()));
                requestParams.put("bizid", dataStorage.getPlanInfo().getBizId());
                requestParams.put("stuId", Integer.valueOf(dataStorage.getUserInfo().getId()));
                requestParams.put("interactionId", interactionId);
                requestParams.put("isPlayback", isPlayBack ? 1 : 0);
                requestParams.put("detail", audioes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list is serialised into the body here, before the request, so clearing it in the
            // callbacks cannot alter what was sent.
            params.setJson(JsonUtil.toJson(requestParams));
            liveHttpAction.sendJsonPostDefault(postAudioUrl, params, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    audioes.clear();
                    XesLog.it(TAG, "post audio url success:"+params.getJson()+responseEntity.getJsonObject());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    audioes.clear();
                    XesLog.it(TAG, "post audio url fail:"+params.getJson()+msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    audioes.clear();
                    XesLog.it(TAG, "post audio url error:"+params.getJson()+responseEntity.getErrorMsg());
                }
            });
        }
    }

    /**
     * Returns the empty string for a null config string, otherwise the answerAdditionalDataSave
     * value read from it.
     */
    public static String getSaveAudioUrl(String moduleInitStr, int moduleId) {
        if (moduleInitStr == null) {
            return "";
        }
        return LivePluginConfigUtil.getStringValue(moduleInitStr, "answerAdditionalDataSave");
    }

}
