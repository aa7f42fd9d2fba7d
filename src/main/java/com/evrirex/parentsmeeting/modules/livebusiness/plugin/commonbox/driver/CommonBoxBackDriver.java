/*
 * Reacts to message type 162 that carries an interactionId: it logs the start event, requests the
 * box reward, and on success replaces any box on screen with a new CommonBoxPager in the ppt
 * region and logs the show event. Creating, placing and setting the open style of the pager are
 * protected hooks for subclasses. Closing the box sends an interaction notice in every case, and
 * onDestroy releases any pager still held.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.http.CommonBoxHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.CommonBoxPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用宝箱
 */
public class CommonBoxBackDriver extends BaseLivePluginDriver {
    private int reqCount = 0;
    /**
     * Set from each accepted 162 message and read later by the log and notice calls in the pager
     * listener.
     */
    protected String interactionId;
    /** 一起学宝箱 */
    protected CommonBoxPager commonBoxPager;
    /** 通用宝箱网络请求 */
    private CommonBoxHttpManager commonBoxHttpManager;

    public CommonBoxBackDriver(ILiveRoomProvider liveRoomProvider, Bundle initBundle) {
        super(liveRoomProvider, initBundle);

    }

    @Override
    public void onMessage(String type, String message) {
        if ("162".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // A message without a properties object throws JSONException here and is reported
                // through the catch below, so no box is shown.
                JSONObject jsonObjectProperties = jsonObject.getJSONObject("properties");
                if (jsonObjectProperties != null) {
                    String interactionId = jsonObjectProperties.optString("interactionId");
                    // An empty or missing interactionId drops the message and keeps the previous
                    // id. Repeated ids are not filtered here, so the same id sent twice requests
                    // the reward and rebuilds the box twice.
                    if (!TextUtils.isEmpty(interactionId)) {
                        this.interactionId = interactionId;
                        CommonBoxLog.sno100_1(mLiveRoomProvider.getDLLogger(), interactionId);
                        reqCount = 0;
                        getBoxCardGold(interactionId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    /**
     * 通用宝箱 网络请求管理器
     */
    public CommonBoxHttpManager getCommonBoxHttpManager() {
        if (null == commonBoxHttpManager) {
            commonBoxHttpManager = new CommonBoxHttpManager(mLiveRoomProvider.getHttpManager());
        }
        return commonBoxHttpManager;
    }

    /**
     * 通用宝箱 金币请求
     */
    private void getBoxCardGold(final String interactionId) {
        // The reward endpoint comes from the boxReceive key of the module's init config.
        String url = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "boxReceive");

        // Sends the plan biz id, the plan id, the class id as a string, the interaction id, the
        // user id, the URL and a trailing 1; CommonBoxDriver passes 0 in that slot.
        getCommonBoxHttpManager().getBoxCardGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "", interactionId, mLiveRoomProvider.getDataStorage().getUserInfo().getId(), url, 1, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null) {
                    int gold = jsonObject.optInt("gold", 0);
                    String cardURL = jsonObject.optString("cardURL", "");
                    String cardName = jsonObject.optString("cardName", "");
                    int cardLevel = jsonObject.optInt("cardLevel", 0);
                    // Missing fields fall back to 0 or an empty string, and only a non-empty
                    // cardURL makes a card box; e.g. {gold:5} shows a 5-gold box with cardState
                    // false.
                    showCommonBoxPager(!TextUtils.isEmpty(cardURL), gold, cardURL, cardName, cardLevel);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * 宝箱领取失败
     */
    private void getBoxCardFailed(final String interactionId) {
        reqCount = 3;
        getDLLoggerToDebug().d("getCommonBox 请求失败次数 ：reqCount " + reqCount);
    }

    /**
     * 一起学开宝箱
     */
    private void showCommonBoxPager(final boolean cardState, int goldCount, String url, String name, int level) {
        // Any box still held is removed and destroyed first, which leaves the field null, so the
        // next branch always builds a new pager.
        if (commonBoxPager != null) {
            closeBoxPager();
        }

        if (commonBoxPager == null) {
            createBoxPager(cardState, goldCount, url, name, level);
        }

        // The pager is created, then added to the room, then given its open style, and only then
        // is the show animation started.
        addBoxPager();

        // Empty here; subclasses can override it to set how the box is opened.
        setOpenType();

        commonBoxPager.startShowAnima();
        /** 宝箱展现 */
        CommonBoxLog.sno100_2(mLiveRoomProvider.getDLLogger(), interactionId, cardState);
    }

    /** 设置开宝箱的方式 */
    protected void setOpenType() {

    }

    /**
     * 添加宝箱View
     */
    protected void addBoxPager() {
        LiveViewRegion viewRegion = new LiveViewRegion("ppt");
        String level = getPluginConfData().getViewLevel("commonbox_view");
        mLiveRoomProvider.addView(this, commonBoxPager, level, viewRegion);
    }

    /**
     * 创建宝箱
     */
    protected void createBoxPager(final boolean cardState, int goldCount, String url, String name, int level) {
        commonBoxPager = new CommonBoxPager(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider, goldCount, "点击宝箱，获取奖励", "", cardState, false, new TreasureBoxBasePager.TreasureChestListener() {
            /** 宝箱打开获取金币 */
            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, cardState);
            }

            /** 宝箱关闭，隐藏通用宝箱插件 */
            @Override
            public void closeTreasureChest(boolean isGetGold) {
                // The pager is torn down only when gold was taken; otherwise it stays until the
                // next box or onDestroy.
                if (isGetGold) {
                    if (commonBoxPager != null) {
                        if (commonBoxPager.getParent() != null) {
                            mLiveRoomProvider.removeView(commonBoxPager);
                        }
                        commonBoxPager.onDestroy();
                        commonBoxPager = null;
                    }
                }
                // Sent on every close, gold or not, tagged with this driver class and the current
                // interaction id.
                InteractionNoticeBridge.sendInteractionNotice(CommonBoxBackDriver.class, 0, 1, 91, interactionId, "", "");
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

    @Override
    public void onDestroy() {
        closeBoxPager();
    }

    private void closeBoxPager() {
        // Does nothing when no pager is held. removeView is skipped when the pager has no parent,
        // but onDestroy still runs and the field is cleared.
        if (commonBoxPager != null) {
            if (commonBoxPager.getParent() != null) {
                mLiveRoomProvider.removeView(commonBoxPager);
            }
            commonBoxPager.onDestroy();
            commonBoxPager = null;
        }
    }

}
