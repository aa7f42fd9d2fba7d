/*
 * Callback with a single boolean-flag method, set through IVideoChatView.setRaiseHandListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp;

public interface IRaiseHandListener {
    void onClickLinstener(boolean flag);
}
