package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

/**
 * NewCommonH5ManagerAction
 */
public class NewCommonH5ManagerAction {
    private java.util.concurrent.ConcurrentHashMap<java.lang.String,com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager> allCommonH5Pager;

    public void sentDataToLoad(org.json.JSONObject arg0) {
    }

    public void sentDataToClose(org.json.JSONObject arg0) {
    }

    public void closeAllCommonH5Pager() {
    }

    public void onModeChange() {
    }

    public boolean getCommonH5PagerById(java.lang.String arg0) {
        return false;
    }

    public java.util.concurrent.ConcurrentHashMap<java.lang.String,com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager> getAllCommonH5Pager() {
        return allCommonH5Pager;
    }
}
