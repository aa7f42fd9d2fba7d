package com.evrirex.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCall;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.widget.AppTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps the context, the application delegate and the shared data
 * manager at hand and styles the status bar as {@link #onStatusBarConfig(StatusBarConfig)} asks.
 * It shows the loading states that the screen posts, keeps the HTTP calls that the screen starts
 * and cancels those still running when the screen is destroyed. A screen that the system recreates
 * after the process was killed, before any start screen ran in the new process, goes back to the
 * launcher instead when {@link #needJump()} is true.
 */
public class XesBaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected BaseApplication mBaseApplication;
    protected ShareDataManager mShareDataManager;
    /** Title bar of screens that have one; created by the subclass. */
    protected AppTitleBar mTitleBar;
    protected final String mTAG = getClass().getSimpleName();

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /** True once a start screen ({@link #needJump()} false) was created in this process. */
    private static boolean sStartScreenCreated;

    private StatusBarConfig mStatusBarConfig;
    private boolean mResumed;
    private final List<HttpCall> httpCalls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        mBaseApplication = BaseApplication.getInstance();
        mShareDataManager = ShareDataManager.getInstance();
        super.onCreate(savedInstanceState);
        StatusBarConfig statusBarConfig = new StatusBarConfig();
        onStatusBarConfig(statusBarConfig);
        applyStatusBar(statusBarConfig);
        mStatusBarConfig = statusBarConfig;
        if (!needJump()) {
            sStartScreenCreated = true;
        } else if (savedInstanceState != null && !sStartScreenCreated) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                logger.d("process restarted, back to the launcher from " + mTAG);
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launch);
                finish();
            }
        }
    }

    /**
     * Whether the screen needs the app's start (launch, login state) to have run in this process;
     * start screens return false.
     */
    protected boolean needJump() {
        return true;
    }

    /** The screen in the foreground, which shows loading states posted without a screen. */
    private static java.lang.ref.WeakReference<XesBaseActivity> sResumed = new java.lang.ref.WeakReference<>(null);

    /**
     * Shows a loading state (loading, loaded, error, empty): on the entity's own screen when it was
     * made for one, else on the screen in the foreground; from any thread.
     */
    public static void postDataLoadEvent(final DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Context context = dataLoadEntity.getContext();
                if (context == null) {
                    context = sResumed.get();
                }
                if (context == null || (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing())) {
                    return;
                }
                DataLoadManager.newInstance().loadDataStyle(context, dataLoadEntity);
            }
        };
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            show.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Loading states that presenters post on the EventBus for their screen (a screen that
     * registers with the EventBus receives them here): shown when the entity was made for this
     * screen, or, made without a screen, when this screen is in the foreground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent.OnDataLoadingEvent event) {
        DataLoadEntity entity = event == null ? null : event.getDataLoadEntity();
        if (entity == null || isFinishing()) {
            return;
        }
        Context owner = entity.getContext();
        if (owner == this || (owner == null && mResumed)) {
            DataLoadManager.newInstance().loadDataStyle(this, entity);
        }
    }

    /**
     * Parameters of the page-view analytics record, or null.
     */
    protected Object getPvBuryParams() {
        return null;
    }

    /** Finishes the screen with the result code. */
    public void finish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * Keeps a call of this screen, to be cancelled when the screen is destroyed.
     */
    public void addHttpRequest(HttpCall call) {
        if (call == null) {
            return;
        }
        synchronized (httpCalls) {
            httpCalls.add(call);
        }
    }

    public void removeHttpRequest(HttpCall call) {
        synchronized (httpCalls) {
            httpCalls.remove(call);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        List<HttpCall> calls;
        synchronized (httpCalls) {
            calls = new ArrayList<>(httpCalls);
            httpCalls.clear();
        }
        for (HttpCall call : calls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * Lets the screen set its status bar style; the default leaves the theme's style.
     */
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
    }

    public StatusBarConfig getStatusBarConfig() {
        return mStatusBarConfig;
    }

    protected void applyStatusBar(StatusBarConfig config) {
        if (config == null || !config.isEnableStatusBar() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (config.getStatusBarColor() != 0) {
            window.setStatusBarColor(ContextCompat.getColor(this, config.getStatusBarColor()));
        }
        int flags = window.getDecorView().getSystemUiVisibility();
        if (config.isFullScreenStable()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (config.isDarkFont()) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
        config.setInit(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        sResumed = new java.lang.ref.WeakReference<>(this);
        BaseCacheData.isAppResume = true;
        if (needAutoPvBury()) {
            try {
                com.xrs.bury.xrsbury.XrsBury.pvStrByTag(getClass().getName());
            } catch (Throwable e) {
                android.util.Log.e(mTAG, "pv start", e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        BaseCacheData.isAppResume = false;
        if (needAutoPvBury()) {
            try {
                com.xrs.bury.xrsbury.XrsBury.pvEndByTag(getClass().getName(), getPvBuryParams());
            } catch (Throwable e) {
                android.util.Log.e(mTAG, "pv end", e);
            }
        }
    }

    /** On tablets the screen follows the sensor (landscape allowed); phones stay in portrait. */
    public void setPadOrientationIfNeed() {
        setRequestedOrientation(com.evrirex.lib.framework.utils.DeviceUtils.isTablet(this)
                ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActivityResumed() {
        return mResumed;
    }

    /**
     * Whether the page view is recorded automatically from onResume to onPause; screens that
     * record it themselves return false.
     */
    protected boolean needAutoPvBury() {
        return true;
    }
}
