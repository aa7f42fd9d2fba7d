package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.NewCommonH5Pager;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public interface NewCommonH5ManagerAction {
    void closeAllCommonH5Pager();

    default HashMap<String, NewCommonH5Pager> getAllCommonH5Pager() {
        return null;
    }

    default NewCommonH5Pager getCommonH5PagerById(String batchCardH5Url) {
        return null;
    }

    void onModeChange();

    void sentDataToClose(JSONObject dataJson);

    void sentDataToLoad(JSONObject jsonObject1);

    void setVerticalCloseStatus();
}
