/*
 * Schedules four room events (open chat, go on stage, stream and show the watch room) on a
 * Handler, using times from a ClassGroupRoomEntity, and forwards each event to the
 * ClassTimerListener when it fires. All times are in seconds, and each delay is the difference
 * from the entity's own current time multiplied by 1000. startTimer clears earlier tasks first, so
 * calling it again with fresh data reschedules the events instead of duplicating them.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.os.Handler;

import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ClassTimerListener;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;

public class ClassTimerUtils {

  /**
   * 开关监听
   */
  private ClassTimerListener classTimerListener;
  /**
   * 观察室
   */
  private Runnable showWatchRunnable = new Runnable() {
    @Override
    public void run() {
      if (classTimerListener != null) {
        classTimerListener.showWatch();
      }

    }
  };

  /**
   * 开聊
   */
  private Runnable openChatRunnable = new Runnable() {
    @Override
    public void run() {
      if (classTimerListener != null) {
        classTimerListener.openChat();
      }
    }
  };
  /**
   * 上讲台
   */
  private Runnable upChatRunnable = new Runnable() {
    @Override
    public void run() {
      if (classTimerListener != null) {
        classTimerListener.upChat();
      }
    }
  };
  //讲播
  private Runnable streamRunnable = new Runnable() {
    @Override
    public void run() {
      if (classTimerListener != null) {
        classTimerListener.stream();
      }
    }
  };

  /**
   * Built with the no-argument constructor, so it is bound to the looper of the thread that
   * creates this object, and the callbacks run on that thread.
   */
  private Handler timerHandler = new Handler();

  public void setClassTimerListener(ClassTimerListener classTimerListener) {
    this.classTimerListener = classTimerListener;
  }

  /**
   * 未开课
   */
  public void startTimer(ClassGroupRoomEntity mClassGroupRoomEntity) {
    stopTimerTask();
    if (mClassGroupRoomEntity == null) {
      return;
    }
    //获取课程信息
    ClassGroupRoomEntity.CourseInfoEntity courseInfo = mClassGroupRoomEntity.getCourseInfo();
    // Scheduling only happens for category 12; any other category, or missing course info, leaves
    // nothing queued.
    if (courseInfo != null && courseInfo.getCategory() == 12) {
      //获取时间信息
      ClassGroupRoomEntity.TogetherTimeEntity togetherTime = mClassGroupRoomEntity.getTogetherTime();
      if (togetherTime == null) {
        return;
      }
      long currentTimeStamp = togetherTime.getCurrentTime();
      long allowOpenChatTime = togetherTime.getChatOpenTime();
      //上讲台
      long allowUpChatTime = togetherTime.getChatUpTime();
      //开播
      long counselorLiveTime = togetherTime.getCounselorLiveTime();
      //上课
      long startTime = 0;
      ClassGroupRoomEntity.LatestPlanEntity latestPlan = mClassGroupRoomEntity.getLatestPlan();
      if (latestPlan != null) {
        startTime = latestPlan.getStartTime();
      }
      // Number of seconds before start at which the watch room is shown; it is 3 when the entity
      // has no countdown notice.
      long countdownTime = 3;
      ClassGroupRoomEntity.CountdownNoticeEntity countdownNotice = mClassGroupRoomEntity.getCountdownNotice();
      if (countdownNotice != null) {
        countdownTime = countdownNotice.getCountdownTime();
      }
      //开聊
      if (currentTimeStamp < allowOpenChatTime) {
        // Example: current 1000 and chat open 1060 give a 60000 ms delay. Times already in the
        // past are skipped rather than fired.
        timerHandler.postDelayed(openChatRunnable, (allowOpenChatTime - currentTimeStamp) * 1000);
      }
      //上讲台
      if (currentTimeStamp < allowUpChatTime) {
        timerHandler.postDelayed(upChatRunnable, (allowUpChatTime - currentTimeStamp) * 1000);
      } else if (currentTimeStamp < startTime - countdownTime) {
        timerHandler.postDelayed(upChatRunnable, 0);
      }
      //开播
      if (currentTimeStamp < counselorLiveTime) {
        timerHandler.postDelayed(streamRunnable, (counselorLiveTime - currentTimeStamp) * 1000);
      }

      //显示观察室
      if (currentTimeStamp < startTime) {

        long showWatchTime = startTime - currentTimeStamp;
        // Example: start 1100, current 1000 and countdown 3 give showWatchTime 100 and a 97000 ms
        // delay; with only 2 seconds left the event is posted immediately.
        if (showWatchTime <= countdownTime) {
          timerHandler.post(showWatchRunnable);
        } else {
          timerHandler.postDelayed(showWatchRunnable, (showWatchTime - countdownTime) * 1000);
        }
      }
    }
  }

  public void stopTimerTask() {
    if (timerHandler != null) {
      timerHandler.removeCallbacks(openChatRunnable);
      timerHandler.removeCallbacks(upChatRunnable);
      timerHandler.removeCallbacks(streamRunnable);
      timerHandler.removeCallbacks(showWatchRunnable);
    }
  }

  /**
   * Does not remove queued callbacks, so call stopTimerTask first; any callback that still fires
   * does nothing because the listener is null.
   */
  public void onDestroy() {
    classTimerListener = null;
    timerHandler = null;
  }
}
