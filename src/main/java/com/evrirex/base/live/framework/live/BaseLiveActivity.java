/*
 * Base activity for a live-class room, built on the view-model activity and exposing room services
 * to plugins through ILiveActivityProvider. onCreate fixes the window mode, parses the room
 * parameters from the intent, inflates the layout, then hands off to subclass hooks in a fixed
 * order: log setup, views, the controller from initController, process callbacks, data, and
 * finally the speech-engine flags. The BaseLiveController returned by the subclass receives key,
 * touch, focus, configuration and activity-result events. Plugins are stacked into one
 * ConstraintLayout container, and a sensor listener turns the device's physical rotation into
 * landscape or reverse-landscape requests.
 */
package com.evrirex.base.live.framework.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtilR;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.speechonline.recognizer2.HuaweiAsrWrapper;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.callback.InitmoduleRetryCallback;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.live.entity.SpeechTypeConfig;
import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginLevelUtil;
import com.evrirex.base.liveframework.R;
import com.evrirex.common.base.BaseViewModel;
import com.evrirex.common.base.BaseVmActivity;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.common.ziplog.UploadLogEvent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.monitor.xcrash.XCrashModule;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播基类
 */
public abstract class BaseLiveActivity<VM extends BaseViewModel> extends BaseVmActivity<VM> implements ILiveActivityProvider {
    private static final String TAG = "BaseLiveActivity";
    /**
     * Set from the configuration at creation and by the sensor listener whenever it requests a
     * landscape orientation.
     */
    private boolean mIsLand;
    private OrientationEventListener mOrientationEventListener;
    /**
     * 直播控制器
     */
    protected BaseLiveController mLiveController;
    protected LiveRoomData mLiveRoomData;
    protected EnterLiveRoomController mEnterLiveRoomController;

    /**
     * When false, the sensor listener will not leave portrait, but once the screen is landscape it
     * may still switch between the two landscape sides.
     */
    private boolean mIsAutoOrientation = true;

    /**
     * 屏幕方向
     */
    protected static final int DIRECTION_LEFT = 1;
    /**
     * mDirection holds one of these values; the sensor listener compares against it so that it
     * requests each orientation only once per change.
     */
    protected static final int DIRECTION_RIGHT = 2;
    protected static final int DIRECTION_UP = 0;
    protected static final int DIRECTION_DOWN = 3;
    /**
     * Plugin container, looked up lazily by the first addView; removeView ignores views until this
     * has been set.
     */
    protected ViewGroup mRootView;

    public void setmIsAutoOrientation(boolean autoOrientation) {
        this.mIsAutoOrientation = autoOrientation;
    }

    /**
     * Starts as UP, or RIGHT when the activity opens already in landscape, so a landscape start
     * does not trigger a second landscape request.
     */
    protected int mDirection = DIRECTION_UP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // otherwise the platform rejects them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsLand = true;
        }
        if (mIsLand) {
            mDirection = DIRECTION_RIGHT;
        }
        // The listener starts reporting sensor rotation here, before any views or the controller
        // exist.
        setOrientationEvent();
        // Runs before setContentView so that mLiveRoomData is ready for the log, view and
        // controller hooks that follow.
        preInit();
        setContentView(getInflateView());
        // From API 30 the layout is drawn behind the system bars, and the navigation and status
        // bars are hidden through the decor view's flags.
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setDecorFitsSystemWindows(false);
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        initLogController(savedInstanceState);
        initViews();
        // The controller is created after initViews, so subclasses can build it from views that
        // already exist.
        mLiveController = initController();
        initLiveProcessCallbacks();
        initData();
        initSpeechType();
    }

    /**
     * 语音识别引擎配置
     */
    private void initSpeechType() {
        // A value of "2" turns on only the XianSheng engine, "1" turns on only the HwAsr engine,
        // and a missing or any other value disables both.
        String speechType = PzcenterBll.getInstance().getConfigure("speechType");
        if (speechType != null && speechType.equals("2")) {
            // 1 华为  2 先声
            SpeechManager2.setAllowUseXianSheng(true);
            SpeechManager2.setAllowUseHwAsr(false);
        } else if (speechType != null && speechType.equals("1")) {
            SpeechManager2.setAllowUseHwAsr(true);
            SpeechManager2.setAllowUseXianSheng(false);
        } else {
            SpeechManager2.setAllowUseHwAsr(false);
            SpeechManager2.setAllowUseXianSheng(false);
        }
        // The backup type is copied into the wrapper's static DouDiType field only when the
        // "AIBackupConfig" setting matches; otherwise the previous value stays.
        SpeechTypeConfig matchedForAppSetting = PzcenterBll.getInstance().matchedForAppSettingWithKey("AIBackupConfig", SpeechTypeConfig.class);
        if (matchedForAppSetting != null) {
            HuaweiAsrWrapper.DouDiType = matchedForAppSetting.getType();
        }
    }

    /**
     * 解析直播间参数
     */
    public void preInit() {
        // The "liveParams" extra is a JSON string; when it is absent or fails to parse,
        // mLiveRoomData stays null and the shared key below is not written.
        mLiveRoomData = GsonUtils.fromJson(getIntent().getStringExtra("liveParams"), LiveRoomData.class);
        if (mLiveRoomData != null) {
            // Writes 2 under a key built from the plan id, for example "livebackupkey_123";
            // onDestroy writes 1 under the same key, so readers can tell whether this room is
            // still open.
            ShareDataManager.getInstance().put("livebackupkey_" + mLiveRoomData.getPlanId(), 2, 1);
        }
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 通过子类重写此方法，返回一个controller来初始化。
     *
     * @return BaseLiveController
     */
    protected abstract BaseLiveController initController();

    /**
     * 通过子类重写此方法，设置直播流程的各种回调。
     */
    protected abstract void initLiveProcessCallbacks();

    /**
     * 初始化直播间基础日志参数
     */
    private void initLogController(Bundle bundle) {
        // The controller is a shared instance; subclasses add their reporting parameters in
        // initLogControl, which receives the saved state.
        mEnterLiveRoomController = EnterLiveRoomController.getInstance();
        initLogControl(bundle);
    }

    /**
     * 传入基础上报参数
     */
    protected void initLogControl(Bundle bundle) {

    }

    /**
     * Only forwards to the log controller, so the base class never calls it; a subclass decides
     * when and with which playback flag.
     */
    public void destroyLogController(boolean isPlayback) {
        if (mEnterLiveRoomController != null) {
            mEnterLiveRoomController.onDestroy(isPlayback);
        }
    }

    /**
     * 通过子类重写此方法，来重写加载view。
     *
     * @return 布局id
     */
    protected int getInflateView() {
        return R.layout.activity_base_live;
    }

    /**
     * 初始化view。
     */
    protected void initViews() {

    }

    /**
     * 获取activity的父布局
     *
     * @return int
     */
    private int getPluginContainerId() {
        return R.id.live_root_constraintLayout;
    }

    /**
     * 获取直播数据
     */
    @Override
    public LiveRoomData getLiveRoomData() {
        return mLiveRoomData;
    }

    /**
     * The controller gets the key event first; when it returns true the activity's own handling is
     * skipped.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consume = false;
        if (mLiveController != null) {
            consume = mLiveController.dispatchKeyEvent(event);
        }
        return consume || super.onKeyUp(keyCode, event);
    }

    /**
     * Same rule as onKeyUp: touches the controller consumes never reach the normal view dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consume = false;
        if (mLiveController != null) {
            consume = mLiveController.dispatchTouchEvent(ev);
        }
        return consume || super.dispatchTouchEvent(ev);
    }

    /**
     * 向直播间容器加view
     */
    @Override
    public void addView(BaseLivePluginView pluginView, int screenType, ConstraintLayout.LayoutParams params, LiveViewRegion liveViewRegion) {
        if (mRootView == null) {
            mRootView = findViewById(getPluginContainerId());
        }
        // The insertion index comes from LivePluginLevelUtil based on the screen type and plugin,
        // so plugins stack by level rather than by the order in which they were added.
        mRootView.addView(pluginView, LivePluginLevelUtil.getLevel(mRootView, screenType, pluginView), params);
    }

    @Override
    public void addObserver(LifecycleObserver pluginView) {
        getLifecycle().addObserver(pluginView);
    }

    @Override
    public void removeObserver(LifecycleObserver pluginView) {
        getLifecycle().removeObserver(pluginView);
    }

    @Override
    public Lifecycle getLifecycleOwner() {
        return getLifecycle();
    }

    /**
     * 从直播间移除view
     */
    @Override
    public void removeView(final View view) {
        // Views that are not direct children of the container are ignored, including every view
        // while mRootView has not yet been looked up.
        if (view == null) {
            return;
        }
        if (view.getParent() != null && view.getParent().equals(mRootView)) {
            // On the main thread the view is removed immediately; from any other thread the
            // removal is posted through LiveMainHandler and happens later.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mRootView.removeView(view);
            } else {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRootView.removeView(view);
                    }
                });
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mLiveController.onWindowFocusChanged(hasFocus);
    }

    /**
     * Lets another component veto orientation requests, including the ones issued by the sensor
     * listener.
     */
    public interface RequestedOrientationListener {
        /**
         * @return true 消费调这个事件，false 不消费走父类的方法
         */
        boolean setRequestedOrientation(int requestedOrientation);
    }

    protected RequestedOrientationListener mRequestedOrientationListener;

    public void setRequestedOrientationListener(RequestedOrientationListener requestedOrientationListener) {
        mRequestedOrientationListener = requestedOrientationListener;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // When the listener returns true the request stops here and the platform orientation is
        // not changed.
        if (mRequestedOrientationListener != null) {
            if (mRequestedOrientationListener.setRequestedOrientation(requestedOrientation)) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The controller sees the new configuration before the base activity handles it.
        mLiveController.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike configuration changes, the controller is notified after the base class has
        // processed the result.
        mLiveController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These static crash-report fields are cleared so that a later crash is not tagged with
        // this room's data.
        XCrashModule.pattern = "";
        XCrashModule.planId = "";
        XCrashModule.lastIrc = "";
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        // The keyboard-conflict helper is released only on API 30 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            KPSwitchConflictUtilR.destory(this);
        }
        if (mLiveRoomData != null) {
            ShareDataManager.getInstance().put("livebackupkey_" + mLiveRoomData.getPlanId(), 1, 1);
        }
        // Posting this event asks subscribers to upload logs once the room closes.
        EventBus.getDefault().post(new UploadLogEvent());
    }

    @Override
    public <T extends View> T findViewById4Activity(int id) {
        return findViewById(id);
    }

    private void setOrientationEvent() {
        // The lock is global and reset on every creation; other code can set it to true to freeze
        // the screen's current orientation.
        AppConfig.DIRECTION_LOCK_SWITCH = false;
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (AppConfig.DIRECTION_LOCK_SWITCH) {
                    return;
                }
                // Readings within 30 degrees of 0 count as upright; readings in the gaps between
                // the three bands, and the -1 the platform reports for a flat device, change
                // nothing.
                if (rotation >= 0 && rotation <= 30 || (rotation <= 360 && rotation >= 330)) {
                    //0
                    if (!mIsAutoOrientation) {
                        return;
                    }
                } else if (rotation >= 230 && rotation <= 310) {
                    //90
                    if (!mIsAutoOrientation && mDirection == DIRECTION_UP) {
                        return;
                    }
                    // The check keeps repeated sensor readings in the same band from requesting
                    // the same orientation again.
                    if (mDirection != DIRECTION_RIGHT) {
                        mDirection = DIRECTION_RIGHT;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mIsLand = true;
                    }
                } else if (rotation >= 50 && rotation <= 130) {
                    //270
                    if (!mIsAutoOrientation && mDirection == DIRECTION_UP) {
                        return;
                    }
                    if (mDirection != DIRECTION_LEFT) {
                        mDirection = DIRECTION_LEFT;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        mIsLand = true;
                    }
                }
            }
        };
        // On devices without a usable sensor the listener is created but never enabled.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
    }

    /**
     * Set by the first failure and not reset anywhere in this class, so only one automatic retry
     * happens per activity instance.
     */
    protected boolean initModeRetried = false;

    /**
     * The first failure calls onRetry on the callback with no dialog; any later failure shows a
     * dark dialog offering to keep watching or to leave the room.
     */
    protected void onInitModeFail(final InitmoduleRetryCallback initmoduleRetryCallback) {
        if (!initModeRetried) {
            initModeRetried = true;
            initmoduleRetryCallback.onRetry();
        } else {
            ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The verify button finishes the activity and then reports a "verify" event
                    // with the plan id taken from the controller's data storage.
                    if (mContext != null && mContext instanceof Activity) {
                        finish();
                    }
                    Map<String, String> engsStr = new HashMap<>();
                    engsStr.put("logtype", "verify");
                    engsStr.put("liveid", "" + mLiveController.getDataStorage().getPlanInfo().getId());
                    UmsAgentManager.umsAgentDebug(mContext, "live_module_fail", engsStr);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> engsStr = new HashMap<>();
                    // Choosing to keep watching only reports the choice; the activity stays open.
                    engsStr.put("logtype", "cancle");
                    engsStr.put("liveid", "" + mLiveController.getDataStorage().getPlanInfo().getId());
                    UmsAgentManager.umsAgentDebug(mContext, "live_module_fail", engsStr);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmAlertDialog.setDarkStyle();
            confirmAlertDialog.setCancelShowText("继续看课").setVerifyShowText("退出直播间").initInfo("学习互动模块初始化失败，学习互动功能将无法使用，请退出重进", 2).showDialog();
            // Each time the dialog appears, one "show" event and one warning log are recorded,
            // apart from the button reports.
            Map<String, String> engsStr = new HashMap<>();
            engsStr.put("logtype", "show");
            engsStr.put("liveid", "" + mLiveController.getDataStorage().getPlanInfo().getId());
            UmsAgentManager.umsAgentDebug(mContext, "live_module_fail", engsStr);
            UmsAgentManager.warningLog("livenew_initmodule_fail_dialog", "学习互动模块初始化失败");
        }
    }

    @Override
    public FragmentManager getActivityFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Returns the activity itself so that plugins can use it wherever a Context is needed.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
