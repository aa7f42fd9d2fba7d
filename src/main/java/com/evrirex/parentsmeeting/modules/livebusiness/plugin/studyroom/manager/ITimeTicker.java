/*
 * Callback a timer calls on each tick.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * ITimeTicker
 */
public interface ITimeTicker {

    void onTick();
}
