package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

/**
 * Whether the played video may start while its surface is gone (the room is in the background).
 */
public abstract class AllowBackgroundPlay {

    public abstract boolean isAllow();
}
