/*
 * Decides whether to open an in-class evaluation H5 page in a live or playback room, and hands
 * that page's settings to the H5 manager. checkShowLightEvaluate schedules one delayed background
 * request, and its "isShow" answer sets the flag that showEvaluate needs before a type-2
 * evaluation may open. showDialog reads the evaluation settings from room module "168", picks the
 * page URL by evaluateType, and asks showEvaluate whether class or playback progress allows the
 * page. For types 1 and 2 it stores a per-plan flag in SharedPreferences so the page is not
 * offered again for that plan. sentDataToLoad fires a bridge event and then passes the built
 * entity JSON to the manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5ManagerAction;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonH5DialogBll {
    private ILiveRoomProvider mILiveRoomProvider;
    private Context mContext;
    private boolean isPlayBack;
    /**
     * Sent as "interactId" in every entity that showDialog builds; this class never reassigns it.
     */
    private String mInteractId = "000000000";
    private NewCommonH5ManagerAction commonH5Manager;
    /**
     * Set only by the rule request's callback when "isShow" is 1, and never cleared, so once true
     * a type-2 evaluation stays allowed for this object's lifetime.
     */
    private boolean mShowLightEvaluate;
    /**
     * Holds the posted task; being non-null is what stops checkShowLightEvaluate from scheduling a
     * second request.
     */
    private Runnable mRunnableLightEvaluate;
    /**
     * Set by showDialog once a type 1 or 2 evaluation passes showEvaluate; from then on showDialog
     * returns false at once. Type 3 never sets it.
     */
    private boolean hasShowEvaluate;
    /**
     * Sent as "level" in every entity built by showDialog.
     */
    private static final int level = 400;

    private CommonH5DialogBll() {
    }

    public CommonH5DialogBll(ILiveRoomProvider iLiveRoomProvider, NewCommonH5ManagerAction commonH5Manager, Boolean isPlayBack) {
        this.mILiveRoomProvider = iLiveRoomProvider;
        this.commonH5Manager = commonH5Manager;
        // The context is resolved once here and used later to open SharedPreferences.
        mContext = mILiveRoomProvider.getWeakRefContext().get();
        // Unboxes the Boolean argument, so passing null throws NullPointerException here.
        this.isPlayBack = isPlayBack;
    }

    /**
     * Fetches the light-evaluation rule once per instance; showEvaluate reads the result through
     * mShowLightEvaluate.
     */
    public void checkShowLightEvaluate() {
        if (mRunnableLightEvaluate != null) {
            return;
        }
        // Waits 10 seconds on the main handler, then starts a new thread so the request is not
        // sent from the main thread.
        LiveMainHandler.postDelayed(mRunnableLightEvaluate = new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequestParams params = new HttpRequestParams();

                        JSONObject object = new JSONObject();
                        try {
                            // The plan id must parse as an integer; if it does not, or if it is
                            // missing, the whole request is abandoned.
                            object.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        params.setJson(object.toString());
                        String url = "";
                        try {
                            // The rule URL comes from the "getRule" field of module "168". A parse
                            // failure leaves it empty, and the empty-URL check then ends the
                            // attempt.
                            String liveModuleStr = mILiveRoomProvider.getModule("168");
                            JSONObject jsonObject = new JSONObject(liveModuleStr);
                            url = jsonObject.optString("getRule");
                        } catch (Exception e) {

                        }
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        mILiveRoomProvider.getHttpManager().sendJsonPostDefault(url, params,
                                new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                                        if (jsonObject != null) {
                                            int show = jsonObject.optInt("isShow");
                                            // Only the exact value 1 sets the flag; any other
                                            // answer leaves it as it was.
                                            if (show == 1) {
                                                mShowLightEvaluate = true;
                                            }
                                        }
                                    }
                                });
                    }
                }).start();
            }
        }, 10 * 1000);
    }

    /**
     * 课中评价弹窗
     */
    public boolean showDialog() {
        if (hasShowEvaluate) {
            return false;
        }
        // With no module "168" configuration there is nothing to show.
        String evalJson = mILiveRoomProvider.getModule("168");
        if (evalJson == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(evalJson);
            // optString returns "" for a missing key, so Integer.parseInt throws
            // NumberFormatException; the catch at the end turns that into false.
            int valuateType = Integer.parseInt(jsonObject.optString("evaluateType"));
            String url = null;
            // Type 1 reads "url"; type 2 reads "ykevaluateUrl" and falls back to "evaluateUrl";
            // type 3 reads "ykevaluateUrl". Any other type leaves url null and returns false.
            if (valuateType == 1) {
                // NPS评价，老版本
                url = jsonObject.optString("url");
            } else if (valuateType == 2) {
                // 轻评价
                url = jsonObject.optString("ykevaluateUrl");
                if (TextUtils.isEmpty(url)) {
                    url = jsonObject.optString("evaluateUrl");
                }
            } else if (valuateType == 3) {
                url = jsonObject.optString("ykevaluateUrl");
            }
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (showEvaluate(jsonObject)) {
                // Type 3 skips hasShowEvaluate and the stored flag, so it may be offered on every
                // call. The lookup by URL keeps a second page from opening, and true is returned
                // even when the page already exists.
                if (valuateType == 3) {
                    if (commonH5Manager.getCommonH5PagerById(url) == null) {
                        JSONObject entityObject = new JSONObject();
                        entityObject.put("interactId", mInteractId);
                        entityObject.put("h5Url", url);
                        entityObject.put("h5Type", LCH5Config.LIVE_BACK_ENTITY);
                        entityObject.put("ratio", 2);
                        entityObject.put("showBack", false);
                        entityObject.put("hideRefresh", true);
                        entityObject.put("level", level);
                        sentDataToLoad(entityObject, valuateType);
                    }
                    return true;
                }
                // Set before the stored flag is checked, so this instance stops offering types 1
                // and 2 even when the flag says the plan was already evaluated.
                hasShowEvaluate = true;
                // One key per plan inside one preferences file; for plan id 123 the key is
                // "live_business_nps_envalute123".
                String mainKey = "live_business_nps_envalute" + mILiveRoomProvider.getDataStorage().getPlanInfo().getId();
                String subKey = "live_business_nps_envalute";
                SharedPreferences mSharedPreferences = mContext.getSharedPreferences(subKey, mContext.MODE_PRIVATE);
                boolean isEvaluated = mSharedPreferences.getBoolean(mainKey, false);
                if (isEvaluated) {
                    return false;
                }
                if (valuateType == 1) {
                    // Appends the parameter with the correct separator: "/nps" becomes
                    // "/nps?isNew=1", and "/nps?a=1" becomes "/nps?a=1&isNew=1".
                    if (url.contains("?")) {
                        url += "&isNew=1";
                    } else {
                        url += "?isNew=1";
                    }
                    // The flag is written before the page loads, so later calls return false even
                    // if the page is closed without an answer.
                    mSharedPreferences.edit().putBoolean(mainKey, true).apply();
                    if (commonH5Manager.getCommonH5PagerById(url) == null) {
                        JSONObject entityObject = new JSONObject();
                        entityObject.put("interactId", mInteractId);
                        entityObject.put("h5Url", url);
                        entityObject.put("h5Type", LCH5Config.NPS);
                        entityObject.put("ratio", 2);
                        entityObject.put("hideRefresh", true);
                        entityObject.put("level", level);
                        sentDataToLoad(entityObject, valuateType);
                    }
                    return true;
                } else if (valuateType == 2) {
                    // A type-2 page opens only when its file is already in the common download
                    // directory. If it is not, the flag is not written, but hasShowEvaluate is
                    // already true, so this instance will not try again.
                    if (checklocalResource(url)) {
                        mSharedPreferences.edit().putBoolean(mainKey, true).apply();
                        if (commonH5Manager.getCommonH5PagerById(url) == null) {
                            JSONObject entityObject = new JSONObject();
                            entityObject.put("interactId", mInteractId);
                            entityObject.put("h5Url", url);
                            entityObject.put("h5Type", LCH5Config.LIGHT_ENVALUTE);
                            entityObject.put("ratio", 2);
                            entityObject.put("showBack", false);
                            entityObject.put("hideRefresh", true);
                            entityObject.put("showLoad", false);
                            entityObject.put("level", level);
                            sentDataToLoad(entityObject, valuateType);
                        }
                        return true;
                    }
                }
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With no manager, nothing happens and no event is fired.
     */
    private void sentDataToLoad(JSONObject entityObject, int valuateType) {
        if (commonH5Manager != null) {
            CommonH5EventBridge.loadCommonH5Dialog(getClass(), valuateType);
            commonH5Manager.sentDataToLoad(entityObject);
        }
    }

    /**
     * 判断是否弹
     */
    public boolean showEvaluate(JSONObject jsonObject) {
        // Parsed again from the same JSON; a NumberFormatException goes to the caller.
        int valuateType = Integer.parseInt(jsonObject.optString("evaluateType"));
        if (valuateType == 2) {
            if (!mShowLightEvaluate) {
                return false;
            }
        }
        // If the "isTrigger" value in "feedbackTeacher" equals the current user's id, no
        // evaluation of any type is shown. An absent or empty value is ignored.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("feedbackTeacher", mContext.MODE_PRIVATE);
        String isTrigger = mSharedPreferences.getString("isTrigger", null);
        if (TextUtils.isEmpty(isTrigger)) {
        } else if (isTrigger.equals(mILiveRoomProvider.getDataStorage().getUserInfo().getId())) {
            return false;
        }
        if (valuateType == 3) {
            // Type 3 needs the server time to be at or after the plan start, and a class id
            // greater than zero; an unparsable class id stays -1 and fails. It ignores planRate.
            if (mILiveRoomProvider.getDataStorage().getRoomData().getServeNowTime() < mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime()) {
                return false;
            }
            int classId = -1;
            try {
                classId = Integer.valueOf(mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
            } catch (Exception e) {

            }
            if (classId < 0 || classId == 0) {
                return false;
            }
            return true;
        }
        // planRate is the minimum progress percentage; if it is missing, NumberFormatException is
        // thrown.
        int liveRate = Integer.parseInt(jsonObject.optString("planRate"));
        long timeRate;
        if (isPlayBack) {
            if (mILiveRoomProvider.getPlaybackProvider() == null) {
                return false;
            }
            if (mILiveRoomProvider.getPlaybackProvider().getPlayDuration() == 0) {
                return false;
            }
            // Playback progress in whole percent; for example, 1,800,000 played of 3,600,000 gives
            // 50. Integer division truncates the result.
            timeRate = mILiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() * 100
                    / mILiveRoomProvider.getPlaybackProvider().getPlayDuration();
        } else {
            // Live progress is (now - start) * 100 / (end - start); for start 1000, end 5000 and
            // now 3000 that is 2000 * 100 / 4000 = 50. Before the start the rate is negative.
            long diffDuration = mILiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime()
                    - mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime();
            long diffPlay = mILiveRoomProvider.getDataStorage().getRoomData().getServeNowTime()
                    - mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime();
            if (diffDuration == 0) {
                return false;
            }
            timeRate = diffPlay * 100 / diffDuration;
        }
        // The threshold is inclusive: a rate of 50 passes a planRate of 50.
        if (timeRate >= liveRate) {
            return true;
        }
        return false;
    }

    /**
     * 检验轻评价本地资源
     *
     * @param url
     */
    public boolean checklocalResource(String url) {
        try {
            String filePath = URI.create(url).getPath();
            File mAssistCacheFileDir = new File(DownloadFiler.getCommonDir());
            File targetFile = new File(mAssistCacheFileDir, filePath);
            if (!isInsideDir(mAssistCacheFileDir, targetFile)) {
                return false;
            }
            if (targetFile.exists() && targetFile.length() > 0) {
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
     * Compares canonical paths, which resolve "." and ".." segments. The separator is appended so
     * that a sibling such as "common2" does not match "common"; the directory itself counts as
     * inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
