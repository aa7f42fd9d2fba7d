// Stand-in for ARouter: ARouter (not served).
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * A small router: paths are registered by the app (an activity class or a provider class) and
 * {@link Postcard#navigation()} starts the activity or returns the (single) provider instance.
 * An unknown path gives null, as the real router does when no route is found.
 */
public final class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static Context sContext;

    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<String, IProvider> providers = new HashMap<>();

    private ARouter() {
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Registers the class (an Activity or an IProvider) that answers a path. */
    public synchronized void register(String path, Class<?> target) {
        routes.put(path, target);
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public synchronized Object navigation(Context context, Postcard postcard) {
        Class<?> target = routes.get(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "No route for " + postcard.getPath());
            return null;
        }
        if (IProvider.class.isAssignableFrom(target)) {
            IProvider provider = providers.get(postcard.getPath());
            if (provider == null) {
                try {
                    provider = (IProvider) target.newInstance();
                } catch (Exception e) {
                    Log.e(TAG, "Cannot create provider " + target, e);
                    return null;
                }
                provider.init(context != null ? context : sContext);
                providers.put(postcard.getPath(), provider);
            }
            return provider;
        }
        Context c = context != null ? context : sContext;
        if (c == null) {
            return null;
        }
        Intent intent = postcard.toIntent(c, target);
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
        return null;
    }
}
