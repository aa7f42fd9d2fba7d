/*
 * Shows at most one directional red-packet view at a time: showRed builds the view, adds it to the
 * live video region and wires its close and receive-gold callbacks, while closeRed and
 * onModeChange act on whichever view is current. interactionId is shared state that blocks repeat
 * calls for the same id and is reset to "" when the current view closes. setRedHttp must run
 * before a user can receive gold, because the callback calls redHttp, and goldNum is read when the
 * view is created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.bll;

import android.app.Activity;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.http.DirectionalRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.mvp.IDirectionalRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.pager.DirectionalRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class DirectionalRedPackageBll {
    protected IDirectionalRedPackageView redPackageView;
    protected boolean isLive;
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected Activity activity;
    protected int screenWidth;
    protected int screenHeight;
    protected String interactionId;
    protected DirectionalRedHttp redHttp;
    /**
     * Passed into the view only at creation, so calling setRedHttp later does not change a view
     * already shown.
     */
    protected String goldNum;

    public DirectionalRedPackageBll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.isLive = isLive;
        mBaseLivePluginDriver = baseLivePluginDriver;
        mLiveRoomProvider = liveRoomProvider;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setRedHttp(DirectionalRedHttp redHttp, String goldNum) {
        this.redHttp = redHttp;
        this.goldNum = goldNum;
    }

    protected void createRedPackageView(boolean isPatternTriple) {
        redPackageView = new DirectionalRedPackageView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight, goldNum, isPatternTriple);
    }

    public void showRed(final String interactionId, boolean isPatternTriple) {
        // The soft keyboard is hidden even when the call is then ignored as a duplicate.
        KeyboardUtils.hideSoftInput(activity);
        // Concatenation turns a null field into "null", so the first call is not mistaken for a
        // match. Example: field "42" and argument "42" return here without touching the view.
        String oldId = "" + this.interactionId;
        if (oldId.equals(interactionId)) {
            return;
        }
        // A view still attached from an earlier id is dismissed before the new id replaces the
        // stored one.
        if (redPackageView != null && redPackageView.getParent() != null) {
            closeRed();
        }
        this.interactionId = interactionId;
        // If the provider or its storage is missing, the new id is still stored but no view
        // appears, and a later call with the same id is ignored.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
            createRedPackageView(isPatternTriple);
            LiveViewRegion live_video = new LiveViewRegion("live_video");
            // The layer the view sits on comes from the plugin config entry
            // "directional_red_view".
            String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("directional_red_view");
            mLiveRoomProvider.addView(mBaseLivePluginDriver, redPackageView, viewLevel, live_video);
            redPackageView.setPagerClose(new BaseLivePluginView.OnPagerViewClose() {
                @Override
                public void onClose(BaseLivePluginView baseLivePluginView) {
                    // The identity check lets only the current view clear the shared state; an
                    // older view closing leaves the newer one alone.
                    if (redPackageView == baseLivePluginView) {
                        // Sends the interactionId captured from this showRed call, not the field,
                        // which may already hold a newer id.
                        InteractionNoticeBridge.sendInteractionNotice(DirectionalRedPackageView.class, 0, 1, 2, interactionId, "", "");
                        mLiveRoomProvider.removeView(redPackageView);
                        redPackageView = null;
                        // Resetting to "" lets a later showRed with the same id open the packet
                        // again.
                        DirectionalRedPackageBll.this.interactionId = "";
                    }
                }
            });
            redPackageView.setReceiveGold(new DirectionalReceiveGold() {
                @Override
                public void sendReceiveGold(String operateId, final OnRedPackageSend onRedPackageSend) {
                    // redHttp must already be set by setRedHttp, or this call throws
                    // NullPointerException.
                    redHttp.sendReceiveGold(operateId, new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg) {
                            onRedPackageSend.onReceiveFail(errStatus, failMsg);
                        }

                        @Override
                        public void onDataFail(int errStatus, String failMsg, int responseCode) {
                            // This variant carries the HTTP response code, and always passes false
                            // as the last argument.
                            onRedPackageSend.onReceiveError(errStatus, failMsg, responseCode, false);
                        }
                    });
                }
            });
        }

    }

    protected void showToast(String msg) {
        // The toast style depends on LiveBussUtil.isPrimary for the current data storage.
        BigLiveToast.showToast(msg, LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage()));
    }

    public void closeRed() {
        // Only asks the view to dismiss; clearing redPackageView and interactionId happens in the
        // close callback set in showRed.
        if (redPackageView != null) {
            redPackageView.onDismiss();
        }
    }

    /**
     * 教室切换 进行动画切换切换
     */
    public void onModeChange(String mode) {
        if (redPackageView != null) {
            // Does nothing when no view is shown, or when the mode is neither class nor training.
            if (LiveBussUtil.isInClassMode(mode)) {
                redPackageView.translateInClass();
            } else if (LiveBussUtil.isInTraningMode(mode)) {
                redPackageView.translateInTraining();
            }
        }
    }
}
