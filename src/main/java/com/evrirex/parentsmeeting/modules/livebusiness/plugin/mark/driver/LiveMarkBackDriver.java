/*
 * Drives the mark feature during playback by feeding player position and plugin-bus events to a
 * mark object. When the room has no module "233", the constructor registers for events and then
 * calls initLiveMarkBll, which builds the main IBigBackMark object. When the config's showType is
 * "2", it also builds a LiveMarkUnknowBackBll, and screenshots and unknow clicks go there instead.
 * checkVideoMode runs at start and on every player_change_mode event. It shows or hides the
 * media-controller mark list and mark button, and sets the in-class state. Subclasses change which
 * objects are built by overriding initLiveMarkBll or isSupportMark.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkUnknowBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.IBigBackMark;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.constant.Constant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;

public class LiveMarkBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack, Observer<PluginEventData> {

    /**
     * Main playback mark logic, and subclasses assign different IBigBackMark implementations here.
     * It stays null when the constructor returns early, which is why every handler checks for
     * null.
     */
    protected IBigBackMark mLiveMarkBackBll;
    /**
     * True only when showType is "2" and the LiveMarkUnknowBackBll was created. It decides which
     * object receives screenshots and whether the mark button is shown.
     */
    boolean isShowUnknow = false;
    /**
     * Null unless isShowUnknow was set alongside it.
     */
    protected LiveMarkUnknowBackBll mLiveMarkUnknowBackBll;

    public LiveMarkBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // When a module "233" exists the driver stays inert. Nothing is registered and no mark
        // object is built, so all handlers see null fields.
        if (liveRoomProvider.getModule("233") != null) {
            return;
        }
        liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        PluginEventBus.register(this, "chat_message", this);
        // 注册播放器相关事件消息
        PluginEventBus.register(this, "media_player", this);

        PluginEventBus.register(this, "player_notice", this);
        // 注册媒体控制器相关事件
        PluginEventBus.register(this, "media_control_bar", this);

        PluginEventBus.register(this, "live_mark_event", this);

        // Called after every registration. Because it is overridable, a subclass's version runs
        // from here, before that subclass's own constructor body.
        initLiveMarkBll();
    }

    @Override
    public void onDestroy() {
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        PluginEventBus.unregister("media_player", this);
        PluginEventBus.unregister("chat_message", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("live_mark_event", this);
        if (mLiveMarkUnknowBackBll != null) {
            mLiveMarkUnknowBackBll.onDestroy();
        }
    }

    protected void initLiveMarkBll() {
        // Built before the empty-config check. So with no config, positions and forward/next
        // clicks still reach it, and only the mode setup below is skipped.
        mLiveMarkBackBll = new LiveMarkBackBll(mLiveRoomProvider, this, mInitModuleJsonStr, false);
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        // A missing showType or any value other than "2" keeps the driver in plain mark mode.
        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        if (!TextUtils.isEmpty(showType)) {
            if(TextUtils.equals(showType, "2")){
                isShowUnknow = true;
                mLiveMarkUnknowBackBll = new LiveMarkUnknowBackBll(mLiveRoomProvider, this, mInitModuleJsonStr);
            }
        }
        // Applies the room's playback mode once at start. Later changes arrive as
        // player_change_mode events.
        checkVideoMode(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());
    }

    @Override
    public void onMessage(String key, String msg) {

    }

    @Override
    public void onPlaying(long currentPosition, long totalPlayTime) {
        // Each tick forwards only the current position; totalPlayTime is not used.
        if (mLiveMarkBackBll != null) {
            mLiveMarkBackBll.onPositionChanged(currentPosition);
        }
    }

    @Override
    public void onSeiCurrent(long currentSei) {

    }

    /**
     * Hook that checkVideoMode consults before showing or hiding the mark button. The mark list is
     * toggled either way.
     */
    protected boolean isSupportMark() {
        return true;
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        switch (operation) {
            // Only screenshots tagged with module id 57 count as marks. The SEI argument is fixed
            // at 0, and the player position carries the time.
            case "player_notice_screenshot": {
                int moduleid = pluginEventData.getInt("player_notice_moduleid");
                if (moduleid == LiveMarkDriver.LIVE_MARK_MODULE_ID) {
                    String screenshotPath = pluginEventData.getString("player_notice_screenshot");
                    long mCurrentPosition = pluginEventData.getLong("player_notice_currentposition");
                    if(!isShowUnknow){
                        if (mLiveMarkBackBll != null) {
                            mLiveMarkBackBll.onReceiveScreenshot(screenshotPath, 0, mCurrentPosition);
                        }
                    }else{
                        if (mLiveMarkUnknowBackBll != null) {
                            mLiveMarkUnknowBackBll.onReceiveScreenshot(screenshotPath, 0, mCurrentPosition);
                        }
                    }
                }
            }
            break;

            case "video_forward_button_click": {
                if (mLiveMarkBackBll != null) {
                    mLiveMarkBackBll.onMarkForwardClick();
                }
            }
            break;

            case "video_next_button_click": {
                if (mLiveMarkBackBll != null) {
                    mLiveMarkBackBll.onMarkNextClick();
                }
            }
            break;

            case "player_change_mode": {
                String mode = pluginEventData.getString("player_mode");
                checkVideoMode(mode);
            }
            break;
            case "live_mark_click": {
                // The click rectangle is written to shared static fields before dispatch, so the
                // fields hold this click's values while doMarkClickEvent runs. The live driver
                // writes the same fields.
                Constant.posX = pluginEventData.getInt("live_mark_click_pos_x");
                Constant.posY = pluginEventData.getInt("live_mark_click_pos_y");
                Constant.width = pluginEventData.getInt("live_mark_click_pos_width");
                Constant.height = pluginEventData.getInt("live_mark_click_pos_height");
                if (mLiveMarkBackBll != null) {
                    mLiveMarkBackBll.doMarkClickEvent();
                }
            }
            break;
            case "live_mark_list_click":
                if (mLiveMarkBackBll != null) {
                    mLiveMarkBackBll.onMarkListClick();
                }
                break;
            // Both unknow click events call the same handler. They do nothing unless the
            // LiveMarkUnknowBackBll exists.
            case "chat_mark_unknow_click":{
                if (mLiveMarkUnknowBackBll != null) {
                    mLiveMarkUnknowBackBll.doMarkClickEvent();
                }
            }
            break;

            case "mark_unknow_button_click":{
                if (mLiveMarkUnknowBackBll != null) {
                    mLiveMarkUnknowBackBll.doMarkClickEvent();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Example: mode "1" shows the mark list, shows the mark button only when isShowUnknow is
     * false, and sets in-class to true. Any other non-empty mode hides both and sets in-class to
     * false. An empty or null mode returns at once, and onModeChange is not called.
     */
    public void checkVideoMode(String mode) {
        if (XesStringUtils.isEmpty(mode)) {
            return;
        }
        if (mode.equals("1")) {
            MediaControllerEventBridge.markListVisible(LiveMarkBackBll.class, true);
            if (isSupportMark()) {
                MediaControllerEventBridge.liveMarkShow(LiveMarkBackBll.class, !isShowUnknow);
            }
            if(isShowUnknow){
                if(mLiveMarkUnknowBackBll != null){
                    mLiveMarkUnknowBackBll.setInClass(true);
                }
            }
        } else {
            MediaControllerEventBridge.markListVisible(LiveMarkBll.class, false);
            if (isSupportMark()) {
                MediaControllerEventBridge.liveMarkShow(LiveMarkBackBll.class, false);
            }
            if(isShowUnknow){
                if(mLiveMarkUnknowBackBll != null){
                    mLiveMarkUnknowBackBll.setInClass(false);
                }
            }
        }
        // The main mark object hears about the new mode after the controller buttons are updated,
        // in both branches.
        if (mLiveMarkBackBll != null) {
            mLiveMarkBackBll.onModeChange(mode);
        }
    }
}
