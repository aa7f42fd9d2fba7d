package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http;

import com.evrirex.lib.framework.config.AppHostInfo;

/** Endpoints of the Chinese preview, on the study-centre host from the app's host settings. */
public class ChiApiUrl {

    /**
     * Built once, when the class is first initialised, from the host that AppHostInfo returns at
     * that moment. A host change made afterwards does not reach these constants.
     */
    private static final String BASE = AppHostInfo.getHostStudyCenter() + "/libarts/App/ChinesePreview/";

    public static final String PRELOAD_DOCUMENT = BASE + "preloadDocument";
    public static final String PRELOAD = BASE + "preload";
    /**
     * Example: PRELOAD_V3 is the study-centre host followed by
     * "/libarts/App/ChinesePreview/v3/preload".
     */
    public static final String PRELOAD_V3 = BASE + "v3/preload";
    public static final String PROGRESS = BASE + "progress";
    public static final String SUBMIT = BASE + "submit";
    public static final String SUBMIT_V3 = BASE + "v3/submit";
    public static final String RESULT = BASE + "result";
    public static final String RELEASE_REWARD = BASE + "releaseReward";
    public static final String ADD_GOLD = BASE + "addGold";

    private ChiApiUrl() {
    }
}
