/*
 * Loads a key's history of whiteboard graffiti actions from one of three sources that share the
 * IHistoryBinaryMessageFetcher contract: an IRC room request answered later through
 * onRoomHistoryBinaryMessage, a local file with one message per line (unzipped when missing), or
 * signed HTTP POSTs fetched page by page. Every source turns raw message bytes into WXWBAction
 * objects with the engine given to setEngine, so setEngine must come before fetch. Results go to a
 * per-fetcher list and reach the caller as a Pair of key and list through onDataSucess, or as
 * onDataFail. Paged sources keep requesting from the last decoded action's msgId while full pages
 * arrive, and cancel sets a flag that later replies check before reporting anything.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadUtils;
import com.evrirex.common.download.UnzipException;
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
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryBinaryMessageFetcher {

    /**
     * A static logger shared by every fetcher; the cached and reduce fetchers log through it even
     * when no LogToFile was passed in.
     */
    private static final LogToFile logger = new LogToFile("HistoryBinaryMessageFetcher");

    public static final int PAGE_SIZE_RELEASE_DEFAULT = 1500;
    public static final int PAGE_SIZE_DEBUG_DEFAULT = 100;

    /**
     * Fixed once at class load: 100 in debug builds, 1500 otherwise.
     */
    public static final int PAGE_SIZE_DEFAULT = AppConfig.DEBUG ? PAGE_SIZE_DEBUG_DEFAULT : PAGE_SIZE_RELEASE_DEFAULT;

    /**
     * Common contract for all sources; T is the element type of the partial list that cancel
     * returns.
     */
    public interface IHistoryBinaryMessageFetcher<T> {

        /**
         * 设置engine
         */
        void setEngine(WXTGraffitiEngine engine);

        /**
         * 拉取数据
         */
        void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack callback);

        /**
         * 通知onRoomHistoryBinaryMessage
         */
        void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage historyBinaryMessage);

        /**
         * 取消拉取
         */
        Pair<String, List<T>> cancel();
    }

    /**
     * 通过irc拉取历史数据
     */
    static class IRCHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {

        private long mLastDbMsgId;
        private LiveBll2 mLiveBll;
        private String mKey;
        private int mPageSize;
        /**
         * Checked first in onRoomHistoryBinaryMessage so that replies arriving after cancel are
         * dropped; fetch resets it to false.
         */
        private boolean mCanceled;
        private AbstractBusinessDataCallBack mResultCallback;
        private WXTGraffitiEngine engine;
        private final LogToFile mLogToFile;
        /**
         * Grows with every page received; this same list object is what onDataSucess and cancel
         * hand out.
         */
        private List<WXWBAction> mList = new ArrayList<>();

        public IRCHistoryBinaryMsgFetcher(String key, long lastDbMsgId, LiveBll2 liveBll, LogToFile logToFile) {
            this.mLiveBll = liveBll;
            this.mLastDbMsgId = lastDbMsgId;
            this.mKey = key;
            this.mLogToFile = logToFile;
        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }

        @Override
        public void fetch(long startMsgId, int pageSize, AbstractBusinessDataCallBack callback) {
            this.mPageSize = pageSize;
            this.mResultCallback = callback;
            this.mCanceled = false;
            // The reply comes back asynchronously, and the owner must route it to
            // onRoomHistoryBinaryMessage; nothing here waits for it.
            mLiveBll.requestRoomHistoryBinaryMessage(mKey, startMsgId, true, pageSize);
            if (mLogToFile != null) {
                mLogToFile.d("开始拉取直播的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + startMsgId + " , pageSize : " + pageSize);
            }
        }

        @Override
        public void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage historyBinaryMessage) {
            if (mCanceled) {
                return;
            }
            try {
                if (historyBinaryMessage != null && historyBinaryMessage.code == 0 && historyBinaryMessage.contents != null) {
                    List<IRCCallback.BinaryMessage> contents = historyBinaryMessage.contents;
                    for (IRCCallback.BinaryMessage item : contents) {
                        WXWBAction action = null;
                        try {
                            // A single undecodable item aborts the whole fetch; because this
                            // branch requires code == 0, the failure is reported as onDataFail(0,
                            // info).
                            action = engine.actionForData(item.content, item.key);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mResultCallback.onDataFail(historyBinaryMessage.code, historyBinaryMessage.info);
                            if (mLogToFile != null) {
                                mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + e.getMessage());
                            }
                            return;
                        }
                        if (action != null) {
                            mList.add(action);
                        }
                    }
                    if (mLogToFile != null) {
                        mLogToFile.d("拉取直播的涂鸦历史数据成功 ---> key : " + mKey + " , 消息数量 : " + contents.size());
                    }
                    // A page size of 0 means one request for everything, so no follow-up page is
                    // asked for.
                    boolean toPullAll = mPageSize == 0;
                    // Example: with a page size of 1500, a reply with 1500 items triggers another
                    // request, while a reply with 900 items ends the fetch and reports success.
                    if (contents.size() >= mPageSize && !toPullAll) {
                        // The next page starts at the msgId of the last action in mList; if the
                        // list is empty, get throws and the outer catch reports onDataFail(-1,
                        // ...).
                        WXWBAction action = mList.get(mList.size() - 1);
                        mLiveBll.requestRoomHistoryBinaryMessage(mKey, action.getMsgId(), true, mPageSize);
                        if (mLogToFile != null) {
                            mLogToFile.d("开始拉取直播的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + action.getMsgId() + " , pageSize : " + mPageSize);
                        }
                    } else {
                        mResultCallback.onDataSucess(new Pair<String, List>(mKey, mList));
                    }
                } else if (historyBinaryMessage != null) {
                    mResultCallback.onDataFail(historyBinaryMessage.code, historyBinaryMessage.info);
                    if (mLogToFile != null) {
                        mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + historyBinaryMessage.info);
                    }
                } else {
                    mResultCallback.onDataFail(-1, "null object");
                    if (mLogToFile != null) {
                        mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : historyBinaryMessage对象为null");
                    }
                }
            } catch (Throwable e) {
                mResultCallback.onDataFail(-1, e.getMessage());
                if (mLogToFile != null) {
                    mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + e.getMessage());
                }
            }
        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            mCanceled = true;
            if (mLogToFile != null) {
                mLogToFile.d("取消拉取直播的涂鸦历史数据 ---> key : " + mKey);
            }
            return new Pair<>(mKey, mList);
        }

    }

    /**
     * 读取本地缓存的历史涂鸦数据
     */
    static class CachedHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {

        /**
         * Only actions whose msgId is strictly greater than this value are kept from the file.
         */
        private final long mLastMsgId;
        private final String mPlanId;
        private WXTGraffitiEngine engine;
        private final LogToFile mLogToFile;
        private final List<WXWBAction> mList = new ArrayList<>();
        /**
         * Atomic because cancel may run on a different thread from the io worker that reads the
         * file.
         */
        private final AtomicBoolean mCanceled = new AtomicBoolean(false);
        private final String mKey;

        public CachedHistoryBinaryMsgFetcher(String planId, String key, long lastDbMsgId, LogToFile logToFile) {
            mPlanId = planId;
            mKey = key;
            mLastMsgId = lastDbMsgId;
            mLogToFile = logToFile;
        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }

        @Override
        public void fetch(final long startMsgId, int pageSize, final AbstractBusinessDataCallBack callback) {
            logger.d("开始拉取缓存的涂鸦历史数据 ---> key : " + mKey + " , startMsgId : " + startMsgId + " , pageSize : " + pageSize);
            mCanceled.set(false);
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    String hisBinaryMsgFile = CourseResourceUtil.getHisBinaryMsgFileByKey(mPlanId, mKey);
                    FileReader reader = null;
                    BufferedReader bufferedReader = null;
                    try {
                        try {
                            // When the file is missing, the zip is extracted into the plan's
                            // download directory and the file is opened again.
                            reader = new FileReader(hisBinaryMsgFile);
                        } catch (FileNotFoundException e) {
                            String hisBinaryMsgZip = CourseResourceUtil.getHisBinaryMsgZipByKey(mPlanId, mKey);
                            String hisBinaryMsgDownloadDir = CourseResourceUtil.getHisBinaryMsgDownloadDir(mPlanId);
                            Exception unzipException = DownloadUtils.decompressFile(hisBinaryMsgDownloadDir, hisBinaryMsgZip);
                            // An UnzipException is final and is reported at once; any other
                            // non-null exception leads to retries.
                            if (unzipException instanceof UnzipException) {
                                callback.onDataFail(-1, unzipException.getMessage());
                                if (mLogToFile != null) {
                                    mLogToFile.d("拉取缓存的涂鸦历史数据解压失败 ---> key : " + mKey + " , errMsg : " + Log.getStackTraceString(unzipException));
                                }
                                return;
                            } else {
                                int decompressCount = 0;
                                // The loop runs while extraction keeps failing and the count is at
                                // most 3; the count goes 0 to 4, so there are up to four retries
                                // after the first attempt.
                                while (unzipException != null && decompressCount <= 3) {
                                    decompressCount++;
                                    unzipException = DownloadUtils.decompressFile(hisBinaryMsgDownloadDir, hisBinaryMsgZip);
                                }
                                if (unzipException == null) {
                                    logger.d("拉取缓存的涂鸦历史数据成功 ---> key : " + mKey + " , 消息数量 : " + mList.size());
                                }
                            }
                            // If the file is still missing, this throws FileNotFoundException,
                            // which the outer catch reports as onDataFail(-1, ...).
                            reader = new FileReader(hisBinaryMsgFile);
                        }
                        bufferedReader = new BufferedReader(reader);
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            // Each line holds one JSON object whose "content" field is Base64
                            // bytes; a malformed line throws and fails the whole read.
                            JSONObject json = new JSONObject(line);
                            String contentStr = json.optString("content");
                            byte[] content = Base64.decode(contentStr, Base64.DEFAULT);
                            WXWBAction action = engine.actionForData(content, mKey);
                            if (action != null && action.getMsgId() > mLastMsgId) {
                                mList.add(action);
                            }
                        }
                        // Cancel is checked only after the file has been fully read; a cancelled
                        // run reports no success here, and no failure either.
                        if (mCanceled.get()) {
                            return;
                        }
                        callback.onDataSucess(new Pair<String, List>(mKey, mList));
                        logger.d("拉取缓存的涂鸦历史数据成功 ---> key : " + mKey + " , 消息数量 : " + mList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mLogToFile != null) {
                            mLogToFile.d("拉取缓存的涂鸦历史数据失败 ---> key : " + mKey + " , errMsg : " + Log.getStackTraceString(e));
                        }
                        if (!mCanceled.get()) {
                            callback.onDataFail(-1, e.getMessage());
                        }
                    } finally {
                        CloseUtils.closeIO(reader);
                        CloseUtils.closeIO(bufferedReader);
                    }
                }
            });
        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            logger.d("取消拉取缓存的涂鸦历史数据 ---> key : " + mKey);
            mCanceled.compareAndSet(false, true);
            // Returns null, so this source gives the caller no partial list on cancel.
            return null;
        }

        @Override
        public void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage historyBinaryMessage) {

        }
    }

    /**
     * 通过http拉取历史数据
     */
    static class HttpHistoryBinaryMsgFetcher implements IHistoryBinaryMessageFetcher<WXWBAction> {

        private final String mHttpUrl;
        private final LiveHttpAction mLiveHttpAction;
        private WXTGraffitiEngine engine;
        private final String mKey;
        private final LogToFile mLogToFile;
        /**
         * A plain boolean, read inside the HTTP callbacks and set by cancel.
         */
        private boolean mCanceled;
        private LiveGetInfo mGetInfo;
        /**
         * Protected so that the subclass can clear it and report it empty.
         */
        protected final List<WXWBAction> mList = new ArrayList<>();

        public HttpHistoryBinaryMsgFetcher(LiveHttpAction liveHttpAction, String url, String key, LogToFile logToFile, LiveGetInfo getInfo) {
            this.mLiveHttpAction = liveHttpAction;
            this.mHttpUrl = url;
            this.mKey = key;
            this.mLogToFile = logToFile;
            this.mGetInfo = getInfo;
        }

        @Override
        public void setEngine(WXTGraffitiEngine engine) {
            this.engine = engine;
        }

        @Override
        public void fetch(long startMsgId, final int size, AbstractBusinessDataCallBack callback) {
            mCanceled = false;
            // Clearing here makes each fetch start from an empty list; doFetch then calls itself
            // once for each further page.
            mList.clear();
            doFetch(startMsgId, size, callback);
        }

        @Override
        public Pair<String, List<WXWBAction>> cancel() {
            if (mLogToFile != null) {
                mLogToFile.d("取消拉取回放的涂鸦历史数据 ---> key : " + mKey);
            }
            mCanceled = true;
            return new Pair<>(mKey, mList);
        }

        /**
         * Builds the JSON body and the signed headers for one page, posts it, and in the success
         * callback either recurses for the next page or reports.
         */
        private void doFetch(long startMsgId, final int size, final AbstractBusinessDataCallBack callback) {
            HistoryBinaryMsgRequestBean bean = new HistoryBinaryMsgRequestBean();
            bean.key = mKey;
            bean.startMsgId = String.valueOf(startMsgId);
            bean.order = 0;
            bean.size = size;
            bean.businessId = "3";
            bean.liveId = mGetInfo.getId();
            bean.appId = AppBaseInfo.getPsAppId();
            HttpRequestParams requestParams = new HttpRequestParams();
            // Sets the HTTP write and read timeout to 30.
            requestParams.setWriteAndreadTimeOut(30);
            requestParams.setJson(JsonUtil.toJson(bean));
            requestParams.getHeaderParams().put("X-PS-AppId", AppBaseInfo.getPsAppId());
            // Seconds on the server's clock; the same string is used for the header and for the
            // signature.
            String timeStamp = "" + getServerTime();
            requestParams.getHeaderParams().put("X-PS-Timestamp", timeStamp);
            // The signature is the MD5 of the app id, the value from getSecretKey, and the
            // timestamp, each followed by a newline.
            String sign = MD5Utils.md5(AppBaseInfo.getPsAppId() + "\n" + AppBaseInfo.getSecretKey() + "\n" + timeStamp + "\n");
            requestParams.getHeaderParams().put("X-PS-Signature", sign);
            requestParams.getHeaderParams().put("Accept", "application/vnd.msg.legacy+json");
            if (mLogToFile != null) {
                mLogToFile.d("开始拉取回放的涂鸦历史数据 ---> key : " + bean.toString());
            }
            mLiveHttpAction.sendJsonPostDefault(mHttpUrl, requestParams, new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Replies for a cancelled fetch are dropped, so no callback or hook runs.
                    if (mCanceled) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        String key = jsonObject.optString("key");
                        JSONArray msgs = jsonObject.optJSONArray("msgs");
                        if (msgs != null && msgs.length() > 0) {
                            for (int index = 0; index < msgs.length(); index++) {
                                JSONObject jsonItem = msgs.optJSONObject(index);
                                if (jsonItem != null) {
                                    String contentStr = jsonItem.optString("content");
                                    byte[] content = Base64.decode(contentStr, Base64.DEFAULT);
                                    // Decodes with the key taken from the response, not with mKey.
                                    WXWBAction action = engine.actionForData(content, key);
                                    if (action != null) {
                                        mList.add(action);
                                    }
                                }
                            }
                        }
                        if (mLogToFile != null) {
                            mLogToFile.d("拉取回放的涂鸦历史数据成功 ---> key : " + bean.toString() + " , 消息数量 : " + (msgs != null ? msgs.length() : 0));
                        }
                        boolean toPullAll = size == 0;
                        // Same paging rule as IRC: with size 1500 and 1500 msgs, the next request
                        // starts at the last action's msgId; with size 0, a single request ends
                        // the fetch.
                        if (!toPullAll && msgs != null && msgs.length() >= size) {
                            WXWBAction lastAction = mList.get(mList.size() - 1);
                            doFetch(lastAction.getMsgId(), size, callback);
                        } else {
                            callback.onDataSucess(new Pair<>(mKey, mList));
                            // The hook runs after the caller's callback, so the subclass records
                            // the end msgId once the caller already has the list.
                            HttpHistoryBinaryMsgFetcher.this.onDataSuccess(mList);
                        }
                    } catch (Throwable e) {
                        // Decoding or paging errors are reported with code 0, and the failure hook
                        // then runs.
                        callback.onDataFail(0, e.getMessage());
                        onDataFail();
                        if (mLogToFile != null) {
                            mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + bean.toString() + " , errMsg : " + e.getMessage());
                        }
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (mCanceled) {
                        return;
                    }
                    // Passes on the HTTP status, the error message and the business code.
                    callback.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                    onDataFail();
                    if (mLogToFile != null) {
                        mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + bean.toString() + " , errMsg : " + responseEntity.getErrorMsg());
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    if (mCanceled) {
                        return;
                    }
                    callback.onDataFail(0, msg);
                    onDataFail();
                    if (mLogToFile != null) {
                        mLogToFile.d("拉取直播的涂鸦历史数据失败 ---> key : " + bean.toString() + " , errMsg : " + msg);
                    }
                }
            });
        }

        /**
         * Empty hook, called on every failure path of a fetch that was not cancelled.
         */
        protected void onDataFail() {

        }

        /**
         * Empty hook, called with the final list after a successful fetch.
         */
        protected void onDataSuccess(List<WXWBAction> data) {

        }

        private long getServerTime() {
            // Local seconds plus the offset from LiveGetInfo; for example, a local 1000 s with
            // offset -2 gives 998.
            long timeStamp = System.currentTimeMillis() / 1000;
            long timeOffset = mGetInfo != null ? mGetInfo.getSysTimeOffset() : 0;
            return timeStamp + timeOffset;
        }

        @Override
        public void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage historyBinaryMessage) {

        }

    }

    /**
     * 通过http拉取历史数据，同一key从上次拉取结束的位置再次拉取时直接返回空结果
     */
    static class ReduceHttpHistoryBinaryMsgFetcher extends HttpHistoryBinaryMsgFetcher {

        /**
         * Static, so every instance with the same key shares the end msgId from the last
         * successful fetch.
         */
        private static final Map<String, Long> pageMsgIdMap = new ConcurrentHashMap<>(); // 记录每个key上次拉取结束时的msgId
        private final String mKey;
        /**
         * The start id of the latest fetch, stored when that fetch returns nothing.
         */
        private long startMsgId;

        public ReduceHttpHistoryBinaryMsgFetcher(LiveHttpAction liveHttpAction, String url, String key, LogToFile logToFile, LiveGetInfo getInfo) {
            super(liveHttpAction, url, key, logToFile, getInfo);
            this.mKey = key;
        }

        @Override
        public void fetch(long startMsgId, int size, AbstractBusinessDataCallBack callback) {
            this.startMsgId = startMsgId;
            Long lastStartMsgId = pageMsgIdMap.get(mKey);
            if (lastStartMsgId != null && lastStartMsgId == startMsgId) {
                if (callback != null) {
                    mList.clear();
                    callback.onDataSucess(new Pair<String, List>(mKey, mList));
                    logger.d("ReduceHttp生效");
                }
            } else {
                super.fetch(startMsgId, size, callback);
            }
        }

        @Override
        protected void onDataSuccess(List<WXWBAction> data) {
            super.onDataSuccess(data);
            if (data == null || data.size() == 0) {
                // An empty result stores the start id, so asking again from the same start is also
                // answered locally.
                pageMsgIdMap.put(mKey, startMsgId);
            } else {
                pageMsgIdMap.put(mKey, data.get(data.size() - 1).getMsgId());
            }
        }

        @Override
        protected void onDataFail() {
            super.onDataFail();
            // After a failure, the entry is removed so that the next fetch for this key always
            // makes a real request.
            pageMsgIdMap.remove(mKey);
        }

        public static void clearCache(){
            // Resets every key, so the next fetches all go to the network.
            pageMsgIdMap.clear();
        }
    }

    /**
     * Serialized with JsonUtil.toJson into the POST body; startMsgId is sent as a string.
     */
    static class HistoryBinaryMsgRequestBean {

        public String key;
        public String startMsgId;
        public int order;
        public int size;
        public String appId;
        public String businessId;
        public String liveId;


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
