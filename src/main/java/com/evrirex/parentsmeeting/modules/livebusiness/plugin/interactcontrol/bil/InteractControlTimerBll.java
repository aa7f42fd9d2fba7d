/*
 * Runs a once-per-second countdown on the creating thread's looper, showing each remaining value
 * on a DragTimerView and hiding it at zero, then notifying the Observer. startQuestion resets the
 * count to 120 and sends the first tick at once. Each tick lowers the count and schedules the next
 * one 1000 ms later until zero is reached. initializeView must run before startQuestion for the
 * view to be shown and updated, and onDestroy drops every pending tick and posted runnable.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.bil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.widget.DragTimerView;

public class InteractControlTimerBll {

    private static final int UPDATE_TIME = 111;
    private int mDuration;
    private DragTimerView mDragTimerView;
    private Handler mHandler;
    private int DEFAULT_DURATION = 120;
    private Observer mObserver;

    public InteractControlTimerBll(Observer observer) {
        // Looper.myLooper() ties every tick to the thread that builds this object, so it must be
        // built on a thread that has a looper, normally the main thread that owns the view.
        mHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == UPDATE_TIME) {
                    // The first tick comes straight from startQuestion, so 120 shows 119 at once
                    // and then counts down one per second; the tick that reaches 0 ends the
                    // question instead of rescheduling.
                    mDuration--;
                    if (mDuration == 0) {
                        if (mHandler != null) {
                            mHandler.removeMessages(UPDATE_TIME);
                        }
                        endQuestion();
                    } else {
                        if (mDragTimerView != null) {
                            mDragTimerView.setTimerText(mDuration);
                        }
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 1000);
                        }
                    }
                }
                return false;
            }
        });
        mObserver = observer;
    }

    /**
     * 练习口开始
     */
    public void startQuestion() {
        mDuration = DEFAULT_DURATION;
        if (mHandler != null) {
            // Removing queued ticks first keeps a restart from running two chains at once, which
            // would count down twice per second.
            mHandler.removeMessages(UPDATE_TIME);
            mHandler.sendEmptyMessage(UPDATE_TIME);
        }
        if (mDragTimerView != null) {
            mDragTimerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 练习的结束回调
     */
    private void endQuestion() {
        if (mObserver != null) {
            mObserver.endQuestion();
        }
        if (mDragTimerView != null) {
            mDragTimerView.setTimerText(0);
            mDragTimerView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定页面
     */
    public void initializeView(DragTimerView view) {
        mDragTimerView = view;
        mDragTimerView.initPos();
    }

    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 回调接口
     */
    public interface Observer {
        /**
         * 结束
         */
        void endQuestion();
    }

    //TODO 测试代码
    public void test() {
        // The delayed start uses the same handler, so onDestroy's removeCallbacksAndMessages(null)
        // also cancels it if it has not run yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startQuestion();
            }
        }, 3000);
    }

}
