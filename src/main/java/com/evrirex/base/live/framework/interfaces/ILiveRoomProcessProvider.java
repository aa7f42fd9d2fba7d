package com.evrirex.base.live.framework.interfaces;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import android.content.Context;

import android.view.View;

import androidx.lifecycle.LifecycleObserver;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;

import java.lang.ref.WeakReference;

/**
 * What a process step (ILiveProcessCallBack) may use while the room is being entered.
 */
public interface ILiveRoomProcessProvider {

    DataStorage getDataStorage();

    DLLogger getDLLogger();

    WeakReference<Context> getWeakRefContext();

    void showActivityLoading(boolean show);

    void addObserver(LifecycleObserver observer);

    int getPattern();

    /** Adds a view of a process step (no plugin driver behind it) at the given level and region. */
    void addViewByProcess(BaseLivePluginView view, int level, LiveViewRegion region);

    /** Removes a view added by {@link #addViewByProcess}. */
    void removeView(View view);

    /** Called by a step when it is done; runs the next step of the stage. */
    void doNextProcess(String stage);
}
