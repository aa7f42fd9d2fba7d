package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload;

/**
 * NbJsBridge
 */
public class NbJsBridge {
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload.NbJsBridge.NbMsgListener nbMsgListener;

    public void setNbMsgListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload.NbJsBridge.NbMsgListener arg0) {
        this.nbMsgListener = arg0;
    }
    /**
     * NbMsgListener
     */
    public interface NbMsgListener {

        void onEvent(com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.config.NbCourseEvent msg);
    }

}
