/*
 * Callback told when the user taps like; it passes no arguments.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.listener;

public interface IPlayTheVideoListener {
    void clickLike();
}
