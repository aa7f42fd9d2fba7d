package com.evrirex.common.sharedata.db;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;

import org.xutils.xutils.DbManager;

/**
 * The app's entity database, opened once per process on first use.
 */
public class DBManager {
    /** File name of the database in the app's database folder. */
    public static final String DB_NAME = "xes_app.db";
    private static volatile DBManager sInstance;
    private DbManager dbUtils;

    private DBManager() {
    }

    public static DBManager getInstance() {
        if (sInstance == null) {
            synchronized (DBManager.class) {
                if (sInstance == null) {
                    sInstance = new DBManager();
                }
            }
        }
        return sInstance;
    }

    /** The database; opened on the first call. */
    public synchronized DbManager getDbUtils() {
        if (dbUtils == null || dbUtils.getDatabase() == null || !dbUtils.getDatabase().isOpen()) {
            Context context = ContextManager.getContext();
            if (context == null) {
                throw new IllegalStateException("DBManager used before the application context is set");
            }
            dbUtils = DbManager.open(context.getApplicationContext() != null ? context.getApplicationContext() : context, DB_NAME);
        }
        return dbUtils;
    }

    /** Closes the database; the next use opens it again. */
    public synchronized void close() {
        if (dbUtils != null) {
            try {
                dbUtils.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dbUtils = null;
        }
    }
}
