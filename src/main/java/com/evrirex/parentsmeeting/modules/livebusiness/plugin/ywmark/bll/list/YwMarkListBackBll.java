/*
 * Loads the playback mark list by sending two requests at once, the teacher's notes from the
 * getNoteDetail URL and the pupil's own marks from the base class's mGetUrl. A worker thread waits
 * on a CountDownLatch until both callbacks have counted down, then posts updateMarkListResult to
 * the main thread. The callbacks fill the base class's mTeacherMarkList and mMyMarkList and set
 * its success flags. Each load registers its latch in mPendingLatches, so onDestroy can free any
 * worker that is still blocked before base teardown. Teacher results are also logged through
 * KnowledgeMarkStatisticsUtil when pageFrom is "1" or "2".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.list;

import android.content.Context;
import android.text.TextUtils;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.event.LiveMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.KnowledgeMarkStatisticsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkListBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class YwMarkListBackBll extends BaseMarkListBackBll {
    /**
     * Teacher-note endpoint, set in initData from the module URL map or from a default path under
     * LivePluginHttpConfig.baseUrl.
     */
    private String mGetNoteDetailUrl;


    /**
     * Latches of loads still in await. CopyOnWriteArrayList lets releaseLatch iterate on the
     * destroy thread while worker threads add and remove entries, without a
     * ConcurrentModificationException.
     */
    private final List<CountDownLatch> mPendingLatches = new CopyOnWriteArrayList<>();
    private DLLogger mDLLogger;

    public YwMarkListBackBll(Context context,
                             String initModuleJsonStr,
                             LiveHttpManager liveHttpManager,
                             DLLogger dlLogger,
                             String planId,
                             int bizId) {
        super(context, initModuleJsonStr, liveHttpManager, dlLogger, planId, bizId);
        mDLLogger = dlLogger;
    }

    @Override
    protected void initData(HashMap<String, String> getModuleUrl, String initModuleJsonStr) {
        super.initData(getModuleUrl, initModuleJsonStr);
        //获取教师批注
        mGetNoteDetailUrl = getModuleUrl.get("getNoteDetail");
        // A missing or empty map entry falls back to the default path, so the URL is never empty
        // after initData.
        if (TextUtils.isEmpty(mGetNoteDetailUrl)) {
            mGetNoteDetailUrl = LivePluginHttpConfig.baseUrl + "/v1/student/note/getNoteDetail";
        }
    }

    @Override
    protected void requestMarkListData() {
        if (mMarkListPagerView != null) {
            mMarkListPagerView.showLoading();
        }
        // A separate thread is used because latch.await blocks until both requests answer, and
        // blocking the UI thread would freeze it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // A count of 2 means one countDown per request. Every callback path (success,
                // error, failure) counts down exactly once, so await returns only after both
                // answers arrive. Each load has its own latch, handed to its two requests: the list
                // opens on the first play while the entry's load may still wait, and the teacher
                // answers of both loads must not post the list before the pupil's marks arrive.
                final CountDownLatch latch = new CountDownLatch(2);
                mPendingLatches.add(latch);
                loadYWTeacherMark(latch);
                loadYWMyMark(latch);
                // An interrupt only prints the stack trace, and the list is still posted with
                // whatever has been filled so far.
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The latch is removed once await returns, so releaseLatch no longer touches a
                // finished load.
                mPendingLatches.remove(latch);
                // The result is posted to the main handler so the base class's update runs on the
                // UI thread.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMarkListResult();
                    }
                });

            }
        }.start();
    }

    /**
     * 加载yw 教师批注列表
     */
    private void loadYWTeacherMark(final CountDownLatch latch) {
        mMarkHttpManager.getMarkList(mGetNoteDetailUrl, mBizId, mPlanId, mExtraParamMap, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isTeacherRequestSuccess = true;
                // The list is cleared before adding, so a repeated load replaces the old entries
                // instead of appending to them; a null or empty parse leaves the list empty.
                mTeacherMarkList.clear();
                List<MarkItemEntityV2> teacherMarkList = YwMarkParse.parseTeacherMarkList(responseEntity);
                // The isNew value from this response is stored in mExtraParamMap before the event
                // and countDown.
                addWatchTimeParam(responseEntity);
                if (teacherMarkList != null && !teacherMarkList.isEmpty()) {
                    mTeacherMarkList.addAll(teacherMarkList);
                }
                LiveMarkEventBridge.requestBackTeacherMarkSuccess(YwMarkListBackBll.class, mTeacherMarkList, mShowLabel);

                // countDown runs before the statistics call, so the worker may already resume
                // while logging is still in progress.
                latch.countDown();
                // Logging happens only when pageFrom is "1" or "2". A null map compares "" and
                // skips logging; on success the parsed list and true are passed.
                if ("1".equals(mExtraParamMap == null ? "" : mExtraParamMap.get("pageFrom")) || "2".equals(mExtraParamMap == null ? "" : mExtraParamMap.get("pageFrom"))) {
                    KnowledgeMarkStatisticsUtil.getMarkListResult(mDLLogger, mExtraParamMap != null ? mExtraParamMap.get("markPointId") : "", teacherMarkList,
                            mExtraParamMap != null ? mExtraParamMap.get("paperId") : "",
                            mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "",
                            mExtraParamMap != null ? mExtraParamMap.get("fromSubType") : "",
                            mExtraParamMap != null ? mExtraParamMap.get("entryType") : "",
                            true);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // The error path also counts down exactly once and logs with a null list and
                // false, so await never waits on a failed request.
                latch.countDown();
                if ("1".equals(mExtraParamMap == null ? "" : mExtraParamMap.get("pageFrom")) || "2".equals(mExtraParamMap == null ? "" : mExtraParamMap.get("pageFrom"))) {
                    KnowledgeMarkStatisticsUtil.getMarkListResult(mDLLogger, mExtraParamMap != null ? mExtraParamMap.get("markPointId") : "", null,
                            mExtraParamMap != null ? mExtraParamMap.get("paperId") : "",
                            mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "",
                            mExtraParamMap != null ? mExtraParamMap.get("fromSubType") : "",
                            mExtraParamMap != null ? mExtraParamMap.get("entryType") : "",
                            false);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failure is handled like the error path: one countDown, then logging
                // with a null list and false.
                latch.countDown();
                if ("1".equals(mExtraParamMap == null ? "" : mExtraParamMap.get("pageFrom")) || "2".equals(mExtraParamMap == null ? "" : mExtraParamMap.get("pageFrom"))) {
                    KnowledgeMarkStatisticsUtil.getMarkListResult(mDLLogger, mExtraParamMap != null ? mExtraParamMap.get("markPointId") : "", null,
                            mExtraParamMap != null ? mExtraParamMap.get("paperId") : "",
                            mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "",
                            mExtraParamMap != null ? mExtraParamMap.get("fromSubType") : "",
                            mExtraParamMap != null ? mExtraParamMap.get("entryType") : "",
                            false);
                }
            }
        });
    }

    /**
     * Copies the response's isNew field into mExtraParamMap and stores "0" when it is missing or
     * empty; for example, a response without isNew stores "0".
     */
    private void addWatchTimeParam(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        String isNew = jsonObject.optString("isNew");
        if (StringUtils.isEmpty(isNew)) {
            isNew = "0";
        }
        mExtraParamMap.put("isNew", isNew);
    }

    /**
     * Loads the pupil's own marks from mGetUrl. Unlike the teacher load, it sends no event and
     * logs no statistics.
     */
    private void loadYWMyMark(final CountDownLatch latch) {
        mMarkHttpManager.getNoSourceIdMarkList(mGetUrl, mBizId, mPlanId, mExtraParamMap, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isMyRequestSuccess = true;
                mMyMarkList.clear();
                // The parsed list, despite its local name, goes into mMyMarkList.
                List<MarkItemEntityV2> teacherMarkList = YwMarkParse.parseMyMarkList(responseEntity);
                if (teacherMarkList != null && !teacherMarkList.isEmpty()) {
                    mMyMarkList.addAll(teacherMarkList);
                }
                latch.countDown();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                latch.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                latch.countDown();
            }
        });
    }

    /**
     * Drains the latches before base teardown so any worker still blocked in await is released.
     */
    @Override
    public void onDestroy() {
        // A worker freed this way returns from await, removes its latch and still posts
        // updateMarkListResult.
        releaseLatch();
        super.onDestroy();
    }

    /**
     * Counts every pending load's latch down to 0.
     */
    private void releaseLatch() {
        for (CountDownLatch latch : mPendingLatches) {
            // Counting down until zero, instead of a fixed two times, covers a latch where one
            // request has already answered and only one count is left.
            while (latch.getCount() > 0) {
                latch.countDown();
            }
        }
    }

    public void clickToMarkPos(int pos) {
        // Positions at or past the list's end are ignored; for example, pos 3 with 3 teacher marks
        // returns without a click.
        if (mTeacherMarkList.size() <= pos) {
            return;
        }

        MarkItemEntityV2 markItemEntityV2 = mTeacherMarkList.get(pos);
        itemClickTeacher(markItemEntityV2, pos);
    }
}
