package com.evrirex.common.util;

/**
 * Status bar settings of an activity, filled in by
 * {@code XesBaseActivity#onStatusBarConfig(StatusBarConfig)} and applied right after.
 */
public class StatusBarConfig {

    /** Whether the activity styles the status bar at all. */
    public boolean enableStatusBar = false;
    /** Colour resource of the status bar; 0 keeps the theme's colour. */
    public int statusBarColor = 0;
    /** Lay the content out behind the status bar (stable full screen). */
    private boolean fullScreenStable = false;
    /** Dark status bar icons (for light colours). */
    private boolean darkFont = true;
    /** Set once the configuration was applied. */
    private boolean init = false;

    public boolean isEnableStatusBar() {
        return enableStatusBar;
    }

    public StatusBarConfig setEnableStatusBar(boolean enableStatusBar) {
        this.enableStatusBar = enableStatusBar;
        return this;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public StatusBarConfig setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public boolean isFullScreenStable() {
        return fullScreenStable;
    }

    public StatusBarConfig setFullScreenStable(boolean fullScreenStable) {
        this.fullScreenStable = fullScreenStable;
        return this;
    }

    public boolean isDarkFont() {
        return darkFont;
    }

    public StatusBarConfig setDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public boolean isInit() {
        return init;
    }

    public StatusBarConfig setInit(boolean init) {
        this.init = init;
        return this;
    }
}
