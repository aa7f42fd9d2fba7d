package com.evrirex.base.live.framework.live.controller;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;

/**
 * Holds the data storage of the room that is open, for code that has no room provider.
 */
public final class LiveDataStorageManager {
    private static final LiveDataStorageManager INSTANCE = new LiveDataStorageManager();
    private volatile DataStorage dataStorage;

    private LiveDataStorageManager() {
    }

    public static LiveDataStorageManager getInstance() {
        return INSTANCE;
    }

    public DataStorage getDataStorage() {
        DataStorage storage = dataStorage;
        return storage != null ? storage : new DataStorage(false);
    }

    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
    }

    public boolean isPlayback() {
        DataStorage storage = dataStorage;
        return storage != null && storage.isPlayback();
    }

    /** Forgets the storage when its room closes. */
    public void release(DataStorage storage) {
        if (dataStorage == storage) {
            dataStorage = null;
        }
    }
}
