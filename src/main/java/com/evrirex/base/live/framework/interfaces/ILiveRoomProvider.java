package com.evrirex.base.live.framework.interfaces;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;

import java.lang.ref.WeakReference;

/**
 * What a live room offers to its plugins: shared data, logging, HTTP, IRC, RTC, the room's views
 * and lifecycle. Every plugin driver receives one in its (ILiveRoomProvider, Bundle) constructor.
 */
public interface ILiveRoomProvider {

    DataStorage getDataStorage();

    DLLogger getDLLogger();

    WeakReference<Context> getWeakRefContext();

    LiveHttpManager getHttpManager();

    IplaybackVideoProvider getPlaybackProvider();

    IircControllerProvider getIrcControllerProvider();

    RtcBridge<GroupClassUserRtcStatus> getRtcBridge();

    /** The init-module configuration (JSON text) of the module with this id, or null. */
    String getModule(String moduleId);

    /** Area of the room covered by the anchor view of a region, in root coordinates. */
    Rect getAnchorPointViewRect(String region);

    /** Adds a plugin view at the level that the driver's plugin configuration gives for levelKey. */
    void addView(BaseLivePluginDriver driver, BaseLivePluginView view, String levelKey, LiveViewRegion region);

    /** Adds a plugin view at an explicit level. */
    void addView(BaseLivePluginDriver driver, BaseLivePluginView view, int level, LiveViewRegion region);

    /**
     * Adds a plain view: it is placed in an empty plugin view, which goes to the region at the
     * level configured for levelKey. removeView(view) removes the container again.
     */
    void addView(BaseLivePluginDriver driver, View view, String levelKey, LiveViewRegion region);

    /** Adds a plain view at a level, in an empty plugin view. */
    void addView(BaseLivePluginDriver driver, View view, int level, LiveViewRegion region);

    /** Raises the plugin to the front of the dispatch order of an IRC type. */
    void increasePriority(BaseLivePluginDriver pluginDriver, String ircType);

    /** Restores the configured dispatch order of an IRC type. */
    void restorePriority(String ircType);

    void addViewByLevel(BaseLivePluginDriver driver, BaseLivePluginView view, int level, LiveViewRegion region);

    void removeView(View view);

    /** The view's x and y within the region (anchor view) that holds it; in the window when in none. */
    int[] getViewInRegion(View view);

    void changeUiConstrain(String uiType);

    void addTestButton(View button);

    void backLiveRoom();

    void showActivityLoading(boolean show);

    void changeMode(String mode);

    void doPlaying(long position, long duration);

    void doSeek(long position, long duration);

    void doSeiCurrent(long beginTime);

    void dispatchIrcMessage(String ircType, String msg, String from);

    void requestRecodeEventsData(String url);

    void registerPluginAction(IPluginAction pluginAction);

    void unRegisterPluginAction(String actionName);

    PluginActionData doPluginAction(PluginActionData actionData);

    void addActivityCallback(LiveActivityCallback callback);

    void removeActivityCallback(LiveActivityCallback callback);

    void addFrameworkRequestCallBack(FrameworkRequestCallback callback);

    void addPluginOnClickListener(PluginClickListener listener);

    void removePluginOnClickListener(PluginClickListener listener);

    /** Tells the click listeners about a click; true when one of them consumed it. */
    boolean dispatchPluginClickListener(View view);

    void destroyPlugin(BaseLivePluginDriver driver);

    void addObserver(LifecycleObserver observer);

    void removeObserver(LifecycleObserver observer);

    Lifecycle getLifecycleOwner();

    FragmentManager getActivityFragmentManager();
}
