/*
 * Playback hooks: show one recorded message, and remove the messages that are over at a given
 * time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * IPlaybackMessageAction
 */
public interface IPlaybackMessageAction {

    void onRemoveOverMsg(long time);

    void onShowMsg(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity msg);
}
