/*
 * Live-room plugin that shows a red-package (gold coin grab) screen when a type "105" room message
 * arrives, and closes it when the message marks the package as robbed. A single RedPackageBll is
 * created lazily on the first message that needs one, given the redHttp callback right after
 * creation, and released in onDestroy. The bll claims coins through redHttp, which reads the claim
 * URL from the module config, posts through the lazily built RedPackageHttpManager, reads the coin
 * count with RedPackageHttpParse and broadcasts it on the plugin event bus. The room mode decides
 * which message senders are accepted, and mode changes are forwarded to the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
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
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONObject;

public class RedPackageDriver extends BaseLivePluginDriver {
    /**
     * Shared by onMessage, the test button and onDestroy; null until the first show request and
     * again after onDestroy.
     */
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Claim callback handed to each bll this driver creates. Success reports the coin count;
     * transport failure and server error both report through onDataFail, with different error
     * codes.
     */
    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String interactionId, final AbstractBusinessDataCallBack callBack) {
            // The claim endpoint is not fixed: it is looked up in this module's init JSON under
            // RED_PACKAGE_RECEIVE_KEY.
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, RedPackageConfig.RED_PACKAGE_RECEIVE_KEY);
            // The plan's bizId and id and the course classId (turned into a string) identify the
            // lesson; the manager parses plan and class ids back to ints, using 0 when they are
            // unparsable.
            getRedPackageHttpManager().sendReceiveGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), String.valueOf(mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId()),
                    interactionId, url, new HttpCallBack(false) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // The coin count comes from the response's "value" field, 0 if absent;
                            // it goes to the bll first, then other plugins get a "get_gold_coin"
                            // event carrying it as goldCoin.
                            int gold = getRedPackageHttpParse().parseGold(responseEntity);
                            callBack.onDataSucess(gold);
                            PluginEventData event = PluginEventData.obtainData(RedPackageDriver.class, "get_gold_coin");
                            event.putInt("goldCoin", gold);
                            PluginEventBus.onEvent("get_gold_coin", event);

                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            // A body that could not be parsed gets a readable message before being
                            // reported; otherwise the server's own message and business code are
                            // passed through.
                            if (responseEntity.isJsonError()) {
                                responseEntity.setErrorMsg("信息解析失败");
                            }
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                        }
                    });
        }
    };

    /**
     * Screen size is captured once, when the driver is built, and passed to every bll created
     * later.
     */
    protected int screenWidth = XesScreenUtils.getScreenWidth();
    protected int screenHeight = XesScreenUtils.getScreenHeight();

    public RedPackageDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    /**
     * Both class-type checks return false here; they are protected so a subclass can answer
     * differently.
     */
    protected boolean isClass_1v2() {
        return false;
    }

    protected boolean isClass_1v6() {
        return false;
    }

    /**
     * Lays an empty overlay over the live_video region at the red_view view level, holding a
     * button that creates the bll if needed and shows a package with a fixed interaction id.
     */
    private void addTest(Context mContext) {
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String viewLevel = getPluginConfData().getViewLevel("red_view");

        mLiveRoomProvider.addView(RedPackageDriver.this, emptyRelePlugView, viewLevel, liveViewRegion);
        Button button = new Button(mContext);
        button.setText("发送红包");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (readPackageBll == null) {
                    createBll();
                    readPackageBll.setRedHttp(redHttp);
                }
                try {
                    readPackageBll.showRed("11111111");
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 200;
        emptyRelePlugView.addView(button, layoutParams);
    }

    /**
     * Built on first use around the room's LiveHttpManager and reused afterwards.
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(mLiveRoomProvider.getHttpManager());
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
        // Closing before nulling dismisses any visible package; a later 105 message then builds a
        // fresh bll.
        if (readPackageBll != null) {
            readPackageBll.closeRed();
            readPackageBll = null;
        }
    }

    @Override
    public void onMessage(String type, String msg) {
        // Type "105" carries a red-package start or robbed notice; type "mode" signals a room mode
        // switch.
        switch (type) {
            case "105":
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String from = jsonObject.optString("from");
                    // isRob defaults to 0, so a message without it is treated as a new package to
                    // show.
                    int isRob = jsonObject.optInt("isRob", 0);
                    // ignore messages whose sender does not match the current training mode
                    if (!TextUtils.isEmpty(from)) {
                        // A sender is accepted only when its "f" prefix matches the mode: in
                        // training mode "f12" passes and "t12" is dropped; outside training mode
                        // it is the reverse.
                        if (!(isInTraningMode() && from.startsWith("f")) &&
                                !(!isInTraningMode() && !from.startsWith("f"))) {
                            return;
                        }
                    } else {
                        // With no sender, the message counts as a non-training one, so it is
                        // dropped only in training mode.
                        if (isInTraningMode()) {
                            return;
                        }
                    }
                    // A robbed notice only closes an existing bll and never creates one.
                    if (isRob == 1) {
                        if (readPackageBll != null) {
                            readPackageBll.closeRed();
                        }
                    } else {
                        if (readPackageBll == null) {
                            // createBll does not attach redHttp, so every creation here is
                            // followed at once by setRedHttp.
                            createBll();
                            readPackageBll.setRedHttp(redHttp);
                        }
                        try {
                            // getString throws when "interactId" is missing; the inner catch
                            // reports that without reaching showRed.
                            String interactionId = jsonObject.getString("interactId");
                            RedPackageLog.snoStart(true,getDLLogger(),interactionId);
                            readPackageBll.showRed(interactionId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                } catch (Exception e) {
                    // The outer catch covers a msg that is not valid JSON.
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case "mode":
                if (readPackageBll != null) {
                    // The current mode is read back from room data rather than from msg.
                    readPackageBll.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;

        }
    }

    protected void createBll() {
        // The context comes from a weak reference and is cast to Activity; the bll also gets this
        // driver, the room provider and the screen size captured at construction.
        readPackageBll = new RedPackageBll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true,this, mLiveRoomProvider, screenWidth, screenHeight);
    }

    /**
     * 是否是训练模式
     */
    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }
}
