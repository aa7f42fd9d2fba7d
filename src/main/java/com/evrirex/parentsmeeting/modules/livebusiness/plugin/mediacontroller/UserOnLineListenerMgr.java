/*
 * Process-wide registry that holds playback online listeners and broadcasts the playback progress
 * and status to each of them. getInstance lazily creates the single instance with double-checked
 * locking on a volatile field. addListener and removeListener edit a HashSet, so a listener is
 * held at most once and is called in no set order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import java.util.HashSet;

/**
 * Description:在线用户消息处理类
 */
public class UserOnLineListenerMgr {

    private static final String TAG = "UserOnLineListenerMgr";

    private HashSet<OnUserOnLineListener> mSet = new HashSet<>();

    private static volatile UserOnLineListenerMgr mMgr = null;

    private UserOnLineListenerMgr() {

    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static UserOnLineListenerMgr getInstance() {
        if (null == mMgr) {
            synchronized (UserOnLineListenerMgr.class) {
                if (null == mMgr) {
                    mMgr = new UserOnLineListenerMgr();
                }
            }
        }
        return mMgr;
    }

    public void addListener(OnUserOnLineListener listener) {
        if (mSet.contains(listener)) {
            return;
        }
        mSet.add(listener);
    }

    public void removeListener(OnUserOnLineListener listener) {
        if (mSet.contains(listener)) {
            mSet.remove(listener);
        }
    }

    public void executeOnPlayBackSendUserOnline(String playProgress, int playStatus) {
        // The HashSet iterator is fail-fast, so a listener must not add or remove listeners from
        // inside this callback.
        for (OnUserOnLineListener listener : mSet) {
            if (null != listener) {
                listener.onPlayBackSendUserOnline(playProgress, playStatus);
            }
        }
    }

    /**
     * Abstract with an empty default method, so subclasses override it only when they need the
     * callback.
     */
    public abstract static class OnUserOnLineListener {
        public void onPlayBackSendUserOnline(String playProgress, int playStatus) {
        }
    }

}
