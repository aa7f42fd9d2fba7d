package com.evrirex.lib.xesrouter.route;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Opens the customer service page for an entry (level one and two ids) through the router
 * ("/customservice/xrsmodule"); extra event parameters are passed along as string extras.
 */
public class CustomServiceProvider {

    public static final String PATH = "/customservice/xrsmodule";

    public static boolean openCustomService(Context context, String levelOne, String levelTwo) {
        return openCustomService(context, levelOne, levelTwo, null);
    }

    public static boolean openCustomService(Context context, String levelOne, String levelTwo, Map<String, String> params) {
        Bundle bundle = new Bundle();
        bundle.putString("levelOne", levelOne);
        bundle.putString("levelTwo", levelTwo);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) bundle.putString(e.getKey(), e.getValue());
        }
        return EvriRexRouter.startModule(context, PATH, bundle);
    }
}
