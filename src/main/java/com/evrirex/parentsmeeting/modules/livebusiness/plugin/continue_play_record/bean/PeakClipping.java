package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bean;

/**
 * PeakClipping
 */
public class PeakClipping {
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bean.PeakClipping ENTER;
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bean.PeakClipping INIT_MODULE;
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bean.PeakClipping META_DATA;
}
