/*
 * Holds one preloaded HTTP response, keyed by an MD5 string, either split into its parts (code,
 * message, method, headers, protocol, body text, send and receive times) or kept whole as an
 * OkHttp Response. A volatile state moves from pending to success or expired. The setters do not
 * check the current state, so any of them can overwrite another. The getters for message, headers
 * and protocol never return null, so a Response can be rebuilt from the parts without null checks.
 */
package com.evrirex.common.acc.data.cache;

import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * A preloaded response kept for a later identical request. It starts pending, then becomes
 * either successful (holding the response parts) or expired (unusable).
 */
public class Cache {

    /** Default lifetime of a successful entry, in milliseconds. */
    public static final int DEFAULT_EXPIRE = 10 * 1000;

    /**
     * The three states compared by isPending, isSuccess and isExpired; every new Cache starts at
     * STATE_PENDING.
     */
    private static final int STATE_PENDING = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_EXPIRED = 2;

    /**
     * Volatile, so a state written on the fetching thread is seen by other threads without a lock.
     * Fields set before setSuccess are visible to a thread that then reads isSuccess as true, so
     * the response parts should be set before setSuccess is called.
     */
    private volatile int state = STATE_PENDING;
    private String md5;
    /**
     * In milliseconds. The no-argument and md5-only constructors keep the 10 second default.
     */
    private int expire = DEFAULT_EXPIRE;

    private int code;
    private String message;
    private String method;
    private Headers headers;
    private Protocol protocol = Protocol.HTTP_1_1;
    private String result;
    private long sentRequestAtMillis;
    private long receivedResponseAtMillis;
    private Response response;

    public Cache() {
    }

    public Cache(String md5) {
        this.md5 = md5;
    }

    /**
     * A custom lifetime in milliseconds; for example, Cache(key, 30000) keeps a successful entry
     * for 30 seconds instead of 10.
     */
    public Cache(String md5, int expire) {
        this.md5 = md5;
        this.expire = expire;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /** Milliseconds a successful entry stays in {@link CacheFetcherManager}. */
    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public boolean isPending() {
        return state == STATE_PENDING;
    }

    public boolean isSuccess() {
        return state == STATE_SUCCESS;
    }

    public void setSuccess() {
        state = STATE_SUCCESS;
    }

    public boolean isExpired() {
        return state == STATE_EXPIRED;
    }

    public void setExpired() {
        state = STATE_EXPIRED;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        // An unset message reads as "" rather than null.
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Headers getHeaders() {
        // With no headers set, this builds a new empty Headers on each call instead of returning
        // null.
        return headers == null ? new Headers.Builder().build() : headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public Protocol getProtocol() {
        // A null set through setProtocol falls back to HTTP/1.1, the same as the initial value.
        return protocol == null ? Protocol.HTTP_1_1 : protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getSentRequestAtMillis() {
        return sentRequestAtMillis;
    }

    public void setSentRequestAtMillis(long sentRequestAtMillis) {
        this.sentRequestAtMillis = sentRequestAtMillis;
    }

    public long getReceivedResponseAtMillis() {
        return receivedResponseAtMillis;
    }

    public void setReceivedResponseAtMillis(long receivedResponseAtMillis) {
        this.receivedResponseAtMillis = receivedResponseAtMillis;
    }

    /** The whole response, when it was kept as is rather than split into parts. */
    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // The state prints as its number: 0 for pending, 1 for success, 2 for expired.
        return "Cache{md5='" + md5 + "', state=" + state + ", code=" + code + ", expire=" + expire + '}';
    }
}
