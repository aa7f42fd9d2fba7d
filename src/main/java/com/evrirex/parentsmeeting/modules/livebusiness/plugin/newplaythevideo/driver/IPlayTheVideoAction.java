package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.driver;

/**
 * IPlayTheVideoAction
 */
public interface IPlayTheVideoAction {

    void clickPraise(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.entity.PlayTheVideoEntity arg0, boolean arg1);

    void showPraiseTips();

    void hidePraiseTips();

    void bindPlayTheVideoListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener.IPlayTheVideoListener arg0);

    void showPraiseView();

    void closePraiseView();
}
