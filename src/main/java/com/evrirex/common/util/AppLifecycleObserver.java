package com.evrirex.common.util;

/**
 * Told when the whole app moves to the foreground or the background.
 */
public interface AppLifecycleObserver {

    void onAppInForeground();

    void onAppInBackground();
}
