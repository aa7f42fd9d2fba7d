package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

/**
 * The show page's name for {@link com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.MyWebChromeClient},
 * the courseware WebChromeClient that writes the page's console output to the log.
 */
public class MyWebChromeClient extends com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base.MyWebChromeClient {
}
