/*
 * Watches one notice type that carries a courseware version string and, when the version changes,
 * reloads the lesson courseware. onNotice ignores repeats of the last version, logs the new one
 * and posts reLoadCourse. reLoadCourse acts only until two minutes after the scheduled start, and
 * schedules the refetch on the shared main handler at a random delay of up to five minutes. Each
 * scheduled task is tagged with this instance so that onDestroy can cancel pending refetches.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONObject;

public class BeforeClassSwitchCourseDriver extends LiveBaseBll implements NoticeAction {
    /**
     * Main-thread handler shared through LiveMainHandler; tasks posted here use this object as
     * their token, so onDestroy removes only this driver's tasks.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();
    /**
     * Last version seen. It starts empty, and optString gives "" for a notice lacking the key, so
     * such notices are ignored until a real version arrives.
     */
    private String versionString = "";

    public BeforeClassSwitchCourseDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        switch (type) {
            case 10157:
                String newVersionString = data.optString("versionString");
                if (versionString.equals(newVersionString)) {
                    return;
                }
                versionString = newVersionString;
                StableLogHashMap logHashMap = new StableLogHashMap("beforeclass");
                logHashMap.put("versionString", versionString);
                umsAgentDebugInter("beforeclass", logHashMap.getData());
                post(new Runnable() {
                    @Override
                    public void run() {
                        reLoadCourse();
                    }
                });

                break;
        }
    }

    private void reLoadCourse() {
        // Random spread from 0 up to just under 300000 ms; for example, Math.random() of 0.5 gives
        // 150000 ms, which is logged below as 150s.
        int delay = (int) (Math.random() * 300 * 1000);
        // The start time arrives in seconds and is scaled to milliseconds; with sTime 1000 the
        // window below closes at 1120000 ms.
        long sTime = mGetInfo.getsTime() * 1000L;
        long now = System.currentTimeMillis();
        mLogtf.d("直播开始的时间" + sTime);
        mLogtf.d("当前的时间" + now);
        //开始时间两分钟内，更新课件重新请求，随机时间延时
        if (now < sTime + 2 * 60 * 1000) {
            // Uses uptime as the time base and this as the token; the delay is counted on the
            // uptime clock, and the token lets onDestroy remove the task before it runs.
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    String value = mGetInfo.getProperties(98, "preGetCourseware");
                    QuestionManager.getInstance().setContext(mContext);
                    // Question prefetching is switched on only when property 98 is exactly "1";
                    // any other value switches it off.
                    if (!TextUtils.isEmpty(value) && "1".equals(value)) {
                        QuestionManager.getInstance().setOpenQuestionGet(true);
                        QuestionManager.getInstance().coursewareGet(getHttpManager(), mGetInfo.getId());
                        QuestionManager.getInstance().selfCoursewareGet(getHttpManager(), mGetInfo.getId());
                    } else {
                        QuestionManager.getInstance().setOpenQuestionGet(false);
                    }
                    value = mGetInfo.getProperties(99, "PreloadCourseware");
                    if (!TextUtils.isEmpty(value)) {
                        // The live id must be a numeric string here, because Integer.parseInt
                        // throws otherwise.
                        int liveid = Integer.parseInt(mGetInfo.getId());
                        mGetInfo.getStuId();
                        DownloadHelper.getInstance(mContext).getCourseWare(value, liveid, true);
                    }
                }
            }, BeforeClassSwitchCourseDriver.this, SystemClock.uptimeMillis() + delay);
            mLogtf.d(delay / 1000 + "s后触发课件重新下载");
            if (AppConfig.DEBUG&&!AppConfig.isPulish) {
                XesToastUtils.showToast(delay / 1000 + "s后触发课件重新下载");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(this);
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{10157};
    }

}
