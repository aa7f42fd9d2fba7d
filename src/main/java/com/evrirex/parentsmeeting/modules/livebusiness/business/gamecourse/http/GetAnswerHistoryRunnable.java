/*
 * Fetches a student's answer history for one live session with a single auto-retrying JSON POST,
 * then releases a CountDownLatch that the caller shares with other loaders. run() sends planId and
 * stuId, and the callbacks log the outcome and count the latch down. Only the success callback
 * fills the list, by parsing the "answerInfo" array. The caller should wait on the latch before
 * reading getAnswerList(), and should expect null after an error response or a transport failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http;

import android.util.Log;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.GameCourseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.AnswerBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class GetAnswerHistoryRunnable implements Runnable {

    private final String mUrl;
    private final LiveHttpManager mHttpManager;
    /**
     * Latch supplied by the caller and possibly shared with sibling runnables; each callback
     * counts it down exactly once at its end.
     */
    private final CountDownLatch mDoneSingle;
    private final String mLiveId;
    private final String mStuId;
    private final LogToFile mLogToFile;
    /**
     * Written on the HTTP callback thread and left null unless onPmSuccess runs; not volatile, so
     * readers depend on the latch for visibility.
     */
    private List<AnswerBean> mAnswerList;

    public GetAnswerHistoryRunnable(LiveHttpManager httpManager, String urlAnswerRecord, CountDownLatch doneSignal,
                                    String liveId, String stuId, LogToFile logToFile) {
        this.mDoneSingle = doneSignal;
        this.mHttpManager = httpManager;
        this.mLogToFile = logToFile;
        this.mLiveId = liveId;
        this.mStuId = stuId;
        this.mUrl = urlAnswerRecord;
    }

    @Override
    public void run() {
        mLogToFile.d("开始获取答题历史数据 url = " + mUrl);
        HttpRequestParams params = new HttpRequestParams();
        // This endpoint expects camelCase keys (planId, stuId), unlike the snake_case live_id and
        // stu_id used by the card and user list requests.
        params.addBodyParam("planId", mLiveId);
        params.addBodyParam("stuId", mStuId);
        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, params, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                mLogToFile.d("获取答题历史数据成功：data = " + data);

                // optJSONArray returns null when "answerInfo" is absent or not an array, so the
                // parser may receive null here.
                mAnswerList = GameCourseParser.parseAnswerList(data.optJSONArray("answerInfo"));

                // Counting down after the assignment matters: CountDownLatch guarantees that a
                // thread returning from await() sees writes made before countDown(), so the list
                // is visible to the waiter.
                mDoneSingle.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogToFile.d("获取答题历史数据失败：error = " + Log.getStackTraceString(error));

                // The latch is still released on failure so a waiting caller is not blocked
                // forever; the list simply stays null.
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

    public List<AnswerBean> getAnswerList() {
        return mAnswerList;
    }
}
