package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise;

/**
 * Plays an ADTS AAC file frame by frame; {@link #stopRun()} ends it early. The older rooms' thread
 * ({@link com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.ReadAACFileThread}).
 */
public class ReadAACFileThread extends com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.ReadAACFileThread {

    public ReadAACFileThread(String filePath) {
        super(filePath);
    }
}
