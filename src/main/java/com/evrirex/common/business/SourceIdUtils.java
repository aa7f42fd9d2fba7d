/*
 * Reads the custom parameters that the OpenInstall SDK attaches to an install and keeps their
 * source_id in ShareDataManager under mode 2. Empty or unparsable data writes nothing.
 */
package com.evrirex.common.business;

import android.text.TextUtils;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.evrirex.common.sharedata.ShareDataManager;

import org.json.JSONObject;

public class SourceIdUtils {
    public static void getOpenInstallSourceId() {
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                //获取自定义参数
                String custom = appData.getData();
                saveOpenInstallSourceId(custom);
            }
        });
    }

    /**
     * Expects a JSON object string. A missing or empty source_id, or text that is not JSON, leaves
     * any stored value as it was.
     */
    public static void saveOpenInstallSourceId(String custom) {
        if (TextUtils.isEmpty(custom)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(custom);
            String sourceId = json.optString("source_id");
            if (TextUtils.isEmpty(sourceId)) {
                return;
            }
            ShareDataManager.getInstance().put("sp_ocpo_openinstall_soure_id", sourceId, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
