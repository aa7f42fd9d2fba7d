/*
 * Shared constants for the speech plugin: config key names, a preferences key, a log tag, the
 * default submit endpoint and the video directory, which calls ContextManager.getContext() once,
 * when the interface is first initialized, and always ends with a path separator.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.config;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.io.File;

public interface SuperSpeechConfig {

    String SUPER_SPEAKER_UPLOAD_SP_KEY = "livevideo_super_speaker_upload_status";
    String TAG = "SuperSpeech";

    /**
     * These are key names looked up in the module config JSON, not URLs themselves; the next
     * constant is the fallback value for the speechSubmit key.
     */
    String speechSubmitUrl = "speechSubmit";
    String speechSubmitUrlDefault = LivePluginHttpConfig.baseUrl + "/v1/student/speechshow/submit";
    String maxVideoTime = "maxVideoTime";
    String reportOpenCameraUrl = "reportOpenCamera";
    String tipContent = "tipContent";
    String scoreWeight = "scoreWeight";
    String baseScore = "baseScore";
    /**
     * 视频录制存储路径（应用外部 files 目录下的 parentsmeeting/livevideo/superSpeaker/，外部存储不可用时为内部 files 目录下的同名路径）
     */
    String SUPER_SPEAKER_VIDEO_PATH = (ContextManager.getContext().getExternalFilesDir("/parentsmeeting/livevideo/superSpeaker/") != null
            ? ContextManager.getContext().getExternalFilesDir("/parentsmeeting/livevideo/superSpeaker/")
            : new File(ContextManager.getContext().getFilesDir(), "parentsmeeting/livevideo/superSpeaker")).getAbsolutePath() + File.separator;
}
