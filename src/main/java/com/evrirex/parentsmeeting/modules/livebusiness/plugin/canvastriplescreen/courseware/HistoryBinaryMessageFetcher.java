/*
 * Loads the stored history of binary whiteboard messages for one key and turns each message into a
 * WXWBAction through a WXTGraffitiEngine, then delivers a Pair of the key and the action list to
 * an AbstractBusinessDataCallBack. Three sources implement one fetcher interface: paged JSON POST
 * requests over HTTP, paged requests through the IRC controller whose replies come back through
 * onRoomHistoryBinaryMessage, and a local file with one message per line that is unzipped on
 * demand. HistoryBinaryMsgFetcherHandler chains them: it answers first from a static per-key page
 * map, then from the file cache, then from HTTP. setEngine must be called before any data arrives,
 * and failures are reported through onDataFail rather than thrown to the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware;

import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.entity.BinaryMessageInfo;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.UnzipException;
import com.evrirex.common.graffitdownload.core.GraffitiLog;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryBinaryMessageFetcher {
    private static final String LOG_TAG = "HistoryBinaryMessageFetcher";

    /**
     * Debug builds request pages of 100 messages and release builds pages of 1500, so in debug the
     * same history takes more round trips.
     */
    public static final int PAGE_SIZE_DEBUG_DEFAULT = 100;
    public static final int PAGE_SIZE_RELEASE_DEFAULT = 1500;
    public static final int PAGE_SIZE_DEFAULT = AppConfig.DEBUG ? PAGE_SIZE_DEBUG_DEFAULT : PAGE_SIZE_RELEASE_DEFAULT;

    /**
     * Shared contract: setEngine must come first because every parser calls engine.actionForData.
     * fetch starts a load and reports a Pair of key and list through the callback. cancel stops
     * later callbacks and, depending on the implementation, returns what was gathered so far or
     * null.
     */
    public interface IHistoryBinaryMessageFetcher<T> {
        void setEngine(final WXTGraffitiEngine engine);

        void fetch(long startMsgId, final int size, AbstractBusinessDataCallBack callBack);

        Pair<String, List<T>> cancel();

        void onRoomHistoryBinaryMessage(BinaryMessage historyBinaryMessage);
    }


    /**
     * Pages through history with JSON POST requests. Each page starts at the msgId of the last
     * action already collected, and every page accumulates in mList until a short page ends the
     * chain.
     */
    public static class HttpHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {

        private final LiveHttpManager mLiveHttpManager;
        private final String mHttpUrl;
        private final String mKey;
        private final List<WXWBAction> mList = new ArrayList<>();
        private final IDataProvider mLogProvider;
        private WXTGraffitiEngine engine;

        public HttpHistoryBinaryMsgFetcher(LiveHttpManager liveHttpManager, String httpUrl, String key, IDataProvider logProvider) {
            mLiveHttpManager = liveHttpManager;
            mHttpUrl = httpUrl;
            mKey = key;
            mLogProvider = logProvider;
        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }

        /**
         * Checked at the top of each HTTP callback, so a response that arrives after cancel does
         * not append to mList, request another page, or notify the caller.
         */
        private boolean mCanceled;


        @Override
        public void fetch(long startMsgId, final int size, final AbstractBusinessDataCallBack callBack) {
            mCanceled = false;
            // The list is cleared in place. A Pair handed out earlier by cancel or onDataSucess
            // holds this same object, so it loses its contents when a new fetch starts.
            mList.clear();
            doFetch(startMsgId, size, callBack);
        }

        @Override
        public void onRoomHistoryBinaryMessage(BinaryMessage historyBinaryMessage) {

        }

        /**
         * Returns the live mList with the pages parsed before cancellation, not a copy.
         */
        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            mLogProvider.logToFile(LOG_TAG, "取消拉取回放的涂鸦历史数据 ---> key : " + mKey);
            mCanceled = true;
            return new Pair<>(mKey, mList);
        }

        /**
         * Builds one page request and, on success, either recurses for the next page or completes.
         * The same callBack is passed unchanged into each recursive page.
         */
        private void doFetch(final long startMsgId, final int pageSize, final AbstractBusinessDataCallBack callBack) {
            HistoryBinaryMsgRequestBean requestBean = new HistoryBinaryMsgRequestBean();
            requestBean.key = mKey;
            requestBean.startMsgId = String.valueOf(startMsgId);
            requestBean.order = 0;
            requestBean.size = pageSize;
            requestBean.businessId = "3";
            requestBean.liveId = mLogProvider.getPlanId();
            requestBean.appId = AppBaseInfo.getPsAppId();

            HttpRequestParams params = new HttpRequestParams();
            params.setWriteAndreadTimeOut(30);
            params.setJson(JsonUtil.toJson(requestBean));
            params.getHeaderParams().put("X-PS-AppId", AppBaseInfo.getPsAppId());
            // The same timestamp string is sent in X-PS-Timestamp and hashed into X-PS-Signature,
            // which is the MD5 of app id, secret key and timestamp, each followed by a newline.
            long serverNowTime = mLogProvider.getServerNowTime();
            String timestamp = "" + serverNowTime;
            params.getHeaderParams().put("X-PS-Timestamp", timestamp);
            String md5 = AppBaseInfo.getPsAppId() + "\n" + AppBaseInfo.getSecretKey() + "\n" + timestamp + "\n";
            String signature = MD5Utils.md5(md5);
            params.getHeaderParams().put("X-PS-Signature", signature);
            params.getHeaderParams().put("Accept", "application/vnd.msg.legacy+json");

            mLogProvider.logToFile(LOG_TAG, "开始拉取回放的涂鸦历史数据 ---> key : " + requestBean.toString());
            mLiveHttpManager.sendJsonPostDefault(mHttpUrl, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mCanceled) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        String key = jsonObject.optString("key");
                        JSONArray jsonArray = jsonObject.optJSONArray("msgs");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject obj = jsonArray.optJSONObject(i);
                                if (obj != null) {
                                    // Each message carries its payload Base64-encoded under
                                    // "content". The payload is decoded and parsed with the
                                    // response-level key, and any message for which the engine
                                    // returns null is dropped.
                                    byte[] bytes = Base64.decode(obj.optString("content"), Base64.DEFAULT);
                                    WXWBAction action = engine.actionForData(bytes, key);
                                    if (action != null) {
                                        mList.add(action);
                                    }
                                }
                            }
                        }
                        mLogProvider.logToFile(LOG_TAG, "拉取回放的涂鸦历史数据成功 ---> key : " + requestBean.toString()
                                + " , 消息数量 : " + (jsonArray == null ? 0 : jsonArray.length()));

                        // A full page of at least pageSize messages means more may follow, so the
                        // next request starts at the msgId of the last collected action. For
                        // example, with pageSize 1500 a reply of 1500 messages triggers another
                        // page, while a reply of 1200 ends the chain. With pageSize 0 every reply
                        // length would count as full, so the != 0 check stops after one page.
                        if (pageSize != 0 && jsonArray != null && jsonArray.length() >= pageSize) {
                            // If mList is still empty here, get throws and the catch below reports
                            // the failure with status 0.
                            WXWBAction wxwbAction = mList.get(mList.size() - 1);
                            doFetch(wxwbAction.getMsgId(), pageSize, callBack);
                        } else {
                            // Completion hands over mList itself, which holds every page gathered
                            // since fetch.
                            callBack.onDataSucess(new Pair<>(mKey, mList));
                        }
                    } catch (Throwable e) {
                        // Any parse or engine error ends the whole chain. Actions from earlier
                        // pages stay in mList but are not delivered.
                        callBack.onDataFail(0, e.getMessage());
                        mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + requestBean.toString() + " , errMsg : " + e.getMessage());
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (mCanceled) {
                        return;
                    }
                    // Server errors pass on status, message and business code through the
                    // three-argument onDataFail, while transport failures below report status 0
                    // with only the message.
                    callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                    mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + requestBean.toString() + " , errMsg : " + responseEntity.getErrorMsg());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    if (mCanceled) {
                        return;
                    }
                    callBack.onDataFail(0, msg);
                    mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + requestBean.toString() + " , errMsg : " + msg);
                }
            });
        }

    }


    /**
     * Requests history pages through IircControllerProvider. Replies do not come back to fetch;
     * the owner must route them into onRoomHistoryBinaryMessage, which parses them and then either
     * requests the next page or completes.
     */
    public static class IRCHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {
        private List<WXWBAction> mList = new ArrayList<>();
        private boolean mCanceled;
        private String mKey;
        private int mPageSize;
        private long mLastDbMsgId;
        private AbstractBusinessDataCallBack mResultCallback;
        private IircControllerProvider mProvider;
        private WXTGraffitiEngine engine;
        private final IDataProvider mLogProvider;

        public IRCHistoryBinaryMsgFetcher(String key, long lastDbMsgId, IircControllerProvider provider, IDataProvider logProvider) {
            mLastDbMsgId = lastDbMsgId;
            mKey = key;
            mLogProvider = logProvider;
            mProvider = provider;
        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }


        @Override
        public void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack callBack) {
            // Page size and callback are kept in fields because the reply is handled later in
            // onRoomHistoryBinaryMessage. So fetch must run before any reply is routed in.
            mPageSize = pageSize;
            mResultCallback = callBack;
            mCanceled = false;
            // A new list is created instead of clearing the old one, so a Pair returned by an
            // earlier cancel or success keeps its contents.
            mList = new ArrayList<>();
            mProvider.requestHistoryBinaryMessage(mKey, startMsgId, true, pageSize);
            mLogProvider.logToFile(LOG_TAG, "开始拉取直播的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + startMsgId + " , pageSize : " + pageSize);
        }


        @Override
        public void onRoomHistoryBinaryMessage(BinaryMessage historyBinaryMessage) {
            // After cancel, replies are dropped without touching mList or the callback.
            if (mCanceled) {
                return;
            }
            try {
                // Only code 0 with non-null contents counts as a page. A non-zero code reports
                // that code and info, and a null message reports -1.
                if (null != historyBinaryMessage && historyBinaryMessage.code == 0 && historyBinaryMessage.contents != null) {
                    List<BinaryMessageInfo> contents = historyBinaryMessage.contents;
                    for (BinaryMessageInfo info : contents) {
                        WXWBAction wxwbAction = null;
                        try {
                            // One undecodable message aborts the page. The failure is reported
                            // with the reply's own code and info, which is 0 here because the page
                            // passed the code check, and no further page is requested.
                            wxwbAction = engine.actionForData(info.content, info.key);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mResultCallback.onDataFail(historyBinaryMessage.code, historyBinaryMessage.info);
                            mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + e.getMessage());
                            return;
                        }
                        if (wxwbAction != null) {
                            mList.add(wxwbAction);
                        }
                    }
                    mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据成功 ---> key : " + mKey + " , 消息数量 : " + contents.size());

                    // 是否继续拉取
                    if (contents.size() >= mPageSize && mPageSize != 0) {
                        // Same paging rule as the HTTP fetcher: a page of at least mPageSize
                        // entries asks for more, starting at the last collected action's msgId,
                        // and mPageSize 0 stops after one page.
                        WXWBAction wxwbAction = mList.get(mList.size() - 1);
                        mProvider.requestHistoryBinaryMessage(mKey, wxwbAction.getMsgId(), true, mPageSize);
                        mLogProvider.logToFile(LOG_TAG, "开始拉取直播的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + wxwbAction.getMsgId() + " , pageSize : " + mPageSize);
                    } else {
                        mResultCallback.onDataSucess(new Pair<>(mKey, mList));
                    }
                } else if (null != historyBinaryMessage) {
                    mResultCallback.onDataFail(historyBinaryMessage.code, historyBinaryMessage.info);
                    mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + historyBinaryMessage.info);
                } else {
                    mResultCallback.onDataFail(-1, "null object");
                    mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : historyBinaryMessage对象为null");
                }
            } catch (Throwable e) {
                // Any other throwable, including get on an empty mList, becomes a failure with
                // status -1.
                mResultCallback.onDataFail(-1, e.getMessage());
                mLogProvider.logToFile(LOG_TAG, "拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + e.getMessage());
            }
        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            mCanceled = true;
            mLogProvider.logToFile(LOG_TAG, "取消拉取直播的涂鸦历史数据 ---> key : " + mKey);
            // Returns the current list holding the pages parsed so far.
            return new Pair<>(mKey, mList);
        }
    }

    /**
     * Reads history from a local file holding one JSON object per line and unzips the archive when
     * the file is missing. The whole read runs on the RxJava io scheduler, so the callback fires
     * on that background thread.
     */
    public static class CachedHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {

        private final List<WXWBAction> mList = new ArrayList<>();
        private final String mKey;
        private final IDataProvider mLogProvider;
        private final String fileName;
        private final String zipFileName;
        private final String destPath;
        /**
         * AtomicBoolean because the flag is written by cancel and read by the task running on the
         * io scheduler.
         */
        private final AtomicBoolean mCanceled = new AtomicBoolean(false);
        private final String mPlanId;
        /**
         * Only actions with a msgId strictly greater than this are kept. For example, with 200 the
         * actions 150 and 200 are skipped and 201 is kept.
         */
        private final long mLastMsgId;
        private WXTGraffitiEngine engine;

        public CachedHistoryBinaryMsgFetcher(final String mPlanId, final String key, final long lastMsgId, IDataProvider logProvider, final boolean isLocal) {
            this.mPlanId = mPlanId;
            mKey = key;
            mLastMsgId = lastMsgId;
            mLogProvider = logProvider;
            // isLocal chooses between the history-message paths and the graffiti paths. The
            // handler below always passes false.
            if (isLocal) {
                fileName = CourseResourceUtil.getHisBinaryMsgFileByKey(mPlanId, key);
                zipFileName = CourseResourceUtil.getHisBinaryMsgZipByKey(mPlanId, key);
                destPath = CourseResourceUtil.getHisBinaryMsgDownloadDir(mPlanId);
            } else {
                fileName = CourseResourceUtil.getGraffitiFileByKey(mPlanId, key);
                zipFileName = CourseResourceUtil.getGraffitiFileZipByKey(mPlanId, key);
                destPath = CourseResourceUtil.getGraffitiDownloadDir(mPlanId);
            }
        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }

        @Override
        public void onRoomHistoryBinaryMessage(BinaryMessage historyBinaryMessage) {

        }

        /**
         * startMsgId and pageSize are only logged. The whole file is read in one pass and filtered
         * by mLastMsgId instead.
         */
        @Override
        public void fetch(final long startMsgId, final int pageSize, final AbstractBusinessDataCallBack callBack) {
            mLogProvider.logToFile(LOG_TAG, "开始拉取缓存的涂鸦历史数据 ---> key : " + mKey +
                    " , startMsgId : " + startMsgId +
                    " , pageSize : " + pageSize);
            mCanceled.set(false);
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // A cancel between scheduling and running skips the read entirely, and no
                    // callback is made.
                    if (mCanceled.get()) {
                        return;
                    }
                    BufferedReader reader = null;
                    FileReader fileReader = null;
                    try {
                        try {
                            fileReader = new FileReader(fileName);
                        } catch (FileNotFoundException e) {
                            // A missing file triggers an unzip into destPath. decompressFile
                            // returns null on success or the exception it hit.
                            Exception exception = DownloadUtils.decompressFile(destPath, zipFileName);
                            // An UnzipException fails at once without retry, while any other
                            // exception falls into the retry loop.
                            if (exception instanceof UnzipException) {
                                callBack.onDataFail(-1, exception.getMessage());
                                mLogProvider.logToFile(LOG_TAG, "拉取缓存的涂鸦历史数据解压失败 ---> key : " + mKey +
                                        " , errMsg : " + Log.getStackTraceString(exception));
                                return;
                            }
                            int times = 0;
                            // times runs from 0 through 3, so up to four more attempts follow the
                            // first. For example, failures on attempts 1 and 2 and success on
                            // attempt 3 leave exception null and end the loop.
                            while (null != exception && times <= 3) {
                                exception = DownloadUtils.decompressFile(destPath, zipFileName);
                                times++;
                            }

                            if (null == exception) {
                                mLogProvider.logToFile(LOG_TAG, "拉取缓存的涂鸦历史数据成功 ---> key : " + mKey +
                                        " , 消息数量 : " + mList.size());
                            }
                            // The file is opened again whether or not unzipping succeeded. If it
                            // is still absent, the FileNotFoundException reaches the outer catch
                            // and becomes onDataFail(-1).
                            fileReader = new FileReader(fileName);
                        }
                        reader = new BufferedReader(fileReader);
                        // mList is cleared just before reading, so repeated fetch calls do not
                        // stack results.
                        mList.clear();
                        String line;
                        // Cancellation is checked before each line, so a cancel partway through
                        // the file stops reading, and the check after the loop suppresses the
                        // callback.
                        while (!mCanceled.get() && (line = reader.readLine()) != null) {
                            // A line that is not valid JSON throws and fails the whole read.
                            JSONObject obj = new JSONObject(line);
                            byte[] bytes = Base64.decode(obj.optString("content"), Base64.DEFAULT);
                            WXWBAction wxwbAction = engine.actionForData(bytes, mKey);
                            if (wxwbAction != null && wxwbAction.getMsgId() > mLastMsgId) {
                                mList.add(wxwbAction);
                            }
                        }
                        if (mCanceled.get()) {
                            return;
                        }
                        callBack.onDataSucess(new Pair<>(mKey, mList));
                        mLogProvider.logToFile(LOG_TAG, "拉取缓存的涂鸦历史数据成功 ---> key : " + mKey +
                                " , 消息数量 : " + mList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLogProvider.logToFile(LOG_TAG, "拉取缓存的涂鸦历史数据失败 ---> key : " + mKey +
                                " , errMsg : " + Log.getStackTraceString(e));
                        // A failure after cancel is logged but not reported.
                        if (!mCanceled.get()) {
                            callBack.onDataFail(-1, e.getMessage());
                        }
                    } finally {
                        // Both readers are closed on every path, including the early return after
                        // a failed unzip.
                        CloseUtils.closeIO(fileReader, reader);
                    }
                }
            });
        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            mLogProvider.logToFile(LOG_TAG, "取消拉取缓存的涂鸦历史数据 ---> key : " + mKey);
            mCanceled.compareAndSet(false, true);
            // cancel returns null here, so callers get no partial list from the file source.
            return null;
        }
    }


    /**
     * Wraps the cache and HTTP fetchers behind one fetch. A static per-key map first decides
     * whether this instance's last result can be reused. Otherwise failures step through the file
     * cache and then HTTP, counted by hitCount.
     */
    public static class HistoryBinaryMsgFetcherHandler implements IHistoryBinaryMessageFetcher<WXWBAction> {
        /**
         * Maps a key to the msgId a later fetch must pass to reuse mList. After a non-empty result
         * this is the last action's msgId; after an empty result it is the requested startMsgId.
         */
        private static final Map<String, Long> pageMsgIdMap = new ConcurrentHashMap<>();
        protected final List<WXWBAction> mList = new ArrayList<>();
        /**
         * Counts consecutive failures within one fetch chain: 1 means try the file cache, 2 means
         * try HTTP, and 3 gives up. Any success resets it to 0.
         */
        private final AtomicInteger hitCount = new AtomicInteger(0);
        private final IDataProvider mLogProvider;
        private final CachedHistoryBinaryMsgFetcher cacheFetcher;
        private final HttpHistoryBinaryMsgFetcher httpFetcher;
        private String mKey;
        private String mPlanId;
        private long mLastMsgId;
        private WXTGraffitiEngine engine;

        public HistoryBinaryMsgFetcherHandler(final LiveHttpManager liveHttpManager, final String httpUrl, final String key, final String planId, final long lastMsgId, IDataProvider logProvider) {
            mKey = key;
            mPlanId = planId;
            mLastMsgId = lastMsgId;
            mLogProvider = logProvider;
            // The cache fetcher is built with isLocal false and this handler's lastMsgId, so it
            // reads the graffiti file for planId and key.
            cacheFetcher = new CachedHistoryBinaryMsgFetcher(planId, key, lastMsgId, logProvider, false);
            httpFetcher = new HttpHistoryBinaryMsgFetcher(liveHttpManager, httpUrl, key, logProvider);
        }

        @Override
        public void fetch(final long startMsgId, final int pageSize, final AbstractBusinessDataCallBack callBack) {
            // This wrapper is the callback given to both inner fetchers, so their successes and
            // failures come back here to update the map and the counter before reaching callBack.
            final AbstractBusinessDataCallBack callback = new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    hitCount.set(0);
                    // Item 0 is the Pair from whichever source succeeded. Its list is copied into
                    // mList so that a later hit can hand out a copy of it.
                    List<WXWBAction> list = (List<WXWBAction>) ((Pair) objData[0]).second;
                    mList.clear();
                    mList.addAll(list);
                    // For example, startMsgId 0 with actions ending at msgId 900 stores 900. An
                    // empty result stores 0, so a later fetch(0) returns the empty mList without
                    // touching the cache or HTTP.
                    if (null == list || list.size() == 0) {
                        pageMsgIdMap.put(mKey, startMsgId);
                    } else {
                        pageMsgIdMap.put(mKey, list.get(list.size() - 1).getMsgId());
                    }
                    callBack.onDataSucess(objData);
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    handleDataFail(errStatus, failMsg);
                }

                @Override
                public void onDataFail(int errStatus, String failMsg, int code) {
                    super.onDataFail(errStatus, failMsg, code);
                    handleDataFail(errStatus, failMsg);
                }

                // Both onDataFail overloads funnel here, and the business code of the
                // three-argument form is not passed on. Removing the map entry makes the next
                // fetch miss.
                private void handleDataFail(int errStatus, String failMsg) {
                    pageMsgIdMap.remove(mKey);
                    // Trace for a first fetch with no map entry: the synthetic failure gives count
                    // 1 and reads the file. If that fails, count 2 sends an HTTP request. If that
                    // also fails, count 3 resets the counter and forwards the last error to
                    // callBack.
                    int currCount = hitCount.incrementAndGet();
                    if (currCount == 1) {
                        GraffitiLog.v("cacheFetcher 缓存  currCount = " + currCount);
                        // 第一次，内存没有数据,再去读取缓存数据
                        cacheFetcher.fetch(startMsgId, pageSize, this);
                    } else if (currCount == 2) {
                        GraffitiLog.v("httpFetcher  请求网络    currCount = " + currCount);
                        // 第二次，内存和硬盘都没有数据,再去请求网络数据
                        httpFetcher.fetch(startMsgId, pageSize, this);
                    } else {
                        // 第三次，网络拉取失败
                        hitCount.set(0);
                        callBack.onDataFail(errStatus, failMsg);
                    }
                }
            };

            // pageMsgIdMap is static and shared by every handler, keyed by key. A hit is used only
            // when the stored msgId equals startMsgId, and the answer is then a copy of the mList
            // held by this instance. Any other value, including no entry, starts the fallback chain
            // through a synthetic failure.
            Long msgId = pageMsgIdMap.get(mKey);
            if (null != msgId && msgId == startMsgId) {
                GraffitiLog.v("数据库数据完整");
                // 数据库数据完整
                callback.onDataSucess(new Pair<>(mKey, new ArrayList<>(mList)));
            } else {
                GraffitiLog.v("第一次,内存没数据");
                //第一次， 内存没数据
                callback.onDataFail(-1, "db no data");
            }
        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            // The engine is forwarded to both inner fetchers because they do the parsing; without
            // this call they would have no engine.
            this.engine = engine;
            httpFetcher.setEngine(engine);
            cacheFetcher.setEngine(engine);
        }

        @Override
        public void onRoomHistoryBinaryMessage(BinaryMessage historyBinaryMessage) {

        }

        /**
         * Clears the entry for every key across all handlers, so the next fetch on any handler
         * falls back to the file cache.
         */
        public static void clearCache() {
            pageMsgIdMap.clear();
        }


        /**
         * cancel is not forwarded to the inner fetchers and returns null, so a running cache read
         * or HTTP chain continues and still reaches the callback.
         */
        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            return null;
        }
    }

    /**
     * JSON body for one HTTP page request, serialized by JsonUtil.toJson. startMsgId is sent as a
     * string, and the other fields are filled in doFetch from constants, the log provider and
     * AppBaseInfo.
     */
    static class HistoryBinaryMsgRequestBean {
        public String key;
        public String startMsgId;
        public int order;
        public int size;
        public String appId;
        public String businessId;
        public String liveId;

        /**
         * Used only in log lines and lists every field.
         */
        @Override
        public String toString() {
            return "HistoryBinaryMsgRequestBean{" +
                    "key='" + key + '\'' +
                    ", startMsgId='" + startMsgId + '\'' +
                    ", order=" + order +
                    ", size=" + size +
                    ", appId='" + appId + '\'' +
                    ", businessId='" + businessId + '\'' +
                    ", liveId='" + liveId + '\'' +
                    '}';
        }
    }
}
