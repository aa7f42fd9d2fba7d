/*
 * Drives the general red packet during playback and is the base for the 1v2 and 1v6 playback
 * drivers. Type "2" messages either close the packet or, unless marked as an end point, create the
 * bll through the overridable createBll hook. The packet is then shown for the message's
 * interaction id. redHttp sends the claim with the plan's biz id, plan id, class id, packet id and
 * configured URL. It then reports gold through the callback and a "get_gold_coin" event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.RedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：回放红包
 */
public class RedPackageBackDriver extends BaseLivePluginDriver {
    /**
     * Package-visible so the subclasses' createBll can assign it; it is null until the first shown
     * packet and again after onDestroy.
     */
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Read once at construction; subclasses pass them into the bll they build.
     */
    protected int screenWidth = XesScreenUtils.getScreenWidth();
    protected int screenHeight = XesScreenUtils.getScreenHeight();

    public RedPackageBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String sno, final AbstractBusinessDataCallBack callBack) {
            // The configured URL is passed to the manager as read, after the biz id, plan id,
            // class id and packet id; the class id becomes a string by concatenation with an empty
            // string.
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.RED_PACKAGE_RECEIVE_KEY);
            getRedPackageHttpManager().sendReceiveGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                    "" + mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId(), sno, url, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Only the plain gold count is parsed and passed to the callback, while the
                    // lecture drivers also pass a gold/message pair.
                    int gold = getRedPackageHttpParse().parseGold(responseEntity);
                    callBack.onDataSucess(gold);

                    PluginEventData pluginEventData = PluginEventData.obtainData(RedPackageBackDriver.class, "get_gold_coin");
                    pluginEventData.putInt("goldCoin", gold);
                    PluginEventBus.onEvent("get_gold_coin", pluginEventData);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // On a JSON parse error, a fixed parse-failure text replaces the response's
                    // message before the callback gets it, along with the business code.
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

    /**
     * Lazily built around the room's HTTP manager, then reused.
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(mLiveRoomProvider
                    .getHttpManager());
        }
        return redPackageHttpManager;
    }

    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }

    @Override
    public void onDestroy() {
        // The null check makes a destroy before any message, or a repeated one, do nothing.
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }

    @Override
    public void onMessage(String type, String data) {
        // Only type "2" is handled; other types are ignored.
        switch (type) {
            case "2":
                try {
                    JSONObject object = new JSONObject(data);
                    JSONObject properties = object.getJSONObject("properties");
                    // isRob sits inside "properties"; when it is 1, the packet is closed and the
                    // bll is kept for reuse.
                    boolean isRob = properties.optInt("isRob", 0) == 1;
                    if (isRob) {
                        if (readPackageBll != null) {
                            readPackageBll.closeRed();
                        }
                    } else {
                        // endPoint is read from the top-level object, not from properties; a true
                        // value skips the packet entirely, and a missing key reads as false.
                        if (object.optBoolean("endPoint")) {
                            return;
                        }
                        if (readPackageBll == null) {
                            // createBll must leave readPackageBll non-null, since setRedHttp is
                            // called on it straight after; subclasses replace only this step.
                            createBll();
                            readPackageBll.setRedHttp(redHttp);
                        }
                        // getString throws when interactionId is missing, so no packet is shown
                        // and the catch reports it. Example:
                        // {"properties":{"isRob":0,"interactionId":"a1"}} shows packet "a1".
                        String interactionId = properties.getString("interactionId");
                        RedPackageLog.snoStart(false, getDLLogger(), interactionId);
                        readPackageBll.showRed(interactionId);
                        RedPackageLog.sno2_1(false, getDLLogger(), interactionId, "liveback_show_question");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
        }

    }

    /**
     * The default hook builds the general bll with false, as every playback driver here does; the
     * 1v2 and 1v6 playback subclasses replace it.
     */
    protected void createBll() {
        readPackageBll = new RedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), false,
                RedPackageBackDriver.this, mLiveRoomProvider, screenWidth, screenHeight);
    }
}
