/*
 * Base class for study-room sub-plugins. The constructor takes the live room provider, data
 * storage and HTTP manager from the driver and parses the driver's init-module JSON into a string
 * map once. Lifecycle, IRC and configuration hooks do nothing here, for subclasses to override.
 * Helper methods send messages and read module properties.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin;

import android.content.Context;
import android.content.res.Configuration;

import com.google.gson.reflect.TypeToken;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;

import java.util.Map;

import org.json.JSONObject;

public abstract class AbsSubPlugin {
    protected final StudyRoomDriver mDriver;
    protected final ILiveRoomProvider liveRoomProvider;
    protected final Map<String, String> mInitModuleMap;
    protected final DataStorage mDataStorage;
    protected final LiveHttpManager mHttpManager;

    public AbsSubPlugin(StudyRoomDriver driver) {
        this.mDriver = driver;
        this.liveRoomProvider = driver.getLiveRoomProvider();
        // The init-module JSON is parsed only here. getProperty(String) reads this map and never
        // reads the driver again.
        mInitModuleMap = GsonUtils.fromJson(driver.getInitModuleJsonStr(), new TypeToken<Map<String, String>>() {
        }.getType());
        mDataStorage = liveRoomProvider.getDataStorage();
        mHttpManager = liveRoomProvider.getHttpManager();
    }

    protected Context getContext() {
        return liveRoomProvider.getWeakRefContext().get();
    }

    /**
     * These no-op hooks are for subclasses to override as needed.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public String[] registerIRCType() {
        return null;
    }

    public void onMessage(String type, JSONObject object) {

    }

    public void onAfterClass() {

    }

    public void onConfigurationChanged(Configuration config) {

    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Sends through the driver's teacher channel with an explicit type. If the driver or that
     * channel is null, the message is dropped without an error.
     */
    public void sendPeerMessage(String type, JSONObject message) {
        if (mDriver != null && mDriver.getMsgToTeacher() != null) {
            mDriver.getMsgToTeacher().send(type, message);
        }
    }

    /**
     * Sends the JSON's string form as a notice through the IRC controller, with no type attached.
     */
    public void sendPeerMessage(JSONObject message) {
        liveRoomProvider.getIrcControllerProvider().sendNoticeToMain(message.toString());
    }

    public String getProperty(String property) {
        return mInitModuleMap.get(property);
    }

    /**
     * @param pluginId
     * @param property
     * @return
     */
    public String getProperty(int pluginId, String property) {
        // Unlike getProperty(String), this fetches and parses the module for pluginId on every
        // call, and returns null when the module parses to null. Example: getProperty(1030,
        // "openFlag") reads the "openFlag" entry of module "1030".
        Map<String, String> moduleMap = GsonUtils.fromJson(mDriver.getLiveRoomProvider().getModule("" + pluginId), new TypeToken<Map<String, String>>() {
        }.getType());
        return moduleMap != null ? moduleMap.get(property) : null;
    }

    /**
     * 获取主导播driver
     *
     * @return 返回主导播driver对象
     */
    public BaseLivePluginDriver getHostDriver() {
        // Returns the driver stored at construction, typed as the base driver class.
        return mDriver;
    }
}
