package com.evrirex.parentsmeeting.taldownload.task;

/**
 * A download of one file, as created by {@code Downloader.load(url)} or as a member of a group.
 */
public class TalDownloadTask extends AbsTask {

    public TalDownloadTask(String url) {
        super(url);
    }

    @Override
    public String toString() {
        return "TalDownloadTask{" + getUrl() + " -> " + getFilePath() + ", " + getCurrentProgress() + "/"
                + getFileSize() + "}";
    }
}
