/*
 * Lists what the live activity offers its controller: room data, the context, adding and removing
 * plugin views in screen regions, lifecycle observers, view lookup, the fragment manager, the
 * loading indicator and finishing. Three further calls mark the end of the enter, init-module
 * start and init-module success stages.
 */
package com.evrirex.base.live.framework.interfaces;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * What the live activity offers to its controller.
 */
public interface ILiveActivityProvider {

    LiveRoomData getLiveRoomData();

    Context getContext();

    void addView(BaseLivePluginView pluginView, int screenType, ConstraintLayout.LayoutParams params, LiveViewRegion liveViewRegion);

    void removeView(View view);

    void addObserver(LifecycleObserver observer);

    void removeObserver(LifecycleObserver observer);

    /**
     * Returns a Lifecycle, despite the name.
     */
    Lifecycle getLifecycleOwner();

    void finishActivity();

    <T extends View> T findViewById4Activity(int id);

    FragmentManager getActivityFragmentManager();

    void showActivityLoading(boolean isShow);

    void requestRecodeEventsData(String url);

    /**
     * This and the next two calls carry the names of the stages in ILiveProcessCallBack:
     * enter_success, init_module_start and init_module_success.
     */
    void onEnterProcessComplete();

    void onInitModuleStartProcessComplete();

    void onInitModuleSuccessProcessComplete();

    int getPattern();
}
