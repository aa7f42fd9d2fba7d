/*
 * Builds the notice text sent to the pager to report media controller visibility.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.factory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName TransmissionFactory
 * 发送通告消息 到viewpager消息转换工具类
 */
public class TransmissionFactory {
    public static String createMediaData(boolean visible){
        JSONObject rootJson = new JSONObject();
        try {
            // For true the result is
            // {"type":550,"transmission":{"type":2002,"mediaController":true}}; on a JSONException
            // the partly built object is still returned.
            rootJson.put("type", 550);

            JSONObject transmissionJson = new JSONObject();
            transmissionJson.put("type", 2002);
            transmissionJson.put("mediaController", visible);

            rootJson.put("transmission", transmissionJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootJson.toString();
    }
}
