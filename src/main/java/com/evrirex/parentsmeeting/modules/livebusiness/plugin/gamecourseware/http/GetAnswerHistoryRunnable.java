/*
 * Fetches one student's answer history for a live session with a JSON POST, parses the
 * "answerInfo" array into AnswerBean objects and signals completion through a shared
 * CountDownLatch. run() only starts the asynchronous request. Whichever callback the HTTP manager
 * invokes counts the latch down once, and the success path stores the result first. A caller that
 * awaits the latch can then read getAnswerList().
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http;

import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.GameCourseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.AnswerBean;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class GetAnswerHistoryRunnable implements Runnable {
    private final CountDownLatch mDoneSingle;
    private final LiveHttpManager mHttpManager;
    private final DLLoggerToDebug mLogToFile;
    private final String mLiveId;
    private final String mStuId;
    /**
     * Written from the HTTP callback, not the constructor, and left null when the request fails or
     * errors. The latch's countDown/await pairing makes this write visible to the thread that
     * awaited it.
     */
    private List<AnswerBean> mAnswerList;
    private final String mUrl;

    public GetAnswerHistoryRunnable(LiveHttpManager httpManager, String url, CountDownLatch countDownLatch,
            String liveId, String stuId, DLLoggerToDebug logToFile) {
        mDoneSingle = countDownLatch;
        mHttpManager = httpManager;
        mLogToFile = logToFile;
        mLiveId = liveId;
        mStuId = stuId;
        mUrl = url;
    }

    @Override
    public void run() {
        mLogToFile.d("开始获取答题历史数据 url = " + mUrl);
        HttpRequestParams params = new HttpRequestParams();
        // The live id goes under the key "planId" here, while the card and user requests send it
        // as "live_id".
        params.addBodyParam("planId", mLiveId);
        params.addBodyParam("stuId", mStuId);

        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, params,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        mLogToFile.d("获取答题历史数据成功：data = " + jsonObject);
                        mAnswerList = GameCourseParser.parseAnswerList(jsonObject.optJSONArray("answerInfo"));
                        // Counting down only after the list is assigned means a waiter released by
                        // the latch sees the parsed list.
                        mDoneSingle.countDown();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogToFile.d("获取答题历史数据失败：error = " + Log.getStackTraceString(error));
                        // Every failure path still counts down, so a waiting caller is released
                        // with a null list instead of blocking.
                        mDoneSingle.countDown();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogToFile.d("获取答题历史数据失败：error = " + responseEntity.getJsonObject());
                        mDoneSingle.countDown();
                    }
                });
    }

    /**
     * Returns null before the success callback has run or after a failed request, so read it only
     * after awaiting the latch.
     */
    public List<AnswerBean> getAnswerList() {
        return mAnswerList;
    }
}
