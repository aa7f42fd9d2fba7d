/*
 * Single operation that sends a danmu message with a boolean flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver;

public interface IPlayTheVideoDanmuAction {
    void sendDanmu(String msg, boolean flag);
}
