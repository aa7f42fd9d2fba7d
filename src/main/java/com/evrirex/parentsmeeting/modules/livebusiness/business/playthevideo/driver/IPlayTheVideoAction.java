/*
 * Actions on the praise feature of a played video: binding a like listener, clicking praise with
 * an entity and a flag, and showing or hiding the praise view and tips.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver;

import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.listener.IPlayTheVideoListener;

public interface IPlayTheVideoAction {
    void bindPlayTheVideoListener(IPlayTheVideoListener iPlayTheVideoListener);

    void clickPraise(PlayTheVideoEntity playTheVideoEntity, boolean flag);

    void closePraiseView();

    void hidePraiseTips();

    void showPraiseTips();

    void showPraiseView();
}
