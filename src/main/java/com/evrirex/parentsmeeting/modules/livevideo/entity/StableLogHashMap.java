package com.evrirex.parentsmeeting.modules.livevideo.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Key/value map of one stable (statistics) log line. Every add method returns this map so that
 * callers can chain the calls: {@code new StableLogHashMap("enterLive").addSno("1").addStable("2")}.
 */
public class StableLogHashMap {
    private final HashMap<String, String> mData = new HashMap<>();

    public StableLogHashMap() {
    }

    /** @param logtype the "logtype" value of the line */
    public StableLogHashMap(String logtype) {
        mData.put("logtype", logtype);
    }

    /** A fresh random nonce for pairing the lines of one interaction. */
    public static String creatNonce() {
        return UUID.randomUUID().toString();
    }

    public StableLogHashMap put(String key, String value) {
        mData.put(key, value);
        return this;
    }

    public StableLogHashMap put(String key, Object value) {
        mData.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public StableLogHashMap addSno(String sno) {
        mData.put("sno", sno);
        return this;
    }

    public StableLogHashMap addStable(String stable) {
        mData.put("stable", stable);
        return this;
    }

    public StableLogHashMap addInteractionId(String interactionId) {
        mData.put("interactionid", interactionId);
        return this;
    }

    public StableLogHashMap addNonce(String nonce) {
        mData.put("nonce", nonce);
        return this;
    }

    public StableLogHashMap addExpect(String expect) {
        mData.put("expect", expect);
        return this;
    }

    public StableLogHashMap addEx(String ex) {
        mData.put("ex", ex);
        return this;
    }

    /** ex=Y: the step succeeded. */
    /** Y for true, N for false. */
    public StableLogHashMap addEx(boolean ex) {
        return addEx(ex ? "Y" : "N");
    }

    public StableLogHashMap addExY() {
        return addEx("Y");
    }

    /** ex=N: the step failed. */
    public StableLogHashMap addExN() {
        return addEx("N");
    }

    /** Adds the memory the app uses now, in MB. */
    public StableLogHashMap addUseMemMb() {
        Runtime rt = Runtime.getRuntime();
        long used = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
        mData.put("usememmb", String.valueOf(used));
        return this;
    }

    public StableLogHashMap addExtraData(Map<String, String> extra) {
        if (extra != null) {
            mData.putAll(extra);
        }
        return this;
    }

    /** One extra text under "extra". */
    public StableLogHashMap addExtraData(String extra) {
        return put("extra", extra);
    }

    public Map<String, String> getData() {
        return mData;
    }
}
