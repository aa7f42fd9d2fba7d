package com.evrirex.common.redpoint.widget;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.redpoint.entity.DigitRedPointMsgEntity;
import com.evrirex.common.redpoint.entity.DigitRedPointMsgInfo;
import com.evrirex.common.redpoint.entity.ObserverData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local state of the digit red points: the last message list from the server, when it was
 * fetched, and the entrances the user has cleared since.
 */
public class DigitRedPointBll {

    private static final String TAG = "DigitRedPoint";

    private volatile List<DigitRedPointMsgEntity> mLocalMsgList;
    private volatile long lastUpdateTime;
    private volatile String traceId;
    /** functionId -> reachMsgId cleared on this device. */
    private final Map<String, String> clearedReachMsgIds = new HashMap<>();

    public List<DigitRedPointMsgEntity> getmLocalMsgList() {
        return mLocalMsgList;
    }

    /** Replaces the local list; a non-null list also restarts the cool-down. */
    public void setmLocalMsgList(List<DigitRedPointMsgEntity> list) {
        mLocalMsgList = list;
        lastUpdateTime = list == null ? 0 : System.currentTimeMillis();
    }

    /** Starts with an empty list, to be filled from the server. */
    public void initDefultData() {
        if (mLocalMsgList == null) {
            mLocalMsgList = new ArrayList<>();
        }
    }

    /** Whether the red points are fetched through the interface (rather than only pushed). */
    public boolean isRequest() {
        return true;
    }

    /** Whether the cool-down since the last fetch has passed. */
    public boolean canRequest(long delayTime) {
        return mLocalMsgList == null || System.currentTimeMillis() - lastUpdateTime >= delayTime;
    }

    public DigitRedPointMsgEntity getMsgDataByFunctionId(String functionId) {
        List<DigitRedPointMsgEntity> list = mLocalMsgList;
        if (list == null || functionId == null) {
            return null;
        }
        for (DigitRedPointMsgEntity entity : list) {
            if (entity != null && TextUtils.equals(functionId, entity.functionId)) {
                return entity;
            }
        }
        return null;
    }

    /** The red points of one entrance, as observer data. */
    public List<ObserverData> getSingleNodeData(String functionId) {
        List<ObserverData> result = new ArrayList<>();
        DigitRedPointMsgEntity entity = getMsgDataByFunctionId(functionId);
        if (entity == null || entity.list == null) {
            return result;
        }
        for (DigitRedPointMsgInfo info : entity.list) {
            if (info == null) {
                continue;
            }
            ObserverData data = new ObserverData();
            data.functionId = entity.functionId;
            data.reachMsgId = entity.reachMsgId;
            data.traceId = traceId;
            data.showType = info.showType;
            data.unRead = info.unRead;
            data.isShow = info.unRead > 0;
            data.msgId = info.msgId;
            data.touchBizId = info.touchBizId;
            data.isTeacher = info.isTeacher;
            data.subType = info.subType;
            data.msgType = info.msgType;
            data.showTime = info.showTime;
            data.sEffect = info.sEffect;
            data.img = info.img;
            data.content = info.content;
            result.add(data);
        }
        return result;
    }

    /** Clears the unread counts of an entrance locally and remembers it was cleared. */
    public synchronized void clearLocalFunctionUnread(String functionId) {
        DigitRedPointMsgEntity entity = getMsgDataByFunctionId(functionId);
        if (entity == null) {
            return;
        }
        clearedReachMsgIds.put(functionId, entity.reachMsgId);
        if (entity.list != null) {
            for (DigitRedPointMsgInfo info : entity.list) {
                if (info != null) {
                    info.unRead = 0;
                }
            }
        }
    }

    /** Applies a clear made while the cached list is in use. */
    public void syncStatusLocal(String functionId) {
        if (functionId != null) {
            clearLocalFunctionUnread(functionId);
        }
    }

    /**
     * Corrects the server list with the local state: an entrance cleared here stays cleared while
     * the server still returns the same reach message.
     */
    public synchronized List<DigitRedPointMsgEntity> fixServerListState(String traceId, List<DigitRedPointMsgEntity> list,
                                                                        String... functionId) {
        this.traceId = traceId;
        List<DigitRedPointMsgEntity> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (DigitRedPointMsgEntity entity : list) {
            if (entity == null) {
                continue;
            }
            String cleared = clearedReachMsgIds.get(entity.functionId);
            if (cleared != null) {
                if (TextUtils.equals(cleared, entity.reachMsgId)) {
                    if (entity.list != null) {
                        for (DigitRedPointMsgInfo info : entity.list) {
                            if (info != null) {
                                info.unRead = 0;
                            }
                        }
                    }
                } else {
                    clearedReachMsgIds.remove(entity.functionId);
                }
            }
            result.add(entity);
        }
        return result;
    }

    public void log(String tag, Object msg) {
        Log.d(TAG, tag + (msg == null ? "null" : String.valueOf(msg)));
    }
}
