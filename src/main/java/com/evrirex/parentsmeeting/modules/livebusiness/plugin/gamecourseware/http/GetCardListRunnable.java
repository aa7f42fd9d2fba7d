/*
 * Requests a student's card list for a live session with a JSON POST carrying "live_id" and
 * "stu_id", parses the "cards" array into CardBean objects and releases a shared CountDownLatch
 * when the request finishes. run() only starts the asynchronous call. Success, business error and
 * transport failure each count the latch down once. The caller that awaits the latch can then read
 * getCardList(), which stays null unless a success response with a non-null body was parsed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.GameCourseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.CardBean;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class GetCardListRunnable implements Runnable {
    private final CountDownLatch mDoneSingle;
    private final LiveHttpManager mHttpManager;
    private final DLLoggerToDebug mLogToFile;
    private final String mLiveId;
    private final String mStuId;
    private final String mUrl;
    /**
     * Assigned only inside onPmSuccess. Its visibility to the awaiting thread relies on the
     * happens-before edge the latch gives between countDown and a returning await.
     */
    private List<CardBean> mCardList;

    public GetCardListRunnable(LiveHttpManager httpManager, String url, CountDownLatch countDownLatch,
            String liveId, String stuId, DLLoggerToDebug logToFile) {
        mDoneSingle = countDownLatch;
        mLiveId = liveId;
        mStuId = stuId;
        mUrl = url;
        mHttpManager = httpManager;
        mLogToFile = logToFile;
    }

    @Override
    public void run() {
        mLogToFile.d("开始获取卡牌列表 url = " + mUrl);
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("live_id", mLiveId);
        params.addBodyParam("stu_id", mStuId);

        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, params,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        mLogToFile.d("获取卡牌列表成功 data = " + jsonObject);
                        // A success with no JSON body leaves mCardList null but still counts down,
                        // so waiters are not blocked.
                        if (jsonObject != null) {
                            // optJSONArray returns null when "cards" is missing or is not an
                            // array, and that value is handed to the parser as is.
                            mCardList = GameCourseParser.parseCardBean(jsonObject.optJSONArray("cards"));
                            mDoneSingle.countDown();
                        } else {
                            mDoneSingle.countDown();
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // Logs the business code and error message rather than the body, which
                        // gives the maintainer the server's reason for rejecting the request.
                        mLogToFile.d("获取卡牌列表失败 data = " + responseEntity.getBusinessCode() + " , "
                                + responseEntity.getErrorMsg());
                        mDoneSingle.countDown();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        // Counts down without storing or logging anything itself, leaving the card
                        // list null.
                        mDoneSingle.countDown();
                    }
                });
    }

    public List<CardBean> getCardList() {
        return mCardList;
    }
}
