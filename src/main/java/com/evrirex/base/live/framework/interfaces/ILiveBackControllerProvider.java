package com.evrirex.base.live.framework.interfaces;

/**
 * Marks the playback controller.
 */
public interface ILiveBackControllerProvider extends IBaseLiveControllerProvider {
}
