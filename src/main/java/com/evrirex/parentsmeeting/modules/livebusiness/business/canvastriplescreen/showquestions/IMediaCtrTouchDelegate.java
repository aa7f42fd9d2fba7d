/*
 * Gives the question feature one setIgnoreTouchArea call that works with either a live or a
 * playback media controller. Each nested class wraps one controller type and forwards the id and
 * rectangle to it unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import android.graphics.RectF;

public interface IMediaCtrTouchDelegate {
    void setIgnoreTouchArea(final int id, final RectF area);

    class LiveMediaCtr implements IMediaCtrTouchDelegate {

        private com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr liveMediaCtr;

        public LiveMediaCtr(com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr liveMediaCtr) {
            this.liveMediaCtr = liveMediaCtr;
        }

        @Override
        public void setIgnoreTouchArea(int id, RectF area) {
            // A wrapper built with a null controller accepts calls and does nothing, so callers
            // need no null check of their own.
            if (liveMediaCtr != null) {
                liveMediaCtr.setIgnoreTouchArea(id, area);
            }
        }
    }

    class LivebackMediaCtr implements IMediaCtrTouchDelegate {

        private com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr liveMediaCtr;

        public LivebackMediaCtr(com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr liveMediaCtr) {
            this.liveMediaCtr = liveMediaCtr;
        }

        @Override
        public void setIgnoreTouchArea(int id, RectF area) {
            // Same forwarding as the live wrapper, including the null guard, but aimed at the
            // playback controller.
            if (liveMediaCtr != null) {
                liveMediaCtr.setIgnoreTouchArea(id, area);
            }
        }
    }

}
