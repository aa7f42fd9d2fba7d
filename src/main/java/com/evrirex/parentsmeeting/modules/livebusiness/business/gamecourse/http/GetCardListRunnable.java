/*
 * Loads the student's card list for a live session with an auto-retrying JSON POST carrying
 * live_id and stu_id, and counts down a caller-supplied CountDownLatch when the request finishes.
 * A successful response with a body has its "cards" array parsed into CardBean objects and stored
 * for getCardList(). A null body, an error response or a transport failure leaves the list null.
 * Callers are expected to await the latch before reading the result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.GameCourseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.CardBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class GetCardListRunnable implements Runnable {

    private final String mUrl;
    private final String mLiveId;
    private final String mStuId;
    private final LiveHttpManager mHttpManager;
    /**
     * Shared completion latch; every path through the three callbacks below ends with one
     * countDown().
     */
    private final CountDownLatch mDoneSingle;
    private final LogToFile mLogToFile;
    /**
     * Null until a successful response with a non-null body is parsed; assigned on the callback
     * thread.
     */
    private List<CardBean> mCardList;

    public GetCardListRunnable(LiveHttpManager httpManager, String urlGetCardRecord, CountDownLatch doneSignal,
                               String liveId, String stuId, LogToFile logToFile) {

        this.mDoneSingle = doneSignal;
        this.mLiveId = liveId;
        this.mStuId = stuId;
        this.mUrl = urlGetCardRecord;
        this.mHttpManager = httpManager;
        this.mLogToFile = logToFile;
    }

    @Override
    public void run() {
        mLogToFile.d("开始获取卡牌列表 url = " + mUrl);
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("live_id", mLiveId);
        params.addBodyParam("stu_id", mStuId);
        mHttpManager.sendJsonPostDefaultWithAutoRetry(mUrl, params, new HttpCallBack() {


            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                mLogToFile.d("获取卡牌列表成功 data = " + data);

                // Unlike the answer-history and user-list loaders, a null body is handled here:
                // the latch is released and the list stays null, instead of dereferencing data.
                if (data != null) {
                    // A missing "cards" key makes optJSONArray return null, which is passed
                    // straight to the parser.
                    mCardList = GameCourseParser.parseCardBean(data.optJSONArray("cards"));
                    mDoneSingle.countDown();
                } else {
                    mDoneSingle.countDown();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Logs the business code and error message rather than the raw body, then releases
                // the latch so the waiter can continue with a null list.
                mLogToFile.d("获取卡牌列表失败 data = " + responseEntity.getBusinessCode() + " , " + responseEntity.getErrorMsg());

                mDoneSingle.countDown();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);

                // Transport failures are not logged here beyond whatever the superclass does; the
                // latch is still counted down.
                mDoneSingle.countDown();
            }
        });
    }

    public List<CardBean> getCardList() {
        return mCardList;
    }
}
