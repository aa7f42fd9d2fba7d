package com.evrirex.common.download.inits;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.sharedata.ShareDataManager;

import org.json.JSONArray;

/**
 * The app's resource modules, from the module list last saved by {@link ConfigureInit}. Modules
 * are only downloaded when a client asks for them by name.
 */
public class ResourcesInit extends DownloadInit {
    /** Saved module list: a JSON array of module objects. */
    public static final String SP_RESOURCE_MODULES = "download_resource_modules";

    public ResourcesInit(Context context) {
        super(context);
    }

    @Override
    public void intialize() {
        String saved = ShareDataManager.getInstance().getString(SP_RESOURCE_MODULES, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            setDownloads(parseModules(new JSONArray(saved)));
        } catch (Exception e) {
            DownloadLogger.debugDownloads("ResourcesInit " + e);
        }
    }
}
