/*
 * Sends audit commands over the plugin event bus under the "audit" key: a status message, or a
 * request to start or stop a channel media relay. The group check state lives in static fields:
 * getInstance refreshes the mode and accompany flag from room data each time it is called, and
 * setIsGroup sets the group flag. The one instance comes lazily from a nested holder class.
 * auditStatusChange drops the message when checkGroup is true and hasGroupRoom reports a group
 * room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

public class AuditHelper {
    // 业务模式
    private static String mMode = "in-training";
    //是否分组
    private static boolean mIsGroup = false;
    //是否陪读
    private static boolean mIsAccompany = false;

    private AuditHelper() {
    }

    /**
     * Every call overwrites the mode and accompany flag for all callers; a null storage or null
     * room data keeps the earlier values, starting with "in-training" mode.
     */
    public static AuditHelper getInstance(DataStorage dataStorage) {
        if (dataStorage != null) {
            if (dataStorage.getRoomData() != null) {
                mIsAccompany = isAccompany(dataStorage);
                mMode = dataStorage.getRoomData().getMode();
            }
        }
        return AuditHelperClassInstance.instance;
    }

    public void setIsGroup(boolean isGroup) {
        mIsGroup = isGroup;
    }

    public void auditStatusChange(String action) {
        auditStatusChange(true, action, null);
    }

    public void auditStatusChange(String action, String pluginEventKey) {
        auditStatusChange(true, action, pluginEventKey);
    }

    public void auditStatusChange(boolean checkGroup, String action) {
        auditStatusChange(checkGroup, action, null);
    }

    /**
     * The message is posted even when pluginEventKey is null; the overloads without a key pass
     * null, and those without checkGroup pass true.
     */
    public void auditStatusChange(boolean checkGroup, String action, String pluginEventKey) {
        if (checkGroup && hasGroupRoom()) {
            return;
        }
        PluginEventData sendPluginEventData = PluginEventData.obtainData(AuditHelper.class, "op_send_message");
        sendPluginEventData.putString("KEY_MSG", action);
        sendPluginEventData.putString("key_tag", pluginEventKey);
        PluginEventBus.onEvent("audit", sendPluginEventData);
    }

    /**
     * True when grouped in class mode, or when accompanying in training mode; either case
     * suppresses checked status messages.
     */
    private boolean hasGroupRoom() {
        if (mIsGroup && LiveBussUtil.isInClassMode(mMode)) {
            return true;
        } else {
            return LiveBussUtil.isInTraningMode(mMode) && mIsAccompany;
        }
    }

    private static boolean isAccompany(DataStorage dataStorage) {
        return dataStorage.getRoomData().isAccompany();
    }

    /**
     * Passes the token under "key_src_token" in an "op_start_relay" event.
     */
    public void startChannelMediaRelay(String token) {
        PluginEventData pluginEventData = PluginEventData.obtainData(AuditHelper.class, "op_start_relay");
        pluginEventData.putString("key_src_token", token);
        PluginEventBus.onEvent("audit", pluginEventData);
    }

    public void stopChannelMediaRelay() {
        PluginEventData pluginEventData = PluginEventData.obtainData(AuditHelper.class, "op_stop_relay");
        PluginEventBus.onEvent("audit", pluginEventData);
    }

    /**
     * The instance is created on first access to this class, through JVM class initialization.
     */
    private static class AuditHelperClassInstance {
        private static final AuditHelper instance = new AuditHelper();
    }
}
