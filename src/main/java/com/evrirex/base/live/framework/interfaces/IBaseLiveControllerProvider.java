package com.evrirex.base.live.framework.interfaces;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import java.util.Map;

/**
 * The room controller as seen by the framework: a room provider that also manages loaded plugins.
 */
public interface IBaseLiveControllerProvider extends ILiveRoomProvider {

    /** Loaded plugins keyed by driver class name. */
    Map<String, BaseLivePluginDriver> getActivePluginMap();

    DLLogger getDLLogger();

    /** Loads the configured plugin with this class name if it is not loaded yet. */
    BaseLivePluginDriver loadPlugin(String className);
}
