package com.evrirex.parentsmeeting.modules.downLoad.business.local;

import android.content.ComponentName;
import android.os.IBinder;

import com.evrirex.parentsmeeting.modules.downLoad.entity.SegmentSet;

import java.util.List;

/**
 * Listener of the download service for one kind of set: which sets it wants (acceptType), and
 * what happens to them.
 */
public interface SegmentSetAction<T extends SegmentSet> {
    boolean acceptType(SegmentSet segmentSet);

    void prepare(T segmentSet, PrepareCall call);

    void onStart(T item);

    void onPause(T segmentSet);

    void onSizeChange(long newsize);

    void onFinish(T segmentSet);

    void onError(T segmentSet, int errorcode);

    /** @return true when the listener handled the delete itself */
    boolean onDelete(T segmentSet);

    void onAdd(T segmentSet);

    void onAddAll(List<T> segmentSets);

    void onRemoteException(DownLoadInstance.ErrorRunnable errorRunnable);

    void onServiceDisconnected(ComponentName name);

    void onServiceConnected(ComponentName name, IBinder service);
}
