/*
 * Turns a decoded praise message into an on-screen thumb-up by passing its praiseStatStr and
 * content to a YWPraisePager that is created on first use. The business and praiseTextType fields
 * are not read here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class YWPraiseBll {

    private YWPraisePager ywPraisePager;
    private ILiveRoomProvider liveRoomProvider;

    public YWPraiseBll(ILiveRoomProvider liveRoomProvider) {
        this.liveRoomProvider = liveRoomProvider;
    }


    public void showLottie(BaseLivePluginDriver baseLivePluginDriver, WXCommonPraiseDataOuterClass.WXCommonPraiseData praiseData) {
        if (ywPraisePager == null){
            ywPraisePager = new YWPraisePager(liveRoomProvider);
        }

        ywPraisePager.showCommonThumbUp(baseLivePluginDriver,praiseData.getPraiseStatStr(),praiseData.getContent());
    }

    public void onDestroy() {
        // The pager exists only if showLottie has run, so there may be nothing to release.
        if (ywPraisePager != null) {
            ywPraisePager.onDestroy();
        }
    }
}
