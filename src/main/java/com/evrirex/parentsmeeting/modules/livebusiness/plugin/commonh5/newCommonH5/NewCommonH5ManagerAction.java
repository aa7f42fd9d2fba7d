package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * What the common H5 manager does for the drivers: open and close the H5 pages that the teacher's
 * messages ask for, and look them up.
 */
public interface NewCommonH5ManagerAction {

    /** Opens (or reloads) the page that data describes. */
    void sentDataToLoad(JSONObject data);

    /** Closes the page that data names. */
    void sentDataToClose(JSONObject data);

    void closeAllCommonH5Pager();

    /** The open pages, by URL. */
    ConcurrentHashMap<String, NewCommonH5Pager> getAllCommonH5Pager();

    /** The open page of a URL, or null. */
    NewCommonH5Pager getCommonH5PagerById(String url);

    /** The live mode changed: pages that do not belong to the new mode close. */
    void onModeChange();
}
