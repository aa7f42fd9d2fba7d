package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import android.content.Context;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import org.json.JSONObject;

public class SpeechGesture {
    public Context context;
    public String getInfo;
    public int pattern;
    public LiveViewAction viewManager;

    public SpeechGesture() {
    }

    public SpeechGesture(Context context, LiveViewAction viewManager, int pattern, String getInfo) {
        this.context = context;
        this.viewManager = viewManager;
        this.pattern = pattern;
        this.getInfo = getInfo;
    }

    public void onReceiceMsg(JSONObject message) {
    }

    public void onResume() {
    }

    public void onStart(String interactionId) {
    }

    public void onStop(boolean flag) {
    }
}
