package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bean;

/**
 * PeakClipping: the playback requests whose answers are kept for peak clipping.
 */
public enum PeakClipping {
    ENTER,
    INIT_MODULE,
    META_DATA
}
