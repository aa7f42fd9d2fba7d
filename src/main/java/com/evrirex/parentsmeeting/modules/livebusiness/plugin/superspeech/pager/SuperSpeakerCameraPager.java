package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager;

/**
 * SuperSpeakerCameraPager
 */
public class SuperSpeakerCameraPager implements com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeakerContract.ICameraView {

    public SuperSpeakerCameraPager(android.content.Context arg0, com.evrirex.base.live.framework.live.datastorage.DataStorage arg1, com.evrirex.base.live.framework.livelogger.DLLogger arg2, com.evrirex.base.live.framework.livelogger.DLLoggerToDebug arg3, com.evrirex.base.live.framework.http.LiveHttpManager arg4, com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechRecordStart arg5, com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager.SuperSpeakerBridge arg6, java.lang.String arg7, java.lang.String arg8, java.lang.String arg9, int arg10, int arg11, java.lang.String arg12, java.lang.String arg13, com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity.UploadVideoEntity arg14, boolean arg15) {
    }

    public boolean onUserBackPressed() {
        return false;
    }
}
