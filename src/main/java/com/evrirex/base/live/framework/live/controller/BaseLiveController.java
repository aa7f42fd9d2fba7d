/*
 * Coordinates a live or playback room: after the enter request it reads the plugin configuration
 * of the room's pattern once, builds the IRC type map and starts IRC, and after init-module it
 * loads every configured plugin and then tells the IRC dispatch. Registered process callbacks run
 * per stage in registration order, and a blocking callback pauses its stage until doNextProcess is
 * called, which resumes from a saved index. Plugin views are constrained over named anchor views
 * of the activity's layout, and plain views are first wrapped in an EmptyLivePluginView. The
 * controller also keeps priority-ordered activity and click listeners, named plugin actions and a
 * lazily built HTTP manager, and drops them in destroy.
 */
package com.evrirex.base.live.framework.live.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.InitModuleEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.interfaces.IBaseLiveControllerProvider;
import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProcessProvider;
import com.evrirex.base.live.framework.irc.IRCControllerManager;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.base.live.framework.irc.IrcDispatch;
import com.evrirex.base.live.framework.irc.entity.IrcInitEntity;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.PluginLoadHelper;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginview.EmptyLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the live and playback room controllers. It owns the room data, the loaded plugins,
 * IRC, logging and HTTP, runs the enter process (enter, init-module, plugin loading) and is the
 * ILiveRoomProvider that every plugin receives.
 */
public abstract class BaseLiveController implements IBaseLiveControllerProvider, ILiveRoomProcessProvider, LifecycleObserver {
    private static final String TAG = "BaseLiveController";
    /**
     * Stage names: a stage runs only the callbacks whose getLiveProcessType equals its name, and
     * doNextProcess reports the end of each stage to the activity through its own method.
     */
    public static final String PROCESS_ENTER_SUCCESS = "enter_success";
    public static final String PROCESS_INIT_MODULE_START = "init_module_start";
    public static final String PROCESS_INIT_MODULE_SUCCESS = "init_module_success";

    protected final boolean mIsPlayBack;
    protected final ILiveActivityProvider mLiveActivityProvider;
    protected final DataStorage mDataStorage;
    protected final LivePluginManager mLivePluginManager = new LivePluginManager();
    /**
     * The singleton manager; initIrc and reInitIrc read the current IrcController from it.
     */
    protected final IRCControllerManager mIRCManager = IRCControllerManager.getInstance();
    protected IrcController mIrcController;
    protected IrcDispatch mIrcDispatch;
    /**
     * IRC message type mapped to the plugins that take it, sorted by ascending priority; filled by
     * buildIrcDataMap, which AuditLiveActivity also calls for its extra plugins.
     */
    protected Map<String, List<PluginClassInfo>> mIrcTypeMap = new HashMap<>();
    /**
     * Replaced by readPluginConfig; loadPluginWitchEnterReqSuccess loops over a copy, so a change
     * to the list while a plugin loads does not disturb the loop.
     */
    protected List<PluginConfData> mPluginConfList = new ArrayList<>();
    /**
     * Null until onInitModuleReqSuccess; while null, getModule returns null and loadPlugin(String)
     * loads nothing new.
     */
    protected InitModuleEntity mInitModuleEntity;

    /**
     * Weak, so the controller does not keep the activity's context alive; each use checks it for
     * null.
     */
    private final WeakReference<Context> mWeakContext;
    private final DLLogger mDLLogger;
    private LiveHttpManager mHttpManager;
    /**
     * One list for all stages, in registration order; each stage skips entries of other stages.
     */
    private final List<ILiveProcessCallBack> mProcessCallBacks = new ArrayList<>();
    /**
     * Per stage, the index in mProcessCallBacks of the next callback to try; it becomes the list
     * size once the stage has finished.
     */
    private final Map<String, Integer> mProcessIndex = new HashMap<>();
    /**
     * Every read and write locks on this map itself.
     */
    private final Map<String, IPluginAction> mPluginActions = new HashMap<>();
    /**
     * Copy-on-write lists iterate over a snapshot, so a callback may add or remove listeners while
     * an event is being dispatched.
     */
    private final List<LiveActivityCallback> mActivityCallbacks = new CopyOnWriteArrayList<>();
    private final List<FrameworkRequestCallback> mFrameworkRequestCallbacks = new CopyOnWriteArrayList<>();
    private final List<PluginClickListener> mPluginClickListeners = new CopyOnWriteArrayList<>();
    /**
     * Each view handed to the activity mapped to its region name; for a wrapped plain view the key
     * is its container, and getViewInRegion walks up parents to find an entry.
     */
    private final Map<View, String> mViewRegions = new HashMap<>();
    /** Plain views added through addView(driver, View, ...), with the plugin view holding each. */
    private final Map<View, EmptyLivePluginView> mPlainViewContainers = new HashMap<>();

    /**
     * Registers the data storage with LiveDataStorageManager and observes the activity lifecycle;
     * destroy undoes both.
     */
    public BaseLiveController(boolean isPlayBack, ILiveActivityProvider liveActivityProvider) {
        this.mIsPlayBack = isPlayBack;
        this.mLiveActivityProvider = liveActivityProvider;
        // The default arrangement of anchor points; AuditLiveActivity replaces it through
        // setUIManager.
        this.mUIManager = new LiveUIManager(liveActivityProvider);
        this.mWeakContext = new WeakReference<>(liveActivityProvider.getContext());
        this.mDataStorage = new DataStorage(isPlayBack);
        this.mDataStorage.setLiveRoomData(liveActivityProvider.getLiveRoomData());
        this.mDLLogger = new DLLogger();
        LiveDataStorageManager.getInstance().setDataStorage(mDataStorage);
        liveActivityProvider.addObserver(this);
    }

    /** The plugin configuration of the room for a pattern. */
    protected abstract List<PluginConfData> initPluginConfig(Context context, int pattern);

    /** Creates mIrcDispatch and starts IRC. */
    protected abstract void initIrcDispatchAndManager(IrcInitEntity ircInitEntity);

    // ---------------------------------------------------------------- enter process

    public void addLiveProcessCallback(ILiveProcessCallBack callBack) {
        // A null callback is ignored.
        if (callBack != null) {
            mProcessCallBacks.add(callBack);
        }
    }

    public void onEnterReqSuccess(EnterEntity enterEntity, boolean isPlayBack) {
        // A time of 0 counts as unset, so an entity that already carries a time keeps it; a null
        // entity skips the stamp but is still stored.
        if (enterEntity != null && enterEntity.cacheElapsedRealtime == 0) {
            enterEntity.cacheElapsedRealtime = SystemClock.elapsedRealtime();
        }
        // Must come before getPattern, readPluginConfig and initIrc, which read plan info and
        // enter config from the storage.
        mDataStorage.setEnterEntity(enterEntity, null);
        mDLLogger.setDataStorage(mDataStorage, getPattern());
        // The pattern is known now: read its plugin configuration (and the IRC / metadata maps built
        // from it) once, before IRC starts and before any mode change asks the maps.
        readPluginConfig();
        // IRC starts before the stage runs, so callbacks of enter_success already find
        // mIrcController set.
        initIrc();
        startProcess(PROCESS_ENTER_SUCCESS);
    }

    /** Called by the activity when it starts the init-module request. */
    public void onInitModuleReqStart() {
        startProcess(PROCESS_INIT_MODULE_START);
    }

    public void onInitModuleReqSuccess(InitModuleEntity moduleEntity) {
        mInitModuleEntity = moduleEntity;
        // Plugins load before the framework callbacks and the stage run, so those find the plugins
        // present, and framework callbacks a plugin registers while loading are notified in the
        // loop below.
        loadPluginWitchEnterReqSuccess();
        for (FrameworkRequestCallback callback : mFrameworkRequestCallbacks) {
            callback.onInitModuleRequestSuccess();
        }
        startProcess(PROCESS_INIT_MODULE_SUCCESS);
        // The dispatch hears last, once plugins exist to take messages; it is null if
        // initIrcDispatchAndManager did not create one.
        if (mIrcDispatch != null) {
            mIrcDispatch.onPluginsLoaded();
        }
    }

    public void onMetaDataSuccess(MetaDataEntity metaDataEntity) {
        // Stored before the callbacks run, so they read the new metadata.
        mDataStorage.setMetadataEntity(metaDataEntity);
        for (FrameworkRequestCallback callback : mFrameworkRequestCallbacks) {
            callback.onMetaDataRequestSuccess();
        }
    }

    /** Reads the plugin configuration of the room's pattern and loads every plugin in it. */
    protected void loadPluginWitchEnterReqSuccess() {
        // Without a context nothing is read or loaded.
        Context context = mWeakContext.get();
        if (context == null) {
            return;
        }
        // readPluginConfig runs here only if the earlier call in onEnterReqSuccess returned
        // without reading, as it does when the context was gone.
        if (!mPluginConfRead) {
            readPluginConfig();
        }
        for (PluginConfData conf : new ArrayList<>(mPluginConfList)) {
            loadPlugin(conf);
        }
    }

    /**
     * Once true, the configuration is never read again for this controller, even if the pattern
     * changes later.
     */
    private boolean mPluginConfRead;

    private void readPluginConfig() {
        Context context = mWeakContext.get();
        if (context == null || mPluginConfRead) {
            return;
        }
        // Set before the read, so the configuration is read at most once.
        mPluginConfRead = true;
        List<PluginConfData> confs = initPluginConfig(context, getPattern());
        // A null result becomes an empty list, so the loops over it need no null check.
        mPluginConfList = confs != null ? confs : new ArrayList<PluginConfData>();
    }

    /** The plugin configuration read for the room's pattern (common entries merged in). */
    public List<PluginConfData> getPluginConfList() {
        return mPluginConfList;
    }

    private void startProcess(String stage) {
        // Resetting the index to 0 means starting a stage again runs all its callbacks again.
        mProcessIndex.put(stage, 0);
        doNextProcess(stage);
    }

    /** Runs the remaining steps of a stage; a blocking step stops the run until it calls back. */
    @Override
    public void doNextProcess(String stage) {
        // Example: callbacks [A(enter_success, blocking), B(init_module_start), C(enter_success)];
        // startProcess("enter_success") runs A, saves index 1 and returns; when
        // doNextProcess("enter_success") is called later it skips B, runs C and reports the stage
        // complete.
        Integer start = mProcessIndex.get(stage);
        int index = start != null ? start : 0;
        while (index < mProcessCallBacks.size()) {
            ILiveProcessCallBack callBack = mProcessCallBacks.get(index++);
            if (!stage.equals(callBack.getLiveProcessType())) {
                continue;
            }
            // Saved before the callback runs, so a later resume starts after this callback.
            mProcessIndex.put(stage, index);
            callBack.onCallBack(this);
            if (callBack.isBlock()) {
                return;
            }
        }
        // Marks the stage finished; a further doNextProcess for it runs nothing and reports
        // completion again.
        mProcessIndex.put(stage, mProcessCallBacks.size());
        // A stage name other than the three constants reports nothing to the activity.
        if (PROCESS_ENTER_SUCCESS.equals(stage)) {
            mLiveActivityProvider.onEnterProcessComplete();
        } else if (PROCESS_INIT_MODULE_START.equals(stage)) {
            mLiveActivityProvider.onInitModuleStartProcessComplete();
        } else if (PROCESS_INIT_MODULE_SUCCESS.equals(stage)) {
            mLiveActivityProvider.onInitModuleSuccessProcessComplete();
        }
    }

    // ---------------------------------------------------------------- IRC

    private void initIrc() {
        // Needs the enter entity stored first: room ids, app id and key come from its config, ids
        // from plan and course info.
        EnterConfigProxy config = mDataStorage.getEnterConfig();
        IrcInitEntity entity = new IrcInitEntity();
        entity.setRoomIds(config.getIrcRooms());
        // The playback room joins IRC under the student's playback id, the live room under the
        // live id.
        entity.setNickname(mIsPlayBack ? config.getStuPlaybackIrcId() : config.getStuIrcId());
        entity.setLiveId(mDataStorage.getPlanInfo().getId());
        entity.setClassId(String.valueOf(mDataStorage.getCourseInfo().getClassId()));
        entity.setBusinessId(String.valueOf(mDataStorage.getPlanInfo().getBizId()));
        entity.setPsimId(config.getAppId());
        entity.setPsimKey(config.getAppKey());
        // The subclass builds the dispatch and starts IRC through the manager; the controller then
        // takes the manager's current controller.
        initIrcDispatchAndManager(entity);
        mIrcController = mIRCManager.getIrcController();
    }

    /** Connects IRC again, e.g. after it was stopped in the background or the user signed in. */
    public void reInitIrc() {
        // Without a context mIrcController keeps its old value.
        Context context = mWeakContext.get();
        if (context != null) {
            mIrcController = mIRCManager.reInit(context);
        }
    }

    /** Adds the IRC types of the configured plugins to mIrcTypeMap. */
    protected void buildIrcDataMap(List<PluginConfData> pluginConfs) {
        // Calls add up, since entries are appended to the existing map rather than a fresh one.
        if (pluginConfs == null) {
            return;
        }
        // Rebuilt if a subclass set the field to null.
        if (mIrcTypeMap == null) {
            mIrcTypeMap = new HashMap<>();
        }
        for (PluginConfData conf : pluginConfs) {
            List<String> types = conf.getIrcType();
            if (types == null) {
                continue;
            }
            for (String type : types) {
                List<PluginClassInfo> list = mIrcTypeMap.get(type);
                if (list == null) {
                    list = new ArrayList<>();
                    mIrcTypeMap.put(type, list);
                }
                // One entry per plugin and type: a plugin with three types appears in three lists.
                list.add(new PluginClassInfo(conf.getClassName(), conf.getPriority()));
            }
        }
        // Each type reaches its plugins by ascending priority: the common plugins (room data...)
        // update the room before the pattern's businesses read it.
        for (List<PluginClassInfo> list : mIrcTypeMap.values()) {
            // Collections.sort is stable, so plugins of equal priority keep configuration order;
            // priorities 5, 1, 3 end up as 1, 3, 5. Every list is sorted again on each call.
            java.util.Collections.sort(list, (a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        }
    }

    // ---------------------------------------------------------------- plugins

    @Override
    public Map<String, BaseLivePluginDriver> getActivePluginMap() {
        return mLivePluginManager.getActivePluginMap();
    }

    /** None is loaded alone before the room has loaded its plugins (its init module not in yet). */
    @Override
    public BaseLivePluginDriver loadPlugin(String className) {
        // An already loaded driver is returned at once; a plugin not yet loaded is only loaded
        // once the init module is in and its class name is in mPluginConfList, otherwise null.
        BaseLivePluginDriver loaded = mLivePluginManager.getActivePluginMap().get(className);
        if (loaded != null || mInitModuleEntity == null) {
            return loaded;
        }
        for (PluginConfData conf : mPluginConfList) {
            if (className != null && className.equals(conf.getClassName())) {
                return loadPlugin(conf);
            }
        }
        return null;
    }

    private BaseLivePluginDriver loadPlugin(PluginConfData conf) {
        try {
            // The plugin gets the init-module JSON for its module id, or null when there is none.
            BaseLivePluginDriver driver = PluginLoadHelper.loadPlugin(this, conf, getModule(conf.getModuleId()));
            mLivePluginManager.addPlugin(driver);
            return driver;
        } catch (RuntimeException e) {
            // A failed plugin is logged and left out of the manager; the caller gets null.
            Log.e(TAG, "load plugin " + conf.getClassName() + " failed", e);
            return null;
        }
    }

    @Override
    public void destroyPlugin(BaseLivePluginDriver driver) {
        mLivePluginManager.removePlugin(driver);
    }

    @Override
    public String getModule(String moduleId) {
        // Null before the init module arrives or when it has no entry for the id.
        return mInitModuleEntity != null ? mInitModuleEntity.getModuleJson(moduleId) : null;
    }

    @Override
    public void registerPluginAction(IPluginAction pluginAction) {
        if (pluginAction != null) {
            synchronized (mPluginActions) {
                // A second action with the same name replaces the first.
                mPluginActions.put(pluginAction.getActionName(), pluginAction);
            }
        }
    }

    @Override
    public void unRegisterPluginAction(String actionName) {
        synchronized (mPluginActions) {
            mPluginActions.remove(actionName);
        }
    }

    /** Runs the action registered under the data's action name; without one the data comes back. */
    @Override
    public PluginActionData doPluginAction(PluginActionData actionData) {
        // Looked up under the lock but run outside it, so other threads are not held up while the
        // action works.
        IPluginAction action;
        synchronized (mPluginActions) {
            action = actionData != null ? mPluginActions.get(actionData.getActionName()) : null;
        }
        if (action == null) {
            return actionData;
        }
        PluginActionData result = action.onAction(actionData);
        // A null result from the action also returns the input data.
        return result != null ? result : actionData;
    }

    // ---------------------------------------------------------------- views

    /**
     * The level named by levelKey: a numeric text (as PluginConfData.getViewLevel gives) is the level
     * itself; any other text is a view key of the driver's plugin config.
     */
    private static int resolveLevel(BaseLivePluginDriver driver, String levelKey) {
        // A null key gives level 0.
        if (levelKey == null) {
            return 0;
        }
        try {
            // The text is trimmed first: " 3 " gives 3.
            return Integer.parseInt(levelKey.trim());
        } catch (NumberFormatException e) {
            // A non-numeric key is looked up in the driver's plugin config; without a driver or
            // config it gives 0.
            return driver != null && driver.getPluginConfData() != null
                    ? driver.getPluginConfData().getViewLevelValue(levelKey) : 0;
        }
    }

    @Override
    public void addView(BaseLivePluginDriver driver, BaseLivePluginView view, String levelKey, LiveViewRegion region) {
        int level = resolveLevel(driver, levelKey);
        addView(driver, view, level, region);
    }

    @Override
    public void addViewByProcess(BaseLivePluginView view, int level, LiveViewRegion region) {
        // Process views have no driver; a null driver is passed on.
        addView(null, view, level, region);
    }

    @Override
    public void addView(BaseLivePluginDriver driver, BaseLivePluginView view, int level, LiveViewRegion region) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        // A view can have only one parent, so it is detached first; adding a view already shown
        // moves it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Size 0 with all four edges tied to the anchor makes the view match its constraints and
        // so fill the anchor's bounds.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        // A null region anchors to "all", looked up as live_all_anchor_point.
        String anchor = region != null ? region.getRegion() : "all";
        View anchorView = findAnchorView(anchor);
        if (anchorView != null) {
            params.topToTop = anchorView.getId();
            params.bottomToBottom = anchorView.getId();
            params.startToStart = anchorView.getId();
            params.endToEnd = anchorView.getId();
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The region is recorded even when no anchor view was found.
        mViewRegions.put(view, anchor);
        mLiveActivityProvider.addView(view, level, params, region);
    }

    @Override
    public void addView(BaseLivePluginDriver driver, View view, String levelKey, LiveViewRegion region) {
        int level = resolveLevel(driver, levelKey);
        addView(driver, view, level, region);
    }

    @Override
    public void addView(BaseLivePluginDriver driver, View view, int level, LiveViewRegion region) {
        if (view == null) {
            return;
        }
        // Plugin views go straight through; any other view is wrapped.
        if (view instanceof BaseLivePluginView) {
            addView(driver, (BaseLivePluginView) view, level, region);
            return;
        }
        Context context = view.getContext();
        // A new container each call, holding the view at full size, so the plain view gets the
        // same placement as a plugin view.
        EmptyLivePluginView container = new EmptyLivePluginView(context);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Keyed by the plain view, so removeView(view) can find and remove the container too.
        mPlainViewContainers.put(view, container);
        addView(driver, container, level, region);
    }

    @Override
    public void addViewByLevel(BaseLivePluginDriver driver, BaseLivePluginView view, int level, LiveViewRegion region) {
        addView(driver, view, level, region);
    }

    @Override
    public void removeView(View view) {
        // For a wrapped view the container leaves the activity and its region entry goes, since
        // both were keyed by the container.
        EmptyLivePluginView container = mPlainViewContainers.remove(view);
        if (container != null) {
            container.removeView(view);
            mViewRegions.remove(container);
            mLiveActivityProvider.removeView(container);
            return;
        }
        // A plugin view is removed directly.
        mViewRegions.remove(view);
        mLiveActivityProvider.removeView(view);
    }

    @Override
    public int[] getViewInRegion(View view) {
        int[] location = new int[2];
        // Starts from window coordinates and turns them relative to the region's anchor below.
        view.getLocationInWindow(location);
        String region = null;
        // Walks from the view up through its parents until one has a recorded region, so a child
        // inside a plugin view finds that view's region.
        for (View v = view; v != null && region == null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            region = mViewRegions.get(v);
        }
        // Example: anchor at (0, 100) and view at (50, 300) in the window give (50, 200); with no
        // region or anchor the window coordinates come back unchanged.
        View anchorView = findAnchorView(region);
        if (anchorView != null) {
            int[] anchor = new int[2];
            anchorView.getLocationInWindow(anchor);
            location[0] -= anchor[0];
            location[1] -= anchor[1];
        }
        return location;
    }

    /** The anchor view of a region, looked up by the id name live_<region>_anchor_point. */
    private View findAnchorView(String region) {
        Context context = mWeakContext.get();
        if (context == null || region == null) {
            return null;
        }
        // "chat_message" becomes live_chat_message_anchor_point; "ppt" uses the canvas anchor name
        // instead.
        String name = "ppt".equals(region) ? "live_ppt_canvas_anchor_point" : "live_" + region + "_anchor_point";
        // getIdentifier returns 0 when the layout has no such id, and then no view is looked up.
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? mLiveActivityProvider.findViewById4Activity(id) : null;
    }

    @Override
    public Rect getAnchorPointViewRect(String region) {
        // The rectangle is in the anchor's parent coordinates, as getLeft and the other edges are
        // relative to the parent.
        View anchor = findAnchorView(region);
        Rect rect = new Rect();
        if (anchor != null) {
            rect.set(anchor.getLeft(), anchor.getTop(), anchor.getRight(), anchor.getBottom());
        } else {
            // Without an anchor the whole display size is used; without a context the rectangle
            // stays empty.
            Context context = mWeakContext.get();
            if (context != null) {
                rect.set(0, 0, context.getResources().getDisplayMetrics().widthPixels,
                        context.getResources().getDisplayMetrics().heightPixels);
            }
        }
        return rect;
    }

    /** The room's arrangement of its anchor points (the audit room sets its own). */
    private LiveUIManager mUIManager;

    /**
     * Setting null makes changeUiConstrain skip the layout change and only send the event.
     */
    public void setUIManager(LiveUIManager uiManager) {
        mUIManager = uiManager;
    }

    /** Tells the plugins that the room layout changed (e.g. "1v6", "three_screen"). */
    @Override
    public void changeUiConstrain(String uiType) {
        if (mUIManager != null && uiType != null) {
            // True only when uiType starts with MODE_1V6 followed directly by MODE_HALF_BODY or
            // MODE_THREE_SCREEN; only then is the MODE_1V6 prefix cut off before the mode is
            // passed on.
            boolean is1v6 = uiType.startsWith(LiveUIManager.MODE_1V6 + LiveUIManager.MODE_HALF_BODY)
                    || uiType.startsWith(LiveUIManager.MODE_1V6 + LiveUIManager.MODE_THREE_SCREEN);
            mUIManager.changeUiMode(is1v6 ? uiType.substring(LiveUIManager.MODE_1V6.length()) : uiType, is1v6);
        }
        // Sent whether or not a UI manager changed the layout, and also for a null uiType.
        PluginEventBus.onEvent("ui_constrain", com.evrirex.base.live.framework.event.PluginEventData
                .obtainData(getClass(), "change_ui_constrain").putString("uiType", uiType));
    }

    @Override
    public void addTestButton(View button) {
        // Test buttons are only shown in debug builds of the room; release rooms ignore them.
    }

    @Override
    public void changeMode(String mode) {
        // An empty or null mode changes nothing.
        if (!TextUtils.isEmpty(mode)) {
            // The previous mode is saved first: mode "a" followed by changeMode("b") leaves old
            // mode "a" and mode "b".
            mDataStorage.getRoomData().setOldMode(mDataStorage.getRoomData().getMode());
            mDataStorage.getRoomData().setMode(mode);
        }
    }

    @Override
    public void doSeiCurrent(long beginTime) {
    }

    @Override
    public void showActivityLoading(boolean show) {
        mLiveActivityProvider.showActivityLoading(show);
    }

    @Override
    public void backLiveRoom() {
        mLiveActivityProvider.finishActivity();
    }

    // ---------------------------------------------------------------- callbacks

    @Override
    public void addActivityCallback(LiveActivityCallback callback) {
        // Kept in descending priority, a new entry going after those of equal priority: with
        // priorities 10, 5, adding 7 gives 10, 7, 5 and adding another 5 puts it last. A callback
        // already in the list is not added again.
        if (callback != null && !mActivityCallbacks.contains(callback)) {
            int index = 0;
            while (index < mActivityCallbacks.size()
                    && mActivityCallbacks.get(index).getPriority() >= callback.getPriority()) {
                index++;
            }
            mActivityCallbacks.add(index, callback);
        }
    }

    @Override
    public void removeActivityCallback(LiveActivityCallback callback) {
        mActivityCallbacks.remove(callback);
    }

    @Override
    public void addFrameworkRequestCallBack(FrameworkRequestCallback callback) {
        if (callback != null) {
            mFrameworkRequestCallbacks.add(callback);
        }
    }

    @Override
    public void addPluginOnClickListener(PluginClickListener listener) {
        // Same ordering as the activity callbacks: highest priority first, ties in insertion
        // order, duplicates ignored.
        if (listener != null && !mPluginClickListeners.contains(listener)) {
            int index = 0;
            while (index < mPluginClickListeners.size()
                    && mPluginClickListeners.get(index).getPriority() >= listener.getPriority()) {
                index++;
            }
            mPluginClickListeners.add(index, listener);
        }
    }

    @Override
    public void removePluginOnClickListener(PluginClickListener listener) {
        mPluginClickListeners.remove(listener);
    }

    @Override
    public boolean dispatchPluginClickListener(View view) {
        // The first listener returning true takes the click and the rest are not asked.
        for (PluginClickListener listener : mPluginClickListeners) {
            if (listener.onClick(view)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        // A key event stops at the first callback that consumes it.
        for (LiveActivityCallback callback : mActivityCallbacks) {
            if (callback.onActivityDispatchKeyEvent(event)) {
                consumed = true;
                break;
            }
        }
        return consumed;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        // Every callback sees a touch event; the result is true if any of them consumed it.
        for (LiveActivityCallback callback : mActivityCallbacks) {
            consumed |= callback.onActivityDispatchTouchEvent(ev);
        }
        return consumed;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Loops over a snapshot, so a driver removed during the loop does not disturb it.
        for (BaseLivePluginDriver driver : mLivePluginManager.snapshot()) {
            driver.onWindowFocusChanged(hasFocus);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (BaseLivePluginDriver driver : mLivePluginManager.snapshot()) {
            driver.onConfigurationChanged(newConfig);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseLivePluginDriver driver : mLivePluginManager.snapshot()) {
            driver.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---------------------------------------------------------------- room services

    @Override
    public DataStorage getDataStorage() {
        return mDataStorage;
    }

    @Override
    public DLLogger getDLLogger() {
        return mDLLogger;
    }

    @Override
    public WeakReference<Context> getWeakRefContext() {
        return mWeakContext;
    }

    @Override
    public synchronized LiveHttpManager getHttpManager() {
        // Built on first use with whatever context is left then; synchronized so only one instance
        // is built.
        if (mHttpManager == null) {
            mHttpManager = new LiveHttpManager(mWeakContext.get());
        }
        return mHttpManager;
    }

    @Override
    public int getPattern() {
        // A plan pattern of 0 counts as unset, and the activity's pattern is used instead.
        int pattern = mDataStorage.getPlanInfo().getPattern();
        return pattern != 0 ? pattern : mLiveActivityProvider.getPattern();
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        mLiveActivityProvider.addObserver(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mLiveActivityProvider.removeObserver(observer);
    }

    @Override
    public Lifecycle getLifecycleOwner() {
        return mLiveActivityProvider.getLifecycleOwner();
    }

    @Override
    public FragmentManager getActivityFragmentManager() {
        return mLiveActivityProvider.getActivityFragmentManager();
    }

    // ---------------------------------------------------------------- lifecycle

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onLifecycleResume(LifecycleOwner owner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onLifecyclePause(LifecycleOwner owner) {
    }

    /**
     * Empty in the base class: destroy is not called from here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onLifecycleDestroy(LifecycleOwner owner) {
    }

    /** Releases what the controller holds. Plugins destroy themselves with the lifecycle. */
    protected void destroy() {
        // Drops the loaded drivers, listeners, actions, region entries and process callbacks held
        // by the controller.
        mLivePluginManager.clear();
        mActivityCallbacks.clear();
        mFrameworkRequestCallbacks.clear();
        mPluginClickListeners.clear();
        synchronized (mPluginActions) {
            mPluginActions.clear();
        }
        mViewRegions.clear();
        mProcessCallBacks.clear();
        // Undoes the registration done in the constructor.
        LiveDataStorageManager.getInstance().release(mDataStorage);
        // Stops observing the activity lifecycle.
        mLiveActivityProvider.removeObserver(this);
    }
}
