package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise;

/**
 * ReadAACFileThread
 */
public class ReadAACFileThread {

    public void stopRun() {
    }
}
