/*
 * Fetches the user list for a live session with a JSON POST carrying "live_id" and "stu_id", and
 * keeps the "list" array raw instead of parsing it into beans. run() starts the asynchronous
 * request, and each callback counts the shared CountDownLatch down once. A caller that awaits the
 * latch can then read getUserList().
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http;

import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserListRunnable implements Runnable {
    private final CountDownLatch mDoneSingle;
    private final LiveHttpManager mHttpManager;
    private final DLLoggerToDebug mLogToFile;
    private final String mLiveId;
    private final String mStuId;
    private final String mUrl;
    /**
     * Raw array from the response. It is null if the request did not succeed, or if optJSONArray
     * found "list" missing or not an array.
     */
    private JSONArray mUserList;

    public GetUserListRunnable(LiveHttpManager httpManager, String url, CountDownLatch countDownLatch,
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
        mLogToFile.d("开始获取用户列表数据 url = " + mUrl);
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("live_id", mLiveId);
        params.addBodyParam("stu_id", mStuId);

        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, params,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        mLogToFile.d("获取用户列表数据成功：data = " + jsonObject);
                        // The array is kept unparsed, so callers must interpret its entries
                        // themselves.
                        mUserList = jsonObject.optJSONArray("list");
                        mDoneSingle.countDown();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mLogToFile.d("获取用户列表数据失败：error = " + Log.getStackTraceString(error));
                        // A failure still releases the latch, so the waiter carries on with a null
                        // list.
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

    /**
     * Meaningful only after the latch has been awaited. It returns the same JSONArray the field
     * holds, so changes a caller makes to it show up in this object.
     */
    public JSONArray getUserList() {
        return mUserList;
    }
}
