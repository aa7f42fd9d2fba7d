package com.evrirex.common.base;

/**
 * A business module's initialisation that runs when the app starts. {@link #init()} runs only
 * when {@link #getConfig()} is non-null.
 */
public interface AppUpBusiConfigInterface {

    /**
     * Configuration of the module, or null to skip its initialisation.
     */
    Object getConfig();

    void init();
}
