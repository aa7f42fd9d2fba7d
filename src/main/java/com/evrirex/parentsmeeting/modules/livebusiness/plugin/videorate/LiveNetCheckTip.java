package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate;

/**
 * LiveNetCheckTip
 */
public class LiveNetCheckTip {

    public void setmOpen(boolean arg0) {
    }

    public void showTips(android.content.Context arg0) {
    }

    public void resetStuckCount() {
    }

    public java.lang.Object setmOnStuckListen(com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip.onStuckListen arg0) {
        return null;
    }
    /**
     * onStuckListen
     */
    public interface onStuckListen {

        void onStuckListen();
    }

}
