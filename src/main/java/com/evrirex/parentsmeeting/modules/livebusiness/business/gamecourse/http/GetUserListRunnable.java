/*
 * Requests the user list for a live session with an auto-retrying JSON POST of live_id and stu_id,
 * and counts down a caller-supplied CountDownLatch when a callback finishes. On success it keeps
 * the response's "list" field as a raw JSONArray with no parsing into beans. Error responses and
 * transport failures are logged and leave the result null. The caller should await the latch
 * before calling getUserList().
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http;

import android.util.Log;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserListRunnable implements Runnable {

    private final String mUrl;
    private final LiveHttpManager mHttpManager;
    /**
     * Shared with the caller and possibly other loaders; counting it down is what unblocks the
     * waiting thread.
     */
    private final CountDownLatch mDoneSingle;
    private final String mLiveId;
    private final String mStuId;
    private final LogToFile mLogToFile;
    /**
     * Raw JSON array from the response, or null if the request failed or the "list" key is missing
     * or not an array.
     */
    private JSONArray mUserList;

    public GetUserListRunnable(LiveHttpManager httpManager, String urlUserList, CountDownLatch doneSignal,
                               String liveId, String stuId, LogToFile logToFile) {

        this.mDoneSingle = doneSignal;
        this.mHttpManager = httpManager;
        this.mLogToFile = logToFile;
        this.mLiveId = liveId;
        this.mStuId = stuId;
        this.mUrl = urlUserList;
    }

    @Override
    public void run() {
        mLogToFile.d("开始获取用户列表数据 url = " + mUrl);
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("live_id", mLiveId);
        params.addBodyParam("stu_id", mStuId);
        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, params, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                mLogToFile.d("获取用户列表数据成功：data = " + data);

                // Stored unparsed, so callers must read fields from the JSONArray themselves.
                mUserList = data.optJSONArray("list");

                // Released after the assignment so the latch's happens-before edge publishes
                // mUserList to the awaiting thread.
                mDoneSingle.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogToFile.d("获取用户列表数据失败：error = " + Log.getStackTraceString(error));

                mDoneSingle.countDown();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogToFile.d("获取用户列表数据失败：error = " + responseEntity.getJsonObject());

                mDoneSingle.countDown();
            }
        });
    }

    public JSONArray getUserList() {
        return mUserList;
    }
}
