/*
 * Signs request query parameters with HMAC-SHA1. getSignature adds the access key id, a random
 * nonce and the timestamp to the caller's map, then sorts every entry by key. It joins the entries
 * as key=value pairs separated by '&' and signs that string with the secret plus '&'. The Base64
 * result is stored under "signature" in the same map, which is changed in place and is the only
 * output.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.util.Base64;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GetSignatureUtil {

    private static final String REQUEST_BODY = "request_body";

    private static final String CHARSET_UTF8 = "utf8";

    public static void getSignature(String access_key_id, String access_key_secret, String timestamp, Map<String, Object> queryParams) {
        String sign = "";

        try {

            queryParams.put("access_key_id", access_key_id);
            queryParams.put("signature_nonce", UUID.randomUUID().toString());
            queryParams.put("timestamp", timestamp);
            TreeMap<String, Object> tree = new TreeMap<>();
            // A TreeMap sorts the keys in natural String order, so the signed string does not
            // depend on the iteration order of the caller's map.
            tree.putAll(queryParams);
            //使用私钥对query参数进行Hmac_sha1签名
            String canonicalizedQueryString = generateQueryString(tree);
            //生成secret
            String secret = access_key_secret + "&";
            byte[] signatureB = hmacSHA1Signature(secret, canonicalizedQueryString);
            sign = Base64.encodeToString(signatureB, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception sign stays "", and that empty signature is still written into the map.
        queryParams.put("signature", sign);


    }

        /**
         * 组装查询字符串
         */
        public static String generateQueryString (Map<String, Object> queryParamsMap ){
            StringBuilder canonicalizedQueryString = new StringBuilder();
            for (Iterator<Map.Entry<String, Object>> iter = queryParamsMap.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, Object> entry = iter.next();
                canonicalizedQueryString.append(entry.getKey()).append("=");
                Object value = entry.getValue();
                // Non-String values are serialized with Gson and nothing is URL-encoded. Example:
                // a="x" (String) and b=2 (Integer) give a=x&b=2.
                if(!(value instanceof String)) {
                    value = new Gson().toJson(value);
                }
                canonicalizedQueryString.append(value).append("&");
            }
            // Drops the trailing '&'. An empty map would make this deleteCharAt(-1) and throw, but
            // getSignature always passes at least three entries.
            canonicalizedQueryString.deleteCharAt(canonicalizedQueryString.length() - 1);
            return canonicalizedQueryString.toString();
        }

        /**
         * 获取签名
         */
        private static byte[] hmacSHA1Signature (String accessKeySecret, String canonicalizedQueryString) throws
        Exception {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The key is the UTF-8 bytes of the secret, which getSignature always ends with '&'.
            byte[] keyBytes = accessKeySecret.getBytes(CHARSET_UTF8);
            mac.init(new SecretKeySpec(keyBytes, CHARSET_UTF8));
            return mac.doFinal(canonicalizedQueryString.getBytes(CHARSET_UTF8));
        }
    }
