/*
 * Gives default handling for media-controller button clicks. Most clicks are sent on as events
 * through the player, mark or media-controller bridges or the plugin event bus, and several
 * methods are empty no-ops for subclasses to override. Screenshot clicks share lazily created
 * state: a capture helper, a runnable and a busy flag, which together allow only one pending
 * capture at a time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.event.LiveMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.ScreenShotSimple;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class BaseBusinessAction implements IBusinessActionListener {

    private ScreenShotSimple screenShotSimple;
    /**
     * Set to true when a capture is scheduled, and cleared by the runnable after the capture
     * finishes.
     */
    private boolean mSreenShoting = false;
    /**
     * Created once and reused. It calls the helper field when it runs, so it always uses the one
     * helper instance.
     */
    private Runnable sreenShotRunnable;

    /**
     * Empty by default, like the other empty handlers here, so subclasses choose which clicks to
     * handle.
     */
    @Override
    public void allViewOnClick() {

    }

    @Override
    public void swFlowOnClick() {
        // this.getClass() tags the event with the concrete subclass as its sender.
        PlayerActionBridge.refreshPlayer(this.getClass());
    }

    @Override
    public void selectFlowOnClick() {
        MediaControllerEventBridge.videoRateClick(this.getClass());
    }

    @Override
    public void rankOnClick() {
    }

    @Override
    public void markOnClick(View archerView) {
        // With no anchor view, the event carries location {0, 0} and width and height of -1.
        int[] location = new int[2];
        int width = -1;
        int height = -1;
        if (archerView != null) {
            archerView.getLocationOnScreen(location);
            width = archerView.getMeasuredWidth();
            height = archerView.getMeasuredHeight();
        }
        // Here the sender is fixed as BaseBusinessAction.class for every subclass, unlike the
        // getClass() calls.
        LiveMarkEventBridge.liveMarkClick(BaseBusinessAction.class, "mediaControl", location, width, height);
    }

    @Override
    public void screenShotOnClick(View ivCatScreen, Context mContext) {
        doScreenShot(ivCatScreen, mContext);
    }

    @Override
    public void classOnClick() {
        // Posts a bare event key with a null payload.
        PluginEventBus.onEvent("entity_click", null);
    }

    @Override
    public void classPkOnClick() {
        PluginEventBus.onEvent("class_pk_click", null);
    }

    @Override
    public void shareOnClick() {
    }

    @Override
    public void switchUrlOnClick() {
    }

    @Override
    public void pauseOnClick() {
        PlayerActionBridge.toggle(this.getClass());
    }

    @Override
    public void forwardSignOnClick() {
        MediaControllerEventBridge.videoForwardClick(this.getClass());
    }

    @Override
    public void nextOnClick() {
        MediaControllerEventBridge.videoNextClick(this.getClass());
    }

    @Override
    public void markListOnClick() {
        // The sender is fixed here as well, whatever the subclass.
        MediaControllerEventBridge.liveMarkListClick(BaseBusinessAction.class);
    }

    @Override
    public void closeChatOnClick(boolean isOpen) {
        MediaControllerEventBridge.closeChatClick(BaseBusinessAction.class, isOpen);
    }

    @Override
    public void selectMsgTypeOnClick() {

    }

    @Override
    public void onRealSeekControl(long realSeekChange, long realSeekDuration) {

    }

    @Override
    public void onRealSeekEnd() {

    }

    @Override
    public void markUnknowOnClick() {

    }


    /**
     * 点击全屏控制按钮的触发事件
     */
    @Override
    public void fullVideoOnClick(final ImageView fullView) {

    }

    /**
     * A second click during a pending capture shows a toast and returns without scheduling
     * anything. Otherwise the flag is set, the helper and runnable are built if they are missing,
     * and the capture is posted.
     */
    private void doScreenShot(View ivCatScreen, Context mContext) {
        if (mSreenShoting) {
            BigLiveToast.showToast("正在截屏中", true);
            return;
        }
        mSreenShoting = true;
        if (screenShotSimple == null) {
            // The helper keeps the Context from the first call, and later calls reuse it.
            screenShotSimple = new ScreenShotSimple(mContext);
        }
        if (sreenShotRunnable == null) {
            sreenShotRunnable = new Runnable() {
                @Override
                public void run() {
                    screenShotSimple.getScreenShortBitmap();
                    mSreenShoting = false;
                }

            };
        }
        if (screenShotSimple != null && sreenShotRunnable != null) {
            // The capture runs 300 ms later on ivCatScreen's message queue, so ivCatScreen must be
            // non-null. The flag stays set until then.
            ivCatScreen.postDelayed(sreenShotRunnable, 300);
        }
    }

}
