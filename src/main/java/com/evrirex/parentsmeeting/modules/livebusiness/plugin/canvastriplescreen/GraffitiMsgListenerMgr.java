/*
 * Fans whiteboard events out to every registered listener through one lazily created process-wide
 * instance. Callers register an OnGraffitiMessageListener subclass that overrides only the
 * callbacks they need. Each execute method calls the matching callback on every listener in the
 * set. Binary messages and courseware switches each have a separate Back variant.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.HashSet;
import java.util.List;

/**
 * desc: 白板公用消息分发器
 */
public class GraffitiMsgListenerMgr {

    private static final String TAG = "GraffitiMsgListenerMgr";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance; the
     * lock is taken only while the instance is still null.
     */
    private static volatile GraffitiMsgListenerMgr mMgr;
    /**
     * Being a set, a listener added twice is called once; HashSet defines no iteration order, so
     * callback order across listeners is not fixed.
     */
    private HashSet<OnGraffitiMessageListener> mSet = new HashSet<>();

    private GraffitiMsgListenerMgr() {

    }

    public static GraffitiMsgListenerMgr getInstance() {
        if (mMgr == null) {
            synchronized (GraffitiMsgListenerMgr.class) {
                if (mMgr == null) {
                    mMgr = new GraffitiMsgListenerMgr();
                }
            }
        }
        return mMgr;
    }

    public void executeBusinessMessage(WXWBAction wxwbAction) {
        // The set is iterated directly, so a callback that adds or removes listeners may make the
        // loop throw ConcurrentModificationException.
        for (OnGraffitiMessageListener onGraffitiMessageListener : mSet) {
            if (onGraffitiMessageListener != null) {
                onGraffitiMessageListener.onBusinessMessage(wxwbAction);
            }
        }
    }

    public void executeOnBackBinaryMessage(List<WXWBAction> backActionList) {
        for (OnGraffitiMessageListener onGraffitiMessageListener : mSet) {
            if (onGraffitiMessageListener != null) {
                onGraffitiMessageListener.onBackBinaryMessage(backActionList);
            }
        }
    }

    public void executeOnBinaryMessage(List<WXWBAction> actionList) {
        for (OnGraffitiMessageListener onGraffitiMessageListener : mSet) {
            if (onGraffitiMessageListener != null) {
                onGraffitiMessageListener.onBinaryMessage(actionList);
            }
        }
    }

    public void executeOnSwitchCourseSuccess(CourseWareBean courseWareBean) {
        for (OnGraffitiMessageListener onGraffitiMessageListener : mSet) {
            if (onGraffitiMessageListener != null) {
                onGraffitiMessageListener.onSwitchCourseSuccess(courseWareBean);
            }
        }
    }

    public void executeOnBackSwitchCourseSuccess(CourseWareBean courseWareBean) {
        for (OnGraffitiMessageListener onGraffitiMessageListener : mSet) {
            if (onGraffitiMessageListener != null) {
                onGraffitiMessageListener.onBackSwitchCourseSuccess(courseWareBean);
            }
        }
    }

    public void addListener(OnGraffitiMessageListener graffitiMessageListener) {
        //是否有变化
        if (mSet.contains(graffitiMessageListener)) {
            return;
        }
        mSet.add(graffitiMessageListener);
    }

    public void removeListener(OnGraffitiMessageListener graffitiMessageListener) {
        //是否有变化
        if (mSet.contains(graffitiMessageListener)) {
            mSet.remove(graffitiMessageListener);
        }
    }

    /**
     * Every callback has an empty default body, so a subclass overrides only the events it
     * handles.
     */
    public abstract static class OnGraffitiMessageListener {

        /**
         * 切换课件成功
         * 初始化成功
         */
        public void onSwitchCourseSuccess(CourseWareBean courseWareBean) {

        }

        /**
         * 切换课件成功
         * 初始化成功
         */
        public void onBackSwitchCourseSuccess(CourseWareBean courseWareBean) {

        }

        /**
         * 普通消息
         */
        public void onBinaryMessage(List<WXWBAction> actionList) {

        }

        /**
         * 普通消息
         */
        public void onBackBinaryMessage(List<WXWBAction> backActionList) {

        }

        /**
         * 业务消息
         */
        public void onBusinessMessage(WXWBAction action) {

        }
    }
}
