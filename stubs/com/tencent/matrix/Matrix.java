// Stand-in for Matrix: Tencent Matrix (served 0.6.0 lacks the Matrix 2.x API the code uses).
package com.tencent.matrix;

import android.app.Application;

import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;
import com.tencent.matrix.util.MatrixLog;

import java.util.HashSet;

/**
 * The Matrix monitoring entry: holds the plugins, inits them when built, and is installed once with
 * {@link #init}.
 */
public class Matrix {
    private static final String TAG = "Matrix.Matrix";
    private static volatile Matrix sInstance;

    /**
     * This stub keeps the application and plugins but gives no getter for them and no
     * startAllPlugins, stopAllPlugins or destroyAllPlugins, which the real Matrix has, so here
     * each plugin must be started through its own start().
     */
    private final Application application;
    private final HashSet<Plugin> plugins;

    private Matrix(Application app, PluginListener listener, HashSet<Plugin> plugins) {
        this.application = app;
        this.plugins = plugins;
        for (Plugin plugin : plugins) {
            plugin.init(application, listener);
        }
    }

    public static Matrix init(Matrix matrix) {
        if (matrix == null) {
            throw new RuntimeException("Matrix init, Matrix should not be null.");
        }
        synchronized (Matrix.class) {
            if (sInstance == null) {
                sInstance = matrix;
            } else {
                MatrixLog.e(TAG, "Matrix instance is already set. this invoking will be ignored");
            }
        }
        return sInstance;
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    public static Matrix with() {
        if (sInstance == null) {
            throw new RuntimeException("you must init Matrix sdk first");
        }
        return sInstance;
    }

    /** The plugin of that class, or null if none was added. */
    public <T extends Plugin> T getPluginByClass(Class<T> pluginClass) {
        for (Plugin plugin : plugins) {
            if (plugin.getClass() == pluginClass) {
                return pluginClass.cast(plugin);
            }
        }
        return null;
    }

    public static class Builder {
        private final Application application;
        private PluginListener pluginListener;
        private final HashSet<Plugin> plugins = new HashSet<>();

        public Builder(Application app) {
            if (app == null) {
                throw new RuntimeException("matrix init, application is null");
            }
            this.application = app;
        }

        public Builder plugin(Plugin plugin) {
            if (plugin == null) {
                return this;
            }
            String tag = plugin.getTag();
            for (Plugin exist : plugins) {
                if (tag.equals(exist.getTag())) {
                    throw new RuntimeException(String.format("plugin with tag %s is already exist", tag));
                }
            }
            plugins.add(plugin);
            return this;
        }

        public Builder pluginListener(PluginListener pluginListener) {
            this.pluginListener = pluginListener;
            return this;
        }

        public Matrix build() {
            if (pluginListener == null) {
                pluginListener = new DefaultPluginListener(application);
            }
            return new Matrix(application, pluginListener, plugins);
        }
    }
}
