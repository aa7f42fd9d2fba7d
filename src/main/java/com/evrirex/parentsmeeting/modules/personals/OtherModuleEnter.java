package com.evrirex.parentsmeeting.modules.personals;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.lib.xesrouter.route.StartPath;

/**
 * Entrances from the personal module into other modules.
 */
public class OtherModuleEnter {

    private OtherModuleEnter() {
    }

    /** Opens a web page in the in-app browser. */
    public static void startBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        StartPath.start(context, StartPath.BROWSER_PATH, bundle);
    }
}
