/*
 * Builds a plugin driver by reflection from the class name in its config. It passes the room
 * provider and a Bundle holding the init JSON and the config to the public (ILiveRoomProvider,
 * Bundle) constructor. Every reflection failure becomes a PluginLoadException that carries the
 * cause's stack trace.
 */
package com.evrirex.base.live.framework.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.lib.log.XesLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PluginLoadHelper {
    private static final String TAG = "PluginLoadHelper";

    public static BaseLivePluginDriver loadPlugin(ILiveRoomProvider liveRoomProvider, PluginConfData pluginConfData) {
        return loadPlugin(liveRoomProvider, pluginConfData, null);
    }

    public static BaseLivePluginDriver loadPlugin(ILiveRoomProvider liveRoomProvider, PluginConfData pluginConfData,  String initModuleJson) {
        try {
            Class<?> pluginClass = Class.forName(pluginConfData.getClassName());
            XesLog.dt(TAG, "反射加载插件：" + pluginConfData.getClassName());
            // getConstructor finds only public constructors, so each plugin class must declare a
            // public one with exactly these two parameter types.
            Constructor contrust = pluginClass.getConstructor(ILiveRoomProvider.class, Bundle.class);
            Bundle bundle = new Bundle();
            // An empty or null JSON string leaves the key out, so the driver reads null for it.
            if (!TextUtils.isEmpty(initModuleJson)) {
                bundle.putString("initModuleData", initModuleJson);
            }
            if(pluginConfData != null){
                bundle.putSerializable("pluginConfData", pluginConfData);

            }
            Object object = contrust.newInstance(liveRoomProvider, bundle);
            // Throws ClassCastException if the loaded class does not extend BaseLivePluginDriver.
            return (BaseLivePluginDriver) object;
        } catch (ClassNotFoundException e) {
            throwLoadException(e);
        } catch (NoSuchMethodException e) {
            throwLoadException(e);
        } catch (IllegalAccessException e) {
            throwLoadException(e);
        } catch (InstantiationException e) {
            throwLoadException(e);
        } catch (InvocationTargetException e) {
            throwLoadException(e);
        }
        // throwLoadException always throws, so this line is never reached.
        return null;
    }

    private static void throwLoadException(Exception e) {
        String errMsg = e.getMessage();
        // For wrapped failures such as InvocationTargetException, the cause's full stack trace is
        // put before the message, so the plugin's own constructor error stays visible.
        if (e.getCause() != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.getCause().printStackTrace(pw);
            errMsg = sw.toString() + "\n" + e.getMessage();
        }
        throw new PluginLoadException(errMsg);
    }
}
