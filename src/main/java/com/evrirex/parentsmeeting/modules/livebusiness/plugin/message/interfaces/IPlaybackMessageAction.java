package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

/**
 * IPlaybackMessageAction
 */
public interface IPlaybackMessageAction {

    void onRemoveOverMsg(long arg0);

    void onShowMsg(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity arg0);
}
