/*
 * Logging sink of the link-mic code: plain messages, and errors with their throwable.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver;

public interface IVideoCallLog {
    void log(String errorMsg);

    void loge(String errorMsg, Throwable throwable);
}
