package com.evrirex.parentsmeeting.modules.livebusiness.entity;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the key/value map of one stability (sno) log record. Every record carries its log type,
 * a nonce and a time stamp; the add* helpers fill the common keys and return this for chaining.
 */
public class StableLogHashMap {
    public static final String KEY_LOG_TYPE = "logtype";
    public static final String KEY_SNO = "sno";
    public static final String KEY_STABLE = "stable";
    public static final String KEY_NONCE = "nonce";
    public static final String KEY_INTERACTION_ID = "interactionid";
    public static final String KEY_EX = "ex";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_ERR_CODE = "errcode";
    public static final String KEY_ERR_MSG = "errmsg";
    public static final String KEY_ERR_TYPE = "errtype";
    public static final String KEY_USE_MEM = "usememmb";
    public static final String KEY_TIME = "timestamp";

    private static final Random RANDOM = new Random();

    /** Loggers add their common fields to this map too; a missing value is stored as "". */
    private final ConcurrentHashMap<String, String> mData = new ConcurrentHashMap<String, String>() {
        @Override
        public String put(String key, String value) {
            return super.put(key, value == null ? "" : value);
        }
    };

    public StableLogHashMap() {
        mData.put(KEY_NONCE, String.valueOf(creatNonce()));
        mData.put(KEY_TIME, String.valueOf(System.currentTimeMillis()));
    }

    public StableLogHashMap(String logType) {
        this();
        put(KEY_LOG_TYPE, logType);
    }

    /** A random positive number that tells records of one operation apart. */
    public static long creatNonce() {
        return Math.abs(RANDOM.nextLong() % 100000000L) + System.currentTimeMillis() % 1000;
    }

    public StableLogHashMap put(String key, String value) {
        if (key != null) {
            mData.put(key, value == null ? "" : value);
        }
        return this;
    }

    public StableLogHashMap put(String key, Object value) {
        return put(key, value == null ? null : String.valueOf(value));
    }

    /** Replaces the nonce, so that records of one operation share it. */
    public StableLogHashMap addNonce(String nonce) {
        return put(KEY_NONCE, nonce);
    }

    public StableLogHashMap addSno(String sno) {
        return put(KEY_SNO, sno);
    }

    public StableLogHashMap addStable(String stable) {
        return put(KEY_STABLE, stable);
    }

    public StableLogHashMap addInteractionId(String interactionId) {
        return put(KEY_INTERACTION_ID, interactionId);
    }

    public StableLogHashMap addInteractionId(Object interactionId) {
        return put(KEY_INTERACTION_ID, interactionId);
    }

    public StableLogHashMap addEx(String ex) {
        return put(KEY_EX, ex);
    }

    /** Y for true, N for false. */
    public StableLogHashMap addEx(boolean ex) {
        return put(KEY_EX, ex ? "Y" : "N");
    }

    public StableLogHashMap addEx(Object ex) {
        return put(KEY_EX, ex);
    }

    public StableLogHashMap addExY() {
        return addEx("Y");
    }

    public StableLogHashMap addExN() {
        return addEx("N");
    }

    public StableLogHashMap addExtraData(String extra) {
        return put(KEY_EXTRA, extra);
    }

    public StableLogHashMap addExtraData(Object extra) {
        return put(KEY_EXTRA, extra);
    }

    public StableLogHashMap addErrCode(String errCode) {
        return put(KEY_ERR_CODE, errCode);
    }

    public StableLogHashMap addErrMsg(String errMsg) {
        return put(KEY_ERR_MSG, errMsg);
    }

    public StableLogHashMap addErrType(String errType) {
        return put(KEY_ERR_TYPE, errType);
    }

    /** Adds the memory the app uses now, in MB. */
    public StableLogHashMap addUseMemMb() {
        Runtime runtime = Runtime.getRuntime();
        long used = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        return put(KEY_USE_MEM, String.valueOf(used));
    }

    public ConcurrentHashMap<String, String> getData() {
        return mData;
    }

    @Override
    public String toString() {
        return mData.toString();
    }
}
