package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's download list: the sets being downloaded, and the listeners (actions) told of every
 * change to the sets they accept.
 */
public class DownLoadInstance {

    private static final String TAG = "DownLoadInstance";
    private static volatile DownLoadInstance sInstance;

    private final List<SegmentSetAction<? extends SegmentSet>> mActions = new CopyOnWriteArrayList<>();
    private final Map<String, SegmentSet> mSets = new LinkedHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DownLoadInstance() {
    }

    public static DownLoadInstance getInstance() {
        if (sInstance == null) {
            synchronized (DownLoadInstance.class) {
                if (sInstance == null) {
                    sInstance = new DownLoadInstance();
                }
            }
        }
        return sInstance;
    }

    /** Starts telling the action about its sets; it first gets those already in the list. */
    public <T extends SegmentSet> void registAction(SegmentSetAction<T> action) {
        if (action == null || mActions.contains(action)) {
            return;
        }
        mActions.add(action);
        List<T> mine = new ArrayList<>();
        synchronized (mSets) {
            for (SegmentSet set : mSets.values()) {
                if (action.acceptType(set)) {
                    mine.add(cast(set));
                }
            }
        }
        if (!mine.isEmpty()) {
            action.onAddAll(mine);
        }
    }

    public <T extends SegmentSet> void unregistAction(SegmentSetAction<T> action) {
        mActions.remove(action);
    }

    /** Adds a set to the list (replacing one with the same key) and tells the actions. */
    public void add(SegmentSet set) {
        synchronized (mSets) {
            mSets.put(set.uniqueIdentify, set);
        }
        for (SegmentSetAction<? extends SegmentSet> action : mActions) {
            if (action.acceptType(set)) {
                this.<SegmentSet>raw(action).onAdd(set);
            }
        }
    }

    /** Marks a set finished and tells the actions. */
    public void finish(SegmentSet set) {
        set.downstate = SegmentSet.STATE_SUCCESS;
        for (SegmentSetAction<? extends SegmentSet> action : mActions) {
            if (action.acceptType(set)) {
                this.<SegmentSet>raw(action).onFinish(set);
            }
        }
    }

    /** Removes a set and tells the actions. */
    public void delete(SegmentSet set) {
        synchronized (mSets) {
            mSets.remove(set.uniqueIdentify);
        }
        for (SegmentSetAction<? extends SegmentSet> action : mActions) {
            if (action.acceptType(set)) {
                this.<SegmentSet>raw(action).onDelete(set);
            }
        }
        set.downstate = SegmentSet.STATE_DELETE;
    }

    /** Records a failure of a set and tells the actions. */
    public void error(SegmentSet set, int errorCode, String message) {
        set.setError(errorCode, message);
        for (SegmentSetAction<? extends SegmentSet> action : mActions) {
            if (action.acceptType(set)) {
                this.<SegmentSet>raw(action).onError(set, errorCode);
            }
        }
    }

    /** The sets in the list, in the order they were added. */
    public List<SegmentSet> getAll() {
        synchronized (mSets) {
            return new ArrayList<>(mSets.values());
        }
    }

    /** Reports a failure of the download service to every action, on the main thread. */
    public void reportRemoteException(final Exception e) {
        final ErrorRunnable runnable = new ErrorRunnable(e);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "remote exception", e);
                for (SegmentSetAction<? extends SegmentSet> action : mActions) {
                    action.onRemoteException(runnable);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends SegmentSet> T cast(SegmentSet set) {
        return (T) set;
    }

    @SuppressWarnings("unchecked")
    private <T extends SegmentSet> SegmentSetAction<T> raw(SegmentSetAction<? extends SegmentSet> action) {
        return (SegmentSetAction<T>) action;
    }

    /** A failure of the download service; running it retries the failed call when one was given. */
    public static class ErrorRunnable implements Runnable {
        private final Exception exception;
        private Runnable retry;

        public ErrorRunnable(Exception exception) {
            this.exception = exception;
        }

        public ErrorRunnable(Exception exception, Runnable retry) {
            this.exception = exception;
            this.retry = retry;
        }

        public Exception getException() {
            return exception;
        }

        @Override
        public void run() {
            if (retry != null) {
                retry.run();
            }
        }
    }
}
