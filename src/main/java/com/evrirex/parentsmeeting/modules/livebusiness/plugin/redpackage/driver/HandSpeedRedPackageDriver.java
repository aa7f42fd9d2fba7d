/*
 * Handles live-room messages with event "105" and filters them by the message's "from" field and
 * the room's training mode before acting. When the top-level isRob is 1, it lazily creates a
 * HandSpeedRedPackageBll and shows the red package for interactId. Otherwise it closes the
 * existing bll, or destroys the driver itself if no bll exists. The bll sends its receive-gold and
 * lucky-status requests through redHttp, which uses a lazily built RedPackageHttpManager and
 * RedPackageHttpParse. Failures reach the callback as codes 2 (transport) and 1 (error response),
 * and a gold receipt also posts a "get_gold_coin" plugin event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.HandSpeedRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

public class HandSpeedRedPackageDriver extends BaseLivePluginDriver {


    /**
     * Stays null until the first accepted isRob == 1 message, and is nulled in onDestroy.
     */
    HandSpeedRedPackageBll handSpeedRedBll;

    RedPackageHttpManager redPackageHttpManager;

    RedPackageHttpParse redPackageHttpParse;

    /**
     * Captured once in the constructor and passed to the bll when it is created.
     */
    private int screenWidth;
    private int screenHeight;

    public HandSpeedRedPackageDriver(ILiveRoomProvider liveRoomProvider, Bundle bundleArgument) {
        super(liveRoomProvider, bundleArgument);
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    /**
     * Built on first use from the room's http manager and shared by both requests in redHttp.
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(mLiveRoomProvider.getHttpManager());
        }
        return redPackageHttpManager;
    }

    /**
     * Created on first use and reused for every response.
     */
    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }

    @Override
    public void onDestroy() {
        // Clearing the field after closeRed lets a later message build a new bll.
        if (handSpeedRedBll != null) {
            handSpeedRedBll.closeRed();
            handSpeedRedBll = null;
        }
    }


    @Override
    public void onMessage(String event, String message) {
        // Only "105" is acted on; every other event hits the empty default.
        switch (event) {
            case "105":
                try {
                    JSONObject jsonObject = new JSONObject(message);

                    // optString yields an empty string when "from" is absent, which routes the
                    // message to the else branch below.
                    String from = jsonObject.optString("from");
                    //是否中奖
                    int isRob=jsonObject.optInt("isRob",0);
                    // In training mode, from "f1" passes and "t1" returns. Outside training mode,
                    // "f1" returns and "t1" passes. An empty from passes only outside training
                    // mode.
                    if (!TextUtils.isEmpty(from)) {
                        if (isInTraningMode()) {
                            if (!from.startsWith("f")) {
                                return;
                            }
                        } else {
                            if (from.startsWith("f")) {
                                return;
                            }

                        }
                    } else {
                        if (isInTraningMode()) {
                            return;
                        }
                    }

                    // The bll is created once with the flag true and given redHttp before its
                    // first showRed call.
                    if (isRob==1){
                        if (handSpeedRedBll == null) {
                            Activity activity = (Activity) mLiveRoomProvider.getWeakRefContext().get();
                            handSpeedRedBll = new HandSpeedRedPackageBll(activity, true, this, mLiveRoomProvider, screenWidth, screenHeight);
                            handSpeedRedBll.setRedHttp(redHttp);
                        }
                        try {

                            // getString throws when interactId is missing. The inner catch reports
                            // it, and the bll stays created but shows nothing.
                            String interactId = jsonObject.getString("interactId");
                            HandSpeedRedPackageLog.snoStart(true, mDLLogger, interactId);
                            // The second argument is always the literal 0 here.
                            handSpeedRedBll.showRed(interactId,0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }else {
                        // A non-1 isRob with no bll yet makes the driver destroy itself instead of
                        // waiting.
                        if (handSpeedRedBll != null) {
                            handSpeedRedBll.closeRed();
                        } else {
                            destroySelf();
                        }
                    }


                } catch (Exception e) {
                    // JSON parsing and the training-mode check both run inside this try, so their
                    // exceptions are reported here as well.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    private HandSpeedRedHttp redHttp = new HandSpeedRedHttp() {
        @Override
        public void sendReceiveGold(final String interactId, final int isGoldPeak, final AbstractBusinessDataCallBack businessDataCallBack) {
            // After destroy, or with no data storage, the request is skipped and the callback is
            // not invoked.
            if (isDestroy) {
                return;
            }
            if (mLiveRoomProvider.getDataStorage() == null) {
                return;
            }
            // The name is read from the module's init config under the receive key and sent with
            // the request.
            final String name = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.HANDSPEED_LUCKY_RECEIVE_KEY);
            // Arguments are plan bizId, plan id, isGoldPeak, class id as a string, interactId, the
            // literal 0 and the config name.
            getRedPackageHttpManager().sendHandspeedReceiveGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), isGoldPeak, mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "", interactId, 0, name, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Gold and level are parsed from the same response and passed in that order;
                    // for example, 50 and 3 become onDataSucess(50, 3).
                    int lecGold = getRedPackageHttpParse().parseLecGold(responseEntity);
                    int tatal=getRedPackageHttpParse().parseLevel(responseEntity);
                    businessDataCallBack.onDataSucess(lecGold,tatal);
                    // Posted after the callback; goldCoin carries the parsed gold amount.
                    PluginEventData pluginEventData = PluginEventData.obtainData(HandSpeedRedPackageDriver.class, "get_gold_coin");
                    pluginEventData.putInt("goldCoin", lecGold);
                    PluginEventBus.onEvent("get_gold_coin", pluginEventData);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // Transport failures use the literal code 2 rather than a named constant.
                    businessDataCallBack.onDataFail(2, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // A JSON parse error gets a fixed message, then is forwarded with code 1 and
                    // the business code.
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    businessDataCallBack.onDataFail(1, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }

        @Override
        public void getLuckyStatus(String interactId, final AbstractBusinessDataCallBack businessDataCallBack) {
            // The status tag is read from the init config on each call.
            String tag = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.HANDSPEED_LUCKY_STATUS);
            getRedPackageHttpManager().getLuckyStatus(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), interactId, tag, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Only the parsed status reaches onDataSucess.
                    int status = getRedPackageHttpParse().parseStatus(responseEntity);
                    businessDataCallBack.onDataSucess(status);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    businessDataCallBack.onDataFail(2, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    businessDataCallBack.onDataFail(1, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

    /**
     * Reads the room mode from data storage on every call and delegates the decision to
     * LiveBussUtil, so a mode change applies to the next "105" message.
     */
    protected boolean isInTraningMode() {
        boolean isTrainingEn = LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
        return isTrainingEn;
    }
}
