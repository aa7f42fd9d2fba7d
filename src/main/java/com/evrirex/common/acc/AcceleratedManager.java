package com.evrirex.common.acc;

import android.app.Application;

import com.evrirex.common.acc.inflate.parser.InflateParserManager;
import com.evrirex.common.base.BaseApplication;

/**
 * Entry point of the start-up acceleration (data preload and async layout inflation). Holds the
 * application for the helpers that need a context.
 */
public class AcceleratedManager {

    private static volatile AcceleratedManager sInstance;

    private Application application;
    private boolean enable = true;

    public static AcceleratedManager getInstance() {
        if (sInstance == null) {
            synchronized (AcceleratedManager.class) {
                if (sInstance == null) {
                    sInstance = new AcceleratedManager();
                }
            }
        }
        return sInstance;
    }

    private AcceleratedManager() {
    }

    /** Keeps the application and prepares the layout inflater. */
    public void init(Application application) {
        this.application = application;
        InflateParserManager.getInstance().init(application);
    }

    /** The application given to init, or the running BaseApplication's before init. */
    public Application getApplication() {
        return application != null ? application : BaseApplication.mApplication;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
