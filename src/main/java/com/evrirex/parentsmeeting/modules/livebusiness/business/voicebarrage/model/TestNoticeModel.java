/*
 * Builds two hand-made notice objects and passes each directly to the presenter's onNotice. Both
 * carry type 107 and the same fixed interactId and differ only in status: 1 in
 * sendOpenVoiceBarrage and 2 in sendStopVoiceBarrage. The two empty strings and the trailing 107
 * fill onNotice's other arguments, whose meaning is set by the presenter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model;

import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarragePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class TestNoticeModel {
    public void sendOpenVoiceBarrage(VoiceBarragePresenter voiceBarragePresenter) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 107);
            jsonObject.put("status", 1);
            jsonObject.put("interactId", "12311");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        voiceBarragePresenter.onNotice("", "", jsonObject, 107);

    }

    public void sendStopVoiceBarrage(VoiceBarragePresenter voiceBarragePresenter) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 107);
            jsonObject.put("status", 2);
            jsonObject.put("interactId", "12311");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        voiceBarragePresenter.onNotice("", "", jsonObject, 107);
    }
}
