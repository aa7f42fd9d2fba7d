package com.evrirex.base.live.framework.callback;

/**
 * Told when the framework's room requests finish. Both methods do nothing by default, so a
 * plugin overrides only the one it needs.
 */
public interface FrameworkRequestCallback {

    /** The init-module response has been stored in the DataStorage. */
    default void onInitModuleRequestSuccess() {
    }

    /** The playback metadata has been stored in the DataStorage. */
    default void onMetaDataRequestSuccess() {
    }
}
