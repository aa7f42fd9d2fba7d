/*
 * Normalizes a form-encoded body into a stable string for cache keys. The body is split into
 * key=value pairs, keys in the common-field list are dropped, and the rest are sorted by key and
 * concatenated. CacheUtil.md5 feeds the result into its hash.
 */
package com.evrirex.common.acc.data.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RequestParserHelper {
    /**
     * Fields that must not affect the key. addWhitePub appends to this list; a duplicate does no
     * harm, since the list is only checked with contains.
     */
    private static final List<String> whitePub = new ArrayList<>();
    private static final String TAG = "Constants-PreLoad-TAG";

    static {
        whitePub.add("logid");
        whitePub.add("requesttime");
        whitePub.add("datalogid");
        whitePub.add("device_token");
        whitePub.add("bcc_talaccsdkstoken");
        whitePub.add("identifierForClient");
        whitePub.add("device");
        whitePub.add("appVersionNumber");
        whitePub.add("appVersion");
        whitePub.add("systemVersion");
        whitePub.add("systemName");
        whitePub.add("deviceModel");
        whitePub.add("appChannel");
        whitePub.add("enstuId");
        whitePub.add("pageid");
        whitePub.add("DATA_ACCELERATED_X_UUID_TAG");
    }

    public static void addWhitePub(String key) {
        whitePub.add(key);
    }

    public static String defaultBodyParser(String body) {
        return IRequestBodyParser.DEFAULT_PARSER.parser(body);
    }

    // 将不参与计算的字段移除并排序
    public interface IRequestBodyParser<R, B> {

        IRequestBodyParser<String, String> DEFAULT_PARSER = new IRequestBodyParser<String, String>() {
            @Override
            public String parser(String body) {
                // For example, "b=2&a=1&logid=9&c" yields "a1b2c": logid is dropped, the TreeMap
                // sorts a, b and c, and c keeps an empty value. Values are not URL-decoded.
                String[] data = body.split("&");
                Map<String, String> map = new TreeMap<>();
                for (String datum : data) {
                    if (!TextUtils.isEmpty(datum)) {
                        String[] kv = datum.split("=");
                        if (kv.length > 0) {
                            String key = kv[0];
                            if (!whitePub.contains(key)) {
                                // A pair with a second "=", such as "x=a=b", splits into three
                                // parts and is skipped. "x=" splits to one part and keeps an empty
                                // value. A repeated key keeps its last value.
                                if (kv.length == 2) {
                                    map.put(key, kv[1]);
                                } else if (kv.length == 1) {
                                    map.put(key, "");
                                }
                            }
                        }
                    }
                }

                StringBuilder stringBuffer = new StringBuilder();
                Set<Map.Entry<String, String>> set = map.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    stringBuffer.append(entry.getKey());
                    stringBuffer.append(entry.getValue());
                }
                Log.d(TAG, "parser: " + stringBuffer.toString());
                return stringBuffer.toString();
            }
        };

        R parser(B b);

    }

}
