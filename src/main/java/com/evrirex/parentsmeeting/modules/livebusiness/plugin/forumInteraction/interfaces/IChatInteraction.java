/*
 * Exposes one call, notifyNext; what it does lies with each implementer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces;

/**
 * IChatInteraction
 */
public interface IChatInteraction {

    void notifyNext();
}
