package com.evrirex.common.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.ui.widget.AppTitleBar;

/**
 * Base of the app's screens: keeps the context, the application delegate and the shared data
 * manager at hand and styles the status bar as {@link #onStatusBarConfig(StatusBarConfig)} asks.
 */
public class XesBaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected BaseApplication mBaseApplication;
    protected ShareDataManager mShareDataManager;
    /** Title bar of screens that have one; created by the subclass. */
    protected AppTitleBar mTitleBar;
    protected final String mTAG = getClass().getSimpleName();

    private StatusBarConfig mStatusBarConfig;
    private boolean mResumed;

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
        if (needAutoPvBury()) {
            try {
                com.xrs.bury.xrsbury.XrsBury.pvEndByTag(getClass().getName(), getPvBuryParams());
            } catch (Throwable e) {
                android.util.Log.e(mTAG, "pv end", e);
            }
        }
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

    /**
     * Parameters of the page-view analytics record; none by default, screens that send some
     * override this.
     */
    protected Object getPvBuryParams() {
        return null;
    }
}
