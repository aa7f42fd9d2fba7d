/*
 * Decides whether, and when, to open an end-of-lesson evaluation page in the shared
 * LiveCommonH5Pager, using the type and URLs held in the properties of live plugin module 168.
 * checkShowLightEvaluate waits 10 s on the main handler, then sends a rule request on a new
 * thread, and the response sets mShowLightEvaluate. showQuestionnaire picks a URL by evaluateType,
 * and showEvaluate gates it by the server flag, a teacher-feedback flag and either the lesson end
 * time or a progress percentage. Types 1 and 2 then store a per-plan flag in SharedPreferences so
 * each opens once per plan, and type 2 also needs its page file in the local download directory.
 * onDestroy cancels the delayed request if it has not fired yet.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.pager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightEvaluateSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻评价和nps评价
 */
public class LightEvaluatePager {

    private Context mContext;
    public LiveCommonH5Pager liveCommonH5Pager;
    private LiveGetInfo mGetInfo;
    private LiveHttpManager mLiveHttpManager;

    /**
     * Once true, showQuestionnaire returns false on every later call on this instance; only the
     * type 1 and 2 paths set it.
     */
    private boolean hasShowEvaluate;

    /**
     * 接口返回是否允许展示轻评价
     */
    private boolean mShowLightEvaluate;

    /**
     * Used only to delay the rule request.
     */
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    /**
     * Passed as the interaction id to every setData call made by this class.
     */
    private String mInteractId = "000000000";
    private LiveAndBackDebug mLiveAndBackDebug;
    /**
     * Non-null once scheduled, which makes later checkShowLightEvaluate calls no-ops and lets
     * onDestroy remove it.
     */
    private Runnable mRunnableLightEvaluate;

    /**
     * Read only when isBack is set; if it is null there, showEvaluate returns false for types 1
     * and 2.
     */
    private LiveBackBll liveBackBll;

    public void setLiveBackBll(LiveBackBll BackBll) {
        liveBackBll = BackBll;
    }
    /**
     * 是否回放
     */
    private boolean isBack;

    /**
     * liveBackBll is not set here and must come through setLiveBackBll before a playback progress
     * check.
     */
    public LightEvaluatePager(Context context, LiveGetInfo getInfo, LiveHttpManager liveHttpManager, LiveCommonH5Pager liveCommonH5Pager, LiveAndBackDebug mLiveAndBackDebug, boolean isBack) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.mLiveHttpManager = liveHttpManager;
        this.liveCommonH5Pager = liveCommonH5Pager;
        this.mLiveAndBackDebug = mLiveAndBackDebug;
        this.isBack = isBack;
    }

    /**
     * 延迟10秒请求接口，判断是否允许展示轻评价
     */
    public void checkShowLightEvaluate() {
        // Only the first call schedules, so the rule is fetched at most once per instance, even
        // after the first request has finished.
        if (mRunnableLightEvaluate != null) {
            return;
        }

        mRunnableLightEvaluate = new Runnable() {
            @Override
            public void run() {
                // The delayed runnable fires on the main thread, and the request is built and sent
                // from a fresh thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequestParams httpRequestParams = new HttpRequestParams();
                        JSONObject paramsJSONObject = new JSONObject();
                        try {
                            // The plan id is sent as a JSON number under "planId".
                            paramsJSONObject.put("planId", Integer.valueOf(mGetInfo.getId()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        httpRequestParams.setJson(paramsJSONObject.toString());
                        // The rule URL is the "getRule" property of module 168; when it is empty
                        // no request is sent and mShowLightEvaluate stays false.
                        String url = mGetInfo.getProperties(168, "getRule");
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, new HttpCallBack() {

                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                                // Only isShow == 1 sets the flag, and nothing here clears it
                                // again.
                                if (jsonObject != null && jsonObject.optInt("isShow") == 1) {
                                    mShowLightEvaluate = true;
                                }
                            }

                        });
                    }
                }).start();
            }
        };

        // 10000 ms, so the rule is asked for ten seconds after scheduling.
        mainHandler.postDelayed(mRunnableLightEvaluate, 10000);
    }

    /**
     * 调起评论
     */
    public boolean showQuestionnaire() {
        // Types 1 and 2 reach the screen at most once per instance, and also once per plan through
        // the stored flag.
        if (mGetInfo != null && mContext != null && !hasShowEvaluate) {
            LivePlugin evaluatePlugin = mGetInfo.getLivePluginByModuleId(168);
            if (evaluatePlugin == null) {
                return false;
            }
            // A missing or non-numeric "evaluateType" returns false. Types other than 1, 2 and 3
            // leave mEvaluate null and return false.
            int evaluateType;
            try {
                evaluateType = Integer.parseInt(evaluatePlugin.properties.get("evaluateType"));
            } catch (NumberFormatException e) {
                return false;
            }
            String mEvaluate = null;
            if (evaluateType == 1) {
                mEvaluate = evaluatePlugin.properties.get("url");
            } else if (evaluateType == 2) {
                mEvaluate = evaluatePlugin.properties.get("ykevaluateUrl");
                if (TextUtils.isEmpty(mEvaluate)) {
                    mEvaluate = evaluatePlugin.properties.get("evaluateUrl");
                }

            } else if (evaluateType == 3) {
                mEvaluate = evaluatePlugin.properties.get("ykevaluateUrl");
            }
            // showEvaluate applies the server, feedback and time or progress gates; its false
            // leaves hasShowEvaluate unset, so a later call can try again.
            if (mEvaluate != null && showEvaluate(evaluatePlugin)) {
                // Type 3 skips hasShowEvaluate and the stored flag, so it can reopen on every
                // call, unless the pager is already open as LIVE_BACK_ENTITY, which returns true
                // without reloading.
                if (evaluateType == 3) {
                    if (liveCommonH5Pager.isOpen && liveCommonH5Pager.mH5type == LCH5Config.LIVE_BACK_ENTITY) {
                        return true;
                    }
                    liveCommonH5Pager.setData(mInteractId, mEvaluate, LCH5Config.LIVE_BACK_ENTITY, 2, true, true);
                    liveCommonH5Pager.loadUrl(mEvaluate);
                    return true;
                }

                // Set before the stored-flag and resource checks, so even a false return below
                // blocks later calls on this instance.
                hasShowEvaluate = true;
                // The key carries the plan id (plan 123 gives "live_business_nps_envalute123") and
                // is shared by types 1 and 2.
                String key = "live_business_nps_envalute" + mGetInfo.getId();
                SharedPreferences sp = mContext.getSharedPreferences("live_business_nps_envalute", Context.MODE_PRIVATE);
                //本地缓存获取是否触发过轻评价或nps
                if (sp.getBoolean(key, false)) {
                    return false;
                }
                String url = mEvaluate;
                if (evaluateType == 1) {
                    // Appends the flag with the correct separator: "a/b" becomes "a/b?isNew=1" and
                    // "a/b?x=1" becomes "a/b?x=1&isNew=1".
                    if (mEvaluate.contains("?")) {
                        url = mEvaluate + "&isNew=1";
                    } else {
                        url = mEvaluate + "?isNew=1";
                    }
                    // Type 1 stores the flag before loading and needs no local resource.
                    sp.edit().putBoolean(key, true).apply();
                    liveCommonH5Pager.setData(mInteractId, url, LCH5Config.NPS, 2, true, true);
                    liveCommonH5Pager.loadUrl(url);
                    return true;
                }
                // Only type 2 gets here, and this log is written before the resource check, so it
                // also appears when the page is missing.
                LightEvaluateSnoLog.snoEvaluteCanShow(mLiveAndBackDebug);
                //课件未下载完成
                if (!checklocalResource(url)) {
                    return false;
                }

                sp.edit().putBoolean(key, true).apply();
                liveCommonH5Pager.setData(mInteractId, url, LCH5Config.LIGHT_ENVALUTE, 2, true, true);
                liveCommonH5Pager.loadUrl(url);

                // The show type is read after loading starts and is then passed on to the pager.
                int showType = Integer.parseInt(evaluatePlugin.properties.get("showType"));
                liveCommonH5Pager.setShowType(showType);
                LightEvaluateSnoLog.snoEvaluteShow(mLiveAndBackDebug);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断轻评价能否显示
     */
    public boolean showEvaluate(LivePlugin evaluatePlugin) {


        // The type is parsed again from the same plugin properties that showQuestionnaire read.
        int evaluateType = Integer.parseInt(evaluatePlugin.properties.get("evaluateType"));

        // Type 2 also needs the rule response from checkShowLightEvaluate; before it arrives, or
        // without it, this returns false.
        if (evaluateType == 2) {
            //判断接口是否允许评价
            if (!mShowLightEvaluate) {
                return false;
            }
        }

        // When "isTrigger" in the "feedbackTeacher" prefs equals this plan id, every type is
        // blocked.
        String evaluateString = mContext.getSharedPreferences("feedbackTeacher", Context.MODE_PRIVATE).getString("isTrigger",
                null);
        if (!TextUtils.isEmpty(evaluateString) && evaluateString.equals(mGetInfo.getId())) {
            return false;
        }

        if (evaluateType == 3) {

            // Server-aligned time in seconds is local epoch seconds plus the sys time offset, and
            // it must be at least getsTime.
            long currentTime = System.currentTimeMillis() / 1000 + mGetInfo.getSysTimeOffset();
            long studentLessonEndTime = mGetInfo.getsTime();
            if (currentTime < studentLessonEndTime) {
                return false;
            }

            int classId = -1;
            try {
                classId = Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId());
            } catch (Exception e) {

            }
            // Only a positive class id passes; a parse failure leaves -1 and returns false.
            return !(classId < 0 || classId == 0);
        }

        //计算直播课程播放百分比
        int planRate;
        try {
            // A missing or non-numeric "planRate" returns false.
            planRate = Integer.parseInt(evaluatePlugin.properties.get("planRate"));
        } catch (NumberFormatException e) {
            return false;
        }
        long percent;
        if (isBack) {
            if (liveBackBll == null) return false;
            if (liveBackBll.getvPlayer().getDuration() == 0) return false;
            // Uses integer percent of playback, so position 1800000 of duration 3600000 gives 50.
            percent = (liveBackBll.getvPlayer().getCurrentPosition() * 100) / liveBackBll.getvPlayer().getDuration();
        } else {
            // Live progress is the elapsed time since creation plus getNowTime minus the start,
            // divided by the lesson length; start 1000, end 4600, now 2000 and 800 s elapsed give
            // 1800*100/3600 = 50.
            long countTime = mGetInfo.geteTime() - mGetInfo.getsTime();
            long completeTime = (SystemClock.elapsedRealtime() - mGetInfo.getCreatTime()) / 1000 + mGetInfo.getNowTime() - mGetInfo.getsTime();
            if (countTime == 0) return false;
            percent = (completeTime * 100) / countTime;
        }

        // Inclusive, so 50 meets a planRate of 50.
        if (percent >= planRate) {
            return true;//满足评论条件
        }
        return false;
    }

    /**
     * Joins the URL's path part under the common download directory and needs a non-empty file
     * there; a parse failure or any exception returns false.
     */
    public boolean checklocalResource(String url) {
        try {
            String path = URI.create(url).getPath();
            File outFiles = new File(DownloadFiler.getCommonDir());
            File file = new File(outFiles, path);
            if (file.exists() && file.length() > 0) {
                return true;
            }
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only a runnable still waiting is removed; a request already sent still sets
     * mShowLightEvaluate.
     */
    public void onDestroy() {
        if (mRunnableLightEvaluate != null) {
            mainHandler.removeCallbacks(mRunnableLightEvaluate);
        }
    }
}
