/*
 * Actions on the play-the-video praise UI: sending a praise for a video entity, showing and hiding
 * tips and the praise view, and binding a listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.driver;

/**
 * IPlayTheVideoAction
 */
public interface IPlayTheVideoAction {

    void clickPraise(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.entity.PlayTheVideoEntity playTheVideoEntity, boolean isClick);

    void showPraiseTips();

    void hidePraiseTips();

    /**
     * Binds the listener whose clickLike is meant to receive the like clicks.
     */
    void bindPlayTheVideoListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener.IPlayTheVideoListener listener);

    void showPraiseView();

    void closePraiseView();
}
