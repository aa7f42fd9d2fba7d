/*
 * Describes a compressed speech model package. The base class downloads it, unpacks it into the
 * model directory for its zip name, and tags that directory so a later downloaded() call skips it.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * A speech evaluation model, unpacked into the model directory under its name.
 */
public class AiSpeechModeTask extends ResourceFileTask {
    private final String zipName;

    public AiSpeechModeTask(String[] cdns, String zipName, String zipPath, String zipMd5) {
        // Always preloaded, and no length is set, so getFileSize reports zero.
        super(zipPath, zipMd5, cdns, true);
        this.zipName = zipName;
        setCompress(true);
    }

    @Override
    public File getTargetFile() {
        return new File(DownloadFiler.getAiSpeechModelDir(zipName));
    }

    @Override
    public String getTaskName() {
        // For example, zip "en" gives "aispeech_en" rather than the url the base class would use.
        return "aispeech_" + zipName;
    }

    @Override
    public String getTaskType() {
        return "AiSpeechModel";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START + 40;
    }
}
