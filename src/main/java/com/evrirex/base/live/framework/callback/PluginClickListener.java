package com.evrirex.base.live.framework.callback;

import android.view.View;

/**
 * Clicks on the room that plugins may want to react to. Return true to consume the click.
 */
public interface PluginClickListener {

    boolean onClick(View view);

    /** Order of this listener: listeners of higher priority see a click first. */
    default int getPriority() {
        return 0;
    }
}
