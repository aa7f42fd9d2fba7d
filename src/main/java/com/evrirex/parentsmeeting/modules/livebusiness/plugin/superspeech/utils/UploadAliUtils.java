package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

/**
 * UploadAliUtils
 */
public class UploadAliUtils {

    public UploadAliUtils(com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.service.RecordAndUploadService arg0) {
    }

    public java.lang.Object uploadFile(java.lang.String arg0, java.lang.Object arg1, int arg2, com.evrirex.component.cloud.listener.XesStsUploadListener arg3) {
        return null;
    }
}
