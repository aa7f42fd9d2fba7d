package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload;

import com.evrirex.parentsmeeting.modules.livevideo.event.NbCourseEvent;
import org.json.JSONObject;

public class NbJsBridge {
    public NbMsgListener nbMsgListener;

    public void onTeachTakeUp(String wvSubjectWeb) {
    }

    public void sendMsg(String wvSubjectWeb, JSONObject sendMsg, String string) {
    }

    public void setNbMsgListener(NbMsgListener nbMsgListener) {
        this.nbMsgListener = nbMsgListener;
    }


    public interface NbMsgListener {
        void onEvent(NbCourseEvent event);
    }
}
