// Stand-in for AssertUtil: a lottie helper (lottie 3.4.0 is served but lacks this class).
package com.airbnb.lottie;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Opens a lottie resource: a file when the path names one on disk, else an asset of the app. */
public final class AssertUtil {
    private static Context sContext;

    private AssertUtil() {
    }

    /** Sets the context whose assets are read (otherwise the running application's). */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static InputStream open(String path) throws IOException {
        if (path == null) {
            throw new IOException("path is null");
        }
        File file = new File(path);
        if (file.isAbsolute() && file.isFile()) {
            return new FileInputStream(file);
        }
        Context context = context();
        if (context == null) {
            throw new IOException("No application context to open asset " + path);
        }
        String assetPath = path.startsWith("/") ? path.substring(1) : path;
        return context.getAssets().open(assetPath);
    }

    private static Context context() {
        if (sContext != null) {
            return sContext;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Application) {
                sContext = (Application) app;
            }
        } catch (Exception ignored) {
            // no running application
        }
        return sContext;
    }
}
