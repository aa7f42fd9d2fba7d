/*
 * Helpers that build cache keys for OkHttp requests and store and replay their responses. md5
 * hashes a request's URL plus its normalized body into a key. response2Cache copies a plaintext
 * response into a Cache entry. cache2Response rebuilds a Response from that entry and then drops
 * it from CacheFetcherManager. Bodies are decoded with their content type's charset, falling back
 * to UTF-8, and isPlaintext screens out binary payloads before any text is read.
 */
package com.evrirex.common.acc.data.util;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.acc.data.cache.Cache;
import com.evrirex.common.acc.data.cache.CacheFetcherManager;
import com.evrirex.common.config.AppConfig;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class CacheUtil {
    private static final String TAG = "Constants-PreLoad-TAG";

    private static final Charset UTF8 = StandardCharsets.UTF_8;

    /**
     * Requests to URLs listed here are keyed on the URL alone in md5, so their bodies never change
     * the key.
     */
    private static final List<String> sCacheWhite = new LinkedList<>();

    static {
        sCacheWhite.add(AppConfig.HOST_MAIN_STANDARD + "/upload/postapp");
    }

    public static Buffer body2Buffer(RequestBody requestBody) throws IOException {
        if (requestBody == null) {
            return null;
        }
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer;
    }

    /**
     * Returns null for a null body. Otherwise it decodes the written bytes with the body's
     * content-type charset, or UTF-8 when no content type is set.
     */
    public static String body2Str(RequestBody requestBody) throws IOException {
        Buffer buffer = body2Buffer(requestBody);
        if (buffer == null) {
            return null;
        }

        Charset charset = UTF8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }
        return buffer.readString(charset);
    }

    public static boolean isAccelerated(Request request) {
        String uuid = request.header("DATA_ACCELERATED_X_UUID_TAG");
        return !TextUtils.isEmpty(uuid);
    }

    /**
     * Matches by substring, so a value such as "multipart/form-data; boundary=xyz" still counts as
     * an upload.
     */
    public static boolean isUpload(Request request) {
        String contentType = request.header("Content-Type");
        return !TextUtils.isEmpty(contentType) && contentType.contains("multipart/form-data");
    }

    /**
     * The key depends only on the URL and the sorted body fields left after RequestParserHelper
     * drops its listed fields. Two requests that differ only in such a field, e.g. requesttime,
     * therefore share a key. Uploads, bodyless requests and whitelisted URLs return early, which
     * skips the timing log.
     */
    public static String md5(Request request) throws IOException {
        StartTimerCountUtil.reset();

        RequestBody requestBody = request.body();
        String url = request.url().toString();
        if (isUpload(request) || requestBody == null || sCacheWhite.contains(url)) {
            return MD5Util.md5(url);
        }
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);

        Charset charset = UTF8;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(url);
        // A body whose first bytes look binary, or an empty body, adds nothing, so such a request
        // hashes the same as its bare URL.
        if (isPlaintext(buffer) && charset != null) {
            String body = buffer.readString(charset);
            if (!TextUtils.isEmpty(body)) {
                stringBuffer.append(RequestParserHelper.defaultBodyParser(body));
            }
        }
        Log.d(TAG, "md5: stringBuffer -> " + stringBuffer.toString());
        StartTimerCountUtil.end(TAG, "md5");
        return MD5Util.md5(stringBuffer.toString());
    }

    /**
     * Ignores requestBody. The key comes from the URL alone and uses MD5Util.getMD5Str rather than
     * MD5Util.md5.
     */
    public static String md52(String url, RequestBody requestBody) throws IOException {
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(url);

        Log.d(TAG, "md5: stringBuffer -> " + stringBuffer.toString());
        return MD5Util.getMD5Str(stringBuffer.toString());
    }

    /**
     * Copies up to 64 bytes and checks at most 16 code points, so the source buffer is left
     * unread. Any control character that is not whitespace (tab and newline pass) marks the data
     * binary. A UTF-8 sequence cut off by the 64-byte limit also counts as binary. An empty buffer
     * counts as plaintext.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // Truncated UTF-8 sequence.
            return false;
        }
    }

    /**
     * Needs a request that has a body, because the media type comes from request.body(). A null
     * cached result becomes an empty body. The entry is then expired and removed by its md5, so
     * this path can replay it only once.
     */
    public static Response cache2Response(Cache cache, Request request) {
        MediaType mediaType = request.body().contentType();

        Response.Builder builder = new Response.Builder();
        builder.code(cache.getCode());
        builder.sentRequestAtMillis(cache.getSentRequestAtMillis());
        builder.receivedResponseAtMillis(cache.getReceivedResponseAtMillis());
        String result = TextUtils.isEmpty(cache.getResult()) ? "" : cache.getResult();
        Log.d(TAG, "cache2Response: result -> " + result);
        Log.d(TAG, "cache2Response: mediaType -> " + mediaType);
        builder.body(ResponseBody.create(mediaType, result));
        builder.request(request);
        builder.message(cache.getMessage());
        builder.protocol(cache.getProtocol());
        builder.headers(cache.getHeaders());

        cache.setExpired();
        CacheFetcherManager.getInstance().removeCache(cache.getMd5());
        return builder.build();
    }

    /**
     * Hands back the stored Response object itself and expires the entry without removing it from
     * the manager.
     */
    public static Response cache2Response2(Cache cache, Request request) {
        cache.setExpired();
        return cache.getResponse();
    }

    public static void response2Cache(Request request, Response response, Cache cache)
            throws IOException {
        try {
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Buffers the whole body. Reading a clone below leaves the original buffer unconsumed,
            // so the caller can still read the body.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            boolean isPlaintext = isPlaintext(buffer);
            if (isPlaintext) {
                String result = buffer.clone().readString(charset);
                // Both timestamps are taken when the entry is stored, not from the response.
                cache.setSentRequestAtMillis(System.currentTimeMillis());
                cache.setCode(response.code());
                cache.setHeaders(response.headers());
                cache.setMessage(response.message());
                cache.setMethod(request.method());
                cache.setReceivedResponseAtMillis(System.currentTimeMillis());
                cache.setProtocol(response.protocol());
                cache.setResult(result);
                cache.setSuccess();
            } else {
                cache.setExpired();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cache != null) {
                cache.setExpired();
            }
        }
    }

}
