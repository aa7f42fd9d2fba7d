/*
 * A single no-argument callback for a retry click.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

/**
 * PlayerRetryClickListener
 */
public interface PlayerRetryClickListener {

    void onclick();
}
