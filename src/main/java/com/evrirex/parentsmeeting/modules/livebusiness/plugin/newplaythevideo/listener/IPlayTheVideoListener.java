/*
 * Single callback for a like click on the play-the-video page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener;

/**
 * IPlayTheVideoListener
 */
public interface IPlayTheVideoListener {

    void clickLike();
}
