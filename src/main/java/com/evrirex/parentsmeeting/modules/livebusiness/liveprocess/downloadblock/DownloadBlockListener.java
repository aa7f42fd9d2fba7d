package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

/** Told when the courseware that blocks entering the room has been downloaded (or given up). */
public interface DownloadBlockListener {
    void downloadFinish();
}
