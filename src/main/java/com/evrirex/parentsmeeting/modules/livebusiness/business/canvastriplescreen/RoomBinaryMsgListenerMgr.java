/*
 * Sends whiteboard actions, page-state changes, camera switches and graffiti lifecycle events to
 * registered listeners through one process-wide instance, with parallel methods for a main view
 * and a "back" view. Each execute method walks the listener set and calls the matching callback,
 * skipping null entries; the order follows HashSet iteration and is not defined. Alongside
 * dispatch it keeps flags for whether the signal video is playing and whether each graffiti view
 * has finished inflating, so code arriving later can query state it missed, and the two destroy
 * methods reset them. Listeners must not add or remove listeners from inside a callback, because
 * the set's fail-fast iterator would throw ConcurrentModificationException.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import com.evrirex.lib.graffiti.WXWBAction;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 房间消息的监听管理，支持内部多个监听者
 */
public class RoomBinaryMsgListenerMgr {
    private static final String TAG = "RoomBinaryMsgListenerMgr";

    /**
     * Registered listeners; because this is a HashSet, a listener registered twice is still
     * notified only once per event.
     */
    private HashSet<OnRoomBinaryMessageListener> mSet = new HashSet<>();
    private static volatile RoomBinaryMsgListenerMgr mMgr = null;
    /**
     * Set by executeOnSignalVideoStateChange and cleared by either destroy method.
     */
    private boolean isSignalVideoPlay = false;
    /**
     * These two are set true when the matching inflate event is dispatched and cleared by the
     * matching destroy method.
     */
    private boolean graffitiHasFinishInflate = false;
    private boolean backGraffitiHasFinishInflate = false;

    private RoomBinaryMsgListenerMgr() {

    }

    /**
     * Double-checked locking: the volatile mMgr lets the unlocked first check see a fully built
     * instance, and the lock ensures only one instance is created.
     */
    public static RoomBinaryMsgListenerMgr getInstance() {
        if (null == mMgr) {
            synchronized (RoomBinaryMsgListenerMgr.class) {
                if (null == mMgr) {
                    mMgr = new RoomBinaryMsgListenerMgr();
                }
            }
        }
        return mMgr;
    }

    public boolean isSignalVideoPlaying() {
        return isSignalVideoPlay;
    }

    /**
     * The flag is stored before dispatch, so a listener that calls isSignalVideoPlaying during its
     * callback already sees the new value.
     */
    public void executeOnSignalVideoStateChange(boolean signalVideoShowFlag) {
        isSignalVideoPlay = signalVideoShowFlag;
        Iterator<OnRoomBinaryMessageListener> iterator = this.mSet.iterator();

        while (iterator.hasNext()) {
            OnRoomBinaryMessageListener mListener = iterator.next();
            if (mListener != null) {
                mListener.onSignalVideoStateChange(signalVideoShowFlag);
            }
        }

    }

    /**
     * Delivers a single action, unlike executeOnRoomBinaryMessage, which passes a whole list.
     */
    public void executeBusinessMessage(WXWBAction action) {
        Iterator<OnRoomBinaryMessageListener> iterator = this.mSet.iterator();

        while (iterator.hasNext()) {
            OnRoomBinaryMessageListener mListener = iterator.next();
            if (mListener != null) {
                mListener.onBusinessMessage(action);
            }
        }

    }

    public void executeOnBackMessage(List<WXWBAction> backActionList) {
        Iterator<OnRoomBinaryMessageListener> iterator = this.mSet.iterator();

        while (iterator.hasNext()) {
            OnRoomBinaryMessageListener mListener = iterator.next();
            if (mListener != null) {
                mListener.onBackMessage(backActionList);
            }
        }

    }

    public void executeOnRoomBinaryMessage(List<WXWBAction> actionList) {
        Iterator<OnRoomBinaryMessageListener> iterator = this.mSet.iterator();

        while (iterator.hasNext()) {
            OnRoomBinaryMessageListener mListener = iterator.next();
            if (mListener != null) {
                mListener.onRoomBinaryMessage(actionList);
            }
        }

    }

    public void executeOnPageStateChange(String key, int state) {
        Iterator<OnRoomBinaryMessageListener> iterator = this.mSet.iterator();

        while (iterator.hasNext()) {
            OnRoomBinaryMessageListener mListener = iterator.next();
            if (mListener != null) {
                mListener.onPageStateChange(key, state);
            }
        }

    }


    public void executeOnBackPageStateChange(String key, int state) {
        Iterator<OnRoomBinaryMessageListener> iterator = this.mSet.iterator();

        while (iterator.hasNext()) {
            OnRoomBinaryMessageListener mListener = iterator.next();
            if (mListener != null) {
                mListener.onBackPageStateChange(key, state);
            }
        }

    }

    /**
     * The flag is set first, so isGraffitiHasFinishInflate is already true inside callbacks and
     * for listeners added later, which do not receive this event themselves.
     */
    public void executeOnGraffitiFinishInflate() {
        this.graffitiHasFinishInflate = true;
        Iterator<OnRoomBinaryMessageListener> iterator = this.mSet.iterator();

        while (iterator.hasNext()) {
            OnRoomBinaryMessageListener mListener = iterator.next();
            if (mListener != null) {
                mListener.onGraffitiFinishInflate();
            }
        }

    }

    public void executeOnBackGraffitiFinishInflate() {
        this.backGraffitiHasFinishInflate = true;
        Iterator<OnRoomBinaryMessageListener> iterator = this.mSet.iterator();

        while (iterator.hasNext()) {
            OnRoomBinaryMessageListener mListener = iterator.next();
            if (mListener != null) {
                mListener.onBackGraffitiFinishInflate();
            }
        }

    }


    public void executeSwitchMainCameraState(boolean switchFlag) {
        Iterator<OnRoomBinaryMessageListener> iterator = this.mSet.iterator();

        while (iterator.hasNext()) {
            OnRoomBinaryMessageListener mListener = iterator.next();
            if (mListener != null) {
                mListener.switchMainCamera(switchFlag);
            }
        }

    }

    public void executeBackSwitchMainCameraState(boolean switchFlag) {
        Iterator<OnRoomBinaryMessageListener> iterator = this.mSet.iterator();

        while (iterator.hasNext()) {
            OnRoomBinaryMessageListener mListener = iterator.next();
            if (mListener != null) {
                mListener.backSwitchMainCamera(switchFlag);
            }
        }

    }
    /**
     * Either destroy method clears isSignalVideoPlay, so destroying only the back view also
     * reports the signal video as stopped.
     */
    public void onGraffitiDestroy() {
        isSignalVideoPlay = false;
        this.graffitiHasFinishInflate = false;
    }

    public void onBackGraffitiDestroy() {
        isSignalVideoPlay = false;
        this.backGraffitiHasFinishInflate = false;
    }

    public boolean isGraffitiHasFinishInflate() {
        return this.graffitiHasFinishInflate;
    }

    public boolean isBackGraffitiHasFinishInflate() {
        return this.backGraffitiHasFinishInflate;
    }

    /**
     * Duplicates are decided by the listener's equals and hashCode; adding the same listener again
     * does nothing.
     */
    public void addListener(OnRoomBinaryMessageListener listener) {
        if (this.mSet.contains(listener)) {
            return;
        }

        this.mSet.add(listener);
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeListener(OnRoomBinaryMessageListener listener) {
        if (this.mSet.contains(listener)) {
            this.mSet.remove(listener);
        }

    }

    /**
     * Every callback has an empty default, so subclasses override only the events they need; each
     * callback is called only by its matching execute method.
     */
    public abstract static class OnRoomBinaryMessageListener {
        public void onBusinessMessage(WXWBAction action) {
        }

        public void onSignalVideoStateChange(boolean show) {
        }

        public void switchMainCamera(boolean show) {
        }

        public void backSwitchMainCamera(boolean show) {
        }

        public void onRoomBinaryMessage(List<WXWBAction> actions) {
        }

        public void onPageStateChange(String key, int state) {
        }

        public void onGraffitiFinishInflate() {
        }


        public void onBackMessage(List<WXWBAction> actions) {
        }

        public void onBackPageStateChange(String key, int state) {

        }

        public void onBackGraffitiFinishInflate() {

        }
    }
}
