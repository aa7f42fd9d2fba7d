/*
 * A live-room plugin driver for the common treasure box. When a published 168 message carries a
 * new interactId, it logs the start event, requests the reward and, on success, shows a fresh
 * CommonBoxPager in the ppt region with module id 91 and logs the show event. A mode message
 * resets the current box. Closing the box clears the pager and calls destroySelf, and onDestroy
 * removes any pager still held. Subclasses change the placement and the pager type through
 * addBoxPager and createBoxPager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.http.CommonBoxHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.CommonBoxPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONObject;

/**
 * 通用宝箱
 */
public class CommonBoxDriver extends BaseLivePluginDriver {
    private int reqCount = 0;
    /**
     * The last accepted interaction id, used to drop repeated 168 messages for the same box and
     * read by the log calls in the pager listener.
     */
    protected String interactionId;
    /** 一起学宝箱 */
    protected CommonBoxPager commonBoxPager;
    /** 通用宝箱网络请求 */
    private CommonBoxHttpManager commonBoxHttpManager;

    public CommonBoxDriver(ILiveRoomProvider liveRoomProvider, Bundle initBundle) {
        super(liveRoomProvider, initBundle);
    }

    private void addTest(Context mContext) {
        EmptyRelePlugView view = new EmptyRelePlugView(mContext);
        LiveViewRegion viewRegion = new LiveViewRegion("live_video");
        String level = getPluginConfData().getViewLevel("commonbox_view");
        mLiveRoomProvider.addView(this, view, level, viewRegion);

        Button button = new Button(mContext);
        button.setText("通用宝箱");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://static.example/fe-h5-page/card-build-h5/public/imgs/person/sunwukong.png";
                showCommonBoxPager(!TextUtils.isEmpty(url), 10, url, "孙悟空", reqCount);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 200;
        view.addView(button, layoutParams);
    }

    /**
     * 通用宝箱 网络请求管理器
     */
    public CommonBoxHttpManager getCommonBoxHttpManager() {
        // Created on first use and reused for every later request.
        if (null == commonBoxHttpManager) {
            commonBoxHttpManager = new CommonBoxHttpManager(mLiveRoomProvider.getHttpManager());
        }
        return commonBoxHttpManager;
    }

    /**
     * 通用宝箱 金币请求
     */
    private void getBoxCardGold(final String interactionId) {
        // The endpoint is read from the boxReceive key of the init config.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "boxReceive");

        // The trailing int argument is 0 here; CommonBoxBackDriver passes 1.
        getCommonBoxHttpManager().getBoxCardGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "", interactionId, mLiveRoomProvider.getDataStorage().getUserInfo().getId(), url, 0, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null) {
                    int gold = jsonObject.optInt("gold", 0);
                    String cardURL = jsonObject.optString("cardURL", "");
                    String cardName = jsonObject.optString("cardName", "");
                    int cardLevel = jsonObject.optInt("cardLevel", 0);
                    // Missing fields fall back to 0 or an empty string, and a non-empty cardURL
                    // alone makes a card box; e.g. gold 10 with no cardURL shows a 10-gold box
                    // without card data.
                    showCommonBoxPager(!TextUtils.isEmpty(cardURL), gold, cardURL, cardName, cardLevel);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                getDLLoggerToDebug().d("getCommonBox onPmFailure " + msg);
                // A failure only logs the error and sets reqCount; no retry is made and no box is
                // shown.
                getBoxCardFailed(interactionId);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                getDLLoggerToDebug().d("getCommonBox onPmError " + responseEntity.getErrorMsg());
                getBoxCardFailed(interactionId);
            }
        });
    }

    private void getBoxCardFailed(final String interactionId) {
        reqCount = 3;
        getDLLoggerToDebug().d("getCommonBox 请求失败次数 ：reqCount " + reqCount);
    }

    /**
     * 展示宝箱
     */
    private void showCommonBoxPager(final boolean cardState, int goldCount, String url, String name, int level) {
        // Replaces the previous box: after closeBoxPager the field is null, so a new pager is
        // always created and then added.
        if (commonBoxPager != null) {
            closeBoxPager();
        }

        if (commonBoxPager == null) {
            createBoxPager(cardState, goldCount, url, name, level);
        }

        addBoxPager();

        // Module id 91 is set on each new pager before its show animation starts.
        commonBoxPager.setMoudleId(91);
        commonBoxPager.startShowAnima();

        CommonBoxLog.sno100_2(mLiveRoomProvider.getDLLogger(), interactionId, cardState);
    }

    /**
     * 添加宝箱View
     */
    protected void addBoxPager() {
        // Default placement is the ppt region, on the layer set under the commonbox_view view
        // level; CommonBox1v6Driver uses live_video instead.
        LiveViewRegion viewRegion = new LiveViewRegion("ppt");
        String level = getPluginConfData().getViewLevel("commonbox_view");
        mLiveRoomProvider.addView(this, commonBoxPager, level, viewRegion);
    }

    /**
     * 创建宝箱
     */
    protected void createBoxPager(final boolean cardState, int goldCount, String url, String name, int level) {
        // The listener reads interactionId and commonBoxPager when it fires, so it sees the values
        // current at that time, not those at creation.
        commonBoxPager = new CommonBoxPager(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider, goldCount, "点击宝箱，获取奖励", "", cardState, false, new TreasureBoxBasePager.TreasureChestListener() {
            /** 宝箱打开获取金币 */
            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, cardState);
            }

            /** 宝箱关闭，隐藏通用宝箱插件 */
            @Override
            public void closeTreasureChest(boolean isGetGold) {
                // The view is removed and destroyed only when gold was taken and the pager has a
                // root view, but in every case the field is cleared and destroySelf is called.
                if (isGetGold && commonBoxPager != null && commonBoxPager.getRootView() != null) {
                    mLiveRoomProvider.removeView(commonBoxPager);
                    commonBoxPager.onDestroy();
                }
                commonBoxPager = null;
                destroySelf();
            }
        });
        if (cardState) {
            commonBoxPager.setCardURL(url);
            commonBoxPager.setCardName(name);
            commonBoxPager.setCardLevel(level);
        }
        /** 透明化层级，做不拦截焦点处理*/
        commonBoxPager.setLevelKey("commonbox_view");
    }

    /**
     * On a mode switch the box is reset in place; this does nothing when no pager is held.
     */
    private void resetCommonBox() {
        if (commonBoxPager != null) {
            commonBoxPager.resetBox();
        }
    }

    @Override
    public void onDestroy() {
        closeBoxPager();
    }

    /**
     * onDestroy and showCommonBoxPager rely on this clearing the field. It is protected so
     * subclasses can close the box too.
     */
    protected void closeBoxPager() {
        if (commonBoxPager != null) {
            // removeView is skipped when the pager has no root view, but onDestroy and the
            // clearing of the field always happen.
            if (commonBoxPager.getRootView() != null) {
                mLiveRoomProvider.removeView(commonBoxPager);
            }
            commonBoxPager.onDestroy();
            commonBoxPager = null;
        }
    }

    @Override
    public void onMessage(String type, String message) {
        switch (type) {
            case "mode":
                /** 切换模式时，重置宝箱 */
                resetCommonBox();
                break;
            case "168":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String interactId = jsonObject.optString("interactId");
                    boolean bPub = jsonObject.optBoolean("pub", false);
                    // Unpublished messages, and messages without an interactId, return at once.
                    if (!bPub) {
                        return;
                    }
                    if (TextUtils.isEmpty(interactId)) {
                        return;
                    }

                    // A repeated id for the current box is ignored, so a resent message does not
                    // request the reward twice; e.g. A then A makes one request, while A then B
                    // makes two.
                    if (!TextUtils.isEmpty(interactionId) && interactionId.equals(interactId)) {
                        break;
                    }
                    CommonBoxLog.sno100_1(mLiveRoomProvider.getDLLogger(), interactId);
                    this.interactionId = interactId;
                    // reqCount is reset for each new interaction before its request is sent.
                    reqCount = 0;
                    getBoxCardGold(interactId);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
        }
    }
}
