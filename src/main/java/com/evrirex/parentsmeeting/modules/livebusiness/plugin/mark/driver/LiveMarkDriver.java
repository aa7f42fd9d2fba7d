/*
 * Drives the mark feature in a live room. It picks a mark object from the module config and feeds
 * it mode and class-mode changes, player readiness, screenshots and click events. Nothing is built
 * when a module "233" exists or the config is empty, and then every handler does nothing because
 * of its null check. Screenshots reach the mark object only when tagged with the mark module id,
 * and they carry both SEI time and player position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.BaseLiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkUnknowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.IBigLiveMark;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveMarkDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Chosen mark implementation. It is null when the config is empty or the constructor returned
     * early.
     */
    protected IBigLiveMark mBaseLiveMarkBll;
    /**
     * Module id a screenshot event must carry to count as a mark. The playback driver checks the
     * same value.
     */
    public final static int LIVE_MARK_MODULE_ID = 57;

    public LiveMarkDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Same early exit as the playback driver: no bus registration and no mark object.
        if (liveRoomProvider.getModule("233") != null) {
            return;
        }
        PluginEventBus.register(this, "live_mark_event", this);

        PluginEventBus.register(this, "chat_message", this);

        // 注册播放器相关事件消息
        PluginEventBus.register(this, "player_notice", this);

        // 注册媒体控制器相关事件
        PluginEventBus.register(this, "media_control_bar", this);

        // Called last. A subclass override therefore runs before that subclass's own constructor
        // body.
        initLiveMarkBll();
    }

    protected void initLiveMarkBll() {
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        // Example: showType "2" with isOldRecordMainTeacherLive() false gives LiveMarkUnknowBll.
        // An empty showType, any other value, or an old-record room gives LiveMarkBll.
        if (mLiveRoomProvider.getDataStorage().isOldRecordMainTeacherLive() || TextUtils.isEmpty(showType)) {
            mBaseLiveMarkBll = new LiveMarkBll(mLiveRoomProvider, this, mInitModuleJsonStr);
        } else {
            if (TextUtils.equals(showType, "2")) {
                mBaseLiveMarkBll = new LiveMarkUnknowBll(mLiveRoomProvider, this, mInitModuleJsonStr);
            }else{
                mBaseLiveMarkBll = new LiveMarkBll(mLiveRoomProvider, this, mInitModuleJsonStr);
            }
        }

        // The room's current mode is pushed once at start. Later changes come through onMessage.
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        if (mBaseLiveMarkBll != null) {
            mBaseLiveMarkBll.onModeChange(mode);
        }
    }

    @Override
    public void onMessage(String key, String msg) {
        try {
            // Both keys carry a JSON body. optString gives an empty string when the field is
            // missing, and that empty string is forwarded unchanged.
            if ("mode".equals(key)) {
                JSONObject jsonObject = new JSONObject(msg);
                String value = jsonObject.optString("mode");
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.onModeChange(value);
                }
            } else if ("classmode".equals(key)) {
                JSONObject statemessage = new JSONObject(msg);
                String statemode = statemessage.optString("classmode");
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.onClassModeChange(statemode);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and the message is dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("live_mark_event", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("chat_message", this);
        PluginEventBus.unregister("media_control_bar", this);
        // The mark object is released only when it is a BaseLiveMarkBll. Other IBigLiveMark types
        // are not destroyed here.
        if (mBaseLiveMarkBll instanceof BaseLiveMarkBll) {
            mBaseLiveMarkBll.onDestroy();
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "player_notice_screenshot": {
                int moduleid = pluginEventData.getInt("player_notice_moduleid");
                if (moduleid == LIVE_MARK_MODULE_ID) {
                    String screenshotPath = pluginEventData.getString("player_notice_screenshot");
                    // Live screenshots pass the SEI time. The playback driver passes 0 in this
                    // position.
                    long mSeiCurrent = pluginEventData.getLong("player_notice_seitime");
                    long mCurrentPosition = pluginEventData.getLong("player_notice_currentposition");
                    if (mBaseLiveMarkBll != null) {
                        mBaseLiveMarkBll.onReceiveScreenshot(screenshotPath, mSeiCurrent, mCurrentPosition);
                    }
                }
            }
            break;

            // A play notice or a player error sets ready to false, and only a successful open sets
            // it to true. So readiness stays false from a play notice until the next open success.
            case "player_notice_play": {
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.setVideoReady(false);
                }
            }
            break;
            case "player_error_code": {
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.setVideoReady(false);
                }
            }
            break;
            case "player_open_success": {
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.setVideoReady(true);
                }
            }
            break;

            case "live_mark_click": {
                // Written to shared static fields before dispatch, so the fields hold this click's
                // rectangle while doMarkClickEvent runs.
                Constant.posX = pluginEventData.getInt("live_mark_click_pos_x");
                Constant.posY = pluginEventData.getInt("live_mark_click_pos_y");
                Constant.width = pluginEventData.getInt("live_mark_click_pos_width");
                Constant.height = pluginEventData.getInt("live_mark_click_pos_height");
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.doMarkClickEvent();
                }
            }
            break;

            // All three click events go to the same handler. The behaviour depends on which object
            // initLiveMarkBll chose.
            case "chat_mark_unknow_click":{
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.doMarkClickEvent();
                }
            }
            break;

            case "mark_unknow_button_click":{
                if (mBaseLiveMarkBll != null) {
                    mBaseLiveMarkBll.doMarkClickEvent();
                }
            }
            break;
        }
    }
}
