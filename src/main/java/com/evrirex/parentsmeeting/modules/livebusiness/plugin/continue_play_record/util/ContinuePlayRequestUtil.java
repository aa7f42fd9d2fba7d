/*
 * Sends three playback preload POST requests (enter, InitModule and MetaData) and caches the
 * response body of each successful one in ShareDataManager. Each public method follows the same
 * path: it returns early unless it has a provider and a url, takes the HTTP manager and logger
 * from the provider, serializes a request bean to JSON, adds a planId header, logs, sends, and in
 * the callback logs the outcome and passes a successful body to saveResponseData. The isRecordLive
 * flag only picks which log helper and tag are used and never changes the request itself. The
 * methods share no state beyond the shared-data store, so they can be called in any order. Each
 * result is written asynchronously, only when its callback fires.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.param.BigLiveEnterParam;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.log.ContinuePlayLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bean.PeakClipping;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.log.ContinuePlayRecordLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.param.ContinuePlayEventDataParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.param.ContinuePlayLivePluginRequestParam;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

import org.json.JSONObject;

/**
 * Static-only helper with no fields. Callers cannot rely on a cached entry existing right after a
 * request method returns, because saving happens later in the success callback.
 */
public class ContinuePlayRequestUtil {
    /**
     * 消峰请求enter接口
     *
     * @param url                     url地址
     * @param planId                  直播计划id
     * @param stuCouId                班级id
     * @param bizId                   业务id
     * @param userId                  当前直播用户id
     */
    public static void requestPlayBackEnter(final boolean isRecordLive, ILiveRoomProvider liveRoomProvider, final String url, final String planId,
                                            String stuCouId, final int bizId, final String userId) {
        // Precondition: a null provider or an empty url makes the call a silent no-op, with no
        // request, no log and no callback.
        if (liveRoomProvider != null && !TextUtils.isEmpty(url)) {
            LiveHttpManager httpManager = liveRoomProvider.getHttpManager();
            // The logger may be null, so every log call below is guarded, while the request is
            // still sent without it.
            final DLLogger logger = liveRoomProvider.getDLLogger();
            // Without an HTTP manager nothing is sent, and the request log below is skipped as
            // well.
            if (httpManager != null) {
                // Unparseable ids fall back to 0. For example, planId "abc" sends planId 0 in the
                // body and header, yet the cache key still uses the raw string "abc".
                int planID = XesConvertUtils.tryParseInt(planId, 0);
                long stuCouIId = XesConvertUtils.tryParseLong(stuCouId, 0L);
                // Wall-clock start time, captured before the request is built and sent. It is
                // final so the anonymous callback can read it later to compute requestDuration.
                final long enterStartTime = System.currentTimeMillis();
                BigLiveEnterParam bigLiveEnterParam = new BigLiveEnterParam();
                bigLiveEnterParam.setBizId(bizId);
                bigLiveEnterParam.setPlanId(planID);
                bigLiveEnterParam.setStuCouId(stuCouIId);
                // The accepted plan version is read from BigLiveConfig at call time, so each
                // request carries whatever value is current then.
                bigLiveEnterParam.setAcceptPlanVersion(BigLiveConfig.getPlanVersion());
                HttpRequestParams httpRequestParams = new HttpRequestParams();
                httpRequestParams.setJson(JsonUtil.toJson(bigLiveEnterParam));
                // Headers are added only when the map exists. Unlike the other two requests, enter
                // sends both planId and bizId, and it sends the parsed numbers rather than the raw
                // planId string.
                if (httpRequestParams.getHeaderParams() != null) {
                    httpRequestParams.getHeaderParams().put("planId", "" + planID);
                    httpRequestParams.getHeaderParams().put("bizId", "" + bizId);
                }
                if (logger != null) {
                    if (isRecordLive) {
                        ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,"消峰请求enter接口，url=" + url + "，参数=" + httpRequestParams.getJson());
                    } else {
                        ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,"消峰请求enter接口，url=" + url + "，参数=" + httpRequestParams.getJson());
                    }
                }
                // Enter goes through sendJsonPost, while InitModule and MetaData use
                // sendJsonPostDefault.
                httpManager.sendJsonPost(url, httpRequestParams, new HttpCallBack() {
                    // Success path: it logs the body, or an empty string when there is none, then
                    // stamps timing data into the body and caches it.
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (logger != null) {
                            if (isRecordLive) {
                                ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,
                                        "消峰请求enter接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null)
                                                ? responseEntity.getJsonObject().toString() : ""));
                            } else {
                                ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,
                                        "消峰请求enter接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null)
                                                ? responseEntity.getJsonObject().toString() : ""));
                            }
                        }
                        // The instanceof check limits caching to JSON objects, so a body of any
                        // other type is logged here but never stored.
                        if (responseEntity != null && responseEntity.getJsonObject() != null && responseEntity.getJsonObject() instanceof JSONObject) {
                            JSONObject jsonObject =(JSONObject) responseEntity.getJsonObject();
                            // requestDuration is the time from enterStartTime to the callback; a
                            // start of 1000 and a callback at 1350 gives 350. The elapsedRealtime
                            // stamp is monotonic since boot, so a later reading can measure the
                            // entry's age regardless of wall-clock changes. Both puts modify the
                            // response's JSONObject in place.
                            jsonObject.put("requestDuration", System.currentTimeMillis() - enterStartTime);
                            jsonObject.put("cacheElapsedRealtime", SystemClock.elapsedRealtime());
                            // The raw planId and userId strings, not the parsed values, form the
                            // cache key.
                            saveResponseData(PeakClipping.ENTER, jsonObject.toString(), planId, userId);
                        }

                    }

                    // Transport failure: it only logs. It does not retry, and it does not write to
                    // or clear the cache.
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        if (logger != null) {
                            if (isRecordLive) {
                                ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,
                                        "消峰请求enter接口异常,errorMsg=" + (error != null ? error.getMessage() : "")
                                                + "，msg=" + msg);
                            } else {
                                ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,
                                        "消峰请求enter接口异常,errorMsg=" + (error != null ? error.getMessage() : "")
                                                + "，msg=" + msg);
                            }
                        }
                    }

                    // The server answered with an error result. The whole response entity is
                    // serialized into the log, and nothing is cached.
                    @Override
                    public void onPmError(ResponseEntity responseBean) {
                        if (logger != null) {
                            if (isRecordLive) {
                                ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,
                                        "消峰请求enter接口失败=" + JsonUtil.toJson(responseBean));
                            } else {
                                ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,
                                        "消峰请求enter接口失败=" + JsonUtil.toJson(responseBean));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 消峰请求InitModule接口
     *
     * @param url    请求地址
     * @param planId 直播计划id
     * @param bizId  业务id
     * @param userId 当前直播用户id
     */
    public static void requestInitModule(final boolean isRecordLive, ILiveRoomProvider liveRoomProvider, final String url,
                                         final String planId, final int bizId, final String userId) {
        // Same guard as the enter request: a null provider or an empty url does nothing.
        if (liveRoomProvider != null && !TextUtils.isEmpty(url)) {
            LiveHttpManager httpManager = liveRoomProvider.getHttpManager();
            final DLLogger logger = liveRoomProvider.getDLLogger();
            if (httpManager != null) {
                // InitModule builds its own bean. It carries the url in the body as well, along
                // with the accepted plan version.
                ContinuePlayLivePluginRequestParam continuePlayLivePluginRequestParam = new ContinuePlayLivePluginRequestParam();
                continuePlayLivePluginRequestParam.bizId = bizId;
                // A planId that does not parse becomes 0 in the body, but the raw string is still
                // used for the header and the cache key.
                continuePlayLivePluginRequestParam.planId = XesConvertUtils.tryParseInt(planId, 0);
                continuePlayLivePluginRequestParam.url = url;
                continuePlayLivePluginRequestParam.acceptPlanVersion = BigLiveConfig.getPlanVersion();
                // This is fixed at 1 on every call, whatever isRecordLive is.
                continuePlayLivePluginRequestParam.isPlayback = 1;
                HttpRequestParams httpRequestParams = new HttpRequestParams();
                httpRequestParams.setJson(JsonUtil.toJson(continuePlayLivePluginRequestParam));
                if (httpRequestParams.getHeaderParams() != null) {
                    // The header carries the raw planId string rather than the parsed int, and no
                    // bizId header is added here.
                    httpRequestParams.getHeaderParams().put("planId", planId);
                }
                if (logger != null) {
                    if (isRecordLive) {
                        ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,"消峰请求InitModule接口，url=" + url + "，参数=" + httpRequestParams.getJson());
                    } else {
                        ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,"消峰请求InitModule接口，url=" + url + "，参数=" + httpRequestParams.getJson());
                    }
                }
                // The callback below mirrors the enter callback but adds no timing fields to the
                // stored body.
                httpManager.sendJsonPostDefault(url, httpRequestParams, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (logger != null) {
                            if (isRecordLive) {
                                ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,
                                        "消峰请求InitModule接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null)
                                                ? responseEntity.getJsonObject().toString() : ""));
                            } else {
                                ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,
                                        "消峰请求InitModule接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null)
                                                ? responseEntity.getJsonObject().toString() : ""));
                            }
                        }
                        // There is no type check here, so any non-null body is stored as its
                        // toString text.
                        if (responseEntity != null && responseEntity.getJsonObject() != null) {
                            saveResponseData(PeakClipping.INIT_MODULE, responseEntity.getJsonObject().toString(), planId, userId);
                        }
                    }

                    // Failure is logged only, and any earlier cached InitModule entry is left as
                    // it is.
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        if (logger != null) {
                            if (isRecordLive) {
                                ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,
                                        "消峰请求InitModule接口异常,errorMsg=" + (error != null ? error.getMessage() : "")
                                                + "，msg=" + msg);
                            } else {
                                ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,
                                        "消峰请求InitModule接口异常,errorMsg=" + (error != null ? error.getMessage() : "")
                                                + "，msg=" + msg);
                            }
                        }
                    }

                    // Error responses are logged as serialized JSON and not cached.
                    @Override
                    public void onPmError(ResponseEntity responseBean) {
                        if (logger != null) {
                            if (isRecordLive) {
                                ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,
                                        "消峰请求InitModule接口失败=" + JsonUtil.toJson(responseBean));
                            } else {
                                ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,
                                        "消峰请求InitModule接口失败=" + JsonUtil.toJson(responseBean));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 消峰请求MetaData接口
     *
     * @param url    请求地址
     * @param planId 直播计划id
     * @param bizId  业务id
     * @param userId 当前直播用户id
     */
    public static void requestMetaData(final boolean isRecordLive, ILiveRoomProvider liveRoomProvider, final String url,
                                       final String planId, final int bizId, final String userId) {
        // Same guard as the other requests: nothing happens without a provider and a non-empty
        // url.
        if (liveRoomProvider != null && !TextUtils.isEmpty(url)) {
            LiveHttpManager httpManager = liveRoomProvider.getHttpManager();
            final DLLogger logger = liveRoomProvider.getDLLogger();
            if (httpManager != null) {
                // The MetaData body holds bizId, planId and the user id, but no url or plan
                // version.
                ContinuePlayEventDataParam metaDataRequestParam = new ContinuePlayEventDataParam();
                metaDataRequestParam.setBizId(bizId);
                metaDataRequestParam.setPlanId(XesConvertUtils.tryParseInt(planId, 0));
                // The user id is parsed to a long with a fallback of 0, so a non-numeric userId
                // sends stuId 0. The cache key still uses the raw string.
                metaDataRequestParam.setStuId(XesConvertUtils.tryParseLong(userId, 0L));
                // The playback flag is fixed at 1, as in the InitModule request.
                metaDataRequestParam.setIsPlayback(1);
                HttpRequestParams httpRequestParams = new HttpRequestParams();
                httpRequestParams.setJson(JsonUtil.toJson(metaDataRequestParam));
                if (httpRequestParams.getHeaderParams() != null) {
                    // Only the raw planId string is sent as a header.
                    httpRequestParams.getHeaderParams().put("planId", planId);
                }

                if (logger != null) {
                    if (isRecordLive) {
                        ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,"消峰请求MetaData接口，url=" + url + "，参数=" + httpRequestParams.getJson());
                    } else {
                        ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,"消峰请求MetaData接口，url=" + url + "，参数=" + httpRequestParams.getJson());
                    }
                }
                // The request is sent asynchronously, and the callback fires after this method has
                // returned.
                httpManager.sendJsonPostDefault(url, httpRequestParams, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (logger != null) {
                            if (isRecordLive) {
                                ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,
                                        "消峰请求MetaData接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null)
                                                ? responseEntity.getJsonObject().toString() : ""));
                            } else {
                                ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,
                                        "消峰请求MetaData接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null)
                                                ? responseEntity.getJsonObject().toString() : ""));
                            }
                        }
                        // Any non-null body is cached, with no type check and no timing fields.
                        if (responseEntity != null && responseEntity.getJsonObject() != null) {
                            saveResponseData(PeakClipping.META_DATA, responseEntity.getJsonObject().toString(), planId, userId);
                        }
                    }

                    // Transport failures are logged only.
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        if (logger != null) {
                            if (isRecordLive) {
                                ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,
                                        "消峰请求MetaData接口异常,errorMsg=" + (error != null ? error.getMessage() : "")
                                                + "，msg=" + msg);
                            } else {
                                ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,
                                        "消峰请求MetaData接口异常,errorMsg=" + (error != null ? error.getMessage() : "")
                                                + "，msg=" + msg);
                            }
                        }
                    }

                    // Server error entities are logged in full and never stored.
                    @Override
                    public void onPmError(ResponseEntity responseBean) {
                        if (logger != null) {
                            if (isRecordLive) {
                                ContinuePlayRecordLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD,
                                        "消峰请求MetaData接口失败=" + JsonUtil.toJson(responseBean));
                            } else {
                                ContinuePlayLogUtil.log(logger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY,
                                        "消峰请求MetaData接口失败=" + JsonUtil.toJson(responseBean));
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * 存储回放预加载接口结果
     *
     * @param peakClipping 消峰接口类型
     * @param responseStr  返回的数据
     * @param planId       直播计划id
     * @param userId       直播用户id
     */
    private static void saveResponseData(PeakClipping peakClipping, String responseStr, String planId, String userId) {
        // If any of these inputs is empty or null, nothing is stored. For example, a request sent
        // with an empty userId still goes out, but its result is never cached.
        if (!TextUtils.isEmpty(responseStr) && !TextUtils.isEmpty(planId) && !TextUtils.isEmpty(userId) && peakClipping != null) {
            // The key starts empty, so any constant without a case below leaves it empty, and the
            // check further down skips the write.
            String key = "";
            switch (peakClipping) {
                case ENTER:
                    // Example: planId "123" and userId "456" give "123_456_playback_enter".
                    // Repeated calls for the same plan, user and kind always write under this same
                    // key.
                    key = planId + "_" + userId + "_playback_enter";
                    break;
                case INIT_MODULE:
                    key = planId + "_" + userId + "_playback_init_module";
                    break;
                case META_DATA:
                    // The three suffixes keep the enter, InitModule and MetaData entries for one
                    // plan and user under separate keys.
                    key = planId + "_" + userId + "_playback_metadata";
                    break;
            }
            // This guards against the unmatched-case path, where the key is still empty.
            if (!TextUtils.isEmpty(key)) {
                // The response text is stored in the shared-data singleton under the composed key,
                // passing 1 as the third argument.
                ShareDataManager.getInstance().put(key, responseStr, 1);
            }
        }
    }
}
