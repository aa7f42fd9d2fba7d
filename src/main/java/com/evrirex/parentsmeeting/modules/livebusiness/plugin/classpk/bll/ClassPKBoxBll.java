/*
 * Drives the class PK reward box in two steps. First, getPkResult reads URLs and options from the
 * module config JSON, optionally fetches the win status, and signals completion to a listener.
 * Then showBox posts a box request and, for a reward that is not a repeat, builds an
 * EntityClassPkBoxPager and adds it to the room. The isShowingBox flag is shared by showBox, its
 * HTTP callbacks and the pager listener, and it keeps one request or box in progress at a time. In
 * playback mode the Bll also tears down the pager when a player-complete notice arrives.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.bll;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.ClassPKBackHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.listener.ClassPkBackBoxListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.listener.ClassPkBoxResultListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.log.ClassPkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.EntityClassPkBoxPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassPKBoxBll {

    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver mPluginDriver;
    private ClassPKBackHttpManager mClassPKHttpManager;
    private String getPkResultUrl, getPkBoxUrl;  // 初始化模块获取
    private EntityClassPkBoxPager mClassPkTreasureChestPager;
    private boolean onlyShowBox; // 仅仅显示宝箱
    /**
     * Set when showBox passes its first check. It is cleared on every failure path, on a repeat
     * reward, by destroy, or by the pager's completion listener. While it is true, showBox returns
     * immediately.
     */
    private boolean isShowingBox = false;
    /**
     * Raw config string. showBox sends it as an int through tryParseInt with fallback 4.
     */
    private String pkType;
    /**
     * Win status from the result response. It stays 0 if no response supplied it, and showBox
     * sends 0 as 1.
     */
    private int winStat;
    /**
     * Read only by the show and click log calls.
     */
    private String interactId;
    private boolean isPlayBack;  // 是否为回放
    private String mInitModuleJsonStr;
    private ClassPkBoxResultListener mClassPkBoxResultListener;
    private DLLogger mLogger;
    private DataStorage mDataStorage;

    /**
     * The provider may be null, in which case the storage and logger stay null. initEvent runs
     * last because it reads isPlayBack and mPluginDriver; the observer field is already set by its
     * initializer.
     */
    public ClassPKBoxBll(ILiveRoomProvider liveRoomProvider, Context context, BaseLivePluginDriver pluginDriver, String initModuleJsonStr, boolean isPlayBack, ClassPkBoxResultListener pkBoxResultListener) {
        mContext = context;
        mLiveRoomProvider = liveRoomProvider;
        mPluginDriver = pluginDriver;
        mInitModuleJsonStr = initModuleJsonStr;
        this.isPlayBack = isPlayBack;
        mClassPkBoxResultListener = pkBoxResultListener;

        if (mLiveRoomProvider != null) {
            mDataStorage = liveRoomProvider.getDataStorage();
            mLogger = mLiveRoomProvider.getDLLogger();
        }

        initEvent();
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void getPkResult() {
        // With no module config or no provider, nothing is requested and the listener is never
        // called, so a caller that waits for the listener shows nothing.
        if (mInitModuleJsonStr == null || mInitModuleJsonStr.isEmpty() || mLiveRoomProvider == null){
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
            // optString returns an empty string for missing keys, so an absent URL disables its
            // step: no result request here, and no box in showBox.
            getPkResultUrl = jsonObject.optString("getPkResult");
            getPkBoxUrl = jsonObject.optString("getPkBox");
            pkType = jsonObject.optString("pkType");

            // onlyShowBox skips the result request. The HTTP manager is still created because
            // showBox returns early without it.
            onlyShowBox = jsonObject.optBoolean("onlyShowBox", false);
            if (onlyShowBox) {
                mClassPKHttpManager = new ClassPKBackHttpManager(mLiveRoomProvider.getHttpManager(), mLiveRoomProvider);
                goPkResultComplete();
                return;
            }

            if (!TextUtils.isEmpty(getPkResultUrl)) {
                mClassPKHttpManager = new ClassPKBackHttpManager(mLiveRoomProvider.getHttpManager(), mLiveRoomProvider);
                JSONObject params = new JSONObject();
                // The body holds bizId, planId (as an int, -1 when unparsable) and classId. Any
                // exception here, such as missing storage data, is caught below and still reports
                // completion.
                params.put("bizId", mDataStorage.getPlanInfo().getBizId());
                params.put("planId", XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), -1));
                params.put("classId", mDataStorage.getCourseInfo().getClassId());
                // Each overridden outcome (success with or without a body, failure or error) ends
                // in goPkResultComplete, so the listener is told once the request settles.
                mClassPKHttpManager.getPkResult(getPkResultUrl, params, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (responseEntity != null && responseEntity.getJsonObject() != null) {
                            JSONObject json = (JSONObject) responseEntity.getJsonObject();
                            // A missing winStat key reads as 0.
                            winStat = json.optInt("winStat");
                            goPkResultComplete();
                        } else {
                            goPkResultComplete();
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        goPkResultComplete();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        goPkResultComplete();
                    }
                });
            } else {
                // Without a result URL the manager is still created so that showBox can run.
                // Completion is reported at once with winStat unchanged.
                mClassPKHttpManager = new ClassPKBackHttpManager(mLiveRoomProvider.getHttpManager(), mLiveRoomProvider);
                goPkResultComplete();
            }

        } catch (Exception e) {
            // Completion is reported even after an exception. If the exception came before the
            // manager was created, showBox will later set isShowingBox and return early, and the
            // flag then stays set.
            e.printStackTrace();
            goPkResultComplete();
        }
    }

    /**
     * Single exit point for getPkResult. With no listener, as in the playback driver, it does
     * nothing.
     */
    private void goPkResultComplete() {
        if (mClassPkBoxResultListener != null) {
            mClassPkBoxResultListener.onClassPkBoxResultComplete();
        }
    }

    private void initEvent() {
        // Only playback mode listens for player notices, and destroy unregisters under the same
        // condition.
        if (isPlayBack){
            PluginEventBus.register(mPluginDriver, "player_notice", mPlayerNoticeObserver);
        }
    }

    /**
     * On "player_notice_complete" the pager is detached if attached and then destroyed. Other
     * operations are ignored, and isShowingBox is not changed here.
     */
    private Observer<PluginEventData> mPlayerNoticeObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData playBackParams) {
            if (playBackParams == null || TextUtils.isEmpty(playBackParams.getOperation())) {
                return;
            }

            switch (playBackParams.getOperation()) {
                case "player_notice_complete":
                    if (mClassPkTreasureChestPager != null){
                        if (mClassPkTreasureChestPager.getParent() != null){
                            mLiveRoomProvider.removeView(mClassPkTreasureChestPager);
                        }
                        mClassPkTreasureChestPager.onDestroy();
                        mClassPkTreasureChestPager = null;
                    }
                    break;
            }
        }
    };

    public void showBox() {
        XesLog.d("ClassPKBackBll", "isShowingBox = " +isShowingBox + " winStat = "+ winStat);
        // Without a box URL no box is ever shown. The isShowingBox check turns repeated calls, for
        // example from several "303" messages, into no-ops until the current request or box
        // finishes.
        if (TextUtils.isEmpty(getPkBoxUrl) || isShowingBox) {
            return;
        }
        isShowingBox = true;

        if (mClassPKHttpManager == null) {
            return;
        }
        // A winStat of 0, from a missing result or a skipped result request, is sent as 1. Any
        // other value, for example 2, is sent unchanged.
        if (winStat == 0) {
            winStat = 1;
        }
        final JSONObject params = new JSONObject();
        try {
            // sourceId is fixed at 1, and isPlayback is 1 in playback and 0 otherwise. Without
            // data storage, only these two fields are sent.
            params.put("sourceId", 1);
            params.put("isPlayback", isPlayBack ? 1 : 0);
            if (mDataStorage != null) {
                params.put("planId", XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), -1));
                params.put("bizid", mDataStorage.getPlanInfo().getBizId());
                params.put("stuId", mDataStorage.getUserInfo().getId());
                params.put("classId", mDataStorage.getCourseInfo().getClassId());
                params.put("courseId", mDataStorage.getCourseInfo().getCourseId());
                params.put("winStat", winStat);
                params.put("pkType", XesConvertUtils.tryParseInt(pkType, 4));
            }
            mClassPKHttpManager.getPkBackBox(getPkBoxUrl, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (responseEntity != null && responseEntity.getJsonObject() != null) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // A repeat claim shows the already-claimed toast and frees the flag
                        // without building a pager.
                        boolean isRepeat = jsonObject.optBoolean("isRepeat");

                        if (isRepeat) {
                            XesToastUtils.showToastAtCenter("已经领取");
                            isShowingBox = false;
                            return;
                        }

                        // Titles keep their array order, and the first one decides the video flag
                        // below. A missing title array gives an empty list.
                        ArrayList<TitleInfo> mTitleInfos = new ArrayList<>();
                        int gold = jsonObject.optInt("gold");
                        String message = jsonObject.optString("message");
                        JSONArray jsonArray = jsonObject.optJSONArray("title");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TitleInfo titleInfo = new TitleInfo();
                                JSONObject title = jsonArray.optJSONObject(i);
                                titleInfo.setName(title.optString("name"));
                                titleInfo.setStyle(title.optInt("style"));
                                titleInfo.setType(title.optInt("type"));
                                mTitleInfos.add(titleInfo);
                            }
                        }

                        // Any earlier pager is detached and destroyed before the new one replaces
                        // it.
                        if (mClassPkTreasureChestPager != null) {
                            if (mClassPkTreasureChestPager.getParent() != null) {
                                mLiveRoomProvider.removeView(mClassPkTreasureChestPager);
                            }
                            mClassPkTreasureChestPager.onDestroy();
                            mClassPkTreasureChestPager = null;
                        }

                        // video is true only when the first title has type 1. An empty list gives
                        // false.
                        boolean video = mTitleInfos.size() > 0 && mTitleInfos.get(0).getType() == 1;

                        mClassPkTreasureChestPager = new EntityClassPkBoxPager(mContext, mPluginDriver, mLiveRoomProvider, gold, "点击宝箱，领取奖励", message, false, video, 5000L
                                , "live_business_treasure_chest/openn/", "live_business_treasure_chest/shark/",
                                new TreasureBoxBasePager.TreasureChestListener() {
                                    @Override
                                    public void openTreasureChest() {
                                        // Only logs the click with the stored interaction id.
                                        ClassPkLog.snoClick(mLogger, isPlayBack, interactId);
                                    }

                                    @Override
                                    public void closeTreasureChest(boolean result) {
                                        // Closing detaches and destroys the pager the same way the
                                        // player-complete notice does. isShowingBox is left to the
                                        // completion listener set below.
                                        if (mClassPkTreasureChestPager != null) {
                                            if (mClassPkTreasureChestPager.getParent() != null) {
                                                mLiveRoomProvider.removeView(mClassPkTreasureChestPager);
                                            }
                                            mClassPkTreasureChestPager.onDestroy();
                                            mClassPkTreasureChestPager = null;
                                        }
                                    }
                                });
                        mClassPkTreasureChestPager.setClassPkBoxBackLister(new ClassPkBackBoxListener() {
                            @Override
                            public void onClassPkBoxComplete(boolean isShowOrHidden) {
                                // isShowingBox follows the pager's reported state, so a false
                                // report lets the next showBox call proceed.
                                isShowingBox = isShowOrHidden;
                            }
                        });
                        // The same level key is stored on the pager and used to add it to the room
                        // in the "ppt" region.
                        String levelKey = mPluginDriver.getPluginConfData().getViewLevel("commonbox_view");
                        mClassPkTreasureChestPager.setLevelKey(levelKey);
                        // The pager shares this Bll's HTTP manager.
                        mClassPkTreasureChestPager.setClassPKHttpManager(mClassPKHttpManager);
                        mClassPkTreasureChestPager.setTitleInfos(mTitleInfos);
                        mClassPkTreasureChestPager.setMoudleId(1);
                        mLiveRoomProvider.addView(mPluginDriver, mClassPkTreasureChestPager, levelKey, new LiveViewRegion("ppt"));
                        // The show animation starts only after the view is added, and the show log
                        // follows it.
                        mClassPkTreasureChestPager.startShowAnima();
                        ClassPkLog.snoShow(mLogger, isPlayBack, interactId);
                    } else {
                        // A success without a body also frees the flag.
                        isShowingBox = false;
                    }
                }

                @Override
                public void onFailure(String url, Exception error, String msg) {
                    super.onFailure(url, error, msg);
                    // Each failure path frees the flag so that a later showBox call can retry.
                    isShowingBox = false;
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    isShowingBox = false;
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    isShowingBox = false;
                }
            });
        } catch (Exception e) {
            // Catches errors while building params or sending, and frees the flag so the call can
            // be retried.
            e.printStackTrace();
            isShowingBox = false;
        }
    }

    public void destroy() {
        // Teardown removes and destroys the pager without checking its parent, then clears the
        // flag.
        if (mClassPkTreasureChestPager != null) {
            mLiveRoomProvider.removeView(mClassPkTreasureChestPager);
            mClassPkTreasureChestPager.onDestroy();
            mClassPkTreasureChestPager = null;
        }
        isShowingBox = false;

        if (isPlayBack){
            // Matches the registration in initEvent, made only in playback mode.
            PluginEventBus.unregister("player_notice", mPlayerNoticeObserver);
        }
    }
}
