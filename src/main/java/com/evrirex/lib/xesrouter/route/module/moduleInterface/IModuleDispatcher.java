package com.evrirex.lib.xesrouter.route.module.moduleInterface;

import android.app.Activity;
import android.os.Bundle;

/**
 * Entry of a module that decides itself which page to open for a route.
 */
public interface IModuleDispatcher {

    /**
     * @param requestCode the request code for a result, or -1
     */
    void dispatch(Activity srcActivity, Bundle params, int requestCode);
}
