/*
 * Handles live-room messages with event "2" by driving one lazily created HandSpeedRedPackageBll.
 * When properties.isRob is 1 and the message is not flagged endPoint, it asks that bll to check
 * status for the given interactionId. Any other isRob value closes the existing bll. The bll gets
 * redHttp, which sends the receive-gold and lucky-status requests through a lazily built
 * RedPackageHttpManager, parses replies with RedPackageHttpParse and forwards the results to the
 * caller's callback. A successful gold receipt also posts a "get_gold_coin" plugin event, and
 * onDestroy closes and drops the bll.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.HandSpeedRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class HandSpeedRedPackageBackDriver extends BaseLivePluginDriver {


    /**
     * Null until the first isRob == 1 message and again after onDestroy, which is why every use is
     * null-checked.
     */
    HandSpeedRedPackageBll readPackageBll;

    RedPackageHttpManager redPackageHttpManager;

    RedPackageHttpParse redPackageHttpParse;

    /**
     * Read once at construction and handed to each bll this driver creates.
     */
    private int screenWidth;
    private int screenHeight;

    public HandSpeedRedPackageBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundleArgument) {
        super(liveRoomProvider, bundleArgument);
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    /**
     * Built on first use from the room's http manager, then reused for every request this driver
     * sends.
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(mLiveRoomProvider.getHttpManager());
        }
        return redPackageHttpManager;
    }

    /**
     * Created on first use; the one parser instance serves every response.
     */
    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }
    @Override
    public void onDestroy() {
        // The reference is cleared after closing, so a later isRob == 1 message builds a fresh
        // bll.
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }

    @Override
    public void onMessage(String event, String message) {
        // Only event "2" is handled; any other event matches no case and is ignored.
        switch (event) {
            case "2":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // getJSONObject throws when "properties" is missing, which lands in the catch
                    // below. optInt makes a missing isRob count as 0, so the close branch runs.
                    JSONObject properties = jsonObject.getJSONObject("properties");
                    int isRob;
                    isRob = properties.optInt("isRob", 0);
                    if (isRob == 1) {
                        // An endPoint message with isRob 1 returns early: no bll is created and
                        // none is closed.
                        if (jsonObject.optBoolean("endPoint") == true) {
                            return;
                        }
                        if (readPackageBll == null) {
                            // The weak reference's get() result is cast and passed to the bll as
                            // is.
                            Activity activity = (Activity) mLiveRoomProvider.getWeakRefContext().get();
                            // redHttp is attached right after construction, so the bll can send
                            // requests before checkRedPackageStatus runs below.
                            readPackageBll = new HandSpeedRedPackageBll(activity, false, this, mLiveRoomProvider, screenWidth, screenHeight);
                            readPackageBll.setRedHttp(redHttp);
                        }
                        // getString throws if interactionId is missing. A bll created just above
                        // stays in the field for the next message, and the exception is reported
                        // by the catch.
                        String interactionId = properties.getString("interactionId");
                        HandSpeedRedPackageLog.snoStart(false, mDLLogger, interactionId);
                        readPackageBll.checkRedPackageStatus(interactionId);
                    } else {
                        // A non-1 isRob only closes an existing bll and keeps the reference for
                        // reuse; it never creates one.
                        if (readPackageBll != null) {
                            readPackageBll.closeRed();
                        }
                    }
                } catch (JSONException e) {
                    // JSON failures are printed and reported, and the UI is not touched.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
        }
    }

    /**
     * Initialized with the instance, so it is already set when onMessage hands it to a new bll.
     * Both methods map HTTP outcomes onto the AbstractBusinessDataCallBack.
     */
    private HandSpeedRedHttp redHttp = new HandSpeedRedHttp() {
        @Override
        public void sendReceiveGold(final String interactId, final int isGoldPeak, final AbstractBusinessDataCallBack businessDataCallBack) {
            // The name comes from the module's init config under the receive key and is sent with
            // the request.
            final String name = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.HANDSPEED_LUCKY_RECEIVE_KEY);
            // Storage, course info and plan info must all be present; otherwise only a debug line
            // is logged and the callback is never invoked.
            if (mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getCourseInfo() != null && mLiveRoomProvider.getDataStorage().getPlanInfo() != null) {
                // Arguments are plan bizId, plan id, isGoldPeak, class id as a string, interactId,
                // the literal 1 (the other driver passes 0) and the config name.
                getRedPackageHttpManager().sendHandspeedReceiveGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), isGoldPeak, mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "", interactId, 1, name, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Both values come from the same response. For example, parsed gold 50 and
                        // level 3 reach onDataSucess as (50, 3).
                        int lecGold = getRedPackageHttpParse().parseLecGold(responseEntity);
                        int tatal = getRedPackageHttpParse().parseLevel(responseEntity);
                        businessDataCallBack.onDataSucess(lecGold, tatal);
                        // The event is posted after the callback, carrying goldCoin equal to the
                        // parsed gold, e.g. 50.
                        PluginEventData pluginEventData = PluginEventData.obtainData(HandSpeedRedPackageBackDriver.class, "get_gold_coin");
                        pluginEventData.putInt("goldCoin", lecGold);
                        PluginEventBus.onEvent("get_gold_coin", pluginEventData);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // A transport failure is reported as HTTP_ERROR_FAIL with the framework's
                        // message.
                        super.onPmFailure(error, msg);
                        businessDataCallBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // A JSON parse error replaces the message with fixed text before the error
                        // is forwarded as HTTP_ERROR_ERROR with the business code.
                        if (responseEntity.isJsonError()) {
                            responseEntity.setErrorMsg("信息解析失败");
                        }
                        businessDataCallBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                    }
                });
            } else {
                getDLLoggerToDebug().d("sendReceiveGold DataStorage 数据为空了 ！！！！");
            }
        }

        @Override
        public void getLuckyStatus(String interactId, final AbstractBusinessDataCallBack businessDataCallBack) {
            String tag = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.HANDSPEED_LUCKY_STATUS);
            // Unlike sendReceiveGold, missing storage or plan info here is reported as a failure,
            // so the caller always hears back.
            if (mLiveRoomProvider.getDataStorage() == null || mLiveRoomProvider.getDataStorage().getPlanInfo() == null) {
                getDLLoggerToDebug().d("getLuckyStatus DataStorage 数据为空了 ！！！！");
                businessDataCallBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, "getLuckyStatus DataStorage is null");
                return;
            }
            getRedPackageHttpManager().getLuckyStatus(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), interactId, tag, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The parsed status is the only value passed to onDataSucess.
                    int status = getRedPackageHttpParse().parseStatus(responseEntity);
                    businessDataCallBack.onDataSucess(status);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    businessDataCallBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    businessDataCallBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };
}
