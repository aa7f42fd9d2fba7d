/*
 * A callback that fires once the countdown ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.mvp;

/**
 * ICountdownListener
 */
public interface ICountdownListener {

    void onFinish();
}
