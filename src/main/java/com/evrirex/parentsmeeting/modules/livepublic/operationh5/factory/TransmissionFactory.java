/*
 * Builds the JSON text that tells the H5 page whether to show its media controller. The outer
 * object has type 550 and wraps a transmission object with type 2002 and the boolean
 * mediaController flag. If a put fails, the text built so far is still returned.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.factory;

import org.json.JSONException;
import org.json.JSONObject;

public class TransmissionFactory {

    public static String createMediaData(boolean show ){
        JSONObject allData= new JSONObject();
        try {
            allData.put("type", 550);
            JSONObject data= new JSONObject();
            data.put("type",2002);
            data.put("mediaController",show);
            allData.put("transmission",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allData.toString();
    }

}
