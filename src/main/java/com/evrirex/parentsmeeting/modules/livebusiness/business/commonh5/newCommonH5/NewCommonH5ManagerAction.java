/*
 * Manages several common H5 pagers, kept in a HashMap keyed by string. It can look one up, close
 * them all, and pass JSON in for loading or closing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import java.util.HashMap;
import org.json.JSONObject;

public interface NewCommonH5ManagerAction {
    void closeAllCommonH5Pager();

    /**
     * Gives the whole map, so callers can go over every open pager.
     */
    HashMap<String, NewCommonH5Pager> getAllCommonH5Pager();

    NewCommonH5Pager getCommonH5PagerById(String batchCardH5Url);

    void onModeChange();

    void sentDataToClose(JSONObject dataJson);

    void sentDataToLoad(JSONObject jsonObject1);

    void setVerticalCloseStatus();
}
