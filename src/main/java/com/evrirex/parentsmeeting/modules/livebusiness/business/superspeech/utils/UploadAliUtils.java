package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.utils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.RecordAndUploadService;

public class UploadAliUtils {
    public RecordAndUploadService recordAndUploadService;

    public UploadAliUtils() {
    }

    public UploadAliUtils(RecordAndUploadService recordAndUploadService) {
        this.recordAndUploadService = recordAndUploadService;
    }

    public Object uploadFile(String videoLocalUrl, Object arg1, int value, XesStsUploadListener xesStsUploadListener) {
        return null;
    }


    public interface xesStsUploadListener {
    }
}
